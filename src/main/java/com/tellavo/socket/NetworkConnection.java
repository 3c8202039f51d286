/*
 * Runs background tasks only when a network is present and otherwise shows a no-connection dialog.
 * executeTask keeps a static count of attempts shared by all callers: it runs the task when a
 * network is present and opens the dialog when none is. Once the count reaches two, the next call
 * opens the dialog instead of running the task and resets the count. The dialog's retry button
 * runs the same task once a network is available, its close button only dismisses it, and its
 * sign-out button clears the stored user and opens StartActivity.
 */
package com.tellavo.socket;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tellavo.act.R;
import com.tellavo.act.StartActivity;
import com.google.analytics.tracking.android.EasyTracker;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class NetworkConnection {

    /**
     * Counts executeTask calls since the last reset; LoginTask sets it back to 0 on any non-empty
     * reply.
     */
    public static int connectionErrorCount = 0;

    public static boolean isAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network record counts as available.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null);
    }

    public static void executeTask(AsyncTask<String, Void, String> task,
            Context context) {
        // Tracing from 0, the first call runs and sets 1, the second runs and sets 2, and the
        // third shows the dialog and resets to 0 without running the task.
        if (connectionErrorCount == 2) {
            showNoNetworkConnectionDialog(task, context);
            connectionErrorCount = 0;
        } else {
            if (isAvailable(context)) {
                task.execute();
            } else {
                showNoNetworkConnectionDialog(task, context);
            }
            // Incremented on both branches, so dialogs shown for a missing network also count.
            connectionErrorCount++;
        }
    }

    public static void showNoNetworkConnectionDialog(final AsyncTask<String, Void, String> task,
            final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View networkConnectionErrorLayout = inflater.inflate(R.layout.network_connection, null);

        /* display pop up on the screen */
        final Dialog noNetworkConnectionDialog = new Dialog(context);
        noNetworkConnectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        noNetworkConnectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        noNetworkConnectionDialog.setContentView(networkConnectionErrorLayout);
        // Not cancellable, so the back key and outside touches do not close it.
        noNetworkConnectionDialog.setCancelable(false);
        noNetworkConnectionDialog.setCanceledOnTouchOutside(false);
        Button retry = (Button) networkConnectionErrorLayout.findViewById(R.id.retry);
        Button dismiss = (Button) networkConnectionErrorLayout.findViewById(R.id.close);
        Button signout = (Button) networkConnectionErrorLayout.findViewById(R.id.signout);

        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noNetworkConnectionDialog.dismiss();
            }
        });

        signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* delete USER from SharedPreferences, then open StartActivity */
                SharedPreferences pref = context.getSharedPreferences("TellaVo", 0);
                String userValue = pref.getString("USER", null);
                if (userValue != null) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("USER", null);
                    editor.commit();
                }
                Intent intent = new Intent(context, StartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network the click does nothing, and the dialog stays open.
                if (isAvailable(context)) {
                    noNetworkConnectionDialog.dismiss();
                    // execute throws IllegalStateException for a task that is running or has
                    // finished; the running case is skipped here, and the finished case is caught
                    // and reported.
                    if (task.getStatus() != AsyncTask.Status.RUNNING) {
                        try {
                            task.execute();
                        } catch (Exception e) {
                            EasyTracker.getTracker().sendException("NetworkConnection task.execute() = " + ExceptionUtils.getStackTrace(e), false);
                        }
                    }
                }
            }
        });

        // A failure to show the dialog is ignored, so the caller continues.
        try {
            noNetworkConnectionDialog.show();
        } catch (Exception e) {
        }
    }
}
