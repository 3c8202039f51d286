/*
 * Pairs one player id with a map of ProfileData values. Only the two @Expose fields are
 * serialised, through a Gson built with excludeFieldsWithoutExposeAnnotation.
 */
package com.tellavo.socket.commands.friendmatch;

import com.tellavo.match.Convertable;
import com.tellavo.socket.commandresults.ProfileData;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.HashMap;

public class CRFMPlayerFriends implements Convertable<CRFMPlayerFriends> {
    @Expose
    private String fmPlayerId;
    @Expose
    private HashMap<String, ProfileData> friends;

    /**
     * The map starts empty, so callers can add entries through getFriends without a null check.
     */
    public CRFMPlayerFriends(String fmPlayerId) {
        super();
        this.fmPlayerId = fmPlayerId;
        this.friends = new HashMap<String, ProfileData>();
    }

    public String getFmPlayerId() {
        return fmPlayerId;
    }

    public void setFmPlayerId(String fmPlayerId) {
        this.fmPlayerId = fmPlayerId;
    }

    public HashMap<String, ProfileData> getFriends() {
        return friends;
    }

    public void setFriends(HashMap<String, ProfileData> friends) {
        this.friends = friends;
    }

    @Override
    public String toJson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }

    public static CRFMPlayerFriends fromJson(String json) {
        // The class has no no-argument constructor, so Gson builds the object without running the
        // constructor, and friends is null when the JSON lacks that key.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json,
                CRFMPlayerFriends.class);
    }
}
