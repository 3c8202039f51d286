/*
 * Command naming one store item and two player ids, converted to and from JSON with a default Gson
 * that writes every non-null field.
 */
package com.tellavo.socket.store;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

public class ApplyStoreItemOnPlayerCommand implements Convertable<ApplyStoreItemOnPlayerCommand>{
	
	private String fmPlayerId;
	
	private String playerId;
	
	private StoreItemName storeItemName;

	public String getFmPlayerId() {
		return fmPlayerId;
	}

	public void setFmPlayerId(String fmPlayerId) {
		this.fmPlayerId = fmPlayerId;
	}

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public StoreItemName getStoreItemName() {
		return storeItemName;
	}

	public void setStoreItemName(StoreItemName storeItemName) {
		this.storeItemName = storeItemName;
	}
	
	/**
	 * This is the only constructor; Gson can still create instances in fromJson without a
	 * no-argument constructor.
	 */
	public ApplyStoreItemOnPlayerCommand(String fmPlayerId, String playerId,
			StoreItemName storeItemName) {
		super();
		this.fmPlayerId = fmPlayerId;
		this.playerId = playerId;
		this.storeItemName = storeItemName;
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}
	
	/**
	 * An absent or unrecognised storeItemName value leaves that field null, so callers must check
	 * it.
	 */
	public static ApplyStoreItemOnPlayerCommand fromJson(String json) {
		return new Gson().fromJson(json,ApplyStoreItemOnPlayerCommand.class);
	}
}
