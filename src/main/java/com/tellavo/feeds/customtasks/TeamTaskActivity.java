/*
 * Feed task about the whole team, keyed by a TeamTaskType stored as its int code plus a status
 * from Task. Only STRESS produces text, and only for NEW and COMPLETED. The help, action, sender
 * and activity-type methods all return null.
 */
package com.tellavo.feeds.customtasks;

import com.tellavo.feeds.ActivitySender;
import com.tellavo.feeds.ActivityTypes;
import com.tellavo.feeds.CustomClassType;
import com.tellavo.feeds.base.HelpData;
import com.tellavo.feeds.base.HelpType;
import com.tellavo.feeds.base.Task;
import com.tellavo.feeds.base.TaskStatus;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeamTaskActivity extends Task{
	
	/**
	 * Int code of TeamTaskType, or -1 when none; Gson reads and writes it under the key ttt.
	 */
	@Expose
	@SerializedName("ttt")
	private int teamTaskType;
	
	@Override
	public String getMessage() {
		String message = "";
		
		// Empty when the stored value is -1 or unknown, because switching on a null enum would
		// throw NullPointerException.
		if (getTeamTaskType() == null) {
			return message;
		}
		// FAN_COUNT and ECONOMY have no case, so they return the empty string, as does a STRESS
		// task whose status is neither NEW nor COMPLETED.
		switch (getTeamTaskType()) {
		case STRESS:
			if (getStatus().equals(TaskStatus.NEW)) {
				// The text has no format specifiers, so String.format returns it unchanged.
				message = String.format("Your team's stress level is very high!");
			}
			else if (getStatus().equals(TaskStatus.COMPLETED)) {
				message = String.format("You have successfully decreased your team's stress level.");
			}
			break;
		}		
		
		return message;
	}
	
	
	
	public TeamTaskActivity(TeamTaskType teamTaskType, TaskStatus taskStatus) {
		super(CustomClassType.TEAM_TASK_ACTIVITY);
		// A null type becomes -1, so getTeamTaskType later returns null and getMessage returns the
		// empty string.
		setTeamTaskType(teamTaskType);
		setStatus(taskStatus);
	}
	
	private void setTeamTaskType(TeamTaskType teamTaskType) {
		if (teamTaskType != null) {
			this.teamTaskType = teamTaskType.getValue();
		}
		else {
			this.teamTaskType = -1;
		}
	}
	
	public enum TeamTaskType {
		STRESS(1),
		FAN_COUNT(2),
		ECONOMY(3);
		
		int value;
		
		TeamTaskType(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
		
		// Returns null when no type has the given value
		public static TeamTaskType getTeamTaskType(int value) {
	    	for (TeamTaskType x : TeamTaskType.values()) {
	    		if (x.getValue() == value)
	    			return x;
	    	}
	    	return null;
	    }
	}
	
	public TeamTaskType getTeamTaskType() {
		return TeamTaskType.getTeamTaskType(teamTaskType);
	}



	@Override
	public String getId() {
		// There is one id per type: STRESS gives team:1, so two tasks of the same type share an
		// id.
		return "team:" + teamTaskType;
	}


	@Override
	public HelpData getHelpData(String id) {
		return null;
	}

	@Override
	public Class<?> setAction(HelpType helpType, int option) {
		return null;
	}

	@Override
	public ActivitySender getSender() {
		return null;
	}

	@Override
	public ActivityTypes getActivityType() {
		return null;
	}

}
