/*
 * Holds one notification entry (an item id, a player id, a numeric type code and a detail string)
 * and converts it to and from JSON with Gson, writing and reading only the @Expose fields. The
 * type is stored as its int code and mapped through NotificationType on each get and set.
 */
package com.tellavo.socket.notification;

import com.tellavo.match.Convertable;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class CRNotificationItem implements Convertable<CRNotificationItem> {

  @Expose
  private long itemId;

  @Expose
  private String fmPlayerId;

  @Expose
  private int notificationType;

  @Expose
  private String notificationDetail;

  public long getItemId() {
    return itemId;
  }

  public void setItemId(long itemId) {
    this.itemId = itemId;
  }

  public String getFmPlayerId() {
    return fmPlayerId;
  }

  public void setFmPlayerId(String fmPlayerId) {
    this.fmPlayerId = fmPlayerId;
  }

  /**
   * Returns null when the stored code matches no NotificationType, for example the default 0 of a
   * freshly built item.
   */
  public NotificationType getNotificationType() {
    return NotificationType.getNotificationType(notificationType);
  }

  /**
   * A null argument throws NullPointerException when getValue is called on it.
   */
  public void setNotificationType(NotificationType notificationType) {
    this.notificationType = notificationType.getValue();
  }

  public String getNotificationDetail() {
    return notificationDetail;
  }

  public void setNotificationDetail(String notificationDetail) {
    this.notificationDetail = notificationDetail;
  }

  @Override
  public String toJson() {
    return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
  }

  public static CRNotificationItem fromJson(String json) {
    return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, CRNotificationItem.class);
  }

}
