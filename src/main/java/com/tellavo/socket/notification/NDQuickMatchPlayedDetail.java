/*
 * Describes one played quick match for a notification, with the same fields and JSON shape as the
 * friendly-match detail: match id, both sides' player ids and team names, goals and result data,
 * all as strings. A plain Gson does the conversion, so the @Expose marks are ignored and each
 * field keeps its own name as its key.
 */
package com.tellavo.socket.notification;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

public class NDQuickMatchPlayedDetail implements Convertable<NDQuickMatchPlayedDetail> {

  /**
   * Stored as given; no format check is made on it.
   */
  @Expose
  private String matchUUId;

  // Home FanaticID
  @Expose
  private String homeFmPlayerId;

  // Home Teamname
  @Expose
  private String homeTeamName;

  // opponent Team FanaticId
  @Expose
  private String opponentFmPlayerId;

  @Expose
  private String opponentTeamName;

  /**
   * A single string for the goals; nothing here splits or validates it.
   */
  @Expose
  private String goals;

  /**
   * Carried through unchanged for whoever builds or reads the notification.
   */
  @Expose
  private String matchResultData;

  public String getMatchUUId() {
    return matchUUId;
  }

  public void setMatchUUId(String matchUUId) {
    this.matchUUId = matchUUId;
  }

  public String getHomeFmPlayerId() {
    return homeFmPlayerId;
  }

  public void setHomeFmPlayerId(String homeFmPlayerId) {
    this.homeFmPlayerId = homeFmPlayerId;
  }

  public String getHomeTeamName() {
    return homeTeamName;
  }

  public void setHomeTeamName(String homeTeamName) {
    this.homeTeamName = homeTeamName;
  }

  public String getOpponentFmPlayerId() {
    return opponentFmPlayerId;
  }

  public void setOpponentFmPlayerId(String opponentFmPlayerId) {
    this.opponentFmPlayerId = opponentFmPlayerId;
  }

  public String getOpponentTeamName() {
    return opponentTeamName;
  }

  public void setOpponentTeamName(String opponentTeamName) {
    this.opponentTeamName = opponentTeamName;
  }

  public String getGoals() {
    return goals;
  }

  public void setGoals(String goals) {
    this.goals = goals;
  }

  @Override
  public String toJson() {
    // A new Gson is created per call, and fields left null are dropped from the JSON.
    return new Gson().toJson(this);
  }

  public static NDQuickMatchPlayedDetail fromJson(String json) {
    return new Gson().fromJson(json, NDQuickMatchPlayedDetail.class);
  }

  public String getMatchResultData() {
    return matchResultData;
  }

  public void setMatchResultData(String matchResultData) {
    this.matchResultData = matchResultData;
  }

}
