/*
 * Carries a match or friend offer with full ProfileData for both the offering and the receiving
 * player, so the JSON includes profile details rather than bare ids. Only @Expose fields are
 * converted through Gson.
 */
package com.tellavo.socket.interactionclasses;

import com.tellavo.match.Convertable;
import com.tellavo.socket.commandresults.ProfileData;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class MatchFriendOffertInteraction implements Convertable<MatchFriendOffertInteraction> {
    @Expose
    ProfileData fromFmPlayerProfile;

    @Expose
    ProfileData toFmPlayerProfile;

    /**
     * The JSON keys are the field names isMatchOffer and isFriendOffer. The accessor names without
     * the is prefix play no part in Gson mapping.
     */
    @Expose
    boolean isMatchOffer;

    @Expose
    boolean isFriendOffer;

    public ProfileData getFromFmPlayerProfile() {
        return fromFmPlayerProfile;
    }

    public void setFromFmPlayerProfile(ProfileData fromFmPlayerProfile) {
        this.fromFmPlayerProfile = fromFmPlayerProfile;
    }

    public ProfileData getToFmPlayerProfile() {
        return toFmPlayerProfile;
    }

    public void setToFmPlayerProfile(ProfileData toFmPlayerProfile) {
        this.toFmPlayerProfile = toFmPlayerProfile;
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

    public MatchFriendOffertInteraction(ProfileData fromFmPlayerProfile, ProfileData toFmPlayerProfile,
            boolean isMatchOffer, boolean isFriendOffer) {
        super();
        this.fromFmPlayerProfile = fromFmPlayerProfile;
        this.toFmPlayerProfile = toFmPlayerProfile;
        this.isMatchOffer = isMatchOffer;
        this.isFriendOffer = isFriendOffer;
    }

    @Override
    public String toJson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }

    /**
     * There is no no-argument constructor, so Gson skips the constructor and any missing profile
     * stays null.
     */
    public static MatchFriendOffertInteraction fromJson(String json) {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json,
                MatchFriendOffertInteraction.class);
    }
}
