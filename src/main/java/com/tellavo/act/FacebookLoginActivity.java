/*
 * Collects a team name, username and nation for a user who arrives with a Facebook id and email in
 * the launching intent, checks the lengths locally, and then sends a FACEBOOK_REGISTER request to
 * the game server on a background task. The button handler starts FacebookRegisterOperation. Its
 * onPreExecute reads the fields and builds a User, doInBackground makes the socket call, and
 * onPostExecute either retries on an empty reply, shows a dialog for a known server rejection, or
 * stores the returned session and user in shared preferences and starts InsertUserInfos. Local
 * validation errors and known server rejections are both shown through openDialogBox.
 */
package com.tellavo.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.api.ClientRequest;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SessionInfo;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.InsertUserInfos;
import com.tellavo.feeds.base.ActivityTracker;
import com.tellavo.feeds.customevents.BoardEventActivity;
import com.tellavo.match.Nation;
import com.tellavo.match.User;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class FacebookLoginActivity extends Activity {
	
	private Button btnContinuous;
	private EditText edtTeamName;
	private EditText edtUserName;
	private Spinner spnNation;	
	private String facebookId;
	private String email;
	private String teamName;
	private String username;
	/**
	 * Holds the display name of every Nation in enum order, so the spinner's selected text can be
	 * turned back into a nation with Nation.getNationByName.
	 */
	private List<String> list;
	/**
	 * Both this and sessionId stay null until a successful registration reply, when they are taken
	 * from the SessionInfo in the response data.
	 */
	private String fmPLayerId;
	private String sessionId;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_facebook_login);
		Util.setBackgroundImageToActivity(this, R.id.linear_facebookLoginActivity);
		Util.initAds(this, R.id.ll_adMob_facebookLoginActivity);
		
		Bundle extras = getIntent().getExtras();
		
		// The launching intent must supply these three string extras, because getExtras returns
		// null when there are none; username also seeds both text fields below.
		facebookId = extras.getString("facebookID");
		email = extras.getString("email");
		username = extras.getString("username");
						
		spnNation = (Spinner) findViewById(R.id.spn_nations_facebook);
		list = new ArrayList<String>();
		// Ends as the index of the last nation whose data equals the device language code, and
		// stays 0 when none match, so the first nation is then preselected.
		int j = 0;
		
		// Preselect the nation matching the device language
		String languageToLoad = Locale.getDefault().getLanguage();
		
		// Example: if the third nation's getData equals the language code, j becomes 2, and the
		// spinner shows position 2 once the list is complete.
		for(int i = 0; i < Nation.values().length; i++) {			
			Nation nation = Nation.values()[i];
			list.add(nation.toString());

			if ( nation.getData().equals(languageToLoad) ) {
				j = i;
			}	
		
			ArrayAdapter<String> adp = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);		
			adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnNation.setAdapter(adp);
			spnNation.setSelection(j);
		}
		
		btnContinuous = (Button) findViewById(R.id.btn_facebook_cont);
		edtTeamName = (EditText) findViewById(R.id.edt_facebook_teamname);
		edtUserName = (EditText) findViewById(R.id.edt_facebook_username);
		
		// Both fields start with the name from the intent, so the user can accept it for the team
		// and the account as is.
		edtTeamName.setText(username);
		edtUserName.setText(username);
		
		btnContinuous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				trackEvent("FacebookLoginActivity", "button_press", "continuous_button_pressed", 1);
				// Checks run in order: team name empty, username empty, team name 4 to 20
				// characters inclusive, then username 5 to 20 inclusive, and only when all pass is
				// registration started. Example: a 3-character team name with a valid username
				// gets the team name message.
				if(Util.isEmptyStr(edtTeamName.getText().toString())){
					openDialogBox(getResources().getString(R.string.team_name_empty));
				} else 
				if(Util.isEmptyStr(edtUserName.getText().toString())){
					openDialogBox(getResources().getString(R.string.username_empty));
				} else 
				if(edtTeamName.getText().toString().length() >= 4 && 
						edtTeamName.getText().toString().length() <= 20){
					if (edtUserName.getText().toString().length() >= 5 && 
							edtUserName.getText().toString().length() <= 20) {
						// Only the id and email are given to the task; the text fields and spinner
						// are read later, in onPreExecute.
						NetworkConnection.executeTask(new FacebookRegisterOperation(facebookId, email), FacebookLoginActivity.this);
					} else {
						openDialogBox(getResources().getString(R.string.Username) + ": " + 
								getResources().getString(R.string.At_least_characters) + " " + 
								getResources().getString(R.string.no_more_than_20_chars));
					}
				} else {
					// The ":number" placeholder is filled with "4", the same minimum the team name
					// check uses.
					String cString = getString(R.string.at_least_number_char).replace(":number", "4");
					openDialogBox(getResources().getString(R.string.Team_Name) + ": " + cString + " " + 
							getResources().getString(R.string.no_more_than_20_chars));
				}

			}
		});
		
	}
	
	/**
	 * Owns its own copies of the Facebook id and email and the User it builds, so a retry simply
	 * creates a new task from the same id and email and rebuilds everything.
	 */
	private class FacebookRegisterOperation extends AsyncTask<String, Void, String>{
		
        private String facebookId;
		private String email;
		private User user;
		private ClientRequest message;
		private String username;
		private CustomProgressDialog pd;

		public FacebookRegisterOperation(String facebookId, String email) {
			this.facebookId = facebookId;
			this.email = email;
		}
		
		@Override
		protected void onPreExecute() {
			// teamName is the activity's field, while username here assigns the task's own field,
			// which hides the activity field of the same name.
			teamName = edtTeamName.getText().toString();
			username = edtUserName.getText().toString();
			user = new User();
			user.setEmail(email);
			// The spinner text is the Nation's toString taken from the list, which is why lookup
			// by name recovers the enum value.
			user.setNation(Nation.getNationByName(spnNation.getSelectedItem().toString()));
			user.setUsername(username);
			user.setFacebookId(facebookId);
			user.setTeamName(teamName);
			user.setPlayWithoutRegister(false);
			
			// The request carries the app version code and no session id, since no session exists
			// until registration succeeds.
			message = new ClientRequest(Util.getVersionCode(FacebookLoginActivity.this), null);
			message.setCommand(Command.FACEBOOK_REGISTER);
			message.setParams(user.toJson());
			
			// The progress dialog shows a hint and stays up until onPostExecute dismisses it.
			pd = new CustomProgressDialog(FacebookLoginActivity.this, Variables.getHintFromList(FacebookLoginActivity.this));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Any exception from the socket call leaves result null, which onPostExecute
				// handles the same way as an empty reply.
				result = SocketConnector.connect(message.toJson(), "game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before any branch, so it closes whatever the outcome is.
			pd.dismiss();
			// If the server is unavailable or no network
			if (!Util.checkIsServerUnAvailableMessage(result, FacebookLoginActivity.this, this, message.getCommand())) {
				if(Util.isEmptyStr(result)){
					EasyTracker.getTracker().sendException("FacebookLoginActivity -> Login: Result is null", false);
					// An empty or null reply starts a fresh task with the same id and email; that
					// task reads the fields again and shows its own progress dialog.
					NetworkConnection.executeTask(new FacebookRegisterOperation(facebookId, email), FacebookLoginActivity.this);
				} else {
					ServerResponse serverResponse = null;
					// Any non-empty reply resets the shared connection error counter before it is
					// parsed.
					NetworkConnection.connectionErrorCount = 0;
					try {
						serverResponse = ServerResponse.fromJson(result);
					} catch (Throwable t) {
						EasyTracker.getTracker().sendException("FacebookLoginActivity -> Login result = " + result +  ", " + ExceptionUtils.getStackTrace(t), false);
						Toast.makeText(FacebookLoginActivity.this, 
								(getString(R.string.operation_unsuccesful) + " " + getString(R.string.retry)), Toast.LENGTH_LONG).show();
						Intent intent = getIntent();
						finish();
						startActivity(intent);
						return;
					}
					// Four rejection messages map to dialogs, and the two "already exists" cases
					// share one template whose ":fieldname" is replaced by the localized field
					// label. Any other message is only reported to analytics and shows no dialog.
					if (!serverResponse.isSuccess()) {
						ResponseMessage msg = serverResponse.getMessage();
						if (msg == ResponseMessage.TEAM_NAME_EMPTY) {
							openDialogBox(getResources().getString(R.string.team_name_empty));
						} else if (msg == ResponseMessage.USER_NAME_ALREADY_EXISTS) {
							String cString = getResources().getString(R.string.Username);
							String dString = getResources().getString(R.string.username_already_exist).replace(":fieldname", cString);
							openDialogBox(dString);							
						} else if (msg == ResponseMessage.USER_MAIL_ALREADY_EXISTS){
							openDialogBox(getResources().getString(R.string.usermail_already_exist));
						} else if (msg == ResponseMessage.TEAM_NAME_ALREADY_EXISTS) {
							String cString = getResources().getString(R.string.Team_Name);
							String dString = getResources().getString(R.string.username_already_exist).replace(":fieldname", cString);
							openDialogBox(dString);								
						} else {
							EasyTracker.getTracker().sendException(
									"FacebookLoginActivity -> Login: ServerResponse false " + serverResponse.getMessage().name(),
									false);
						}
						
					} else {
						// On success a welcome board event is queued and the activity notification
						// flag is set, which FeedsActivity clears when it opens.
						ActivityTracker.instance().addEvent(new BoardEventActivity(BoardEventActivity.BoardMessageType.WELCOME));
						Variables.notifyFlags.setHasActivityNotif(true);
						
						// The player id from the response becomes the User's id, so the JSON
						// stored by setUserInfos includes it.
						SessionInfo sessionInfo = SessionInfo.fromJson(serverResponse.getData());
						fmPLayerId = sessionInfo.getFmPlayerId();
						sessionId = sessionInfo.getSessionId();
						user.setId(fmPLayerId);
						setUserInfos(user, sessionId);
						InsertUserInfos insertUserInfos = new InsertUserInfos(FacebookLoginActivity.this, fmPLayerId, false);
						// The player id is handed to InsertUserInfos, which runs as a separate
						// task; this activity does not finish itself here.
						NetworkConnection.executeTask(insertUserInfos, FacebookLoginActivity.this);
					}
				}
			}
		}								
	}
	
	/**
	 * Any failure while writing is only reported to analytics, so the success path still goes on
	 * to start InsertUserInfos.
	 */
	protected void setUserInfos(User user, String sessionId) {
		try {
			writeToSharedPreferences(user, sessionId);
		} catch (Throwable t) {
			EasyTracker.getTracker().sendException("FacebookLoginActivity -> writeToSharedPreferences : " + ExceptionUtils.getStackTrace(t), false);
		}
	}
	
	private void writeToSharedPreferences(User user, String sessionId) {
		// Uses the "TellaVo" preferences file in mode 0 (private), with key "USER" for the user
		// JSON and "SessionId" for the session. commit writes synchronously on the calling thread,
		// here the UI thread.
		SharedPreferences settings = getSharedPreferences("TellaVo", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("USER", user.toJson());
		editor.putString("SessionId", sessionId);	
		editor.commit();
	}
	
	// Use to send event feedback to Google Analytics
	public static void trackEvent(String categoryString, String actionString, String labelString, long value) {
		EasyTracker.getTracker().trackEvent(categoryString, actionString, labelString, value);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// For Google Analytics
		EasyTracker.getInstance().activityStart(FacebookLoginActivity.this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// For Google Analytics
		EasyTracker.getInstance().activityStop(FacebookLoginActivity.this);
	}
	
	/**
	 * Open message dialog 
	 */
	public void openDialogBox(String result) {
		// Builds a dialog with no title and a transparent window background that can be closed
		// with back or an outside touch. The title is always the Register string and the body is
		// the given text.
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.profile_dialog);

		dialog.setCancelable(true);
		dialog.closeOptionsMenu();
		dialog.setCanceledOnTouchOutside(true);

		TextView title = (TextView) dialog.findViewById(R.id.txt_title_offer);
		TextView confirm = (TextView) dialog.findViewById(R.id.txt_offer_result);

		title.setText((getResources().getString(R.string.Register)));
		confirm.setText(result);
		dialog.show();
	}
	
}
