/*
 * Wraps the players for sale in one object, so Gson writes them as {"forSalePlayers":[...]} and
 * reads them back.
 */
package com.tellavo.socket.commands;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SoccerPlayerMarketDataList implements Convertable<SoccerPlayerMarketDataList> {

	private ArrayList<SoccerPlayerMarketData> forSalePlayers = new ArrayList<SoccerPlayerMarketData>();

	/**
	 * Returns the live list, so callers add entries to it directly before calling toJson.
	 */
	public ArrayList<SoccerPlayerMarketData> getForSalePlayers() {
		return this.forSalePlayers;
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}

	public static SoccerPlayerMarketDataList fromJson(String json) {
		return new Gson().fromJson(json, SoccerPlayerMarketDataList.class);
	}
}
