/*
 * Binds a list of friend-match interaction items to row views and wires each row's action button
 * according to the list the adapter serves: a dummy list showing only names, a pending match-offer
 * list, a friend list or a search list. A button press opens the player profile screen directly,
 * fetches a profile from the game server first, or opens a yes/no dialog that answers a match
 * offer. The three AsyncTask subclasses share one pattern. onPreExecute builds a ClientRequest
 * with the stored session id and shows a progress dialog, doInBackground sends it over a socket,
 * and onPostExecute dismisses the dialog and either re-runs the same task on an empty reply or
 * acts on the parsed ServerResponse. Accepting an offer chains into a friendly match start
 * request, and answering either way removes the answered row from the shared list.
 */
package com.tellavo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.act.CustomProgressDialog;
import com.tellavo.act.FmPlayerProfileActivity;
import com.tellavo.act.NewMainActivity;
import com.tellavo.act.R;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commandresults.ProfileData;
import com.tellavo.socket.commands.StartFriendlyMatchCommand;
import com.tellavo.socket.commands.friendmatch.MatchFriendOfferAnswerCommand;
import com.tellavo.socket.commands.interaction.CRInteractionItem;
import com.tellavo.socket.commands.interaction.CRInteractionList;
import com.tellavo.socket.interactionclasses.MatchFriendOffertInteraction;

public class FriendListAdapter extends BaseAdapter {

	/**
	 * Caches a row's child views so recycled rows skip findViewById; getView stores it as the row
	 * view's tag.
	 */
	class ViewHolder {
		public TextView userName;
		public TextView userScore;
		public TextView userLevel;
		public TextView leagueWin;
		public TextView tournamentWin;
		public TextView onlineWin;
		public Button answerButton;
	}

	/**
	 * Backing data shared with the answer tasks; answered offers are removed from its list in
	 * place, so the list must support remove.
	 */
	private CRInteractionList friends;
	private Context context;
	/**
	 * Holds the most recently opened offer dialog; AnswerMatchOffer.onPostExecute dismisses
	 * whatever this field refers to when it finishes.
	 */
	private Dialog dialog;
	/**
	 * Mode flags choose the row layout and button action in getView: isDummyList is checked first,
	 * then isSearchList takes precedence over isFriendList, and with neither set the rows are
	 * treated as match offers.
	 */
	private boolean isFriendList;
	private boolean isSearchList;
	private boolean isDummyList;

	public FriendListAdapter(CRInteractionList friends, Context context, boolean isFriendList, boolean isSearchList,
			boolean isDummyList) {

		this.friends = friends;
		this.context = context;
		this.isFriendList = isFriendList;
		this.isSearchList = isSearchList;
		this.isDummyList = isDummyList;
	}

	@Override
	public int getCount() {
		return friends.getList().size();
	}

	@Override
	public Object getItem(int index) {
		return friends.getList().get(index);
	}

	/**
	 * Rows have no stable ids; every position reports 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Views are inflated and looked up only for a fresh row; a recycled view reuses the holder
		// from its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.friend_list_row, null);

			holder = new ViewHolder();
			holder.userName = (TextView) convertView.findViewById(R.id.txt_friend_username);
			holder.userScore = (TextView) convertView.findViewById(R.id.txt_friend_points);
			holder.userLevel = (TextView) convertView.findViewById(R.id.txt_friend_level);
			holder.leagueWin = (TextView) convertView.findViewById(R.id.txt_league_champ);
			holder.onlineWin = (TextView) convertView.findViewById(R.id.txt_online_win);
			holder.tournamentWin = (TextView) convertView.findViewById(R.id.txt_tournament_win);
			holder.answerButton = (Button) convertView.findViewById(R.id.btn_friend_list_action);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Fixed placeholder text is written when the list is empty; otherwise the position indexes
		// into the list.
		if (friends.getList().size() == 0) {
			holder.userName.setText("Yok");
		} else {
			// The interaction's JSON payload is decoded into an offer holding both the sender's
			// and the recipient's profiles; the recipient's is shown unless a branch below swaps
			// it.
			CRInteractionItem interactionitem = (CRInteractionItem) friends.getList().get(position);

			MatchFriendOffertInteraction offer = MatchFriendOffertInteraction.fromJson(interactionitem
					.getInteractionObjectJson());

			ProfileData item = offer.getToFmPlayerProfile();

			// Dummy rows hide every detail view and the button, showing only a name: the user name
			// for registered players, else the team name. These extra ImageViews are looked up on
			// each call because the holder does not cache them.
			if (isDummyList) {
				ImageView vertImg = (ImageView) convertView.findViewById(R.id.friendrow_vert_img);
				ImageView rowIcon = (ImageView) convertView.findViewById(R.id.friendrow_icon);
				ImageView rowcup1 = (ImageView) convertView.findViewById(R.id.friendrow_cup1);
				ImageView rowcup2 = (ImageView) convertView.findViewById(R.id.friendrow_cup2);
				ImageView rowcup3 = (ImageView) convertView.findViewById(R.id.friendrow_cup3);
				TextView txtPoint = (TextView) convertView.findViewById(R.id.friendrow_txt_point);

				vertImg.setVisibility(View.INVISIBLE);
				txtPoint.setVisibility(View.INVISIBLE);
				rowIcon.setVisibility(View.INVISIBLE);
				rowcup1.setVisibility(View.INVISIBLE);
				rowcup2.setVisibility(View.INVISIBLE);
				rowcup3.setVisibility(View.INVISIBLE);
				holder.answerButton.setVisibility(View.INVISIBLE);

				holder.userName.setText(item.isRegisteredPlayer() ? item.getUserName() : item.getTeamName());
				holder.userScore.setVisibility(View.INVISIBLE);
				holder.userLevel.setVisibility(View.INVISIBLE);
				holder.leagueWin.setVisibility(View.INVISIBLE);
				holder.onlineWin.setVisibility(View.INVISIBLE);
				holder.tournamentWin.setVisibility(View.INVISIBLE);

			} else {
				// In offer mode, an offer the current player sent has no action and shows the
				// recipient, while an offer received from someone else shows the sender and gets a
				// button opening the accept/reject dialog. For example, when the item's
				// fromPlayerId equals NewMainActivity.fmPLayerId, the button is hidden and
				// toFmPlayerProfile is displayed.
				if (interactionitem.getFromPlayerId().equals(NewMainActivity.fmPLayerId) && !isFriendList && !isSearchList) {
					holder.answerButton.setVisibility(View.INVISIBLE);
					item = offer.getToFmPlayerProfile();
				} else if (!interactionitem.getFromPlayerId().equals(NewMainActivity.fmPLayerId) && !isFriendList && !isSearchList) {
					holder.answerButton.setVisibility(View.VISIBLE);
					// initialize listener for button on the list item.
					initButtonActions(holder.answerButton, interactionitem, friends, position);
					item = offer.getFromFmPlayerProfile();
				} else if (isFriendList && !isSearchList) {
					// Friend rows open the profile screen for the displayed recipient profile's id
					// without a server call.
					initFriendListButtonActions(holder.answerButton, item);
				} else if (isSearchList) {
					// Search rows ask the server for the sender's profile before showing it.
					initSearchListActions(holder.answerButton, interactionitem);
				}

				// Whichever profile the branch above picked fills the name and the numeric stats.
				holder.userName.setText(item.getUserName());
				holder.userScore.setText(Integer.toString(item.getScore()));
				holder.userLevel.setText(Integer.toString(item.getLevel()));
				holder.leagueWin.setText(Integer.toString(item.getCountOfLeagueCups()));
				holder.onlineWin.setText(Integer.toString(item.getCountOfOnlineWins()));
				holder.tournamentWin.setText(Integer.toString(item.getNumberOfTorunamentCups()));
			}
		}
		return convertView;
	}

	/**
	 * The NEW_TASK flag lets startActivity work from the adapter's Context, the same way
	 * ViewProfile starts this screen.
	 */
	private void initFriendListButtonActions(Button answerButton, final ProfileData item) {

		answerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, FmPlayerProfileActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("fm_player_id_extra", item.getId());
				context.startActivity(intent);
			}
		});
	}

	/**
	 * The id sent is the interaction's fromPlayerId, not an id taken from the displayed profile.
	 */
	private void initSearchListActions(Button answerButton, final CRInteractionItem item) {

		answerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// fetch the user's profile before showing the profile page.
				NetworkConnection.executeTask(new ViewProfile(item.getFromPlayerId()), context);
			}
		});
	}

	/**
	 * The listener captures the row's item, list and position as bound now; that position is used
	 * later to remove the row once the server confirms the answer.
	 */
	private void initButtonActions(Button answerButton, final CRInteractionItem item, final CRInteractionList friends,
			final int position) {

		answerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Show Dialog Box
				openDialogBox(item, friends, position);
			}
		});
	}

	/**
	 * Builds a title-less dialog with a transparent background from the training_dialog layout,
	 * reused here for the match-offer question. Both buttons set
	 * Variables.isFirstForReceivedMessages and start AnswerMatchOffer, yes with true and no with
	 * false.
	 */
	private void openDialogBox(final CRInteractionItem item, final CRInteractionList friends, final int position) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.training_dialog);

		TextView title = (TextView) dialog.findViewById(R.id.txt_training_title);
		Button yes_dialog = (Button) dialog.findViewById(R.id.btn_dialog_yes);
		Button no_dialog = (Button) dialog.findViewById(R.id.btn_dialog_no);
		TextView confirm = (TextView) dialog.findViewById(R.id.txt_are_your_sure);

		title.setText(context.getResources().getString(R.string.Match_Requests));
		confirm.setText(R.string.sure_match_offer);
		dialog.show();

		yes_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Variables.isFirstForReceivedMessages = true;
				NetworkConnection.executeTask(new AnswerMatchOffer(item, true, friends, position), context);
				dialog.dismiss();
			}
		});

		no_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Variables.isFirstForReceivedMessages = true;
				dialog.dismiss();
				NetworkConnection.executeTask(new AnswerMatchOffer(item, false, friends, position), context);
			}
		});
	}

	/**
	 * Sends MATCH_FRIEND_OFFER_ANSWER for one offer and updates the list on success; an empty
	 * reply starts a fresh copy of this task with the same arguments.
	 */
	private class AnswerMatchOffer extends AsyncTask<String, Void, String> {

		private ClientRequest message;
		private CustomProgressDialog pd;
		private CRInteractionItem item;
		private boolean answer;
		private CRInteractionList friends;
		private int position;

		public AnswerMatchOffer(CRInteractionItem item, boolean answer, CRInteractionList friends, int position) {
			this.item = item;
			this.answer = answer;
			this.friends = friends;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			StringBuilder sessionId = new StringBuilder();
			// The helper writes the session id into the builder, which is read after it returns.
			Util.setSessionIdFromSharedPref(context, sessionId);

			// The command carries the interaction id, the offer sender's id and the yes/no answer.
			MatchFriendOfferAnswerCommand matchFriendAnswer = new MatchFriendOfferAnswerCommand(item.getId(), item.getFromPlayerId(),
					answer);

			message = new ClientRequest(Util.getVersionCode(context), sessionId.toString());
			message.setCommand(Command.MATCH_FRIEND_OFFER_ANSWER);
			message.setParams(matchFriendAnswer.toJson());

			pd = new CustomProgressDialog(context, Variables.getHintFromList(context));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				// Any exception is printed and the task returns null instead of throwing.
				response = SocketConnector.connect(message.toJson(), "game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();

			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// Also dismisses the adapter's current dialog, which the yes/no buttons have normally
			// already closed.
			dialog.dismiss();

			// The result is handled only when the server-unavailable check returns false; that
			// check also receives this task and its command.
			if (!Util.checkIsServerUnAvailableMessage(result, context, this, message.getCommand())) {
				if (Util.isEmptyStr(result)) {
					NetworkConnection.executeTask(new AnswerMatchOffer(item, answer, friends, position), context);
				} else {
					// A non-empty reply resets the shared connection error counter before parsing.
					NetworkConnection.connectionErrorCount = 0;
					ServerResponse serverResponse = ServerResponse.fromJson(result);

					if (serverResponse.isSuccess()) {
						if (answer) {

							// On acceptance the server returns the interaction item, whose
							// toPlayerId becomes the opponent in the friendly match request that
							// follows; the answered row is removed first, using the position
							// captured when the button was bound.
							CRInteractionItem crInteractionItem = CRInteractionItem.fromJson(serverResponse.getData());
							friends.getList().remove(position);
							notifyDataSetChanged();

							NetworkConnection.executeTask(new FriendlyMatchStart(crInteractionItem.getToPlayerId()), context);
						} else if (!answer) {
							Util.alert(context, context.getString(R.string.reject_match_offer));
							friends.getList().remove(position);
							notifyDataSetChanged();
						}
					} else {
						// Only ITEM_ALREADY_EXISTS produces an alert; other failure messages are
						// not shown.
						ResponseMessage responseMessage = serverResponse.getMessage();

						if (responseMessage == ResponseMessage.ITEM_ALREADY_EXISTS) {
							Util.alert(context, context.getString(R.string.already_sent_offer));
						}
					}
				}
			}
		}
	}

	/**
	 * Requests START_FRIENDLY_MATCH between the current player and the given id, then alerts the
	 * outcome.
	 */
	private class FriendlyMatchStart extends AsyncTask<String, Void, String> {

		private ClientRequest message;
		private CustomProgressDialog pd;
		private String id;

		public FriendlyMatchStart(String id) {
			this.id = id;
		}

		@Override
		protected void onPreExecute() {
			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(context, sessionId);

			message = new ClientRequest(Util.getVersionCode(context), sessionId.toString());
			message.setCommand(Command.START_FRIENDLY_MATCH);

			// Without both player ids the task returns to NewMainActivity, shows a retry toast and
			// cancels itself. AsyncTask then calls onCancelled instead of onPostExecute, so the
			// progress dialog, which is never created on this path, is never dismissed.
			if (NewMainActivity.fmPLayerId == null || id == null) {

				Intent intent = new Intent(context, NewMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

				Toast.makeText(context,
						context.getString(R.string.operation_unsuccesful) + " " + context.getString(R.string.retry), Toast.LENGTH_LONG)
						.show();

				cancel(true);
			} else {
				StartFriendlyMatchCommand startFriendlyMatchCommand = new StartFriendlyMatchCommand();
				startFriendlyMatchCommand.setFmPlayerId1(NewMainActivity.fmPLayerId);
				startFriendlyMatchCommand.setFmPlayerId2(id);

				message.setParams(startFriendlyMatchCommand.toJson());

				pd = new CustomProgressDialog(context, Variables.getHintFromList(context));
				pd.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				response = SocketConnector.connect(message.toJson(), "game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();

			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();

			if (!Util.checkIsServerUnAvailableMessage(result, context, this, message.getCommand())) {

				// Same retry pattern as AnswerMatchOffer: an empty reply starts a new
				// FriendlyMatchStart for the same id.
				if (Util.isEmptyStr(result)) {
					NetworkConnection.executeTask(new FriendlyMatchStart(id), context);
				} else {
					ServerResponse serverResponse = ServerResponse.fromJson(result);

					NetworkConnection.connectionErrorCount = 0;

					// Success and failure both end in an alert; failure reuses the reject text
					// followed by the retry text.
					if (serverResponse.isSuccess()) {
						Util.alert(context, context.getString(R.string.match_request_accepted));
					} else {
						Util.alert(context, context.getString(R.string.reject_match_offer) + " " + context.getString(R.string.retry));
					}
				}
			}
		}
	}

	/**
	 * Fetches GET_PROFILE_DATA for a player id and opens FmPlayerProfileActivity with the id taken
	 * from the returned profile.
	 */
	private class ViewProfile extends AsyncTask<String, Void, String> {

		private ClientRequest message;
		private CustomProgressDialog pd;
		private String userID;

		public ViewProfile(String userID) {
			this.userID = userID;
		}

		@Override
		protected void onPreExecute() {
			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(context, sessionId);

			message = new ClientRequest(Util.getVersionCode(context), sessionId.toString());
			message.setCommand(Command.GET_PROFILE_DATA);
			// Unlike the other requests, the params are the bare player id rather than a command's
			// JSON.
			message.setParams(userID);

			pd = new CustomProgressDialog(context, Variables.getHintFromList(context));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				response = SocketConnector.connect(message.toJson(), "game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			if (!Util.checkIsServerUnAvailableMessage(result, context, this, message.getCommand())) {
				if (Util.isEmptyStr(result)) {
					NetworkConnection.executeTask(new ViewProfile(userID), context);
				} else {
					NetworkConnection.connectionErrorCount = 0;
					// parse response
					ServerResponse serverResponse = ServerResponse.fromJson(result);
					// A failed response is dropped with no message to the user.
					if (serverResponse.isSuccess()) {
						ProfileData profileData = ProfileData.fromJson(serverResponse.getData());

						Intent intent = new Intent(context, FmPlayerProfileActivity.class);

						// this parameter is because activity is going to started from a non-activity class.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						intent.putExtra("fm_player_id_extra", profileData.getId());
						context.startActivity(intent);
					}
				}
			}
		}
	}
}
