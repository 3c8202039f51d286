package com.tellavo.socket.interactionclasses;

import com.tellavo.match.Convertable;
import com.tellavo.match.Position;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A transfer offer received for one of the user's players, carried as the interactionObjectJson of
 * a CRInteractionItem. Only @Expose fields are read and written.
 */
public class TransferOfferInteraction implements Convertable<TransferOfferInteraction> {

    /**
     * A plain key, unlike the short keys that follow.
     */
    @Expose
    private String fromPlayerId;

    /**
     * The short keys "sid", "snm" and "ocs" are the same as in TransferOfferAnswerInteraction and
     * TransferOfferAnswerCommand.
     */
    @Expose
    @SerializedName("sid")
    private String soccerId;

    @Expose
    @SerializedName("snm")
    private String soccerName;

    /**
     * A missing "ocs" key reads as 0.
     */
    @Expose
    @SerializedName("ocs")
    private int offerCost;

    /**
     * A double here, while OpponentSoccerPlayer keeps skill as an int.
     */
    @Expose
    private double skill;

    /**
     * Sent by constant name ("CB"); the offers list reads getPosition().getPos(), so it must be
     * present.
     */
    @Expose
    private Position position;

    public String getFromPlayerId() {
        return fromPlayerId;
    }

    public void setFromPlayerId(String fromPlayerId) {
        this.fromPlayerId = fromPlayerId;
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

    public double getSkill() {
        return skill;
    }

    public void setSkill(double skill) {
        this.skill = skill;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    @Override
    public String toJson() {
        // A new Gson() would ignore @Expose and write every field, including any later added
        // without it.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }

    /**
     * Only the short keys are read for the renamed fields; a "soccerId" or "offerCost" key in the
     * input is ignored.
     */
    public static TransferOfferInteraction fromJson(String json) {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json,
                TransferOfferInteraction.class);
    }
}
