/*
 * Wraps a timed action and keeps its ActionName as the enum's integer value, converting back on
 * each read. It classifies the action as a team, training or building action by set membership.
 */
package com.tellavo.socket.commandresults;

import com.tellavo.match.ActionName;

import java.util.EnumSet;

public class CRActionItem{
	
	
	
	/**
	 * Stored as the integer from ActionName.getValue(), so Gson writes a number here and toString
	 * prints that number, not the enum name.
	 */
	private int actionName;
	
	private int duration;
	
	
	
	/**
	 * actionName must be non-null because its value is read at once; the same holds for setName.
	 */
	public CRActionItem(ActionName actionName, int duration)
	{
		super();
		this.actionName = actionName.getValue();
		this.duration = duration;
	}

	public ActionName getName()
	{
		return ActionName.getActionName(actionName);
	}

	public void setName(ActionName name)
	{
		this.actionName = name.getValue();
	}

	public int getDuration()
	{
		return duration;
	}

	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	
	@Override
	public String toString()
	{
		return "CRActionItem [actionName=" + actionName + ", duration="
				+ duration + "]";
	}
	
	
	
	
	/**
	 * Each check builds a fresh EnumSet and tests the decoded name against it. An action in none
	 * of the three sets makes all three checks false.
	 */
	public boolean isTeamAction()
	{
		EnumSet<ActionName> trainings = EnumSet.of(ActionName.TEAM_MEDITATION, ActionName.TEAM_MIDNIGHT_CLUB,ActionName.TEAM_REST);
		return trainings.contains(getName());
	}
	
	public boolean isTrainingAction()
	{
		EnumSet<ActionName> trainings = EnumSet.of(ActionName.TEAM_RUNNING, ActionName.TEAM_DRIBBLING,
				                                   ActionName.TEAM_PASSING, ActionName.TEAM_SHOOTING, 
				                                   ActionName.TEAM_CLOSE_MARKING, ActionName.TEAM_FREE_KICK,
				                                   ActionName.TEAM_TECHNIQUE, ActionName.TEAM_STRENGTH);		                                   		                                   
		
		return trainings.contains(getName());
	}

	public boolean isBuildingAction()
	{
		
		
		EnumSet<ActionName> buildings = EnumSet.of(ActionName.UPGRADE_HEALTH_FACILITY_LEVEL, ActionName.UPGRADE_STADIUM_LEVEL);		                                   		                                   		
		
		return buildings.contains(getName());
		
	}	
	
}
