/*
 * Records one step of a match timeline: a count per side and a list of events. Only fields marked
 * @Expose travel as JSON, under the short keys p and e.
 */
package com.tellavo.match;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TimeSequence implements Convertable<TimeSequence> {
	// positionCounts[side - 1]
	@Expose
	@SerializedName("p")
	private int[] positionCounts = new int[2];

	@Expose
	@SerializedName("e")
	private List<EventData> positions = new ArrayList<EventData>();

	/**
	 * HOME reads index 0 and OPPONENT index 1; a null side throws NullPointerException, and a p
	 * array shorter than two from JSON makes OPPONENT go out of bounds.
	 */
	public int getPositionCount(Side side) {
		return positionCounts[side.getValue() - 1];
	}

	public int[] getPositionCounts() {
		return positionCounts;
	}

	public List<EventData> getPositions() {
		return positions;
	}

	public void setPositions(List<EventData> positions) {
		this.positions = positions;
	}

	@Override
	public String toJson() {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
	}
	
	public static TimeSequence fromJson(String data) {
		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(data, TimeSequence.class);
	}
}
