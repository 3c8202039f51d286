/*
 * Maps feedback categories to the integer codes stored with them and looks them up by code or by
 * constant name.
 */
package com.tellavo.socket;

public enum FeedbackCategory {
	SYSTEM_CRASH(1), APP_CONFUSING(2), NOT_FUNNY(3), PROPERTY_SUGGESTION(4), OTHER(0);

	private int value;

	private FeedbackCategory(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Scans every constant and returns null when no constant has the code.
	 */
	public static FeedbackCategory getFeedbackCategory(int value) {
		FeedbackCategory matchType = null;
		for (FeedbackCategory type : values()) {
			if (type.getValue() == value) {
				matchType = type;
			}
		}
		return matchType;
	}

	/**
	 * An unknown name makes valueOf throw instead of returning null.
	 */
	public static FeedbackCategory getFeedbackCategory(String category) {
		FeedbackCategory matchType = null;
		for (FeedbackCategory type : values()) {
			if (type == valueOf(category)) {
				matchType = type;
			}
		}
		return matchType;
	}
}
