/*
 * Reports what a match changed for one team: its id, the man of the match and three maps of
 * integer values keyed by strings for morale change, energy change and rating. Short serialized
 * names keep the JSON compact, and the maps start empty so a fresh object can be filled directly.
 */
package com.tellavo.match;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class TeamNews {
    @SerializedName("id")
    private String teamId;

    // man of the match
    @SerializedName("mm")
    private String manOfTheMatch;

    /**
     * Since the class has a no-argument constructor, Gson runs these initializers, so a map absent
     * from the JSON stays empty rather than null.
     */
    @SerializedName("mc")
    private HashMap<String, Integer> moralChange = new HashMap<String, Integer>();

    @SerializedName("ec")
    private HashMap<String, Integer> energyChange = new HashMap<String, Integer>();

    @SerializedName("ra")
    private HashMap<String, Integer> ratings = new HashMap<String, Integer>();

	@Override
	public String toString() {
		return "TeamNews [manOfTheMatch=" + manOfTheMatch + ", moralChange="
				+ moralChange + ", energyChange=" + energyChange + ", ratings="
				+ ratings + "]";
	}

	public String getManOfTheMatch() {
		return manOfTheMatch;
	}

	public void setManOfTheMatch(String manOfTheMatch) {
		this.manOfTheMatch = manOfTheMatch;
	}

	public HashMap<String, Integer> getMoralChange() {
		return moralChange;
	}

	public void setMoralChange(HashMap<String, Integer> moralChange) {
		this.moralChange = moralChange;
	}

	public HashMap<String, Integer> getEnergyChange() {
		return energyChange;
	}

	public void setEnergyChange(HashMap<String, Integer> energyChange) {
		this.energyChange = energyChange;
	}

	public HashMap<String, Integer> getRatings() {
		return ratings;
	}

	public void setRatings(HashMap<String, Integer> ratings) {
		this.ratings = ratings;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}
}
