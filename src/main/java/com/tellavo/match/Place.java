package com.tellavo.match;

/**
 * A player's pitch coordinates ({"x":..,"y":..} on the wire, placeX/placeY in SQLite).
 */
public class Place
{
	private int x;
	private int y;

	/**
	 * Gson builds instances through this constructor; a missing x or y stays 0.
	 */
	public Place()
	{}

	public Place(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public int getX()
	{
		return x;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public int getY()
	{
		return y;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	@Override
	public String toString()
	{
		return "Place [x=" + x + ", y=" + y + "]";
	}
}
