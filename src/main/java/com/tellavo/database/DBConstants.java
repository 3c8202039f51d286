/*
 * Holds the SQLite table names and the CREATE TABLE statements for the local copy of the player's
 * game state. Each statement joins a table-name constant with column name and type pairs, so
 * changing a table constant changes its DDL and every use of that constant. Columns use only TEXT
 * or NUMERIC affinity, with no primary key, uniqueness or NOT NULL constraint, so duplicate rows
 * are accepted. friends, match_results and activity_stream each store whole records in a single
 * json TEXT column, and messages does the same beside a type column.
 */
package com.tellavo.database;

public class DBConstants {
	
	/**
	 * These names are also used outside the DDL. For example, UpdateDatabaseInfosTask passes
	 * TBL_SOCCER_PLAYERS to SQLiteDatabase.delete to empty that table.
	 */
	public static final String TBL_SOCCER_PLAYERS = "soccer_players";
	public static final String TBL_FMPLAYER = "fm_player";
	public static final String TBL_FRIENDS = "friends";
	public static final String TBL_TEAM = "team";
	public static final String TBL_SPONSOR = "sponsor";
	public static final String TBL_CHALLENGE_DATA = "challenge_data";
	public static final String TBL_INVENTORY = "inventory";
	public static final String TBL_MATCH_RESULT = "match_results";
	public static final String TBL_TASKS = "tasks";
	public static final String TBL_MESSAGES = "messages";
	public static final String TBL_LAST_TRAINING = "last_training";
	public static final String TBL_ACTIVITY_STREAM = "activity_stream";
	
	/**
	 * This is only a prefix, and a table name must be appended: DATABASE_DROP + TBL_TEAM gives
	 * "DROP TABLE IF EXISTS team".
	 */
	public static final String DATABASE_DROP= "DROP TABLE IF EXISTS ";

	/**
	 * Holds one row per squad player, with ratings, pitch placement and squad flags. The player id
	 * is TEXT, and flags such as isInFirstEleven are NUMERIC because SQLite has no boolean type.
	 */
	public static final String DATABASE_CREATE_SOCCER_PLAYERS = 
		"CREATE TABLE " + TBL_SOCCER_PLAYERS + " (" +
			"id" +					" TEXT, " +
			"number" +				" NUMERIC, " +
			"role" +				" TEXT, " +
			"price" +				" NUMERIC, " +
			"playingTime" +			" NUMERIC, " +
			"injury" +				" NUMERIC, " +

			"shooting" +			" NUMERIC, " +
			"freekick" +			" NUMERIC," +
			"running" +				" NUMERIC, " +
			"passing" +				" NUMERIC, " +
			"dribbling" +			" NUMERIC, " +
			"closeMarking" +		" NUMERIC, " +
			"gk" +					" NUMERIC, " +

			"stamina" +				" NUMERIC, " +
			"speed" +				" NUMERIC, " +
			"condition" +			" NUMERIC, " +
			"energy" +				" NUMERIC, " +
			"morale" +				" NUMERIC, " +
			"motivation" +			" NUMERIC, " +
			"intelligence" +		" NUMERIC, " +
			"privateLife" +			" NUMERIC, " +
			"press" +				" NUMERIC, " +
			"fans" +				" NUMERIC, " +
			"stability" +			" NUMERIC, " +
			"technique" +			" NUMERIC, " +
			"agility" +				" NUMERIC, " +
			"strength" +			" NUMERIC, " +
			"skill" +				" NUMERIC, " +
			"character" +			" TEXT, " +

			"position" +			" TEXT, " +
			"mission" +				" TEXT, " +
			"side" +				" NUMERIC, " +
			"placeX" +				" NUMERIC, " +
			"placeY" +				" NUMERIC, " +
			"name" +				" TEXT, " +
			"isInFirstEleven" +		" NUMERIC, " +
			"isInTransferList" + 	" NUMERIC, " +
			"age" +					" NUMERIC)";

	/**
	 * Account-level record: coin balance, registration flag, trophy and win counters, facility
	 * levels, icon index and user name.
	 */
	public static final String DATABASE_CREATE_FMPLAYER = 
		"CREATE TABLE " + TBL_FMPLAYER + " (" +
				"fmPlayerId" +				" TEXT, " +
				"coin" +					" NUMERIC, " +
				"isRegistered" +			" NUMERIC, " +
				
				"unDefeatedLeagueCounter" +	" NUMERIC, " +
				"countOfLeagueCups" +		" NUMERIC, " +
				"countOfOnlineWins" +		" NUMERIC, " +
				"countOfTournamentCups" +	" NUMERIC, " +
				
				"stadiumLevel" +			" NUMERIC, " +
				"healthFacilityLevel" +     " NUMERIC, " +
				"iconIndex" +				" NUMERIC, " +
				"userName" +				" TEXT)";

	public static final String DATABASE_CREATE_FRIENDS = 
		"CREATE TABLE " + TBL_FRIENDS + " (json TEXT)";

	/**
	 * Team-wide values. Its fans column shares its name with the per-player fans column in
	 * soccer_players.
	 */
	public static final String DATABASE_CREATE_TEAM = 
		"CREATE TABLE " + TBL_TEAM + " (" +
				"nation" +					" TEXT, " +
				"tactic" +					" NUMERIC, " +
				"strategy" +				" TEXT, " +
				"fans" +					" NUMERIC, " +
				"stress" +					" NUMERIC, " +
				"teamName" +				" TEXT, " +
				"level" +					" NUMERIC, " +
				"cash"	+					" NUMERIC, " +
				"score" +					" NUMERIC, " +
				"formation" +				" TEXT)";

	/**
	 * Here id is NUMERIC, unlike the TEXT id in soccer_players, and date is TEXT because SQLite
	 * has no date type.
	 */
	public static final String DATABASE_CREATE_SPONSOR =
		"CREATE TABLE " + TBL_SPONSOR + " (" +
				"id" +						" NUMERIC, " +
				"name" +					" TEXT, " +
				"type" +					" NUMERIC, " +
				"rule"	+					" NUMERIC, " +
				"duration"	+				" NUMERIC, " +
				"minimumLevel" +			" NUMERIC, " +
				"basePrice" +				" NUMERIC, " +
				"date" +					" TEXT)";
	
	/**
	 * Each column holds one challenge's NUMERIC value.
	 */
	public static final String DATABASE_CREATE_CHALLENGE_DATA =
		"CREATE TABLE " + TBL_CHALLENGE_DATA + " (" +
				"matchKing" +					" NUMERIC, " +
				"tournamentChampion" +			" NUMERIC, " +
				"sharedOnFacebook" +			" NUMERIC, " +
				"topThreeOnLeague" +			" NUMERIC, " +
				"collectAbillion"	+			" NUMERIC, " +
				"buySkillfulSoccerplayer"	+	" NUMERIC)";
	
	/**
	 * Ties an item name and count to a player through soccerPlayerId, which is TEXT to match the
	 * TEXT id in soccer_players.
	 */
	public static final String DATABASE_CREATE_INVENTORIES =
		"CREATE TABLE " + TBL_INVENTORY + " (" +
				"itemName" +					" TEXT, " +
				"soccerPlayerId" +				" TEXT, " +
				"count" +						" NUMERIC)";
	
	public static final String DATABASE_CREATE_MATCH_RESULTS =
		"CREATE TABLE " + TBL_MATCH_RESULT + " (json TEXT)";

	/**
	 * All four dates are TEXT. InsertUserInfos sets each task's client date to the device time
	 * just before saveTasks.
	 */
	public static final String DATABASE_CREATE_TASKS = 
		"CREATE TABLE " + TBL_TASKS + " (" +
				"createdDate" +				" TEXT, " +
				"dueDate" +					" TEXT, " +
				"currentServerDate" +		" TEXT, " +
				"currentClientDate" + 		" TEXT, " +
				"actionName" +				" NUMERIC, " +
				"duration" +				" NUMERIC)";
	
	/**
	 * The NUMERIC type column sits beside the json payload, so messages of different kinds share
	 * one table.
	 */
	public static final String DATABASE_CREATE_MESSAGES =
		"CREATE TABLE " + TBL_MESSAGES + " (" +
				"type" +					" NUMERIC, " +
				"json"	   +				" TEXT)";
	
	/**
	 * Stores a name with a NUMERIC lastValue. No key stops two rows from having the same name.
	 */
	public static final String DATABASE_CREATE_LAST_TRAINING =
		"CREATE TABLE " + TBL_LAST_TRAINING + " (" +
				"name" +					" TEXT, " +
				"lastValue" +				" NUMERIC)";

	public static final String DATABASE_CREATE_ACTIVITY_STREAM =
		"CREATE TABLE " + TBL_ACTIVITY_STREAM + " (json TEXT)";
	
}
