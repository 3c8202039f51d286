/*
 * Signs a user in with a username or email and a password, and saves the session on success. The
 * login button checks that both fields are filled, builds a User with either its email or its
 * username set, depending on whether the text matches the email pattern, and runs LoginOperation.
 * That task turns the User into a LoginCommand and sends a LOGIN request carrying the device's
 * ANDROID_ID over a socket. On success it stores the user and session id in the "TellaVo" shared
 * preferences, then starts InsertUserInfos with the returned player id. Wrong credentials or
 * FMPLAYER_NOT_FOUND show an error dialog, an FB_USER reply opens a dialog holding a Facebook
 * LoginButton, and onActivityResult forwards results to the active Facebook session.
 */
package com.tellavo.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.widget.LoginButton;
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
import com.tellavo.socket.commands.LoginCommand;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.EnumSet;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class LoginActivity extends Activity
{

	private EditText userName;
	private EditText password;
	/**
	 * Both ids are filled from the server's SessionInfo on a successful login; fmPLayerId is also
	 * handed to InsertUserInfos.
	 */
	private String fmPLayerId;
	private String sessionId;
	/**
	 * Replaced on each valid login press, and the same object is passed to LoginOperation and
	 * later written to preferences.
	 */
	private User user;
	public static int userCoin=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Util.setBackgroundImageToActivity(this, R.id.linear_loginActivity);
		userName =(EditText) findViewById(R.id.edt_email);
		password =(EditText) findViewById(R.id.edt_password);
		Button forgetPassword = (Button) findViewById(R.id.btn_forget_password);
		forgetPassword.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				LoginActivity.	trackEvent("LoginActivitiy", "button_press", "forget_password_button_pressed",1);
				startActivity(new Intent(LoginActivity.this,ForgetPasswordActivity.class));				
			}
		});
		Button loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				LoginActivity.trackEvent("LoginActivity", "button_press", "login_button_pressed",1);
				// The checks run in order, so when both fields are empty only the email-empty
				// message is shown.
				if(Util.isEmptyStr(userName.getText().toString()))
				{
					openDialogBox(getResources().getString(R.string.email_empty));
				}
				else if(Util.isEmptyStr(password.getText().toString()))
				{
					openDialogBox(getResources().getString(R.string.password_empty));					
				}
				else
				{
					// Text matching the email pattern goes into the email field and anything else
					// into the username field, so only one of them is set; the password is copied
					// in both cases.
					if(isEmailValid(userName.getText().toString()))
					{
						user = new User();
						user.setEmail(userName.getText().toString());
						user.setPassword(password.getText().toString());
					}
					else
					{
						user = new User();
						user.setUsername(userName.getText().toString());
						user.setPassword(password.getText().toString());
					}
					
					NetworkConnection.executeTask(new LoginOperation(user, LoginActivity.this),LoginActivity.this);
				}
			}
		});

	}

/////////////////////////////// set new user datas ////////////////////////
	protected void setUserInfo(User u, Context context, String fmPlayerId, String sessionId)
	{
		try
		{
			// Called after a successful login: it gives the user the server's player id and marks
			// it as registered before saving.
			u.setId(fmPlayerId);
			u.setPlayWithoutRegister(false);
			writeToSharedPreferences(context, u, sessionId);
		}
		catch (Throwable t)
		{
			// Any Throwable, including a failure to serialize the user, is reported to analytics
			// and swallowed, so the caller still goes on to start InsertUserInfos even if nothing
			// was saved.
			EasyTracker.getTracker().sendException(
					"LoginActivity -> writeToSharedPreferences : " + ExceptionUtils.getStackTrace(t), false);
		}
	}
//////////////////////////// save datas to pref : user and sessionId //////////////////
	private void writeToSharedPreferences(Context context, User u, String sessionId)
	{
		// Mode 0 is Context.MODE_PRIVATE; the user is stored as JSON under "USER" and the session
		// id under "SessionId", so any reader must use this file name and these keys.
		SharedPreferences settings = context.getSharedPreferences("TellaVo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("USER", u.toJson());
		editor.putString("SessionId", sessionId);
		// commit() writes to disk synchronously before returning.
		editor.commit();

	}

	
/////////////////////////////// open a dialog box for error reasons //////////////////////////////
	private void openDialogBox(String result)
	{
		// Reuses the profile_dialog layout, putting the Login title in its title view and the
		// given message in its result view.
		Dialog d = new Dialog(LoginActivity.this);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the layout draw its own background without the
		// default dialog frame.
		d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		d.setContentView(R.layout.profile_dialog);
		d.setCancelable(true);
		d.closeOptionsMenu();
		d.setCanceledOnTouchOutside(true);
		TextView title = (TextView)d.findViewById(R.id.txt_title_offer);
		title.setText(getResources().getString(R.string.Login));
		TextView confirm = (TextView)d.findViewById(R.id.txt_offer_result);
		confirm.setText(result);
		d.show();
	}
	
/////////////////////////////// email validation ///////////////////////////////////////////////		
	boolean isEmailValid(CharSequence email)
	{
		// Null is rejected before matching, and matches() needs the whole text to fit the pattern,
		// so an address with a trailing space is treated as a username.
		return (email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches());
	}
	
	///////////// Google Analytics ////////////////
	public static void trackEvent(String category, String action, String label, long value)
	{
		EasyTracker.getTracker().trackEvent(category, action, label, value);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data) {
	      super.onActivityResult(requestCode, resultCode, data);
	      // Forwards every activity result to the active Facebook session so a Facebook login
	      // started from this screen can complete.
	      Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	  }
	
	///////////// Google Analytics End ///////////////
	
	
	//////////////// login operations /////////////////
	public class LoginOperation extends AsyncTask<String, Void, String>  
	{
		/**
		 * Created only when a login command was built, so it stays null on the cancelled path.
		 */
		private CustomProgressDialog pd;
		private ClientRequest message;
		private User user;
		private Context context;
		public LoginOperation(User user, Context context)
		{
			super();
			this.user = user;
			this.context = context;			
		}

		@Override
		protected void onPreExecute()
		{
			// A null command means the User could not be turned into a login request; the activity
			// then restarts with its own intent and the task is cancelled.
			LoginCommand loginCommand = Util.generateCommand(user);
			if (loginCommand == null)
			{
				EasyTracker.getTracker().sendException("LoginActivity -> Login = LoginCommand is null", false);
				Intent intent = getIntent();
				LoginActivity.this.finish();
				LoginActivity.this.startActivity(intent);
				// After cancel, AsyncTask calls onCancelled instead of onPostExecute, so the null
				// pd and message are never touched there.
				this.cancel(true);
			}
			else
			{
				// The device's ANDROID_ID is sent as the request's extra parameter.
				String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				// No session exists before login, so null is passed where LeagueTask passes the
				// stored session id.
				message = new ClientRequest(Util.getVersionCode(LoginActivity.this), null);
				message.setExtParam(android_id);
				message.setCommand(Command.LOGIN);
				message.setParams(loginCommand.toJson());
				pd = new CustomProgressDialog(LoginActivity.this, Variables.getHintFromList(LoginActivity.this));
				pd.show();
			}
		}

		@Override
		protected String doInBackground(String... params)
		{
			String responseStr = null;
			try
			{
				responseStr = SocketConnector.connect(message.toJson(), "fms1.league-server.example", 5360);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return responseStr;
		}

		@SuppressWarnings("unused")
		@Override
		protected void onPostExecute(String result)
		{
			pd.dismiss();
			if (Util.checkIsServerUnAvailableMessage(result, LoginActivity.this, this, message.getCommand()))
			{
				return;
			}
			if (Util.isEmptyStr(result))
			{
				EasyTracker.getTracker().sendException("LoginActivity -> Login: Result is null", false);
				// An empty result is reported, and the login is retried with the same user and
				// context.
				NetworkConnection.executeTask(new LoginOperation(user, context),context);
				return;
			}

			// Reset only once a non-empty reply has arrived, so the retry path above leaves the
			// counter unchanged.
			NetworkConnection.connectionErrorCount = 0;

			ServerResponse response = null;
			// A reply that cannot be parsed is handled like a network failure: the no-connection
			// dialog is shown and the raw result is sent to analytics.
			try
			{
				response = ServerResponse.fromJson(result);
			}
			catch (Throwable t)
			{
				NetworkConnection.showNoNetworkConnectionDialog(this, context);
				EasyTracker.getTracker().sendException(
						"LoginActivity -> Login result = " + result + ", " + ExceptionUtils.getStackTrace(t), false);
				return;
			}
			ResponseMessage resMsg = response.getMessage();
			if (response.isSuccess())
			{
				SessionInfo sessionInfo = SessionInfo.fromJson(response.getData());
				fmPLayerId = sessionInfo.getFmPlayerId();
				sessionId = sessionInfo.getSessionId();
				// The user and ids are written to preferences before InsertUserInfos is started
				// with the player id and false.
				setUserInfo(user, context, fmPLayerId, sessionId);
				InsertUserInfos iui = new InsertUserInfos(LoginActivity.this, fmPLayerId, false);
				NetworkConnection.executeTask(iui, LoginActivity.this);
				
			}
			else if (EnumSet.of(ResponseMessage.WRONG_USERNAME_OR_PASSWORD, ResponseMessage.FMPLAYER_NOT_FOUND).contains(
					resMsg))
			{
				// Wrong credentials and a missing player get the same message, so the screen does
				// not reveal which of the two occurred.
				openDialogBox(context.getResources().getString(R.string.Username_or_Password_is_incorrect));
			}
			else if (resMsg == ResponseMessage.FB_USER)
			{
				EasyTracker.getTracker().sendException("LoginActivity -> Login = FB_USER", false);
				openFacebookDialog();
			}
			else
			{
				// Any other failure is only reported to analytics; the user sees no message and
				// stays on this screen.
				EasyTracker.getTracker().sendException(
						"LoginActivity -> Login: ServerResponse false " + response.getMessage().name(), false);
			}
		}
		
		private void openFacebookDialog()
		{
			// Final so the click listener below can dismiss it.
			final Dialog d = new Dialog(LoginActivity.this);
			d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			d.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			d.setContentView(R.layout.facebook_login_dialog);
			d.setCancelable(true);
			d.closeOptionsMenu();
			d.setCanceledOnTouchOutside(true);
			d.show();
			LoginButton authButton = (LoginButton) d.findViewById(R.id.btn_authButton_dialog);
			authButton.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v) 
				{
					d.dismiss();
					// Clicking the button closes the dialog and opens StartActivity;
					// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
					// StartActivity, and this activity is finished.
					Intent intent = new Intent(LoginActivity.this,StartActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					startActivity(intent);
					finish();
				}
			});
		
		}
	}

}
