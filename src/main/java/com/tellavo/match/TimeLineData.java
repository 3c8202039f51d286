/*
 * Maps integer keys to TimeSequence entries under the JSON key t; Gson writes the keys as strings
 * and parses them back to Integer.
 */
package com.tellavo.match;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class TimeLineData {
    @SerializedName("t")
    private HashMap<Integer, TimeSequence> timeLine;

    public HashMap<Integer, TimeSequence> getTimeLine() {
        return timeLine;
    }

    public void setTimeLine(HashMap<Integer, TimeSequence> timeLine) {
        this.timeLine = timeLine;
    }
}
