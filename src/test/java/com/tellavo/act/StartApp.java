package com.tellavo.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tellavo.TestSupport;
import com.tellavo.match.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import gameserver.Account;

/**
 * The README's start command: starts the stand-in game server, launches StartActivity under
 * Robolectric with a stored user of the stand-in's world (-Duser=e-mail, -Dpassword=...; the seed's
 * demo account by default), stored with its id as the login screen does, and prints each screen the
 * app opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.server();
        User user = new User();
        user.setEmail(System.getProperty("user", "demo@example.com"));
        user.setPassword(System.getProperty("password", "demo123"));
        Account account = TestSupport.server().world().byEmail(user.getEmail());
        // If no account has that e-mail, the stored user gets a null id.
        user.setId(account == null ? null : account.id);
        // commit writes synchronously, so the entry is in place before StartActivity is built.
        Application.getContext().getSharedPreferences("TellaVo", Context.MODE_PRIVATE).edit()
                .putString("USER", user.toJson()).commit();
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        print(screen);
        // Runs until five seconds pass with no new screen. Each screen started resets the
        // deadline.
        long quietUntil = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < quietUntil) {
            // Drains the main looper so that work posted there can run and start the next
            // activity.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents without a component name no class, so none can be built from them.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                print(screen);
                quietUntil = System.currentTimeMillis() + 5000;
            }
            // The short sleep lets background threads answer between looper drains.
            Thread.sleep(20);
        }
    }

    private static void print(Activity screen) {
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        System.out.print(TestSupport.screenText(screen));
    }
}
