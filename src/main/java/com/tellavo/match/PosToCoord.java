/*
 * Holds a float x/y coordinate pair with a flag that marks whether the spot is occupied.
 */
package com.tellavo.match;

public class PosToCoord {
	
	private float xCoord;
	private float yCoord;
	
	private boolean isOccupied;
	
	public PosToCoord() {
		this.xCoord = 0.0f;
		this.yCoord = 0.0f;
		this.isOccupied = false;
	}
	
	/**
	 * Leaves the occupied flag at its default of false.
	 */
	public PosToCoord(float xCoord, float yCoord) {
		this.xCoord = xCoord;
		this.yCoord = yCoord;
	}
	
	public PosToCoord(float xCoord, float yCoord, boolean isOccupied) {
		this.xCoord = xCoord;
		this.yCoord = yCoord;
		this.isOccupied = isOccupied;
	}
	
	public float getX() {
		return xCoord;
	}
	
	public float getY() {
		return yCoord;
	}
	
	public void setX(float x) {
		xCoord = x;
	}
	
	public void setY(float y) {
		yCoord = y;
	}
	
	public void setOccupation(boolean isOccupied) {
		this.isOccupied = isOccupied;
	}
	
	public boolean isOccupied() {
		return isOccupied;
	}
	
	/**
	 * Two points are equal when x and y match exactly, whatever their occupied flags. The argument
	 * is cast directly, so it must be a PosToCoord.
	 */
	public boolean equals(Object other) {
		return ((PosToCoord)other).getX() == getX() &&
			   ((PosToCoord)other).getY() == getY();
	}
}
