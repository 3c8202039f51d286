/*
 * Carries four flags telling whether building tasks, training tasks, transfer offers or match
 * offers are pending, and converts them to and from JSON under the short keys hbt, htt, hto and
 * hmo.
 */
package com.tellavo.socket.notification;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YourClubNeedsYouNotificationDetail implements Convertable<YourClubNeedsYouNotificationDetail> {

  @Expose
  @SerializedName("hbt")
  boolean hasBuildingTask = false;

  @Expose
  @SerializedName("htt")
  boolean hasTrainingTask = false;

  @Expose
  @SerializedName("hto")
  boolean hasTransferOffers = false;

  @Expose
  @SerializedName("hmo")
  boolean hasMatchOffers = false;

  /**
   * The class has no no-arg constructor, so Gson's fromJson builds instances without running it;
   * flags missing from the JSON still come out false, as that is the boolean default.
   */
  public YourClubNeedsYouNotificationDetail(boolean hasBuildingTask, boolean hasTrainingTask, boolean hasTransferOffers,
      boolean hasMatchOffers) {
    this.hasBuildingTask = hasBuildingTask;
    this.hasTrainingTask = hasTrainingTask;
    this.hasTransferOffers = hasTransferOffers;
    this.hasMatchOffers = hasMatchOffers;
  }


  @Override
  public String toJson() {
    return new Gson().toJson(this);
  }

  public static YourClubNeedsYouNotificationDetail fromJson(String json) {
    return new Gson().fromJson(json, YourClubNeedsYouNotificationDetail.class);
  }



}
