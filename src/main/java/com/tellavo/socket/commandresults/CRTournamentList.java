/*
 * Carries a success flag, a result message and a list of tournament ids, and turns them into and
 * out of JSON with Gson under the keys result, resultmsg and tournamentIds. The two constructors
 * build it either from varargs or from a list, and both leave tournamentIds non-null.
 */
package com.tellavo.socket.commandresults;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CRTournamentList implements Convertable<CRTournamentList> {

	/**
	 * Copies each id into a fresh ArrayList. A null or empty varargs array leaves that list empty,
	 * so new CRTournamentList(true, "ok") serializes tournamentIds as [].
	 */
	public CRTournamentList(boolean result, String resultmsg, String... tournamentIds) {
		this.result = result;
		this.resultmsg = resultmsg;

		this.tournamentIds = new ArrayList<String>();

		if (tournamentIds == null || tournamentIds.length <= 0)
			return;

		for (String id : tournamentIds)
			this.tournamentIds.add(id);
	}

	/**
	 * Keeps the caller's list itself rather than copying it, so later changes to that list show up
	 * here. Only a null list is replaced, with an empty one.
	 */
	public CRTournamentList(boolean result, String resultmsg, List<String> tournamentIds) {
		this.result = result;
		this.resultmsg = resultmsg;
		this.tournamentIds = tournamentIds;

		if (this.tournamentIds == null)
			this.tournamentIds = new ArrayList<String>();
	}

	private boolean result;

	private String resultmsg;

	private List<String> tournamentIds;

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getResultmsg() {
		return resultmsg;
	}

	public boolean getResult() {
		return result;
	}


	public void setResultmsg(String resultmsg) {
		this.resultmsg = resultmsg;
	}

	public List<String> getTournamentIds() {
		return tournamentIds;
	}

	public void setTournamentIds(List<String> tournamentIds) {
		this.tournamentIds = tournamentIds;
	}

	@Override
	public String toString() {
		return "CRTournamentList [result=" + result + ", resultmsg=" + resultmsg + ", tournamentIds=" + tournamentIds + "]";
	}


	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}

	public static CRTournamentList fromJson(String json) {
		return new Gson().fromJson(json, CRTournamentList.class);
	}
}
