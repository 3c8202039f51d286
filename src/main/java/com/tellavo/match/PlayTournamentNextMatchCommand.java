/*
 * Carries the owner id and tournament id of a request to play a tournament's next match, and
 * converts it to and from JSON with Gson, using the field names as keys.
 */
package com.tellavo.match;

import com.google.gson.Gson;

public class PlayTournamentNextMatchCommand implements Convertable<PlayTournamentNextMatchCommand>{

	private String fmPlayerId;
	private String tournamentId;
	
	public String getFmPlayerId() {
		return fmPlayerId;
	}
	
	public void setFmPlayerId(String fmPlayerId) {
		this.fmPlayerId = fmPlayerId;
	}
	
	public String getTournamentId() {
		return tournamentId;
	}
	
	public void setTournamentId(String tournamentId) {
		this.tournamentId = tournamentId;
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}
	
	public static PlayTournamentNextMatchCommand fromJson(String json){
		return new Gson().fromJson(json, PlayTournamentNextMatchCommand.class);
	}
}
