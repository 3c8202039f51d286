/*
 * Holds a team's tactic, strategy, formation and starting-eleven ids, and converts them to and
 * from JSON with default Gson settings, so every field is written and read under its own name. In
 * the shown code it is filled by UpdateTacticCommand.createUpdateTeamDataCommand.
 */
package com.tellavo.socket.commands;

import com.tellavo.match.Convertable;
import com.tellavo.match.Strategy;
import com.tellavo.match.Tactic;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UpdateTeamDataCommand implements Convertable<UpdateTeamDataCommand> {
    private Tactic tactic;
    private Strategy strategy;
    private String formation;
    /**
     * Starts empty. The setter replaces the list object itself rather than copying its elements,
     * so the caller's list is shared.
     */
    private List<String> firstElevenIds = new ArrayList<>();

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static UpdateTeamDataCommand fromJson(String json) {
        // Gson runs the no-argument constructor first, so a missing firstElevenIds key leaves the
        // empty list rather than null.
        return new Gson().fromJson(json, UpdateTeamDataCommand.class);
    }

    public Tactic getTactic() {
        return tactic;
    }

    public void setTactic(Tactic tactic) {
        this.tactic = tactic;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }

    public String getFormation() {
        return formation;
    }

    public void setFormation(String formation) {
        this.formation = formation;
    }

    public List<String> getFirstElevenIds() {
        return firstElevenIds;
    }

    public void setFirstElevenIds(List<String> firstElevenIds) {
        this.firstElevenIds = firstElevenIds;
    }

    @Override
    public String toString() {
        return "UpdateTeamDataCommand [tactic=" + tactic + ", strategy=" + strategy + ", formation=" + formation
                + ", firstElevenIds=" + firstElevenIds + "]";
    }
}
