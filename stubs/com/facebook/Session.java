// Stand-in for the Facebook SDK 3.x Session: the Facebook sign-in of the device user. There is no
// Facebook here and no login screen, so nobody is signed in and no session opens unless a test
// signs a user in with the hook setStandInSession(true). Then the active session is open, and
// openActiveSession hands it out and tells the callback it is OPENED.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {

    private static Session activeSession;
    private static boolean signedIn;
    private static String[] userDetails;

    private SessionState state = SessionState.CREATED;

    /**
     * Test hook: true signs a user in (the active session becomes an open session); false signs
     * out (the active session, if any, is closed and cleared).
     */
    public static synchronized void setStandInSession(boolean signIn) {
        signedIn = signIn;
        if (signIn) {
            Session session = new Session();
            session.state = SessionState.OPENED;
            activeSession = session;
        } else {
            if (activeSession != null) {
                activeSession.state = SessionState.CLOSED;
            }
            activeSession = null;
        }
    }

    /** Test hook: signs in the given Facebook user; newMeRequest answers with these details. */
    public static synchronized void setStandInUser(String id, String username, String email) {
        userDetails = new String[] {id, username, email};
        setStandInSession(true);
    }

    static synchronized String[] standInUser() {
        return userDetails;
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    /**
     * Opens a session for the signed-in user and makes it the active one. With nobody signed in
     * there is nothing to open: this returns null and the callback is not called (no login screen
     * exists to show, whatever allowLoginUI says).
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
            StatusCallback callback) {
        Session session;
        synchronized (Session.class) {
            if (!signedIn) {
                return null;
            }
            if (activeSession == null || !activeSession.isOpened()) {
                activeSession = new Session();
                activeSession.state = SessionState.OPENED;
            }
            session = activeSession;
        }
        if (callback != null) {
            callback.call(session, session.state, null);
        }
        return session;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    /** No login activity is ever started by this stand-in, so no result belongs to it. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode,
            Intent data) {
        return false;
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }
}
