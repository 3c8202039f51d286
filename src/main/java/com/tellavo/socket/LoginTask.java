/*
 * Logs the stored user in to the game server in the background and keeps the resulting session.
 * onPreExecute builds the LOGIN request from the user, doInBackground sends it over a socket and
 * returns the raw reply, and onPostExecute decides the next step. An empty reply starts a new
 * attempt through NetworkConnection, and a success saves the user and session id and then runs
 * InsertUserInfos. Credential errors send the user to the login screen, and a Facebook-account
 * error opens a Facebook prompt. Every non-empty reply resets the static error counter in
 * NetworkConnection.
 */
package com.tellavo.socket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.facebook.widget.LoginButton;
import com.tellavo.act.LoginActivity;
import com.tellavo.act.R;
import com.tellavo.act.StartActivity;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SessionInfo;
import com.tellavo.api.SocketConnector;
import com.tellavo.database.InsertUserInfos;
import com.tellavo.match.User;
import com.tellavo.match.Util;
import com.tellavo.socket.commands.LoginCommand;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.EnumSet;

public class LoginTask extends AsyncTask<String, Void, String> {

    private Context context;
    /**
     * Not run here; it is only handed on to each retry instance.
     */
    private AsyncTask<String, Void, String> task;
    private User user;
    private ClientRequest message;
    private LoginCommand loginCommand;

    public LoginTask(User user, Context context, AsyncTask<String, Void, String> task) {
        this.user = user;
        this.context = context;
        this.task = task;
    }

    @Override protected void onPreExecute() {
        // A null command means no login request can be built from this user, so the login screen
        // is opened and the task is cancelled, which makes AsyncTask call onCancelled instead of
        // onPostExecute.
        loginCommand = Util.generateCommand(user);
        if (loginCommand == null) {
            EasyTracker.getTracker().sendException("LoginTask -> Login = LoginCommand is null, User= " + user.toJson(), false);
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK is needed because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            this.cancel(true);
        } else {
            message = new ClientRequest(Util.getVersionCode(context), null);
            message.setCommand(Command.LOGIN);
            message.setParams(loginCommand.toJson());
        }
    }

    @Override protected String doInBackground(String... params) {

        String response = null;
        try {
            // Any exception is printed, and null is returned as the reply.
            response = SocketConnector.connect(message.toJson(), "game-server.example", 5360);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override protected void onPostExecute(String result) {
        // When this helper reports the server as unavailable, nothing else is done here.
        if (!Util.checkIsServerUnAvailableMessage(result, context, this, message.getCommand())) {
            if (Util.isEmptyStr(result)) {
                // An AsyncTask runs only once, so the retry uses a fresh LoginTask; executeTask
                // may show the no-network dialog instead of running it.
                NetworkConnection.executeTask(new LoginTask(user, context, task), context);
            } else {
                // A non-empty reply counts as a working connection, so the shared failure counter
                // starts over.
                NetworkConnection.connectionErrorCount = 0;
                ServerResponse serverResponse = ServerResponse.fromJson(result);
                ResponseMessage responseMessage = serverResponse.getMessage();
                if (serverResponse.isSuccess()) {
                    SessionInfo sessionInfo = SessionInfo.fromJson(serverResponse.getData());
                    String fmPLayerId = sessionInfo.getFmPlayerId();
                    String sessionId = sessionInfo.getSessionId();
                    // The session is saved before InsertUserInfos is started with the new player
                    // id.
                    setUserInfo(context, user, fmPLayerId, sessionId);
                    InsertUserInfos insertUserInfos = new InsertUserInfos(context, fmPLayerId, true);
                    NetworkConnection.executeTask(insertUserInfos, context);
                } else {
                    // Only these two messages and FB_USER get a reaction; any other failure
                    // message leaves the screen as it is.
                    if (EnumSet.of(ResponseMessage.WRONG_USERNAME_OR_PASSWORD, ResponseMessage.FMPLAYER_NOT_FOUND).contains(responseMessage)) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        Toast.makeText(context, context.getString(R.string.Username_or_Password_is_incorrect), Toast.LENGTH_LONG).show();
                    }
                    if (responseMessage == ResponseMessage.FB_USER) {
                        EasyTracker.getTracker().sendException("LoginTask -> Login = FB_USER, User= " + user.toJson(), false);
                        openFbDialogBox();
                    }
                }
            }
        }
    }

    private void openFbDialogBox() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.facebook_login_dialog);
        dialog.setCancelable(true);
        dialog.closeOptionsMenu();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        LoginButton authButton = (LoginButton) dialog.findViewById(R.id.btn_authButton_dialog);
        // Clearing USER and restarting StartActivity drops the stored account; the cast requires
        // the context to be an Activity.
        authButton.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                dialog.dismiss();
                SharedPreferences sharedPreferences = context.getSharedPreferences("TellaVo", 0);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("USER", null);
                editor.commit();
                Intent intent = new Intent(context, StartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
    }

    /**
     * fmPlayerId is not saved here, and any exception while writing is discarded so onPostExecute
     * carries on.
     */
    protected void setUserInfo(Context context, User user, String fmPlayerId, String sessionId) {
        try {
            writeToSharedPreferences(context, user, sessionId);
        } catch (Exception e) {
        }
    }

    /**
     * Writes to the same preferences file and USER key that the sign-out paths clear; commit
     * writes synchronously.
     */
    private void writeToSharedPreferences(Context context, User user, String sessionId) {
        SharedPreferences settings = context.getSharedPreferences("TellaVo", 0);
        SharedPreferences.Editor editor = settings.edit();
        String userString = user.toJson();
        editor.putString("USER", userString);
        editor.putString("SessionId", sessionId);
        editor.commit();

    }

}
