package com.tellavo.match;

import com.google.gson.annotations.Expose;

/**
 * Compact player reference used in match results and match events. Every field is @Expose,
 * because TimeSequence reads and writes events with excludeFieldsWithoutExposeAnnotation();
 * MatchResultData uses plain Gson, which reads the same keys.
 */
public class ShortSoccerData
{
	@Expose
	private String name;

	@Expose
	private int number;

	/**
	 * side and position go by enum constant name; an unknown name reads as null.
	 */
	@Expose
	private Side side;

	@Expose
	private Position position;

	@Expose
	private int energy;

	@Expose
	private int morale;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getNumber()
	{
		return number;
	}

	public void setNumber(int number)
	{
		this.number = number;
	}

	public Side getSide()
	{
		return side;
	}

	public void setSide(Side side)
	{
		this.side = side;
	}

	public Position getPosition()
	{
		return position;
	}

	public void setPosition(Position position)
	{
		this.position = position;
	}

	public int getEnergy()
	{
		return energy;
	}

	public void setEnergy(int energy)
	{
		this.energy = energy;
	}

	public int getMorale()
	{
		return morale;
	}

	public void setMorale(int morale)
	{
		this.morale = morale;
	}

	@Override
	public String toString()
	{
		return "ShortSoccerData [name=" + name + ", number=" + number
				+ ", side=" + side + ", position=" + position + "]";
	}
}
