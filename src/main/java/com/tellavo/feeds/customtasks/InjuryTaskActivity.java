/*
 * Feed task for an injured soccer player, keyed by that player's id and serialised with Gson under
 * short JSON keys. The constructor derives the starting status from the injury duration, and
 * remove() can later mark the task removed. Message and suggestion text come from MessageFactory,
 * which is given this task. getHelpData offers doctor and injection options only while the task is
 * not completed, and setAction sends either option to the health menu.
 */
package com.tellavo.feeds.customtasks;

import com.tellavo.act.Application;
import com.tellavo.act.HealthMenuActivity;
import com.tellavo.act.R;
import com.tellavo.feeds.ActivitySender;
import com.tellavo.feeds.ActivityTypes;
import com.tellavo.feeds.CustomClassType;
import com.tellavo.feeds.MessageFactory;
import com.tellavo.feeds.MessageSender;
import com.tellavo.feeds.base.HelpData;
import com.tellavo.feeds.base.HelpType;
import com.tellavo.feeds.base.Task;
import com.tellavo.feeds.base.TaskStatus;
import com.tellavo.feeds.base.TaskType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InjuryTaskActivity extends Task {

    @Expose
    @SerializedName("sid")
    private String soccerPlayerId;

    @Expose
    @SerializedName("snm")
    private String soccerPlayerName;

    @Expose
    @SerializedName("fmid")
    private String fmPlayerId;

    @Expose
    @SerializedName("dur")
    private Integer duration;

    @Expose
    @SerializedName("hbd")
    private boolean healedByDoctor; // true when doctor healed this soccer player


    public InjuryTaskActivity(String soccerPlayerId, String soccerPlayerName, String fmPlayerId, Integer duration) {
        super(CustomClassType.INJURY_TASK_ACTIVITY);
        this.soccerPlayerId = soccerPlayerId;
        this.soccerPlayerName = soccerPlayerName;
        this.fmPlayerId = fmPlayerId;
        this.duration = duration;
        this.setType(TaskType.INJURY);
        // A positive duration starts the task as NEW and zero or less starts it as COMPLETED, e.g.
        // 3 gives NEW and 0 gives COMPLETED; duration must be non-null, because the comparison
        // unboxes it and unboxing null throws NullPointerException.
        if(duration > 0)
            this.setStatus(TaskStatus.NEW);
        else
            this.setStatus(TaskStatus.COMPLETED);
    }

    public void remove(){
        this.setStatus(TaskStatus.REMOVED);
    }

    @Override
    public String getMessage() {

        // Hands this instance to MessageFactory together with the class type, which selects the
        // text used for injury tasks.
        String msg = MessageFactory.getFeedsString(CustomClassType.INJURY_TASK_ACTIVITY, this);
        return msg;
    }

    @Override
    public String getId() {
        // One id per player, joined without a separator, e.g. player id "42" gives "inj42".
        return "inj" + soccerPlayerId;
    }

    public String getSoccerPlayerId() {
        return soccerPlayerId;
    }

    public void setSoccerPlayerId(String soccerPlayerId) {
        this.soccerPlayerId = soccerPlayerId;
    }

    public String getSoccerPlayerName() {
        return soccerPlayerName;
    }

    public void setSoccerPlayerName(String soccerPlayerName) {
        this.soccerPlayerName = soccerPlayerName;
    }

    public String getFmPlayerId() {
        return fmPlayerId;
    }

    public void setFmPlayerId(String fmPlayerId) {
        this.fmPlayerId = fmPlayerId;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public boolean isHealedByDoctor() {
        return healedByDoctor;
    }

    public void setHealedByDoctor(boolean healedByDoctor) {
        this.healedByDoctor = healedByDoctor;
    }

    @Override
    public Class<?> setAction(HelpType helpType, int option) {
        Class<?> myClass = null;
        // Both options lead to the health menu; any other option returns null, and helpType does
        // not affect the choice.
        if (option == 0){ // Health Care Menu
            myClass = HealthMenuActivity.class;
        }else if (option == 1){ // Health Care Menu
            myClass = HealthMenuActivity.class;
        }
        return myClass;
    }

    @Override
    public HelpData getHelpData(String id) {
        String information = this.getMessage();
        String suggestion = "";
        // Three slots are allocated but at most the first two are filled; for a completed task all
        // stay null and the suggestion stays empty, leaving only the message as information.
        String[] options = new String[3];

        if (status != TaskStatus.COMPLETED.getValue()){
            information = this.getMessage();
            suggestion = MessageFactory.getSuggestionString(CustomClassType.INJURY_TASK_ACTIVITY, this);
            options[0] = Application.getContext().getString(R.string.doctor);
            options[1] = Application.getContext().getString(R.string.injection);

        }



        HelpData helpData = new HelpData(information, suggestion, options);
        return helpData;
    }

    @Override
    public ActivitySender getSender() {
        return new ActivitySender(MessageSender.ASSISTANT_MANAGER);
    }

    @Override
    public ActivityTypes getActivityType() {
        return ActivityTypes.INJURY;
    }
}
