/*
 * Fetches the player's full account state from the game server with GET_MY_INFOS, rebuilds the
 * local database from it, then opens the main screen. On the UI thread, onPreExecute builds the
 * request from the stored session id and the app version code. Unless the task runs in the
 * background, it also shows a progress dialog with the next hint. doInBackground sends the request
 * over the socket. onPostExecute checks the reply, saves every part through DataBaseManager and
 * starts NewMainActivity. pd is created only when isBackgroundTask is false, which is why every
 * dismiss is guarded by that flag.
 */
package com.tellavo.database;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.tellavo.act.CustomProgressDialog;
import com.tellavo.act.NewMainActivity;
import com.tellavo.act.R;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.databaseclasses.TeamInfo;
import com.tellavo.databaseclasses.UserInformation;
import com.tellavo.feeds.DecisionMakerThreads;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.challenge.ChallengeData;
import com.tellavo.socket.commandresults.CRTaskItem;
import com.tellavo.socket.commandresults.CRTaskItemList;
import com.tellavo.socket.sponsor.CRSponsorList;
import com.tellavo.socket.store.Inventories;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class InsertUserInfos extends AsyncTask <String, Void, String> {

	private String fmPlayerId;
	private Context context;
	private ClientRequest message;
	/**
	 * When true, no progress dialog is created and pd stays null.
	 */
	private boolean isBackgroundTask;
	private DataBaseManager dataBase;
	private Dialog pd;

	public InsertUserInfos(Context context, String fmPlayerId,boolean isBackgroundTask) {
		this.fmPlayerId = fmPlayerId;
		this.context = context;
		this.isBackgroundTask = isBackgroundTask;
	}

	@Override
	protected void onPreExecute() {
		StringBuilder sessionId = new StringBuilder();
		// Fills the builder in place, and the request is built from whatever it then holds.
		Util.setSessionIdFromSharedPref(context, sessionId);
		message = new ClientRequest(Util.getVersionCode(context), sessionId.toString());
		message.setCommand(Command.GET_MY_INFOS);
		message.setParams(fmPlayerId);
		if(!isBackgroundTask) {
			pd = new CustomProgressDialog(context, Variables.getHintFromList(context));
			pd.show();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			// Any exception is printed and swallowed. result stays null, and onPostExecute treats
			// that like an empty reply.
			result = SocketConnector.connect(message.toJson(), "fms1.game-server.example", 5360);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(final String result) {

		// A null or empty reply starts the whole fetch again with a new instance, because an
		// AsyncTask can execute only once. The new task shows its own dialog.
		if(Util.isEmptyStr(result)) {
			EasyTracker.getTracker().sendException("InsertUserInfo -> Result is null", false);
			if(!isBackgroundTask) {
				pd.dismiss();
			}
			NetworkConnection.executeTask(new InsertUserInfos(context, fmPlayerId, isBackgroundTask), context);
			return;
		}
		// Checked only after the empty test. When it returns true, nothing is saved and only the
		// dialog is closed.
		if(Util.checkIsServerUnAvailableMessage(result, context, this, message.getCommand())) {
			if(!isBackgroundTask) {
				pd.dismiss();
			}
			return;
		}
		// Reached only with a non-empty reply that is not the unavailable message.
		NetworkConnection.connectionErrorCount = 0;
		ServerResponse serverResponse = null;
		try {
			serverResponse = ServerResponse.fromJson(result);
		} catch (Throwable t) {
			if(!isBackgroundTask) {
				pd.dismiss();
			}
			// A reply that cannot be parsed is handled as a connection problem, and this task is
			// passed along with the context.
			NetworkConnection.showNoNetworkConnectionDialog(this, context);
			EasyTracker.getTracker().sendException("InsertUserInfos -> Result = " + result + ", " + ExceptionUtils.getStackTrace(t), false);
			return;
		}
		if (!serverResponse.isSuccess()) {
			if(!isBackgroundTask) {
				pd.dismiss();
			}
			EasyTracker.getTracker().sendException("InsertUserInfo -> ServerResponse False : " + serverResponse.getMessage().name(), false);
			Toast.makeText(context, context.getString(R.string.server_error) + " " + context.getString(R.string.retry), Toast.LENGTH_LONG).show();
			return;
		}
		try {
			UserInformation userInformation = UserInformation.fromJson(serverResponse.getData());
			// These returns skip saving and navigation but still pass through the finally block,
			// which closes the dialog.
			if(userInformation == null) {
				EasyTracker.getTracker().sendException("InsertUserInfo -> userInformation is null result:" + result, false);
				return;
			}
			if (userInformation.hasNullObject()) {
				EasyTracker.getTracker().sendException("InsertUserInfo -> userInformation hasNullObjects:" + result, false);
				return;
			}
			TeamInfo teamInfo = userInformation.getTeamInfo();
			ChallengeData challengeData = userInformation.getChallengeData();
			CRSponsorList crSponsorList = userInformation.getSponsors();
			CRTaskItemList crTaskItemList = userInformation.getTasks();
			List<SoccerPlayerData> players = userInformation.getPlayers();
			Inventories inventories = userInformation.getInvertories();
			saveCoinDataInSharedPreferences(userInformation.getCoin());

			// Stamps every task with the device's current time before it is saved.
			for(CRTaskItem taskItem : crTaskItemList.getCrTaskItems()){
				taskItem.setCurrentClientDate(new Date(System.currentTimeMillis()));
			}

			try {
				// Records are deleted first, then each part is written in turn. GCM registration
				// runs only after all saves succeed, and any exception returns before the main
				// activity starts.
				dataBase = new DataBaseManager(context);
				dataBase.deleteOldDatabaseRecords();
				dataBase.saveFmPlayerInfos(userInformation);
				dataBase.saveChallengeDatas(challengeData);
				dataBase.saveTeamInfos(teamInfo);
				dataBase.saveSponsorData(crSponsorList);
				dataBase.saveTasks(crTaskItemList);
				dataBase.saveSoccerPlayerDatas(players);
				dataBase.saveInventoriesDatas(inventories);

				Util.initGcmRegister(context);

			} catch (Throwable t) {
				EasyTracker.getTracker().sendException("InsertUserInfo -> database save operations, result: " + ExceptionUtils.getStackTrace(t), false);
				return;
			}
			final Intent intent = new Intent(context, NewMainActivity.class);
			// Starting an activity from a context that is not an Activity requires a new task, so
			// this flag lets the call work with any context passed in.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			DecisionMakerThreads.instance().run();
		} catch (Throwable t) {
			EasyTracker.getTracker().sendException("InsertUserInfos -> UserInformation Result = " + result + ", " + ExceptionUtils.getStackTrace(t), false);
		} finally {
			if (!isBackgroundTask) {
				pd.dismiss();
			}
		}
	}

	@SuppressWarnings("unused")
	private void setLocaleLanguage(Context context){
		try {
			String language = Locale.getDefault().getLanguage();
			SharedPreferences settings = context.getSharedPreferences("TellaVo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("language", language);
			editor.commit();
		} catch (Throwable t) {
			EasyTracker.getTracker().sendException("InsertUserInfo -> setLocaleLanguage : " + ExceptionUtils.getStackTrace(t), false);
		}
	}
	
	/**
	 * Stores the coin balance as a string under Coin_Info, and commit writes synchronously. A
	 * failure is only reported and not rethrown, so the database save that follows still runs.
	 */
	private void saveCoinDataInSharedPreferences(int coin){
		try {
			SharedPreferences sp = context.getSharedPreferences("FanaticProfileData", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("Coin_Info", Integer.toString(coin));
			edit.commit();
		} catch (Throwable t) {
			EasyTracker.getTracker().sendException("InsertUserInfo -> saveCoinDataInShared : " + ExceptionUtils.getStackTrace(t), false);
		}
	}

}
