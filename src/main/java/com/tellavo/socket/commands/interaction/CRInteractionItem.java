package com.tellavo.socket.commands.interaction;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

/**
 * One interaction between two players, such as a match/friend offer or a transfer offer. The
 * offer itself travels as a JSON string in interactionObjectJson (a MatchFriendOffertInteraction
 * or a TransferOfferInteraction). Plain Gson, keys are the field names.
 */
public class CRInteractionItem implements Convertable<CRInteractionItem> {

    /**
     * A long, so ids beyond the int range read without overflow; a missing key gives 0.
     */
    private long id;

    private String fromPlayerId;

    private String toPlayerId;

    /**
     * Decoded in a second step, such as
     * TransferOfferInteraction.fromJson(getInteractionObjectJson()); no field here says which
     * class it holds.
     */
    private String interactionObjectJson;

    public CRInteractionItem() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFromPlayerId() {
        return this.fromPlayerId;
    }

    public void setFromPlayerId(String fromPlayerId) {
        this.fromPlayerId = fromPlayerId;
    }

    public String getToPlayerId() {
        return this.toPlayerId;
    }

    public void setToPlayerId(String toPlayerId) {
        this.toPlayerId = toPlayerId;
    }

    public String getInteractionObjectJson() {
        return this.interactionObjectJson;
    }

    public void setInteractionObjectJson(String interactionObjectJson) {
        this.interactionObjectJson = interactionObjectJson;
    }

    @Override
    public String toString() {
        // The nested offer JSON is not in the log text.
        return "CRInteractionItem [id=" + id + ", fromPlayerId=" + fromPlayerId + ", toPlayerId="
                + toPlayerId + "]";
    }

    public String toJson() {
        // Default Gson, so interactionObjectJson is written as an escaped string, not as a nested
        // object.
        return new Gson().toJson(this);
    }

    public static CRInteractionItem fromJson(String json) {
        return new Gson().fromJson(json, CRInteractionItem.class);
    }

}
