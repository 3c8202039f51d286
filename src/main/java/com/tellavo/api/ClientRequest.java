package com.tellavo.api;

import com.tellavo.match.Convertable;
import com.tellavo.socket.Command;
import com.google.gson.Gson;

/**
 * Envelope of every socket request. Plain Gson writes the field names as keys, the command by its
 * constant name, and leaves out null fields, so a request without a session id or params carries
 * only the keys that are set:
 * {"versionCode":55,"sessionId":"...","command":"LOGIN","params":"{...}","extParam":"..."}.
 * params is always a String; when it holds another object's JSON it is sent as a string inside
 * this JSON.
 */
public class ClientRequest implements Convertable<ClientRequest> {

	/**
	 * A primitive, so it is always written, 0 included; Gson leaves out only null fields.
	 */
	private int versionCode;

	private String sessionId;

	private Command command;

	private String params;

	private String extParam;

	public ClientRequest()
	{}

	/**
	 * command and params stay null and are left out of the JSON until their setters run.
	 */
	public ClientRequest(int versionCode, String sessionId) {
		this.versionCode = versionCode;
		this.sessionId = sessionId;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Command getCommand() {
		return command;
	}

	public void setCommand(Command command) {
		this.command = command;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getExtParam() {
		return extParam;
	}

	public void setExtParam(String extParam) {
		this.extParam = extParam;
	}

	@Override
	public String toString() {
		return "ClientRequest [versionCode=" + versionCode + ", sessionId=" + sessionId
				+ ", command=" + command + ", params=" + params + ", extParam=" + extParam + "]";
	}

	@Override
	public String toJson() {
		// Default Gson with no @Expose filter, so every non-null field is written, including any
		// added later.
		return new Gson().toJson(this);
	}

	/**
	 * Unknown keys are ignored; missing ones leave 0 or null.
	 */
	public static ClientRequest fromJson(String s) {
		return new Gson().fromJson(s, ClientRequest.class);
	}
}
