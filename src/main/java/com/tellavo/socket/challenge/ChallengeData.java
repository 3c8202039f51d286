/*
 * Holds one player's challenge progress as flags and converts it to and from JSON with Gson,
 * reading and writing only fields marked @Expose. The static constants pair challenge keys with
 * reward amounts. Being static, they never appear in the JSON. toJson and fromJson build a Gson
 * configured the same way, so a round trip keeps exactly the exposed fields.
 */
package com.tellavo.socket.challenge;

import com.tellavo.match.Convertable;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChallengeData implements Convertable<ChallengeData>{
	
	public final static String MATCH_KING = "MATCH_KING";
	
	public final static int MATCH_KING_REWARD = 20;
	
	public final static String TOURNAMENT_CHAMPION = "TOURNAMENT_CHAMPION";
	
	public final static int TOURNAMENT_CHAMPION_REWARD = 20;
	
	public final static String SHARE_ON_FACEBOOK = "SHARE_ON_FACEBOOK";
	
	public final static int SHARE_ON_FACEBOOK_REWARD = 3;	
	
	public final static String FIRST_ON_LEAGUE = "FOL";
	
	public final static int FIRST_ON_LEAGUE_REWARD = 13;

	public final static String SECOND_ON_LEAGUE = "SOL";
	
	public final static int SECOND_ON_LEAGUE_REWARD = 9;
	
	public final static String THIRD_ON_LEAGUE = "TOL";
	
	public final static int THIRD_ON_LEAGUE_REWARD = 7;
	
	public final static String COLLECT_A_MILLION = "CAM";
	
	public final static int COLLECT_A_MILLION_REWARD = 7;
	
	public final static String BUY_SKILLFUL_SOCCERPLAYER = "BSP";
	
	public final static int BUY_SKILLFUL_SOCCERPLAYER_REWARD = 6;
	

	
	@Expose
	public String fmPlayerId;
		
	@Expose
	public boolean matchKing;
	
	@Expose
	public boolean tournamentChampion;
	
	@Expose
	public boolean sharedOnFacebook;

	/**
	 * The JSON key is "tol", as with "cmc" and "bsp" below. Renaming the Java field leaves the
	 * JSON unchanged, while editing the annotation changes the key that clients send and read.
	 */
	@Expose	
	@SerializedName("tol")
	public boolean topThreeOnLeague;

	@Expose	
	@SerializedName("cmc")
	public boolean collectAMillionCash;
	
	@Expose	
	@SerializedName("bsp")
	public boolean buySkillFulSoccerPlayer;
	

	@Override
	public String toJson() {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
	}

	/**
	 * A key missing from the JSON leaves its boolean false and fmPlayerId null.
	 */
	public static ChallengeData fromJson(String json) {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, ChallengeData.class);
	}

	@Override
	public String toString()
	{
		return "ChallengeData [fmPlayerId="
				+ fmPlayerId
				+ ", matchKing="
				+ matchKing
				+ ", tournamentChampion="
				+ tournamentChampion
				+ ", sharedOnFacebook="
				+ sharedOnFacebook
				+ ", topThreeOnLeague="
				+ topThreeOnLeague
				+ ", collectABillionCash="
				+ collectAMillionCash
				+ ", buySkillFulSoccerPlayer="
				+ buySkillFulSoccerPlayer
				+ "]";
	}

		
}
