/*
 * Shows another player's profile and lets the user send that player a match offer. onCreateView
 * caches the label views, reads the player id from the arguments and starts ViewProfile, whose
 * reply fills those labels. The match button opens a yes/no dialog, and its yes button starts
 * Offer with the checkbox state. Both tasks run in the same order: onPreExecute builds a
 * ClientRequest carrying the stored session id, doInBackground sends its JSON over a socket, and
 * onPostExecute dismisses the progress dialog, handles an unavailable server, retries on an empty
 * reply and only then parses a ServerResponse.
 */
package com.tellavo.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.tellavo.act.CustomProgressDialog;
import com.tellavo.act.R;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commandresults.ProfileData;
import com.tellavo.socket.commands.friendmatch.MatchFriendOfferCommand;
import com.google.analytics.tracking.android.EasyTracker;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class ProfileGeneralFragment extends SherlockFragment {

	/**
	 * Looked up once in initializeViews and written only by ViewProfile.onPostExecute. They are
	 * set before that task starts because onCreateView calls initializeViews first.
	 */
	private TextView userName, onlineWin, tournamentCups, leagueCups, teamName, teamLevel, cash, stadiumLevel,
			fansCount, score, stressLevel, healthLevel;
	private Button matchRequest;
	/**
	 * Id of the shown player, read from the arguments under the key fm_player_id_fragment. Offer
	 * reads it when it builds its request.
	 */
	private String fmPlayerId;

	/**
	 * Only delegates to the superclass. The inner tasks call it whenever they need the activity,
	 * and Offer.onPostExecute checks the result for null before alerting.
	 */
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
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.general_profile, container, false);
		initializeViews(view);
		// The arguments bundle must exist; a fragment created without arguments throws a
		// NullPointerException here.
		fmPlayerId = getArguments().getString("fm_player_id_fragment");

		// The fetch starts as soon as the view is built, so each recreation of the view sends
		// another profile request.
		NetworkConnection.executeTask(new ViewProfile(fmPlayerId, getSherlockActivity()), getSherlockActivity());

		matchRequest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new dialog is built on each click, so nothing from an earlier dialog,
				// including the checkbox state, carries over.
				final Dialog dialog = new Dialog(getSherlockActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.send_match_offer_dialog);
				dialog.setCancelable(true);
				dialog.closeOptionsMenu();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();

				// The content view was set above, so these lookups find the views in the offer
				// dialog's layout.
				final CheckBox chkFriendOffer = (CheckBox) dialog.findViewById(R.id.chk_friend_offer);
				Button yesButton = (Button) dialog.findViewById(R.id.btn_dialog_yes_send);
				Button noButton = (Button) dialog.findViewById(R.id.btn_dialog_no_send);

				yesButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The checkbox is read when yes is pressed, not when the dialog opened.
						boolean isFriendOffer = chkFriendOffer.isChecked();
						NetworkConnection.executeTask(new Offer(Command.MATCH_FRIEND_OFFER, isFriendOffer),
								getSherlockActivity());
						dialog.dismiss();
					}
				});

				noButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			}

		});
		return view;
	}

	private void initializeViews(ViewGroup view) {

		userName = (TextView) view.findViewById(R.id.txt_user_name_fmPlayer);
		onlineWin = (TextView) view.findViewById(R.id.txt_countof_online_wins_fmPlayer);
		tournamentCups = (TextView) view.findViewById(R.id.txt_count_tournament_cups_fmPlayer);
		leagueCups = (TextView) view.findViewById(R.id.txt_countof_league_cups_fmPlayer);
		teamName = (TextView) view.findViewById(R.id.txt_user_team_name_fmPlayer);
		teamLevel = (TextView) view.findViewById(R.id.txt_user_team_level_fmPlayer);
		cash = (TextView) view.findViewById(R.id.txt_team_cash_fmPlayer);
		stadiumLevel = (TextView) view.findViewById(R.id.txt_stadium_level_fmPlayer);
		healthLevel = (TextView) view.findViewById(R.id.txt_health_level_profile_fmPlayer);
		fansCount = (TextView) view.findViewById(R.id.txt_fans_count_fmPlayer);
		score = (TextView) view.findViewById(R.id.txt_user_score_fmPlayer);
		stressLevel = (TextView) view.findViewById(R.id.txt_team_stress_level_fmPlayer);
		matchRequest = (Button) view.findViewById(R.id.btn_request_friendly_match_fmPlayer);

	}

	/**
	 * Sends a match offer to fmPlayerId. The command and friend flag are kept so that an empty
	 * reply can start an identical new task.
	 */
	private class Offer extends AsyncTask<String, Void, String> {

		private Command command;
		private Boolean isFriendOffer;
		private ClientRequest message;
		private CustomProgressDialog pd;

		public Offer(Command command, boolean isFriendOffer) {
			this.command = command;
			this.isFriendOffer = isFriendOffer;
		}

		@Override
		protected void onPreExecute() {
			StringBuilder sessionId = new StringBuilder();
			// setSessionIdFromSharedPref writes into the builder passed to it, and the request
			// then takes its contents.
			Util.setSessionIdFromSharedPref(getSherlockActivity(), sessionId);
			// The second argument is true for every offer sent from this screen; only the friend
			// flag varies.
			MatchFriendOfferCommand matchFriendOffer = new MatchFriendOfferCommand(fmPlayerId, true, isFriendOffer);
			message = new ClientRequest(Util.getVersionCode(getSherlockActivity()), sessionId.toString());
			message.setCommand(command);
			message.setParams(matchFriendOffer.toJson());
			pd = new CustomProgressDialog(getSherlockActivity(), Variables.getHintFromList(getSherlockActivity()));
			pd.show();

		}

		@Override
		protected String doInBackground(String... params) {

			// Shadows the request field. Below, this.message is the request and the local is the
			// raw reply, which stays null if connecting throws.
			String message = null;

			try {

				// Runs off the UI thread. Any exception is printed and leaves the reply null for
				// onPostExecute to handle.
				message = SocketConnector.connect(this.message.toJson(), "game-server.example", 5360);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return message;
		}

		@Override
		protected void onPostExecute(String message) {

			// Dismissed first so the progress dialog closes on every path below, including the
			// early returns.
			pd.dismiss();

			// Passes this task and its command to Util for the server-unavailable case. When Util
			// returns true, nothing else happens here.
			if (Util.checkIsServerUnAvailableMessage(message, getSherlockActivity(), this, this.message.getCommand())) {
				return;
			}

			// An empty reply is retried by starting a new Offer with the same command and flag.
			// The new task shows its own progress dialog.
			if (Util.isEmptyStr(message)) {
				NetworkConnection.executeTask(new Offer(command, isFriendOffer), getSherlockActivity());
				return;
			}

			NetworkConnection.connectionErrorCount = 0; // Reset error count
			ServerResponse serverResponse = ServerResponse.fromJson(message);

			// If the fragment no longer has an activity, the parsed result is dropped without any
			// alert.
			SherlockFragmentActivity activity = getSherlockActivity();
			if (activity == null) {
				return;
			}

			// Only success or failure is reported; the response data is not read.
			if (serverResponse.isSuccess()) {
				Util.alert(activity, activity.getString(R.string.operation_succesful));
			} else {
				Util.alert(activity, activity.getString(R.string.operation_unsuccesful));
			}
		}
	}

	/**
	 * Fetches the profile for userID and writes it into the label fields. It keeps the Context
	 * given at construction, so retries and the failure toast use that same context.
	 */
	private class ViewProfile extends AsyncTask<String, Void, String> {

		private String userID;
		private Context context;
		private ClientRequest message;
		private Dialog pd;

		public ViewProfile(String userID, Context context) {
			this.userID = userID;
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(context, sessionId);
			message = new ClientRequest(Util.getVersionCode(context), sessionId.toString());
			message.setCommand(Command.GET_PROFILE_DATA);
			// The params are the bare user id string, not a JSON object as in Offer.
			message.setParams(this.userID);
			pd = new CustomProgressDialog(context, Variables.getHintFromList(context));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {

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
			if (Util.checkIsServerUnAvailableMessage(message, context, this, this.message.getCommand())) {
				return;
			}

			if (Util.isEmptyStr(message)) {
				NetworkConnection.executeTask(new ViewProfile(userID, context), context);
				return;
			}

			NetworkConnection.connectionErrorCount = 0; // Reset error count
			ServerResponse serverResponse = ServerResponse.fromJson(message);
			if (serverResponse.isSuccess()) {
				ProfileData profileData = null;
				// If the response reports success but its data cannot be parsed into ProfileData,
				// the error is sent to analytics and the labels stay unchanged.
				try {
					profileData = ProfileData.fromJson(serverResponse.getData());
				} catch (Exception e) {
					EasyTracker.getTracker().sendException(
							"ProfileGeneralFragment -> fromJson Exception:" + ExceptionUtils.getStackTrace(e), false);
					return;
				}

				userName.setText(profileData.getUserName());
				// Integer.toString is needed because setText with an int would be taken as a
				// string resource id.
				onlineWin.setText(Integer.toString(profileData.getCountOfOnlineWins()));
				tournamentCups.setText(Integer.toString(profileData.getNumberOfTorunamentCups()));
				leagueCups.setText(Integer.toString(profileData.getCountOfLeagueCups()));
				teamName.setText(profileData.getTeamName());
				teamLevel.setText(Integer.toString(profileData.getLevel()));
				cash.setText(Integer.toString(profileData.getCash()));
				stadiumLevel.setText(Integer.toString(profileData.getStatdiumLevel()));
				healthLevel.setText(Integer.toString(profileData.getHealthFacilityLevel()));
				fansCount.setText(Integer.toString(profileData.getFans()));
				score.setText(Integer.toString(profileData.getScore()));
				stressLevel.setText(Integer.toString(profileData.getTeamStress()));

			} else {
				// On failure the toast shows the name of the response's message enum constant, not
				// a localized text.
				Toast.makeText(context, serverResponse.getMessage().name(), Toast.LENGTH_LONG).show();
			}
		}

	}

}
