/*
 * Tournament menu whose actions are socket requests, each run as an AsyncTask for the first id in
 * MatchMenuActivity.stTournamentList. When the screen is created, GetGroup finds the group that
 * contains the current player and stores it in groupName, and only then does the league-table
 * button fetch that group's table and open TournamentLeagueTableActivity. The play button fetches
 * the player's current match and opens MatchTeamsActivity. Each task builds its ClientRequest from
 * the app version code and the stored session id in onPreExecute, and sends it in doInBackground.
 * In onPostExecute it closes the screen if the server is unavailable, starts a new copy of itself
 * on an empty reply, and otherwise resets the error count and handles the data.
 */
package com.tellavo.act;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tellavo.api.ClientRequest;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.api.ServerResponse;
import com.tellavo.match.GetTournamentCurrentMatchCommand;
import com.tellavo.match.GetTournamentLeagueTableCommand;
import com.tellavo.match.Match;
import com.tellavo.match.GetTournamentMatchResultCommand;
import com.tellavo.match.MatchResultData;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commandresults.CRLeagueTable;
import com.tellavo.socket.commandresults.CRTournamentGroup;
import com.tellavo.socket.commandresults.CRTournamentGroups;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;

public class TournamentMenuActivity extends MenuActivity implements
		View.OnClickListener {

	private Button playTournamentMatch;
	private Button fixture;
	private Button tournamentLeagueTable;
	/**
	 * Static, so it is shared with later instances; it holds the group found by GetGroup and is
	 * sent with the league-table request.
	 */
	public static String groupName;
	/**
	 * Becomes true only after GetGroup has parsed a group list; until then, the league-table
	 * button does nothing.
	 */
	public boolean isReady=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tournament_menu);

		playTournamentMatch = (Button) findViewById(R.id.btn_play_tournament_match);
		playTournamentMatch.setOnClickListener(this);

		tournamentLeagueTable = (Button) findViewById(R.id.btn_tournament_league_table);
		tournamentLeagueTable.setOnClickListener(this);

		fixture = (Button) findViewById(R.id.btn_fixture);
		fixture.setOnClickListener(this);
		// The group lookup starts right away so that groupName is known before the league-table
		// button is used.
		NetworkConnection.executeTask(new GetGroup(), TournamentMenuActivity.this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_play_tournament_match:
			trackEvent("TournamentMenuActivity", "button_press",
					"play_tournament_match_button_pressed", 1L);
			NetworkConnection.executeTask(new GetCurrentMatch(), this);
			break;
		case R.id.btn_tournament_league_table:
			trackEvent("TournamentMenuActivity", "button_press",
					"tournament_league_table_button_pressed", 1L);
			// A press before GetGroup has finished is ignored and is not queued.
			if(isReady==true)
     			NetworkConnection.executeTask(new GetTournamentLeagueTable(MatchMenuActivity.stTournamentList.getTournamentIds().get(0),groupName), this);
			
			break;
		case R.id.btn_fixture:
			trackEvent("TournamentMenuActivity", "button_press",
					"fixture_button_pressed", 1L);
			break;
		// Any other view id goes to MenuActivity's click handler.
		default:
			super.onClick(v);
			break;
		}

	}

	/**
	 * Scans the groups in order and returns the first group whose team list holds
	 * NewMainActivity.fmPLayerId; for example, groups A:[x,y] and B:[me] give B. If no team
	 * matches, or the list is empty, it returns the fixed placeholder name.
	 */
	private String getGroupName(CRTournamentGroups data) {
		String groupName = "Bulunamadi";
		for (CRTournamentGroup group : data.getCrTournamentGroupList()) {
			for (String fmId : group.getTeamList()) {
				if (fmId.equals(NewMainActivity.fmPLayerId)) {
					groupName = group.getGroupName();
					return groupName;
				}
			}
		}
		return groupName;
	}

	/**
	 * Shows the text in a dialog with no title and a transparent background that reuses the
	 * profile_dialog layout under the tournament title; Back or a touch outside closes it.
	 */
	private void openDialogBox(String result) {
		// custom dialog
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.profile_dialog);
		dialog.setCancelable(true);
		dialog.closeOptionsMenu();
		dialog.setCanceledOnTouchOutside(true);

		TextView title = (TextView) dialog.findViewById(R.id.txt_title_offer);
		title.setText(getResources().getString(R.string.tournament));

		// set the custom dialog text
		TextView confirm = (TextView) dialog.findViewById(R.id.txt_offer_result);
		confirm.setText(result);

		// now that the dialog is set up, it's time to show it
		dialog.show();
	}

	public static void trackEvent(final String category,
			final String action, final String label, final long value) {
		// Sends one event through the shared EasyTracker tracker.
		EasyTracker.getTracker().trackEvent(category, action, label, value);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// activityStart here and activityStop in onStop mark the period when the screen is
		// visible, for EasyTracker.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * Fetches the group list of the first tournament and records the player's group and the ready
	 * flag.
	 */
	private class GetGroup extends AsyncTask<String, Void, String> {

		/**
		 * Built in onPreExecute on the UI thread, then read by doInBackground and onPostExecute,
		 * so onPreExecute must run first.
		 */
		private ClientRequest message;
		private CustomProgressDialog pd;

		public GetGroup() {

		}

		protected void onPreExecute() {
			// initialize the command object

			StringBuilder sessionId = new StringBuilder();
			// The session id is filled into the builder from shared preferences; together with the
			// version code, it goes into every request.
			Util.setSessionIdFromSharedPref(TournamentMenuActivity.this, sessionId);
			message = new ClientRequest(
					Util.getVersionCode(TournamentMenuActivity.this),
					sessionId.toString());
			message.setCommand(Command.GET_TOURNAMENT_GROUP_LIST);
			// The parameter here is the bare tournament id, not a JSON command object as in the
			// other tasks.
			message.setParams(MatchMenuActivity.stTournamentList.getTournamentIds().get(0));

			// Shows a hint from Variables while the request runs; the dialog is dismissed first
			// thing in onPostExecute.
			pd = new CustomProgressDialog(TournamentMenuActivity.this,
					Variables.getHintFromList(TournamentMenuActivity.this));
			pd.show();
		}

		protected String doInBackground(String... params) {

			try {
				// A blocking socket exchange on the worker thread; any exception is printed and
				// the result becomes null.
				return SocketConnector.connect(message.toJson(),
						"server1.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			pd.dismiss();

			// If the helper reports the server as unavailable, the screen closes and nothing else
			// runs.
			if (Util.checkIsServerUnAvailableMessage(result,
					TournamentMenuActivity.this, this, message.getCommand())) {
				finish();
				return;
			}

			// An empty reply starts a new GetGroup, because an AsyncTask instance can be executed
			// only once.
			if (Util.isEmptyStr(result)) {
				NetworkConnection.executeTask(new GetGroup(),
						TournamentMenuActivity.this);
				return;
			}

			// A reply with content resets the shared connection error count.
			NetworkConnection.connectionErrorCount = 0;

			// The literal reply "false" marks a failed lookup, and groupName and isReady keep
			// their old values.
			if (result.equals("false")) {

				System.out.println("GET GROUP ERROR");

			} else {

				CRTournamentGroups data = CRTournamentGroups.fromJson(result);

				// isReady is set only after groupName holds the parsed group, so the button sends
				// that group.
				groupName = getGroupName(data);
				isReady=true;
			}

		}
	}

	/**
	 * Requests the player's tournament match results (GET_TOURNAMENT_MATCH_RESULT) for the first
	 * tournament; any reply other than "false" is parsed as MatchResultData.
	 */
	private class GetFixture extends AsyncTask<String, Void, String> {

		private ClientRequest message;

		public GetFixture() {

		}

		protected void onPreExecute() {
			GetTournamentMatchResultCommand data = new GetTournamentMatchResultCommand();
			data.setFmPlayerId(NewMainActivity.fmPLayerId);
			data.setTournamentId(MatchMenuActivity.stTournamentList.getTournamentIds().get(0));

			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(TournamentMenuActivity.this, sessionId);
			message = new ClientRequest(
					Util.getVersionCode(TournamentMenuActivity.this),
					sessionId.toString());
			message.setCommand(Command.GET_TOURNAMENT_MATCH_RESULT);
			message.setParams(data.toJson());

		}

		protected String doInBackground(String... params) {

			try {
				return SocketConnector.connect(message.toJson(),
						"server1.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			if (Util.checkIsServerUnAvailableMessage(result,
					TournamentMenuActivity.this, this, message.getCommand())) {
				finish();
				return;
			}

			if (result.equals("false")) {

				System.out.println("Get Grup " + result);

			} else {

				MatchResultData.fromJson(result);

			}

		}
	}

	/**
	 * Fetches the table of one group in one tournament and opens TournamentLeagueTableActivity
	 * with it.
	 */
	private class GetTournamentLeagueTable extends AsyncTask<String, Void, String> {

		private ClientRequest message;
		private CustomProgressDialog pd;
		/**
		 * Kept so that a retry after an empty reply asks about the same tournament.
		 */
		private String tournamentID;
		private String grupName;

		public GetTournamentLeagueTable(String tournamentID,String grupName) {
			this.tournamentID = tournamentID;
		  this.grupName = grupName;
		}

		protected void onPreExecute() {
			// initialize the command object
			GetTournamentLeagueTableCommand data = new GetTournamentLeagueTableCommand();
			data.setGroupName(grupName);
			data.setTournamentId(tournamentID);

			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(TournamentMenuActivity.this, sessionId);
			message = new ClientRequest(
					Util.getVersionCode(TournamentMenuActivity.this),
					sessionId.toString());
			message.setCommand(Command.GET_TOURNAMENT_LEAGUE_TABLE);
			message.setParams(data.toJson());

			pd = new CustomProgressDialog(TournamentMenuActivity.this,
					Variables.getHintFromList(TournamentMenuActivity.this));
			pd.show();
		}

		protected String doInBackground(String... params) {

			try {
				return SocketConnector.connect(message.toJson(),
						"server1.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			pd.dismiss();

			if (Util.checkIsServerUnAvailableMessage(result,
					TournamentMenuActivity.this, this, message.getCommand())) {
				finish();
				return;
			}

			if (Util.isEmptyStr(result)) {
				// An empty reply starts a new task, because this instance cannot be executed
				// again.
				NetworkConnection.executeTask(new GetTournamentLeagueTable(tournamentID,groupName),
						TournamentMenuActivity.this);
				return;
			}

			NetworkConnection.connectionErrorCount = 0;

			// The parsed table is serialized again with Gson into the "obj" extra, which
			// TournamentLeagueTableActivity reads back; this menu is not finished and stays under
			// the table.
			CRLeagueTable data = CRLeagueTable.fromJson(result);
			
			Intent myIntent = new Intent(TournamentMenuActivity.this,
					TournamentLeagueTableActivity.class);
			myIntent.putExtra("obj", new Gson().toJson(data));
			TournamentMenuActivity.this.startActivity(myIntent);

		}
	}

	/**
	 * Asks for the player's current match of the first tournament (GET_TOURNAMENT_MATCH) and goes on
	 * with it to the teams screen, as a league match does.
	 */
	private class GetCurrentMatch extends AsyncTask<String, Void, String> {
		private ClientRequest message;

		protected void onPreExecute() {
			// The request carries the player id and the first tournament id as JSON.
			GetTournamentCurrentMatchCommand data = new GetTournamentCurrentMatchCommand();
			data.setFmPlayerId(NewMainActivity.fmPLayerId);
			data.setTournamentId(MatchMenuActivity.stTournamentList.getTournamentIds().get(0));
			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(TournamentMenuActivity.this, sessionId);
			message = new ClientRequest(
					Util.getVersionCode(TournamentMenuActivity.this),
					sessionId.toString());
			message.setCommand(Command.GET_TOURNAMENT_MATCH);
			message.setParams(data.toJson());
		}

		protected String doInBackground(String... params) {
			try {
				return SocketConnector.connect(message.toJson(),
						"server1.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (Util.checkIsServerUnAvailableMessage(result,
					TournamentMenuActivity.this, this, message.getCommand())) {
				finish();
				return;
			}
			if (Util.isEmptyStr(result)) {
				NetworkConnection.executeTask(new GetCurrentMatch(), TournamentMenuActivity.this);
				return;
			}
			NetworkConnection.connectionErrorCount = 0;
			ServerResponse serverResponse = ServerResponse.fromJson(result);
			// On success, the match is parsed and re-serialized as the "obj" extra for
			// MatchTeamsActivity and this menu finishes; otherwise, a dialog shows the
			// unsuccessful-operation message and the menu stays open.
			if (serverResponse.isSuccess()) {
				Intent intent = new Intent(TournamentMenuActivity.this, MatchTeamsActivity.class);
				intent.putExtra("obj", Match.fromJson(serverResponse.getData()).toJson());
				startActivity(intent);
				finish();
			} else {
				openDialogBox(getString(R.string.operation_unsuccesful));
			}
		}
	}
}
