/*
 * Codes 1 to 4 for the values a SetValueCommand can change, with a lookup from int code to
 * constant.
 */
package com.tellavo.socket.commands;

public enum SetValueName {
	USER_ICON_INDEX(1),
	DEVICE_ID(2),
	UNIQUE_DEVICE_ID(3),
	TEAM_NAME(4);

	private int value;

	SetValueName(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Returns null for any code outside 1 to 4.
	 */
	public static SetValueName getSetValueName(int value) {
		for (var x : SetValueName.values())
			if (x.getValue() == value)
				return x;

		return null;
	}
}
