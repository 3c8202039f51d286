/*
 * Feed task that reports the player's weakest training property, such as shooting or passing, and
 * its completion. getPropertyString turns the Property into localised text, which getMessage and
 * getHelpData insert at the :property placeholder, while getId uses the Property value itself,
 * giving one id per property. While the task is NEW, setAction opens the training statistics
 * screen; otherwise it returns null.
 */
package com.tellavo.feeds.customtasks;

import android.content.Context;

import com.tellavo.act.Application;
import com.tellavo.act.R;
import com.tellavo.act.TrainingStatsActivity;
import com.tellavo.feeds.ActivitySender;
import com.tellavo.feeds.ActivityTypes;
import com.tellavo.feeds.CustomClassType;
import com.tellavo.feeds.MessageSender;
import com.tellavo.feeds.base.HelpData;
import com.tellavo.feeds.base.HelpType;
import com.tellavo.feeds.base.Task;
import com.tellavo.feeds.base.TaskStatus;
import com.tellavo.match.Property;
import com.tellavo.match.Util;
import com.google.gson.annotations.Expose;

public class LowestPropertyTaskActivity extends Task {

    @Expose
    private Property property;

    public LowestPropertyTaskActivity(Property property, TaskStatus status) {
        super(CustomClassType.LOWEST_PROPERTY_TASK_ACTIVITY);
        this.property = property;
        this.setStatus(status);
    }

    @Override
    public String getMessage() {
        // Only NEW and COMPLETED have text; any other status, such as REMOVED, yields an empty
        // string.
        String message = "";

        if (status == TaskStatus.NEW.getValue()){
            String msg = Application.getContext().getString(R.string.lowest_property_new);
            message = Util.tryMultiReplace(msg, ":property", this.getPropertyString(property));
        }else if (status == TaskStatus.COMPLETED.getValue()) {
            String msg = Application.getContext().getString(R.string.lowest_property_completed);
            message = Util.tryMultiReplace(msg, ":property", this.getPropertyString(property));
        }

        return message;
    }

    @Override
    public String getId() {
        // Relies on the Property's string form, by default the enum constant name, e.g.
        // "prprty:SHOOTING"; a null property gives "prprty:null".
        return "prprty:" + property;
    }

    @Override
    public ActivitySender getSender() {
        return new ActivitySender(MessageSender.ASSISTANT_MANAGER);
    }

    @Override
    public ActivityTypes getActivityType() {
        return ActivityTypes.PROPERTY;
    }

    @Override
    public HelpData getHelpData(String id) {
        String information = this.getMessage();

        String msg = Application.getContext().getString(R.string.lowest_property_suggestion);
        String suggestion = Util.tryMultiReplace(msg, ":property", this.getPropertyString(property));

        // Two slots are allocated but only the first, training, is filled; the second stays null.
        String[] options = new String[2];
        options[0] = Application.getContext().getString(R.string.Training);
        HelpData helpData = new HelpData(information, suggestion, options);
        return helpData;
    }

    @Override
    public Class<?> setAction(HelpType helpType, int option) {
        Class<?> myClass = null;
        // The option index is not consulted: every option opens the training screen while the task
        // is NEW, and null is returned for any other status.
        if (status == TaskStatus.NEW.getValue()){
            myClass = TrainingStatsActivity.class;
        }
        return myClass;
    }

    private String getPropertyString(Property property){
        String prprty;
        Context context = Application.getContext();
        // Switching on a null property throws NullPointerException, so getMessage and getHelpData
        // need a non-null property; constants not listed here fall back to the literal "property".
        switch (property){
            case SHOOTING:
                prprty = context.getString(R.string.Shooting);
                break;
            case PASSING:
                prprty = context.getString(R.string.Passing);
                break;
            case DRIBBLING:
                prprty = context.getString(R.string.Dribbling);
                break;
            case CLOSE_MARKING:
                prprty = context.getString(R.string.Close_Marking);
                break;
            case RUNNING:
                prprty = context.getString(R.string.Running);
                break;
            case STRENGTH:
                prprty = context.getString(R.string.Strength);
                break;
            case TECHNIQUE:
                prprty = context.getString(R.string.Technique);
                break;
            case FREEKICK:
                prprty = context.getString(R.string.Freekick);
                break;
            default:
                prprty = "property";
                break;
        }
        return prprty;
    }
}
