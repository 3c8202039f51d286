/*
 * Request carrying a tournament id and a player id as JSON through Gson; toJson writes the
 * non-null fields and fromJson rebuilds an instance, leaving any absent field null.
 */
package com.tellavo.match;

import com.google.gson.Gson;

public class GetTournamentCurrentMatchCommand implements Convertable<GetTournamentCurrentMatchCommand>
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
	 * JSON keys must match the field names tournamentId and fmPlayerId; unknown keys are ignored.
	 */
	public static GetTournamentCurrentMatchCommand  fromJson(String json) 
	{  
	    return new Gson().fromJson(json, GetTournamentCurrentMatchCommand.class);
	}
}
