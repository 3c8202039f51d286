/*
 * Wraps a list of CRInteractionItem entries so the whole list travels as one JSON object under a
 * single list key, using default Gson settings.
 */
package com.tellavo.socket.commands.interaction;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CRInteractionList implements Convertable<CRInteractionList> {

    /**
     * Starts empty, and stays empty after fromJson when the JSON has no list key.
     */
    private List<CRInteractionItem> list = new ArrayList<>();

    public List<CRInteractionItem> getList() {
        return this.list;
    }

    public void setList(List<CRInteractionItem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "CRInteractionList [list=" + list + "]";
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static CRInteractionList fromJson(String json) {

        return new Gson().fromJson(json, CRInteractionList.class);
    }

}
