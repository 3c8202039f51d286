/*
 * Summarises one finished match for listings: its id, type, both teams' ids and names, and the
 * score as text. The match type is held as an int and turned into a MatchType only when read, so
 * the stored number is what goes into JSON. Conversion uses a plain Gson instance, which writes
 * every field whether or not it carries @Expose.
 */
package com.tellavo.match;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

public class ShortMatchResultData implements Convertable<ShortMatchResultData> {
    @Expose
    private String matchUuid;
    @Expose
    private int matchType;
    @Expose
    private String homeTeamId;
    @Expose
    private String opponentTeamId;
    @Expose
    private String homeTeamName;
    @Expose
    private String opponentTeamName;
    @Expose
    private String score;

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static ShortMatchResultData fromJson(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, ShortMatchResultData.class);
    }

    public String getMatchUuid() {
        return matchUuid;
    }

    public void setMatchUuid(String matchUuid) {
        this.matchUuid = matchUuid;
    }

    /**
     * Converts the stored number through MatchType.getMatchType on each call; a number given to
     * the constructor is kept as passed, with no check.
     */
    public MatchType getMatchType() {
        return MatchType.getMatchType(matchType);
    }

    /**
     * Keeps only the enum's number; a null argument throws NullPointerException.
     */
    public void setMatchType(MatchType matchType) {
        this.matchType = matchType.getValue();
    }

    public String getHomeTeamId() {
        return homeTeamId;
    }

    public void setHomeTeamId(String homeTeamId) {
        this.homeTeamId = homeTeamId;
    }

    public String getOpponentTeamId() {
        return opponentTeamId;
    }

    public void setOpponentTeamId(String opponentTeamId) {
        this.opponentTeamId = opponentTeamId;
    }

    public String getHomeTeamName() {
        return homeTeamName;
    }

    public void setHomeTeamName(String homeTeamName) {
        this.homeTeamName = homeTeamName;
    }

    public String getOpponentTeamName() {
        return opponentTeamName;
    }

    public void setOpponentTeamName(String opponentTeamName) {
        this.opponentTeamName = opponentTeamName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Takes the match type as a raw int, unlike setMatchType, so no MatchType is needed to build
     * an instance.
     */
    public ShortMatchResultData(String matchUuid, int matchType, String homeTeamId, String opponentTeamId,
                                String homeTeamName, String opponentTeamName, String score) {
        this.matchUuid = matchUuid;
        this.matchType = matchType;
        this.homeTeamId = homeTeamId;
        this.opponentTeamId = opponentTeamId;
        this.homeTeamName = homeTeamName;
        this.opponentTeamName = opponentTeamName;
        this.score = score;
    }
}
