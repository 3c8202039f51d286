/*
 * Feed task that warns about low energy, either for one named soccer player or for the whole team,
 * and shows completion text once the status is no longer NEW. The constructor used fixes
 * single-player or team mode, which then decides the text in getMessage and the id in getId.
 * getHelpData reuses getMessage as its information text and offers two options, whose indexes
 * setAction maps to a screen: 0 for the health menu, 1 for the store.
 */
package com.tellavo.feeds.customtasks;

import com.tellavo.act.Application;
import com.tellavo.act.HealthMenuActivity;
import com.tellavo.act.R;
import com.tellavo.act.StoreWithTabsActivity;
import com.tellavo.feeds.ActivitySender;
import com.tellavo.feeds.ActivityTypes;
import com.tellavo.feeds.CustomClassType;
import com.tellavo.feeds.MessageSender;
import com.tellavo.feeds.base.HelpData;
import com.tellavo.feeds.base.HelpType;
import com.tellavo.feeds.base.Task;
import com.tellavo.feeds.base.TaskStatus;
import com.tellavo.match.Util;
import com.google.gson.annotations.Expose;

public class EnergyTaskActivity extends Task {


    /**
     * Chooses the team-wide text in getMessage and forms the id suffix; it stays false unless a
     * constructor or setManyPlayer sets it.
     */
    @Expose
    private boolean isManyPlayer;
    @Expose
    private String soccerPlayerName;
    @Expose
    private String soccerPlayerId;

    /**
     * Single-player mode: the name is later put into the :playername placeholder of the low-energy
     * text.
     */
    public EnergyTaskActivity(String soccerPlayerName, String soccerPlayerId, TaskStatus status) {
        super(CustomClassType.ENERGY_TASK_ACTIVITY);
        this.soccerPlayerId = soccerPlayerId;
        this.soccerPlayerName = soccerPlayerName;
        this.setManyPlayer(false);
        this.setStatus(status);

    }

    /**
     * Team mode: the task is always flagged as covering the whole team, and no player name or id
     * is stored.
     */
    public EnergyTaskActivity( boolean isManyPlayer, TaskStatus status) {
        super(CustomClassType.ENERGY_TASK_ACTIVITY);
        this.setManyPlayer(true);
        this.setStatus(status);
    }

    /**
     * Leaves the many-player flag at its default false and both player fields null.
     */
    public EnergyTaskActivity(TaskStatus status) {
        super(CustomClassType.ENERGY_TASK_ACTIVITY);
        this.setStatus(status);
    }

    public boolean isManyPlayer() {
        return isManyPlayer;
    }

    public void setManyPlayer(boolean manyPlayer) {
        isManyPlayer = manyPlayer;
    }

    public String getSoccerPlayerName() {
        return soccerPlayerName;
    }

    public void setSoccerPlayerName(String soccerPlayerName) {
        this.soccerPlayerName = soccerPlayerName;
    }

    public String getSoccerPlayerId() {
        return soccerPlayerId;
    }

    public void setSoccerPlayerId(String soccerPlayerId) {
        this.soccerPlayerId = soccerPlayerId;
    }

    @Override
    public String getMessage() {
        // status holds the stored value of a TaskStatus, so it is compared with getValue(); any
        // status other than NEW, not only COMPLETED, gets the completed text.
        String msg = "";

        if (status == TaskStatus.NEW.getValue()){
            if ( isManyPlayer()){
                msg = Application.getContext().getString(R.string.energy_low_team);
            }else {
                msg = Application.getContext().getString(R.string.energy_low_soccer_player);
                msg = Util.tryMultiReplace(msg, ":playername", soccerPlayerName);
            }

        }else {
            msg = Application.getContext().getString(R.string.energy_task_completed);
        }

        return msg;
    }

    @Override
    public String getId() {
        // Yields only two distinct ids, "enrgy:true" and "enrgy:false", so single-player tasks for
        // different players share one id.
        return "enrgy:" + isManyPlayer;
    }

    @Override
    public ActivitySender getSender() {
        return new ActivitySender(MessageSender.ASSISTANT_MANAGER);
    }

    @Override
    public HelpData getHelpData(String id) {
        String information = this.getMessage();
        String msg = Application.getContext().getString(R.string.energy_morale_performance_suggestion);
        String suggestion = Util.tryMultiReplace(msg, ":attributename", Application.getContext().getString(R.string.Energy));
        String[] options = new String[2];
        options[0] = Application.getContext().getString(R.string.Rest_Team) ;
        options[1] = Application.getContext().getString(R.string.Doping);
        HelpData helpData = new HelpData(information, suggestion, options);
        return helpData;
    }

    @Override
    public Class<?> setAction(HelpType helpType, int option) {
        Class<?> myClass = null;
        // Indexes match the options array built in getHelpData; any other option returns null, and
        // helpType does not affect the choice.
        if (option == 0){ // Health Care Menu
            myClass = HealthMenuActivity.class;
        }else if (option == 1){ // Store for doping
            myClass = StoreWithTabsActivity.class;
        }
        return myClass;
    }

    @Override
    public ActivityTypes getActivityType() {
        return ActivityTypes.ENERGY;
    }
}
