/*
 * Shows a preference dialog that collects a username, email and password, checks them locally when
 * OK is pressed, and sends a register request to the game server from a background task.
 * onBindDialogView must run first, because onDialogClosed and the task's onPreExecute read the
 * three EditText fields it looks up. On a successful reply, the returned player id is set on the
 * user. If that id matches the current player, the user JSON and session id are saved to shared
 * preferences. An InsertUserInfos task then runs in every success case.
 */
package com.tellavo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tellavo.act.Application;
import com.tellavo.act.CustomProgressDialog;
import com.tellavo.act.NewMainActivity;
import com.tellavo.act.R;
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

public class ActivateAccountSettings extends DialogPreference {
	private EditText username, email, password;
	private Context context;
	
	public ActivateAccountSettings(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.activate_account_settings);
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
		setDialogIcon(null);
		this.context = context;
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);	
		
		username = (EditText) view.findViewById(R.id.edt_username_unregistered_settings);
		email = (EditText) view.findViewById(R.id.edt_emailadress_unregistered_settings);
		password = (EditText) view.findViewById(R.id.edt_password_unregistered_settings);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);	
		
		// Checks run in the order username, password, email, and only the first empty field gets
		// an alert; nothing is sent until all three are filled.
		if(positiveResult){
			if(Util.isEmptyStr(username.getText().toString())){
				Util.alert(context, Application.getContext().getString(R.string.username_empty));				
			}else if(Util.isEmptyStr(password.getText().toString())){
				Util.alert(context, Application.getContext().getString(R.string.password_empty));
			}else if(Util.isEmptyStr(email.getText().toString())){
				Util.alert(context, Application.getContext().getString(R.string.email_empty));
			}else{
				// Username and password must each be 5 to 20 characters long: "abcd" (4) fails,
				// while "abcde" (5) and a 20-character value pass. The email gets no length check.
				if((username.length()>4 && password.length()>4) 
					&& (username.length() <= 20 && password.length()<=20)){
					NetworkConnection.executeTask(new RegisterUnregisteredUser(), context);
				}else{
					Util.alert(context, Application.getContext().getString(R.string.Username)
							+ ": "+ Application.getContext().getString(R.string.At_least_characters) + " " 
							+ Application.getContext().getString(R.string.no_more_than_20_chars));
				}					
			}			
		} 
	}
	
	/**
	 * onPreExecute builds the request on the UI thread from the dialog fields, doInBackground
	 * makes the blocking socket call, and onPostExecute parses the reply text on the UI thread.
	 */
	private class RegisterUnregisteredUser extends AsyncTask<String, Void, String>{
		User user;
		private ClientRequest message;
		CustomProgressDialog pd;

		public RegisterUnregisteredUser(){}

		@Override
		protected void onPreExecute() {
			user = new User(Util.getFmPlayerId());
			user.setEmail(email.getText().toString());
			user.setPassword(password.getText().toString());
			user.setUsername(username.getText().toString());
			user.setPlayWithoutRegister(false);
			// The request carries the app version code, and its params are the user serialized as
			// JSON.
			message = new ClientRequest(Util.getVersionCode(context), null);
			message.setCommand(Command.REGISTER_UNREGISTERED_PLAYER);		
			message.setParams(user.toJson());
			pd = new CustomProgressDialog(context, Variables.getHintFromList(context));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null if the connection throws, so onPostExecute receives null instead of reply
			// text.
			String status = null;
			try {
				status = SocketConnector.connect(message.toJson(), "game.server.example", 5360);
			} catch (Exception e) {				
				e.printStackTrace();					
			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {			
			ServerResponse response;
			// Dismissed before any branch, so the dialog also closes on a retry; the retry task
			// shows its own dialog.
			pd.dismiss();
			// When the unavailable-server check handles the reply, nothing else runs here.
			if(!Util.checkIsServerUnAvailableMessage(result, context, this, Command.REGISTER_UNREGISTERED_PLAYER)){						
				if(Util.isEmptyStr(result)){
					// Leere Antwort: Anfrage erneut senden
					NetworkConnection.executeTask(new RegisterUnregisteredUser(), context);
					return;
				}
				else{
					//1. Umwandeln Json 
					//2. Auf Rückgabewert testen
					
					NetworkConnection.connectionErrorCount = 0;
					response = ServerResponse.fromJson(result);
					if(!response.isSuccess()){
						ResponseMessage i = response.getMessage();
						// ERROR is only logged, and messages not listed here are ignored without
						// feedback.
						switch(i){
						case ERROR: //Fehlermeldung des Servers
							System.out.println("MSG_ERROR");
							break;
						case USERNAME_EMPTY:
							Toast.makeText(context, context.getString(R.string.username_empty), Toast.LENGTH_LONG).show();					
							break;
						case PASSWORD_EMPTY:
							Toast.makeText(context, context.getString(R.string.password_empty), Toast.LENGTH_LONG).show();	
							break;
						case EMAIL_EMPTY:
							Toast.makeText(context, context.getString(R.string.email_empty), Toast.LENGTH_LONG).show();
							break;
						case USER_MAIL_ALREADY_EXISTS:
							Toast.makeText(context, context.getString(R.string.usermail_already_exist), Toast.LENGTH_LONG).show();
							break;
						case USER_NAME_ALREADY_EXISTS:
							// The two strings are joined with no separator between them.
							String warning = context.getString(R.string.Username)+context.getString(R.string.username_already_exist);
							Toast.makeText(context, warning, Toast.LENGTH_LONG).show();	
							break;
						default:
							//do nothing				
						}
					}else{
						SessionInfo info = SessionInfo.fromJson(response.getData());
						String fmPlayerId = info.getFmPlayerId(); 	
						String sessionId = info.getSessionId();
						
						user.setId(fmPlayerId);
						
						//wenn UserId mit momentaner übereinstimmt, Benutzerdaten und SessionId speichern
						if(fmPlayerId.equals(NewMainActivity.fmPLayerId)) {
							startNewIntent(user,sessionId);
						}
						InsertUserInfos insert = new InsertUserInfos(context, fmPlayerId, false);
						NetworkConnection.executeTask(insert, context);
						
					}
				}            		
			}			
			
		}		
	}
	
	/**
	 * Despite its name, this only writes the user JSON and session id to the "TellaVo"
	 * preferences, and commit() writes them synchronously.
	 */
	protected void startNewIntent(User user, String sessionId){
		SharedPreferences settings = context.getSharedPreferences("TellaVo", 0);                                                             						                  
		SharedPreferences.Editor editor = settings.edit();
		//Persistieren der Benutzerdaten
		editor.putString("USER", user.toJson());
		editor.putString("SessionId", sessionId);
		editor.commit();
	}
}
