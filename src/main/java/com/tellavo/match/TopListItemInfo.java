/*
 * Holds one ranked entry of a top list (player id, score, nation, level and title) and converts it
 * to and from JSON with Gson. Equality looks only at player id, nation and level, so two entries
 * for the same player in the same nation and level match even when their score or title differ.
 */
package com.tellavo.match;

import com.google.gson.Gson;

public class TopListItemInfo implements Convertable<TopListItemInfo> {

    private Nation nation;
    private Integer level;
    private String fmPlayerId;
    private String title;
    private int score;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The first argument becomes the player id that getFMPlayerId returns.
     */
    public TopListItemInfo(String name, int score, Nation nation, Integer level, String title) {
        super();
        this.fmPlayerId = name;
        this.score = score;
        this.nation = nation;
        this.level = level;
        this.title = title;
    }

    public String getFMPlayerId() {
        return fmPlayerId;
    }
    public void setFMPlayerId(String fmPlayerId) {
        this.fmPlayerId = fmPlayerId;
    }
    public int getScore() {
        return score;
    }
    public void setScore(int score) {
        this.score = score;
    }
    public Nation getNation() {
        return nation;
    }
    public Integer getLevel() {
        return level;
    }

    @Override
    public String toString() {
        // Leaves out the title and ends with CRLF, so concatenated entries print one per line.
        return "TopListItemInfo [name=" + fmPlayerId + ", score=" + score + ", nation=" + nation + ", level=" + level + "]" + "\r\n";
    }

    /**
     * The other entry's id, nation and level must be non-null, because equals is called on each of
     * them.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof TopListItemInfo) {
            TopListItemInfo other = (TopListItemInfo) obj;
            if (other.getFMPlayerId().equals(this.getFMPlayerId()) && other.getNation().equals(this.getNation()) && other.getLevel().equals(this.getLevel())) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public String toJson() {
        // Gson writes every field under its own field name, and fromJson reads the same names
        // back.
        return new Gson().toJson(this);
    }

    public static TopListItemInfo fromJson(String Json) {
        return new Gson().fromJson(Json, TopListItemInfo.class);
    }
}
