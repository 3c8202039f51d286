/*
 * A purchase request holding an fm player id, an item name and a long verifyTimeMillis, carried as
 * JSON by Gson under those field names.
 */
package com.tellavo.socket.commands;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

public class PurchaseItemCommand implements Convertable<PurchaseItemCommand> {
	private String fmPlayerId;
	private String itemName;
	/**
	 * Held as a long rather than an int, so values above 2147483647 fit. If the key is absent from
	 * the JSON, it parses as 0.
	 */
	private long verifyTimeMillis;

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}

	public static PurchaseItemCommand fromJson(String json) {
		return new Gson().fromJson(json, PurchaseItemCommand.class);
	}

	public String getFmPlayerId() {
		return this.fmPlayerId;
	}

	public void setFmPlayerId(String fmPlayerId) {
		this.fmPlayerId = fmPlayerId;
	}

	public String getItemName() {
		return this.itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public long getVerifyTimeMillis() {
		return this.verifyTimeMillis;
	}

	public void setVerifyTimeMillis(long verifyTimeMillis) {
		this.verifyTimeMillis = verifyTimeMillis;
	}

	/**
	 * This is the only constructor, and Gson's fromJson bypasses it, so fields absent from the
	 * JSON stay null or 0.
	 */
	public PurchaseItemCommand(String fmPlayerId, String itemName, long verifyTimeMillis) {
		this.fmPlayerId = fmPlayerId;
		this.itemName = itemName;
		this.verifyTimeMillis = verifyTimeMillis;
	}

}
