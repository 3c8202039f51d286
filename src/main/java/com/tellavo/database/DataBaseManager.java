/*
 * Stores the account's local game state in one Android SQLite database and rebuilds model objects
 * from it. That state covers the profile counters, team settings, squad players, sponsors, timed
 * tasks, inventory items and challenge flags, plus cached JSON for the activity stream, friends,
 * messages and match results. Writers turn each model into ContentValues and readers walk a Cursor
 * back into the same model types, with enums stored as strings or small integer codes and booleans
 * as 0 or 1. Every public method opens its own database handle and closes it before returning. A
 * full reload goes through saveUserInfo, which clears the account tables before the per-table
 * savers append fresh rows.
 */
package com.tellavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.tellavo.act.Application;
import com.tellavo.databaseclasses.TeamInfo;
import com.tellavo.databaseclasses.UserInformation;
import com.tellavo.feeds.ActivityWrapper;
import com.tellavo.feeds.CustomClassType;
import com.tellavo.feeds.base.ActivityStream;
import com.tellavo.feeds.base.Task;
import com.tellavo.feeds.base.TaskStatus;
import com.tellavo.match.ActionName;
import com.tellavo.match.FmPlayer;
import com.tellavo.match.Nation;
import com.tellavo.match.Place;
import com.tellavo.match.Position;
import com.tellavo.match.Property;
import com.tellavo.match.Side;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.SoccerTeamData;
import com.tellavo.match.Strategy;
import com.tellavo.match.Tactic;
import com.tellavo.match.Util;
import com.tellavo.socket.challenge.ChallengeData;
import com.tellavo.socket.commandresults.CRActionItem;
import com.tellavo.socket.commandresults.CRMatchResults;
import com.tellavo.socket.commandresults.CRTaskItem;
import com.tellavo.socket.commandresults.CRTaskItemList;
import com.tellavo.socket.commandresults.ProfileData;
import com.tellavo.socket.commands.friendmatch.CRFMPlayerFriends;
import com.tellavo.socket.commands.interaction.CRInteractionList;
import com.tellavo.socket.sponsor.CRSponsorList;
import com.tellavo.socket.sponsor.SponsorData;
import com.tellavo.socket.sponsor.SponsorName;
import com.tellavo.socket.sponsor.SponsorRule;
import com.tellavo.socket.sponsor.SponsorType;
import com.tellavo.socket.store.Inventories;
import com.tellavo.socket.store.Inventory;
import com.tellavo.socket.store.StoreItemName;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * fm_player, team and challenge_data are treated as single-row tables. Their updates pass no WHERE
 * clause, so every row changes, and their readers loop to the end of the cursor, so the last row
 * wins. saveUserInfo clears them first, which leaves exactly one row each after a full save.
 */
public class DataBaseManager extends SQLiteOpenHelper{
	/**
	 * Name of the SQLite file this helper opens. Changing it points the app at a new, empty file
	 * that onCreate builds from scratch, and the rows in the old file are no longer read.
	 */
	private static String DB_NAME = "database";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion.
	 * Each schema change needs a matching oldVersion<=n block there and the same definition in
	 * onCreate, or fresh installs and upgraded installs end up with different tables.
	 */
	private static final int DATABASE_VERSION = 7;
	
	/**
	 * Passes a null CursorFactory so default cursors are used. The file is not opened here; it is
	 * opened or created on the first getReadableDatabase or getWritableDatabase call, which is
	 * also when onCreate or onUpgrade runs.
	 */
	public DataBaseManager(Context context) {
		super(context, DB_NAME,	null, DATABASE_VERSION);
	}

	/**
	 * Runs only when no database file exists yet and builds the whole version-7 schema in one go.
	 * No table declares a primary key or a unique constraint, so one row per player id, sponsor id
	 * or single-row table depends entirely on the delete-then-insert order used by the save
	 * methods.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	
		// Holds the account counters and building levels. isRegistered is written as 1 or 0 and
		// read back by testing for 1, so any other stored value reads as false.
		db.execSQL("CREATE TABLE fm_player (fmPlayerId TEXT, coin NUMERIC, isRegistered NUMERIC, unDefeatedLeagueCounter NUMERIC, countOfLeagueCups NUMERIC, countOfOnlineWins NUMERIC, countOfTournamentCups NUMERIC, stadiumLevel NUMERIC, healthFacilityLevel NUMERIC, iconIndex NUMERIC, userName TEXT)");
		db.execSQL("CREATE TABLE team (nation TEXT, tactic NUMERIC, strategy TEXT, fans NUMERIC, stress NUMERIC, teamName TEXT, level NUMERIC, cash NUMERIC, score NUMERIC, formation TEXT)");
		// One row per squad member, matched by the text id column. Skill attributes are read back
		// with getDouble, while number, price, playingTime, injury, side, placeX, placeY,
		// isInFirstEleven, isInTransferList and age are read with getInt. Any fractional value in
		// those integer columns is therefore truncated on load.
		db.execSQL("CREATE TABLE soccer_players (id TEXT, number NUMERIC, role TEXT, price NUMERIC, playingTime NUMERIC, injury NUMERIC, shooting NUMERIC, freekick NUMERIC," +
				"running NUMERIC, passing NUMERIC, dribbling NUMERIC, closeMarking NUMERIC, gk NUMERIC, stamina NUMERIC, speed NUMERIC, condition NUMERIC, energy NUMERIC, " +
				"morale NUMERIC, motivation NUMERIC, intelligence NUMERIC, privateLife NUMERIC, press NUMERIC, fans NUMERIC, stability NUMERIC, technique NUMERIC, " +
				"agility NUMERIC, strength NUMERIC, skill NUMERIC, character TEXT, position TEXT, mission TEXT, side NUMERIC, " +
				"placeX NUMERIC, placeY NUMERIC, name TEXT, isInFirstEleven NUMERIC, isInTransferList NUMERIC, age NUMERIC)");
		
		// Each column is a 0/1 flag. Note that the collectAbillion column is paired with the
		// collectAMillionCash field of ChallengeData by both the writer and the reader.
		db.execSQL("CREATE TABLE challenge_data (matchKing NUMERIC, tournamentChampion NUMERIC, " +
				"sharedOnFacebook NUMERIC, topThreeOnLeague NUMERIC, collectAbillion NUMERIC, buySkillfulSoccerplayer NUMERIC)");
		
		// type and rule hold the integer codes produced by getSponsorType and getSponsorRule (1 to
		// 4, 0 for unmatched). date holds the Util.mySQLString text that
		// getSponsorDatasfromDatabase parses back with Util.toDate.
		db.execSQL("CREATE TABLE sponsor (id NUMERIC, name TEXT, type NUMERIC, rule NUMERIC, duration NUMERIC, minimumLevel NUMERIC, basePrice NUMERIC, date TEXT)");
		
		// The four dates are stored as Util.mySQLString text, and actionName holds the integer
		// from ActionName.getValue. getTasksFromDatabase rebuilds each task from these columns.
		db.execSQL("CREATE TABLE tasks (createdDate TEXT, dueDate TEXT, currentServerDate TEXT, currentClientDate TEXT, actionName NUMERIC, duration NUMERIC)");
		
		// A row with a NULL soccerPlayerId is an item not attached to any player. The inventory
		// update methods select those rows with "soccerPlayerId isnull", and
		// updateInventoryItemForRemoveShoe sets the column back to NULL.
		db.execSQL("CREATE TABLE inventory (itemName TEXT, soccerPlayerId TEXT, count NUMERIC)");
		
		// Each of these JSON tables is kept at a single row by its save method, which deletes
		// before inserting. The one exception is messages, which keeps one row per type value.
		db.execSQL("CREATE TABLE activity_stream (json TEXT)");
		
		db.execSQL("CREATE TABLE friends (json TEXT)");
		
		db.execSQL("CREATE TABLE messages (type NUMERIC, json TEXT)");
		
		db.execSQL("CREATE TABLE match_results (json TEXT)");
		
		// Holds the last trained property name and its value. saveLastTrainingInfo keeps it at no
		// more than one row.
		db.execSQL("CREATE TABLE last_training (name TEXT, lastValue NUMERIC)");
		

	}

	/**
	 * The version checks are cumulative rather than else-if, so an old install replays every step
	 * from its own version onward. Example: oldVersion 4 runs blocks 4, 5 and 6, recreating
	 * challenge_data empty and adding friends, messages, match_results and last_training.
	 * oldVersion 6 only adds last_training. Tables that are not dropped keep their rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("DataBaseManager","Veritabani"+ oldVersion+"'dan"+newVersion+"' a guncelleniyor");
		// Dropping soccer_players discards the stored squad, and the table stays empty until a
		// save method writes players again. For oldVersion 1 this block and the oldVersion<=3
		// block both run, so the table is dropped and recreated twice, ending empty.
		if(oldVersion<=1){
			db.execSQL("DROP TABLE IF EXISTS soccer_players");
			db.execSQL("CREATE TABLE soccer_players (id TEXT, number NUMERIC, role TEXT, price NUMERIC, playingTime NUMERIC, injury NUMERIC, shooting NUMERIC, freekick NUMERIC," +
					"running NUMERIC, passing NUMERIC, dribbling NUMERIC, closeMarking NUMERIC, gk NUMERIC, stamina NUMERIC, speed NUMERIC, condition NUMERIC, energy NUMERIC, " +
					"morale NUMERIC, motivation NUMERIC, intelligence NUMERIC, privateLife NUMERIC, press NUMERIC, fans NUMERIC, stability NUMERIC, technique NUMERIC, " +
					"agility NUMERIC, strength NUMERIC, skill NUMERIC, character TEXT, position TEXT, mission TEXT, side NUMERIC, " +
					"placeX NUMERIC, placeY NUMERIC, name TEXT, isInFirstEleven NUMERIC, isInTransferList NUMERIC, age NUMERIC)");
		}
		// Installs at version 1 or 2 get activity_stream here. Without this, the later stream
		// reads and writes would fail on a missing table.
		if(oldVersion<=2){
			db.execSQL("CREATE TABLE activity_stream (json TEXT)");
		}
		if(oldVersion<=3){
			db.execSQL("DROP TABLE IF EXISTS soccer_players");
			db.execSQL("CREATE TABLE soccer_players (id TEXT, number NUMERIC, role TEXT, price NUMERIC, playingTime NUMERIC, injury NUMERIC, shooting NUMERIC, freekick NUMERIC," +
					"running NUMERIC, passing NUMERIC, dribbling NUMERIC, closeMarking NUMERIC, gk NUMERIC, stamina NUMERIC, speed NUMERIC, condition NUMERIC, energy NUMERIC, " +
					"morale NUMERIC, motivation NUMERIC, intelligence NUMERIC, privateLife NUMERIC, press NUMERIC, fans NUMERIC, stability NUMERIC, technique NUMERIC, " +
					"agility NUMERIC, strength NUMERIC, skill NUMERIC, character TEXT, position TEXT, mission TEXT, side NUMERIC, " +
					"placeX NUMERIC, placeY NUMERIC, name TEXT, isInFirstEleven NUMERIC, isInTransferList NUMERIC, age NUMERIC)");
		}
		if(oldVersion<=4){
			// Recreating challenge_data clears every stored flag. After this upgrade the table
			// holds no row until saveChallengeDatas inserts one.
			db.execSQL("DROP TABLE IF EXISTS challenge_data");
			db.execSQL("CREATE TABLE challenge_data (matchKing NUMERIC, tournamentChampion NUMERIC, " +
					"sharedOnFacebook NUMERIC, topThreeOnLeague NUMERIC, collectAbillion NUMERIC, buySkillfulSoccerplayer NUMERIC)");
		}
		// These three are new tables, so no DROP is needed. Creating a name that already exists
		// would throw, and the version gate keeps this block from running on a database that has
		// them.
		if(oldVersion<=5){
			db.execSQL("CREATE TABLE friends (json TEXT)");
			db.execSQL("CREATE TABLE messages (type NUMERIC, json TEXT)");
			db.execSQL("CREATE TABLE match_results (json TEXT)");
		}
		if(oldVersion<=6){
			db.execSQL("CREATE TABLE last_training (name TEXT, lastValue NUMERIC)");
		}

	}
	
	/**
	 * Deletes every earlier row before inserting, so the table holds at most one property/value
	 * pair. The property is stored through getProperty as text, and getLastTrainingInfo maps it
	 * back with Property.getPropertyByValue.
	 */
	public void saveLastTrainingInfo(Property property, Double lastValue){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("last_training", null, null);
		ContentValues valuesTrainingInfo = new ContentValues();
		valuesTrainingInfo.put("name", property.getProperty());
		valuesTrainingInfo.put("lastValue", lastValue);
		// SQLiteDatabase.insert returns -1 when the row cannot be written. The failure is only
		// printed to standard output and nothing is thrown, so callers cannot tell that the save
		// failed.
		if(db.insert("last_training",null,valuesTrainingInfo) == -1){
			System.out.println("DB Insertion ERROR in Last Training");
		}
		db.close();
	}

	/**
	 * Replaces the whole stream with one JSON row. updateActivityStatus and
	 * updateActivityReadStatus depend on this: they load the stream, change it in memory and pass
	 * it back here to overwrite the single row.
	 */
	public void saveActivityStream(ActivityStream activityStream){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("activity_stream", null, null);
		ContentValues valuesStream = new ContentValues();
		String json = activityStream.toJson();
		valuesStream.put("json", json);//Represent the text by json string
		if(db.insert("activity_stream",null,valuesStream) == -1){
			System.out.println("DB Insertion ERROR in ActivityStream");
		}
		db.close();
	}
	
	/**
	 * Same delete-then-insert replacement as the activity stream. getFriendsFromDatabase reads
	 * only the first row, so keeping one row is what makes the latest save the one that is read.
	 */
	public void saveFriends(CRFMPlayerFriends friends){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("friends", null, null);
		ContentValues valuesFriends = new ContentValues();
		String json = friends.toJson();
		valuesFriends.put("json", json);//Represent the text by json string
		if(db.insert("friends",null,valuesFriends) == -1){
			System.out.println("DB Insertion ERROR in Friends");
		}
		db.close();
	}
	
	/**
	 * Keeps one row per message type by deleting only rows with the same type before inserting.
	 * Example: saving a list with type 2 replaces the earlier type 2 row and leaves a type 1 row
	 * untouched. getMessagesFromDatabase reads back with the same type filter.
	 */
	public void saveMessages(CRInteractionList interactionList,int type){
		SQLiteDatabase db = this.getWritableDatabase();
		// type is an int, so concatenating it produces a plain numeric comparison that needs no
		// quoting or bound argument.
		String where  = "type = "+type;
		db.delete("messages",where,null);
		ContentValues valuesMessages = new ContentValues();
		String json = interactionList.toJson();
		valuesMessages.put("type",type);
		valuesMessages.put("json", json);//Represent the text by json string
		if(db.insert("messages",null,valuesMessages) == -1){
			System.out.println("DB Insertion ERROR in Messages");
		}
		db.close();
	}
	
	/**
	 * Same single-row replacement as the other JSON caches. getMatchResultsFromDatabase reads this
	 * row back and returns an empty CRMatchResults when there is none.
	 */
	public void saveMatchResults(CRMatchResults matchResults){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("match_results", null, null);
		ContentValues valuesMatches = new ContentValues();
		String json = matchResults.toJson();
		valuesMatches.put("json", json);//Represent the text by json string
		if(db.insert("match_results",null,valuesMatches) == -1){
			System.out.println("DB Insertion ERROR in match_results");
		}
		db.close();
	}
	
	/**
	 * Appends a row for each player without deleting anything first. Calling it twice with the
	 * same list stores every id twice, so callers that want a replacement must clear
	 * soccer_players first, as saveUserInfo does through deleteOldDatabaseRecords.
	 */
	public void saveSoccerPlayerDatas(List<SoccerPlayerData> players){
		SQLiteDatabase db = this.getWritableDatabase();
		int isInFirstEleven=0;
		int isInTransferList=0;
		for(int i=0;i<players.size();i++){
			ContentValues valuesPlayers = new ContentValues();
			// Both flags are reset on every pass so that a true value from the previous player
			// cannot carry over to the next one.
			isInFirstEleven = 0;
			isInTransferList = 0;
			if(players.get(i).isInFirstEleven()){
				isInFirstEleven=1;
			}
			if(players.get(i).isInTransferList()){
				isInTransferList=1;
			}
			valuesPlayers.put("id", players.get(i).getId());
			valuesPlayers.put("number",players.get(i).getNumber());
			// Enum-like fields are flattened to primitives for storage: role through getPos,
			// character through getCharacter and side through getValue. The reader converts them
			// back with Position.getPosition, Character.getCharacter and Side.getSide, so the
			// pairs must stay in step.
			valuesPlayers.put("role",players.get(i).getRole().getPos());
			valuesPlayers.put("price",players.get(i).getPrice());
			valuesPlayers.put("playingTime",players.get(i).getPlayingTime());
			valuesPlayers.put("injury",players.get(i).getInjury());
			valuesPlayers.put("shooting",players.get(i).getShooting());
			valuesPlayers.put("freekick",players.get(i).getFreeKick());
			valuesPlayers.put("running",players.get(i).getRunning());
			valuesPlayers.put("passing",players.get(i).getPassing());
			valuesPlayers.put("dribbling",players.get(i).getDribbling());
			valuesPlayers.put("closeMarking",players.get(i).getCloseMarking());
			valuesPlayers.put("gk",players.get(i).getGk());
			valuesPlayers.put("stamina",players.get(i).getStamina());
			valuesPlayers.put("speed",players.get(i).getSpeed());
			valuesPlayers.put("condition",players.get(i).getCondition());
			valuesPlayers.put("energy",players.get(i).getEnergy());
			valuesPlayers.put("morale",players.get(i).getMorale());
			valuesPlayers.put("motivation",players.get(i).getMotivation());
			valuesPlayers.put("intelligence",players.get(i).getIntelligence());
			valuesPlayers.put("privateLife",players.get(i).getPrivateLife());
			valuesPlayers.put("press",players.get(i).getPress());
			valuesPlayers.put("fans",players.get(i).getFans());
			valuesPlayers.put("stability",players.get(i).getStability());
			valuesPlayers.put("technique",players.get(i).getTechnique());
			valuesPlayers.put("agility",players.get(i).getAgility());
			valuesPlayers.put("strength",players.get(i).getStrength());
			valuesPlayers.put("skill",players.get(i).getSkill());
			valuesPlayers.put("character",players.get(i).getCharacter().getCharacter());
			valuesPlayers.put("position",players.get(i).getPosition());
			valuesPlayers.put("mission",players.get(i).getMission());
			valuesPlayers.put("side",players.get(i).getSide().getValue());
			// The Place is split into two columns. Readers rebuild it with new Place(x, y) using
			// getInt for both values.
			valuesPlayers.put("placeX",players.get(i).getPlace().getX());
			valuesPlayers.put("placeY",players.get(i).getPlace().getY());
			valuesPlayers.put("name",players.get(i).getName());
			valuesPlayers.put("isInFirstEleven",isInFirstEleven);
			valuesPlayers.put("isInTransferList",isInTransferList);
			valuesPlayers.put("age",players.get(i).getAge());
			if(db.insert("soccer_players",null,valuesPlayers) == -1){
				System.out.println("DB Insertion ERROR in SoccerPlayers");
			}
		}
		db.close();
	}
	
	/**
	 * Works as a read-modify-write on the cached stream. Only the first wrapper whose id matches
	 * is handled, because the loop breaks after saving, so a later duplicate id is left as it was.
	 * If no wrapper matches, nothing is written.
	 */
	public void updateActivityStatus(String id){
		ActivityStream activityStream = getActivityStreamFromDatabase();
		CustomClassType type;
		for(ActivityWrapper wrapper : activityStream.getActivityList()){
			if(id.equals(wrapper.getId())){
				// The class type decides whether the activity is a Task. Only the three task
				// activity types are cast to Task, which avoids a ClassCastException on other
				// activity kinds.
				type = wrapper.getActivity().getClassType();
				switch(type){
					// After the status changes, the activity's new JSON is copied back into the
					// wrapper's data so the wrapper and the activity agree before the stream is
					// saved. The same two steps repeat in each of the three task cases.
					case TRANSFER_TASK_ACTIVITY:
						((Task)(wrapper.getActivity())).setStatus(TaskStatus.COMPLETED);
						wrapper.setData(wrapper.getActivity().toJson());
						break;
					
					case INJURY_TASK_ACTIVITY:
						((Task)(wrapper.getActivity())).setStatus(TaskStatus.COMPLETED);
						wrapper.setData(wrapper.getActivity().toJson());
						break;
					
					case TEAM_TASK_ACTIVITY:
						((Task)(wrapper.getActivity())).setStatus(TaskStatus.COMPLETED);
						wrapper.setData(wrapper.getActivity().toJson());
						break;

					// Other activity types get no status change, but the matching branch still
					// calls saveActivityStream, so the stream is rewritten with its content
					// unchanged.
					default:
						break;
				}
				saveActivityStream(activityStream);
				break;
			}
		}
	}
	
	/**
	 * Unlike updateActivityStatus, this marks every wrapper carrying the id, not just the first.
	 * It always rewrites the stream, even when nothing matched.
	 */
	public void updateActivityReadStatus(String id){
		ActivityStream activityStream = getActivityStreamFromDatabase();
		for(ActivityWrapper wrapper : activityStream.getActivityList()){
			if(id.equals(wrapper.getId())){
				wrapper.setRead(true);
			}
		}
		saveActivityStream(activityStream);
	}
	
	
	/**
	 * Reads the chosen level from the first fm_player row, adds one and writes the result to every
	 * row. Example: stadiumLevel 2 becomes 3. For any ActionName other than the two upgrade
	 * actions the table is left unchanged, though the database is still opened and closed. It
	 * expects an fm_player row to exist, since the cursor is read without checking its count.
	 */
	public void upgradeBuildingLevel(ActionName name){
		Cursor cursor;
		int buildingLevel;
		SQLiteDatabase db = this.getWritableDatabase();
		if(name == ActionName.UPGRADE_STADIUM_LEVEL){
			String[] columns = new String[] { "stadiumLevel" };
			cursor = db.query("fm_player",columns, null, null, null, null, null);
			// A fresh cursor sits before the first row. moveToFirst is what makes the following
			// getInt read real data.
			if (cursor != null)
				cursor.moveToFirst();
			
			buildingLevel = cursor.getInt(cursor.getColumnIndex("stadiumLevel"));
			buildingLevel = buildingLevel+1;
			ContentValues valuesBuilding = new ContentValues();
			valuesBuilding.put("stadiumLevel",buildingLevel);
			// Passing null for the WHERE clause updates every row. That is the one-row convention
			// of fm_player.
			if(db.update("fm_player",valuesBuilding, null, null) == -1){
				System.out.println("DB Insertion ERROR in FmPlayer Building");
			}
			cursor.close();
		}
		else if(name == ActionName.UPGRADE_HEALTH_FACILITY_LEVEL){
			// Same read, add one and write sequence as the stadium branch, applied to
			// healthFacilityLevel.
			String[] columns = new String[] { "healthFacilityLevel" };
			cursor = db.query("fm_player",columns, null, null, null, null, null);
			if (cursor != null)
				cursor.moveToFirst();
			
			buildingLevel = cursor.getInt(cursor.getColumnIndex("healthFacilityLevel"));
			buildingLevel = buildingLevel+1;
			ContentValues valuesBuilding = new ContentValues();
			valuesBuilding.put("healthFacilityLevel",buildingLevel);
			if(db.update("fm_player",valuesBuilding, null, null) == -1){
				System.out.println("DB Insertion ERROR in FmPlayer Building");
			}
			cursor.close();
		}
		db.close();
		
	}
	
	/**
	 * The id is bound through the ? placeholder rather than concatenated into the SQL. Only the
	 * isInTransferList column changes; the other columns of the player row keep their values.
	 */
	public void updateSoccerPlayerIsInTransferListProperty(String soccerPlayerId, boolean isInTransferList){
		SQLiteDatabase db = this.getWritableDatabase();
		int isInList=0;
		if(isInTransferList){isInList=1;}
		ContentValues valuesPlayer = new ContentValues();
		String where = "id = ?";
		valuesPlayer.put("isInTransferList", isInList);
		if(db.update("soccer_players",valuesPlayer, where, new String[] { String.valueOf(soccerPlayerId) }) == -1){
			System.out.println("DB Update ERROR in SoccerPlayerIsInTransferList");
		}
		db.close();
	}
	
	/**
	 * Renames every team row, since no WHERE clause is given. This relies on team holding one row.
	 */
	public void updateTeamName(String teamName){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues valuesTeam = new ContentValues();
		valuesTeam.put("teamName", teamName);
		if(db.update("team",valuesTeam, null, null) == -1){
			System.out.println("DB Update ERROR in updateTeamName");
		}
		db.close();
	}

	/**
	 * Maps a challenge code to the single flag it sets to 1. The codes FOL, SOL and TOL all set
	 * topThreeOnLeague. Flags are only ever set here, never cleared. An unknown code leaves the
	 * ContentValues empty, and the size check skips the update, because Android's update rejects
	 * empty values with an IllegalArgumentException.
	 */
	public void updateChallengeDatasInDatabase(String challenge){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues valuesChallenge = new ContentValues();
		if(challenge.equals("SHARE_ON_FACEBOOK")){
			valuesChallenge.put("sharedOnFacebook", 1);
		}
		else if(challenge.equals("MATCH_KING")){
			valuesChallenge.put("matchKing", 1);
		}
		else if(challenge.equals("BSP")){
			valuesChallenge.put("buySkillfulSoccerplayer", 1);
		}
		else if(challenge.equals("CAM")){
			valuesChallenge.put("collectAbillion", 1);
		}
		else if(challenge.equals("FOL") || challenge.equals("SOL") || challenge.equals("TOL")){
			valuesChallenge.put("topThreeOnLeague", 1);
		}
		if(valuesChallenge.size() > 0 && db.update("challenge_data",valuesChallenge, null, null) == -1){
			System.out.println("DB Update ERROR in SoccerPlayerIsInTransferList");
		}
		db.close();
	}
	
	/**
	 * Performs a full reload of the account state. First it stamps each task's client date, then
	 * it clears the seven account tables, then it writes each section. The clearing must come
	 * before the savers, because they append rows and would otherwise duplicate the previous load.
	 * The JSON caches and last_training are not touched.
	 */
	public void saveUserInfo(UserInformation userInformation){
		TeamInfo teamInfo = userInformation.getTeamInfo();
		ChallengeData challengeData = userInformation.getChallengeData();
		CRSponsorList crSponsorList = userInformation.getSponsors();
		CRTaskItemList crTaskItemList = userInformation.getTasks();
		List<SoccerPlayerData> players = userInformation.getPlayers();
		Inventories inventories = userInformation.getInvertories();
		for(CRTaskItem task : crTaskItemList.getCrTaskItems()){
			// Every task receives the same current moment as its client date before saveTasks
			// stores it. getTasksFromDatabase later restores that value through
			// setCurrentClientDate.
			task.setCurrentClientDate(new Date(System.currentTimeMillis()));
		}
		deleteOldDatabaseRecords();
		saveFmPlayerInfos(userInformation);
		saveChallengeDatas(challengeData);
		saveTeamInfos(teamInfo);
		saveSponsorData(crSponsorList);
		saveTasks(crTaskItemList);
		saveSoccerPlayerDatas(players);
		saveInventoriesDatas(inventories);
		
	}
	
	/**
	 * Empties last_training, after which getLastTrainingInfo returns null until a new pair is
	 * saved.
	 */
	public void deleteLastTrainingState(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("last_training", null, null);
		db.close();
	}
	
	/**
	 * Clears the cached stream. getActivityStreamFromDatabase then returns a new ActivityStream
	 * because the table has no row.
	 */
	public void deleteActivityStreams(){
		SQLiteDatabase db = this.getWritableDatabase();
		if(db.delete("activity_stream", null, null) == -1){
			System.out.println("DB Delete ERROR in ActivityStreams");
		}
		db.close();
	}
	
	
	/**
	 * Clears only the tables that saveUserInfo repopulates. activity_stream, friends, messages,
	 * match_results and last_training survive, so cached JSON and the last training value outlive
	 * a reload.
	 */
	public void deleteOldDatabaseRecords(){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("fm_player", null, null);
		db.delete("challenge_data", null, null);
		db.delete("inventory", null, null);
		db.delete("soccer_players", null, null);
		db.delete("sponsor", null, null);
		db.delete("tasks", null, null);
		db.delete("team", null, null);
		db.close();
	}
	
	/**
	 * Appends one row for each item. The StoreItemName is stored through getItemName and read back
	 * with StoreItemName.getItemName. A null soccerPlayerId is stored as NULL and marks an
	 * unattached item.
	 */
	public void saveInventoriesDatas(Inventories inventories){
		SQLiteDatabase db = this.getWritableDatabase();
		for(Inventory inventory : inventories.getList()){
			ContentValues valuesInventories = new ContentValues();
			valuesInventories.put("itemName",inventory.getName().getItemName());
			valuesInventories.put("soccerPlayerId",inventory.getSoccerPlayerId());
			valuesInventories.put("count", inventory.getCount());
			if(db.insert("inventory",null,valuesInventories) == -1){
				System.out.println("DB Insertion ERROR in INVENTORIES");
			}
		}
		db.close();
		
	}
	
	/**
	 * Inserts one team row without deleting first, so it relies on deleteOldDatabaseRecords having
	 * run. Nation and strategy are stored through getData, and tactic through getValue.
	 * getTeamInfosFromDatabase converts them back with Nation.getNationByValue,
	 * Strategy.getStrategy and Tactic.getTactic.
	 */
	public void saveTeamInfos(TeamInfo teamInfo){
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues valuesTeam = new ContentValues();
		valuesTeam.put("nation", teamInfo.getNation().getData());
		valuesTeam.put("tactic", teamInfo.getTactic().getValue());
		valuesTeam.put("strategy", teamInfo.getStrategy().getData());
		valuesTeam.put("fans", teamInfo.getFans());
		valuesTeam.put("stress", teamInfo.getStress());
		valuesTeam.put("teamName", teamInfo.getTeamName());
		valuesTeam.put("cash", teamInfo.getCash());
		valuesTeam.put("level", teamInfo.getLevel());
		valuesTeam.put("score", teamInfo.getScore());
		valuesTeam.put("formation", teamInfo.getFormation());
		
		if(db.insert("team",null,valuesTeam) == -1){
			System.out.println("DB Insertion ERROR in TEAM");
		}
		
		db.close();
	}
	
	/**
	 * Inserts the single fm_player row from the downloaded user information. Registration becomes
	 * 1 or 0, matching the test for 1 in getFmPlayerInfos.
	 */
	public void saveFmPlayerInfos(UserInformation userInformation){
		SQLiteDatabase db = this.getWritableDatabase();
		int isRegistered = 1;
		if(!userInformation.isRegisteredPlayer()) {isRegistered = 0;}
		ContentValues values = new ContentValues();
		values.put("fmPlayerId",userInformation.getFmPlayerId());
		values.put("coin", userInformation.getCoin());
		values.put("isRegistered", isRegistered);
		values.put("unDefeatedLeagueCounter", userInformation.getUnDefeatedLeagueCounter());
		values.put("countOfLeagueCups", userInformation.getCountOfLeagueCups());
		values.put("countOfOnlineWins", userInformation.getCountOfOnlineWins());
		values.put("countOfTournamentCups", userInformation.getCountOfTorunamentCups());
		values.put("stadiumLevel", userInformation.getStatdiumLevel());
		values.put("healthFacilityLevel", userInformation.getHealthFacilityLevel());
		values.put("iconIndex", userInformation.getUserIconIndex());
		values.put("userName", userInformation.getUserName());
		if(db.insert("fm_player",null,values) == -1){
			System.out.println("DB Insertion ERROR in FMPLAYER");
		}
		db.close();
	}
	
	/**
	 * Decides whether a newly added player starts by counting the current first eleven. Example:
	 * with 10 starters stored, the player is saved with isInFirstEleven 1; with 11 or more it is
	 * saved with 0. A new player is never put on the transfer list. The squad is read before the
	 * writable handle is opened because getSoccerPlayerDatasFromDatabase closes the handle it
	 * opened.
	 */
	public void insertNewSoccerPlayerToTeam(SoccerPlayerData player){
		ContentValues valuesPlayers = new ContentValues();
		int isInFirstEleven=0;
		int isInTransferList=0;
		int firstElevenCount=0;
		List<SoccerPlayerData> players = getFirstEleven(getSoccerPlayerDatasFromDatabase());
		for(SoccerPlayerData s : players){
			if(s.isInFirstEleven()) firstElevenCount++;
		}
		SQLiteDatabase db = this.getWritableDatabase();
		if(firstElevenCount<11) isInFirstEleven=1;
		
		valuesPlayers.put("id", player.getId());
		valuesPlayers.put("number",player.getNumber());
		valuesPlayers.put("role",player.getRole().getPos());
		valuesPlayers.put("price",player.getPrice());
		valuesPlayers.put("playingTime",player.getPlayingTime());
		valuesPlayers.put("injury",player.getInjury());
		valuesPlayers.put("shooting",player.getShooting());
		valuesPlayers.put("freekick",player.getFreeKick());
		valuesPlayers.put("running",player.getRunning());
		valuesPlayers.put("passing",player.getPassing());
		valuesPlayers.put("dribbling",player.getDribbling());
		valuesPlayers.put("closeMarking",player.getCloseMarking());
		valuesPlayers.put("gk",player.getGk());
		valuesPlayers.put("stamina",player.getStamina());
		valuesPlayers.put("speed",player.getSpeed());
		valuesPlayers.put("condition",player.getCondition());
		valuesPlayers.put("energy",player.getEnergy());
		valuesPlayers.put("morale",player.getMorale());
		valuesPlayers.put("motivation",player.getMotivation());
		valuesPlayers.put("intelligence",player.getIntelligence());
		valuesPlayers.put("privateLife",player.getPrivateLife());
		valuesPlayers.put("press",player.getPress());
		valuesPlayers.put("fans",player.getFans());
		valuesPlayers.put("stability",player.getStability());
		valuesPlayers.put("technique",player.getTechnique());
		valuesPlayers.put("agility",player.getAgility());
		valuesPlayers.put("strength",player.getStrength());
		valuesPlayers.put("skill",player.getSkill());
		valuesPlayers.put("character",player.getCharacter().getCharacter());
		valuesPlayers.put("position",player.getPosition());
		valuesPlayers.put("mission",player.getMission());
		valuesPlayers.put("side",player.getSide().getValue());
		valuesPlayers.put("placeX",player.getPlace().getX());
		valuesPlayers.put("placeY",player.getPlace().getY());
		valuesPlayers.put("name",player.getName());
		valuesPlayers.put("isInFirstEleven",isInFirstEleven);
		valuesPlayers.put("isInTransferList",isInTransferList);
		valuesPlayers.put("age",player.getAge());
		if(db.insert("soccer_players",null,valuesPlayers) == -1){
			System.out.println("DB Insertion ERROR in SoccerPlayers");
		}
		db.close();
	}
	
	/**
	 * Reads the public flag fields of ChallengeData directly and stores each as 0 or 1. Like the
	 * other savers, it inserts without deleting, so it relies on challenge_data having been
	 * cleared.
	 */
	public void saveChallengeDatas(ChallengeData challengeData){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues valuesChallenge = new ContentValues();
		int matchKing=0;
		int tournamentChamp=0;
		int sharedOnfacebook=0;
		int topThreeOnLeague=0;
		int buySkillfulSoccerPlayer=0;
		int collectABillionCash=0;
		if(challengeData.matchKing) {matchKing=1;}
		
		if(challengeData.sharedOnFacebook){sharedOnfacebook=1;}
		if(challengeData.tournamentChampion) {tournamentChamp=1;}
		
		if(challengeData.buySkillFulSoccerPlayer) {buySkillfulSoccerPlayer=1;}
		if(challengeData.topThreeOnLeague) {topThreeOnLeague=1;}
		if(challengeData.collectAMillionCash) {collectABillionCash=1;}
		
		valuesChallenge.put("matchKing",matchKing);
		valuesChallenge.put("tournamentChampion",tournamentChamp);
		valuesChallenge.put("sharedOnFacebook",sharedOnfacebook);
		valuesChallenge.put("topThreeOnLeague",topThreeOnLeague);
		valuesChallenge.put("collectAbillion",collectABillionCash);
		valuesChallenge.put("buySkillfulSoccerplayer",buySkillfulSoccerPlayer);
		if(db.insert("challenge_data",null,valuesChallenge) == -1){
			System.out.println("DB Insertion ERROR in CHALLENGES");
		}
		db.close();
	}
	
	/**
	 * Sets cash and score on every team row in a single update.
	 */
	public void updateTeamCashAndScore(int cash,int score){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues valuesTeam = new ContentValues();
		valuesTeam.put("cash", cash);
		valuesTeam.put("score", score);
		if(db.update("team",valuesTeam, null, null) == -1){
			System.out.println("DB Update ERROR in TEAM");
		}
		db.close();
	}
	
	/**
	 * Sets cash only, leaving score and the other team columns as they were.
	 */
	public void updateTeamCash(int cash){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues valuesTeam = new ContentValues();
		valuesTeam.put("cash", cash);
		if(db.update("team",valuesTeam, null, null) == -1){
			System.out.println("DB Update ERROR in TEAM");
		}
		db.close();
	}
	
	/**
	 * Rewrites every column of the row or rows whose id matches, including the id with the same
	 * value. If no row has that id, nothing is written and no row is inserted, so new players must
	 * go through insertNewSoccerPlayerToTeam.
	 */
	public void updateSoccerPlayerData(SoccerPlayerData player){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues valuesplayer = new ContentValues();
		String where = "id = ?";
		int isInFirstEleven=0;
		int isInTransferList=0;
		if(player.isInFirstEleven()) {isInFirstEleven=1;}
		if(player.isInTransferList()) {isInTransferList=1;}
		valuesplayer.put("id", player.getId());
		valuesplayer.put("number",player.getNumber());
		valuesplayer.put("role",player.getRole().getPos());
		valuesplayer.put("price",player.getPrice());
		valuesplayer.put("playingTime",player.getPlayingTime());
		valuesplayer.put("injury",player.getInjury());
		valuesplayer.put("shooting",player.getShooting());
		valuesplayer.put("freekick",player.getFreeKick());
		valuesplayer.put("running",player.getRunning());
		valuesplayer.put("passing",player.getPassing());
		valuesplayer.put("dribbling",player.getDribbling());
		valuesplayer.put("closeMarking",player.getCloseMarking());
		valuesplayer.put("gk",player.getGk());
		valuesplayer.put("stamina",player.getStamina());
		valuesplayer.put("speed",player.getSpeed());
		valuesplayer.put("condition",player.getCondition());
		valuesplayer.put("energy",player.getEnergy());
		valuesplayer.put("morale",player.getMorale());
		valuesplayer.put("motivation",player.getMotivation());
		valuesplayer.put("intelligence",player.getIntelligence());
		valuesplayer.put("privateLife",player.getPrivateLife());
		valuesplayer.put("press",player.getPress());
		valuesplayer.put("fans",player.getFans());
		valuesplayer.put("stability",player.getStability());
		valuesplayer.put("technique",player.getTechnique());
		valuesplayer.put("agility",player.getAgility());
		valuesplayer.put("strength",player.getStrength());
		valuesplayer.put("skill",player.getSkill());
		valuesplayer.put("character",player.getCharacter().getCharacter());
		valuesplayer.put("position",player.getPosition());
		valuesplayer.put("mission",player.getMission());
		valuesplayer.put("side",player.getSide().getValue());
		valuesplayer.put("placeX",player.getPlace().getX());
		valuesplayer.put("placeY",player.getPlace().getY());
		valuesplayer.put("name",player.getName());
		valuesplayer.put("isInFirstEleven",isInFirstEleven);
		valuesplayer.put("isInTransferList",isInTransferList);
		valuesplayer.put("age",player.getAge());
		if(db.update("soccer_players",valuesplayer, where, new String[] { String.valueOf(player.getId()) }) == -1){
			System.out.println("DB Update ERROR in SOCCER_PLAYERS");
		}
		db.close();
	}
	
	/**
	 * Appends one row per task. The caller must clear tasks first, as saveUserInfo does, or
	 * earlier tasks remain alongside the new ones.
	 */
	public void saveTasks(CRTaskItemList crTaskItemList){
		SQLiteDatabase db = this.getWritableDatabase();
		List<CRTaskItem> tasks = crTaskItemList.getCrTaskItems();
		for(CRTaskItem task : tasks){
			ContentValues valuesTasks = new ContentValues();
			// Dates are stored as text through Util.mySQLString and parsed back with Util.toDate
			// in getTasksFromDatabase, so the two must use the same format for a task to keep its
			// times.
			valuesTasks.put("createdDate", Util.mySQLString(task.getCreatedDate()));
			valuesTasks.put("dueDate",Util.mySQLString(task.getDueDate()));
			valuesTasks.put("currentServerDate",Util.mySQLString(task.getCurrentServerDate()));
			valuesTasks.put("currentClientDate",Util.mySQLString(task.getCurrentClientDate()));
			// Only the action's integer code and duration are stored. On load,
			// ActionName.getActionName turns the code back into a name and a new CRActionItem is
			// built from it.
			valuesTasks.put("actionName",task.getAction().getName().getValue());
			valuesTasks.put("duration",task.getAction().getDuration());
			if(db.insert("tasks",null,valuesTasks) == -1){
				System.out.println("DB Insertion ERROR in TASKS");
			}
		}
		db.close();
	}
	
	/**
	 * Clears the cached friends JSON. The next getFriendsFromDatabase then falls back to a default
	 * list built from the player id.
	 */
	public void deleteFriends(){
		SQLiteDatabase db = this.getWritableDatabase();
		if(db.delete("friends", null, null)==-1){System.out.println("DB Delete ERROR in friends");};
		db.close();
	}
	
	/**
	 * Encodes a rule as 1 to 4. Any other value, including null, gives 0, which
	 * getSponsorDatasfromDatabase does not map, so the loaded sponsor's rule stays unset. The ==
	 * comparisons on enum constants do not throw on null.
	 */
	private int getSponsorRule(SponsorRule rule){
		int ruleNo=0;
		if(rule==SponsorRule.All_MATCHES){
			ruleNo=1;
		}
		else if(rule==SponsorRule.FIRST_THREE){
			ruleNo=2;
		}
		else if(rule==SponsorRule.MIN_THREE_GOALS){
			ruleNo=3;
		}
		else if(rule==SponsorRule.WINNER_SIDE){
			ruleNo=4;
		}
		return ruleNo;
	}
	
	/**
	 * Encodes a sponsor type as 1 to 3, or 0 otherwise. The reader maps only 1 to 3 back to a
	 * type.
	 */
	private int getSponsorType(SponsorType sponsorType){
		int type=0;
		if(sponsorType==SponsorType.SHIRT){
			type=1;
		}
		else if(sponsorType==SponsorType.STADIUM){
			type=2;
		}
		else if(sponsorType==SponsorType.TEAM){
			type=3;
		}
		return type;
	}
	
	/**
	 * Appends one row per sponsor. Each sponsor's date is looked up in crSponsorList.getList() by
	 * sponsor id and cast to Date, then formatted with Util.mySQLString.
	 */
	public void saveSponsorData(CRSponsorList crSponsorList){
		List<SponsorData> sponsorDataList = crSponsorList.getSponsorList();
		SQLiteDatabase db = this.getWritableDatabase();
		for(SponsorData sData : sponsorDataList){
			ContentValues valuesSponsors = new ContentValues();
			int type = getSponsorType(sData.getType());
			int rule = getSponsorRule(sData.getRule());
			valuesSponsors.put("id",sData.getId());
			valuesSponsors.put("name",sData.getName().getName());
			valuesSponsors.put("type",type);
			valuesSponsors.put("rule",rule);
			valuesSponsors.put("duration",sData.getDuration());
			valuesSponsors.put("minimumLevel",sData.getMinumumLevel());
			valuesSponsors.put("basePrice",sData.getBasePrice());
			valuesSponsors.put("date",Util.mySQLString((Date)crSponsorList.getList().get(sData.getId())));
			
			if(db.insert("sponsor",null,valuesSponsors) == -1){
				System.out.println("DB Insertion ERROR in Sponsor");
			}
		}
		
		db.close();
	}
	
	/**
	 * The numeric id is concatenated straight into the WHERE clause. Every row with that id is
	 * removed.
	 */
	public void removeSponsorFromDatabase(SponsorData sData){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "id = " + sData.getId();
		if(db.delete("sponsor",where,null) == -1){
			System.out.println("DB Delete ERROR in Sponsor");
		}
		db.close();
	}
	
	/**
	 * Removes every row with this player id. Inventory rows attached to the player keep their
	 * soccerPlayerId.
	 */
	public void removeSoccerPlayerFromTeam(String soccerPlayerId){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "id = ?";
		if(db.delete("soccer_players",where,new String[] { String.valueOf(soccerPlayerId) }) == -1){
			System.out.println("DB Delete ERROR in Sponsor");
		}
		db.close();
	}
	
	/**
	 * First copies tactic, formation and strategy onto every team row. It then rewrites each
	 * listed player's full row by id. Players missing from the list keep their stored rows, and
	 * listed players that have no row are not inserted.
	 */
	public void updateSoccerTeamDatas(SoccerTeamData soccerTeamData){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tactic", soccerTeamData.getTactic().getValue());
		values.put("formation", soccerTeamData.getFormation());
		values.put("strategy", soccerTeamData.getStrategy().getData());
		db.update("team", values, null, null);
		SoccerPlayerData player;
		String where;
		int isInFirstEleven=0;
		int isInTransferList=0;
		for(int i=0;i<soccerTeamData.getPlayers().size();i++){
			ContentValues valuesPlayers = new ContentValues();
			player = (SoccerPlayerData) soccerTeamData.getPlayers().get(i);
			where = "id = ?";
			// Both flags are reset for each player so that a true value from the previous one does
			// not leak into the next.
			isInFirstEleven=0;
			isInTransferList=0;
			if(player.isInFirstEleven()){
				isInFirstEleven=1;
			}
			if(player.isInTransferList()){
				isInTransferList=1;
			}
			valuesPlayers.put("id", player.getId());
			valuesPlayers.put("number",player.getNumber());
			valuesPlayers.put("role",player.getRole().getPos());
			valuesPlayers.put("price",player.getPrice());
			valuesPlayers.put("playingTime",player.getPlayingTime());
			valuesPlayers.put("injury",player.getInjury());
			valuesPlayers.put("shooting",player.getShooting());
			valuesPlayers.put("freekick",player.getFreeKick());
			valuesPlayers.put("running",player.getRunning());
			valuesPlayers.put("passing",player.getPassing());
			valuesPlayers.put("dribbling",player.getDribbling());
			valuesPlayers.put("closeMarking",player.getCloseMarking());
			valuesPlayers.put("gk",player.getGk());
			valuesPlayers.put("stamina",player.getStamina());
			valuesPlayers.put("speed",player.getSpeed());
			valuesPlayers.put("condition",player.getCondition());
			valuesPlayers.put("energy",player.getEnergy());
			valuesPlayers.put("morale",player.getMorale());
			valuesPlayers.put("motivation",player.getMotivation());
			valuesPlayers.put("intelligence",player.getIntelligence());
			valuesPlayers.put("privateLife",player.getPrivateLife());
			valuesPlayers.put("press",player.getPress());
			valuesPlayers.put("fans",player.getFans());
			valuesPlayers.put("stability",player.getStability());
			valuesPlayers.put("technique",player.getTechnique());
			valuesPlayers.put("agility",player.getAgility());
			valuesPlayers.put("strength",player.getStrength());
			valuesPlayers.put("skill",player.getSkill());
			valuesPlayers.put("character",player.getCharacter().getCharacter());
			valuesPlayers.put("position",player.getPosition());
			valuesPlayers.put("mission",player.getMission());
			valuesPlayers.put("side",player.getSide().getValue());
			valuesPlayers.put("placeX",player.getPlace().getX());
			valuesPlayers.put("placeY",player.getPlace().getY());
			valuesPlayers.put("name",player.getName());
			valuesPlayers.put("isInFirstEleven",isInFirstEleven);
			valuesPlayers.put("isInTransferList",isInTransferList);
			valuesPlayers.put("age",player.getAge());
			db.update("soccer_players",valuesPlayers, where, new String[] { String.valueOf(player.getId()) });
		}
		db.close();
	}
	
	/**
	 * Lighter than updateSoccerTeamDatas. Apart from the team settings, only each listed player's
	 * isInFirstEleven column is written, leaving every other player attribute as stored.
	 */
	public void updateSoccerTeamDatasPreMatch(SoccerTeamData soccerTeamData){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tactic", soccerTeamData.getTactic().getValue());
		values.put("formation", soccerTeamData.getFormation());
		values.put("strategy", soccerTeamData.getStrategy().getData());
		db.update("team", values, null, null);
		SoccerPlayerData player;
		String where;
		int isInFirstEleven=0;
		for(int i=0;i<soccerTeamData.getPlayers().size();i++){
			player = (SoccerPlayerData) soccerTeamData.getPlayers().get(i);
			where = "id = ?";
			ContentValues valuesPlayers = new ContentValues();
			if(player.isInFirstEleven())isInFirstEleven=1;
			else isInFirstEleven=0;
			valuesPlayers.put("isInFirstEleven",isInFirstEleven);
			db.update("soccer_players",valuesPlayers, where, new String[] { String.valueOf(player.getId()) });
		}
		db.close();
	}
	
	/**
	 * Returns the id from the first fm_player row. It expects that row to exist, since the cursor
	 * is read without checking its count.
	 */
	public String getFmPlayerIdFromDatabase(){
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "fmPlayerId" };
		Cursor cursor = db.query("fm_player",columns, null, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();
		String fmPlayerId = cursor.getString(cursor.getColumnIndex("fmPlayerId"));
		cursor.close();
		db.close();
		return fmPlayerId;
	}
	
	/**
	 * Returns the stored friends list when the row holds non-empty JSON. With no row or empty
	 * JSON, it returns a new list built from the player id.
	 */
	public CRFMPlayerFriends getFriendsFromDatabase(){
		CRFMPlayerFriends friends;
    	SQLiteDatabase db = this.getReadableDatabase();
    	String select = "SELECT json FROM friends";
    	Cursor cursor = db.rawQuery(select, null);
    	if(cursor!=null && cursor.moveToFirst()){
    		String json = cursor.getString(cursor.getColumnIndex("json"));
    		if(!Util.isEmptyStr(json)){
    			friends = CRFMPlayerFriends.fromJson(json);
    			cursor.close();
    			db.close();
    		}else{
    			//If Json is empty return friends with default values
    			cursor.close();
    	    	db.close();
    			// The cursor and handle are closed before getFmPlayerIdFromDatabase opens and
    			// closes its own. This fallback needs an fm_player row to exist.
    			friends = new CRFMPlayerFriends(getFmPlayerIdFromDatabase());
    		}
    	}else{
    		//If there is no prior record return friends with default values
    		cursor.close();
	    	db.close();
    		friends = new CRFMPlayerFriends(getFmPlayerIdFromDatabase());
    		
    	}
    	return friends;
	}
	
	/**
	 * Returns null when last_training is empty and otherwise a map with one entry built from the
	 * first row. Callers must check for null before reading the map.
	 */
	public HashMap<Property,Double> getLastTrainingInfo(){
		HashMap<Property,Double> lastTrainingInfo = new HashMap<>();
		Property property;
		Double value;
		SQLiteDatabase db = this.getReadableDatabase();
		String select = "SELECT * from last_training";
		Cursor cursor = db.rawQuery(select, null);
		if(cursor!=null){cursor.moveToFirst();}
		//If there is no prior LastTrainingInfo in database return null
		if(cursor.getCount()==0){
			cursor.close();
	    	db.close();
	    	lastTrainingInfo=null;
		}
		else{
			property = Property.getPropertyByValue(cursor.getString(cursor.getColumnIndex("name")));
			value =cursor.getDouble(cursor.getColumnIndex("lastValue"));
			lastTrainingInfo.put(property, value);
			db.close();
			cursor.close();
		} 
		return lastTrainingInfo;
	}
	
	/**
	 * Reads the row saved for this type. With no row or empty JSON it returns a new
	 * CRInteractionList, so callers get an object rather than null.
	 */
	public CRInteractionList getMessagesFromDatabase(int type){
		CRInteractionList interactionList;
    	SQLiteDatabase db = this.getReadableDatabase();
    	String select = "SELECT json FROM messages WHERE type = "+type;
    	Cursor cursor = db.rawQuery(select, null);
    	if(cursor!=null && cursor.moveToFirst()){
    		String json = cursor.getString(cursor.getColumnIndex("json"));
    		if(!Util.isEmptyStr(json)){
    			interactionList = CRInteractionList.fromJson(json);
    			cursor.close();
    			db.close();
    		}else{
    			//If Json is empty return an empty CRInteractionList
    			cursor.close();
    	    	db.close();
    			interactionList = new CRInteractionList();
    		}
    	}else{
    		//If there is no prior record return an empty CRInteractionList
    		cursor.close();
	    	db.close();
	    	interactionList = new CRInteractionList();
    		
    	}
    	return interactionList;
	}
	
	/**
	 * Reads the single match_results row. With no row or empty JSON it returns a new
	 * CRMatchResults.
	 */
	public CRMatchResults getMatchResultsFromDatabase(){
		CRMatchResults results;
    	SQLiteDatabase db = this.getReadableDatabase();
    	String select = "SELECT json FROM match_results";
    	Cursor cursor = db.rawQuery(select, null);
    	if(cursor!=null && cursor.moveToFirst()){
    		String json = cursor.getString(cursor.getColumnIndex("json"));
    		if(!Util.isEmptyStr(json)){
    			results = CRMatchResults.fromJson(json);
    			cursor.close();
    			db.close();
    		}else{
    			//If Json is empty return empty CRMatchResults
    			cursor.close();
    	    	db.close();
    	    	results = new CRMatchResults();
    		}
    	}else{
    		//If there is no prior record return empty CRMatchResults
    		cursor.close();
	    	db.close();
	    	results = new CRMatchResults();
    		
    	}
    	return results;
	}
	
	
	/**
	 * Reads the first activity_stream row. A missing row, empty JSON or a null cursor each give a
	 * new ActivityStream, so updateActivityStatus and updateActivityReadStatus always have a
	 * stream to loop over.
	 */
	public ActivityStream getActivityStreamFromDatabase(){
		ActivityStream stream;
    	SQLiteDatabase db = this.getReadableDatabase();
    	String select = "SELECT json FROM activity_stream";
    	Cursor cursor = db.rawQuery(select, null);
    	if(cursor!=null){
    		cursor.moveToFirst();
    		//If there is no prior activity_stream in database return new ActivityStream
    		if(cursor.getCount()==0){
    			cursor.close();
    	    	db.close();
    			stream = new ActivityStream();
    		}else{
    			String json = cursor.getString(cursor.getColumnIndex("json"));
    			if(!Util.isEmptyStr(json)){
    				stream = ActivityStream.fromJson(json);
				cursor.close();
				db.close();
			}
			else{
				//If json is empty return new ActivityStream
				cursor.close();
				db.close();
				stream = new ActivityStream();
			}
    		}
    	}else{
    		//If there is no prior record return ActivityStream with default values
    		db.close();
    		stream = new ActivityStream();
    	}
    	return stream;
	}
	
	/**
	 * Marks every wrapper as read in memory only. Nothing is written here, so the caller must pass
	 * the stream to saveActivityStream to keep the change.
	 */
	public void setReadStatus(ActivityStream activityStream){
		for(ActivityWrapper wrapper : activityStream.getActivityList()){
			wrapper.setRead(true);
		}
	}
	
	/**
	 * Returns cash from the first team row. It expects that row to exist.
	 */
	public int getTeamCashFromDatabase(){
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "cash" };
		Cursor cursor = db.query("team",columns, null, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();
		int cash = cursor.getInt(cursor.getColumnIndex("cash"));
		cursor.close();
		db.close();
		return cash;
	}
	
	/**
	 * Returns coin from the first fm_player row. It expects that row to exist.
	 */
	public int getCoinFromDatabase(){
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] { "coin" };
		Cursor cursor = db.query("fm_player",columns, null, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();
		int coin = cursor.getInt(cursor.getColumnIndex("coin"));
		cursor.close();
		db.close();
		return coin;
	}
	
	/**
	 * Sets coin on every fm_player row without a WHERE clause. Unlike updateProfileDataInDatabase,
	 * it does not touch the Coin_Info preference.
	 */
	public void updateCoinInfo(int coin){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues valuesCoin = new ContentValues();
		valuesCoin.put("coin", coin);
		db.update("fm_player", valuesCoin, null, null);
		db.close();
	}
	
	/**
	 * Assembles the team from three separate reads, each opening and closing its own handle. The
	 * first eleven is derived from the players' isInFirstEleven flags rather than stored as a
	 * list. Nation, fans, stress and cash are read but not copied into the result.
	 */
	public SoccerTeamData getSoccerTeamDataFromDatabase(){
		SoccerTeamData soccerTeamData = new SoccerTeamData();
		TeamInfo team = getTeamInfosFromDatabase();
		List<SoccerPlayerData> players = getSoccerPlayerDatasFromDatabase();
		List<SoccerPlayerData> firstEleven=getFirstEleven(players);
		soccerTeamData.setPlayers(players);
		soccerTeamData.setFormation(team.getFormation());
		soccerTeamData.setLevel(team.getLevel());
		soccerTeamData.setScore(team.getScore());
		soccerTeamData.setStrategy(team.getStrategy());
		soccerTeamData.setTactic(team.getTactic());
		soccerTeamData.setTeamName(team.getTeamName());
		soccerTeamData.setFirstEleven(firstEleven);
		soccerTeamData.setFmplayerId(getFmPlayerIdFromDatabase());
		
		return soccerTeamData;
	}
	
	/**
	 * Keeps the players flagged as starters in the order the table returned them. An empty input
	 * gives an empty list.
	 */
	private List<SoccerPlayerData> getFirstEleven(List<SoccerPlayerData> players){
		List<SoccerPlayerData> firstEleven = new ArrayList<SoccerPlayerData>();
		for(SoccerPlayerData i : players){
			if(i.isInFirstEleven())firstEleven.add(i);
		}
		return firstEleven;
	}

	
	/**
	 * Writes profile values across three tables through one handle: fm_player, the team's name,
	 * level, score, cash, fans and stress, and all challenge flags. Team nation, tactic, strategy
	 * and formation are left unchanged. The coin is also mirrored into shared preferences.
	 */
	public void updateProfileDataInDatabase(ProfileData profileData){
		SQLiteDatabase db = this.getWritableDatabase();
		int isRegistered = 1;
		if(!profileData.isRegisteredPlayer()){
			isRegistered = 0;
		}
		ContentValues valuesPlayer = new ContentValues();
		valuesPlayer.put("fmPlayerId", profileData.getId());
		valuesPlayer.put("coin", profileData.getCoin());
		valuesPlayer.put("countOfLeagueCups", profileData.getCountOfLeagueCups());
		valuesPlayer.put("countOfOnlineWins", profileData.getCountOfOnlineWins());
		valuesPlayer.put("countOfTournamentCups", profileData.getNumberOfTorunamentCups());
		valuesPlayer.put("isRegistered", isRegistered);
		valuesPlayer.put("stadiumLevel", profileData.getStatdiumLevel());
		valuesPlayer.put("healthFacilityLevel", profileData.getHealthFacilityLevel());
		valuesPlayer.put("unDefeatedLeagueCounter",profileData.getUnDefeatedLeagueCounter());
		valuesPlayer.put("iconIndex",profileData.getUserIconIndex());
		valuesPlayer.put("userName",profileData.getUserName());
		SharedPreferences sp;
		// Mode 0 is Context.MODE_PRIVATE. The coin is stored as a decimal string under Coin_Info,
		// and commit writes it synchronously before the database update.
		sp = Application.getContext().getSharedPreferences("FanaticProfileData", 0);
		SharedPreferences.Editor edit;
		edit = sp.edit();
		edit.putString("Coin_Info", Integer.toString(profileData.getCoin()));
		edit.commit();
		db.update("fm_player", valuesPlayer, null, null);
		
		ContentValues valuesTeam = new ContentValues();
		valuesTeam.put("teamName", profileData.getTeamName());
		valuesTeam.put("level", profileData.getLevel());
		valuesTeam.put("score", profileData.getScore());
		valuesTeam.put("cash", profileData.getCash());
		valuesTeam.put("fans", profileData.getFans());
		valuesTeam.put("stress", profileData.getTeamStress());
		db.update("team", valuesTeam, null, null);
		
		ChallengeData cData = profileData.getChallengeData();
		ContentValues valuesChallenges = new ContentValues();
		// The booleans are put directly here. Android binds Boolean arguments as 1 or 0, which
		// matches the readers' test for 1.
		valuesChallenges.put("matchKing", cData.matchKing);
		valuesChallenges.put("tournamentChampion", cData.tournamentChampion);
		valuesChallenges.put("sharedOnFacebook", cData.sharedOnFacebook);
		valuesChallenges.put("topThreeOnLeague", cData.topThreeOnLeague);
		valuesChallenges.put("collectAbillion", cData.collectAMillionCash);
		valuesChallenges.put("buySkillfulSoccerplayer", cData.buySkillFulSoccerPlayer);
		db.update("challenge_data", valuesChallenges, null, null);
		
		db.close();
	}
	
	/**
	 * Combines fm_player, team, challenge_data and sponsor into one ProfileData. It dereferences
	 * the player and team results without a check, so both tables must hold a row.
	 */
	public ProfileData getProfileDataFromDatabase(){
		FmPlayer fmPlayer=getFmPlayerInfos();
		TeamInfo team = getTeamInfosFromDatabase();
		ChallengeData challengeData = getChallengeDatasfromDatabase();
		CRSponsorList crSponsorList = getSponsorDatasfromDatabase();
		ProfileData profileData = new ProfileData(fmPlayer.getFmPlayerId());
		profileData.setTeamName(team.getTeamName());
		profileData.setLevel(team.getLevel());
		profileData.setScore(team.getScore());
		profileData.setCountOfLeagueCups(fmPlayer.getCountOfLeagueCups());
		profileData.setCountOfOnlineWins(fmPlayer.getCountOfOnlineWins());
		profileData.setNumberOfTorunamentCups(fmPlayer.getCountOfTournamentCups());
		profileData.setCoin(fmPlayer.getCoin());
		profileData.setRegisteredPlayer(fmPlayer.isRegistered());
		profileData.setSponsors(crSponsorList);
		profileData.setCash(team.getCash());
		profileData.setStatdiumLevel(fmPlayer.getStadiumLevel());
		profileData.setHealthFacilityLevel(fmPlayer.getHealthFacilityLevel());
		profileData.setFans(team.getFans());
		profileData.setChallengeData(challengeData);
		profileData.setUnDefeatedLeagueCounter(fmPlayer.getUnDefeatedLeagueCounter());
		profileData.setTeamStress(team.getStress());
		profileData.setUserIconIndex(fmPlayer.getIconIndex());
		profileData.setUserName(fmPlayer.getUserName());
		return profileData;
	}
	
	/**
	 * Builds an FmPlayer from the fm_player rows, keeping the last row when there are several. It
	 * returns null when the table is empty.
	 */
	public FmPlayer getFmPlayerInfos(){
		FmPlayer fmPlayer=null;
    	SQLiteDatabase db = this.getReadableDatabase();
    	String selectQuery = "SELECT * FROM fm_player";
    	Cursor cursor = db.rawQuery(selectQuery, null);
    	
    	// On a fresh cursor, moveToNext moves to the first row. The do-while then reads each row,
    	// and the if stops an empty result from entering the loop.
    	if(cursor.moveToNext()){
    		do{
    			int isRegistered;
    			fmPlayer = new FmPlayer();
    			fmPlayer.setFmPlayerId(cursor.getString(cursor.getColumnIndex("fmPlayerId")));
    			fmPlayer.setCoin(cursor.getInt(cursor.getColumnIndex("coin")));
    			isRegistered=  cursor.getInt(cursor.getColumnIndex("isRegistered"));
    			if(isRegistered==1){
    				fmPlayer.setRegistered(true);
    			}
    			else {
    				fmPlayer.setRegistered(false);
    			}
    			fmPlayer.setUnDefeatedLeagueCounter(cursor.getInt(cursor.getColumnIndex("unDefeatedLeagueCounter")));
    			fmPlayer.setCountOfLeagueCups(cursor.getInt(cursor.getColumnIndex("countOfLeagueCups")));
    			fmPlayer.setCountOfOnlineWins(cursor.getInt(cursor.getColumnIndex("countOfOnlineWins")));
    			fmPlayer.setCountOfTournamentCups(cursor.getInt(cursor.getColumnIndex("countOfTournamentCups")));
    			fmPlayer.setStadiumLevel(cursor.getInt(cursor.getColumnIndex("stadiumLevel")));
    			fmPlayer.setHealthFacilityLevel(cursor.getInt(cursor.getColumnIndex("healthFacilityLevel")));
    			fmPlayer.setIconIndex(cursor.getInt(cursor.getColumnIndex("iconIndex")));
    			fmPlayer.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
    		}while(cursor.moveToNext());
    	}
    	cursor.close();
    	db.close();
    	return fmPlayer;
	}
	
	/**
	 * Rebuilds every stored task, or returns an empty CRTaskItemList when the table is empty. The
	 * client date is not a constructor argument, so it is restored separately with
	 * setCurrentClientDate.
	 */
	public CRTaskItemList getTasksFromDatabase(){
		
		CRTaskItemList taskList = new CRTaskItemList();
		
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	String selectQuery = "SELECT * FROM tasks";
    	Cursor cursor = db.rawQuery(selectQuery, null);
    	if(cursor.moveToNext()){
    		do{
    			String sCreatedDate;
    			Date createdDate;
    			String sDueDate;
    			Date dueDate;
    			String sCurrentServerDate;
    			Date currentServerDate;
    			String sCurrentClientDate;
    			Date now;
    			sCreatedDate = cursor.getString(cursor.getColumnIndex("createdDate"));
				sDueDate = cursor.getString(cursor.getColumnIndex("dueDate"));
				sCurrentServerDate = cursor.getString(cursor.getColumnIndex("currentServerDate"));
				sCurrentClientDate = cursor.getString(cursor.getColumnIndex("currentClientDate"));
    			  createdDate = Util.toDate(sCreatedDate);
				  dueDate = Util.toDate(sDueDate);
				  currentServerDate = Util.toDate(sCurrentServerDate);
				  now = Util.toDate(sCurrentClientDate);
    			CRTaskItem task = new CRTaskItem(createdDate, 
    					dueDate,
    					currentServerDate,  
    				    new CRActionItem(ActionName.getActionName(cursor.getInt(cursor.getColumnIndex("actionName"))), (cursor.getInt(cursor.getColumnIndex("duration")))));
    			task.setCurrentClientDate(now);
    	    	taskList.getCrTaskItems().add(task);
    		}while(cursor.moveToNext());
    	}
    	cursor.close();
    	db.close();
    	return taskList;
	}
	
	/**
	 * Returns the last team row as a TeamInfo, or null when the table is empty.
	 */
	public TeamInfo getTeamInfosFromDatabase(){
		SQLiteDatabase db = this.getReadableDatabase();
		TeamInfo team=null;
		String selectQuery = "SELECT * FROM team";
    	Cursor cursor = db.rawQuery(selectQuery, null);
    	
    	if(cursor.moveToNext()){
    		do{
    			team = new TeamInfo();
    			team.setNation(Nation.getNationByValue(cursor.getString(cursor.getColumnIndex("nation"))));
    			team.setTactic(Tactic.getTactic(cursor.getInt(cursor.getColumnIndex("tactic"))));
    			team.setStrategy(Strategy.getStrategy(cursor.getString(cursor.getColumnIndex("strategy"))));
    			team.setFans(cursor.getInt(cursor.getColumnIndex("fans")));
    			team.setStress(cursor.getInt(cursor.getColumnIndex("stress")));
    			team.setTeamName(cursor.getString(cursor.getColumnIndex("teamName")));
    			team.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
    			team.setCash(cursor.getInt(cursor.getColumnIndex("cash")));
    			team.setScore(cursor.getInt(cursor.getColumnIndex("score")));
    			team.setFormation(cursor.getString(cursor.getColumnIndex("formation")));
    		}while(cursor.moveToNext());
    	}
		cursor.close();
		db.close();
		return team;
	}
	
	
	/**
	 * Returns null when challenge_data has no row. Each flag is true only when its column equals
	 * 1; any other value reads as false.
	 */
	public ChallengeData getChallengeDatasfromDatabase(){
		SQLiteDatabase db = this.getReadableDatabase();
		ChallengeData challengeData = null;
		String selectQuery = "SELECT * FROM challenge_data";
    	Cursor cursor = db.rawQuery(selectQuery, null);
    	int matchKing,tournamentChampion,sharedOnFacebook,buySkillfullPlayer,collectAbillion,topThreeOnLeague;
    	if(cursor.moveToNext()){
    		do{
    			challengeData = new ChallengeData();
    			matchKing = cursor.getInt(cursor.getColumnIndex("matchKing"));
    			if(matchKing==1){
    				challengeData.matchKing=true;
    			}else{
    				challengeData.matchKing=false;
    			}
    			tournamentChampion = cursor.getInt(cursor.getColumnIndex("tournamentChampion"));
    			if(tournamentChampion==1){
    				challengeData.tournamentChampion=true;
    			}else{
    				challengeData.tournamentChampion=false;
    			}
    			sharedOnFacebook = cursor.getInt(cursor.getColumnIndex("sharedOnFacebook"));
    			if(sharedOnFacebook==1){
    				challengeData.sharedOnFacebook=true;
    			}else{
    				challengeData.sharedOnFacebook=false;
    			}
    			buySkillfullPlayer = cursor.getInt(cursor.getColumnIndex("buySkillfulSoccerplayer"));
    			if(buySkillfullPlayer==1){
    				challengeData.buySkillFulSoccerPlayer=true;
    			}else{
    				challengeData.buySkillFulSoccerPlayer=false;
    			}
    			collectAbillion = cursor.getInt(cursor.getColumnIndex("collectAbillion"));
    			if(collectAbillion==1){
    				challengeData.collectAMillionCash=true;
    			}else{
    				challengeData.collectAMillionCash=false;
    			}
    			topThreeOnLeague = cursor.getInt(cursor.getColumnIndex("topThreeOnLeague"));
    			if(topThreeOnLeague==1){
    				challengeData.topThreeOnLeague=true;
    			}else{
    				challengeData.topThreeOnLeague=false;
    			}
    		}while(cursor.moveToNext());
    	}
		cursor.close();
		db.close();
		return challengeData;
	}
	
	/**
	 * Rebuilds every sponsor, passing each one together with its parsed date to addSponsor. Type
	 * and rule codes outside 1 to 3 and 1 to 4 are left unset on the SponsorData.
	 */
	public CRSponsorList getSponsorDatasfromDatabase(){
		SQLiteDatabase db = this.getReadableDatabase();
		CRSponsorList sponsorList = new CRSponsorList();
		String selectQuery = "SELECT * FROM sponsor";
    	Cursor cursor = db.rawQuery(selectQuery, null);
    	if(cursor.moveToNext()){
    		do{
    			SponsorData sponsorData = new SponsorData();
    			sponsorData.setId(cursor.getInt(cursor.getColumnIndex("id")));
    			sponsorData.setName(SponsorName.getSponsorName(cursor.getString(cursor.getColumnIndex("name"))));
    			int sponsorType = cursor.getInt(cursor.getColumnIndex("type"));
    			if(sponsorType==1){
    				sponsorData.setType(SponsorType.SHIRT);
    			}else if(sponsorType==2){
    				sponsorData.setType(SponsorType.STADIUM);
    			}else if(sponsorType==3){
    				sponsorData.setType(SponsorType.TEAM);
    			}
    			int sponsorRule = cursor.getInt(cursor.getColumnIndex("rule"));
    			if(sponsorRule==1){
    				sponsorData.setRule(SponsorRule.All_MATCHES);
    			}else if(sponsorRule==2){
    				sponsorData.setRule(SponsorRule.FIRST_THREE);
    			}else if(sponsorRule==3){
    				sponsorData.setRule(SponsorRule.MIN_THREE_GOALS);
    			}else if(sponsorRule==4){
    				sponsorData.setRule(SponsorRule.WINNER_SIDE);
    			}
    			sponsorData.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
    			sponsorData.setMinumumLevel(cursor.getInt(cursor.getColumnIndex("minimumLevel")));
    			sponsorData.setBasePrice(cursor.getInt(cursor.getColumnIndex("basePrice")));
    			String date = cursor.getString(cursor.getColumnIndex("date"));
    			Date sponsorDate = Util.toDate(date);
    			sponsorList.addSponsor(sponsorData, sponsorDate);
    		}while(cursor.moveToNext());
    	}
		
		cursor.close();
		db.close();
		return sponsorList;
	}
	
	/**
	 * Returns the first row with this id, or null when none matches. It decodes the row the same
	 * way as getSoccerPlayerDatasFromDatabase.
	 */
	public SoccerPlayerData getSoccerPlayerDataById(String soccerPlayerId){
		SoccerPlayerData soccerPlayerData=null;
		SQLiteDatabase db = this.getReadableDatabase();
		int isInFirstEleven,isInTransferList;
		String selectQuery = "SELECT * FROM soccer_players " + "WHERE id = ?";
    	Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(soccerPlayerId) });
    	if(cursor.moveToNext()){
    		soccerPlayerData = new SoccerPlayerData(cursor.getString(cursor.getColumnIndex("id")));
			soccerPlayerData.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
			soccerPlayerData.setRole(Position.getPosition(cursor.getString(cursor.getColumnIndex("role"))));
			soccerPlayerData.setPrice(cursor.getInt(cursor.getColumnIndex("price")));
			soccerPlayerData.setPlayingTime((cursor.getInt(cursor.getColumnIndex("playingTime"))));
			soccerPlayerData.setInjury(cursor.getInt(cursor.getColumnIndex("injury")));
			soccerPlayerData.setShooting((cursor.getDouble(cursor.getColumnIndex("shooting"))));
			soccerPlayerData.setFreeKick((cursor.getDouble(cursor.getColumnIndex("freekick"))));
			soccerPlayerData.setRunning((cursor.getDouble(cursor.getColumnIndex("running"))));
			soccerPlayerData.setPassing((cursor.getDouble(cursor.getColumnIndex("passing"))));
			soccerPlayerData.setDribbling((cursor.getDouble(cursor.getColumnIndex("dribbling"))));
			soccerPlayerData.setCloseMarking((cursor.getDouble(cursor.getColumnIndex("closeMarking"))));
			soccerPlayerData.setGk((cursor.getDouble(cursor.getColumnIndex("gk"))));
			soccerPlayerData.setStamina((cursor.getDouble(cursor.getColumnIndex("stamina"))));
			soccerPlayerData.setSpeed((cursor.getDouble(cursor.getColumnIndex("speed"))));
			soccerPlayerData.setCondition((cursor.getDouble(cursor.getColumnIndex("condition"))));
			soccerPlayerData.setEnergy((cursor.getDouble(cursor.getColumnIndex("energy"))));
			soccerPlayerData.setMorale((cursor.getDouble(cursor.getColumnIndex("morale"))));
			soccerPlayerData.setMotivation((cursor.getDouble(cursor.getColumnIndex("motivation"))));
			soccerPlayerData.setIntelligence((cursor.getDouble(cursor.getColumnIndex("intelligence"))));
			soccerPlayerData.setPrivateLife((cursor.getDouble(cursor.getColumnIndex("privateLife"))));
			soccerPlayerData.setPress((cursor.getDouble(cursor.getColumnIndex("press"))));
			soccerPlayerData.setFans((cursor.getDouble(cursor.getColumnIndex("fans"))));
			soccerPlayerData.setStability((cursor.getDouble(cursor.getColumnIndex("stability"))));
			soccerPlayerData.setTechnique((cursor.getDouble(cursor.getColumnIndex("technique"))));
			soccerPlayerData.setAgility((cursor.getDouble(cursor.getColumnIndex("agility"))));
			soccerPlayerData.setStrength((cursor.getDouble(cursor.getColumnIndex("strength"))));
			soccerPlayerData.setSkill((cursor.getDouble(cursor.getColumnIndex("skill"))));
			// The fully qualified name is needed because Character alone would refer to
			// java.lang.Character.
			soccerPlayerData.setCharacter(com.tellavo.match.Character.getCharacter(cursor.getString(cursor.getColumnIndex("character"))));
			soccerPlayerData.setPosition(cursor.getString(cursor.getColumnIndex("position")));
			soccerPlayerData.setMission(cursor.getString(cursor.getColumnIndex("mission")));
			soccerPlayerData.setSide(Side.getSide((cursor.getInt(cursor.getColumnIndex("side")))));
			soccerPlayerData.setPlace(new Place(cursor.getInt(cursor.getColumnIndex("placeX")),cursor.getInt(cursor.getColumnIndex("placeY"))));
			soccerPlayerData.setName(cursor.getString(cursor.getColumnIndex("name")));
			isInFirstEleven=cursor.getInt(cursor.getColumnIndex("isInFirstEleven"));
			if(isInFirstEleven==1) soccerPlayerData.setInFirstEleven(true);
			else soccerPlayerData.setInFirstEleven(false);
			isInTransferList=cursor.getInt(cursor.getColumnIndex("isInTransferList"));
			if(isInTransferList==1) soccerPlayerData.setInTransferList(true);
			else soccerPlayerData.setInTransferList(false);
			soccerPlayerData.setAge((cursor.getInt(cursor.getColumnIndex("age"))));
    	}
    	cursor.close();
    	db.close();
		return soccerPlayerData;
	}
	
	/**
	 * Returns every stored player in table order, with flags decoded from 0/1. It returns an empty
	 * list when the table is empty.
	 */
	public List<SoccerPlayerData> getSoccerPlayerDatasFromDatabase(){
    	SQLiteDatabase db = this.getReadableDatabase();
		List<SoccerPlayerData> playerList=new ArrayList<SoccerPlayerData>();
		int isInFirstEleven,isInTransferList;
		SoccerPlayerData soccerPlayerData;
    	String selectQuery = "SELECT * FROM soccer_players";
    	Cursor cursor = db.rawQuery(selectQuery, null);
    	if(cursor.moveToNext()){
    		do{
    			soccerPlayerData = new SoccerPlayerData(cursor.getString(cursor.getColumnIndex("id")));
    			soccerPlayerData.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
    			soccerPlayerData.setRole(Position.getPosition(cursor.getString(cursor.getColumnIndex("role"))));
    			soccerPlayerData.setPrice(cursor.getInt(cursor.getColumnIndex("price")));
    			soccerPlayerData.setPlayingTime((cursor.getInt(cursor.getColumnIndex("playingTime"))));
    			soccerPlayerData.setInjury(cursor.getInt(cursor.getColumnIndex("injury")));
    			soccerPlayerData.setShooting((cursor.getDouble(cursor.getColumnIndex("shooting"))));
    			soccerPlayerData.setFreeKick((cursor.getDouble(cursor.getColumnIndex("freekick"))));
    			soccerPlayerData.setRunning((cursor.getDouble(cursor.getColumnIndex("running"))));
    			soccerPlayerData.setPassing((cursor.getDouble(cursor.getColumnIndex("passing"))));
    			soccerPlayerData.setDribbling((cursor.getDouble(cursor.getColumnIndex("dribbling"))));
    			soccerPlayerData.setCloseMarking((cursor.getDouble(cursor.getColumnIndex("closeMarking"))));
    			soccerPlayerData.setGk((cursor.getDouble(cursor.getColumnIndex("gk"))));
    			soccerPlayerData.setStamina((cursor.getDouble(cursor.getColumnIndex("stamina"))));
    			soccerPlayerData.setSpeed((cursor.getDouble(cursor.getColumnIndex("speed"))));
    			soccerPlayerData.setCondition((cursor.getDouble(cursor.getColumnIndex("condition"))));
    			soccerPlayerData.setEnergy((cursor.getDouble(cursor.getColumnIndex("energy"))));
    			soccerPlayerData.setMorale((cursor.getDouble(cursor.getColumnIndex("morale"))));
    			soccerPlayerData.setMotivation((cursor.getDouble(cursor.getColumnIndex("motivation"))));
    			soccerPlayerData.setIntelligence((cursor.getDouble(cursor.getColumnIndex("intelligence"))));
    			soccerPlayerData.setPrivateLife((cursor.getDouble(cursor.getColumnIndex("privateLife"))));
    			soccerPlayerData.setPress((cursor.getDouble(cursor.getColumnIndex("press"))));
    			soccerPlayerData.setFans((cursor.getDouble(cursor.getColumnIndex("fans"))));
    			soccerPlayerData.setStability((cursor.getDouble(cursor.getColumnIndex("stability"))));
    			soccerPlayerData.setTechnique((cursor.getDouble(cursor.getColumnIndex("technique"))));
    			soccerPlayerData.setAgility((cursor.getDouble(cursor.getColumnIndex("agility"))));
    			soccerPlayerData.setStrength((cursor.getDouble(cursor.getColumnIndex("strength"))));
    			soccerPlayerData.setSkill((cursor.getDouble(cursor.getColumnIndex("skill"))));
    			soccerPlayerData.setCharacter(com.tellavo.match.Character.getCharacter(cursor.getString(cursor.getColumnIndex("character"))));
    			soccerPlayerData.setPosition(cursor.getString(cursor.getColumnIndex("position")));
    			soccerPlayerData.setMission(cursor.getString(cursor.getColumnIndex("mission")));
    			soccerPlayerData.setSide(Side.getSide((cursor.getInt(cursor.getColumnIndex("side")))));
    			soccerPlayerData.setPlace(new Place(cursor.getInt(cursor.getColumnIndex("placeX")),cursor.getInt(cursor.getColumnIndex("placeY"))));
    			soccerPlayerData.setName(cursor.getString(cursor.getColumnIndex("name")));
    			isInFirstEleven=cursor.getInt(cursor.getColumnIndex("isInFirstEleven"));
    			if(isInFirstEleven==1) soccerPlayerData.setInFirstEleven(true);
    			else soccerPlayerData.setInFirstEleven(false);
    			isInTransferList=cursor.getInt(cursor.getColumnIndex("isInTransferList"));
    			if(isInTransferList==1) soccerPlayerData.setInTransferList(true);
    			else soccerPlayerData.setInTransferList(false);
    			soccerPlayerData.setAge((cursor.getInt(cursor.getColumnIndex("age"))));
    			playerList.add(soccerPlayerData);
    		}while(cursor.moveToNext());
    	}
    	cursor.close();
    	db.close();
    	return playerList;
	}
	
	/**
	 * Reuses a single Inventory for every matching row, so the result holds the last 'DOPING'
	 * row's values. With no match it is a newly constructed Inventory.
	 */
	public Inventory getDopingsFromDatabase(){
		SQLiteDatabase db = this.getReadableDatabase();

		String select = "SELECT * FROM inventory WHERE itemName = 'DOPING'";
		Inventory inventory = new Inventory();
		Cursor cursor = db.rawQuery(select, null);
		if(cursor.moveToNext()){
			do{
				inventory.setName(StoreItemName.getItemName(cursor.getString(cursor.getColumnIndex("itemName"))));
				inventory.setSoccerPlayerId(cursor.getString(cursor.getColumnIndex("soccerPlayerId")));
				inventory.setCount(cursor.getInt(cursor.getColumnIndex("count")));
			}while(cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return inventory;
	}

	/**
	 * Returns one Inventory per row, attached or not, in table order.
	 */
	public Inventories getInventoryDatasFromDatabase(){
    	SQLiteDatabase db = this.getReadableDatabase();
    	Inventories inventories = new Inventories();
    	String selectQuery = "SELECT * FROM inventory";
    	Cursor cursor = db.rawQuery(selectQuery, null);
    	if(cursor.moveToNext()){
    		do{
    			Inventory inventory = new Inventory();
    			inventory.setName(StoreItemName.getItemName(cursor.getString(cursor.getColumnIndex("itemName"))));
    			inventory.setSoccerPlayerId(cursor.getString(cursor.getColumnIndex("soccerPlayerId")));
    			inventory.setCount(cursor.getInt(cursor.getColumnIndex("count")));
    			inventories.getList().add(inventory);
    		}while(cursor.moveToNext());
    	}
    	
    	
    	cursor.close();
    	db.close();
    	return inventories;
	}
	
	/**
	 * Adds one row without checking for an existing row of the same item.
	 * updateInventoryCountInDatabase calls it when no unattached row of the item exists.
	 */
	public void insertInventoryToDatabase(Inventory inventory){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues valuesInventory = new ContentValues();
		valuesInventory.put("itemName", inventory.getName().getItemName());
		valuesInventory.put("soccerPlayerId", inventory.getSoccerPlayerId());
		valuesInventory.put("count", inventory.getCount());
		if(db.insert("inventory",null,valuesInventory) == -1){
			System.out.println("DB Insertion ERROR in INVENTORIES");
		}
		
		db.close();
	}
	
	/**
	 * Merges a purchase into the unattached stock of the item. If no unattached row has this item
	 * name, it inserts one. Otherwise it adds the incoming count to the first such row's count and
	 * writes that total to all unattached rows of the name. Example: stored count 3 and incoming
	 * count 2 give 5.
	 */
	public void updateInventoryCountInDatabase(Inventory inventory){
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor;
		ContentValues contentInventory = new ContentValues();
		String select ="SELECT * FROM inventory WHERE soccerPlayerId isnull and itemName='"+inventory.getName().getItemName()+"'";
    	cursor = db.rawQuery(select, null);
    	// The cursor and handle are closed before insertInventoryToDatabase, which opens and
    	// closes its own handle.
    	if(cursor.getCount()==0){
    		cursor.close();
    		db.close();
        	insertInventoryToDatabase(inventory);
    	}
    	else if(cursor.moveToNext()){
    		String where = "soccerPlayerId isnull and itemName='"+inventory.getName().getItemName()+"'";
    		db = this.getWritableDatabase();
    		int count = cursor.getInt(cursor.getColumnIndex("count")); 
    		contentInventory.put("count", inventory.getCount()+count);
    		if(db.update("inventory",contentInventory,where,null) == -1){
        		System.out.println("DB Update ERROR in INVENTORIES");
        	}
    		cursor.close();
    		db.close();
    	}
		
    	
	}
	
	/**
	 * Attaches the unattached stock of this item to the inventory's soccerPlayerId. Every
	 * unattached row with the name is changed, and count is not touched.
	 */
	public void updateInventoryItem(Inventory inventory){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentInventory = new ContentValues();
		String where = "soccerPlayerId isnull and itemName='"+inventory.getName().getItemName()+"'";
		contentInventory.put("itemName",inventory.getName().getItemName());
		contentInventory.put("soccerPlayerId", inventory.getSoccerPlayerId());
		if(db.update("inventory",contentInventory,where,null) == -1){
    		System.out.println("DB Update ERROR in INVENTORIES");
    	}
		db.close();
		
	}
	
	/**
	 * Deletes every row with this item name, whether attached to a player or not.
	 */
	public void deleteUsedInventoryFromDatabase(Inventory inventory){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "itemName='"+inventory.getName().getItemName()+"'";
		if(db.delete("inventory",where,null) == -1){
			System.out.println("DB Delete ERROR in INVENTORIES");
		}
		db.close();
	}
	
	/**
	 * Detaches every item held by this player by setting soccerPlayerId to NULL, which makes those
	 * rows count as unattached stock again.
	 */
	public void updateInventoryItemForRemoveShoe(String soccerPlayerId){
		SQLiteDatabase db = this.getWritableDatabase();
		String where = "soccerPlayerId = ?";
		String empty=null;
		ContentValues contentInventory = new ContentValues();
		contentInventory.put("soccerPlayerId",empty);
		if(db.update("inventory",contentInventory,where,new String[] { String.valueOf(soccerPlayerId) }) == -1){
    		System.out.println("DB Delete ERROR in INVENTORIES");
    	}
		db.close();
	}
	
	

	
}
