/*
 * Holds the league standings in rank order together with the team ids in their earlier order. It
 * reports each team's current rank, its earlier rank and the movement between them.
 */
package com.tellavo.socket.commandresults;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CRLeagueTable implements Convertable<CRLeagueTable> {

	
	private List<CRLeagueTableItem> list = new ArrayList<CRLeagueTableItem>();	
	
	private List<String> previousSorted = new ArrayList<String>();	
		
	
	
	



	public List<CRLeagueTableItem> getList() {
		return list;
	}


	public void setList(List<CRLeagueTableItem> list) {
		this.list = list;
	}


	@Override
	public String toString() {
		return "CRLeagueTable [list=" + list + "]";
	}


	
	
	
	
	
	public List<String> getPreviousSorted()
	{
		return previousSorted;
	}


	public void setPreviousSorted(List<String> previousSorted)
	{
		this.previousSorted = previousSorted;
	}




	@Override
	public String toJson() {
		return (new Gson()).toJson(this);
	}
	
	public static CRLeagueTable fromJson(String json){
		Gson gson = new Gson();
		return gson.fromJson(json, CRLeagueTable.class);
	}

	/**
	 * Ranks are 1-based positions in list, and a team that is not found gives 0.
	 */
	public int getRank(String teamId)
	{
		for(int index = 0; index < list.size(); index++)
		{
			if(list.get(index).getTeamid().equals(teamId))
			{
				return (index + 1);
			}
		}		
		
		return 0;
	}
	
	
	private int getPreviousRank(String teamId)
	{
		return previousSorted.indexOf(teamId) + 1;
	}
	
	
	/**
	 * A positive result means the team climbed: earlier rank 5 and current rank 2 give 5 - 2 = 3.
	 * A team missing from previousSorted gives 0 - current, e.g. -2.
	 */
	public int rankChange(String teamId)
	{
		int current = getRank(teamId);
		int previous = getPreviousRank(teamId);
		
		return previous - current;
		
	}	
	
}
