/*
 * Describes one match: team ids and names, flags for whether a human player takes part and plays
 * at home, and a type kept as its integer code. Each constructor assigns a fresh id of the form
 * "MATCH_" plus a random UUID, and toJson and fromJson handle only @Expose fields, which here
 * covers every field.
 */
package com.tellavo.match;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.UUID;

public class Match implements Convertable<Match>
{
	@Expose
	private String uuid;

	@Expose
	private String homeTeamId;

	@Expose
	private String opponentTeamId;

	@Expose
	private String homeTeamName;

	@Expose
	private String opponentTeamName;

	@Expose
	private boolean isFMPlayerMatch;

	@Expose
	private boolean isFMPlayerHome;

	/**
	 * Kept as an int so the JSON holds the code; getMatchType converts it back through MatchType.
	 */
	@Expose
	private int matchType;

	/**
	 * Every constructor calls getValue on matchType, so passing null throws NullPointerException.
	 */
	public Match(MatchType matchType)
	{
		this.matchType = matchType.getValue();
		this.uuid = "MATCH_" + UUID.randomUUID().toString();
	}

	/**
	 * Team names stay null until set.
	 */
	public Match(String homeTeamId, String opponentTeamId, MatchType matchType)
	{
		this.matchType = matchType.getValue();
		this.homeTeamId = homeTeamId;
		this.opponentTeamId = opponentTeamId;
		this.uuid = "MATCH_" + UUID.randomUUID().toString();
	}

	public String getUuid()
	{
		return uuid;
	}

	public void setUuid(String uuid)
	{
		this.uuid = uuid;
	}

	public String getHomeTeamId()
	{
		return homeTeamId;
	}

	public void setHomeTeamId(String homeTeamId)
	{
		this.homeTeamId = homeTeamId;
	}

	public String getOpponentTeamId()
	{
		return opponentTeamId;
	}

	public void setOpponentTeamId(String opponentTeamId)
	{
		this.opponentTeamId = opponentTeamId;
	}

	public String getHomeTeamName()
	{
		return homeTeamName;
	}

	public void setHomeTeamName(String homeTeamName)
	{
		this.homeTeamName = homeTeamName;
	}

	public String getOpponentTeamName()
	{
		return opponentTeamName;
	}

	public void setOpponentTeamName(String opponentTeamName)
	{
		this.opponentTeamName = opponentTeamName;
	}

	public boolean isFMPlayerMatch()
	{
		return isFMPlayerMatch;
	}

	public void setFMPlayerMatch(boolean isFMPlayerMatch)
	{
		this.isFMPlayerMatch = isFMPlayerMatch;
	}

	public boolean isFMPlayerHome()
	{
		return isFMPlayerHome;
	}

	public void setFMPlayerHome(boolean isFMPlayerHome)
	{
		this.isFMPlayerHome = isFMPlayerHome;
	}

	/**
	 * Arguments alternate id and name, unlike the three-argument form, so home name comes second.
	 */
	public Match(String homeTeamId, String homeTeamName, String opponentTeamId, String opponentTeamName,
			MatchType matchType)
	{
		this.homeTeamId = homeTeamId;
		this.opponentTeamId = opponentTeamId;
		this.homeTeamName = homeTeamName;
		this.opponentTeamName = opponentTeamName;
		this.matchType = matchType.getValue();
		this.uuid = "MATCH_" + UUID.randomUUID().toString();
	}

	public MatchType getMatchType()
	{
		return MatchType.getMatchType(this.matchType);
	}

	public void setMatchType(MatchType matchType)
	{
		this.matchType = matchType.getValue();
	}

	@Override
	public String toJson()
	{
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
	}

	/**
	 * With no no-argument constructor, Gson builds the object without running one: uuid comes only
	 * from the JSON and is null if absent.
	 */
	public static Match fromJson(String json)
	{
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, Match.class);
	}
}
