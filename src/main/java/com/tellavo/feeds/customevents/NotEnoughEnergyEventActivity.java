/*
 * Reports that one or more players lack the energy for a team training action, sent as the
 * assistant manager. The action is stored as its int code and mapped back to ActionName and a
 * localized name when the message is built. Players' names are looked up by id in DataBaseManager.
 * One of three templates is chosen by how many ids there are (one, two, or more than two), and its
 * placeholders are filled. getHelpData reuses that message with a rest suggestion, and option 0
 * maps to HealthMenuActivity through setAction.
 */
package com.tellavo.feeds.customevents;

import android.content.Context;

import com.tellavo.act.Application;
import com.tellavo.act.HealthMenuActivity;
import com.tellavo.act.R;
import com.tellavo.database.DataBaseManager;
import com.tellavo.feeds.ActivitySender;
import com.tellavo.feeds.ActivityTypes;
import com.tellavo.feeds.CustomClassType;
import com.tellavo.feeds.MessageSender;
import com.tellavo.feeds.base.Event;
import com.tellavo.feeds.base.HelpData;
import com.tellavo.feeds.base.HelpType;
import com.tellavo.match.ActionName;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.Util;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Event when a player has not enough energy for an activity.
 */
public class NotEnoughEnergyEventActivity extends Event {

    /**
     * Callers fill this through the list returned by getSoccerPlayerIds, since there is no setter.
     * getMessage still guards against a null list.
     */
    @Expose
    @SerializedName(value = "e_pn")
    private List<String> soccerPlayerIds = new ArrayList<>();
    /**
     * Kept as the int value of ActionName so it serializes as a number; ActionName.getActionName
     * converts it back.
     */
    @Expose
    @SerializedName(value = "e_an")
    private int actionName;

    public NotEnoughEnergyEventActivity(ActionName actionName) {
        super(CustomClassType.NOT_ENOUGH_ENERGY_EVENT_ACTIVITY);

        // actionName must not be null, because getValue is called on it directly.
        this.actionName = actionName.getValue();
    }

    /**
     * Returns the internal list itself, so ids added to it change this event.
     */
    public List<String> getSoccerPlayerIds() {
        return soccerPlayerIds;
    }

    @Override
    public String getMessage() {
        Context context = Application.getContext();
        String acName = "";
        ActionName an = ActionName.getActionName(actionName);
        // An unknown code leaves acName empty and reports a non-fatal exception that includes the
        // code and the ids.
        if (an == null) {
            String spi = "null";
            if (soccerPlayerIds != null) {
                spi = soccerPlayerIds.toString();
            }
            EasyTracker.getTracker().sendException(
                    "NotEnoughEnergyEventActivity ActionName: " + actionName + " soccerPlayerIds:"
                            + spi, false);
        } else {
            // Any constant not listed here leaves acName as the empty string.
            switch (an) {
                case TEAM_MEDITATION:
                    acName = context.getString(R.string.Meditation);
                    break;
                case TEAM_RUNNING:
                    acName = context.getString(R.string.Running);
                    break;
                case TEAM_DRIBBLING:
                    acName = context.getString(R.string.Dribbling);
                    break;
                case TEAM_PASSING:
                    acName = context.getString(R.string.Passing);
                    break;
                case TEAM_SHOOTING:
                    acName = context.getString(R.string.Shooting);
                    break;
                case TEAM_CLOSE_MARKING:
                    acName = context.getString(R.string.Close_Marking);
                    break;
                case TEAM_FREE_KICK:
                    acName = context.getString(R.string.Freekick);
                    break;
                case TEAM_TECHNIQUE:
                    acName = context.getString(R.string.Technique);
                    break;
                case TEAM_STRENGTH:
                    acName = context.getString(R.string.Strength);
                    break;
            }
        }

        // A new DataBaseManager is created on every call.
        DataBaseManager database = new DataBaseManager(context);
        SoccerPlayerData soccerPlayerData = null;
        SoccerPlayerData soccerPlayerData2 = null;
        String message = null;

        // An empty list matches no branch, so message stays null and getMessage returns null.
        if (soccerPlayerIds != null) {
            if (soccerPlayerIds.size() == 1) {
                if (soccerPlayerIds.get(0) != null) {
                    soccerPlayerData = database.getSoccerPlayerDataById(soccerPlayerIds.get(0));
                }
                // If the player is not found, the template is returned with its placeholders
                // unreplaced.
                message = Application.getContext().getString(R.string.energy_low_player);
                if (soccerPlayerData != null) {
                    message = Util.tryMultiReplace(
                            message,
                            ":playername", soccerPlayerData.getName(),
                            ":trainingType", acName
                    );
                }
            } else if (soccerPlayerIds.size() == 2) {
                // Both players must be found for replacement; otherwise the raw template is
                // returned.
                if (soccerPlayerIds.get(0) != null) {
                    soccerPlayerData = database.getSoccerPlayerDataById(soccerPlayerIds.get(0));
                }
                if (soccerPlayerIds.get(1) != null) {
                    soccerPlayerData2 = database.getSoccerPlayerDataById(soccerPlayerIds.get(1));
                }
                message = Application.getContext().getString(R.string.energy_low_2_player);
                if (soccerPlayerData != null && soccerPlayerData2 != null) {
                    message = Util.tryMultiReplace(
                            message,
                            ":playername1", soccerPlayerData.getName(),
                            ":playername2", soccerPlayerData2.getName(),
                            ":trainingType", acName
                    );
                }
            } else if (soccerPlayerIds.size() > 2) {
                // Only the first two players are named. With 5 ids, :number becomes "3" (5 − 2).
                if (soccerPlayerIds.get(0) != null) {
                    soccerPlayerData = database.getSoccerPlayerDataById(soccerPlayerIds.get(0));
                }
                if (soccerPlayerIds.get(1) != null) {
                    soccerPlayerData2 = database.getSoccerPlayerDataById(soccerPlayerIds.get(1));
                }
                message = Application.getContext().getString(R.string.energy_low_many_player);
                if (soccerPlayerData != null && soccerPlayerData2 != null) {
                    message = Util.tryMultiReplace(
                            message,
                            ":playername1", soccerPlayerData.getName(),
                            ":playername2", soccerPlayerData2.getName(),
                            ":number", Integer.toString(soccerPlayerIds.size() - 2),
                            ":trainingType", acName
                    );
                }
            }
        } else {
            // A null list falls back to the two-player template, left unreplaced.
            message = Application.getContext().getString(R.string.energy_low_2_player);
            EasyTracker.getTracker().sendException("NotEnoughEnergyEventActivity soccerPlayerIds null",
                    false);
        }

        return message;
    }

    @Override
    public String getId() {
        // A constant id, so every instance of this event shares it.
        return "notenoughenergy";
    }

    @Override
    public String toString() {
        return "NotEnoughEnergyEventActivity [soccerPlayerIds=" + soccerPlayerIds + ", actionName="
                + actionName + "]";
    }

    @Override
    public ActivitySender getSender() {
        return new ActivitySender(MessageSender.ASSISTANT_MANAGER);
    }

    @Override
    public ActivityTypes getActivityType() {
        return ActivityTypes.ENERGY;
    }

    @Override
    public HelpData getHelpData(String accountId) {

        // This can be null when the id list is empty.
        String information = getMessage();

        String suggestion = Application.getContext().getString(R.string.energy_low_rest_team);
        // Fills :building with the localized Health label.
        suggestion = Util
                .tryMultiReplace(suggestion, ":building", Application.getContext().getString(R.string.Health));

        String[] option = new String[1];
        // This single option at index 0 matches the position 0 that setAction handles.
        option[0] = Application.getContext().getString(R.string.Rest_Team);

        HelpData helpData = new HelpData(information, suggestion, option);

        return helpData;
    }

    @Override
    public Class<?> setAction(HelpType helpType, int position) {
        Class<?> activity = null;

        // helpType is ignored. Position 0 opens HealthMenuActivity, and any other position returns
        // null.
        if (position == 0) {
            activity = HealthMenuActivity.class;
        }

        return activity;
    }
}
