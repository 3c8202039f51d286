/*
 * Describes a team for the manager: name, owner id, history, fans, stress, squad value, cash,
 * nation and match setup. Unlike SoccerTeamData it keeps the tactic as the enum itself, so Gson
 * writes its constant name rather than its number. toJson uses a plain Gson instance, which writes
 * every non-null field regardless of @Expose; there is no matching fromJson here.
 */
package com.tellavo.match;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

public class TeamData implements Convertable<TeamData> {
    @Expose
	private String teamname;

	@Expose
	private String fmplayerId;

    /**
     * Boxed Integer so an unset value stays null, and Gson leaves null fields out of the output by
     * default.
     */
    @Expose
	private Integer history; 
    @Expose
	private Integer fan; 
    @Expose
	private Integer stress; 

	/**
	 * Primitive ints default to 0 and are always written.
	 */
	@Expose
    private int playersvalue; 
    @Expose
	private int cash;
	
	@Expose
	private Nation nation;
	
	@Expose
	private Tactic tactic;
    @Expose
	private String formation;
    @Expose
	private Strategy strategy;
    @Expose
	private int skill;
	
	public String getFmplayerId() {
		return fmplayerId;
	}

	public void setFmplayerId(String fmplayerId) {
		this.fmplayerId = fmplayerId;
	}

	public Nation getNation() {
		return nation;
	}

	public void setNation(Nation nation) {
		this.nation = nation;
	}

	public String getTeamname() {
		return teamname;
	}

	public void setTeamname(String teamname) {
		this.teamname = teamname;
	}

	public Integer getHistory() {
		return history;
	}

	public void setHistory(Integer history) {
		this.history = history;
	}

	public Integer getFan() {
		return fan;
	}

	public void setFan(Integer fan) {
		this.fan = fan;
	}

	public Integer getStress() {
		return stress;
	}

	public void setStress(Integer stress) {
		this.stress = stress;
	}


	public Tactic getTactic() {
		return tactic;
	}

	public void setTactic(Tactic tactic) {
		this.tactic = tactic;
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

	public int getSkill() {
		return skill;
	}

	public void setSkill(int skill) {
		this.skill = skill;
	}

    public int getPlayersvalue() {
		return playersvalue;
	}

	public void setPlayersvalue(int i) {
		this.playersvalue = i;
	}

	public int getCash() {
		return cash;
	}

	public void setCash(int cash) {
		this.cash = cash;
	}

	@Override
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
