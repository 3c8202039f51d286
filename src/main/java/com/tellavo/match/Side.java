/*
 * Names the two sides of a match by the numbers 1 and 2.
 */
package com.tellavo.match;

public enum Side {
	HOME(1),
	OPPONENT(2);
	
	private int side;
	
	Side(int side) {
		this.side = side;
	}
	
	public int getValue() {
		return this.side;
	}
	
	public void setValue(int side) {
		this.side = side;
	}
	
	/**
	 * Any argument other than HOME, null included, yields HOME.
	 */
	public static Side opposite(Side s) {
		return s == Side.HOME ? OPPONENT : HOME;
	}
	
	public static Side getSide(int side) {
		for (Side s : Side.values()) {
			if(s.getValue() == side)
				return s;
		}
		return null;
	}
}
