/*
 * Counts healed soccer players for a notification detail and converts that count to and from JSON,
 * where it appears under the short key h.
 */
package com.tellavo.socket.notification;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class DoctorNotificationDetail implements Convertable<DoctorNotificationDetail> {
  
  /**
   * Number of healed soccerPlayers so far
   */
  @SerializedName("h")
  private int healedSoccerPlayers = 0;

  @Override
  public String toJson() {
    return new Gson().toJson(this);
  }

  public static DoctorNotificationDetail fromJson(String json) {
    return new Gson().fromJson(json, DoctorNotificationDetail.class);
  }

  public int getHealedSoccerPlayers() {
    return healedSoccerPlayers;
  }

  public void setHealedSoccerPlayers(int healedSoccerPlayers) {
    this.healedSoccerPlayers = healedSoccerPlayers;
  }

  /**
   * Pre-increments, so the returned count already includes this heal: starting from 2, it stores
   * and returns 3.
   */
  public int incHealedSoccerPlayers() {
    return ++healedSoccerPlayers;
  }


}
