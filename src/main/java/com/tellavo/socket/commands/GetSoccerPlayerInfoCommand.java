/*
 * A request naming one fm player id and one soccer player id, written and read as JSON by Gson
 * under those field names.
 */
package com.tellavo.socket.commands;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

public class GetSoccerPlayerInfoCommand implements Convertable<GetSoccerPlayerInfoCommand> {

	private String fmPlayerId;
	private String soccerPlayerId;

	public String getFmPlayerId() {
		return this.fmPlayerId;
	}

	public void setFmPlayerId(String fmPlayerId) {
		this.fmPlayerId = fmPlayerId;
	}

	public String getSoccerPlayerId() {
		return this.soccerPlayerId;
	}

	public void setSoccerPlayerId(String soccerPlayerId) {
		this.soccerPlayerId = soccerPlayerId;
	}

	/**
	 * Gson does not call this constructor when parsing, since no no-argument one exists, so an id
	 * missing from the JSON stays null.
	 */
	public GetSoccerPlayerInfoCommand(String fmPlayerId, String soccerPlayerId) {
		this.fmPlayerId = fmPlayerId;
		this.soccerPlayerId = soccerPlayerId;
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}

	public static GetSoccerPlayerInfoCommand fromJson(String json) {
		return new Gson().fromJson(json, GetSoccerPlayerInfoCommand.class);
	}
}
