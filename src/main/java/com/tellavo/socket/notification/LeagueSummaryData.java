/*
 * Gathers one player's end-of-league figures: their own table row, rank, the first three table
 * rows, score, level, cup count and finish payment. It converts them to and from JSON with a plain
 * Gson, so every field is written under its own name.
 */
package com.tellavo.socket.notification;

import com.tellavo.match.Convertable;
import com.tellavo.socket.commandresults.CRLeagueTableItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LeagueSummaryData implements Convertable<LeagueSummaryData> {

  private String fmPlayerId;
  
  private CRLeagueTableItem playingSummary;

  private int rank;
  
  /**
   * Starts empty rather than null, so a summary built without setFirstThree still holds a usable
   * list.
   */
  private List<CRLeagueTableItem> firstThree = new ArrayList<CRLeagueTableItem>();
  
  private int score;
  
  private int level;
  
  private int countOfLeagueCups;
  
  private int leagueFinishPayment;
  
  public String getFmPlayerId() {
    return fmPlayerId;
  }

  public void setFmPlayerId(String fmPlayerId) {
    this.fmPlayerId = fmPlayerId;
  }

  public CRLeagueTableItem getPlayingSummary() {
    return playingSummary;
  }

  public void setPlayingSummary(CRLeagueTableItem playingSummary) {
    this.playingSummary = playingSummary;
  }

  public int getRank() {
    return rank;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public List<CRLeagueTableItem> getFirstThree() {
    return firstThree;
  }

  public void setFirstThree(List<CRLeagueTableItem> firstThree) {
    this.firstThree = firstThree;
  }


  /**
   * Only playingSummary, rank and firstThree appear; fmPlayerId, score, level, cup count and
   * payment are left out, so this text does not show the whole object.
   */
  @Override
  public String toString() {
    return "LeagueSummaryData [playingSummary=" + playingSummary + ", rank=" + rank + ", firstThree=" + firstThree
        + "]";
  }

  @Override
  public String toJson() {
    // No @Expose filter is set, so all eight fields are written, including the nested table items
    // with whatever fields their own class declares.
    return new Gson().toJson(this);
  }

  public static LeagueSummaryData fromJson(String json) {
    return new Gson().fromJson(json, LeagueSummaryData.class);
  }

  public int getScore() {
    return score;
  }

  public void setScore(int score) {
    this.score = score;
  }

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public void setCountOfLeagueCups(int countOfLeagueCups) {
    this.countOfLeagueCups = countOfLeagueCups;
  }

  public int getCountOfLeagueCups() {
    return countOfLeagueCups;
  }

  public void setLeagueFinishPayment(int leagueFinishPayment) {
    this.leagueFinishPayment = leagueFinishPayment;
  }

  public int getLeagueFinishPayment() {
    return leagueFinishPayment;
  }
  
}
