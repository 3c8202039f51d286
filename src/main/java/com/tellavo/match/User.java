/*
 * Holds a login identity and turns it to and from JSON with plain Gson. Each constructor sets only
 * one group of fields: an id alone, the four fields of a registered account, or a team name with
 * the play-without-register flag and nation. The fields it does not set stay null, and Gson leaves
 * those keys out. playWithoutRegister is always written, false included.
 */
package com.tellavo.match;

import com.google.gson.Gson;

/**
 * Login identity. It is stored as JSON in the "TellaVo" preferences under "USER" and sent as the
 * params of the register commands. Plain Gson, so the keys are the field names and null fields are
 * left out.
 */
public class User implements Convertable<User>
{
	private String id;
	private String username;
	private String email;
	private String password;
	private String teamName;
	private String facebookId;
	private Nation nation;
	/**
	 * A primitive boolean can never be null, so Gson always writes it, and JSON without this key
	 * leaves it false.
	 */
	private boolean playWithoutRegister;

	public User()
	{}

	public User(String id)
	{
		this.id = id;
	}

	/**
	 * id, facebookId and nation stay null here, so toJson leaves their keys out.
	 */
	public User(String username, String email, String password, String teamName)
	{
		this.username = username;
		this.email = email;
		this.password = password;
		this.teamName = teamName;
	}

	public User(String teamName, boolean playWithoutRegister, Nation nation)
	{
		this.teamName = teamName;
		this.playWithoutRegister = playWithoutRegister;
		this.nation = nation;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getTeamName()
	{
		return teamName;
	}

	public void setTeamName(String teamName)
	{
		this.teamName = teamName;
	}

	public String getFacebookId()
	{
		return facebookId;
	}

	public void setFacebookId(String facebookId)
	{
		this.facebookId = facebookId;
	}

	public Nation getNation()
	{
		return nation;
	}

	public void setNation(Nation nation)
	{
		this.nation = nation;
	}

	public boolean getPlayWithoutRegister()
	{
		return playWithoutRegister;
	}

	public void setPlayWithoutRegister(boolean playWithoutRegister)
	{
		this.playWithoutRegister = playWithoutRegister;
	}

	@Override
	public String toString()
	{
		// password is kept out of this text, while toJson writes it whenever it is set.
		return "User [id=" + id + ", username=" + username + ", email=" + email
				+ ", teamName=" + teamName + ", facebookId=" + facebookId + ", nation=" + nation
				+ ", playWithoutRegister=" + playWithoutRegister + "]";
	}

	@Override
	public String toJson()
	{
		return new Gson().toJson(this);
	}

	/**
	 * A null input (no stored user) gives null.
	 */
	public static User fromJson(String json)
	{
		// Only null is checked here; text that is not valid JSON makes Gson throw a
		// JsonSyntaxException.
		if (json == null)
			return null;
		return new Gson().fromJson(json, User.class);
	}
}
