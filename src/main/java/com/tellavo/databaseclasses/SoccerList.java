/*
 * Holds a team's player list with its cash and score, and converts the whole object to and from
 * JSON through a default Gson, so each field is written under its Java field name.
 */
package com.tellavo.databaseclasses;

import com.tellavo.match.Convertable;
import com.tellavo.match.SoccerPlayerData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SoccerList implements Convertable<SoccerList>
{
	private List<SoccerPlayerData> players = new ArrayList<SoccerPlayerData>();
	private int teamCash;
	private int teamScore;

	@Override
	public String toJson()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Gson returns null for null or empty input; a JSON object without a players key keeps the
	 * empty list from the field initializer.
	 */
	public static SoccerList fromJson(String json)
	{
		Gson gson = new Gson();
		return gson.fromJson(json, SoccerList.class);
	}

	public List<SoccerPlayerData> getPlayers()
	{
		return players;
	}

	public void setPlayers(List<SoccerPlayerData> players)
	{
		this.players = players;
	}

	public int getTeamCash()
	{
		return teamCash;
	}

	public void setTeamCash(int teamCash)
	{
		this.teamCash = teamCash;
	}

	public int getTeamScore()
	{
		return teamScore;
	}

	public void setTeamScore(int teamScore)
	{
		this.teamScore = teamScore;
	}
}
