package com.tellavo.act;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog of the server tasks: a spinning progress indicator with a game tip as its
 * text. Tasks create and show it in onPreExecute and dismiss it in onPostExecute, so it cannot be
 * cancelled by the user in between.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context, String hint) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setIndeterminate(true);
        setMessage(hint);
        // Neither back nor a touch outside closes it. Only the task's onPostExecute dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
