/*
 * Shows the squad of one team. onCreate reads the team id from the "teamID" intent extra and
 * starts a background VIEW_TEAM request for it. On a successful reply, the data is parsed into
 * SoccerTeamData and bound to the list through a SquadAdapter. Failures are only logged to
 * analytics, and an empty reply repeats the same request.
 */
package com.tellavo.act;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.tellavo.adapter.SquadAdapter;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.match.SoccerTeamData;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.google.analytics.tracking.android.EasyTracker;

public class TeamPlayerListActivity extends MenuActivity {

	private ListView listPlayers;
	private String teamId;
	private SoccerTeamData soccerTeamData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_player_list);
		Util.setBackgroundImageToActivity(TeamPlayerListActivity.this, R.id.linear_teamPlayerListActivity);		
		listPlayers = (ListView) findViewById(R.id.listView_team_player_list);		
		//Get team id
		Bundle bundle = getIntent().getExtras();
		// getExtras() returns null when the starting intent has no extras, so whoever starts this
		// screen must put "teamID" in the intent.
		teamId = bundle.getString("teamID");
		
		//server request - get team players by team id
		NetworkConnection.executeTask(new GetTeamPlayers(teamId), TeamPlayerListActivity.this);
	}

	/** Inner class : Get Team Players **/
	private class GetTeamPlayers extends AsyncTask<String, Void, String> {
		private ClientRequest message;
		private CustomProgressDialog pd;

		/**
		 * Shadows the activity's teamId; this copy from the constructor is what the request and
		 * any repeat use.
		 */
		private String teamId;

		public GetTeamPlayers(String clubID) {
			teamId = clubID;
		}

		@Override
		protected void onPreExecute() {
			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(TeamPlayerListActivity.this,
					sessionId);

			message = new ClientRequest(
					Util.getVersionCode(TeamPlayerListActivity.this),
					sessionId.toString());
			message.setCommand(Command.VIEW_TEAM);
			message.setParams(teamId);
			// A progress dialog showing a hint from Variables stays up until onPostExecute.
			pd = new CustomProgressDialog(TeamPlayerListActivity.this,
					Variables.getHintFromList(TeamPlayerListActivity.this));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				// Exceptions leave s null, which is then handled by the unavailable and
				// empty-reply checks.
				s = SocketConnector.connect(message.toJson(),
						"game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before any check so it closes on every path; a repeat request shows its
			// own dialog.
			pd.dismiss();
			if (Util.checkIsServerUnAvailableMessage(result, TeamPlayerListActivity.this, this, message.getCommand())) {
				return;
			}

			if (Util.isEmptyStr(result)) {
				NetworkConnection.executeTask(new GetTeamPlayers(teamId), TeamPlayerListActivity.this);
			} else {
				NetworkConnection.connectionErrorCount = 0;
				ServerResponse serverResponse = ServerResponse.fromJson(result);
				if (serverResponse.isSuccess()) {					
					
					// The parsed team is kept in the activity's soccerTeamData field, so it
					// outlives this task.
					soccerTeamData = SoccerTeamData.fromJson(serverResponse.getData());		
															
					SquadAdapter squadAdapter = new SquadAdapter(soccerTeamData, TeamPlayerListActivity.this, false, true);
					listPlayers.setAdapter(squadAdapter);				
				} else {
					trackEvent(TeamPlayerListActivity.class.getSimpleName(), "onPostExecute", "ServerResponse False "+serverResponse.getMessage().name(), 1);					
				}
			}
		}
	}
	
	/** Track event of analytics **/
	public static void trackEvent(String mClass, String action, String label, long count) {
		EasyTracker.getTracker().trackEvent(mClass, action, label, count);
	
	}
	
	@Override
	protected void onStart() {
	  super.onStart();
	  // Analytics screen tracking follows onStart and onStop, counting the screen while it is
	  // visible.
	  EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
	  super.onStop();
	  EasyTracker.getInstance().activityStop(this);
	}
}
