/*
 * Maps the integer "ct" codes stored in activity JSON to activity kinds; the codes are not
 * contiguous, running 1 to 11 and then 200 to 204.
 */
package com.tellavo.feeds;

public enum CustomClassType
{
	INJURY_TASK_ACTIVITY(1),
	TEAM_TASK_ACTIVITY(2),
	TRANSFER_TASK_ACTIVITY(3),
	FRIEND_EVENT_ACTIVITY(4),
	CHALLENGE_EVENT_ACTIVITY(5),
	NEW_MATCH_TASK_ACTIVITY(6),
	SOCCER_PLAYER_RETIRED_EVENT(7),
	MATCH_FRIEND_TASK_ACTIVITY(8),
	LEAGUE_FINISHED_EVENT_ACTIVITY(9),
	NOT_ENOUGH_ENERGY_EVENT_ACTIVITY(10),
	SOCCERPLAYER_MORALE_TASK_ACTIVITY(11),
	BOARD_EVENT_ACTIVITY(200),
	ASSISTANT_EVENT_ACTIVITY(201),
	ENERGY_TASK_ACTIVITY(202),
	LOWEST_PROPERTY_TASK_ACTIVITY(203),
	FACEBOOK_SHARE_EVENT_ACTIVITY(204);

	int	value;

	private CustomClassType(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * Linear search over all constants; returns null for any other code, so 12 gives null while
	 * 200 gives BOARD_EVENT_ACTIVITY.
	 */
	public static CustomClassType getCustomClassType(int value)
	{

		CustomClassType[] types = CustomClassType.values();

		for (CustomClassType t : types)
		{
			if (t.getValue() == value)
			{
				return t;
			}
		}

		return null;
	}
}
