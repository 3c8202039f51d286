/*
 * Describes an offer sent to one player, with two independent flags for a match offer and a friend
 * offer. It converts to and from JSON using only @Expose fields.
 */
package com.tellavo.socket.commands.friendmatch;

import com.tellavo.match.Convertable;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class MatchFriendOfferCommand implements Convertable<MatchFriendOfferCommand> {
    @Expose
    String toFmPlayerId;

    /**
     * Gson names keys after fields, so the JSON uses isMatchOffer and isFriendOffer, not the
     * matchOffer and friendOffer names the accessors suggest.
     */
    @Expose
    boolean isMatchOffer;

    @Expose
    boolean isFriendOffer;

    public String getToFmPlayerId() {
        return toFmPlayerId;
    }

    public void setToFmPlayerId(String toFmPlayerId) {
        this.toFmPlayerId = toFmPlayerId;
    }

    public boolean isMatchOffer() {
        return isMatchOffer;
    }

    public void setMatchOffer(boolean isMatchOffer) {
        this.isMatchOffer = isMatchOffer;
    }

    public boolean isFriendOffer() {
        return isFriendOffer;
    }

    public void setFriendOffer(boolean isFriendOffer) {
        this.isFriendOffer = isFriendOffer;
    }

    /**
     * Both flags may be true, or both false. Nothing here requires exactly one of them to be set.
     */
    public MatchFriendOfferCommand(String toFmPlayerId, boolean isMatchOffer, boolean isFriendOffer) {
        super();
        this.toFmPlayerId = toFmPlayerId;
        this.isMatchOffer = isMatchOffer;
        this.isFriendOffer = isFriendOffer;
    }

    @Override
    public String toJson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }

    public static MatchFriendOfferCommand fromJson(String json) {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json,
                MatchFriendOfferCommand.class);
    }
}
