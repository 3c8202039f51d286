/*
 * Holds a player id and a session id, and converts the pair to and from JSON with Gson, using the
 * field names as keys since no @SerializedName is given; either field may be null, and Gson by
 * default omits null fields when writing.
 */
package com.tellavo.api;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

public class SessionInfo implements Convertable<SessionInfo>{
	
	private String fmPlayerId;
	
	private String sessionId;

	public SessionInfo()
	{}

	public String getFmPlayerId() {
		return fmPlayerId;
	}

	public void setFmPlayerId(String fmPlayerId) {
		this.fmPlayerId = fmPlayerId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	public SessionInfo(String fmPlayerId, String sessionId){
		this.fmPlayerId = fmPlayerId;
		this.sessionId = sessionId;
	}

	@Override
	public String toString() {
		return "SessionInfo [fmPlayerId=" + fmPlayerId + ", sessionId="
				+ sessionId + "]";
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}
	
	public static SessionInfo fromJson(String s) {
		return (new Gson().fromJson(s, SessionInfo.class));
	}
}
