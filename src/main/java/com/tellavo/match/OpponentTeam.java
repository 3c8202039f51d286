/*
 * Describes an opposing team: owner id, formation string, strategy, tactic number, team name and
 * its players. It converts itself to and from JSON with Gson. Every field is written under a short
 * key ("id", "fm", "st", "ta", "tn", "list"), so JSON built elsewhere must use these keys to be
 * read back.
 */
package com.tellavo.match;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OpponentTeam implements Convertable<OpponentTeam> {

	@SerializedName("id")
	private String 					 fmPlayerId;
	@SerializedName("fm")
	private String 					 formation;
	@SerializedName("st")
	private Strategy 				 strategy;
	@SerializedName("ta")
	private int 					 tactic;
	@SerializedName("tn")
	private String 					 teamName;
	@SerializedName("list")
	private List<OpponentSoccerPlayer> opponentPlayers = new ArrayList<OpponentSoccerPlayer>();
	
	public OpponentTeam(String fmPlayerId, String formation, Strategy strategy, int tactic, String teamName) {
		super();
		this.fmPlayerId = fmPlayerId;
		this.formation = formation;
		this.strategy = strategy;
		this.tactic = tactic;
		this.teamName = teamName;
	}

	public String getFmPlayerId() {
		return fmPlayerId;
	}

	public void setFmPlayerId(String fmPlayerId) {
		this.fmPlayerId = fmPlayerId;
	}

	public String getFormation() {
		return formation;
	}

	public void setFormation(String formation) {
		this.formation = formation;
	}

	public Strategy getStrategy() {
		return strategy;
	}

	public void setStrategy(Strategy strategy) {
		this.strategy = strategy;
	}

	public int getTactic() {
		return tactic;
	}

	public void setTactic(int tactic) {
		this.tactic = tactic;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public List<OpponentSoccerPlayer> getOpponentPlayers() {
		return opponentPlayers;
	}

	public void setOpponentPlayers(List<OpponentSoccerPlayer> opponentPlayers) {
		this.opponentPlayers = opponentPlayers;
	}

	@Override
	public String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * The class has no no-argument constructor, so Gson creates the object without running the
	 * constructor or the field initializers. JSON with no "list" key therefore leaves
	 * opponentPlayers null, and absent numbers stay 0.
	 */
	public static OpponentTeam fromJson(String json) {
		return new Gson().fromJson(json, OpponentTeam.class);
	}
}
