/*
 * Holds a group name and its team ids. There are no setters, so values arrive through fromJson or
 * through changes to the list that getTeamList returns.
 */
package com.tellavo.socket.commandresults;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CRTournamentGroup implements Convertable<CRTournamentGroup> {		
	
	private String groupName;
	
	/**
	 * Stays an empty list when the JSON omits teamList, because Gson runs the field initializer.
	 */
	private List<String> teamList = new ArrayList<String>();	
		
	
	
	public String getGroupName() {
		return groupName;
	}



	public List<String> getTeamList() {
		return teamList;
	}

	@Override
	public String toJson() {
		return (new Gson()).toJson(this);
	}
	
	public static CRTournamentGroup fromJson(String json){
		Gson gson = new Gson();
		return gson.fromJson(json, CRTournamentGroup.class);
	}		

}
