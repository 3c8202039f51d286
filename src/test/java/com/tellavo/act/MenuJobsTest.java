/*
 * Exercises the jobs reached from the hub's menu bar and settings: the popup items, language
 * change, sign-out, team renaming, match speed, feedback, the maintenance screen and server
 * messages shown at start. Most tests log in a fresh account and build one screen with
 * Robolectric. They then read the next started intent, the latest alert or toast, or the server
 * world's state. Tests that change shared state (the world's maintenance flag, its server message,
 * the default locale or the static commentary speed) restore it in finally blocks so that later
 * tests are not affected.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellavo.TestSupport;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.socket.FeedbackCategory;
import com.tellavo.socket.SendFeedback;
import com.tellavo.socket.commandresults.CRServerMessage;
import com.tellavo.socket.commandresults.CRServerMessageLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Locale;

import gameserver.Account;
import gameserver.World;

/** The menu-bar popup, settings, team name, match speed, feedback, maintenance and server messages. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /**
     * The test server's world, read directly to see what the app sent.
     */
    private final World world = TestSupport.server().world();

    /** The main hub of a fresh logged-in account. */
    static NewMainActivity hub(String name) {
        TestSupport.loginNewUser(name);
        NewMainActivity hub = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        return hub;
    }

    /** Opens the menu bar's settings popup (the icon described as the settings item) and clicks one of its items. */
    static void popupItem(Activity screen, int item) {
        // The settings icon is found by its content description rather than by an id, and the
        // first match is clicked.
        ArrayList<View> found = new ArrayList<View>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(R.string.label_menu_action_settings),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        // The popup is taken from the application shadow as the most recently shown one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
        // Clicking an item must also dismiss the popup.
        assertFalse(popup.isShowing());
    }

    /**
     * Each call consumes one queued started-activity intent, which is why the tests call it once
     * after setup to discard whatever the setup started.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void popupItemsOpenTheirScreensShareAndExit() {
        NewMainActivity hub = hub("popper");
        nextStarted();
        popupItem(hub, R.id.settings);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        popupItem(hub, R.id.contact_us);
        assertEquals(SendFeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
        popupItem(hub, R.id.sharebtn);
        // Sharing goes through a chooser, so the actual send intent is nested under EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(hub.getString(R.string.sharebody), share.getStringExtra(Intent.EXTRA_TEXT));
        popupItem(hub, R.id.helpbtn);
        // The help item starts no activity.
        assertNull(nextStarted());
        hub.findViewById(R.id.img_custom_coin).performClick();
        // The coin icon outside the popup opens the in-app products screen.
        assertEquals(InAppProductsActivity.class.getName(), nextStarted().getComponent().getClassName());
        popupItem(hub, R.id.exit);
        // Exit finishes the hub itself.
        assertTrue(hub.isFinishing());
    }

    @Test
    public void changingTheLanguageRestartsTheScreenInIt() {
        // The default locale is saved because the language switch may change it; the finally block
        // puts it back.
        Locale before = Locale.getDefault();
        try {
            NewMainActivity hub = hub("linguist");
            nextStarted();
            popupItem(hub, R.id.change_language);
            // Item index 4 of the language list is the one the test expects to store "de".
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
            assertEquals("de", hub.getSharedPreferences("TellaVo", 0).getString("language", null));
            // The old hub finishes and a new hub starts with the German configuration.
            assertTrue(hub.isFinishing());
            NewMainActivity again = TestSupport.awaitStarted(NewMainActivity.class);
            assertEquals("de", again.getResources().getConfiguration().locale.getLanguage());
            assertFalse(again.isFinishing());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void signingOutFromThePopupReturnsToTheStart() {
        NewMainActivity hub = hub("leaver");
        nextStarted();
        popupItem(hub, R.id.signout);
        // Signing out removes the stored "USER" entry before the start screen reappears.
        assertNull(hub.getSharedPreferences("TellaVo", 0).getString("USER", null));
        TestSupport.awaitStarted(StartActivity.class);
    }

    @Test
    public void settingsShowVersionAndOpenMatchSpeedAndTeamName() {
        hub("settler");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Version: 1.0 (1)", TestSupport.text(settings, R.id.txt_version));
        // The register button stays hidden for an account that is already logged in.
        assertEquals(View.GONE, settings.findViewById(R.id.btn_register_unregistered_user).getVisibility());
        settings.findViewById(R.id.btn_set_match_speed).performClick();
        TestSupport.awaitStarted(MatchSpeedActivity.class);
        settings.findViewById(R.id.btn_change_profile_settings).performClick();
        TestSupport.awaitStarted(ChangeTeamNameActivity.class);
    }

    @Test
    public void changingTheTeamNameRenamesItEverywhere() {
        Account account = TestSupport.loginNewUser("renamer");
        ChangeTeamNameActivity change = Robolectric.buildActivity(ChangeTeamNameActivity.class).setup().get();
        AccountJobsTest.type(change, R.id.edt_change_team_name, "Renamed Rovers");
        change.findViewById(R.id.btn_change_team_name).performClick();
        // The success alert is awaited because the rename goes through the server; both the server
        // account and the local database copy must then carry the new name.
        TestSupport.await(() -> change.getString(R.string.operation_succesful).equals(TestSupport.latestAlert()));
        assertEquals("Renamed Rovers", account.teamName);
        assertEquals("Renamed Rovers", new DataBaseManager(change).getTeamInfosFromDatabase().getTeamName());
    }

    @Test
    public void teamNameChecksEmptyAndTakenNames() {
        TestSupport.loginNewUser("namer");
        ChangeTeamNameActivity change = Robolectric.buildActivity(ChangeTeamNameActivity.class).setup().get();
        // With the field left empty, the alert appears at once without waiting, unlike the
        // taken-name case below.
        change.findViewById(R.id.btn_change_team_name).performClick();
        assertEquals(change.getString(R.string.team_name_empty), TestSupport.latestAlert());
        // The test relies on the account "taker" owning the team name "taker FC", so typing that
        // name must collide.
        AccountJobsTest.account("taker");
        AccountJobsTest.type(change, R.id.edt_change_team_name, "taker FC");
        change.findViewById(R.id.btn_change_team_name).performClick();
        // The expected message is the resource text with its ":fieldname" placeholder replaced by
        // the team name label.
        String taken = change.getString(R.string.username_already_exist).replace(":fieldname", change.getString(R.string.Team_Name));
        TestSupport.await(() -> taken.equals(TestSupport.latestAlert()));
    }

    @Test
    public void matchSpeedIsSavedShownAgainAndReadBackAtStart() {
        try {
            MatchSpeedActivity speed = Robolectric.buildActivity(MatchSpeedActivity.class).setup().get();
            ((SeekBar) speed.findViewById(R.id.seekBar_commentary)).setProgress(4);
            assertEquals("x 4", TestSupport.text(speed, R.id.seekbar_commentary_value));
            speed.findViewById(R.id.btn_save_speeds).performClick();
            assertEquals(speed.getString(R.string.operation_succesful), TestSupport.latestAlert());
            assertEquals(1400, Variables.MATCH_SPEED_COMMENTARY);
            assertEquals(1400, speed.getSharedPreferences("FanaticProfileData", 0).getInt("Commentary_Speed", 0));
            // A fresh speed screen must read the saved value back into the seek bar.
            MatchSpeedActivity again = Robolectric.buildActivity(MatchSpeedActivity.class).setup().get();
            assertEquals(4, ((SeekBar) again.findViewById(R.id.seekBar_commentary)).getProgress());
            assertEquals("x 4", TestSupport.text(again, R.id.seekbar_commentary_value));
            // Overwrites the static value and reruns the application's onCreate to prove that
            // start-up reads 1400 back from preferences.
            Variables.MATCH_SPEED_COMMENTARY = 1000;
            RuntimeEnvironment.getApplication().onCreate();
            assertEquals(1400, Variables.MATCH_SPEED_COMMENTARY);
        } finally {
            // Restores 1000, the value these tests treat as the default commentary speed.
            Variables.MATCH_SPEED_COMMENTARY = 1000;
        }
    }

    @Test
    public void feedbackWithCategoryReachesTheServer() {
        Account account = TestSupport.loginNewUser("critic");
        SendFeedbackActivity feedback = Robolectric.buildActivity(SendFeedbackActivity.class).setup().get();
        ((Spinner) feedback.findViewById(R.id.spn_feedback_category)).setSelection(0);
        AccountJobsTest.type(feedback, R.id.edt_user_feedback_message, "The game crashed at half time");
        feedback.findViewById(R.id.btn_send_feedback).performClick();
        TestSupport.awaitStarted(NewMainActivity.class);
        assertEquals(feedback.getString(R.string.thanks_feedback), ShadowToast.getTextOfLatestToast());
        // The newest feedback in the world is the one this test sent, and it must carry the
        // account id and the typed text.
        SendFeedback sent = world.feedbacks.get(world.feedbacks.size() - 1);
        assertEquals(account.id, sent.getFmPlayerId());
        assertEquals("The game crashed at half time", sent.getUserMessage());
        assertEquals(FeedbackCategory.SYSTEM_CRASH, sent.getFeedbackCategory());
    }

    @Test
    public void emptyFeedbackThanksWithoutSending() {
        TestSupport.loginNewUser("silent");
        int before = world.feedbacks.size();
        SendFeedbackActivity feedback = Robolectric.buildActivity(SendFeedbackActivity.class).setup().get();
        // An empty message still gets the thank-you toast and a return to the hub, but the world's
        // feedback count must not change.
        feedback.findViewById(R.id.btn_send_feedback).performClick();
        assertEquals(feedback.getString(R.string.thanks_feedback), ShadowToast.getTextOfLatestToast());
        TestSupport.awaitStarted(NewMainActivity.class);
        assertEquals(before, world.feedbacks.size());
    }

    @Test
    public void maintenanceScreenWaitsUntilTheServerIsBack() throws Exception {
        TestSupport.storeNewUser("patient");
        synchronized (world) {
            // The flag is set under the world's lock, like the other world edits in these tests.
            world.setUnderConstruction(true);
        }
        ServerUnavailableActivity waiting;
        try {
            Robolectric.buildActivity(StartActivity.class).setup();
            waiting = TestSupport.awaitStarted(ServerUnavailableActivity.class);
        } finally {
            synchronized (world) {
                // The flag is cleared even if the wait fails, and before the poller is woken, so
                // that its next check finds the server available.
                world.setUnderConstruction(false);
            }
        }
        // The screen polls every 30 seconds; waking its thread stands for that time passing.
        java.lang.reflect.Field poller = ServerUnavailableActivity.class.getDeclaredField("thread");
        // The field is read by reflection, so setAccessible lets the test read it whatever its
        // visibility.
        poller.setAccessible(true);
        ((Thread) poller.get(waiting)).interrupt();
        TestSupport.awaitStarted(StartActivity.class);
    }

    /**
     * Installs a server message, runs start-up until the message screen opens and returns it; the
     * message is cleared in finally so later start-ups see none.
     */
    private ServerMessageActivity serverMessageAtStart(String text, int code, CRServerMessageLanguage language) {
        CRServerMessage message = new CRServerMessage();
        message.setMsg(text);
        message.setMsgCode(code);
        message.setLanguage(language);
        synchronized (world) {
            world.serverMessage = message;
        }
        try {
            Robolectric.buildActivity(StartActivity.class).setup();
            return TestSupport.awaitStarted(ServerMessageActivity.class);
        } finally {
            synchronized (world) {
                world.serverMessage = null;
            }
        }
    }

    @Test
    public void anUpdateMessageShowsWithTheStoreButton() {
        TestSupport.storeNewUser("updater");
        // Message code 1 with the English language is the case where the store button is expected
        // to be visible.
        ServerMessageActivity shown = serverMessageAtStart("Please update the game", 1, CRServerMessageLanguage.ENGLISH);
        assertEquals("Please update the game", TestSupport.text(shown, R.id.txt_server_message));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.btn_send_play_store).getVisibility());
        shown.findViewById(R.id.btn_send_play_store).performClick();
        // The store button opens the store page for the app's package.
        assertEquals("market://details?id=com.tellavo.act", nextStarted().getDataString());
    }

    @Test
    public void aDefaultLanguageMessageIsFetchedAgainAndShownWithoutStoreButton() {
        TestSupport.storeNewUser("reader");
        // Message code 2 with the DEFAULT language must still show the text, but without the store
        // button.
        ServerMessageActivity shown = serverMessageAtStart("Cup weekend starts now", 2, CRServerMessageLanguage.DEFAULT);
        assertEquals("Cup weekend starts now", TestSupport.text(shown, R.id.txt_server_message));
        assertFalse(shown.findViewById(R.id.btn_send_play_store).getVisibility() == View.VISIBLE);
    }
}
