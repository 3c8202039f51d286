package com.tellavo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellavo.act.Application;
import com.tellavo.match.User;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import gameserver.Account;
import gameserver.GameServer;

/** Shared steps of the tests: the stand-in server, a stored user, waiting for the app's tasks, what a screen shows. */
public final class TestSupport {

    private TestSupport() {
    }

    public static GameServer server() {
        try {
            // The checked exceptions of start become unchecked, so tests need no throws clause.
            return GameServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new account of the stand-in's world, stored as the app's user (prefs "TellaVo"/"USER"). */
    public static Account storeNewUser(String name) {
        GameServer server = server();
        Account account;
        // Locking the world keeps the free-name check and newAccount together, so two callers
        // cannot take the same name.
        synchronized (server.world()) {
            // Names stay unique in the shared world, so that logging in by e-mail finds this account.
            for (int n = 2; server.world().byEmail(name + "@example.com") != null; n++) {
                // For "ana" taken this tries "ana2", then "ana3": trailing digits are stripped
                // first, so it never becomes "ana23".
                name = name.replaceAll("\\d+$", "") + n;
            }
            account = server.world().newAccount(name + " FC", null);
            account.username = name;
            account.email = name + "@example.com";
            // For "ana2" the password is "pw-ana2".
            account.password = "pw-" + name;
        }
        return storeUser(account);
    }

    /** An account of the stand-in's world stored as the app's user, with its id, as the login screen stores it. */
    public static Account storeUser(Account account) {
        // Only e-mail, password and id are set, so the stored JSON holds those keys plus
        // playWithoutRegister:false.
        User user = new User();
        user.setEmail(account.email);
        user.setPassword(account.password);
        user.setId(account.id);
        Application.getContext().getSharedPreferences("TellaVo", Context.MODE_PRIVATE).edit()
                .putString("USER", user.toJson()).commit();
        return account;
    }

    /** Runs the main looper until the condition holds, letting the app's AsyncTasks reach the server. */
    public static void await(BooleanSupplier condition) {
        // The deadline is 20 s; it is checked after each pass, so a condition that becomes true on
        // the last pass still passes.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs posted main-thread work, such as AsyncTask results, before the
            // check.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The sleep gives background threads time to reach the server before the next
                // pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the app to start an activity of the given class and brings it up. */
    public static <T extends Activity> T awaitStarted(Class<T> type) {
        // An array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        await(() -> {
            Intent intent;
            // Each pass takes intents off the queue, so those for other classes are gone for later
            // waits.
            while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // setup() takes the new activity from create to resume and makes it visible.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** The texts the screen shows, one per line, the title first. */
    public static String screenText(Activity activity) {
        StringBuilder text = new StringBuilder();
        text.append(activity.getTitle()).append('\n');
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden or gone view leaves out its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no line; Buttons and EditTexts are TextViews, so their text counts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }

    /** Forgets the feed engine's process-wide state (stream, tracker, engine, badges) left by earlier tests. */
    public static void resetFeeds() {
        try {
            for (Class<?> type : new Class<?>[] {com.tellavo.feeds.base.ActivityStream.class,
                    com.tellavo.feeds.base.ActivityTracker.class, com.tellavo.feeds.DecisionMakerThreads.class}) {
                for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                    // Only static fields typed as the class itself are cleared; other static state
                    // stays.
                    if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                        field.setAccessible(true);
                        // A static final field makes set throw IllegalAccessException, which is
                        // rethrown unchecked.
                        field.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        com.tellavo.api.Variables.notifyFlags = new com.tellavo.api.NotifyFlags();
    }

    /** Starts the app as a user does (StartActivity logs the stored user in) and returns the main hub it opens. */
    public static com.tellavo.act.NewMainActivity startHub() {
        // StartActivity starts NewMainActivity on its own after login; its controller is not kept.
        Robolectric.buildActivity(com.tellavo.act.StartActivity.class).setup();
        return awaitStarted(com.tellavo.act.NewMainActivity.class);
    }

    /** Clicks a tile of the main hub, turning its pager to the page that holds the tile. */
    public static void clickTile(Activity hub, int tileId) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) hub.findViewById(com.tellavo.act.R.id.awesomepager);
        // The tile must be on some page, since the loop stops only once findViewById finds it.
        for (int page = 0; hub.findViewById(tileId) == null; page++) {
            pager.setCurrentItem(page, false);
            // Idling lets the pager build the views of the new page before the next lookup.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        hub.findViewById(tileId).performClick();
    }

    /** Starts the app to its hub, clicks the tile and brings up the screen it starts. */
    public static <T extends Activity> T openFromHub(int tileId, Class<T> screen) {
        return tapHubTile(startHub(), tileId, screen);
    }

    /** The message of the app's latest profile_dialog style dialog (txt_offer_result). */
    public static String latestDialogText() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // null when no dialog was shown or it has no txt_offer_result view.
        TextView text = dialog == null ? null : (TextView) dialog.findViewById(com.tellavo.act.R.id.txt_offer_result);
        return text == null ? null : text.getText().toString();
    }

    /** A fresh account logged in through the launcher (LOGIN, GET_MY_INFOS into the local database), the hub up. */
    public static Account loginNewUser(String name) {
        Account account = storeNewUser(name);
        Robolectric.buildActivity(com.tellavo.act.StartActivity.class).setup();
        awaitStarted(com.tellavo.act.NewMainActivity.class);
        return account;
    }

    /** The rows a list view shows, laid out as on the screen. */
    public static View row(android.widget.ListView list, int index) {
        // A ListView creates row views only on layout; populateItems creates them so getChildAt
        // can find them.
        Shadows.shadowOf(list).populateItems();
        return list.getChildAt(index);
    }

    /** The text a view of the screen shows. */
    public static String text(Activity activity, int id) {
        // The id must name a TextView on this screen; otherwise this throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the alert dialog the app showed last, or "" if none. */
    public static String latestAlert() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(Shadows.shadowOf(dialog).getMessage());
    }

    /** A new account of the stand-in's world that is not the app's user (another manager). */
    public static Account otherAccount(String name) {
        // The same lock as storeNewUser; no e-mail is set, and the name is not made unique.
        synchronized (server().world()) {
            Account account = server().world().newAccount(name + " FC", null);
            account.username = name;
            return account;
        }
    }

    /** On a hub already up, clicks the tile and brings up the screen it starts. */
    public static <T extends Activity> T tapHubTile(com.tellavo.act.NewMainActivity hub, int tileId, Class<T> screen) {
        clickTile(hub, tileId);
        return awaitStarted(screen);
    }
}
