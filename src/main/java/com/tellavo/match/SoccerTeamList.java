/*
 * Wraps a list of team records so several teams travel as one JSON object with a soccerTeamDatas
 * array, converted with a plain Gson instance.
 */
package com.tellavo.match;

import com.google.gson.Gson;

import java.util.List;

public class SoccerTeamList implements Convertable<SoccerTeamList> {
    private List<SoccerTeamData> soccerTeamDatas;

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public SoccerTeamList(List<SoccerTeamData> soccerTeamDatas) {
        this.soccerTeamDatas = soccerTeamDatas;
    }

    public List<SoccerTeamData> getSoccerTeamDatas() {
        return soccerTeamDatas;
    }

    public void setSoccerTeamDatas(List<SoccerTeamData> soccerTeamDatas) {
        this.soccerTeamDatas = soccerTeamDatas;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static SoccerTeamList fromJson(String data) {
        Gson gson = new Gson();
        return gson.fromJson(data, SoccerTeamList.class);
    }
}
