/*
 * Lets a user ask the server to send their password by email. The button handler checks the typed
 * address and gives a SendPassword task to NetworkConnection.executeTask. That task builds a
 * SEND_PASSWORD ClientRequest and shows a progress dialog on the UI thread, sends the JSON through
 * SocketConnector on a background thread, then turns the reply into a dialog. If
 * Util.checkIsServerUnAvailableMessage claims a reply, this screen does nothing more with it, and
 * an empty reply starts a new task with the same address. Button presses and activity start and
 * stop are reported to EasyTracker.
 */
package com.tellavo.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.widget.LoginButton;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.google.analytics.tracking.android.EasyTracker;

public class ForgetPasswordActivity extends Activity {
    private Button sendPassword;
    private EditText email;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        Util.setBackgroundImageToActivity(this, R.id.linear_forgetPasswordActivity);
        Util.initAds(this, R.id.ll_adMob_forgetPasswordActivity);
        email = (EditText) findViewById(R.id.edt_forget_email);
        sendPassword = (Button) findViewById(R.id.btn_send_email);
        sendPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The event is logged before validation, so presses with an empty field are
                // counted too.
                trackEvent("ForgetPasswordActivity", "button_press", "send_password_button_pressed", 1l);
                String mail = email.getText().toString();
                // When Util.isEmptyStr reports the field as empty, no request is sent and the
                // email_empty text is shown instead.
                if (Util.isEmptyStr(mail))
                    openDialogBox(getResources().getString(R.string.email_empty));
                else {
                    // The task is handed to NetworkConnection.executeTask, with this activity as
                    // the context, rather than being executed directly.
                    NetworkConnection.executeTask(new SendPassword(mail), ForgetPasswordActivity.this);
                }
            }
        });
    }

    /**
     * Builds a dialog from profile_dialog with no window title and a transparent background. Its
     * title is always the forget_password string and its body is the given text, and back or a tap
     * outside closes it.
     */
    private void openDialogBox(String result) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.profile_dialog);
        dialog.setCancelable(true);
        dialog.closeOptionsMenu();
        dialog.setCanceledOnTouchOutside(true);
        TextView title = (TextView) dialog.findViewById(R.id.txt_title_offer);
        title.setText(getResources().getString(R.string.forget_password));
        TextView confirm = (TextView) dialog.findViewById(R.id.txt_offer_result);
        confirm.setText(result);
        dialog.show();
    }

    /**
     * Each instance carries one address. The request is built in onPreExecute on the UI thread and
     * then only read by doInBackground and onPostExecute.
     */
    private class SendPassword extends AsyncTask<String, Void, String>{
        private ClientRequest message;
        private CustomProgressDialog pd;
        private String mail;
        public SendPassword(String mail){
            this.mail = mail;
        }
        @Override
        protected void onPreExecute() {
            // The session argument is null here, whereas SendDeviceId in GCMIntentService reads a
            // session id from shared preferences.
            message = new ClientRequest(Util.getVersionCode(ForgetPasswordActivity.this), null);
            message.setCommand(Command.SEND_PASSWORD);
            message.setParams(mail);
            // The progress dialog shows a hint from Variables and is dismissed first thing in
            // onPostExecute.
            pd = new CustomProgressDialog(ForgetPasswordActivity.this, Variables.getHintFromList(ForgetPasswordActivity.this));
            pd.show();
        }
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // Any exception is printed and swallowed, which leaves result null for
                // onPostExecute to classify.
                result = SocketConnector.connect(message.toJson(), "game-server.example", 5360);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is dismissed before any branch runs, so it also closes when a retry task
            // is started.
            pd.dismiss();
            // When the helper takes the reply as a server-unavailable message, this method does
            // nothing further.
            if (!Util.checkIsServerUnAvailableMessage(result, ForgetPasswordActivity.this, this, message.getCommand())) {
                if (Util.isEmptyStr(result)) {
                    // try again
                    NetworkConnection.executeTask(new SendPassword(mail), ForgetPasswordActivity.this);
                } else {
                    // A non-empty reply sets the shared connection error counter in
                    // NetworkConnection back to zero.
                    NetworkConnection.connectionErrorCount = 0;
                    final ServerResponse serverResponse = ServerResponse.fromJson(result);
                    if (serverResponse.isSuccess()) {
                        openDialogBox(getResources().getString(R.string.mail_sent));
                    } else {
                        ResponseMessage msg = serverResponse.getMessage();
                        if (msg == ResponseMessage.EMAIL_NOT_FOUND) {
                            openDialogBox(getResources().getString(R.string.email_empty));
                        } else if (msg == ResponseMessage.EMAIL_EMPTY) {
                            openDialogBox(getResources().getString(R.string.email_empty));
                        } else if (msg == ResponseMessage.FB_USER) {
                            // An FB_USER reply opens the Facebook login dialog instead of a text
                            // message.
                            openFbDialog();
                        } else {
                            // For any other failure nothing is shown to the user, and only an
                            // analytics event with the message name appended is sent.
                            trackEvent("ForgetPasswordActivity", "onPostExecute", "CRFailedOperationMessage" + msg.name(), 1l);
                        }
                    }
                }
            }
        }

    }

    /**
     * Shows facebook_login_dialog. A click on its login button closes the dialog, opens
     * StartActivity with CLEAR_TOP so that activities above an existing StartActivity are removed,
     * and finishes this screen.
     */
    public void openFbDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.facebook_login_dialog);
        dialog.setCancelable(true);
        dialog.closeOptionsMenu();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        LoginButton authButton = (LoginButton) dialog.findViewById(R.id.btn_authButton_dialog);
        authButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(ForgetPasswordActivity.this, StartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * This is a static helper, so both the click listener and the inner task log through the same
     * EasyTracker tracker; value is passed through as the event value.
     */
    public static void trackEvent(String category, String action, String label, long value){
        EasyTracker.getTracker().trackEvent(category, action, label, value);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStop in onStop so that EasyTracker can measure the time this screen
        // is visible.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
}
