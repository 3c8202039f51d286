/*
 * Carries a tactic change for one match, identified by matchUUId, as a Gson-serialised message.
 * fromJson and toJson map every non-transient field with default Gson settings.
 * createUpdateTeamDataCommand copies the team settings into an UpdateTeamDataCommand, which has no
 * match id or outs list.
 */
package com.tellavo.socket.commands;

import com.tellavo.match.Convertable;
import com.tellavo.match.Strategy;
import com.tellavo.match.Tactic;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UpdateTacticCommand implements Convertable<UpdateTacticCommand> {


    private String matchUUId;
    private Tactic tactic;
    private Strategy strategy;
    private String formation;
    /**
     * Both id lists start empty. fromJson keeps that empty list when the JSON has no such key,
     * because Gson runs the no-argument constructor before it fills the fields.
     */
    private List<String> firstElevensIds = new ArrayList<>();
    private List<String> outsIds = new ArrayList<>();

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

    public List<String> getFirstElevensIds() {
        return this.firstElevensIds;
    }

    public void setFirstElevensIds(List<String> firstElevensIds) {
        this.firstElevensIds = firstElevensIds;
    }

    public List<String> getOutsIds() {
        return this.outsIds;
    }

    public void setOutsIds(List<String> outsIds) {
        this.outsIds = outsIds;
    }

    @Override
    public String toString() {
        return "UpdateTacticCommand [matchUUId=" + matchUUId + ", tactic=" + tactic + ", strategy=" + strategy
                + ", formation=" + formation + ", firstElevensIds=" + firstElevensIds + ", outsIds=" + outsIds + "]";
    }

    public String toJson() {
        // Default Gson omits null fields, so an unset tactic, strategy, formation or matchUUId is
        // simply absent from the output.
        return new Gson().toJson(this);
    }

    public static UpdateTacticCommand fromJson(String json) {
        return new Gson().fromJson(json, UpdateTacticCommand.class);
    }

    public String getMatchUUId() {
        return matchUUId;
    }

    public void setMatchUUId(String matchUUId) {
        this.matchUUId = matchUUId;
    }

    /**
     * matchUUId and outsIds are not carried over. The first-eleven list is passed by reference, so
     * later changes to it show up in both objects.
     */
    public UpdateTeamDataCommand createUpdateTeamDataCommand() {
        UpdateTeamDataCommand result = new UpdateTeamDataCommand();

        result.setTactic(this.tactic);
        result.setStrategy(this.strategy);
        result.setFormation(this.formation);
        result.setFirstElevenIds(this.firstElevensIds);

        return result;
    }

}
