/*
 * Holds a request to put one player up for sale, naming the player by soccerId and giving an
 * integer cost, and hands both directions of JSON conversion to the shared Util helpers.
 */
package com.tellavo.match;

import com.google.gson.annotations.Expose;

public class PutPlayerOnSaleCommand implements Convertable<PutPlayerOnSaleCommand> {
    @Expose
    private String soccerId;
    @Expose
    private int cost;

    @Override
    public String toJson() {
        // Which fields end up in the output depends on Util, not on this class.
        return Util.toJson(this);
    }

    public String getSoccerId() {
        return soccerId;
    }

    public void setSoccerId(String soccerId) {
        this.soccerId = soccerId;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public PutPlayerOnSaleCommand(String soccerId, int cost) {
        this.soccerId = soccerId;
        this.cost = cost;
    }

	public static PutPlayerOnSaleCommand fromJson(String json) {
		return (PutPlayerOnSaleCommand) Util.fromJson(json, PutPlayerOnSaleCommand.class);
	}
}
