// Stand-in for the Facebook SDK 3.x Request: only the "me" request. It answers with the user that a
// test signed in through Session.setStandInUser, and with no user for any other session.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /** Delivers the answer on the main thread, as the SDK does. */
    public void executeAsync() {
        final String[] user = session != null && session.isOpened() ? Session.standInUser() : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(user == null ? null : new GraphUser(user[0], user[1], user[2]), new Response());
            }
        });
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }
}
