/*
 * Numbers the team tactics from 1 to 9 and lists the allowed formation strings.
 */
package com.tellavo.match;

import java.util.Arrays;
import java.util.List;

public enum Tactic {
	SHORT_PASS(1), 
	LONG_PASS(2), 
	WING(3), 
	MIDDLE(4), 
	POSSESSION(5), 
	COUNTER(6), 
	TIME_CONSUMING(7), 
	TENSION(8),
    TARGET_MAN(9);
	
	/**
	 * Fixed-size list: set works but add or remove throws UnsupportedOperationException.
	 */
	public static final List<String> FORMATION = Arrays.asList("4-5-1", "3-5-2",
			"3-6-1", "4-3-3", "3-4-3", "5-3-2",
			"5-2-3", "4-2-4", "4-4-2", "5-4-1");

	private int value;

	Tactic(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int data) {
		this.value = data;
	}
	
	public static Tactic getTactic(int value) {
		for (Tactic t : values())
			if (t.getValue() == value) {
				return t;
			}
		return null;
	}
	
	/**
	 * An unknown name makes Tactic.valueOf throw IllegalArgumentException, and null throws
	 * NullPointerException.
	 */
	public static Tactic getTactic(String tactic) {
		for (Tactic t : values()) {
			if (t == Tactic.valueOf(tactic))
				return t;
		}
		return null;
	}
}
