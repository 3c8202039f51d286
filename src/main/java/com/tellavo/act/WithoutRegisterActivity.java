/*
 * Lets a player start without an account by choosing a team name and a nation, then registering
 * with the game server from a background task. onCreate fills the nation spinner and preselects
 * the nation that matches the device language. The button handler checks the name locally before
 * it starts WithoutRegister. That task builds a REGISTER request in onPreExecute, sends it over a
 * socket in doInBackground, and in onPostExecute either saves the returned session and starts
 * InsertUserInfos or shows a dialog for a known rejection. onStart and onStop report the activity
 * to analytics.
 */
package com.tellavo.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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

public class WithoutRegisterActivity extends Activity {

	/**
	 * Display names of the nations in Nation.values() order, so a spinner position is the same as
	 * the index into values().
	 */
	private List<String> list;
	private EditText edtTeamName;
	private Spinner nations;
	private Button btnPlayGame;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_without_register);
		
		Util.setBackgroundImageToActivity(this, R.id.linear_withoutregisterActivity);
		Util.initAds(this, R.id.ll_adMob_withoutRegisterActivity);
		
		list = new ArrayList<String>();
		// Language code of the device locale. The loop keeps the last nation whose getData()
		// equals it, and index 0 stays selected when none match.
		String locale = Locale.getDefault().getLanguage();
		int selectedCountry = 0;
		for (int c = 0; c < Nation.values().length; c++) {
			Nation currNation = Nation.values()[c];
			list.add(currNation.toString());
			if (currNation.getData().equals(locale)) {
				selectedCountry = c;
			} 
		}
		
		nations = (Spinner) findViewById(R.id.spn_nations_without_register);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		nations.setAdapter(dataAdapter);
		nations.setSelection(selectedCountry);
		
		edtTeamName = (EditText) findViewById(R.id.edt_team_name);
		
		
		btnPlayGame = (Button) findViewById(R.id.btn_play_game);
		btnPlayGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				trackEvent("WithoutRegisterActivity","button_press","play_game_button_pressed",1L);
				
				// The empty check comes first, so a blank name gets its own message instead of the
				// length message.
				if (Util.isEmptyStr(edtTeamName.getText().toString())) {
					openDialogBox(getResources().getString(R.string.team_name_empty), WithoutRegisterActivity.this);
				} else if (edtTeamName.getText().toString().length() < 4
						|| edtTeamName.getText().toString().length() > 20) {
					// Lengths from 4 to 20 pass: "abc" (3) fails, a 20-character name passes and a
					// 21-character one fails. The ":number" placeholder in the string is filled
					// with 4.
					String chars = getString(R.string.at_least_number_char)
							.replace(":number", "4");
					openDialogBox(getResources()
							.getString(R.string.Team_Name) + ": " + chars + " " + getResources().getString(R.string.no_more_than_20_chars), WithoutRegisterActivity.this);
				} else {
					String teamName = edtTeamName.getText().toString();
					// Maps the chosen display text back to a Nation. This depends on
					// getNationByName accepting the same toString() text that filled the list.
					Nation currNation = Nation.getNationByName(nations
							.getSelectedItem().toString());
					NetworkConnection.executeTask(new WithoutRegister(teamName, currNation, WithoutRegisterActivity.this), WithoutRegisterActivity.this);
				}
			}
		});
	}
	
	/**
	 * Shows a cancellable dialog with no title bar and a transparent background, whose heading is
	 * the Register string and whose body is the given text. It is static so the nested task can
	 * call it with its own context.
	 */
	private static void openDialogBox(String result, Context context) {
		final Dialog resultDlg = new Dialog(context);
		resultDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		resultDlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		resultDlg.setContentView(R.layout.profile_dialog);
    	resultDlg.setCancelable(true);
		resultDlg.closeOptionsMenu();
		resultDlg.setCanceledOnTouchOutside(true);

		TextView textTitle = (TextView) resultDlg
				.findViewById(R.id.txt_title_offer);
		TextView textResult = (TextView) resultDlg
				.findViewById(R.id.txt_offer_result);
		
		textTitle.setText(context.getString(R.string.Register));
		textResult.setText(result);
		
		resultDlg.show();
	}
	
	/**
	 * Holds the request and the user between callbacks. onPostExecute saves the user built in
	 * onPreExecute and passes the request's command to the server-unavailable check.
	 */
	private static class WithoutRegister extends AsyncTask<String, Void, String> {
		 
		private Context context;
		private ClientRequest message;
		private String teamName;
		private Nation nation;
		private CustomProgressDialog pd;
		private User user;
		
		public WithoutRegister(String teamName, Nation nation, Context context) {
			this.teamName = teamName;
			this.nation = nation;
			this.context = context;
		}
		
		protected void onPreExecute() {
			// The team name also serves as the username.
			user = new User(teamName, true, nation);
			user.setUsername(teamName);
			
			// The device's ANDROID_ID goes in the request's extra parameter, next to the user JSON
			// in params.
			String androidID = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			message = new ClientRequest(Util.getVersionCode(context), null);
			message.setCommand(Command.REGISTER);
			message.setParams(user.toJson());
			message.setExtParam(androidID);
			
			pd = new CustomProgressDialog(context, Variables
					.getHintFromList(context));
			pd.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Any exception while sending leaves result null, and onPostExecute then takes the
			// empty-result branch.
			String result = null;
			try {
				String serverMessage = message.toJson();

				result = SocketConnector.connect(serverMessage,
						"game-server.example", 5360);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Dismissed before any branch, so the progress dialog is closed on every return path.
			pd.dismiss();
			
			boolean isServerUnAvailable = Util.checkIsServerUnAvailableMessage(result,
					context, WithoutRegister.this, message.getCommand());
			if (isServerUnAvailable) {
				return;
			}
			
			// An empty reply is reported and a fresh task with the same inputs is started. That
			// task rebuilds the request and shows a new progress dialog, and this repeats for as
			// long as replies stay empty.
			if (Util.isEmptyStr(result)) {
				EasyTracker.getTracker().sendException(
						"WithoutRegisterActivity -> Register: Result is null",
						false);
				NetworkConnection.executeTask(new WithoutRegister(teamName, nation, context), context);
				return;
			}

			// Reset only once a non-empty reply has arrived.
			NetworkConnection.connectionErrorCount = 0;

			ServerResponse serverResponse = null;
			// An unparsable reply shows the no-network dialog and reports the raw text with its
			// stack trace, and nothing is saved.
			try {
				serverResponse = ServerResponse.fromJson(result);
			} catch (Throwable t) {
				NetworkConnection.showNoNetworkConnectionDialog(WithoutRegister.this, context);
				EasyTracker.getTracker().sendException(
						"WithoutRegisterActivity -> Register result = "
								+ result + ", "
								+ ExceptionUtils.getStackTrace(t), false);
				return;
			}

			if (serverResponse.isSuccess()) {

				SessionInfo sessionInfo = SessionInfo
						.fromJson(serverResponse.getData());

				ActivityTracker.instance().addEvent(
						new BoardEventActivity(BoardEventActivity.BoardMessageType.WELCOME));

				Variables.notifyFlags.setHasActivityNotif(true);

				// The server's player id becomes the user's id before the user is serialized, so
				// the saved JSON carries it.
				String playerId = sessionInfo.getFmPlayerId();
				String sessionId = sessionInfo.getSessionId();
				user.setId(playerId);
				user.setPlayWithoutRegister(true);

				// save details to SharedPreferences
				try {
					// The user JSON and session id are stored under "USER" and "SessionId", and
					// commit() writes them synchronously. A failure here is only reported, and
					// InsertUserInfos still runs afterwards.
					SharedPreferences sharedPref = context.getSharedPreferences(
							"TellaVo", Context.MODE_PRIVATE);
					SharedPreferences.Editor toEdit = sharedPref.edit();

					toEdit.putString("USER", user.toJson());
					toEdit.putString("SessionId", sessionId);
					toEdit.commit();
				} catch (Throwable t) {
					EasyTracker.getTracker().sendException(
							"RegisterActivity -> writeToSharedPreferences : "
									+ ExceptionUtils.getStackTrace(t), false);
				}
				InsertUserInfos iUserInfos = new InsertUserInfos(context, playerId, false);
				NetworkConnection.executeTask(iUserInfos, context);
				
				return;
			} else {
				
				ResponseMessage serverResponseMessage = serverResponse
						.getMessage();

				// These rejections repeat the local validation messages. For an existing name,
				// ":fieldname" is replaced with the Team Name label.
				String msgToDisplay = "";
				switch (serverResponseMessage) {
				case TEAM_NAME_EMPTY:
					msgToDisplay = context
							.getString(R.string.team_name_empty);
					openDialogBox(msgToDisplay, context);
					return;

				case TEAM_NAME_ALREADY_EXISTS:
					String teamname = context
							.getString(R.string.Team_Name);
					msgToDisplay = context
							.getString(R.string.username_already_exist);
					msgToDisplay = msgToDisplay.replace(":fieldname", teamname);
					openDialogBox(msgToDisplay, context);
					return;
				case INVALID_CHAR_LENGTH:
					String chars = context.getString(
							R.string.at_least_number_char).replace(":number",
							"4");
					msgToDisplay = context.getString(R.string.Team_Name)
							+ ": " + chars + " " + context.getString(R.string.no_more_than_20_chars);
					openDialogBox(msgToDisplay, context);
					return;
				// Any other server message is only reported to analytics and no dialog is shown,
				// so the user sees nothing after the progress dialog closes.
				default:
					EasyTracker.getTracker().sendException(
							"WithoutRegisterActivity -> Register: ServerResponse false "
									+ serverResponse.getMessage().name(), false);
					return;
				}
			}
		}
	}
	
	/**
	 * Static wrapper so the click listener can send an analytics event.
	 */
	public static void trackEvent(String category, String action, String label, long value) {
		EasyTracker.getTracker().trackEvent(category, action, label, value);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// activityStart here and activityStop in onStop keep analytics sessions paired with the
		// visible lifecycle.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
