/*
 * Maps each action to an integer code and back, and marks which actions are team training. Codes
 * 1–11 and 20–22 are used, so a lookup such as 12 finds nothing and getActionName returns null.
 */
package com.tellavo.match;

import java.util.EnumSet;

public enum ActionName
{
	TEAM_REST(1), 
	TEAM_MIDNIGHT_CLUB(2), 
	TEAM_MEDITATION(3), 
	
	TEAM_RUNNING(4), 
	TEAM_DRIBBLING(5), 
	TEAM_PASSING(6), 
	TEAM_SHOOTING(7), 
	TEAM_CLOSE_MARKING(8), 
	TEAM_FREE_KICK(9), 
	TEAM_TECHNIQUE(10),
	TEAM_STRENGTH(11),
	
	UPGRADE_HEALTH_FACILITY_LEVEL(20),
	UPGRADE_STADIUM_LEVEL(21),
	BUY_STORE_ITEM(22);
	
	private int value;
	
	
	private ActionName(int value)
	{
		this.value = value;
	}
	
	public int getValue()
	{
		return value;
	}
	
	public void setValue(int value)
	{
		this.value = value;
	}
	
	public static ActionName getActionName(int value)
	{
		for (ActionName ae:ActionName.values())
		{
			if (ae.getValue() == value)
				return ae;
		}
		
		return null;
	}
	
	/*
	 * Takım ObjectÝnde etki edecek training 
	 */
	public static EnumSet<ActionName> getTeamTrainingActions()
	{
		// A new set is built on every call, so a caller may change it without affecting later
		// calls.
		return EnumSet.of(TEAM_RUNNING, TEAM_DRIBBLING, TEAM_PASSING, TEAM_SHOOTING, TEAM_CLOSE_MARKING, TEAM_FREE_KICK, TEAM_TECHNIQUE, TEAM_STRENGTH);
	}
	
	/**
	 * True only for the eight actions with codes 4 to 11.
	 */
	public boolean isTeamTrainingEffect()
	{
		EnumSet<ActionName> enumSet = this.getTeamTrainingActions();
		
		return enumSet.contains(this);
	}
}
