/*
 * Holds a player's profile and turns it into compact JSON. The profile covers names, level, score,
 * cup and win counts, coin and cash, facility levels, fans, sponsors, challenge data, icon index
 * and team stress. Every field carries @Expose and a numeric key from "0" to "18", and both toJson
 * and fromJson use a Gson that reads and writes only @Expose fields. The keys, not the field
 * names, therefore form the wire format. The nested CRSponsorList and ChallengeData are written as
 * nested objects under "10" and "15".
 */
package com.tellavo.socket.commandresults;

import com.tellavo.match.Convertable;
import com.tellavo.socket.challenge.ChallengeData;
import com.tellavo.socket.sponsor.CRSponsorList;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileData implements Convertable<ProfileData> {
	@Expose
	@SerializedName("0")
	private String id;
	@Expose
	@SerializedName("1")
	private String teamName;
	@Expose
	@SerializedName("2")
	private String userName;
	@Expose
	@SerializedName("3")
	private int level;
	@Expose
	@SerializedName("4")
	private int score;

	@Expose
	@SerializedName("5")
	private int countOfLeagueCups;

	@Expose
	@SerializedName("6")
	private int countOfOnlineWins;

	@Expose
	@SerializedName("7")
	private int numberOfTorunamentCups;
	@Expose
	@SerializedName("8")
	private int coin;

	@Expose
	@SerializedName("9")
	private boolean registeredPlayer;

	@Expose
	@SerializedName("10")
	private CRSponsorList sponsors;

	@Expose
	@SerializedName("11")
	private int cash;

	@Expose
	@SerializedName("12")
	private int statdiumLevel;

	@Expose
	@SerializedName("13")
	private int healthFacilityLevel;

	@Expose
	@SerializedName("14")
	private int fans;

	@Expose
	@SerializedName("15")
	private ChallengeData challengeData;

	@Expose
	@SerializedName("16")
	private int unDefeatedLeagueCounter;

	@Expose
	@SerializedName("17")
	private int userIconIndex;

	@Expose
	@SerializedName("18")
	private int teamStress;


	/**
	 * Starts with an empty CRSponsorList and icon index 0. Gson's fromJson does not call this
	 * constructor, since the class has no no-argument one, so a parsed profile whose JSON lacks
	 * key "10" ends up with null sponsors.
	 */
	public ProfileData(String userId) {
		this.sponsors = new CRSponsorList();
		this.userIconIndex = 0;
		this.id = userId;
	}

	public int getCountOfLeagueCups() {
		return countOfLeagueCups;
	}

	public void setCountOfLeagueCups(int countOfLeagueCups) {
		this.countOfLeagueCups = countOfLeagueCups;
	}

	public int getCountOfOnlineWins() {
		return countOfOnlineWins;
	}

	public void setCountOfOnlineWins(int countOfOnlineWins) {
		this.countOfOnlineWins = countOfOnlineWins;
	}

	public int getNumberOfTorunamentCups() {
		return numberOfTorunamentCups;
	}

	public void setNumberOfTorunamentCups(int numberOfTorunamentCups) {
		this.numberOfTorunamentCups = numberOfTorunamentCups;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getCoin() {
		return this.coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getScore() {
		return this.score;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTeamName() {
		return this.teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Gson leaves null fields out by default, while ints and booleans are always written. For
	 * example, new ProfileData("u1") with level 3 gives JSON holding "0":"u1", "3":3 and zeros for
	 * the other numbers, with no "1" or "2" key because the names are unset.
	 */
	@Override
	public String toJson() {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
	}

	/**
	 * Unknown keys in the input are ignored, and absent ones keep their Java defaults of 0, false
	 * or null.
	 */
	public static ProfileData fromJson(String json) {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, ProfileData.class);
	}


	/**
	 * Uses the Java field names, not the numeric JSON keys.
	 */
	@Override
	public String toString() {
		return "ProfileData [id=" + id + ", teamName=" + teamName + ", userName=" + userName + ", level=" + level
				+ ", score=" + score + ", countOfLeagueCups=" + countOfLeagueCups + ", countOfOnlineWins="
				+ countOfOnlineWins + ", numberOfTorunamentCups=" + numberOfTorunamentCups + ", coin=" + coin
				+ ", registeredPlayer=" + registeredPlayer + ", sponsors=" + sponsors + ", cash=" + cash
				+ ", statdiumLevel=" + statdiumLevel + ", fans=" + fans + ", challengeData=" + challengeData
				+ ", unDefeatedLeagueCounter=" + unDefeatedLeagueCounter + "]";
	}

	public void setRegisteredPlayer(boolean registeredPlayer) {
		this.registeredPlayer = registeredPlayer;
	}

	public boolean isRegisteredPlayer() {
		return this.registeredPlayer;
	}

	/**
	 * Returns the held sponsor object itself, so changes made through it change this profile.
	 */
	public CRSponsorList getSponsors() {
		return sponsors;
	}

	public void setSponsors(CRSponsorList sponsors) {
		this.sponsors = sponsors;
	}

	public int getCash() {
		return cash;
	}

	public void setCash(int cash) {
		this.cash = cash;
	}

	public int getStatdiumLevel() {
		return statdiumLevel;
	}

	public void setStatdiumLevel(int statdiumLevel) {
		this.statdiumLevel = statdiumLevel;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public ChallengeData getChallengeData() {
		return challengeData;
	}

	public void setChallengeData(ChallengeData challengeData) {
		this.challengeData = challengeData;
	}

	public void setUnDefeatedLeagueCounter(int unDefeatedLeagueCounter) {
		this.unDefeatedLeagueCounter = unDefeatedLeagueCounter;
	}

	public int getUnDefeatedLeagueCounter() {
		return this.unDefeatedLeagueCounter;
	}

	public int getUserIconIndex() {
		return userIconIndex;
	}

	public void setUserIconIndex(int userIconIndex) {
		this.userIconIndex = userIconIndex;
	}

	public int getHealthFacilityLevel() {
		return healthFacilityLevel;
	}

	public void setHealthFacilityLevel(int healthFacilityLevel) {
		this.healthFacilityLevel = healthFacilityLevel;
	}

	public int getTeamStress() {
		return teamStress;
	}

	public void setTeamStress(int teamStress) {
		this.teamStress = teamStress;
	}



}
