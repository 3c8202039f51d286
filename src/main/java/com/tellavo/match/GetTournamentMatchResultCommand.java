/*
 * Request naming a tournament and a player, turned to and from JSON with a default Gson that
 * writes every non-null field by its field name.
 */
package com.tellavo.match;

import com.google.gson.Gson;

public class GetTournamentMatchResultCommand implements Convertable<GetTournamentMatchResultCommand>
{
	private String tournamentId;
	private String fmPlayerId;
	
	public String getFmPlayerId()
	{
		return fmPlayerId;
	}

	public void setFmPlayerId(String fmPlayerId)
	{
		this.fmPlayerId = fmPlayerId;
	}

	public String getTournamentId()
	{
		return tournamentId;
	}

	public void setTournamentId(String tournamentId)
	{
		this.tournamentId = tournamentId;
	}

	@Override
	public String toJson()
	{
		return new Gson().toJson(this);
	}

	/**
	 * Missing keys leave the matching field null, so callers should check both ids after reading.
	 */
	public static GetTournamentMatchResultCommand fromJson(String json) 
	{  
	    return new Gson().fromJson(json, GetTournamentMatchResultCommand.class);
	}
}
