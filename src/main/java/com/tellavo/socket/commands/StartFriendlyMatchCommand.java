/*
 * A request naming the two fm players of a friendly match, carried as JSON by Gson.
 */
package com.tellavo.socket.commands;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

public class StartFriendlyMatchCommand implements Convertable<StartFriendlyMatchCommand> {

	/**
	 * These fields are package-private, but Gson still reads and writes them by reflection, under
	 * the keys fmPlayerId1 and fmPlayerId2.
	 */
	String fmPlayerId1;
	String fmPlayerId2;

	public String getFmPlayerId1() {
		return fmPlayerId1;
	}

	public void setFmPlayerId1(String fmPlayerId1) {
		this.fmPlayerId1 = fmPlayerId1;
	}

	public String getFmPlayerId2() {
		return fmPlayerId2;
	}

	public void setFmPlayerId2(String fmPlayerId2) {
		this.fmPlayerId2 = fmPlayerId2;
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}

	public static StartFriendlyMatchCommand fromJson(String json) {
		return new Gson().fromJson(json, StartFriendlyMatchCommand.class);
	}
}
