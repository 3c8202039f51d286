/*
 * Collects registration details on a form, checks them locally and sends them to a game server in
 * a background task. onCreate fills the nation spinner, preselects the entry that matches the
 * device language, and wires the register button. The button runs a chain of checks, stops at the
 * first failure with a dialog from openDialogBox, and otherwise builds a User and hands a
 * RegisterOperation to NetworkConnection.executeTask. The task's onPostExecute handles the reply
 * in one of three ways: it retries on an empty reply, maps a failed response's message to a
 * dialog, event or toast, or stores the returned player and session ids before queuing
 * InsertUserInfos.
 */
package com.tellavo.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Patterns;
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

public class RegisterActivity extends Activity {
	private EditText username;
	private EditText email;
	private EditText password;
	private EditText teamName;	
	private Spinner nations;
	private User user;
	private List<String> list;
	/**
	 * Static, so they are readable without an activity instance; only a successful
	 * RegisterOperation sets them, and they stay null until then.
	 */
	public static String fmPLayerId, sessionId;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		Util.setBackgroundImageToActivity(this, R.id.linear_registerActivity);
		
		
		email = (EditText) findViewById(R.id.editText2);
		username = (EditText) findViewById(R.id.editText1);
		email = (EditText) findViewById(R.id.editText2);
		password = (EditText) findViewById(R.id.editText3);
		teamName = (EditText) findViewById(R.id.editText4);
		
		list = new ArrayList<String>();
		
		//select default nation by checking what is the default device language.
		String locale = Locale.getDefault().getLanguage();
		// Starts at 0, so the first nation is preselected when none matches the device language;
		// if several match, the last index wins because the loop keeps overwriting it.
		int position = 0;
		
		// The list is filled in enum order, so spinner index i shows Nation.values()[i]; this is
		// what lets position go straight to setSelection, e.g. a match at index 3 selects the
		// fourth entry.
		for (int i = 0; i < Nation.values().length; i++) {
			Nation nation = Nation.values()[i];
			list.add(nation.toString());
			
			if(nation.getData().equals(locale)){
				position = i;		
			}
		}			      
		
						
		nations = (Spinner) findViewById(R.id.spn_nations);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		nations.setAdapter(dataAdapter);		
		nations.setSelection(position);
		
		
		Button registerBtn = (Button) findViewById(R.id.button1);
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				trackEvent("RegisterActivity", "button_press", "register_button_pressed", 1L);
				//validate user input:				
				if(Util.isEmptyStr(email.getText().toString())){
					openDialogBox(getResources().getString(R.string.email_empty), RegisterActivity.this);
					return;
				}
				if(Util.isEmptyStr(username.getText().toString())){
					openDialogBox(getResources().getString(R.string.username_empty), RegisterActivity.this);
					return;					
				}
				if(Util.isEmptyStr(password.getText().toString())){
					openDialogBox(getResources().getString(R.string.password_empty), RegisterActivity.this);
					return;					
				}
				if(Util.isEmptyStr(teamName.getText().toString())){
					openDialogBox(getResources().getString(R.string.team_name_empty), RegisterActivity.this);
					return;					
				}
				
				//validate user email
				if(!isEmailValid(email.getText().toString())){
					openDialogBox(getResources().getString(R.string.email_empty), RegisterActivity.this);
					return;
				}
				
				
				
				String charAmountText = null;
				
				//validate length of user username
				if(username.getText().toString().length() < 5 || username.getText().toString().length() > 20){//both concluding no more than 20					
					openDialogBox(getResources().getString(R.string.Username) + ": " + 
							getResources().getString(R.string.At_least_characters) + " " +
							getResources().getString(R.string.no_more_than_20_chars), RegisterActivity.this);
					return;					
				}
				
				//validate length of user password
				if(password.getText().toString().length() < 5 || password.getText().toString().length() > 20){//both concluding no more than 20					
					openDialogBox(getResources().getString(R.string.Password) + ": " + 
							getResources().getString(R.string.At_least_characters) + " " +
							getResources().getString(R.string.no_more_than_20_chars), RegisterActivity.this);
					return;					
				}
								
				//validate length of user team name
				if(teamName.getText().toString().length() < 4  || teamName.getText().toString().length() > 20){//both concluding no more than 20					
					charAmountText = getString(R.string.at_least_number_char);					
					charAmountText = charAmountText.replace(":number", "4");
					
					openDialogBox(getResources().getString(R.string.Team_Name) + ": " + charAmountText + " " +
							getResources().getString(R.string.no_more_than_20_chars), RegisterActivity.this);
					return;					
				}										
				
				//create the user object
				user = new User(username.getText().toString(), email.getText().toString(), password.getText().toString(), teamName.getText().toString());
				// The spinner shows each nation's toString text, so the selected text is mapped
				// back to a Nation by name.
				String ns = nations.getSelectedItem().toString();
				user.setNation(Nation.getNationByName(ns));
				// The socket work runs in the task rather than on the UI thread; the activity is
				// passed as the task's context for its dialogs and preferences.
				NetworkConnection.executeTask(new RegisterOperation(RegisterActivity.this, user), RegisterActivity.this);				

			}
		});
	    
	}
	
	/**
	 * Validate the given email input
	 * @param target the email to check
	 * @return true if the email has a valid format
	 */
	boolean isEmailValid(CharSequence target) {
	    // matches() requires the whole input to fit the address pattern, so text with extra
	    // characters around an address is rejected.
	    return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}
	
	/**
	 * Saves the user info
	 * @param user - The user to save
	 * @param context - The caller's context
	 */
	protected static void setUserInfo(User user, String sessionID, Context context){		
		// Any failure while saving is reported to analytics and swallowed, so the caller carries
		// on even if nothing was stored.
		try{
			writeToSharedPreferences(user, sessionID, context);//save on local shared preferences the user
		}catch(Throwable t){
			EasyTracker.getTracker().sendException("RegisterActivity -> writeToSharedPreferences : " + ExceptionUtils.getStackTrace(t),
					false);
		}
	}	
	
	private static void writeToSharedPreferences(User user, String sessionID, Context context){								
		// Mode 0 is Context.MODE_PRIVATE; the "TellaVo" file and the "USER" and "SessionId"
		// keys must match wherever these values are read back.
		SharedPreferences settings = context.getSharedPreferences("TellaVo", 0);
	    SharedPreferences.Editor editor = settings.edit();
	    
	    // The user is stored as its JSON form, so whatever reads "USER" must parse the same
	    // format.
	    editor.putString("USER", user.toJson());
	    editor.putString("SessionId", sessionID);
	    
	    // commit() writes synchronously and returns only after the preferences are stored; here it
	    // runs on the main thread from onPostExecute.
	    editor.commit();
	}
		
	/**
	 * Builds a cancelable dialog with no window title from the profile_dialog layout, always
	 * headed with the Register string and showing the given text; both the form checks and the
	 * task's result handler use it.
	 */
	public static void openDialogBox(final String result, Context context){
		final Dialog customPopup = new Dialog(context);
		customPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);								
		customPopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
		customPopup.setContentView(R.layout.profile_dialog);	
		customPopup.setCancelable(true);
		customPopup.closeOptionsMenu();
		customPopup.setCanceledOnTouchOutside(true);
		TextView titleTextView = (TextView) customPopup.findViewById(R.id.txt_title_offer);
		TextView offerTextView = (TextView) customPopup.findViewById(R.id.txt_offer_result);	
			
		titleTextView.setText(context.getString(R.string.Register));
		offerTextView.setText(result);
		
		customPopup.show();
	}
	
	/**
	 * The register task includes communication with server to save the new user
	 */
	private static class RegisterOperation extends AsyncTask<String, Void, String>{
		private User user;
		private Context context;
		private ClientRequest request;
		private CustomProgressDialog progressDialog;
		
		/**
		 * Constructor
		 * @param context the caller's context
		 * @param user the user to save
		 */
		public RegisterOperation(Context context, User user) {			
			this.context = context;
			this.user = user;
		}

		/**
		 * Initialize request
		 */
		protected void onPreExecute(){
			// The device's ANDROID_ID is sent as the extended parameter next to the user's JSON.
			String android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
                    
		    request = new ClientRequest(Util.getVersionCode(context), null);
			request.setCommand(Command.REGISTER);
			request.setParams(user.toJson());
			request.setExtParam(android_id);
			// The progress dialog is shown here on the UI thread and dismissed at the start of
			// onPostExecute.
			progressDialog = new CustomProgressDialog(context, Variables.getHintFromList(context));
			progressDialog.show();
		}
		
		
		@Override
		protected String doInBackground(String... arg0) {
			String result =null;
			try {
				// Returns the raw reply text; if the connection throws, result stays null and that
				// null is what onPostExecute receives.
				result = SocketConnector.connect(request.toJson(), "fms1.game-server.example", 5360);
			} catch (Exception e) {				
				e.printStackTrace();
				progressDialog.dismiss();
			}						
			return result;
		}		
		
		/**
		 * Handle result from server after register operation finished:
		 * A. Result is empty - retry the register operation
		 * B. Server response false, show corresponding message respectively
		 * C. Server response true, get the session id, save the user info and insert the user infos.
		 */
		@Override
		protected void onPostExecute(String res) {			
			progressDialog.dismiss();

			// This check gets the reply, this task and the command first; when it reports the
			// server unavailable, no other handling runs.
			boolean isServerUnAvilable = Util.checkIsServerUnAvailableMessage(res, context, this, request.getCommand());
			if (isServerUnAvilable) {
				return;
			}

			if (Util.isEmptyStr(res)) {
				EasyTracker.getTracker().sendException("RegisterAcitivity -> Register: Result is null", false);
				// An empty reply starts a fresh RegisterOperation with the same context and user,
				// because an AsyncTask instance can be executed only once.
				NetworkConnection.executeTask(new RegisterOperation(context, user), context);
			}else{//connection ok
				//reset the connection error count
				NetworkConnection.connectionErrorCount = 0;
				ServerResponse response = null;
				try {
					response = ServerResponse.fromJson(res);
				} catch (Throwable t) {
					// An unparseable reply shows the no-network dialog and reports the raw reply
					// with the stack trace, then stops before the success check.
					NetworkConnection.showNoNetworkConnectionDialog(this, context);
					EasyTracker.getTracker().sendException("RegisterActivity -> Register result = " + res + ", " +
							ExceptionUtils.getStackTrace(t), false);
					return;
				}
				if(!response.isSuccess()){//server result is false
					ResponseMessage message = response.getMessage();
									
					// ERROR is only tracked as an event and shows no dialog. Each empty-field
					// message shows the matching dialog, and messages not listed get a toast and
					// an exception report.
					switch(message){
					case ERROR:
						trackEvent("RegisterActivity", "server_result", "Error:" + message.name(), 1L);
						break;
					case USERNAME_EMPTY:
						openDialogBox(context.getString(R.string.username_empty), context);
						break;
					case PASSWORD_EMPTY:
						openDialogBox(context.getString(R.string.password_empty), context);
						break;
					case EMAIL_EMPTY:
						openDialogBox(context.getString(R.string.email_empty), context);
						break;
					case TEAM_NAME_EMPTY:
						openDialogBox(context.getString(R.string.team_name_empty), context);
						break;
					case USER_NAME_ALREADY_EXISTS:{
						String fieldname = context.getString(R.string.Username);
						// Both "already exists" cases share one template whose ":fieldname" is
						// replaced by the localized label, e.g. the Team_Name string for a taken
						// team name.
						String mName = context.getString(R.string.username_already_exist).replace(":fieldname", fieldname);
						openDialogBox(mName, context);
						break;
					}
					case TEAM_NAME_ALREADY_EXISTS:{
						String fieldname = context.getString(R.string.Team_Name);
						String mName = context.getString(R.string.username_already_exist).replace(":fieldname", fieldname);
						openDialogBox(mName, context);
						break;
					}
					case USER_MAIL_ALREADY_EXISTS:
						openDialogBox(context.getString(R.string.usermail_already_exist), context);
						break;					
					
					default:
						EasyTracker.getTracker().sendException("RegisterActivity -> Register: ServerResponse false " +  response.getMessage().name(), false);						
						Toast.makeText(context, context.getString(R.string.server_error) + " " + context.getString(R.string.retry), Toast.LENGTH_LONG).show();						
						break;
					}

				}
				else{
					//get session id
					SessionInfo sessionInfo = SessionInfo.fromJson(response.getData());
					fmPLayerId = sessionInfo.getFmPlayerId();
					sessionId = sessionInfo.getSessionId();
					user.setId(fmPLayerId);
															
					setUserInfo(user, sessionId, context);
					
					// A welcome board event is queued and the activity notification flag is
					// raised, so the user is told of the new account.
					ActivityTracker.instance().addEvent(new BoardEventActivity(BoardEventActivity.BoardMessageType.WELCOME));
					Variables.notifyFlags.setHasActivityNotif(true);
					
					// The follow-up insert runs as another task keyed by the new player id.
					InsertUserInfos insertTable = new InsertUserInfos(context, fmPLayerId, false);
					NetworkConnection.executeTask(insertTable, context);					
				}											
			}
		}		
	}
	
	/**
	 * Static so the nested task can call it without an activity instance; it forwards the event to
	 * the EasyTracker tracker.
	 */
	public static void trackEvent(String category, String action, String label, long value){
		EasyTracker easyTracker = EasyTracker.getTracker();
		easyTracker.trackEvent(category, action, label, value);
	}
	
	@Override
	protected void onStart() {
	    super.onStart();	    
	    // activityStart here and activityStop in onStop pair analytics tracking with the
	    // activity's visible lifetime.
	    EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
	    super.onStop();	    
	    EasyTracker.getInstance().activityStop(this);  
	}
}
