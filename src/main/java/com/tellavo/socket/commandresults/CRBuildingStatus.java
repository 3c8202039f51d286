/*
 * Carries the health facility and stadium levels and converts them to and from JSON with a default
 * Gson, under their Java field names.
 */
package com.tellavo.socket.commandresults;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

public class CRBuildingStatus implements Convertable<CRBuildingStatus>
{

	
	private int healthFacilityLevel = 0;

	private int stadiumLevel = 0;
	
	
	public CRBuildingStatus(int healthFacilityLevel, int stadiumLevel)
	{
		super();
		this.healthFacilityLevel = healthFacilityLevel;
		this.stadiumLevel = stadiumLevel;
	}

	public int getHealthFacilityLevel()
	{
		return healthFacilityLevel;
	}

	public void setHealthFacilityLevel(int healthFacilityLevel)
	{
		this.healthFacilityLevel = healthFacilityLevel;
	}

	public int getStadiumLevel()
	{
		return stadiumLevel;
	}

	public void setStadiumLevel(int stadiumLevel)
	{
		this.stadiumLevel = stadiumLevel;
	}

	@Override
	public String toJson()
	{
		return (new Gson()).toJson(this);
	}

	/**
	 * A level absent from the JSON comes back as 0, the int default.
	 */
	public static CRBuildingStatus fromJson(String json)
	{
		Gson gson = new Gson();
		return gson.fromJson(json, CRBuildingStatus.class);
	}

	
}
