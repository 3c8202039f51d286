/*
 * Holds one team's squad and match setup: the full player list, substitutes, outs and first
 * eleven, with name, formation, strategy, tactic, level and score. The tactic is stored as its
 * number and converted on each read. getSoccerPlayerData searches only the full players list, so a
 * player found only in another list is not returned. Conversion uses a plain Gson instance.
 */
package com.tellavo.match;

import com.google.gson.Gson;

import java.util.List;

public class SoccerTeamData implements Convertable<SoccerTeamData> {
	private String fmplayerId;
    /**
     * The four lists are independent; if they share player objects, Gson writes each occurrence in
     * full and reading back yields separate copies.
     */
    private List<SoccerPlayerData> players;
    private List<SoccerPlayerData> substitutes;
    private List<SoccerPlayerData> outs;
    private List<SoccerPlayerData> firstEleven;
    private String teamName;
    private String formation;
    private Strategy strategy;
    private int tactic;
	private int level;
    private double score;

	public String getFmplayerId() {
		return fmplayerId;
	}

	public void setFmplayerId(String fmplayerId) {
		this.fmplayerId = fmplayerId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public Strategy getStrategy() {
		return strategy;
	}

	public void setStrategy(Strategy strategy) {
		this.strategy = strategy;
	}

	/**
	 * A stored 0, the default before any setTactic, matches no constant unless a value was changed
	 * at runtime, so this then returns null.
	 */
	public Tactic getTactic() {
        return Tactic.getTactic(tactic);
    }

    public void setTactic(Tactic tactic) {
        this.tactic = tactic.getValue();
    }

    public List<SoccerPlayerData> getPlayers() {
        return players;
    }

    public void setPlayers(List<SoccerPlayerData> players) {
        this.players = players;
    }

    public List<SoccerPlayerData> getSubstitutes() {
        return substitutes;
    }

    public void setSubstitutes(List<SoccerPlayerData> substitutes) {
        this.substitutes = substitutes;
    }

    public List<SoccerPlayerData> getOuts() {
        return outs;
    }

    public void setOuts(List<SoccerPlayerData> outs) {
        this.outs = outs;
    }

    public List<SoccerPlayerData> getFirstEleven() {
        return firstEleven;
    }

    public void setFirstEleven(List<SoccerPlayerData> firstEleven) {
        this.firstEleven = firstEleven;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getFormation() {
        return formation;
    }

    public void setFormation(String formation) {
        this.formation = formation;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static SoccerTeamData fromJson(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, SoccerTeamData.class);
    }

    /**
     * Linear scan returning the first player whose id equals the given one, or null when none
     * does; a null players list or a player with a null id throws NullPointerException.
     */
    public static SoccerPlayerData getSoccerPlayerData(SoccerTeamData soccerTeamData, String soccerPlayerId) {
        for (SoccerPlayerData i : soccerTeamData.getPlayers())
            if (i.getId().equals(soccerPlayerId))
                return i;
        return null;
    }
}
