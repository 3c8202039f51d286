/*
 * Records one match event as a title code plus the acting and affected players, all marked @Expose
 * for a Gson that requires the annotation.
 */
package com.tellavo.match;

import com.google.gson.annotations.Expose;

public class EventData
{
	@Expose
	private int eventTitle;
	
	@Expose
	private ShortSoccerData actedPlayer;
	
	@Expose
	private ShortSoccerData effectedPlayer;
	
	/**
	 * An unset code stays 0, which matches no title and yields null.
	 */
	public EventTitle getEventTitle()
	{ 
		return EventTitle.getEventTitle(this.eventTitle);
	}
	
	/**
	 * A null argument is ignored and keeps the previous code.
	 */
	public void setEventTitle(EventTitle eventTitle)
	{
		if (eventTitle != null)
			this.eventTitle = eventTitle.getValue();
	}

	public ShortSoccerData getActedPlayer()
	{
		return actedPlayer;
	}

	public void setActedPlayer(ShortSoccerData actedPlayer)
	{
		this.actedPlayer = actedPlayer;
	}

	public ShortSoccerData getEffectedPlayer()
	{
		return effectedPlayer;
	}

	public void setEffectedPlayer(ShortSoccerData effectedPlayer)
	{
		this.effectedPlayer = effectedPlayer;
	}
}
