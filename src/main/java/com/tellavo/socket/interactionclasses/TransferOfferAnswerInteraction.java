/*
 * Holds a reply to a transfer offer: the offer's interaction id, the two player ids, the yes or no
 * answer, a message, and the soccer id, name and offer cost. Only @Expose fields are serialised,
 * and four of them use short JSON keys set by @SerializedName.
 */
package com.tellavo.socket.interactionclasses;

import com.tellavo.match.Convertable;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransferOfferAnswerInteraction implements Convertable<TransferOfferAnswerInteraction> {
    /**
     * Gson writes this under the exact field name, capital letter included, so a client must use
     * TransferOfferInteractionId as the key.
     */
    @Expose
    private Long TransferOfferInteractionId;

    @Expose
    private String fromPlayerId;

    @Expose
    private String toPlayerId;

    /**
     * Primitive fields default to false and 0 when the JSON omits them, because nothing sets them
     * before Gson fills the object.
     */
    @Expose
    private boolean offerAnswer;

    @Expose
    @SerializedName("msg")
    private String offerAnswerMessage;

    @Expose
    @SerializedName("sid")
    private String soccerId;

    @Expose
    @SerializedName("snm")
    private String soccerName;

    /**
     * This is an int, so a JSON value outside the int range fails to parse instead of wrapping.
     */
    @Expose
    @SerializedName("ocs")
    private int offerCost;

    public Long getTransferOfferInteractionId() {
        return TransferOfferInteractionId;
    }

    public void setTransferOfferInteractionId(Long transferOfferInteractionId) {
        TransferOfferInteractionId = transferOfferInteractionId;
    }

    public String getFromPlayerId() {
        return fromPlayerId;
    }

    public void setFromPlayerId(String fromPlayerId) {
        this.fromPlayerId = fromPlayerId;
    }

    public String getToPlayerId() {
        return toPlayerId;
    }

    public void setToPlayerId(String toPlayerId) {
        this.toPlayerId = toPlayerId;
    }

    public boolean getOfferAnswer() {
        return offerAnswer;
    }

    public void setOfferAnswer(boolean offerAnswer) {
        this.offerAnswer = offerAnswer;
    }

    public String getOfferAnswerMessage() {
        return offerAnswerMessage;
    }

    public void setOfferAnswerMessage(String offerAnswerMessage) {
        this.offerAnswerMessage = offerAnswerMessage;
    }

    public String getSoccerId() {
        return soccerId;
    }

    public void setSoccerId(String soccerId) {
        this.soccerId = soccerId;
    }

    public String getSoccerName() {
        return soccerName;
    }

    public void setSoccerName(String soccerName) {
        this.soccerName = soccerName;
    }

    public int getOfferCost() {
        return offerCost;
    }

    public void setOfferCost(int offerCost) {
        this.offerCost = offerCost;
    }

    @Override
    public String toJson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }

    public static TransferOfferAnswerInteraction fromJson(String json) {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json,
                TransferOfferAnswerInteraction.class);
    }
}
