/*
 * Lists the notification kinds, each tied to a fixed int code from 1 to 20, and maps codes back to
 * constants by a linear scan. A second method picks out ten of the kinds as a set.
 */
package com.tellavo.socket.notification;

import java.util.EnumSet;

public enum NotificationType {

  TEAM_TRAINING_ACTION(1), MATCH_FRIEND_OFFER(2), SPONSOR_OFFER(3), UNDER_CONSTRUCTURE(4), TEAM_REST_HEAL(5), BUILDING(
      6), CHALLENGES(7), QUICKMATCH_MATE_FOUND(8), QUICKMATCH_MATCH_PLAYED(9), FRIENDLY_MATCH_PLAYED(
          10), FRIENDLY_MATCH_MATE_FOUND(11), LEAGUE_IS_FINISHED(
              12), TRANSFER_OFFER(13), TRANSFER_OFFER_ANSWER(14), SERVER_MESSAGE(
                  15), MATCH_FRIEND_OFFER_ANSWER(16), DEVICE_ID_NULL(17), DOCTOR_IS_WORKING(
                      18), SOCCER_PLAYER_IS_SOLD(19), YOUR_CLUB_NEEDS_YOU(20);

  private int value;

  public int getValue() {
    return value;
  }

  /**
   * Changes the code on the constant itself, which every user of that constant shares, so later
   * lookups by the old code no longer find it.
   */
  public void setValue(int value) {
    this.value = value;
  }

  private NotificationType(int value) {
    this.value = value;
  }

  public static EnumSet<NotificationType> getGCMNotifications(){
    // Builds a new EnumSet on each call, so callers may change the result without affecting later
    // calls.
    return EnumSet.of(MATCH_FRIEND_OFFER, QUICKMATCH_MATE_FOUND, QUICKMATCH_MATCH_PLAYED, FRIENDLY_MATCH_PLAYED, FRIENDLY_MATCH_MATE_FOUND, LEAGUE_IS_FINISHED, CHALLENGES, TRANSFER_OFFER, TRANSFER_OFFER_ANSWER, YOUR_CLUB_NEEDS_YOU);
  }
  
  /**
   * Returns the first constant whose code equals value, or null for an unknown code such as 0 or
   * 21.
   */
  public static NotificationType getNotificationType(int value) {
    for (NotificationType nt : NotificationType.values()) {
      if (nt.getValue() == value) {
        return nt;
      }
    }
    return null;
  }

}
