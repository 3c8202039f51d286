/*
 * Carries one user's account, team and progress data as a flat JSON record. toJson and fromJson
 * run a default Gson over every field, and each field is written under a numeric key from
 * @SerializedName rather than its Java name. Callers fill or read the object through plain getters
 * and setters, then use hasNullObject to learn whether any nested section is still missing before
 * relying on it.
 */
package com.tellavo.databaseclasses;

import com.tellavo.match.Convertable;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.socket.challenge.ChallengeData;
import com.tellavo.socket.commandresults.CRTaskItemList;
import com.tellavo.socket.sponsor.CRSponsorList;
import com.tellavo.socket.store.Inventories;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserInformation implements Convertable<UserInformation>
{

	/**
	 * The JSON keys are the strings "0" through "16", so renaming a Java field leaves stored JSON
	 * readable, but changing or reusing a number breaks reading of JSON already written with it.
	 */
	@SerializedName("0")
	private String									fmPlayerId;
	@SerializedName("1")
	private String									userName;
	@SerializedName("2")
	private int										coin;
	@SerializedName("3")
	private boolean									registeredPlayer;
	@SerializedName("4")
	private TeamInfo								teamInfo;
	@SerializedName("5")
	private List<SoccerPlayerData>					players					= new ArrayList<SoccerPlayerData>();
	@SerializedName("6")
	private ChallengeData							challengeData;
	@SerializedName("7")
	private int										unDefeatedLeagueCounter;
	@SerializedName("8")
	private CRSponsorList							sponsors				= new CRSponsorList();

	@SerializedName("9")
	private int										countOfLeagueCups;
	@SerializedName("10")
	private int										countOfOnlineWins;
	@SerializedName("11")
	private int										countOfTorunamentCups;
	@SerializedName("12")
	private int										statdiumLevel;
	@SerializedName("13")
	private int										healthFacilityLevel;
	/**
	 * Explicitly zero, the same value an int field has without an initializer; an absent key "14"
	 * leaves it at 0.
	 */
	@SerializedName("14")
	private int										userIconIndex			= 0;

	@SerializedName("15")
	private CRTaskItemList							tasks;

	@SerializedName("16")
	private Inventories								invertories				= new Inventories();

	@Override
	public String toJson()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * An explicit JSON null for an object key overwrites the field's default with null instead of
	 * keeping it.
	 */
	public static UserInformation fromJson(String json)
	{
		Gson gson = new Gson();
		return gson.fromJson(json, UserInformation.class);
	}

	public String getFmPlayerId()
	{
		return fmPlayerId;
	}

	public void setFmPlayerId(String fmPlayerId)
	{
		this.fmPlayerId = fmPlayerId;
	}

	public int getCoin()
	{
		return coin;
	}

	public void setCoin(int coin)
	{
		this.coin = coin;
	}

	public boolean isRegisteredPlayer()
	{
		return registeredPlayer;
	}

	public void setRegisteredPlayer(boolean registeredPlayer)
	{
		this.registeredPlayer = registeredPlayer;
	}

	public TeamInfo getTeamInfo()
	{
		return teamInfo;
	}

	public void setTeamInfo(TeamInfo teamInfo)
	{
		this.teamInfo = teamInfo;
	}

	public ChallengeData getChallengeData()
	{
		return challengeData;
	}

	public void setChallengeData(ChallengeData challengeData)
	{
		this.challengeData = challengeData;
	}

	public int getUnDefeatedLeagueCounter()
	{
		return unDefeatedLeagueCounter;
	}

	public void setUnDefeatedLeagueCounter(int unDefeatedLeagueCounter)
	{
		this.unDefeatedLeagueCounter = unDefeatedLeagueCounter;
	}

	public CRSponsorList getSponsors()
	{
		return sponsors;
	}

	public void setSponsors(CRSponsorList sponsors)
	{
		this.sponsors = sponsors;
	}

	public int getCountOfLeagueCups()
	{
		return countOfLeagueCups;
	}

	public void setCountOfLeagueCups(int countOfLeagueCups)
	{
		this.countOfLeagueCups = countOfLeagueCups;
	}

	public int getCountOfOnlineWins()
	{
		return countOfOnlineWins;
	}

	public void setCountOfOnlineWins(int countOfOnlineWins)
	{
		this.countOfOnlineWins = countOfOnlineWins;
	}

	public int getCountOfTorunamentCups()
	{
		return countOfTorunamentCups;
	}

	public void setCountOfTorunamentCups(int countOfTorunamentCups)
	{
		this.countOfTorunamentCups = countOfTorunamentCups;
	}

	public int getStatdiumLevel()
	{
		return statdiumLevel;
	}

	public void setStatdiumLevel(int statdiumLevel)
	{
		this.statdiumLevel = statdiumLevel;
	}

	public int getHealthFacilityLevel()
	{
		return healthFacilityLevel;
	}

	public void setHealthFacilityLevel(int healthFacilityLevel)
	{
		this.healthFacilityLevel = healthFacilityLevel;
	}

	public int getUserIconIndex()
	{
		return userIconIndex;
	}

	public void setUserIconIndex(int userIconIndex)
	{
		this.userIconIndex = userIconIndex;
	}

	public CRTaskItemList getTasks()
	{
		return tasks;
	}

	public void setTasks(CRTaskItemList tasks)
	{
		this.tasks = tasks;
	}

	public List<SoccerPlayerData> getPlayers()
	{
		return players;
	}

	public void setPlayers(List<SoccerPlayerData> players)
	{
		this.players = players;
	}

	public Inventories getInvertories()
	{
		return invertories;
	}

	public void setInvertories(Inventories invertories)
	{
		this.invertories = invertories;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	
	/**
	 * True when any of the six nested references is null; fmPlayerId and userName are not checked.
	 * A freshly constructed object returns true because teamInfo, challengeData and tasks start
	 * null.
	 */
	public boolean hasNullObject()
	{
		return (teamInfo == null || challengeData == null || sponsors == null || tasks == null || players == null || invertories == null);
	}

	@Override
	public String toString()
	{
		// Concatenation calls toString on each nested object, so the output depends on those
		// classes and prints "null" for unset references.
		return "UserInformation [fmPlayerId=" + fmPlayerId + ", userName=" + userName + ", coin=" + coin +
				", registeredPlayer=" + registeredPlayer + ", teamInfo=" + teamInfo +
				", players=" + players + ", challengeData=" + challengeData + ", unDefeatedLeagueCounter=" +
				unDefeatedLeagueCounter + ", sponsors=" + sponsors + ", countOfLeagueCups=" + countOfLeagueCups +
				", countOfOnlineWins=" + countOfOnlineWins + ", countOfTorunamentCups=" + countOfTorunamentCups +
				", statdiumLevel=" + statdiumLevel + ", healthFacilityLevel=" + healthFacilityLevel + ", userIconIndex=" +
				userIconIndex + ", tasks=" + tasks + ", invertories=" + invertories + "]";
	}

	
	
	
}
