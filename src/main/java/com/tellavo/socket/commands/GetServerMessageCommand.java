/*
 * A request carrying a numeric message code and a CRServerMessageLanguage, serialized by Gson
 * under the keys code and language.
 */
package com.tellavo.socket.commands;

import com.tellavo.match.Convertable;
import com.tellavo.socket.commandresults.CRServerMessageLanguage;
import com.google.gson.Gson;

public class GetServerMessageCommand implements Convertable<GetServerMessageCommand> {

	/**
	 * Defaults to 0 when the JSON has no code key.
	 */
	private int code;

	private CRServerMessageLanguage language;

	public CRServerMessageLanguage getLanguage() {
		return language;
	}

	public void setLanguage(CRServerMessageLanguage language) {
		this.language = language;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}

	public static GetServerMessageCommand fromJson(String json) {
		return new Gson().fromJson(json, GetServerMessageCommand.class);
	}
}
