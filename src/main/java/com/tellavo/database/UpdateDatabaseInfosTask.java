/*
 * Sends a prepared ClientRequest to the game server in the background and, on a successful reply,
 * writes the returned data into the local database according to the request's command. Four
 * commands are handled: the player list, profile data, team view and full user info. For any other
 * command the reply is not stored. Failed, empty or unavailable replies end the task without
 * telling the user.
 */
package com.tellavo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.databaseclasses.SoccerList;
import com.tellavo.databaseclasses.UserInformation;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.SoccerTeamData;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.commandresults.ProfileData;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class UpdateDatabaseInfosTask extends AsyncTask<String, Void, String> {
	private ClientRequest message;
	private Context context;
	
	public UpdateDatabaseInfosTask(ClientRequest message, Context context) {
		this.message = message;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			// An exception leaves result null, and the empty check in onPostExecute then drops it.
			result = SocketConnector.connect(message.toJson(), "fms1.game-server.example", 5360);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs before the empty check, so it can be given a null result.
		if (Util.checkIsServerUnAvailableMessage(result, context, this, message.getCommand())) {
			return;
		}

		if(Util.isEmptyStr(result)) {
			return;
		}

		ServerResponse response = ServerResponse.fromJson(result);
		if (!response.isSuccess()) {
			return;
		}
		DataBaseManager dataBaseManager = new DataBaseManager(context);
		// Opened before the command is checked.
		SQLiteDatabase db = dataBaseManager.getWritableDatabase();
		if (message.getCommand() == Command.GET_MY_PLAYERS_LIST) {
			SoccerList soccerList = SoccerList.fromJson(response.getData());
			List<SoccerPlayerData> players = soccerList.getPlayers();
			try {
				// Deleting every row first means the saved list becomes the whole squad, rather
				// than being added to the old rows.
				db.delete(DBConstants.TBL_SOCCER_PLAYERS, null, null);
				dataBaseManager.saveSoccerPlayerDatas(players);
				dataBaseManager.updateTeamCashAndScore(soccerList.getTeamCash(), soccerList.getTeamScore());
				db.close();
			} catch (Exception e) {
				EasyTracker.getTracker().sendException("UpdateDatabaseInfosTask onPost try_catch = " + ExceptionUtils.getStackTrace(e), false);
			}
		} else if (message.getCommand() == Command.GET_PROFILE_DATA) {
			ProfileData profileData = ProfileData.fromJson(response.getData());
			dataBaseManager.updateProfileDataInDatabase(profileData);
			db.close();
		} else if (message.getCommand() == Command.VIEW_TEAM) {
			// Parsed from the full raw reply, not from response.getData() as in the other
			// branches.
			SoccerTeamData soccerTeamData = SoccerTeamData.fromJson(result);
			dataBaseManager.updateSoccerTeamDatas(soccerTeamData);
			db.close();
		} else if (message.getCommand() == Command.GET_MY_INFOS) {
			UserInformation information = null;
			try {
				information = UserInformation.fromJson(response.getData());
			} catch (Exception e) {
				db.close();
			}
			dataBaseManager.saveUserInfo(information);
			db.close();
		}
	}
}
