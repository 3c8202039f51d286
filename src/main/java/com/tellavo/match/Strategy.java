/*
 * Names the team strategies, each paired with a lower-case text code.
 */
package com.tellavo.match;

public enum Strategy {
    POSITION("position"),
	FORWARD("forward"),
	DEFENSE("defense");

	private String data;

	Strategy(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Matches on the code, not the constant name, so position works and POSITION returns null.
	 */
	public static Strategy getStrategy(String data) {
		for (Strategy t : values())
			if (t.getData().equals(data)) {
				return t;
			}
		return null;
	}
}
