/*
 * Records an answer to an offer between a from player id and a to player id, keyed by offer id.
 * Gson serialises only the @Expose fields.
 */
package com.tellavo.socket.interactionclasses;

import com.tellavo.match.Convertable;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class MatchFriendOfferAnswerInteraction implements Convertable<MatchFriendOffertInteraction> {
    @Expose
    String fromFmplayerId;

    @Expose
    String toFmPlayerId;

    @Expose
    boolean answer;

    /**
     * Boxed Long. The constructor's long always boxes to a non-null value, but an object read by
     * fromJson without an offerId key holds null.
     */
    @Expose
    private Long offerId;

    public void setOfferId(Long offerId) {
        this.offerId = offerId;
    }

    public String getFromFmplayerId() {
        return fromFmplayerId;
    }

    public void setFromFmplayerId(String fromFmplayerId) {
        this.fromFmplayerId = fromFmplayerId;
    }

    public String getToFmPlayerId() {
        return toFmPlayerId;
    }

    public void setToFmPlayerId(String toFmPlayerId) {
        this.toFmPlayerId = toFmPlayerId;
    }

    public boolean getAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }

    /**
     * Takes a primitive long, so no caller can pass a null offer id through this path.
     */
    public MatchFriendOfferAnswerInteraction(long offerId, String fromFmplayerId, String toFmPlayerId, boolean answer) {
        super();
        this.fromFmplayerId = fromFmplayerId;
        this.toFmPlayerId = toFmPlayerId;
        this.answer = answer;
        this.offerId = offerId;
    }

    @Override
    public String toJson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }

    public static MatchFriendOfferAnswerInteraction fromJson(String json) {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json,
                MatchFriendOfferAnswerInteraction.class);
    }

    /**
     * Can return null for objects built by fromJson, so unboxing the result into a long would
     * throw NullPointerException.
     */
    public Long getOfferId() {
        return this.offerId;
    }
}
