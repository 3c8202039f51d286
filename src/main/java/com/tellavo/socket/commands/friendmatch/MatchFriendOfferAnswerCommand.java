/*
 * Carries a yes or no answer to an offer, naming the offer by numeric id and the target player by
 * id. It round-trips through a Gson that writes and reads only @Expose fields.
 */
package com.tellavo.socket.commands.friendmatch;

import com.tellavo.match.Convertable;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class MatchFriendOfferAnswerCommand implements Convertable<MatchFriendOfferAnswerCommand> {
    @Expose
    String toFmPlayerId;

    @Expose
    boolean answer;

    /**
     * This is a primitive long, so an object read from JSON without this key gets 0 rather than
     * null.
     */
    @Expose
    private long offerId;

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
     * The offer id comes first. Because one id is a long and the other a String, swapping them by
     * mistake does not compile.
     */
    public MatchFriendOfferAnswerCommand(long offerId, String toFmPlayerId, boolean answer) {
        super();
        this.toFmPlayerId = toFmPlayerId;
        this.answer = answer;
        this.offerId = offerId;
    }

    @Override
    public String toJson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }

    public static MatchFriendOfferAnswerCommand fromJson(String json) {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json,
                MatchFriendOfferAnswerCommand.class);
    }

    public long getOfferId() {
        return offerId;
    }

    public void setofferId(long offerId) {
        this.offerId = offerId;
    }
}
