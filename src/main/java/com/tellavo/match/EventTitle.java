/*
 * Numbers each match event kind from 1 to 14, covering goals, injuries, shot types and pass
 * attempts; EventData stores only the number and converts back through getEventTitle.
 */
package com.tellavo.match;

public enum EventTitle
{
	GOAL(1),
	INJURY(2),
	DEFAULT_SHOT(3), 
	SHOT_LOW_DRIVE(4), 
	SHOT_DISTANCE_GOAL(5), 
	SHOT_HOPE(6),
	PASS_NO_DESTINATION_PLAYER_INTO_AREA(7),
	PASS_NO_DESTINATION_PLAYER_LEFT_WING(8),
	PASS_NO_DESTINATION_PLAYER_RIGHT_WING(9),
	PASS_NO_DESTINATION_PLAYER_FORWARD(10),
	PASS_NO_DESTINATION_PLAYER_BACK(11),
	ATTEMPT_PASS_CROSS(12), 
	ATTEMPT_PASS_FLOOR(13), 
	ATTEMPT_PASS_LONG_MID(14);
	
	private int eventTitle;
	
	private EventTitle(int eventTitle)
	{
		this.eventTitle =   eventTitle;
	}
	
	public int getValue()
	{
		return this.eventTitle;
	}
	
	public void setValue(int eventTitle)
	{
		this.eventTitle = eventTitle;
	}
	
	/**
	 * Linear search over the current values; with the codes as declared, 0 or anything above 14
	 * returns null.
	 */
	public static EventTitle getEventTitle(int eventTitle)
	{
		for (EventTitle x: EventTitle.values() )
		{
			if (x.getValue() == eventTitle)
				return x;
		}
		
		return null;
	}
}
