/*
 * Carries the group name and tournament id that pick one league table. Plain Gson writes and reads
 * them under the keys "groupName" and "tournamentId", and leaves out whichever is null.
 */
package com.tellavo.match;

import com.google.gson.Gson;

/**
 * Request for the league table of one group of a tournament.
 */
public class GetTournamentLeagueTableCommand implements Convertable<GetTournamentLeagueTableCommand>
{
	private String groupName;
	private String tournamentId;

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public String getTournamentId()
	{
		return tournamentId;
	}

	public void setTournamentId(String tournamentId)
	{
		this.tournamentId = tournamentId;
	}

	@Override
	public String toJson()
	{
		return new Gson().toJson(this);
	}

	/**
	 * Each call builds a new Gson; a key missing from the JSON leaves its field null.
	 */
	public static GetTournamentLeagueTableCommand fromJson(String json)
	{
	    return new Gson().fromJson(json, GetTournamentLeagueTableCommand.class);
	}
}
