/*
 * One inventory entry: a store item, optionally tied to a soccer player id, with a count,
 * converted to JSON with a default Gson.
 */
package com.tellavo.socket.store;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Inventory implements Convertable<Inventory> {

	private StoreItemName name;

	/**
	 * The player id travels under the JSON key id, not soccerPlayerId, both when writing and
	 * reading.
	 */
	@SerializedName("id")
	private String soccerPlayerId;
	
	/**
	 * No constructor sets this, so it stays 0 until setCount or a JSON value assigns it.
	 */
	private int count; 

	public StoreItemName getName() {
		return name;
	}

	public void setName(StoreItemName name) {
		this.name = name;
	}

	public String getSoccerPlayerId() {
		return soccerPlayerId;
	}

	public void setSoccerPlayerId(String soccerPlayerId) {
		this.soccerPlayerId = soccerPlayerId;
	}

	public Inventory(StoreItemName name) {
		super();
		this.name = name;
	}
	
	public Inventory(StoreItemName name, String soccerPlayerId) {
		super();
		this.name = name;
		this.soccerPlayerId = soccerPlayerId;
	}

	/**
	 * Gson uses this when reading, and absent keys keep their defaults.
	 */
	public Inventory() {
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		// count is left out of this text.
		return "Inventory [name=" + name + ", soccerPlayerId="
				+ soccerPlayerId + "]";
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}

	public static Inventory fromJson(String json) {
		return new Gson().fromJson(json, Inventory.class);
	}
}
