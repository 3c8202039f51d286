/*
 * Checks that the hub's Buildings tile leads through the carousel to a building's screen. Its
 * renderer mr is driven by hand with touch events and onDrawFrame calls. openBuilding drags one
 * step per building, releases, presses again and draws until the camera rests.
 */
package com.tellavo.act;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.tellavo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarouselTest {

    @Test
    public void theBuildingsTileOpensTheCarouselWhoseTrainingBuildingOpensItsMenu() {
        TestSupport.storeNewUser("carousel");
        openBuilding(2, TrainingMenuActivity.class);
    }

    /** From the hub's Buildings tile, steps the carousel (MainActivity1) over that many buildings, presses and brings up the screen it opens. */
    public static <T extends Activity> T openBuilding(int steps, Class<T> screen) {
        MainActivity1 carousel = TestSupport.tapHubTile(TestSupport.startHub(), R.id.btn_building_menu, MainActivity1.class);
        // onSurfaceCreated is called directly, with null arguments, before any touch.
        carousel.mr.onSurfaceCreated(null, null);
        // Each step drags 30 pixels left from x 300, so two steps end the finger at 240.
        float x = 300;
        touch(carousel, MotionEvent.ACTION_DOWN, x);
        for (int step = 0; step < steps; step++) {
            x -= 30;
            touch(carousel, MotionEvent.ACTION_MOVE, x);
            // After each move, the renderer's move flag must be set before frames are drawn.
            TestSupport.await(() -> carousel.mr.move);
            drawUntilStill(carousel);
        }
        touch(carousel, MotionEvent.ACTION_UP, x);
        TestSupport.await(() -> !carousel.mr.isPressed);
        // A second press at the final x is held for 20 frames and then released to choose the
        // building reached.
        touch(carousel, MotionEvent.ACTION_DOWN, x);
        TestSupport.await(() -> carousel.mr.isPressed);
        for (int frame = 0; frame < 20; frame++) {
            carousel.mr.onDrawFrame(null);
        }
        touch(carousel, MotionEvent.ACTION_UP, x);
        TestSupport.await(() -> !carousel.mr.isPressed);
        drawUntilStill(carousel);
        return TestSupport.awaitStarted(screen);
    }

    private static void touch(MainActivity1 carousel, int action, float x) {
        long now = SystemClock.uptimeMillis();
        carousel.onTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
    }

    /** Draws frames (GL itself draws nothing here) until the renderer's camera has stopped moving. */
    private static void drawUntilStill(MainActivity1 carousel) {
        // Stops after 100 frames even if the camera is still moving.
        for (int frame = 0; frame < 100 && (carousel.mr.move || carousel.mr.zDistance > 0); frame++) {
            carousel.mr.onDrawFrame(null);
        }
    }
}
