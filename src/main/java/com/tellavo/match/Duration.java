/*
 * Holds time lengths as integers, building later constants from earlier ones, so a constant may
 * only refer to those declared above it.
 */
package com.tellavo.match;

public enum Duration
{
	/**
	 * Worked values: MINUTE is 60, HOUR 3600, DAY 86400, MATCH_LENGTH 5400, and each ten-minute
	 * constant 600.
	 */
	SECOND(60), 
	MINUTE(SECOND.getTime() * 1), 
	HOUR(MINUTE.getTime() * 60), 
	DAY(HOUR.getTime() * 24), 
	MATCH_LENGTH(MINUTE.getTime() * 90), 
	TEAM_MEDIATION(MINUTE.getTime() * 10), 
	MIDNIGHT_CLUB(MINUTE.getTime() * 10), 
	TEAM_REST(MINUTE.getTime() * 10), 
	PLAYER_RUNNING(MINUTE.getTime() * 10), 
	PLAYER_DRIBBLING(MINUTE.getTime() * 10), 
	PLAYER_PASSING(MINUTE.getTime() * 10), 
	PLAYER_SHOOTING(MINUTE.getTime() * 10), 
	PLAYER_CLOSE_MARKING(MINUTE.getTime() * 10), 
	PLAYER_FREE_KICK(MINUTE.getTime() * 10), 
	PLAYER_TECHNIQUE(MINUTE.getTime() * 10),
	PLAYER_STRENGTH(MINUTE.getTime() * 10),
	UPDATE_HEALTH_FACILITY_LEVEL(MINUTE.getTime() * 10),
	UPGRADE_STADIUM_LEVEL(MINUTE.getTime() * 10),
	TEAM_RUNNING(MINUTE.getTime() * 10), 
	TEAM_DRIBBLING(MINUTE.getTime() * 10), 
	TEAM_PASSING(MINUTE.getTime() * 10), 
	TEAM_SHOOTING(MINUTE.getTime() * 10), 
	TEAM_CLOSE_MARKING(MINUTE.getTime() * 10), 
	TEAM_FREE_KICK(MINUTE.getTime() * 10), 
	TEAM_TECHNIQUE(MINUTE.getTime() * 10),
	TEAM_STRENGTH(MINUTE.getTime() * 10);
	
	private int time;

	private Duration(int time)
	{
		this.time = time;
	}

	public int getTime()
	{
		return time;
	}

	/**
	 * Values are fixed when the enum is initialised, so changing MINUTE here does not recompute
	 * HOUR or the ten-minute constants, and the change is seen by every user of the constant.
	 */
	public void setTime(int time)
	{
		this.time = time;
	}

}
