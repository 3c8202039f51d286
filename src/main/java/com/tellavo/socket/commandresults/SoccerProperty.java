/*
 * Lists numbered player attributes, each tied to a fixed int code from 1 to 22, maps codes back to
 * constants and names a trainable subset.
 */
package com.tellavo.socket.commandresults;

import java.util.EnumSet;

public enum SoccerProperty {
	SHOOTING(1),
	PASSING(2),
	DRIBBLING(3),
	CLOSE_MARKING(4),
	RUNNING(5),
	STRENGTH(6),
	TECHNIQUE(7),

	FREEKICK(8),
	SPEED(9),

	NUMBER(10),
	MAX_SKILL(11),
	MAX_CONDITION(12),

	INTELLIGENCE(13),
	STABILITIY(14),
	TEAMMATES(15),
	PRIVATE_LIFE(16),
	PRESS(17),
	FANS(18),

	MORALE(19),
	AGILITY(20),
	ENERGY(21),
	INJURY(22);

	private int value;

	private SoccerProperty(int value) {
		this.value = value;
	}

	public int getSoccerProperty() {
		return this.value;
	}

	/**
	 * Scans all constants in order. A code outside 1 to 22, such as 0 or 23, returns null, so
	 * callers must check the result.
	 */
	public static SoccerProperty getSoccerProperty(int soccerProperty) {

		for (SoccerProperty x : values()) {
			if (x.getSoccerProperty() == soccerProperty)
				return x;
		}
		return null;
	}

	/**
	 * Builds a new, changeable set on each call, holding the eight constants with codes 1 to 8,
	 * SHOOTING through FREEKICK.
	 */
	public static EnumSet<SoccerProperty> getTrainingProperties() {
		return EnumSet.of(SoccerProperty.SHOOTING, SoccerProperty.PASSING, SoccerProperty.DRIBBLING, SoccerProperty.CLOSE_MARKING,
				SoccerProperty.RUNNING, SoccerProperty.STRENGTH, SoccerProperty.TECHNIQUE, SoccerProperty.FREEKICK);
	}
}
