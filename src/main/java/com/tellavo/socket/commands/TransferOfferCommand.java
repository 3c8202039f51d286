/*
 * A transfer offer naming the target fm player, the soccer player id and the offered cost, carried
 * as JSON by Gson under those field names.
 */
package com.tellavo.socket.commands;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

public class TransferOfferCommand implements Convertable<TransferOfferCommand> {
	@Expose
	private String toPlayerId;
	@Expose
	private int offerCost;

	@Expose
	private String soccerId;

	public String getSoccerId() {
		return soccerId;
	}

	public void setSoccerId(String soccerId) {
		this.soccerId = soccerId;
	}



	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}

	public static TransferOfferCommand fromJson(String json) {
		return new Gson().fromJson(json, TransferOfferCommand.class);
	}

	public String getToPlayerId() {
		return this.toPlayerId;
	}

	public void setToPlayerId(String toPlayerId) {
		this.toPlayerId = toPlayerId;
	}

	public int getOfferCost() {
		return this.offerCost;
	}

	public void setOfferCost(int offerCost) {
		this.offerCost = offerCost;
	}
}
