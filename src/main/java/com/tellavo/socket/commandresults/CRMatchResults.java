/*
 * Wraps a list of short match results for JSON transfer with Gson, under the key matchResults.
 */
package com.tellavo.socket.commandresults;

import com.tellavo.match.Convertable;
import com.tellavo.match.ShortMatchResultData;
import com.google.gson.Gson;

import java.util.List;

public class CRMatchResults implements Convertable<CRMatchResults> {

	/**
	 * Starts null and stays null after fromJson if the key is absent, so code that reads it must
	 * allow for null.
	 */
	private List<ShortMatchResultData> matchResults;

	@Override
	public String toJson() {
		return (new Gson()).toJson(this);
	}
	
	public static CRMatchResults fromJson(String json){
		Gson gson = new Gson();
		return gson.fromJson(json, CRMatchResults.class);
	}

	public List<ShortMatchResultData> getMatchResults() {
		return matchResults;
	}

	public void setMatchResults(List<ShortMatchResultData> matchResults) {
		this.matchResults = matchResults;
	}
}
