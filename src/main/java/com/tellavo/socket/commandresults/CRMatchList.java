/*
 * Wraps a list of Match objects so it can be sent as JSON under the key matchList and read back
 * with Gson.
 */
package com.tellavo.socket.commandresults;

import com.tellavo.match.Convertable;
import com.tellavo.match.Match;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CRMatchList implements Convertable<CRMatchList> {
	
	private List<Match> matchList = new ArrayList<Match>();
	
	public CRMatchList()
	{
		super();
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show up here.
	 */
	public CRMatchList(List<Match> list)
	{
		super();
		matchList = list;
	}

	@Override
	public String toJson() {
		return (new Gson()).toJson(this);
	}
	
	public static CRMatchList fromJson(String json){
		Gson gson = new Gson();
		return gson.fromJson(json, CRMatchList.class);
	}

	public List<Match> getMatchList() {
		return matchList;
	}

	public void setMatchList(List<Match> matchList) {
		this.matchList = matchList;
	}	

}
