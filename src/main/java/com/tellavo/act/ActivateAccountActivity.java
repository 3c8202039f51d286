/*
 * Registers a player who has been playing without an account: the form's username, password and
 * email are checked locally, then sent to the game server on a background socket task. On a
 * success reply, the server's player id replaces the id on the User that was built in onPreExecute
 * and shared through a field. The user and session are written to shared preferences only when
 * that id matches the one NewMainActivity already holds. An InsertUserInfos task is started on
 * every success, and failure codes are shown as dialogs. Analytics tracking follows the activity's
 * onStart/onStop lifecycle.
 */
package com.tellavo.act;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.api.ClientRequest;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SessionInfo;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.InsertUserInfos;
import com.tellavo.match.User;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.google.analytics.tracking.android.EasyTracker;

public class ActivateAccountActivity extends MenuActivity {
	private Button btnActivate;
	private EditText edtUsername, edtEmail, edtPassword;
	/**
	 * Built in RegisterUnregisteredUser.onPreExecute and read again in its onPostExecute, so each
	 * run of the task replaces it.
	 */
	private User user;
	/**
	 * Created and shown in onPreExecute and dismissed at the start of onPostExecute.
	 */
	public CustomProgressDialog pd;


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activate_account);
		Util.setBackgroundImageToActivity(this, R.id.linear_activateAccount);

		Util.initAds(this, R.id.ll_adMob_activateAccountActivity);

		edtUsername = (EditText)findViewById(R.id.edt_username_unregistered);
		edtPassword = (EditText)findViewById(R.id.edt_password_unregistered);
		edtEmail = (EditText)findViewById(R.id.edt_emailadress_unregistered);

		btnActivate = (Button)findViewById(R.id.btn_activate_user);

		btnActivate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackEvent("ActivateAccountActivity", "button_press", "activate_button_pressed", 1);
				// The checks run in order and only the first failing one opens a dialog. Username
				// and password must be 5 to 20 characters inclusive, so a 4-character password
				// fails and a 20-character one passes. The email gets no length check.
				if (Util.isEmptyStr(edtUsername.getText().toString())) {
					openDialogBox(getResources().getString(R.string.username_empty));
				} else if (Util.isEmptyStr(edtPassword.getText().toString())) {
					openDialogBox(getResources().getString(R.string.password_empty));
				} else if (Util.isEmptyStr(edtEmail.getText().toString())) {
					openDialogBox(getResources().getString(R.string.email_empty));
				} else if (edtUsername.getText().toString().length() < 5 ||
						edtPassword.getText().toString().length() < 5 ||
						edtUsername.getText().toString().length() > 20 ||
						edtPassword.getText().toString().length() > 20){
					// The message always starts with the Username label, even when the password is
					// the field that is out of range.
					String warning = getResources().getString(R.string.Username) + ": " +
							getResources().getString(R.string.At_least_characters) + " " +
							getResources().getString(R.string.no_more_than_20_chars);
					openDialogBox(warning);
				} else {
					// A new task object is needed on every click because an AsyncTask instance can
					// be executed only once.
					NetworkConnection.executeTask(new RegisterUnregisteredUser(), ActivateAccountActivity.this);
				}
			}
		});
	}

	public static void trackEvent(String category, String action, String label, long value) {
		EasyTracker.getTracker().trackEvent(category, action, label, value);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so that the tracker sees when the activity is
		// visible.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}


	private class RegisterUnregisteredUser extends AsyncTask<String, Void, String>{
		private ClientRequest message;


		@Override
		protected void onPreExecute() {
			// Without a known player id there is nothing to register, so the task returns to the
			// main screen, shows a toast and cancels itself. A cancelled AsyncTask does not get
			// onPostExecute.
			if (NewMainActivity.fmPLayerId != null) {
				user = new User(NewMainActivity.fmPLayerId);
				user.setEmail(edtEmail.getText().toString());
				user.setPassword(edtPassword.getText().toString());
				user.setUsername(edtUsername.getText().toString());
				user.setPlayWithoutRegister(false);

				// The request's second argument is null here.
				message = new ClientRequest(Util.getVersionCode(ActivateAccountActivity.this), null);
				message.setCommand(Command.REGISTER_UNREGISTERED_PLAYER);
				// The parameters are the user's JSON with playWithoutRegister set to false, which
				// marks the account as registered.
				message.setParams(user.toJson());

				pd = new CustomProgressDialog(ActivateAccountActivity.this, Variables.getHintFromList(ActivateAccountActivity.this));
				pd.show();
			} else {
				startActivity(new Intent(ActivateAccountActivity.this, NewMainActivity.class));

				Toast.makeText(ActivateAccountActivity.this, getString(R.string.operation_unsuccesful) + " " + getString(R.string.retry), Toast.LENGTH_LONG).show();
				cancel(true);
			}
		}
		@Override
		protected String doInBackground(String... urls) {
			String response = null;
			try {
				// Any exception is only printed, so a failed connection returns null to
				// onPostExecute.
				response = SocketConnector.connect(message.toJson(), "game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();

			// If the helper reports the server-unavailable case for this command, nothing more is
			// done here.
			if (Util.checkIsServerUnAvailableMessage(result, ActivateAccountActivity.this, this, Command.REGISTER_UNREGISTERED_PLAYER)) return;

			// An empty answer starts the whole task again with a new instance, which rebuilds the
			// User and shows a new progress dialog.
			if (Util.isEmptyStr(result)) {
				// empty answer: send the request again
				NetworkConnection.executeTask(new RegisterUnregisteredUser(), ActivateAccountActivity.this);
			} else {
				// Any non-empty reply resets the shared connection error counter.
				NetworkConnection.connectionErrorCount = 0;
				ServerResponse serverResponse = ServerResponse.fromJson(result);
				if (serverResponse.isSuccess()) {
					trackEvent("ActivateAccountActivity", "onPost", "RegisterUnregisteredUser success", 1);


					SessionInfo sessionInfo = SessionInfo.fromJson(serverResponse.getData());
					String fmPlayerId = sessionInfo.getFmPlayerId();
					String sessionId = sessionInfo.getSessionId();
					user.setId(fmPlayerId);
					// Preferences are written only when the returned id equals the id already
					// held. In either case, InsertUserInfos still runs for the returned id.
					if (fmPlayerId.equals(NewMainActivity.fmPLayerId))
						startNewIntent(user, sessionId);
					InsertUserInfos insertUserInfos = new InsertUserInfos(ActivateAccountActivity.this, fmPlayerId, false);
					NetworkConnection.executeTask(insertUserInfos, ActivateAccountActivity.this);
				} else {
					ResponseMessage responseMessage = serverResponse.getMessage();
					// Maps the server's failure code to a localized dialog. ERROR is only logged
					// and any other code is ignored.
					switch (responseMessage) {
					case ERROR:
						System.out.println("MSG_ERROR");
						break;
					case USERNAME_EMPTY:
						openDialogBox(getResources().getString(R.string.username_empty));
						break;
					case PASSWORD_EMPTY:
						openDialogBox(getResources().getString(R.string.password_empty));
						break;
					case EMAIL_EMPTY:
						openDialogBox(getResources().getString(R.string.email_empty));
						break;
					case USER_MAIL_ALREADY_EXISTS:
						openDialogBox(getResources().getString(R.string.usermail_already_exist));
						break;
					case USER_NAME_ALREADY_EXISTS:
						// The label and the message are joined with no separator.
						String warning = getResources().getString(R.string.Username) + getResources().getString(R.string.username_already_exist);
						openDialogBox(warning);
						break;
					default:
						break;
					}
				}
			}
		}
	}



	/**
	 * Shows a cancellable dialog with no title bar and a transparent background, using the
	 * profile_dialog layout. The heading is always the Register string and the body is the given
	 * text.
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
		TextView confirm = (TextView) dialog.findViewById(R.id.txt_offer_result);
		title.setText(this.getResources().getString(R.string.Register));
		confirm.setText(result);

		dialog.show();
	}

	/**
	 * Any exception while saving is swallowed and reported only as an analytics event, so the user
	 * sees nothing.
	 */
	protected void startNewIntent(User u, String sessionId) {
		try {
				writeToSharedPreferences(u, sessionId);

		} catch (Exception e) {
			trackEvent("ActivateAccountActivity", "setUserInfo", "try_catch" , 1);
		}
	}

	private void writeToSharedPreferences(User u, String sessionId) {
		// Mode 0 is MODE_PRIVATE. commit writes synchronously, and its boolean result is not
		// checked.
		SharedPreferences settings = getSharedPreferences("TellaVo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("USER", u.toJson());
		editor.putString("SessionId", sessionId);
		editor.commit();
	}

}
