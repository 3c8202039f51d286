/*
 * Shows the player's friends in a list, read either from the server or from the local database
 * depending on the shared static flag Variables.isFirstForFriendList. On the fetch path,
 * onCreateView builds a GET_MY_FRIENDS request with the stored session id and runs the inner Offer
 * task. Offer's onPostExecute parses the reply, hands it to setFriendsToViews, saves it through
 * the database manager and clears the flag. setFriendsToViews turns the friend profiles into
 * interaction items and installs a new adapter on the list view. Errors send the user to another
 * activity.
 */
package com.tellavo.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.tellavo.act.NewMainActivity;
import com.tellavo.act.R;
import com.tellavo.act.StartActivity;
import com.tellavo.adapter.FriendListAdapter;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commandresults.ProfileData;
import com.tellavo.socket.commands.friendmatch.CRFMPlayerFriends;
import com.tellavo.socket.commands.interaction.CRInteractionItem;
import com.tellavo.socket.commands.interaction.CRInteractionList;
import com.tellavo.socket.interactionclasses.MatchFriendOffertInteraction;
import com.google.analytics.tracking.android.EasyTracker;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class FriendListFragment extends SherlockFragment {

	
	/**
	 * Set only on the fetch path, where it is passed to Util.setSessionIdFromSharedPref and then
	 * read as a string for the request.
	 */
	private StringBuilder sessionId;
	private ListView friendList;
	/**
	 * Empty list backing the first adapter, so the view has an adapter before data arrives;
	 * setFriendsToViews builds its own list instead of filling this one.
	 */
	private CRInteractionList interactionList;
	/**
	 * Replaced rather than updated each time friends are shown, so the list view must be given the
	 * new instance.
	 */
	private FriendListAdapter friendListAdapter;
	private DataBaseManager database;
    
	public SherlockFragmentActivity getSherlockActivity() {
		return super.getSherlockActivity();
	} 
	
	public void onViewCreated(View view ,Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.friendlist_view, container, false);
		interactionList = new CRInteractionList();
		friendList = (ListView) root.findViewById(R.id.listView_friend_list);
		friendListAdapter = new FriendListAdapter(interactionList, getSherlockActivity(),true,false,false);
		friendList.setAdapter(friendListAdapter);
		database = new DataBaseManager(getSherlockActivity());
		
		// Opens fetch from the server until a fetch has saved the list; the flag is cleared then,
		// so a failed request is retried on the next open.
		if(Variables.isFirstForFriendList){
			sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(getSherlockActivity(), sessionId);
			ClientRequest cr = new ClientRequest(
					Util.getVersionCode(getSherlockActivity()),
					sessionId.toString());
			cr.setCommand(Command.GET_MY_FRIENDS);
			NetworkConnection.executeTask(new Offer(cr),
					getSherlockActivity());
		}else{
			// Reads the list saved by an earlier successful fetch; a null result is handled in
			// setFriendsToViews.
			CRFMPlayerFriends friends = database.getFriendsFromDatabase();
			setFriendsToViews(friends);
		}
		return root;
	}
	
	
	
	/**
	 * Each friend becomes an item whose from and to player ids are both the friend's id and whose
	 * id is 0, carrying a MatchFriendOffertInteraction of that profile with itself; two friends
	 * give two items.
	 */
	private void setFriendsToViews(CRFMPlayerFriends friends){
		CRInteractionList list = new CRInteractionList();
		// Null means there is no usable data, so the exception is tracked and StartActivity is
		// launched without touching the list view.
		if(friends == null ){
			EasyTracker.getTracker().sendException("FriendListFragment -> friends null",false);
			startActivity(new Intent(getSherlockActivity(),StartActivity.class));
			return;
		}
		if(friends.getFriends().size() != 0){
			
			for(ProfileData fmp : friends.getFriends().values()){
				   CRInteractionItem iItem = new CRInteractionItem();
                   iItem.setFromPlayerId(fmp.getId());
                   iItem.setToPlayerId(fmp.getId());
                   iItem.setId(0L);
                   iItem.setInteractionObjectJson(new MatchFriendOffertInteraction(fmp, fmp, false,false).toJson());
                   list.getList().add(iItem);
			}
			// Same adapter flags as in onCreateView; only the placeholder case below passes true
			// as the last one.
			friendListAdapter = new FriendListAdapter(list, getSherlockActivity(),true,false,false);
		}else{
			try {
				// Placeholder entry shown when the player has no friends
				ProfileData fmp = new ProfileData("-");
					fmp.setTeamName(getSherlockActivity().getString(R.string.no_friend));
					fmp.setUserName(getSherlockActivity().getString(R.string.no_friend));
					fmp.setScore(0);
					fmp.setLevel(0);
					fmp.setCountOfLeagueCups(0);
					fmp.setCountOfOnlineWins(0);
					fmp.setNumberOfTorunamentCups(0);
					
					   CRInteractionItem iItem = new CRInteractionItem();
		               iItem.setFromPlayerId("-");
		               iItem.setToPlayerId("-");
		               iItem.setId(0L);
		               iItem.setInteractionObjectJson(new MatchFriendOffertInteraction(fmp, fmp, false,false).toJson());
		               list.getList().add(iItem);
				friendListAdapter = new FriendListAdapter(list, getSherlockActivity(),true,false,true);
			} catch (Exception e) {
				EasyTracker.getTracker().sendException("FriendListFragment -> try_catch Exception: "+ExceptionUtils.getStackTrace(e),false);
			}
		}
		
		friendList.setAdapter(friendListAdapter);
	}
	
	/**
	 * Sends the request's JSON over a socket off the main thread and handles the reply on the UI
	 * thread; the String parameters are unused, since the request comes from the constructor.
	 */
	private class Offer extends AsyncTask<String, Void, String> {
		
		private ClientRequest clientRequest;
		public Offer(ClientRequest clientRequest) {
			this.clientRequest = clientRequest;
		}
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... values) {
			// Stays null when the connection throws, and onPostExecute then receives that null.
			String response = null;
			try {
				response = SocketConnector.connect(clientRequest.toJson(), "game-server.example", 5360);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			// Once the fragment is detached the reply is dropped and the next open fetches again.
			if (getSherlockActivity() == null) {
				return;
			}
			// Util checks for a server-unavailable reply, receiving this task and its command;
			// when it returns true, handling stops here.
			if ( Util.checkIsServerUnAvailableMessage(response, getSherlockActivity(), this, clientRequest.getCommand())) {
				return;
			}
			// Empty response: send the same request again
			if (Util.isEmptyStr(response)) {
				// A new Offer is needed because an AsyncTask instance can only be executed once.
				NetworkConnection.executeTask(new Offer(clientRequest),
						getSherlockActivity());
				return;
			}
			// A non-empty reply counts as a working connection, so the shared error counter is
			// reset.
			NetworkConnection.connectionErrorCount = 0;
			
			ServerResponse sr = ServerResponse.fromJson(response);

			if (sr.isSuccess()) {
				// Only GET_MY_FRIENDS has handling; any other command's reply is ignored.
				switch (clientRequest.getCommand()) {
				
				case GET_MY_FRIENDS:
					CRFMPlayerFriends friends = null;
					try {
						friends = CRFMPlayerFriends.fromJson(sr.getData());
					} catch (Exception e) {
						EasyTracker.getTracker().sendException("FriendListFragment fromJson catch",false);
						Toast.makeText(getSherlockActivity(), getSherlockActivity().getString(R.string.operation_unsuccesful)+" "+getSherlockActivity().getString(R.string.retry), Toast.LENGTH_LONG).show();
						startActivity(new Intent(getSherlockActivity(),NewMainActivity.class));
						getSherlockActivity().finish();
						// This break leaves the switch, so a reply that fails to parse is neither
						// shown nor saved, and the flag stays set.
						break;
					}
					// The list is shown first, then cached, and then the flag is cleared so later
					// opens read the database.
					setFriendsToViews(friends);
					database.saveFriends(friends);
					Variables.isFirstForFriendList = false;
					break;
				
				default:
					break;
				}
			} else {
				// A failed response is reported with its message name; the user is then sent to
				// NewMainActivity and this activity is finished.
				EasyTracker.getTracker().sendException("FriendListFragment -> ServerResponse False"+
						sr.getMessage().name(),false);
				Toast.makeText(getSherlockActivity(), getSherlockActivity().getString(R.string.operation_unsuccesful), Toast.LENGTH_LONG).show();
				startActivity(new Intent(getSherlockActivity(),NewMainActivity.class));
				getSherlockActivity().finish();
			}
		}

		

	}
}
