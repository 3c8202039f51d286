/*
 * Codes 1 to 16 for the profile values a client can ask for, with a lookup from a received int
 * code to its constant.
 */
package com.tellavo.socket.commands;

public enum GetValueName {
	USER_NAME(1),
	IS_REGISTERED_PLAYER(2),
	TEAM_INFO(3),
	PLAYER_LIST(4),
	CHALLENGE_DATA(5),
	SPONSORS(6),
	COUNT_OF_LEAGUE_CUPS(7),
	COUNT_OF_ONLINE_WINS(8),
	COUNT_OF_TOURNAMENT_CUPS(9),
	STADIUM_LEVEL(10),
	HEALTH_FACILITY_LEVEL(11),
	USER_ICON_INDEX(12),
	TASKS(13),
	INVENTORIES(14),
	TEAM_CASH(15),
	COIN(16);

	private int value;

	GetValueName(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Does a linear scan over the sixteen constants. An unknown code such as 17 returns null.
	 */
	public static GetValueName getGetValueCommand(int value) {
		for (var x : GetValueName.values())
			if (x.getValue() == value)
				return x;

		return null;
	}
}
