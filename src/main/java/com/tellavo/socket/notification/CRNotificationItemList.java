/*
 * Wraps a list of CRNotificationItem entries so they travel as one JSON object holding a single
 * notifications array. Gson is limited to @Expose fields here, and the item class applies the same
 * rule to its own fields.
 */
package com.tellavo.socket.notification;

import com.tellavo.match.Convertable;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class CRNotificationItemList implements Convertable<CRNotificationItemList> {

  /**
   * Starts as an empty list, so a fresh instance serializes to an empty array; setNotifications
   * may still replace it with null.
   */
  @Expose
  private List<CRNotificationItem> notifications = new ArrayList<CRNotificationItem>();

  public List<CRNotificationItem> getNotifications() {
    return notifications;
  }

  public void setNotifications(List<CRNotificationItem> notifications) {
    this.notifications = notifications;
  }

  @Override
  public String toJson() {
    return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
  }

  public static CRNotificationItemList fromJson(String json) {
    return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        .fromJson(json, CRNotificationItemList.class);
  }

}
