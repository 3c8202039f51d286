/*
 * Wraps a list of CRTournamentGroup entries so it travels as one JSON object,
 * {"crTournamentGroupList":[...]}, using Gson in both directions.
 */
package com.tellavo.socket.commandresults;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CRTournamentGroups implements Convertable<CRTournamentGroups> {

	private List<CRTournamentGroup> crTournamentGroupList = new ArrayList<CRTournamentGroup>();

	/**
	 * Returns the live list, so callers fill it in place before calling toJson.
	 */
	public List<CRTournamentGroup> getCrTournamentGroupList() {
		return this.crTournamentGroupList;
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}

	public static CRTournamentGroups fromJson(String json) {
		return new Gson().fromJson(json, CRTournamentGroups.class);
	}
}
