/*
 * Drives the app's account flows screen by screen under Robolectric and checks both the app's side
 * and the World held by TestSupport.server(). Most tests start from a fresh StartActivity through
 * fromStart, type into fields with type and click. They then wait for the next screen with
 * awaitStarted, or for a dialog text. Account creation and session expiry take the world's
 * monitor, as account and guestHub do. Form checks such as empty fields are asserted at once,
 * while refusals that depend on the world's data are awaited. Accounts made by account exist only
 * in the world and are never stored as the app's user, so login and name-taken paths can use them.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.tellavo.TestSupport;
import com.tellavo.database.DataBaseManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.facebook.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import gameserver.Account;
import gameserver.World;

/** The account jobs, each from the screen a user starts it on. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The World that account and guestHub lock and that the assertions read after each flow.
     */
    private final World world = TestSupport.server().world();

    /**
     * Sets up a new StartActivity, clicks the given button and returns the activity of the
     * expected class once TestSupport reports it started.
     */
    static <T extends Activity> T fromStart(int button, Class<T> screen) {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(button).performClick();
        return TestSupport.awaitStarted(screen);
    }

    /**
     * Casts the found view to EditText, so an id of any other view type throws ClassCastException.
     */
    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** An account of the stand-in's world that is not the app's stored user. */
    static Account account(String name) {
        synchronized (TestSupport.server().world()) {
            Account account = TestSupport.server().world().newAccount(name + " FC", null);
            account.username = name;
            account.email = name + "@example.com";
            account.password = "pw-" + name;
            return account;
        }
    }

    /**
     * Reads the team name from the app's local database rather than from the screen. The hub
     * serves only as the Context.
     */
    static String hubTeamName(NewMainActivity hub) {
        return new DataBaseManager(hub).getTeamInfosFromDatabase().getTeamName();
    }

    /**
     * Fills the four register fields in order. The password is always "secret1", which
     * registerLeadsToTheHubOfTheNewTeam then expects on the new account.
     */
    private void fillRegister(RegisterActivity register, String name, String email, String team) {
        type(register, R.id.editText1, name);
        type(register, R.id.editText2, email);
        type(register, R.id.editText3, "secret1");
        type(register, R.id.editText4, team);
    }

    @Test
    public void registerLeadsToTheHubOfTheNewTeam() {
        RegisterActivity register = fromStart(R.id.btn_register_start, RegisterActivity.class);
        fillRegister(register, "newcomer", "newcomer@example.com", "Newcomer FC");
        // button1 submits the form. The hub must open before the world is asked for the new
        // account.
        register.findViewById(R.id.button1).performClick();
        NewMainActivity hub = TestSupport.awaitStarted(NewMainActivity.class);
        assertEquals("Newcomer FC", hubTeamName(hub));
        Account account = world.byUsername("newcomer");
        assertEquals("newcomer@example.com", account.email);
        assertEquals("secret1", account.password);
        // The hub's static fmPLayerId must hold the id the world gave the new account.
        assertEquals(account.id, NewMainActivity.fmPLayerId);
    }

    @Test
    public void registerChecksEmptyFieldsAndNamesTheStandInHolds() {
        RegisterActivity register = fromStart(R.id.btn_register_start, RegisterActivity.class);
        // With every field empty, the email message is expected at once, without await.
        register.findViewById(R.id.button1).performClick();
        assertEquals(register.getString(R.string.email_empty), TestSupport.latestDialogText());

        // account("holder") takes the username "holder". The count is read after it, so only the
        // refused registration could change it.
        account("holder");
        int before = world.accounts.size();
        fillRegister(register, "holder", "other-holder@example.com", "Other Holder");
        register.findViewById(R.id.button1).performClick();
        // The taken-name text has its ":fieldname" placeholder replaced by the localized Username
        // label.
        String taken = register.getString(R.string.username_already_exist).replace(":fieldname", register.getString(R.string.Username));
        TestSupport.await(() -> taken.equals(TestSupport.latestDialogText()));
        // A refused registration must leave the world's account count unchanged.
        assertEquals(before, world.accounts.size());
    }

    @Test
    public void loginWithTheRightPasswordReachesTheHub() {
        Account account = account("logger");
        LoginActivity login = fromStart(R.id.btn_login_start, LoginActivity.class);
        // The username goes into the field named edt_email, and login accepts it there.
        type(login, R.id.edt_email, "logger");
        type(login, R.id.edt_password, "pw-logger");
        login.findViewById(R.id.btn_login).performClick();
        NewMainActivity hub = TestSupport.awaitStarted(NewMainActivity.class);
        assertEquals(account.teamName, hubTeamName(hub));
        // The id the app stored under SessionId in the TellaVo preferences must map back to this
        // account in the world.
        assertEquals(account, world.accountOfSession(hub.getSharedPreferences("TellaVo", 0).getString("SessionId", null)));
    }

    @Test
    public void loginChecksEmptyFieldsAndRefusesAWrongPasswordOrAFacebookUser() {
        account("wronged");
        LoginActivity login = fromStart(R.id.btn_login_start, LoginActivity.class);
        // Fields are checked in order: email first, then password, each message shown at once.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.email_empty), TestSupport.latestDialogText());
        type(login, R.id.edt_email, "wronged@example.com");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.password_empty), TestSupport.latestDialogText());
        // For a wrong password, the incorrect-credentials message is awaited rather than asserted
        // at once.
        type(login, R.id.edt_password, "not-the-password");
        login.findViewById(R.id.btn_login).performClick();
        String incorrect = login.getString(R.string.Username_or_Password_is_incorrect);
        TestSupport.await(() -> incorrect.equals(TestSupport.latestDialogText()));

        Account facebookUser = account("facebookonly");
        // A null password plus a facebookId makes this a Facebook-only account. The earlier wrong
        // password stays in its field while the username is retyped.
        facebookUser.password = null;
        facebookUser.facebookId = "fb-7003";
        type(login, R.id.edt_email, "facebookonly");
        login.findViewById(R.id.btn_login).performClick();
        // Instead of an error text, the app shows a dialog holding a Facebook auth button. The
        // test waits for it, clicks it and expects StartActivity.
        TestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_authButton_dialog) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_authButton_dialog).performClick();
        TestSupport.awaitStarted(StartActivity.class);
    }

    @Test
    public void playWithoutRegisteringMakesAGuestTeam() {
        WithoutRegisterActivity guest = fromStart(R.id.btn_without_register_start, WithoutRegisterActivity.class);
        type(guest, R.id.edt_team_name, "Guest Town");
        guest.findViewById(R.id.btn_play_game).performClick();
        NewMainActivity hub = TestSupport.awaitStarted(NewMainActivity.class);
        assertEquals("Guest Town", hubTeamName(hub));
        // The hub's static playWithoutRegister flag must be set, and the world's account for
        // "Guest Town" must not be registered.
        assertTrue(NewMainActivity.playWithoutRegister);
        assertFalse(world.byTeamName("Guest Town").registered);
    }

    @Test
    public void guestTeamNameIsCheckedHereAndByTheStandIn() {
        // Takes the team name "keeper FC", so the last step hits an existing name.
        account("keeper");
        WithoutRegisterActivity guest = fromStart(R.id.btn_without_register_start, WithoutRegisterActivity.class);
        guest.findViewById(R.id.btn_play_game).performClick();
        assertEquals(guest.getString(R.string.team_name_empty), TestSupport.latestDialogText());
        type(guest, R.id.edt_team_name, "abc");
        guest.findViewById(R.id.btn_play_game).performClick();
        // For "abc", only the start of the message is checked: the localized Team Name label
        // followed by ": ".
        assertTrue(TestSupport.latestDialogText().startsWith(guest.getString(R.string.Team_Name) + ": "));
        type(guest, R.id.edt_team_name, "keeper FC");
        guest.findViewById(R.id.btn_play_game).performClick();
        // The same placeholder message as in registration, now filled with the Team Name label.
        String taken = guest.getString(R.string.username_already_exist).replace(":fieldname", guest.getString(R.string.Team_Name));
        TestSupport.await(() -> taken.equals(TestSupport.latestDialogText()));
    }

    @Test
    public void lookingAroundAsAGuestOffersRegisterAndLogin() {
        UnregisteredUserActivity around = fromStart(R.id.btn_guest_start, UnregisteredUserActivity.class);
        // The unregistered pager's adapter must report exactly 3 pages.
        assertEquals(3, ((android.support.v4.view.ViewPager) around.findViewById(R.id.awesomepager_unregistered)).getAdapter().getCount());
        // Locked tiles open a dialog. Login from the stadium dialog leads to LoginActivity, and
        // register from the feeds dialog leads back to StartActivity.
        around.findViewById(R.id.btn_stadium_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_unregister_login).performClick();
        TestSupport.awaitStarted(LoginActivity.class);
        around.findViewById(R.id.btn_feeds_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_unregister_register).performClick();
        TestSupport.awaitStarted(StartActivity.class);
    }

    @Test
    public void forgottenPasswordIsMailedToAKnownAddressOnly() {
        account("forgetful");
        LoginActivity login = fromStart(R.id.btn_login_start, LoginActivity.class);
        login.findViewById(R.id.btn_forget_password).performClick();
        ForgetPasswordActivity forget = TestSupport.awaitStarted(ForgetPasswordActivity.class);
        type(forget, R.id.edt_forget_email, "forgetful@example.com");
        forget.findViewById(R.id.btn_send_email).performClick();
        TestSupport.await(() -> forget.getString(R.string.mail_sent).equals(TestSupport.latestDialogText()));
        // The world keeps each address a password mail was sent to.
        assertTrue(world.passwordMails.contains("forgetful@example.com"));
        type(forget, R.id.edt_forget_email, "nobody-here@example.com");
        forget.findViewById(R.id.btn_send_email).performClick();
        // An unknown address gets the email_empty text, the same one an empty field gets.
        TestSupport.await(() -> forget.getString(R.string.email_empty).equals(TestSupport.latestDialogText()));
    }

    @Test
    public void facebookSignUpMakesATeamForTheFacebookUser() {
        // Sets the Facebook user the app's Session will see. The finally block turns the session
        // off again, so later tests start without one.
        Session.setStandInUser("fb-7001", "fanatic", "fanatic@example.com");
        try {
            FacebookLoginActivity signUp = fromStart(R.id.btn_facebook_start, FacebookLoginActivity.class);
            // The sign-up screen fills the username from the Facebook user, so only the team name
            // is typed.
            assertEquals("fanatic", ((EditText) signUp.findViewById(R.id.edt_facebook_username)).getText().toString());
            type(signUp, R.id.edt_facebook_teamname, "Fanatic United");
            signUp.findViewById(R.id.btn_facebook_cont).performClick();
            NewMainActivity hub = TestSupport.awaitStarted(NewMainActivity.class);
            assertEquals("Fanatic United", hubTeamName(hub));
            // The world's new account is looked up by the Facebook id, not by username.
            assertEquals("fanatic", world.byFacebookId("fb-7001").username);
        } finally {
            Session.setStandInSession(false);
        }
    }

    @Test
    public void facebookLoginOfAKnownUserOpensItsHubAndWithoutFacebookNothingOpens() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_facebook_start).performClick();
        // With no Facebook user set, the click must start no activity. The always-true await gives
        // TestSupport.await a pass before that check.
        TestSupport.await(() -> true);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Links the world account to fb-7002 first and then sets the same id as the Facebook user,
        // so the second click logs into that account's hub.
        Account account = account("facebooker");
        account.facebookId = "fb-7002";
        Session.setStandInUser("fb-7002", "facebooker", null);
        try {
            start.findViewById(R.id.btn_facebook_start).performClick();
            assertEquals(account.teamName, hubTeamName(TestSupport.awaitStarted(NewMainActivity.class)));
        } finally {
            Session.setStandInSession(false);
        }
    }

    @Test
    public void aGuestActivatesItsAccountFromTheSettings() {
        // guestHub leaves the app on the hub as an unregistered user before the settings are
        // opened.
        Account guest = guestHub("Activation Town");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.btn_register_unregistered_user).performClick();
        ActivateAccountActivity activate = TestSupport.awaitStarted(ActivateAccountActivity.class);
        type(activate, R.id.edt_username_unregistered, "activated");
        type(activate, R.id.edt_password_unregistered, "secret2");
        type(activate, R.id.edt_emailadress_unregistered, "activated@example.com");
        activate.findViewById(R.id.btn_activate_user).performClick();
        TestSupport.awaitStarted(NewMainActivity.class);
        // Activation changes the existing guest account in place: it becomes registered, takes the
        // new username and is found by the new email.
        assertTrue(guest.registered);
        assertEquals("activated", guest.username);
        assertEquals(guest, world.byEmail("activated@example.com"));
        // The stored USER JSON must now carry the new email.
        assertTrue(activate.getSharedPreferences("TellaVo", 0).getString("USER", "").contains("activated@example.com"));
    }

    /** A guest account of the world, stored as the app's user and logged in (LOGIN type 4). */
    static Account guestHub(String teamName) {
        Account account;
        // The account is made under the world's monitor and marked unregistered. This is the flag
        // activation later turns true.
        synchronized (TestSupport.server().world()) {
            account = TestSupport.server().world().newAccount(teamName, null);
            account.registered = false;
        }
        // Builds the app's user with the team name and copies the world's id into it, so app and
        // world name the same account.
        com.tellavo.match.User user = new com.tellavo.match.User(teamName, true, null);
        user.setId(account.id);
        // commit writes the USER preference synchronously, so StartActivity sees it when set up on
        // the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("TellaVo", 0).edit().putString("USER", user.toJson()).commit();
        // With a stored user, StartActivity forwards to the hub, which is awaited before the
        // account is returned.
        Robolectric.buildActivity(StartActivity.class).setup();
        TestSupport.awaitStarted(NewMainActivity.class);
        return account;
    }

    @Test
    public void signingOutInTheNoNetworkDialogReturnsToTheStart() {
        TestSupport.storeNewUser("offline");
        // Removing the active network makes StartActivity show its no-network dialog during setup.
        // The test then clicks that dialog's signout button.
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(null);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.signout).performClick();
        // Signing out must delete the stored USER entry.
        assertNull(start.getSharedPreferences("TellaVo", 0).getString("USER", null));
        TestSupport.awaitStarted(StartActivity.class);
        // Android runs no further step of an activity that finishes in onCreate.
        assertTrue(Robolectric.buildActivity(NewMainActivity.class).create().get().isFinishing());
        // Having no stored user, the hub sends the app back to StartActivity once more.
        TestSupport.awaitStarted(StartActivity.class);
    }

    @Test
    public void anExpiredSessionIsRenewedSilentlyWithTheStoredUser() {
        // loginNewUser leaves a stored user and a session id in the TellaVo preferences.
        TestSupport.loginNewUser("expiring");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("TellaVo", 0);
        String oldSession = prefs.getString("SessionId", null);
        synchronized (world) {
            // Expires the world's sessions under its monitor, including the one just stored.
            world.expireSessions();
        }
        SendFeedbackActivity feedback = Robolectric.buildActivity(SendFeedbackActivity.class).setup().get();
        type(feedback, R.id.edt_user_feedback_message, "hello");
        // Sending feedback must lead the app to log in again with the stored user and then reach
        // the hub.
        feedback.findViewById(R.id.btn_send_feedback).performClick();
        TestSupport.awaitStarted(NewMainActivity.class);
        String newSession = prefs.getString("SessionId", null);
        // The renewed session has a new id, which the world maps to the same username.
        assertFalse(newSession.equals(oldSession));
        assertEquals("expiring", world.accountOfSession(newSession).username);
    }
}
