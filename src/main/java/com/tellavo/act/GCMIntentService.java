/*
 * Handles push messages and registration events from Google Cloud Messaging. onMessage passes the
 * "json" extra to generateNotification, which parses a CRNotificationItem, updates shared state in
 * Variables for some types, and either returns or picks an intent for callNotification. getMessage
 * turns the type and its detail JSON into the text that is shown. onRegistered reads the player id
 * from the local database, sends the device id to the server through a SendDeviceId task when an
 * id is found, and always saves the device id under "DEVICE_ID" in the FM_GCM preferences.
 */
package com.tellavo.act;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.tellavo.api.ClientRequest;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.database.UpdateDatabaseInfosTask;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commandresults.CRServerMessage;
import com.tellavo.socket.interactionclasses.MatchFriendOfferAnswerInteraction;
import com.tellavo.socket.interactionclasses.TransferOfferAnswerInteraction;
import com.tellavo.socket.notification.CRNotificationItem;
import com.tellavo.socket.notification.DoctorNotificationDetail;
import com.tellavo.socket.notification.LeagueSummaryData;
import com.tellavo.socket.notification.NotificationType;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onError(Context arg0, String arg1) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String json = bundle.getString("json");
		// A message without a non-empty "json" extra produces no notification.
		if (json != null && json.length() > 0) {
			generateNotification(context, json);
		}
	}

	@Override
	protected void onRegistered(Context context, String deviceId) {
		// The device id is stored in the static field before the database lookup, so it is set
		// even when no player id is found.
		StartActivity.deviceId = deviceId;
		String fmPlayerId = null;
		DataBaseManager database = new DataBaseManager(context);
		boolean isComeFromDataBase = false;		
		// the database may not be ready yet, so retry a few times
		for(int i = 0; i < 5 && !isComeFromDataBase; i++) {
			try {
				fmPlayerId = database.getFmPlayerIdFromDatabase();
				isComeFromDataBase=true;
			} catch (Exception e) {
				try { 
					Thread.sleep(1000L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		}
		// The id is sent to the server only when a player id was read, but the preference below is
		// written either way.
		if(!Util.isEmptyStr(fmPlayerId)) 
			NetworkConnection.executeTask(new SendDeviceId(fmPlayerId, context, deviceId), context);
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences settings = context.getSharedPreferences("FM_GCM", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("DEVICE_ID", deviceId);
		editor.commit();
	}

	@Override
	protected void onUnregistered(Context context, String deviceId) {
	}

	/**
	 * Builds a one-element array with single-quoted keys; for example, deviceId abc gives
	 * [{'app':'eng','registerId':'abc'}].
	 */
	public String generateJsonString(String deviceId) {
		String rs = "[{'app':'" + "eng" + "','registerId':'"
				+ deviceId + "'}]";
		return rs;
	}

	/**
	 * Returns an empty string for a null type and for several types. Most other types get a
	 * resource string, and "Notification" is returned for any case that breaks out of the switch,
	 * such as an accepted MATCH_FRIEND_OFFER_ANSWER.
	 */
	public static String getMessage(NotificationType notificationType,
			String json, Context context) {
		if(notificationType == null)
			return "";
		else{
			switch (notificationType) {
			case TEAM_TRAINING_ACTION:
				return "";
			case MATCH_FRIEND_OFFER:
				return context.getResources().getString(R.string.Request_by_Me);
			case SPONSOR_OFFER:
				return "";
			case TEAM_REST_HEAL:
				return "";
			case BUILDING:
				return "";
			case UNDER_CONSTRUCTURE:
				return "";
			case CHALLENGES:
				return context.getString(R.string.challenge_completed);
			case QUICKMATCH_MATE_FOUND:
				return context.getString(R.string.rival_found);
			case QUICKMATCH_MATCH_PLAYED:
				return context.getString(R.string.second_leg_is_played);
			case FRIENDLY_MATCH_PLAYED:
				return context.getString(R.string.second_leg_is_played);
			case FRIENDLY_MATCH_MATE_FOUND:
				return context.getString(R.string.Friendly_Match);
			case LEAGUE_IS_FINISHED:
				return context.getString(R.string.legue_finished);
			case TRANSFER_OFFER:
				return context.getString(R.string.Transfer_Offers);
			case TRANSFER_OFFER_ANSWER:
				// An accepted transfer also starts an UpdateDatabaseInfosTask that sends
				// GET_MY_PLAYERS_LIST with the stored session id.
				TransferOfferAnswerInteraction transferOfferAnswerInteraction = TransferOfferAnswerInteraction.fromJson(json);
				if(transferOfferAnswerInteraction.getOfferAnswer()){
					StringBuilder sessionId=new StringBuilder();
					// The helper writes the session id into the builder passed to it.
					Util.setSessionIdFromSharedPref(context, sessionId);
					ClientRequest message = new ClientRequest(Util.getVersionCode(context),sessionId.toString());
					message.setCommand(Command.GET_MY_PLAYERS_LIST);		
					UpdateDatabaseInfosTask updateDatabaseInfosTask = new UpdateDatabaseInfosTask(message, context);
					updateDatabaseInfosTask.execute();
					return context.getString(R.string.transfer_result);
				}else 
					return context.getString(R.string.opponent_reject_transfer_offer);
			case MATCH_FRIEND_OFFER_ANSWER:
				MatchFriendOfferAnswerInteraction matchFriendOfferAnswerInteraction = MatchFriendOfferAnswerInteraction.fromJson(json);
				if (!matchFriendOfferAnswerInteraction.getAnswer())
					return context.getString(R.string.match_request_rejected);
				// An accepted answer breaks out of the switch and reaches the final return, which
				// gives "Notification".
				break;
			case DOCTOR_IS_WORKING:
				DoctorNotificationDetail doctorNotificationDetail = DoctorNotificationDetail.fromJson(json);
				int numberOfPlayer = doctorNotificationDetail.getHealedSoccerPlayers();
				String doctor = context.getString(R.string.doctor_treated);
				// For example, 3 healed players turns each ":number" in the string into "3".
				doctor = doctor.replace(":number",Integer.toString(numberOfPlayer));
				return doctor;
			case SERVER_MESSAGE:
				CRServerMessage serverMessage = CRServerMessage.fromJson(json);
				return serverMessage.getMsg();
			case YOUR_CLUB_NEEDS_YOU:
				String msg = Application.getContext().getString(R.string.club_needs_you);
				// Replaces the ":tellavo" token with the app name string.
				return Util.tryMultiReplace(msg, ":tellavo", Application.getContext().getString(R.string.app_name));
			default:
				break;
			}
		}
		return "Notification";
	}

	/**
	 * A null type shows nothing. DOCTOR_IS_WORKING, LEAGUE_IS_FINISHED and the two played-match
	 * types return early, so their getMessage cases are never reached from here. Every other type
	 * reaches callNotification with either a target activity or an intent with no target class.
	 */
	public static void generateNotification(Context context, String json) {
		CRNotificationItem notificationItem = CRNotificationItem.fromJson(json);
		Intent notificationIntent = null;
		if(notificationItem.getNotificationType() != null){
			switch (notificationItem.getNotificationType()) {
			case MATCH_FRIEND_OFFER:
				Variables.notifyFlags.setHasFriendshipNotif(true);
				notificationIntent = new Intent(context, FriendsWithTabActivity.class);
				// Opens page 1 of the pager in FriendsWithTabActivity.
				notificationIntent.putExtra("page_no_friend", 1);
				break;
			case DOCTOR_IS_WORKING:
				// The detail is kept in Variables, and no notification is shown.
				Variables.doctorNotificationDetail= DoctorNotificationDetail.fromJson(notificationItem.getNotificationDetail());
				return;
			case CHALLENGES:
				notificationIntent = new Intent(context, ChallengesMenuActivity.class);
				break;
			case TRANSFER_OFFER:
				Variables.notifyFlags.setHasTransferNotif(true);
				notificationIntent = new Intent(context, TransferMenuActivity.class);
				break;
			case TRANSFER_OFFER_ANSWER:
				// This intent has no target class, unlike the activity intents in the cases above.
				notificationIntent = new Intent();
				break;
			case QUICKMATCH_MATE_FOUND:
				notificationIntent = new Intent(context, MatchListActivity.class);
				break;
			case FRIENDLY_MATCH_MATE_FOUND:
				Variables.notifyFlags.setHasMatchNotif(true);
				notificationIntent = new Intent(context, MatchListActivity.class);
				break;
			case LEAGUE_IS_FINISHED:
				Variables.leagueSummaryData=LeagueSummaryData.fromJson(notificationItem.getNotificationDetail());
				return;
			case FRIENDLY_MATCH_PLAYED:
				return;
			case QUICKMATCH_MATCH_PLAYED:
				return;
			case SERVER_MESSAGE:
				notificationIntent= new Intent();
				break;
			case MATCH_FRIEND_OFFER_ANSWER:
				notificationIntent= new Intent();
				break;
			case YOUR_CLUB_NEEDS_YOU:
				notificationIntent= new Intent();
				break;
			default:
				notificationIntent= new Intent();
				break;
			}
			callNotification(notificationItem.getNotificationType(),notificationItem.getNotificationDetail(), context, notificationIntent);
		}
	}

	public static void callNotification(NotificationType notificationType, String json,
			Context context, Intent notificationIntent) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.karebutton_uyari;
		// The same getMessage call produces both the ticker text and the body text below.
		notification.tickerText = getMessage(notificationType,json, context);
		notification.when = System.currentTimeMillis();
		Uri notificationSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notification.sound = notificationSound;
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		CharSequence contentTitle = context.getString(R.string.app_name);
		// NEW_TASK is needed because the activity is started from a non-activity context.
		// CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the target instead of
		// stacking a new one.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with flags 0 means a PendingIntent that matches an equal intent is
		// reused, and PendingIntent matching ignores extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,notificationIntent, 0);
		notification.setLatestEventInfo(context, contentTitle,getMessage(notificationType, json,context),contentIntent);
		// Every notification uses id 0, so each new one replaces the one shown before.
		notificationManager.notify(0, notification);
	}

	/**
	 * Follows the same request pattern as the password task, but it sends a session id and shows
	 * no progress dialog. An empty reply retries with the same values, and a non-empty one only
	 * resets the shared error counter.
	 */
	private class SendDeviceId extends AsyncTask<String, Void, String> {
		private ClientRequest message;
		private String fmPlayerId;
		private Context context;
		private String deviceId;
		public SendDeviceId(String fmPlayerId, Context context, String deviceId){
			this.fmPlayerId = fmPlayerId;
			this.context = context;
			this.deviceId = deviceId;
		}
		@Override
		protected void onPreExecute() {
			StringBuilder sessionId=new StringBuilder();
			Util.setSessionIdFromSharedPref(context, sessionId);
			message = new ClientRequest(Util.getVersionCode(context), sessionId.toString());
			message.setCommand(Command.SET_DEVICE_ID);
			message.setParams(deviceId);
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = SocketConnector.connect(message.toJson(), "game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The service itself is passed as the context for the unavailable-message check.
			if (!Util.checkIsServerUnAvailableMessage(result, GCMIntentService.this, this,message.getCommand())) {
				if (Util.isEmptyStr(result)) {
					// try again
					NetworkConnection.executeTask(new SendDeviceId(fmPlayerId, context, deviceId), context);
				} else {
					NetworkConnection.connectionErrorCount = 0;

				}
			}
		}

	}
}
