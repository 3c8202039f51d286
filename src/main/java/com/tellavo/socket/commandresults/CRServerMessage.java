package com.tellavo.socket.commandresults;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

/**
 * A message from the server (data of a SERVER_MESSAGE response, of the GCM SERVER_MESSAGE push and
 * of GET_SERVER_MSG). msgCode 1 asks the user to update the app; any other code is a plain message.
 * A DEFAULT language means the text must be fetched again in the user's language.
 */
public class CRServerMessage implements Convertable<CRServerMessage> {

	private String msg;

	/**
	 * 0 when the key is missing, which counts as a plain message, since only 1 asks for an update.
	 */
	private int msgCode;

	/**
	 * null when the key is absent or the constant name is unknown to this build.
	 */
	private CRServerMessageLanguage language;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getMsgCode() {
		return msgCode;
	}

	public void setMsgCode(int msgCode) {
		this.msgCode = msgCode;
	}

	public CRServerMessageLanguage getLanguage() {
		return language;
	}

	public void setLanguage(CRServerMessageLanguage language) {
		this.language = language;
	}

	@Override
	public String toString() {
		return "CRServerMessage [msg=" + msg + ", msgCode=" + msgCode + ", language=" + language + "]";
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}

	public static CRServerMessage fromJson(String json) {
		// Default Gson, so the keys are msg, msgCode and language.
		return new Gson().fromJson(json, CRServerMessage.class);
	}
}
