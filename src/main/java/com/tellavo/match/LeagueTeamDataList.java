/*
 * Wraps a list of league team entries so it travels as a JSON object with the single key
 * leagueTeamDatas instead of a bare array.
 */
package com.tellavo.match;

import com.google.gson.Gson;

import java.util.List;

public class LeagueTeamDataList implements Convertable<LeagueTeamDataList>
{
	private List<LeagueTeamData> leagueTeamDatas;
	
	/**
	 * Keeps the caller's list itself, so later changes to it show up here.
	 */
	public LeagueTeamDataList(List<LeagueTeamData> leagueTeamDatas) 
	{
		this.leagueTeamDatas = leagueTeamDatas;
	}

	public List<LeagueTeamData> getLeagueTeamDatas() 
	{
		return leagueTeamDatas;
	}

	public void setLeagueTeamDatas(List<LeagueTeamData> leagueTeamDatas) 
	{
		this.leagueTeamDatas = leagueTeamDatas;
	}

	@Override
	public String toJson() 
	{
		return new Gson().toJson(this);
	}
	
	/**
	 * Gson reads the field's generic type, so elements come back as LeagueTeamData.
	 */
	public static LeagueTeamDataList fromJson(String json) 
	{  
	    return new Gson().fromJson(json, LeagueTeamDataList.class);
	}

}
