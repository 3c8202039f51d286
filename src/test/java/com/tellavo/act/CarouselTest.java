package com.tellavo.act;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.tellavo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class CarouselTest {

    private static void touch(MainActivity1 carousel, int action, float x) {
        long now = SystemClock.uptimeMillis();
        carousel.onTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
    }

    /** Draws frames (GL itself draws nothing here) until the renderer's camera has stopped moving. */
    private static void drawUntilStill(MainActivity1 carousel) {
        for (int frame = 0; frame < 100 && (carousel.mr.move || carousel.mr.zDistance > 0); frame++) {
            carousel.mr.onDrawFrame(null);
        }
    }

    @Test
    public void twoSwipeStepsReachTheTrainingBuildingAndAPressOpensItsMenu() {
        MainActivity1 carousel = Robolectric.buildActivity(MainActivity1.class).setup().get();
        carousel.mr.onSurfaceCreated(null, null);
        touch(carousel, MotionEvent.ACTION_DOWN, 300);
        touch(carousel, MotionEvent.ACTION_MOVE, 270);
        TestSupport.await(() -> carousel.mr.move);
        drawUntilStill(carousel);
        touch(carousel, MotionEvent.ACTION_MOVE, 240);
        TestSupport.await(() -> carousel.mr.move);
        drawUntilStill(carousel);
        touch(carousel, MotionEvent.ACTION_UP, 240);
        TestSupport.await(() -> !carousel.mr.isPressed);
        assertEquals(2.0f, carousel.mr.getSelectedBuilding().getXCoordinate(), 0);

        touch(carousel, MotionEvent.ACTION_DOWN, 240);
        TestSupport.await(() -> carousel.mr.isPressed);
        for (int frame = 0; frame < 20; frame++) {
            carousel.mr.onDrawFrame(null);
        }
        touch(carousel, MotionEvent.ACTION_UP, 240);
        TestSupport.await(() -> !carousel.mr.isPressed);
        drawUntilStill(carousel);
        Intent started = Shadows.shadowOf(carousel).getNextStartedActivity();
        assertEquals(TrainingMenuActivity.class.getName(), started.getComponent().getClassName());
    }
}
