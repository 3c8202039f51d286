/*
 * Lets the user rename their team. The click handler trims and checks the name locally, then
 * starts a ChangeTeamName task through NetworkConnection. The task builds the SET_VALUE request on
 * the UI thread and sends it over SocketConnector in the background. Back on the UI thread it
 * applies the reply to the database, the stored user and an alert. getTeamNameLengthMessage gives
 * the same length text for the local check and for the server's INVALID_CHAR_LENGTH reply.
 */
package com.tellavo.act;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tellavo.api.ClientRequest;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.User;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commands.SetValueCommand;
import com.tellavo.socket.commands.SetValueName;
import com.google.analytics.tracking.android.EasyTracker;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Renames the user's team: SET_VALUE with SetValueName.TEAM_NAME and the new name as data. On
 * success the name is also changed in the local database and in the stored user, whose team name
 * is the login of a play-without-register account.
 */
public class ChangeTeamNameActivity extends Activity {

	private EditText edtTeamName;
	private Button btnChangeTeamName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_team_name);

		edtTeamName = (EditText) findViewById(R.id.edt_change_team_name);
		btnChangeTeamName = (Button) findViewById(R.id.btn_change_team_name);

		btnChangeTeamName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackEvent("ChangeTeamNameActivity", "button_press", "change_team_name_button_pressed", 1L);

				// Trimmed first, so surrounding spaces neither count toward the length nor reach
				// the server.
				String teamName = edtTeamName.getText().toString().trim();
				// The same limits as choosing a team name without registering: 4 to 20 characters.
				if (Util.isEmptyStr(teamName)) {
					Util.alert(ChangeTeamNameActivity.this, getString(R.string.team_name_empty));
				} else if (teamName.length() < 4 || teamName.length() > 20) {
					Util.alert(ChangeTeamNameActivity.this, getTeamNameLengthMessage(ChangeTeamNameActivity.this));
				} else {
					NetworkConnection.executeTask(new ChangeTeamName(teamName, ChangeTeamNameActivity.this),
							ChangeTeamNameActivity.this);
				}
			}
		});
	}

	private static String getTeamNameLengthMessage(Context context) {
		// The resource text holds a ":number" placeholder that is filled with the minimum, 4; the
		// maximum comes from its own fixed string.
		String chars = context.getString(R.string.at_least_number_char).replace(":number", "4");
		return context.getString(R.string.Team_Name) + ": " + chars + " "
				+ context.getString(R.string.no_more_than_20_chars);
	}

	/**
	 * Static, so it holds no implicit reference to the activity; the Context it is given serves
	 * both for resources and for showing the dialog and alerts.
	 */
	private static class ChangeTeamName extends AsyncTask<String, Void, String> {

		private Context context;
		private String teamName;
		private ClientRequest message;
		private CustomProgressDialog pd;

		public ChangeTeamName(String teamName, Context context) {
			this.teamName = teamName;
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			// Built here on the UI thread so doInBackground only sends ready JSON; the session id
			// is copied into the StringBuilder from shared preferences.
			SetValueCommand setValueCommand = new SetValueCommand();
			setValueCommand.setSetValueName(SetValueName.TEAM_NAME.getValue());
			setValueCommand.setData(teamName);

			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(context, sessionId);
			message = new ClientRequest(Util.getVersionCode(context), sessionId.toString());
			message.setCommand(Command.SET_VALUE);
			message.setParams(setValueCommand.toJson());

			pd = new CustomProgressDialog(context, Variables.getHintFromList(context));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Any exception leaves result null, which onPostExecute treats as an empty reply
				// once the unavailable-server check has passed.
				result = SocketConnector.connect(message.toJson(), "game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before any branch, so no path leaves the spinner showing.
			pd.dismiss();

			if (Util.checkIsServerUnAvailableMessage(result, context, this, message.getCommand())) {
				return;
			}
			if (Util.isEmptyStr(result)) {
				// An AsyncTask instance runs only once, so the retry after an empty reply is a new
				// task with the same name and context.
				NetworkConnection.executeTask(new ChangeTeamName(teamName, context), context);
				return;
			}
			// Reached only with a non-empty reply, which resets the shared connection-error
			// counter.
			NetworkConnection.connectionErrorCount = 0;

			ServerResponse serverResponse = null;
			try {
				serverResponse = ServerResponse.fromJson(result);
			} catch (Throwable t) {
				NetworkConnection.showNoNetworkConnectionDialog(this, context);
				EasyTracker.getTracker().sendException("ChangeTeamNameActivity -> result = " + result + ", "
						+ ExceptionUtils.getStackTrace(t), false);
				return;
			}

			if (serverResponse.isSuccess()) {
				// The local database is renamed first; the stored user JSON is then rewritten only
				// if one is present, and commit writes it synchronously.
				new DataBaseManager(context).updateTeamName(teamName);

				SharedPreferences sharedPreferences = context.getSharedPreferences("TellaVo", Context.MODE_PRIVATE);
				User user = User.fromJson(sharedPreferences.getString("USER", null));
				if (user != null) {
					user.setTeamName(teamName);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("USER", user.toJson());
					editor.commit();
				}

				Util.alert(context, context.getString(R.string.operation_succesful));
			} else {
				ResponseMessage responseMessage = serverResponse.getMessage();
				// Known refusals get their own alerts; any other message is reported to analytics
				// and shown as a general failure.
				if (responseMessage == ResponseMessage.TEAM_NAME_EMPTY) {
					Util.alert(context, context.getString(R.string.team_name_empty));
				} else if (responseMessage == ResponseMessage.TEAM_NAME_ALREADY_EXISTS) {
					Util.alert(context, context.getString(R.string.username_already_exist)
							.replace(":fieldname", context.getString(R.string.Team_Name)));
				} else if (responseMessage == ResponseMessage.INVALID_CHAR_LENGTH) {
					Util.alert(context, getTeamNameLengthMessage(context));
				} else {
					EasyTracker.getTracker().sendException("ChangeTeamNameActivity -> ServerResponse false "
							+ responseMessage, false);
					Util.alert(context, context.getString(R.string.operation_unsuccesful));
				}
			}
		}
	}

	public static void trackEvent(String category, String action, String label, long value) {
		EasyTracker.getTracker().trackEvent(category, action, label, value);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// activityStart and activityStop are paired in onStart and onStop so analytics tracks when
		// the screen is visible.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
