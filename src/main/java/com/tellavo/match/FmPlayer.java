/*
 * Mutable player profile holding an identifier, user name, coin balance, registration flag, trophy
 * and win counters, facility levels and an icon index. It has no JSON methods of its own, and
 * toString prints every field except userName. All numeric fields start at 0 and the flag at false
 * until set.
 */
package com.tellavo.match;

public class FmPlayer
{
	private String fmPlayerId;
	private int coin;
	/**
	 * The getter is isRegistered and the setter setRegistered, so bean-style tools see a property
	 * named registered rather than isRegistered.
	 */
	private boolean isRegistered;
	private int unDefeatedLeagueCounter;
	private int countOfLeagueCups;
	private int countOfOnlineWins;
	private int countOfTournamentCups;
	private String userName;
	private int stadiumLevel;
	private int healthFacilityLevel;
	private int iconIndex;

	public String getFmPlayerId()
	{
		return fmPlayerId;
	}

	public void setFmPlayerId(String fmPlayerId)
	{
		this.fmPlayerId = fmPlayerId;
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
	 * Stores the value as given; no range or overflow check is made, so any arithmetic on the
	 * balance is left to the caller.
	 */
	public int getCoin()
	{
		return coin;
	}

	public void setCoin(int coin)
	{
		this.coin = coin;
	}

	public boolean isRegistered()
	{
		return isRegistered;
	}

	public void setRegistered(boolean isRegistered)
	{
		this.isRegistered = isRegistered;
	}

	public int getUnDefeatedLeagueCounter()
	{
		return unDefeatedLeagueCounter;
	}

	public void setUnDefeatedLeagueCounter(int unDefeatedLeagueCounter)
	{
		this.unDefeatedLeagueCounter = unDefeatedLeagueCounter;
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

	public int getCountOfTournamentCups()
	{
		return countOfTournamentCups;
	}

	public void setCountOfTournamentCups(int countOfTournamentCups)
	{
		this.countOfTournamentCups = countOfTournamentCups;
	}

	public int getStadiumLevel()
	{
		return stadiumLevel;
	}

	public void setStadiumLevel(int stadiumLevel)
	{
		this.stadiumLevel = stadiumLevel;
	}

	public int getHealthFacilityLevel()
	{
		return healthFacilityLevel;
	}

	public void setHealthFacilityLevel(int healthFacilityLevel)
	{
		this.healthFacilityLevel = healthFacilityLevel;
	}

	public int getIconIndex()
	{
		return iconIndex;
	}

	public void setIconIndex(int iconIndex)
	{
		this.iconIndex = iconIndex;
	}

	/**
	 * Meant for logging; userName is left out, so two players differing only in name print the
	 * same text.
	 */
	@Override
	public String toString()
	{
		return "FmPlayer [fmPlayerId=" + fmPlayerId + ", coin=" + coin + ", isRegistered=" + isRegistered
				+ ", unDefeatedLeagueCounter=" + unDefeatedLeagueCounter + ", countOfLeagueCups=" + countOfLeagueCups
				+ ", countOfOnlineWins=" + countOfOnlineWins + ", countOfTournamentCups=" + countOfTournamentCups
				+ ", stadiumLevel=" + stadiumLevel + ", healthFacilityLevel=" + healthFacilityLevel + ", iconIndex="
				+ iconIndex + "]";
	}
}
