/*
 * Lists the players of the team that belongs to the player id passed in the fragment arguments.
 * onCreateView finds the list view and starts GetTeamPlayers, which sends a view-opponent-team
 * request with that id. On success the task parses an OpponentTeam and sets a PlayersListAdapter
 * on the list. The task uses the same pre-execute, socket call and post-execute checks as the
 * general profile tab, including a retry on an empty reply.
 */
package com.tellavo.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.tellavo.act.CustomProgressDialog;
import com.tellavo.act.R;
import com.tellavo.adapter.PlayersListAdapter;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.match.OpponentTeam;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.google.analytics.tracking.android.EasyTracker;

public class ProfilePlayersFragment extends SherlockFragment {

	private ListView playerList;
	private String fmPlayerId;

	@Override
	public SherlockFragmentActivity getSherlockActivity() {
		return super.getSherlockActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.players_tab_list, container, false);

		playerList = (ListView) view.findViewById(R.id.listView_team_player_list);
		fmPlayerId = getArguments().getString("fm_player_id_fragment");
		// The request is sent from onCreateView, so the list stays empty until a successful reply
		// sets an adapter.
		NetworkConnection.executeTask(new GetTeamPlayers(fmPlayerId), getSherlockActivity());

		return view;
	}

	/**
	 * teamId holds the player id taken from the arguments, and the server command receives it as
	 * its only parameter.
	 */
	private class GetTeamPlayers extends AsyncTask<String, Void, String> {

		private String teamId;
		private ClientRequest message;
		private CustomProgressDialog pd;

		public GetTeamPlayers(String teamId) {

			this.teamId = teamId;
		}

		@Override
		protected void onPreExecute() {
			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(getSherlockActivity(), sessionId);
			
			message = new ClientRequest(Util.getVersionCode(getSherlockActivity()), sessionId.toString());
			message.setCommand(Command.VIEW_OPPONENT_TEAM);
			message.setParams(this.teamId);

			pd = new CustomProgressDialog(getSherlockActivity(), Variables.getHintFromList(getSherlockActivity()));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Shadows the request field; the local holds the raw reply and stays null if
			// connecting throws.
			String message = null;

			try {

				message = SocketConnector.connect(this.message.toJson(), "game-server.example", 5360);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return message;
		}

		@Override
		protected void onPostExecute(String message) {

			pd.dismiss();

			if (Util.checkIsServerUnAvailableMessage(message, getSherlockActivity(), this, this.message.getCommand())) {
				return;
			}

			// An empty reply starts a new task with the same teamId, which shows its own progress
			// dialog.
			if (Util.isEmptyStr(message)) {
				NetworkConnection.executeTask(new GetTeamPlayers(teamId), getSherlockActivity());
				return;
			}

			NetworkConnection.connectionErrorCount = 0; // Reset error count

			ServerResponse serverResponse = ServerResponse.fromJson(message);

			// A failed response is only sent to analytics. The user sees no message and the list
			// gets no adapter.
			if (!serverResponse.isSuccess()) {

				EasyTracker.getTracker().sendException(
						"ProfilePlayersFragment -> serverResponse is: " + serverResponse.getMessage(), false);
				return;
			}
			OpponentTeam oppTeam = OpponentTeam.fromJson(serverResponse.getData());
			// A new adapter is built for each successful reply and replaces any earlier one on the
			// list.
			PlayersListAdapter playerListAdapter = new PlayersListAdapter(oppTeam, getSherlockActivity());
			playerList.setAdapter(playerListAdapter);
		}

	}

}
