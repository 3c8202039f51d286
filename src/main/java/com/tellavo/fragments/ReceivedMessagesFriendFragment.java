/*
 * Shows the friendly-match requests the player has received, as rows in a list view. On view
 * creation it clears the friendship notification flag and then loads the list, either from the
 * server through a background socket task or from the local database under key 0. A successful
 * fetch saves the parsed list under key 0 and clears the shared first-load flag, so later views
 * read the stored copy. Both paths end in setReceivedMessagesToViews, which fills the list view
 * and shows one placeholder row when the list is empty.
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
import com.tellavo.socket.commands.interaction.CRInteractionItem;
import com.tellavo.socket.commands.interaction.CRInteractionList;
import com.tellavo.socket.interactionclasses.MatchFriendOffertInteraction;
import com.google.analytics.tracking.android.EasyTracker;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class ReceivedMessagesFriendFragment extends SherlockFragment
{
	/**
	 * Assigned in onCreateView before either load path starts, because both paths, including the
	 * task's onPostExecute, set its adapter.
	 */
	private ListView receivedList;
	/**
	 * Filled in place by Util from shared preferences, and set only on the network path.
	 */
	private StringBuilder sessionId;
	private DataBaseManager database;

	@Override
	public SherlockFragmentActivity getSherlockActivity()
	{
		return (super.getSherlockActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.received_messages_friend, container, false);
		receivedList = (ListView) view.findViewById(R.id.lst_received_friend_match_messages);
		// The notification is marked as seen once the view is built, before the list has loaded.
		Variables.notifyFlags.setHasFriendshipNotif(false);
		// A new manager is created for each view; the task's onPostExecute also saves through it.
		database = new DataBaseManager(getSherlockActivity());

		// Views go to the network until a fetch has saved the list under key 0; later views reuse
		// what that fetch saved.
		if (Variables.isFirstForReceivedMessages)
		{
			sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(getSherlockActivity(), sessionId);

			ClientRequest message = new ClientRequest(Util.getVersionCode(getSherlockActivity()), sessionId.toString());
			message.setCommand(Command.GET_MY_MATCH_FRIEND_REQUEST_LIST);

			NetworkConnection.executeTask(new GetMyFriendlyMatchRequest(message), getSherlockActivity());
		}
		else
		{
			CRInteractionList crInteractionList = database.getMessagesFromDatabase(0);
			setReceivedMessagesToViews(crInteractionList);
		}
		return view;
	}

	/**
	 * Sends the request on a background thread and handles the reply on the UI thread.
	 */
	private class GetMyFriendlyMatchRequest extends AsyncTask<String, Void, String>
	{
		private ClientRequest message;

		public GetMyFriendlyMatchRequest(ClientRequest message)
		{
			this.message = message;
		}

		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected String doInBackground(String... params)
		{
			String response = null;
			try
			{
				// Any exception is printed and leaves the reply null, which onPostExecute then
				// receives.
				response = SocketConnector.connect(message.toJson(), "game-server.example", 5360);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String data)
		{
			// The reply is processed only when this Util check, given the task and its command,
			// returns false.
			if (!Util.checkIsServerUnAvailableMessage(data, getSherlockActivity(), this, message.getCommand()))
			{
				if (Util.isEmptyStr(data))
				{
					// An empty reply reposts a new task with the same message, so the request
					// repeats until a non-empty reply arrives or the Util check handles it.
					NetworkConnection.executeTask(new GetMyFriendlyMatchRequest(message), getSherlockActivity());
				}
				else
				{
					// A non-empty reply resets the shared connection error count.
					NetworkConnection.connectionErrorCount = 0;
					final ServerResponse response = ServerResponse.fromJson(data);
					if (response.isSuccess())
					{
						switch (message.getCommand())
						{
							case GET_MY_MATCH_FRIEND_REQUEST_LIST:
								CRInteractionList matchFriendRequest;
								try
								{
									matchFriendRequest = CRInteractionList.fromJson(response.getData());
								}
								catch (Exception e)
								{
									// If parsing fails, the user sees a retry message, the main
									// activity is started and this activity finishes; nothing is
									// saved.
									Toast.makeText(getSherlockActivity(), getSherlockActivity().getString(R.string.operation_unsuccesful) + " " + getSherlockActivity().getString(R.string.retry), Toast.LENGTH_LONG).show();
									startActivity(new Intent(getSherlockActivity(), NewMainActivity.class));
									getSherlockActivity().finish();
									return;
								}
								// Saving comes before the flag is cleared, so any view created
								// after this finds the list under key 0.
								database.saveMessages(matchFriendRequest, 0);
								Variables.isFirstForReceivedMessages = false;
								setReceivedMessagesToViews(matchFriendRequest);
								break;
						}
					}
					else
					{
						// A failed response is only reported to analytics, and the list view gets
						// no adapter.
						EasyTracker.getTracker().sendException("FriendlyMatchMessageFragment received else state", false);
					}
				}
			}
		}
	}

	private void setReceivedMessagesToViews(CRInteractionList matchFriendRequest)
	{
		FriendListAdapter receivedAdapter = null;
		// The placeholder is added to the passed list after any save, so the stored copy stays
		// empty.
		if (matchFriendRequest.getList().size() == 0) // There are no offers. just an item showing there is no requests..
		{
			try
			{
				ProfileData profile = new ProfileData("-");
				profile.setTeamName(getSherlockActivity().getString(R.string.There_are_no_offers));
				profile.setUserName(getSherlockActivity().getString(R.string.There_are_no_offers));
				profile.setScore(0);
				profile.setLevel(0);
				profile.setCountOfLeagueCups(0);
				profile.setCountOfOnlineWins(0);
				profile.setNumberOfTorunamentCups(0);
				CRInteractionItem crInteractionItem = new CRInteractionItem();
				crInteractionItem.setFromPlayerId("-");
				crInteractionItem.setToPlayerId("-");
				crInteractionItem.setId(0L);
				// The same placeholder profile stands for both sides of the offer.
				MatchFriendOffertInteraction matchFriendOffertInteraction = new MatchFriendOffertInteraction(profile, profile, false, false);
				crInteractionItem.setInteractionObjectJson(matchFriendOffertInteraction.toJson());
				matchFriendRequest.getList().add(crInteractionItem);
				// The last flag is true only for this placeholder adapter and false for a real
				// list.
				receivedAdapter = new FriendListAdapter(matchFriendRequest, getSherlockActivity(), false, false, true);
			}
			catch (Exception e)
			{
				// If building the placeholder throws, the adapter stays null, so setAdapter
				// receives null and the list shows no rows.
				EasyTracker.getTracker().sendException("ReceivedMessagesFriendFragment -> try_catch , Exception :" + ExceptionUtils.getStackTrace(e), false);
			}
		}
		else
		{
			receivedAdapter = new FriendListAdapter(matchFriendRequest, getSherlockActivity(), false, false, false);
		}
		receivedList.setAdapter(receivedAdapter);

	}
}
