/*
 * Builds a screen for finding friends by user name and for joining a quick match, each action
 * sending one command to the game server. A button click starts an AsyncTask through
 * NetworkConnection.executeTask: onPreExecute builds a ClientRequest from the stored session id,
 * doInBackground sends it with SocketConnector.connect, and onPostExecute handles the reply on the
 * UI thread. An empty reply makes the task queue a fresh copy of itself. The sessionId builder is
 * shared by both tasks, and quickMatchLabel carries the button text from the click to the reply.
 */
package com.tellavo.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.tellavo.act.CustomProgressDialog;
import com.tellavo.act.NewMainActivity;
import com.tellavo.act.R;
import com.tellavo.adapter.FriendListAdapter;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commandresults.CRProfileDataList;
import com.tellavo.socket.commandresults.ProfileData;
import com.tellavo.socket.commands.interaction.CRInteractionItem;
import com.tellavo.socket.commands.interaction.CRInteractionList;
import com.tellavo.socket.interactionclasses.MatchFriendOffertInteraction;

public class SearchFriendFragment extends SherlockFragment {


	private Button searchButton;
	private EditText userName;
	private StringBuilder sessionId;
	private Button quickMatchButton;
	private CharSequence quickMatchLabel;
	private ListView searchResultList;

	

	@Override
	public void onViewCreated(View view,Bundle bundle) {
		
		super.onViewCreated(view, bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.find_friend,
				container, false);

		searchButton = (Button) view.findViewById(R.id.btn_search_friend);
		quickMatchButton = (Button) view.findViewById(R.id.btn_match_quick_friend);
		userName = (EditText) view.findViewById(R.id.edt_search_friend);
		searchResultList = (ListView)view.findViewById(R.id.listView_search_friend_list);
		// One builder per view, handed to Util.setSessionIdFromSharedPref before every request in
		// either task.
		sessionId = new StringBuilder();
		
		// Listeners are attached only after every view field above is assigned, because their
		// click handlers read those fields.
		quickMatchButtonAction();	
		searchButtonAction();

		return view;

	}

	private void searchButtonAction() {
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				String friendUserName = userName.getText().toString();
				// Names shorter than three characters are rejected locally; for "ab" the message
				// has ":number" replaced with "3" and no request is sent.
				if (friendUserName.length() < 3) {

					String threeChar = getSherlockActivity().getString(R.string.at_least_number_char);
					threeChar = threeChar.replace(":number", "3");
					Util.alert(getSherlockActivity(),threeChar);
				} else {
					
					// The text is read once at click time, so later edits to the field do not
					// change this search or its retries.
					NetworkConnection.executeTask(new SearchUser(friendUserName), getSherlockActivity());

				}
			}
		});
	}
	

	private void quickMatchButtonAction() {
		quickMatchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					
				// The button is disabled before the request so repeated taps cannot queue
				// duplicate quick match joins; it is enabled again once the server replies.
				quickMatchLabel = quickMatchButton.getText();
				quickMatchButton.setText(getSherlockActivity().getString(R.string.Please_wait));
				quickMatchButton.setEnabled(false);
				quickMatchButton.setClickable(false);

				NetworkConnection.executeTask(new JoinQuickMatch(), getSherlockActivity());
								
			}
		});
	}
	
	
	/**
	 *  join the quick match
	 *
	 */
	
	private class JoinQuickMatch extends AsyncTask<String, Void, String> {

		/**
		 * Built in onPreExecute on the UI thread, then read by doInBackground and onPostExecute,
		 * so it is set before the background step needs it.
		 */
		private ClientRequest message;
		private CustomProgressDialog pd;

		@Override
		protected void onPreExecute() {

			Util.setSessionIdFromSharedPref(getSherlockActivity(), sessionId);
			message = new ClientRequest(Util.getVersionCode(getSherlockActivity()), sessionId.toString());
			message.setCommand(Command.JOIN_QUICK_MATCH);
			pd = new CustomProgressDialog(getSherlockActivity(), Variables.getHintFromList(getSherlockActivity()));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {

			// Stays null when connect throws, so a failed send reaches onPostExecute like an empty
			// reply.
			String result = null;
			try {
				result = SocketConnector.connect(message.toJson(),
						"fms1.server.example", 5360);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Dismissed before any branch, so the dialog also closes when the method returns early
			// below.
			pd.dismiss();
						
			if (Util.checkIsServerUnAvailableMessage(result, getSherlockActivity(), this, message.getCommand())) {
				return;
			}
			
			// if error occur, try again
			if (Util.isEmptyStr(result)) {
				// A new task is created because an AsyncTask instance can run only once; the
				// button stays disabled and keeps its wait text until a non-empty reply arrives.
				NetworkConnection.executeTask(new JoinQuickMatch(),  getSherlockActivity());
			} else {
				// Any non-empty reply resets the shared error count and restores the label saved
				// at click time, whether or not the command succeeded.
				NetworkConnection.connectionErrorCount = 0;
				quickMatchButton.setText(quickMatchLabel);
				quickMatchButton.setEnabled(true);
				quickMatchButton.setClickable(true);
				ServerResponse response = ServerResponse.fromJson(result);
				
				if (response.isSuccess()) {

					// The fragment may have been detached while the request ran, so the alert is
					// shown only while it is still added.
					if(isAdded())
						Util.alert(getSherlockActivity(), getSherlockActivity()
								.getString(R.string.operation_succesful));
					
				} else {

					if(isAdded())
						Util.alert(getSherlockActivity(),getSherlockActivity()
								.getString(R.string.operation_unsuccesful));
				}
			}
		}
	}
	
	/**
	 *  user search
	 *
	 */
	private class SearchUser extends AsyncTask<String, Void, String> {

		private ClientRequest message;
		private CustomProgressDialog pd;
		private String friendUsername;

		/**
		 * The name is kept in the task so the retry in onPostExecute can rebuild the same search.
		 */
		public SearchUser(String friendUsername){
			
			this.friendUsername = friendUsername;
		}
		
		@Override
		protected void onPreExecute() {

			Util.setSessionIdFromSharedPref(getSherlockActivity(), sessionId);
			message = new ClientRequest(Util.getVersionCode(getSherlockActivity()), sessionId.toString());
			message.setCommand(Command.SEARCH_USER);
			message.setParams(friendUsername);
			pd = new CustomProgressDialog(getSherlockActivity(), Variables.getHintFromList(getSherlockActivity()));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {

			String result = null;
			try {
				result = SocketConnector.connect(message.toJson(),
						"fms1.server.example", 5360);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			pd.dismiss();
						
			if (Util.checkIsServerUnAvailableMessage(result, getSherlockActivity(), this, message.getCommand())) {
				return;
			}
			
			// if error occur try again
			if (Util.isEmptyStr(result)) {
				NetworkConnection.executeTask(new SearchUser(friendUsername),  getSherlockActivity());
			} else {
				NetworkConnection.connectionErrorCount = 0;
				ServerResponse response = ServerResponse.fromJson(result);
				
				// On an unsuccessful reply nothing is shown and the list keeps its previous
				// results.
				if (response.isSuccess()) {
					
					// Returns before touching the activity if the fragment was detached during the
					// request.
					if (!isAdded())
						return;
					CRProfileDataList profileDataResult = null;
					
					try{
						
						// If the data cannot be parsed, the user sees a retry toast,
						// NewMainActivity is started and the current activity is finished.
						profileDataResult = CRProfileDataList.fromJson(response.getData());
					}catch (Exception e) {
						
						Toast.makeText(getSherlockActivity(),getSherlockActivity().getString(R.string.operation_unsuccesful) + " " + getSherlockActivity().getString(R.string.retry),
								Toast.LENGTH_LONG).show();
						startActivity(new Intent(getSherlockActivity(), NewMainActivity.class));
						getSherlockActivity().finish();
						return;
					}
					
					//display not found
					if(profileDataResult.getList().size() == 0){
						
						Util.alert(getSherlockActivity(),getSherlockActivity().getString(R.string.user_not_found));
						return;
					}
	
					// Each found profile is wrapped as an interaction so FriendListAdapter can
					// show search results; source and target ids are both that player's id and the
					// item id is 0.
					CRInteractionList interactionList = new CRInteractionList();
					
					for(ProfileData player: profileDataResult.getList().values()){
						
						CRInteractionItem interaction = new CRInteractionItem();
						interaction.setFromPlayerId(player.getId());
						interaction.setToPlayerId(player.getId());
						interaction.setId(0L);
						
						MatchFriendOffertInteraction data = new MatchFriendOffertInteraction(player, player, false, false);						
						interaction.setInteractionObjectJson(data.toJson());
						interactionList.getList().add(interaction);
					}
					
					// A new adapter replaces the previous one, so each successful search clears
					// the earlier results.
					FriendListAdapter adapter = new FriendListAdapter(interactionList, getSherlockActivity(), false, true, false);					
					searchResultList.setAdapter(adapter);
					adapter.notifyDataSetChanged();					
				}
			}
		}
	}
	
	@Override
	public SherlockFragmentActivity getSherlockActivity() {
		return super.getSherlockActivity();
	}
}
