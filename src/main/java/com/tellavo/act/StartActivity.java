/*
 * Decides on launch whether to log a stored user in or to show the entry choices. onCreate first
 * refreshes the static GCM id, then either hands the user to LoginTask or wires the five buttons
 * to onClick. The Facebook path runs facebookLogin, the session callback, a Graph "me" request and
 * then the FacebookLogin task. That task's reply either stores the session and runs
 * InsertUserInfos or opens the Facebook sign-up. onActivityResult must pass results back to the
 * Facebook session for this path to complete.
 */
package com.tellavo.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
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
import com.tellavo.socket.LoginTask;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commands.LoginCommand;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.EnumSet;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * The launcher, and the screen that sign-out and restarts return to. With a stored user it logs
 * in silently through LoginTask, which leads through InsertUserInfos to NewMainActivity. Without
 * one it offers the ways in: register, log in, play without registering, Facebook, or look around
 * as a guest.
 */
public class StartActivity extends Activity implements View.OnClickListener {

	/**
	 * The GCM registration id; GCMIntentService sets it when the registration arrives.
	 */
	public static String deviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		try {
			// A failure here is only reported; the screen carries on and deviceId keeps whatever
			// value it had, possibly null.
			deviceId = Util.getGcmID(this);
		} catch (Throwable t) {
			EasyTracker.getTracker().sendException("StartActivity -> getGcmID : " + ExceptionUtils.getStackTrace(t), false);
		}

		SharedPreferences preferences = getSharedPreferences("TellaVo", Context.MODE_PRIVATE);
		// The same "TellaVo" key "USER" that the login tasks write and sign-out clears, so after
		// sign-out the choices are shown.
		User user = User.fromJson(preferences.getString("USER", null));

		if (user != null) {
			// The choices stay hidden while the stored user is logged in.
			findViewById(R.id.ll_choices_start).setVisibility(View.GONE);
			NetworkConnection.executeTask(new LoginTask(user, this, null), this);
		} else {
			// Listeners are set only when no user is stored; in the silent-login branch the hidden
			// buttons get none.
			findViewById(R.id.btn_register_start).setOnClickListener(this);
			findViewById(R.id.btn_login_start).setOnClickListener(this);
			findViewById(R.id.btn_without_register_start).setOnClickListener(this);
			findViewById(R.id.btn_facebook_start).setOnClickListener(this);
			findViewById(R.id.btn_guest_start).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Each case logs the press to analytics before acting; every case but Facebook just opens
		// another screen.
		switch (v.getId()) {
		case R.id.btn_register_start:
			trackEvent("StartActivity", "button_press", "register_button_pressed", 1L);
			startActivity(new Intent(this, RegisterActivity.class));
			break;

		case R.id.btn_login_start:
			trackEvent("StartActivity", "button_press", "login_button_pressed", 1L);
			startActivity(new Intent(this, LoginActivity.class));
			break;

		case R.id.btn_without_register_start:
			trackEvent("StartActivity", "button_press", "without_register_button_pressed", 1L);
			startActivity(new Intent(this, WithoutRegisterActivity.class));
			break;

		case R.id.btn_facebook_start:
			trackEvent("StartActivity", "button_press", "facebook_button_pressed", 1L);
			facebookLogin();
			break;

		case R.id.btn_guest_start:
			trackEvent("StartActivity", "button_press", "guest_button_pressed", 1L);
			startActivity(new Intent(this, UnregisteredUserActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * Uses the open Facebook session, or opens one; if no session opens, nothing happens.
	 */
	private void facebookLogin() {
		// Reuses an already open session to skip the login dialog; otherwise openActiveSession
		// with allowLoginUI true may show it and reports back through statusCallback.
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			requestFacebookUser(session);
		} else {
			Session.openActiveSession(this, true, statusCallback);
		}
	}

	/**
	 * A field initialiser, so it exists before onCreate runs and before facebookLogin passes it.
	 */
	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Called on each session state change; only an opened session continues, so closed or
			// failed states and the exception are ignored.
			if (session.isOpened())
				requestFacebookUser(session);
		}
	};

	/**
	 * Reads the Facebook user's id, e-mail and user name, then logs in with the Facebook id.
	 */
	private void requestFacebookUser(Session session) {
		Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(GraphUser graphUser, Response response) {
				// No user or no id leaves nothing to log in with, so the press silently does
				// nothing.
				if (graphUser == null || Util.isEmptyStr(graphUser.getId()))
					return;
				// The e-mail may be absent, in which case null is stored.
				Object email = graphUser.getProperty("email");
				User user = new User();
				user.setFacebookId(graphUser.getId());
				user.setEmail(email == null ? null : email.toString());
				user.setUsername(graphUser.getUsername());
				NetworkConnection.executeTask(new FacebookLogin(user, StartActivity.this), StartActivity.this);
			}
		}).executeAsync();
	}

	/**
	 * A Facebook user that has no account yet signs up in FacebookLoginActivity.
	 */
	private static void openFacebookRegister(Context context, User user) {
		Intent intent = new Intent(context, FacebookLoginActivity.class);
		// Extras under these keys carry the Facebook id, e-mail and user name to the sign-up
		// screen.
		intent.putExtra("facebookID", user.getFacebookId());
		intent.putExtra("email", user.getEmail());
		intent.putExtra("username", user.getUsername());
		context.startActivity(intent);
	}

	/**
	 * LOGIN with the Facebook id (type 3). On success the user and session are stored as after any
	 * login and InsertUserInfos opens the main screen; when the server knows no such player the
	 * Facebook sign-up opens.
	 */
	private static class FacebookLogin extends AsyncTask<String, Void, String> {

		private Context context;
		private User user;
		private ClientRequest message;
		private CustomProgressDialog pd;

		public FacebookLogin(User user, Context context) {
			this.user = user;
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// Util.generateCommand builds the LOGIN parameters from the user; no session id is
			// sent because the player is not logged in yet.
			LoginCommand loginCommand = Util.generateCommand(user);
			message = new ClientRequest(Util.getVersionCode(context), null);
			message.setCommand(Command.LOGIN);
			message.setParams(loginCommand.toJson());

			pd = new CustomProgressDialog(context, Variables.getHintFromList(context));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = SocketConnector.connect(message.toJson(), "game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();

			// Checked before the empty test, so Util handles an unavailable-server reply and it is
			// not retried here.
			if (Util.checkIsServerUnAvailableMessage(result, context, this, message.getCommand())) {
				return;
			}
			if (Util.isEmptyStr(result)) {
				// An empty or failed reply starts a fresh task with the same user, since an
				// AsyncTask instance cannot run twice.
				NetworkConnection.executeTask(new FacebookLogin(user, context), context);
				return;
			}
			NetworkConnection.connectionErrorCount = 0;

			ServerResponse serverResponse = null;
			try {
				serverResponse = ServerResponse.fromJson(result);
			} catch (Throwable t) {
				NetworkConnection.showNoNetworkConnectionDialog(this, context);
				EasyTracker.getTracker().sendException("StartActivity -> FacebookLogin result = " + result + ", " + ExceptionUtils.getStackTrace(t), false);
				return;
			}

			if (serverResponse.isSuccess()) {
				// The server's session data supplies the player id, which is set on the user
				// before storing, and the session id that later requests read back.
				SessionInfo sessionInfo = SessionInfo.fromJson(serverResponse.getData());
				user.setId(sessionInfo.getFmPlayerId());
				SharedPreferences.Editor editor = context.getSharedPreferences("TellaVo", Context.MODE_PRIVATE).edit();
				editor.putString("USER", user.toJson());
				editor.putString("SessionId", sessionInfo.getSessionId());
				// commit writes synchronously, so both values are saved before InsertUserInfos
				// starts.
				editor.commit();
				NetworkConnection.executeTask(new InsertUserInfos(context, sessionInfo.getFmPlayerId(), false), context);
			} else if (EnumSet.of(ResponseMessage.FACEBOOK_ID_NOT_FOUND, ResponseMessage.FMPLAYER_NOT_FOUND,
					ResponseMessage.WRONG_USERNAME_OR_PASSWORD).contains(serverResponse.getMessage())) {
				// Any of these three messages is taken as an unknown Facebook player, who is sent
				// to sign up instead of seeing an error.
				openFacebookRegister(context, user);
			} else {
				EasyTracker.getTracker().sendException("StartActivity -> FacebookLogin: ServerResponse false " + serverResponse.getMessage(), false);
				// Other refusals are reported and shown as a toast; the user stays on this screen
				// and may press again.
				Toast.makeText(context, context.getString(R.string.server_error) + " " + context.getString(R.string.retry), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Facebook login dialog returns through here; forwarding to the active session lets it
		// finish opening and call statusCallback.
		if (Session.getActiveSession() != null)
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	public static void trackEvent(String category, String action, String label, long value) {
		EasyTracker.getTracker().trackEvent(category, action, label, value);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop so analytics counts this screen's visible time.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
