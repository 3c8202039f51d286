package com.tellavo.socket.commands;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

/**
 * Params of LOGIN. type: 1 e-mail + password, 2 user name + password, 3 Facebook id, 4
 * play-without-register by team name. Only the fields of the chosen type are set; null ones are
 * left out by Gson.
 */
public class LoginCommand implements Convertable<LoginCommand> {

	/**
	 * Written even when 0, because it is a primitive.
	 */
	private int type;
	private String email;
	private String password;
	/**
	 * The key is "userName", while User writes "username", so the two JSON forms are not
	 * interchangeable.
	 */
	private String userName;
	private String facebookId;
	private String teamName;

	/**
	 * With no no-arg constructor, fromJson creates instances without running a constructor, so
	 * type is 0 when the key is absent.
	 */
	public LoginCommand(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFacebookId() {
		return this.facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	public String getTeamName() {
		return this.teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}

	public static LoginCommand fromJson(String json) {
		return new Gson().fromJson(json, LoginCommand.class);
	}
}
