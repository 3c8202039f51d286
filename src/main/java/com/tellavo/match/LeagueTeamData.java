package com.tellavo.match;

/**
 * Element of LeagueTeamDataList. No field of it is read anywhere.
 */
public class LeagueTeamData
{
	/**
	 * It has no fields, so Gson drops every key of each element.
	 */
	public LeagueTeamData()
	{}
}
