/*
 * Shows the user's team, read from the local database, as a sorted squad list, with two spinners
 * that edit its formation and strategy. The shared myTeam object ties it together: spinner
 * listeners write into it, and the save button starts SendTactics. SendTactics builds an update
 * command from myTeam, sends it over a socket, and writes myTeam back to the database only when
 * the server reports success. The spinner adapters must be set before any saved selection is
 * restored, because restoring picks positions inside those adapters. If no team can be loaded, or
 * the server rejects the update, the user is sent to the main screen.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tellavo.adapter.SquadAdapter;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.SoccerTeamData;
import com.tellavo.match.Tactic;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commands.UpdateTeamDataCommand;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

public class ViewMyTeamActivity extends MenuActivity {

	private ActionBar mActionBar;
	/**
	 * Loaded once in onCreate, changed in place by the spinner listeners, and read by SendTactics.
	 * It is null only when the database returns no team, and then the activity finishes straight
	 * away.
	 */
	private SoccerTeamData myTeam;
	private ListView myTeamListView;
	private Spinner spinnerFormation;
	private Spinner spinnerStrategy;
	private Button btnSaveTactics;
	private DataBaseManager database;
	/**
	 * Strategy labels in Tactic.values() declaration order; a label's position here is the spinner
	 * position used by findSelection.
	 */
	private List<String> list;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_my_team);
		Util.setBackgroundImageToActivity(this, R.id.linear_viewMyTeamActivity);
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setTitle(getString(R.string.President));

		spinnerFormation = (Spinner) findViewById(R.id.spn_formations);
		spinnerStrategy = (Spinner) findViewById(R.id.spn_strategy);
		btnSaveTactics = (Button) findViewById(R.id.btn_save_tactics);

		// get team info from database
		database = new DataBaseManager(this);
		// A local read; the server is only contacted when the user saves.
		myTeam = database.getSoccerTeamDataFromDatabase();
		myTeamListView = (ListView) findViewById(R.id.listView_view_my_team);

		// init adapters
		initAdapters();

		// find selection
		if (myTeam != null) {
			// Runs after initAdapters, since setSelection indexes into adapters that must already
			// be attached.
			findSelection(myTeam);
		}

		// if team info is not available 
		if (myTeam == null) {
			// The toast joins the failure text and the retry text with a space, then the user goes
			// to the main screen; finish() keeps back from returning to a screen with no team.
			Toast.makeText(
					this,
					new StringBuilder(getString(R.string.operation_unsuccesful))
							.append(" ").append(getString(R.string.retry)),
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(ViewMyTeamActivity.this,
					NewMainActivity.class);
			startActivity(intent);
			finish();
		} else {

			// sort players
			myTeam.setPlayers(Util.getSortedSoccerPlayers(myTeam.getPlayers()));

			// get player list from myteam object and pass it to adapter
			myTeamListView.setAdapter(new SquadAdapter(myTeam, this, true,
					false));

			// send tactics to server
			btnSaveTactics.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new task object is made on each click because an AsyncTask instance can be
					// executed only once.
					NetworkConnection.executeTask(new SendTactics(),
							ViewMyTeamActivity.this);
				}
			});

			// when clicked on formation spinner items
			spinnerFormation
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						public void onItemSelected(AdapterView<?> parent,
								android.view.View view, int position, long id) {
							// get selected text information and save to object
							myTeam.setFormation(parent.getItemAtPosition(
									position).toString());

						}

						public void onNothingSelected(
								android.widget.AdapterView<?> arg0) {

						};
					});

			// when clicked on strategy spinner items
			spinnerStrategy
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent,
								android.view.View view, int position, long id) {

							String strategy = parent.getItemAtPosition(
									position).toString();

							// Maps the localized label back to its enum by comparing it with each
							// string resource; for example, choosing the label from R.string.wing
							// sets Tactic.WING. A label that matches none of them leaves the
							// tactic unchanged.
							if (strategy.equals(getResources().getString(
									R.string.counter)))
								myTeam.setTactic(Tactic.COUNTER);
							else if (strategy.equals(getResources().getString(
									R.string.short_pass)))
								myTeam.setTactic(Tactic.SHORT_PASS);
							else if (strategy.equals(getResources().getString(
									R.string.long_pass)))
								myTeam.setTactic(Tactic.LONG_PASS);
							else if (strategy.equals(getResources().getString(
									R.string.wing)))
								myTeam.setTactic(Tactic.WING);
							else if (strategy.equals(getResources().getString(
									R.string.middle)))
								myTeam.setTactic(Tactic.MIDDLE);
							else if (strategy.equals(getResources().getString(
									R.string.possession)))
								myTeam.setTactic(Tactic.POSSESSION);
							else if (strategy.equals(getResources().getString(
									R.string.time_consuming)))
								myTeam.setTactic(Tactic.TIME_CONSUMING);
							else if (strategy.equals(getResources().getString(
									R.string.tension)))
								myTeam.setTactic(Tactic.TENSION);
							else if (strategy.equals(getResources().getString(
									R.string.target_man)))
								myTeam.setTactic(Tactic.TARGET_MAN);

						}

						public void onNothingSelected(
								android.widget.AdapterView<?> arg0) {

						};
					});

		}

	}

	// hide menu items
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem someMenuItem = menu.findItem(R.id.menu_action_coin);
		MenuItem menuItemActivities = menu.findItem(R.id.menu_action_activities);
		MenuItem item = menu.findItem(R.id.menu_action_home);
		item.setVisible(false);
		someMenuItem.setVisible(false);
		menuItemActivities.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// The up button always goes to PresidentActivity and closes this screen, the same as the
		// back key.
		case android.R.id.home: // action bar home/up button
			startActivity(new Intent(this, PresidentActivity.class));
			finish();
			break;
		default:

		}
		// Returns true for every item, including those handled only by the super call.
		return true;
	}

	private void findSelection(SoccerTeamData myTeam) {
		// get formation and tactic informations from soccer team info
		String formation = myTeam.getFormation();

		// match with stored formations
		for (int i = 0; i < Tactic.FORMATION.size(); i++) {
			// Stops at the first match; each index that does not match resets the selection to 0
			// first. For a formation at index 2, indices 0 and 1 set 0, then index 2 is selected.
			// With no match at all, position 0 stays selected.
			if (formation.equals(Tactic.FORMATION.get(i).toString())) {
				spinnerFormation.setSelection(i);
				break;
			} else {
				spinnerFormation.setSelection(0);
			}

		}

		// match selector with tactic id
		int tacticData = myTeam.getTactic().getValue();

		// Tactic values act as 1-based spinner positions: a tactic whose getValue() is 3 selects
		// position 2.
		spinnerStrategy.setSelection(tacticData - 1);
	}

	public void initAdapters() {
		// adapter for formation
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, Tactic.FORMATION);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerFormation.setAdapter(adapter);

		// adapter for strategy
		list = new ArrayList<String>();
		// Walks the enum in declaration order, adding one localized label per listed constant; any
		// constant without a case goes to default and gets no entry.
		for (Tactic tactic : Tactic.values()) {
			switch (tactic) {
			case SHORT_PASS:
				list.add(getResources().getString(R.string.short_pass));
				break;
			case LONG_PASS:
				list.add(getResources().getString(R.string.long_pass));
				break;
			case WING:
				list.add(getResources().getString(R.string.wing));
				break;
			case MIDDLE:
				list.add(getResources().getString(R.string.middle));
				break;
			case POSSESSION:
				list.add(getResources().getString(R.string.possession));
				break;
			case COUNTER:
				list.add(getResources().getString(R.string.counter));
				break;
			case TIME_CONSUMING:
				list.add(getResources().getString(R.string.time_consuming));
				break;
			case TENSION:
				list.add(getResources().getString(R.string.tension));
				break;
			case TARGET_MAN:
				list.add(getResources().getString(R.string.target_man));
				break;
			default:
				break;
			}
		}

		ArrayAdapter<String> adapterStrategy = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		adapterStrategy
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerStrategy.setAdapter(adapterStrategy);

	}

	public static void trackEvent(String category, String action, String label,
			long value) {
		// A static helper so the inner task can log analytics events.
		EasyTracker.getTracker().trackEvent(category, action, label, value);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees each visible period of this screen.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	public class SendTactics extends AsyncTask<String, Void, String> {

		private CustomProgressDialog pd;
		/**
		 * Built on the UI thread in onPreExecute, sent in doInBackground, and its command is read
		 * again in onPostExecute.
		 */
		private ClientRequest message;

		protected void onPreExecute() {

			// Only the IDs of the first eleven are sent, not the full player objects.
			List<String> playerIds = new ArrayList<String>();
			for (SoccerPlayerData i : myTeam.getFirstEleven()) {
				playerIds.add(i.getId());
			}

			UpdateTeamDataCommand teamData = new UpdateTeamDataCommand();
			teamData.setFirstElevenIds(playerIds);
			teamData.setFormation(myTeam.getFormation());
			teamData.setStrategy(myTeam.getStrategy());
			teamData.setTactic(myTeam.getTactic());

			StringBuilder sessionId = new StringBuilder();
			// read session id from shared preferences
			Util.setSessionIdFromSharedPref(ViewMyTeamActivity.this, sessionId);

			// put verison code + session id as a param
			message = new ClientRequest(Util
					.getVersionCode(ViewMyTeamActivity.this), sessionId
					.toString());
			message.setCommand(Command.UPDATE_TEAM_DATA);
			// The command's parameters travel as JSON inside the request.
			message.setParams(teamData.toJson());

			// Show progress
			pd = new CustomProgressDialog(ViewMyTeamActivity.this,
					Variables.getHintFromList(ViewMyTeamActivity.this));
			pd.show();

		}

		/**
		 * Any exception is printed and leaves result null, which onPostExecute then handles as a
		 * reply with no content.
		 */
		protected String doInBackground(String... params) {

			String result = null;
			try {
				// send request
				result = SocketConnector.connect(message.toJson(),
						"sockets.game-server.example", 5360);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String result) {

			// dismiss showing dialog
			pd.dismiss();

			// control for server maintenance
			if (Util.checkIsServerUnAvailableMessage(result,
					ViewMyTeamActivity.this, this, message.getCommand()))
				;

			else {

				// if there is a connection error
				if (Util.isEmptyStr(result)) {

					// retry to connect
					NetworkConnection.executeTask(new SendTactics(),
							ViewMyTeamActivity.this);
				} else {

					// there is not any connection error
					NetworkConnection.connectionErrorCount = 0;

					// parse string message to ServerResponse from json
					ServerResponse response = ServerResponse.fromJson(result);
					if (response.isSuccess()) {

						// operation succesfull
						Util.alert(ViewMyTeamActivity.this,
								getString(R.string.operation_succesful));
						database = new DataBaseManager(
								ViewMyTeamActivity.this);
						// The team is written to the database only after the server confirms the
						// update, so the local copy follows what the server accepted.
						database.updateSoccerTeamDatasPreMatch(myTeam);

					} else {

						// operation unsuccesfull
						trackEvent("ViewMyTeamActivity", "onPostExecute",
								"ServerResponse False "
										+ response.getMessage().name(), 1);
						Toast.makeText(ViewMyTeamActivity.this,
								getString(R.string.operation_unsuccesful),
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(ViewMyTeamActivity.this,
								NewMainActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Back always opens PresidentActivity instead of popping the stack, and finish() removes
		// this screen.
		startActivity(new Intent(this, PresidentActivity.class));
		finish();
	};

}
