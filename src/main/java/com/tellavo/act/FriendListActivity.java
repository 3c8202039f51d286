/*
 * Shows a friends screen with four bottom tabs: friends, match requests and offers, user search,
 * and recent friendly match results. Each tab puts one of four pre-inflated panels into a single
 * container and sends a command to the game server. Every server call runs as an AsyncTask: the
 * request is built on the UI thread from the session id read from shared preferences, sent over a
 * socket in the background, and parsed in onPostExecute. Offer handles the four tab commands and
 * picks the adapter and panel by the command it sent, SearchUser handles the name search, and
 * JoinQuickMatch handles the quick-match request. All three share the progress dialog field pd,
 * which each onPreExecute replaces and each onPostExecute dismisses.
 */
package com.tellavo.act;

import static com.tellavo.api.Variables.getHintFromList;
import static com.tellavo.api.Variables.isFirstFriendList;
import static com.tellavo.match.Util.alert;
import static com.tellavo.match.Util.checkIsServerUnAvailableMessage;
import static com.tellavo.match.Util.getVersionCode;
import static com.tellavo.match.Util.isEmptyStr;
import static com.tellavo.match.Util.setBackgroundImageToActivity;
import static com.tellavo.match.Util.setSessionIdFromSharedPref;
import static com.tellavo.socket.NetworkConnection.connectionErrorCount;
import static com.tellavo.socket.NetworkConnection.executeTask;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.tellavo.adapter.FriendListAdapter;
import com.tellavo.adapter.MatchResultsAdapter;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commandresults.CRMatchResults;
import com.tellavo.socket.commandresults.CRProfileDataList;
import com.tellavo.socket.commandresults.ProfileData;
import com.tellavo.socket.commands.friendmatch.CRFMPlayerFriends;
import com.tellavo.socket.commands.interaction.CRInteractionItem;
import com.tellavo.socket.commands.interaction.CRInteractionList;
import com.tellavo.socket.interactionclasses.MatchFriendOffertInteraction;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Tab clicks arrive through onClick, which this class overrides from MenuActivity; ids it does not
 * handle are passed back to the parent.
 */
public class FriendListActivity extends MenuActivity {

	/**
	 * Four panels, each inflated once in onCreate; only one at a time is attached to view, so
	 * their child views and adapters are reused across tab switches.
	 */
	private View friendView, receivedOffer, searchFriend,
			friendlyMatchResult;

	/**
	 * Container for whichever panel is current; the tab handlers empty it with removeAllViews
	 * before a panel is added.
	 */
	private LinearLayout view;

	/**
	 * friendList lives in friendView, tabReceivedFriendList in receivedOffer and shows both the
	 * received and the sent lists, lstSearchFriend lives in searchFriend.
	 */
	private ListView friendList, tabReceivedFriendList, lstSearchFriend;

	private FriendListAdapter friendListAdapter;

	/**
	 * Mutable buffer that setSessionIdFromSharedPref fills in place; the request builders read it
	 * with toString right after refilling it, except the scores tab, which uses its current
	 * content.
	 */
	private StringBuilder sessionId;

	/**
	 * Received/sent toggle inside receivedOffer; looked up and rewired on every messages-tab
	 * click.
	 */
	private Button btnReceived, btnSent;

	/**
	 * Empty list that backs the first friends adapter until the GET_MY_FRIENDS reply installs a
	 * new adapter.
	 */
	private CRInteractionList interactionList;

	private LinearLayout bottomTab;
	private FrameLayout flFriends, flMessages, flSearch, flScore;
	/**
	 * The four tab frames; setButtonStates, lockButtons and unLockButtons all loop over this list,
	 * so a new tab must be added here to be selected, locked and unlocked.
	 */
	private List<FrameLayout> tabButtons;
	/**
	 * Holds the dialog of the most recently started task; each onPreExecute assigns and shows a
	 * new one, and each onPostExecute dismisses whatever the field holds at that moment.
	 */
	public CustomProgressDialog pd;
	private ListView lstMatchResults;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_list);
		// Applies the shared background image to this activity's root layout through the helper.
		setBackgroundImageToActivity(this, R.id.linear_friendlistActivity);

		sessionId = new StringBuilder();

		view = (LinearLayout) findViewById(R.id.ll_view);
		// Panels are inflated without a parent so they can be attached to and detached from view
		// as tabs change.
		friendView = LayoutInflater.from(this).inflate(R.layout.friendlist_view,
				null);
		receivedOffer = LayoutInflater.from(this).inflate(
				R.layout.received_sent_requests, null);
		searchFriend = LayoutInflater.from(this).inflate(R.layout.find_friend,
				null);
		friendlyMatchResult = LayoutInflater.from(this).inflate(
				R.layout.friendly_match_results, null);		

		// The friends panel is shown first, matching the friends tab that is selected below.
		view.addView(friendView);
		
		// Turns on badge icons for pending match results or friendship notices, based on the
		// global notification flags.
		checkNotifications();

		// Clears the global first-visit flag on the first entry; nothing else in this class reads
		// it.
		if (isFirstFriendList) {
			isFirstFriendList = false;
		}

		interactionList = new CRInteractionList();

		tabReceivedFriendList = (ListView) receivedOffer
				.findViewById(R.id.listView_friend_list_tab);

		lstSearchFriend = (ListView) searchFriend
				.findViewById(R.id.listView_search_friend_list);

		lstMatchResults = (ListView) friendlyMatchResult
				.findViewById(R.id.listView_friendly_match_result);

		

		// This lookup goes through view and works only because friendView was attached above;
		// running it before addView would find nothing.
		friendList = (ListView) view.findViewById(R.id.listView_friend_list);

		// Adapter flags in this class: friends use true,false,*; request and offer lists use
		// false,false,*; search uses false,true,false. The last flag is true only when the list
		// holds the single placeholder row.
		friendListAdapter = new FriendListAdapter(interactionList, this, true,
				false, false);
		friendList.setAdapter(friendListAdapter);

		tabButtons = new ArrayList<FrameLayout>();

		// new control definations
		bottomTab = (LinearLayout) findViewById(R.id.bottom_tab);

		flFriends = (FrameLayout) bottomTab.findViewById(R.id.fl_friends);
		flMessages = (FrameLayout) bottomTab.findViewById(R.id.fl_messages);
		flSearch = (FrameLayout) bottomTab.findViewById(R.id.fl_search);
		flScore = (FrameLayout) bottomTab.findViewById(R.id.fl_scores);

		flFriends.setOnClickListener(this);
		flMessages.setOnClickListener(this);
		flSearch.setOnClickListener(this);
		flScore.setOnClickListener(this);

		tabButtons.addAll(Arrays.asList(flFriends, flMessages, flSearch,
				flScore));

		// The friends tab is marked selected directly rather than through setButtonStates, because
		// the friends request is sent from here without a click.
		flFriends.setSelected(true);

		// This first request mirrors flFriendsClicked, but without event tracking or clearing the
		// container.
		setSessionIdFromSharedPref(this, sessionId);

		ClientRequest message = new ClientRequest(getVersionCode(this),
				sessionId.toString());
		message.setCommand(Command.GET_MY_FRIENDS);

		// executeTask is the common launcher for every task in this class; the reply is handled in
		// Offer.onPostExecute.
		executeTask(new Offer(message), this);

	}

	/**
	 * Only turns badges on; the matching flags are cleared in flMessagesClicked and
	 * flScoresClicked.
	 */
	private void checkNotifications() {
		if (Variables.notifyFlags.isHasMatchResult()){
			final ImageView imgMatchResults = (ImageView) findViewById(R.id.img_notif_friend_match_result_icon);
			imgMatchResults.setVisibility(View.VISIBLE);
		}
		if (Variables.notifyFlags.isHasFriendshipNotif()){
			final ImageView imgFriendRequests = (ImageView) findViewById(R.id.img_notif_friend_recuest_icon);
			imgFriendRequests.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Marks exactly one tab as selected. The comparison uses equals, which for views is identity,
	 * so a frame that is not in tabButtons leaves every tab deselected.
	 */
	private void setButtonStates(final FrameLayout selectedButton) {
		for (FrameLayout tabButton : tabButtons) {
			if (selectedButton.equals(tabButton)) {
				tabButton.setSelected(true);
			} else {
				tabButton.setSelected(false);
			}
		}
	}

	/**
	 * Empties the container and refreshes the friend list; the friends panel is added back only
	 * when the GET_MY_FRIENDS reply arrives, so the area stays blank while loading.
	 */
	private void flFriendsClicked() {		
		trackEvent("FrindlistActivity", "button_press",
				"friends_button_pressed", 1);
		view.removeAllViews();
		setButtonStates(flFriends);
		
		setSessionIdFromSharedPref(this, sessionId);

		ClientRequest message = new ClientRequest(getVersionCode(this),
				sessionId.toString());

		message.setCommand(Command.GET_MY_FRIENDS);
		executeTask(new Offer(message), this);
	}

	/**
	 * Opens the requests panel on the received side and clears the friendship notice flag before
	 * the request goes out.
	 */
	private void flMessagesClicked() {		
		trackEvent("FrindlistActivity", "button_press",
				"messages_button_pressed", 1);

		setButtonStates(flMessages);
		Variables.notifyFlags.setHasFriendshipNotif(false);
		setSessionIdFromSharedPref(this, sessionId);

		ClientRequest message = new ClientRequest(getVersionCode(this),
				sessionId.toString());

		message.setCommand(Command.GET_MY_MATCH_FRIEND_REQUEST_LIST);

		flMessages.setPressed(true);
		view.removeAllViews();
		view.addView(receivedOffer);

		// The request is started before the toggle buttons are wired; its reply is delivered later
		// on the UI thread, so this order does not affect which list is shown.
		executeTask(new Offer(message), this);

		btnReceived = (Button) receivedOffer
				.findViewById(R.id.btn_received_tab_friend);
		btnSent = (Button) receivedOffer.findViewById(R.id.btn_sent_tab_friend);

		// The active side is made non-clickable so pressing it again cannot resend the same
		// request; the other side stays clickable.
		btnReceived.setClickable(false);
		btnReceived.setSelected(true);
		btnSent.setClickable(true);
		btnSent.setSelected(false);

		// Each messages-tab click installs fresh listeners; setOnClickListener keeps only the
		// latest, so earlier ones are replaced rather than stacked.
		btnReceived.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnReceived.setClickable(false);
				btnReceived.setSelected(true);

				btnSent.setClickable(true);
				btnSent.setSelected(false);

				setSessionIdFromSharedPref(FriendListActivity.this, sessionId);

				ClientRequest message = new ClientRequest(
						getVersionCode(FriendListActivity.this), sessionId
								.toString());

				message.setCommand(Command.GET_MY_MATCH_FRIEND_REQUEST_LIST);

				executeTask(new Offer(message), FriendListActivity.this);

			}
		});

		// Switches to sent offers; the reply is placed in the same tabReceivedFriendList that
		// holds received requests.
		btnSent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnReceived.setSelected(false);
				btnReceived.setClickable(true);

				btnSent.setClickable(false);
				btnSent.setSelected(true);

				setSessionIdFromSharedPref(FriendListActivity.this, sessionId);

				ClientRequest message = new ClientRequest(
						getVersionCode(FriendListActivity.this), sessionId
								.toString());

				message.setCommand(Command.GET_MY_MATCH_FRIEND_OFFER_LIST);

				executeTask(new Offer(message), FriendListActivity.this);

			}

		});

	}

	/**
	 * Shows the search panel; view.findViewById reaches the panel's buttons only because
	 * searchFriend was attached just before.
	 */
	private void flSearchClicked() {		
		trackEvent("ActivateAccountActivity", "button_press",
				"activate_button_pressed", 1);

		setButtonStates(flSearch);

		view.removeAllViews();
		view.addView(searchFriend);

		final Button searchButton = (Button) view
				.findViewById(R.id.btn_search_friend);
		final Button quickMatchButton = (Button) view
				.findViewById(R.id.btn_match_quick_friend);
		final EditText userName = (EditText) view
				.findViewById(R.id.edt_search_friend);


		// Relabels and disables the quick-match button before JoinQuickMatch starts, so it cannot
		// be tapped again while the request is in flight.
		quickMatchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				quickMatchButton.setText(getString(R.string.Please_wait));
				quickMatchButton.setEnabled(false);
				quickMatchButton.setClickable(false);

				executeTask(new JoinQuickMatch(), FriendListActivity.this);
			}
		});

		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String friendUserName = userName.getText().toString();
				// Names shorter than three characters are rejected without a request. For example,
				// "ab" shows the localized message with its :number placeholder replaced by 3,
				// while "abc" starts SearchUser.
				if (friendUserName.length() < 3) {
					String threeChar = getString(R.string.at_least_number_char);
					threeChar = threeChar.replace(
							":number", "3");
					alert(FriendListActivity.this,
							threeChar);
				} else {
					executeTask(new SearchUser(
							friendUserName), FriendListActivity.this);
				}
			}
		});

	}

	/**
	 * Clears the match-result flag and asks for the last five friendly matches; unlike the other
	 * tabs, it does not reread the session id from preferences first.
	 */
	private void flScoresClicked() {		
		trackEvent("FrindlistActivity", "button_press",
				"match_results_button_pressed", 1);

		Variables.notifyFlags.setHasMatchResult(false);

		view.removeAllViews();
		view.addView(friendlyMatchResult);

		setButtonStates(flScore);

		ClientRequest message = new ClientRequest(getVersionCode(this),
				sessionId.toString());

		message.setCommand(Command.GET_LAST_5_MATCHES_FOR_FRIENDLY_MATCH);

		executeTask(new Offer(message), this);
	}

	/**
	 * Routes the four tab frames by view id; any other id falls through to MenuActivity's handler.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_friends:
			flFriendsClicked();
			break;
		case R.id.fl_messages:
			flMessagesClicked();
			break;
		case R.id.fl_search:
			flSearchClicked();
			break;
		case R.id.fl_scores:
			flScoresClicked();
			break;
		default:
			super.onClick(v);
		}
	}

	/**
	 * Disables every tab frame while an Offer runs, so a second tab request cannot start;
	 * Offer.onPostExecute unlocks them before it looks at the reply.
	 */
	private void lockButtons() {
		for (FrameLayout tabButton : tabButtons) {
			tabButton.setClickable(false);
			tabButton.setEnabled(false);
		}
	}

	private void unLockButtons() {
		for (FrameLayout tabButton : tabButtons) {
			tabButton.setClickable(true);
			tabButton.setEnabled(true);
		}
	}

	/**
	 * Asks the server to put the player into a quick match and reports only success or failure;
	 * the response data is never read.
	 */
	private class JoinQuickMatch extends AsyncTask<String, Void, String> {

		private ClientRequest message;

		public JoinQuickMatch() {

		}

		@Override
		protected void onPreExecute() {
			// The request is built here on the UI thread, because it needs the activity for the
			// preferences and the version code.
			setSessionIdFromSharedPref(FriendListActivity.this, sessionId);

			message = new ClientRequest(getVersionCode(FriendListActivity.this),
					sessionId.toString());
			message.setCommand(Command.JOIN_QUICK_MATCH);

			pd = new CustomProgressDialog(FriendListActivity.this, getHintFromList(FriendListActivity.this));
			pd.show();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Blocking socket round trip that returns the raw JSON text; any exception is
				// printed and turned into null, which onPostExecute then treats like an empty
				// reply.
				return SocketConnector.connect(message.toJson(),
						"socket.server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			
			pd.dismiss();
			
			// When the helper recognises a server-unavailable result, it takes over the handling,
			// receiving this task and the command, and nothing more is done here.
			if (checkIsServerUnAvailableMessage(result, FriendListActivity.this, this,
					message.getCommand()))
				return;			
			
			// An empty or null result starts a new JoinQuickMatch, which builds a fresh request in
			// its onPreExecute; an AsyncTask instance can run only once, so a new object is
			// needed.
			if (isEmptyStr(result)) {
				executeTask(new JoinQuickMatch(),
						FriendListActivity.this);
				return;
			} 
			else {				
				// A non-empty reply resets the shared connection error counter from
				// NetworkConnection.
				connectionErrorCount = 0;
				ServerResponse serverResponse = ServerResponse.fromJson(result);
				
				if (!(serverResponse.isSuccess())) {
					trackEvent("FriendListActivity",
							"onPostExecute_Join_Quick_Match",
							"server esponse False", 1);
					alert(FriendListActivity.this,
							getString(R.string.operation_unsuccesful));
				} else {					
					alert(FriendListActivity.this,
							getString(R.string.operation_succesful));					
				}

			}// end of else			

		}
	}

	/**
	 * Runs the one tab command given at construction and renders the reply according to that
	 * command; a retry reuses the same ClientRequest.
	 */
	private class Offer extends AsyncTask<String, Void, String> {

		private ClientRequest message;

		public Offer(ClientRequest message) {
			this.message = message;
		}

		@Override
		protected void onPreExecute() {
			// The tab frames stay locked until onPostExecute, so the user cannot switch tabs in
			// the middle of a request.
			lockButtons();

			pd = new CustomProgressDialog(FriendListActivity.this, getHintFromList(FriendListActivity.this));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				return SocketConnector.connect(message.toJson(),
						"socket.server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Unlocking comes first, so every exit path below, including the early returns, leaves
			// the tabs usable.
			unLockButtons();
			
			pd.dismiss();
			
			if (checkIsServerUnAvailableMessage(result, FriendListActivity.this, this,
					message.getCommand()))
				return;
			
			// The retry resubmits the same message object in a new Offer, so the failed attempt's
			// command and session id are kept unchanged.
			if (isEmptyStr(result)) {
				executeTask(new Offer(message),
						FriendListActivity.this);
				return;
			}
			
			
			connectionErrorCount = 0;
			
			ServerResponse serverResponse = ServerResponse.fromJson(result);

			// A failed server response logs the message enum name, shows a toast, and leaves for
			// NewMainActivity, finishing this activity.
			if (!(serverResponse.isSuccess())) {
				trackEvent("FriendListActivity", "onPostExecute",
						"ServerResponse False"
								+ serverResponse.getMessage().name(),
						1);
				Toast.makeText(FriendListActivity.this,
						getString(R.string.operation_unsuccesful),
						Toast.LENGTH_LONG).show();
				startActivity(new Intent(FriendListActivity.this,
						NewMainActivity.class));
				finish();

			} else {

				// Dispatches on the command that was sent, not on anything in the reply, so each
				// reply goes to the list that asked for it.
				switch (message.getCommand()) {

				case GET_MY_FRIENDS:
					CRFMPlayerFriends friends = null;
					// A parse failure ends the screen the same way as a failed response, but the
					// toast adds a retry hint.
					try {
						friends = CRFMPlayerFriends
								.fromJson(serverResponse.getData());
					} catch (Exception e) {
						trackEvent("FriendListActivity",
								"onPostExecute_GET_MY_FRIENDS", "try_catch",
								1);
						Toast.makeText(
								FriendListActivity.this,
								new StringBuilder(
										getString(R.string.operation_unsuccesful))
										.append(" ")
										.append(getString(R.string.retry))
										.toString(), Toast.LENGTH_LONG).show();
						startActivity(new Intent(FriendListActivity.this,
								NewMainActivity.class));
						finish();
						return;
					}

					CRInteractionList iList = new CRInteractionList();

					// no friend data: restart the activity
					if (friends == null) {
						trackEvent("FriendListActivity",
								"onPostExecute_GET_MY_FRIENDS",
								"friends are NULL", 1);
						// Finishes and relaunches with the original intent, which runs onCreate
						// again and sends GET_MY_FRIENDS again.
						Intent intent = getIntent();
						finish();
						startActivity(intent);
						return;
					}
					// Each friend becomes an interaction item with the friend's id as both from
					// and to, id 0, and an offer payload built from the friend's profile on both
					// sides; this is the shape FriendListAdapter is given everywhere in this
					// class.
					if ((friends.getFriends()).size() != 0) {
						for (ProfileData data : (friends.getFriends())
								.values()) {
							CRInteractionItem item = new CRInteractionItem();

							item.setFromPlayerId(data.getId());
							item.setToPlayerId(data.getId());
							item.setId(0L);
							item.setInteractionObjectJson(new MatchFriendOffertInteraction(
									data, data, false, false).toJson());

							iList.getList().add(item);
						}
						friendListAdapter = new FriendListAdapter(iList,
								FriendListActivity.this, true, false, false);
					} else {
						// With no friends, a single placeholder row is shown: id "-", the
						// no-friend text as team and user name, and all stats zero. The adapter's
						// last flag is set to mark it.
						ProfileData data = new ProfileData("-");
						data.setTeamName(getString(R.string.no_friend));
						data.setUserName(getString(R.string.no_friend));
						data.setScore(0);
						data.setLevel(0);
						data.setCountOfLeagueCups(0);
						data.setCountOfOnlineWins(0);
						data.setNumberOfTorunamentCups(0);
						CRInteractionItem item = new CRInteractionItem();
						item.setFromPlayerId("-");
						item.setToPlayerId("-");
						item.setId(0L);
						item.setInteractionObjectJson(new MatchFriendOffertInteraction(
								data, data, false, false).toJson());
						iList.getList().add(item);
						friendListAdapter = new FriendListAdapter(iList,
								FriendListActivity.this, true, false, true);
					}
					// The friends panel is added back only now, after flFriendsClicked emptied the
					// container.
					friendList.setAdapter(friendListAdapter);
					view.removeAllViews();
					view.addView(friendView);
					break;

				case GET_MY_MATCH_FRIEND_REQUEST_LIST:
					CRInteractionList matchFriendRequest = null;
					try {
						matchFriendRequest = CRInteractionList
								.fromJson(serverResponse.getData());
					} catch (Exception e) {
						trackEvent("FriendListActivity",
								"onPostExecute_GET_MY_MATCH_FRIEND_REQUEST_LIST",
								"try_catch", 1);
						Toast.makeText(
								FriendListActivity.this,
								new StringBuilder(
										getString(R.string.operation_unsuccesful))
										.append(" ")
										.append(getString(R.string.retry))
										.toString(), Toast.LENGTH_LONG).show();
						startActivity(new Intent(FriendListActivity.this,
								NewMainActivity.class));
						finish();
						return;
					}
					FriendListAdapter receivedAdapter = null;

					// An empty request list gets the same kind of placeholder row with the
					// no-offers text, appended to the parsed list itself.
					if ((matchFriendRequest.getList()).size() == 0) {
						ProfileData data = new ProfileData("-");
						data.setTeamName(getString(R.string.There_are_no_offers));
						data.setUserName(getString(R.string.There_are_no_offers));
						data.setScore(0);
						data.setLevel(0);
						data.setCountOfLeagueCups(0);
						data.setCountOfOnlineWins(0);
						data.setNumberOfTorunamentCups(0);
						CRInteractionItem item = new CRInteractionItem();
						item.setFromPlayerId("-");
						item.setToPlayerId("-");
						item.setId(0L);
						item.setInteractionObjectJson(new MatchFriendOffertInteraction(
								data, data, false, false).toJson());
						matchFriendRequest.getList().add(item);

						receivedAdapter = new FriendListAdapter(
								matchFriendRequest, FriendListActivity.this,
								false, false, true);
					} else {
						receivedAdapter = new FriendListAdapter(
								matchFriendRequest, FriendListActivity.this,
								false, false, false);
					}

					// The panel was already attached by flMessagesClicked, so only the adapter
					// changes here.
					tabReceivedFriendList.setAdapter(receivedAdapter);
					break;

				case GET_MY_MATCH_FRIEND_OFFER_LIST:
					CRInteractionList matchFriendOffer = null;
					try {
						matchFriendOffer = CRInteractionList
								.fromJson(serverResponse.getData());
					} catch (Exception e) {
						trackEvent("FriendListActivity",
								"onPostExecute_GET_MY_MATCH_FRIEND_OFFER_LIST",
								"try_catch", 1);
						Toast.makeText(
								FriendListActivity.this,
								new StringBuilder(
										getString(R.string.operation_unsuccesful))
										.append(" ")
										.append(getString(R.string.retry))
										.toString(), Toast.LENGTH_LONG).show();
						startActivity(new Intent(FriendListActivity.this,
								NewMainActivity.class));
						finish();
						return;
					}
					FriendListAdapter sentAdapter = null;
					// Same placeholder handling as the received list; the result goes into the
					// same ListView and replaces the received entries.
					if ((matchFriendOffer.getList()).size() == 0) {
						ProfileData data = new ProfileData("-");
						data.setTeamName(getString(R.string.There_are_no_offers));
						data.setUserName(getString(R.string.There_are_no_offers));
						data.setScore(0);
						data.setLevel(0);
						data.setCountOfLeagueCups(0);
						data.setCountOfOnlineWins(0);
						data.setNumberOfTorunamentCups(0);
						CRInteractionItem item = new CRInteractionItem();
						item.setFromPlayerId("-");
						item.setToPlayerId("-");
						item.setId(0L);
						item.setInteractionObjectJson(new MatchFriendOffertInteraction(
								data, data, false, false).toJson());
						matchFriendOffer.getList().add(item);

						sentAdapter = new FriendListAdapter(matchFriendOffer,
								FriendListActivity.this, false, false, true);
					} else {
						sentAdapter = new FriendListAdapter(matchFriendOffer,
								FriendListActivity.this, false, false, false);
					}

					tabReceivedFriendList.setAdapter(sentAdapter);

					break;

				case GET_LAST_5_MATCHES_FOR_FRIENDLY_MATCH:
					CRMatchResults matchResults = null;
					try {
						matchResults = CRMatchResults.fromJson(serverResponse
								.getData());
					} catch (Exception e) {
						trackEvent("FriendListActivity",
								"onPostExecute_GET_LAST_5_MATCHES_FOR_FRIENDLY_MATCH",
								"try_catch", 1);
						Toast.makeText(
								FriendListActivity.this,
								new StringBuilder(
										getString(R.string.operation_unsuccesful))
										.append(" ")
										.append(getString(R.string.retry))
										.toString(), Toast.LENGTH_LONG).show();
						startActivity(new Intent(FriendListActivity.this,
								NewMainActivity.class));
						finish();
						return;
					}

					// A null parse result is replaced by an empty result set and reported to
					// analytics as a non-fatal exception, so the adapter below always receives a
					// list.
					if (matchResults == null) {
						matchResults = new CRMatchResults();
						matchResults
								.setMatchResults(new ArrayList<>());
						EasyTracker
								.getTracker()
								.sendException(
										"FriendListActivity matchResults null",
										false);
					}

					// Any throwable from building or attaching the adapter is caught and reported
					// with the raw reply and stack trace; the list then keeps the adapter it had
					// before.
					try {
						MatchResultsAdapter matchResultsAdapter = new MatchResultsAdapter(
								matchResults, FriendListActivity.this);
						lstMatchResults.setAdapter(matchResultsAdapter);
						matchResultsAdapter.notifyDataSetChanged();
					} catch (Throwable e) {
						EasyTracker
								.getTracker()
								.sendException(
										"FriendListActivity throws for "
												+ result + " with message "
												+ ExceptionUtils
														.getStackTrace(e),
										false);
					}

					break;
				// Commands not listed above are ignored after a successful reply.
				default:
					break;
				}

			}// end of else

		}
	}

	/**
	 * Searches users by name and shows the matches in the search panel; the name is kept in a
	 * field so a retry can rebuild the whole request.
	 */
	private class SearchUser extends AsyncTask<String, Void, String> {
		private ClientRequest message;
		private String friendUsername;

		public SearchUser(String friendUsername) {
			this.friendUsername = friendUsername;
		}

		@Override
		protected void onPreExecute() {
			setSessionIdFromSharedPref(FriendListActivity.this, sessionId);

			message = new ClientRequest(getVersionCode(FriendListActivity.this),
					sessionId.toString());
			message.setCommand(Command.SEARCH_USER);
			// The entered name is the only request parameter.
			message.setParams(friendUsername);

			pd = new CustomProgressDialog(FriendListActivity.this, getHintFromList(FriendListActivity.this));
			pd.show();

		}

		@Override
		protected String doInBackground(String... params) {
			try {
				return SocketConnector.connect(message.toJson(),
						"socket.server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			
			pd.dismiss();
			
			if (checkIsServerUnAvailableMessage(result, FriendListActivity.this, this,
					message.getCommand()))
				return;				
						
			// On an empty reply, a new SearchUser with the same name repeats the whole request,
			// including a fresh session id read.
			if (isEmptyStr(result)) {
				executeTask(new SearchUser(
						friendUsername), FriendListActivity.this);
				return;
			} 
			
			connectionErrorCount = 0;
			ServerResponse serverResponse = ServerResponse.fromJson(result);

			// An unsuccessful search response is not reported; only a successful one is parsed and
			// shown.
			if ((serverResponse.isSuccess())) {
				CRProfileDataList dataList = null;
				try {
					dataList = CRProfileDataList.fromJson(serverResponse
							.getData());
				} catch (Exception e) {
					trackEvent("FriendListActivity", "onPostExecute_SEARCH_USER",
							"try_catch", 1);
					Toast.makeText(
							FriendListActivity.this,
							new StringBuilder(
									getString(R.string.operation_unsuccesful))
									.append(" ")
									.append(getString(R.string.retry))
									.toString(), Toast.LENGTH_LONG).show();
					startActivity(new Intent(FriendListActivity.this,
							NewMainActivity.class));
					finish();
					return;
				}

				// Matches are wrapped like friends, but the adapter gets false,true,false. When
				// there are no matches, an alert is shown and the current results list stays as it
				// was.
				if ((dataList.getList()).size() != 0) {
					CRInteractionList interactionList = new CRInteractionList();
					for (ProfileData data : (dataList.getList()).values()) {

						CRInteractionItem interactionItem = new CRInteractionItem();

						interactionItem.setFromPlayerId(data.getId());
						interactionItem.setToPlayerId(data.getId());
						interactionItem.setId(0L);

						interactionItem
								.setInteractionObjectJson(new MatchFriendOffertInteraction(
										data, data, false, false).toJson());
						

						interactionList.getList().add(interactionItem);
						

					}
					friendListAdapter = new FriendListAdapter(interactionList,
							FriendListActivity.this, false, true, false);
					lstSearchFriend.setAdapter(friendListAdapter);
					friendListAdapter.notifyDataSetChanged();
					// The panel that flSearchClicked added is attached again; removeAllViews must
					// come first, because adding a view that already has a parent throws.
					view.removeAllViews();
					view.addView(searchFriend);
				} else {
					alert(FriendListActivity.this, getString(R.string.user_not_found));
				}

			}
		}
	}

	/**
	 * Static wrapper so the anonymous listeners and the tasks can log an event in one call; every
	 * call site in this class passes the value 1.
	 */
	public static void trackEvent(String category, String action, String label,
			long value) {
		EasyTracker.getTracker()
				.trackEvent(category, action, label, value);
	}

	/**
	 * Starts and stops analytics activity tracking in step with the visible lifecycle, paired with
	 * onStop below.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}

}
