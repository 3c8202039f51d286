// Stand-in for the Facebook SDK 3.x WebDialog and its FeedDialogBuilder: the "share to your feed"
// dialog. There is no Facebook to post to, so a shown feed dialog shares nothing and reports that
// the user closed it (FacebookOperationCanceledException), unless a test has set a post with the
// hook setStandInPostId(postId): then the next shown dialog completes with that "post_id".
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

public class WebDialog extends Dialog {

    private static String nextPostId;

    private final OnCompleteListener listener;
    private boolean completed;

    /** Test hook: the post id the next shown feed dialog completes with (null: it is cancelled). */
    public static synchronized void setStandInPostId(String postId) {
        nextPostId = postId;
    }

    WebDialog(Context context, OnCompleteListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        final String postId;
        synchronized (WebDialog.class) {
            postId = nextPostId;
            nextPostId = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (postId != null) {
                    Bundle values = new Bundle();
                    values.putString("post_id", postId);
                    complete(values, null);
                } else {
                    complete(null, new FacebookOperationCanceledException());
                }
            }
        });
    }

    private void complete(Bundle values, FacebookException error) {
        if (completed) {
            return;
        }
        completed = true;
        if (isShowing()) {
            dismiss();
        }
        if (listener != null) {
            listener.onComplete(values, error);
        }
    }

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class FeedDialogBuilder {

        private final Context context;
        private final Session session;
        private OnCompleteListener listener;

        /**
         * parameters is ignored here; the SDK puts them into the feed dialog.
         */
        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            this.context = context;
            this.session = session;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            if (session == null || !session.isOpened()) {
                throw new FacebookException("Attempted to use a Session that was not open.");
            }
            return new WebDialog(context, listener);
        }
    }
}
