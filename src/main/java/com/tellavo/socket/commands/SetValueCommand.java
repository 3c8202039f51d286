/*
 * A request to change one profile value: an int code names the value, and the new value comes as a
 * string, carried as JSON by Gson.
 */
package com.tellavo.socket.commands;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

public class SetValueCommand implements Convertable<SetValueCommand> {

	/**
	 * Resolved with SetValueName.getSetValueName. A missing key leaves 0, which matches no
	 * constant and so resolves to null.
	 */
	private int setValueName;
	private String data;

	public int getSetValueName() {
		return this.setValueName;
	}

	public void setSetValueName(int setValueName) {
		this.setValueName = setValueName;
	}

	public String getData() {
		return this.data;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}

	public static SetValueCommand fromJson(String json) {
		return new Gson().fromJson(json, SetValueCommand.class);
	}
}
