/*
 * Shows the friendly-match offers the user has sent. On first display it builds a request with the
 * saved session id and runs it on a background task. On a successful reply the parsed list is
 * saved in the local database under key 1, the first-time flag is cleared and the list view is
 * filled. Later displays read the saved rows instead. An empty reply relaunches the same request,
 * and an empty list shows a single placeholder row saying there are no offers.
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

public class SentMessagesFriendFragment extends SherlockFragment {

	private ListView sentList;
	/**
	 * A builder so that Util.setSessionIdFromSharedPref can fill it in place; its text then goes
	 * into the request.
	 */
	private StringBuilder sessionId;
	/**
	 * Created anew on each view creation; it both supplies cached rows and stores fetched ones.
	 */
	private DataBaseManager database;

	@Override
	public SherlockFragmentActivity getSherlockActivity() {
		return super.getSherlockActivity();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup mainView = (ViewGroup) inflater.inflate(
				R.layout.sent_messages_friend, container, false);

		sentList = (ListView) mainView
				.findViewById(R.id.lst_sent_friend_match_messages);

		sessionId = new StringBuilder();

		database = new DataBaseManager(getSherlockActivity());

		// Clears the friendship notification flag on every view creation, whichever branch below
		// runs.
		Variables.notifyFlags.setHasFriendshipNotif(false);

		// Creations fetch from the server until a fetch has saved the rows under key 1; later
		// creations rebuild the list from those rows.
		if (Variables.isFirstForSentMessages) {

			Util.setSessionIdFromSharedPref(getSherlockActivity(), sessionId);

			ClientRequest message = new ClientRequest(Util
					.getVersionCode(getSherlockActivity()), sessionId
					.toString());
			message.setCommand(Command.GET_MY_MATCH_FRIEND_OFFER_LIST);
			NetworkConnection.executeTask(new GetMyFriendlyMatchSent(message),
					getSherlockActivity());

		} else {
			CRInteractionList crInteractionList = database
					.getMessagesFromDatabase(1);
			setSentMessagesToViews(crInteractionList);
		}
		return mainView;
	}

	private void setSentMessagesToViews(CRInteractionList matchFriendOffer) {
		FriendListAdapter sentAdapter = null;
		// With no offers the list cannot be left blank, so a placeholder item is added and shown
		// instead.
		if (matchFriendOffer.getList().size() == 0) {
			try {

				// The placeholder profile uses "-" as its id and the no-offers text as both team
				// and user name, with every counter at zero. It stands for both sides of the
				// offer.
				ProfileData profileData = new ProfileData("-");
				profileData
						.setTeamName(getSherlockActivity().getString(
								R.string.There_are_no_offers));
				profileData
						.setUserName(getSherlockActivity().getString(
								R.string.There_are_no_offers));
				profileData.setScore(0);
				profileData.setLevel(0);
				profileData.setCountOfLeagueCups(0);
				profileData.setCountOfOnlineWins(0);
				profileData.setNumberOfTorunamentCups(0);

				CRInteractionItem crInteractionItem = new CRInteractionItem();
				crInteractionItem.setFromPlayerId("-");
				crInteractionItem.setToPlayerId("-");
				crInteractionItem.setId(0L);

				MatchFriendOffertInteraction friendOffer = new MatchFriendOffertInteraction(
						profileData, profileData, false, false);
				crInteractionItem.setInteractionObjectJson(friendOffer.toJson());
				// Appends to the list passed in, so the caller's list now holds the placeholder.
				matchFriendOffer.getList().add(crInteractionItem);

				// The final true tells the adapter this is the placeholder case; real offers pass
				// false at the other call.
				sentAdapter = new FriendListAdapter(matchFriendOffer,
						getSherlockActivity(), false, false, true);
			} catch (Exception exception) {
				// A failure is only reported to analytics; sentAdapter then stays null when it is
				// set on the list.
				EasyTracker.getTracker().sendException(
						"SentMessagesFriendFragment -> try_cath Exception:"
								+ ExceptionUtils.getStackTrace(exception),
						false);
			}

		} else {
			sentAdapter = new FriendListAdapter(matchFriendOffer,
					getSherlockActivity(), false, false, false);
		}
		sentList.setAdapter(sentAdapter);
	}

	/**
	 * Sends the request off the UI thread and handles the reply back on it; the String parameters
	 * are ignored.
	 */
	private class GetMyFriendlyMatchSent extends AsyncTask<String, Void, String> {

		private ClientRequest message;

		public GetMyFriendlyMatchSent(ClientRequest message) {
			this.message = message;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... arg0) {

			// Stays null if the connection throws, and onPostExecute then receives null.
			String responseString = null;
			try {
				responseString = SocketConnector.connect(message.toJson(),
						"server1.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {

			// When this check reports the server as unavailable, nothing further happens here.
			boolean socketStatus = Util.checkIsServerUnAvailableMessage(result,
					getSherlockActivity(), this, message.getCommand());

			if (!socketStatus) {

				// An empty response is retried with the same request
				if (Util.isEmptyStr(result)) {
					// Uses a fresh task instance because an AsyncTask can only be executed once.
					NetworkConnection
							.executeTask(new GetMyFriendlyMatchSent(message),
									getSherlockActivity());
				} else {

					// A non-empty reply counts as a working connection, so the shared error
					// counter is reset.
					NetworkConnection.connectionErrorCount = 0;
					ServerResponse serverResponse = ServerResponse
							.fromJson(result);
					if (serverResponse.isSuccess()) {
						switch (message.getCommand()) {

						case GET_MY_MATCH_FRIEND_OFFER_LIST: {
							CRInteractionList matchFriendOffer;
							try {
								matchFriendOffer = CRInteractionList
										.fromJson(serverResponse.getData());
							} catch (Exception e) {
								Toast.makeText(
										getSherlockActivity(),
										getSherlockActivity().getString(
												R.string.operation_unsuccesful)
												+ " "
												+ getSherlockActivity()
														.getString(
																R.string.retry),
										Toast.LENGTH_LONG).show();
								// If parsing fails, the user gets a retry toast, the main activity
								// is started and this one is finished. The break skips saving, so
								// the next creation fetches again.
								startActivity(new Intent(
										getSherlockActivity(),
										NewMainActivity.class));
								getSherlockActivity().finish();
								break;
							}
							// Saved before the flag is cleared, so a later creation finds the rows
							// under key 1.
							database.saveMessages(matchFriendOffer,1);
							Variables.isFirstForSentMessages=false;

							setSentMessagesToViews(matchFriendOffer);

							break;
						}

						default:
							break;
						}

					} else {
						// An unsuccessful reply is only reported, and the list is left without new
						// data.
						EasyTracker
								.getTracker()
								.sendException(
										"FriendlyMatchMessageFragment sent else state",
										false);
					}
				}
			}

		}
	}
}
