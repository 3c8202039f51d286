/*
 * Holds one player's after-match name, position, rating, energy and morale as a mutable bean. Its
 * no-argument constructor and setters let the row be filled one field at a time.
 */
package com.tellavo.match;

/**
 * Row of the after-match ratings list. A rating of -1 means the player has no rating.
 */
public class PlayersRatingsList
{
	private String soccerPlayerName;
	private Position position;
	/**
	 * A row whose rating is never set keeps -1, the no-rating value, rather than the int default
	 * 0.
	 */
	private int rating = -1;
	private int energy;
	private int morale;

	public PlayersRatingsList()
	{}

	public String getSoccerPlayerName()
	{
		return soccerPlayerName;
	}

	public void setSoccerPlayerName(String soccerPlayerName)
	{
		this.soccerPlayerName = soccerPlayerName;
	}

	public Position getPosition()
	{
		return position;
	}

	public void setPosition(Position position)
	{
		this.position = position;
	}

	public int getRating()
	{
		return rating;
	}

	public void setRating(int rating)
	{
		this.rating = rating;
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
}
