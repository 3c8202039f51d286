/*
 * Describes one soccer player for transfer as JSON. Identity and market data sit in plain fields,
 * while the remaining numeric attributes live in one map keyed by the integer from
 * SoccerProperty.getSoccerProperty(). The attribute getters and setters all route through
 * setPropertyValue and getPurePropertyValue, so clamping and the zero default apply to them alike.
 * Integer getters round the stored double, and Double getters return it as stored.
 */
package com.tellavo.socket.commandresults;

import com.tellavo.match.Convertable;
import com.tellavo.match.Position;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.EnumSet;
import java.util.HashMap;

public class CRSoccerPlayerCard implements Convertable<CRSoccerPlayerCard>{
	
	private String name;
	
	private Integer age;
	
	private Position position;
	
	private Integer price; 
	
	private Integer skill; 
	
	private String soccerId;
	
	private String teamId;	
	
	/**
	 * Sent under the key "itl" rather than inTransferList; clients see the JSON key, not the field
	 * name.
	 */
	@SerializedName("itl")
	private boolean inTransferList;
	
	/**
	 * Likewise sent under the key "nt".
	 */
	@SerializedName("nt")
	private String nation;
	
	
	/**
	 * Keyed by the SoccerProperty integer, not the enum, so changing a property's integer changes
	 * which entry is read. Gson builds the object through the no-arg constructor, so the map
	 * starts empty rather than null when the JSON has no properties key.
	 */
	private HashMap<Integer, Double> properties = new HashMap<Integer, Double>();	
	
	
	
	public CRSoccerPlayerCard()
	{
		super();			
	}

	public String getName()
	{
		return name;
	}

	
	public void setName(String name)
	{
		this.name = name;
	}

	
	public Integer getAge()
	{
		return age;
	}

	
	public void setAge(Integer age)
	{
		this.age = age;
	}

	
	public Position getPosition()
	{
		return position;
	}

	
	public void setPosition(Position position)
	{
		this.position = position;
	}

	
	public Integer getPrice()
	{
		return price;
	}

	
	public void setPrice(Integer price)
	{
		this.price = price;
	}

	
	public Integer getSkill()
	{
		return skill;
	}

	
	public void setSkill(Integer skill)
	{
		this.skill = skill;
	}

		
	
	public String getSoccerId()
	{
		return soccerId;
	}

	
	public void setSoccerId(String soccerId)
	{
		this.soccerId = soccerId;
	}

	
	public String getTeamId()
	{
		return teamId;
	}

	
	public void setTeamId(String teamId)
	{
		this.teamId = teamId;
	}
	
	
	
	

	
	/**
	 * Training properties and SPEED, PRESS and AGILITY are clamped to 0..100, so 130 becomes 100
	 * and -5 becomes 0. Any other property is stored as given. A later call for the same property
	 * replaces the earlier value.
	 */
	public void setPropertyValue(SoccerProperty property, double value)
	{
		
		Double theValue = value;
		
		
		if (SoccerProperty.getTrainingProperties().contains(property))
		{
			theValue = Math.max(0, Math.min(100, value));			
		}
		
		else if (EnumSet.of(SoccerProperty.SPEED, SoccerProperty.PRESS, SoccerProperty.AGILITY).contains(property))
		{
			theValue = Math.max(0, Math.min(100, value));
		}
		
		
		properties.put(property.getSoccerProperty(), theValue);		
		
	}

	
	/**
	 * A property never set reads as 0.0, so callers cannot tell an unset value from a real zero.
	 */
	public double getPurePropertyValue(SoccerProperty property)
	{
		Double result = properties.get(property.getSoccerProperty());
		if (result == null)
		{
			result = 0.0;
		}
	
		
		return result;
	}
	

	
	public Double getPropertyValue(SoccerProperty property)
	{
		Double result = getPurePropertyValue(property);
		
		return result;
	}

	

	/**
	 * Rounds half up via Math.round, so 72.5 gives 73 and 72.4 gives 72, then narrows the long to
	 * int.
	 */
	public int getPropertyValueAsInteger(SoccerProperty property)
	{
		Double value = getPropertyValue(property);
		long result = 0;
		if (value != null)
		{
			result = Math.round(value);
		}

		return (int) result;
	}	
	
	
	/**
	 * Goes through setPropertyValue, so the value is clamped only if MAX_SKILL is among the
	 * training properties.
	 */
	public void setMaxSkill(int maxSkill)
	{
		setPropertyValue(SoccerProperty.MAX_SKILL, maxSkill);		
	}
	

	/**
	 * A null number fails with NullPointerException when it is unboxed to double; the same holds
	 * for every boxed setter below.
	 */
	public void setNumber(Integer number)
	{
		setPropertyValue(SoccerProperty.NUMBER, number);		
	}
	
	public Integer getNumber()
	{
		return getPropertyValueAsInteger(SoccerProperty.NUMBER);
	}	

	public Integer getMaxSkill()
	{
		return getPropertyValueAsInteger(SoccerProperty.MAX_SKILL);
	}


	
	public void setInjury(Integer injury)
	{
		setPropertyValue(SoccerProperty.INJURY, injury);		
	}

	public int getInjury()
	{
		return getPropertyValueAsInteger(SoccerProperty.INJURY);
	}	
	

	public Integer getMaxCondition()
	{
		return getPropertyValueAsInteger(SoccerProperty.MAX_CONDITION);
	}

	public Integer getIntelligence()
	{
		return getPropertyValueAsInteger(SoccerProperty.INTELLIGENCE);
	}

	public Integer getStability()
	{
		return getPropertyValueAsInteger(SoccerProperty.STABILITIY);
	}

	public Integer getTeamMates()
	{
		return getPropertyValueAsInteger(SoccerProperty.TEAMMATES);
	}

	public Integer getPrivateLife()
	{
		return getPropertyValueAsInteger(SoccerProperty.PRIVATE_LIFE);
	}

	public Integer getPress()
	{
		return getPropertyValueAsInteger(SoccerProperty.PRESS);
	}

	public Integer getFans()
	{
		return getPropertyValueAsInteger(SoccerProperty.FANS);
	}

	public Integer getMorale()
	{
		return getPropertyValueAsInteger(SoccerProperty.MORALE);
	}

	/**
	 * Running, strength, dribbling, passing, shooting, close marking, free kick and technique come
	 * back unrounded as Double, while the other attribute getters round to Integer.
	 */
	public Double getRunnig()
	{
		return getPropertyValue(SoccerProperty.RUNNING);
	}

	public Integer getSpeed()
	{
		return getPropertyValueAsInteger(SoccerProperty.SPEED);
	}

	public Double getStrength()
	{
		return getPropertyValue(SoccerProperty.STRENGTH);
	}

	public Integer getAgility()
	{
		return getPropertyValueAsInteger(SoccerProperty.AGILITY);
	}

	public Double getDribbling()
	{
		return getPropertyValue(SoccerProperty.DRIBBLING);
	}

	public Double getPassing()
	{
		return getPropertyValue(SoccerProperty.PASSING);
	}

	public Double getShooting()
	{
		return getPropertyValue(SoccerProperty.SHOOTING);
	}

	public Double getCloseMarking()
	{
		return getPropertyValue(SoccerProperty.CLOSE_MARKING);
	}

	public Double getFreeKick()
	{
		return getPropertyValue(SoccerProperty.FREEKICK);
	}

	public Double getTechnique()
	{
		return getPropertyValue(SoccerProperty.TECHNIQUE);
	}

	public Integer getEnergy()
	{
		return getPropertyValueAsInteger(SoccerProperty.ENERGY);
	}

	/**
	 * Each setter from here on stores into the properties map rather than a field, so toJson
	 * places the value inside properties.
	 */
	public void setMaxCondition(Integer max_condition)
	{
		setPropertyValue(SoccerProperty.MAX_CONDITION, max_condition);
	}

	public void setIntelligence(Integer intelligence)
	{
		setPropertyValue(SoccerProperty.INTELLIGENCE, intelligence);
	}

	public void setStability(Integer stability)
	{
		setPropertyValue(SoccerProperty.STABILITIY, stability);
	}

	public void setTeamMates(Integer teammates)
	{
		setPropertyValue(SoccerProperty.TEAMMATES, teammates);
	}

	public void setPrivateLife(Integer private_life)
	{
		setPropertyValue(SoccerProperty.PRIVATE_LIFE, private_life);
	}

	public void setPress(Integer press)
	{
		setPropertyValue(SoccerProperty.PRESS, press);
	}

	public void setFans(Integer fans)
	{
		setPropertyValue(SoccerProperty.FANS, fans);
	}

	public void setMorale(Integer morale)
	{
		setPropertyValue(SoccerProperty.MORALE, morale);
	}

	public void setRunning(Double running)
	{
		setPropertyValue(SoccerProperty.RUNNING, running);
	}

	public void setSpeed(Integer speed)
	{
		setPropertyValue(SoccerProperty.SPEED, speed);
	}

	public void setStrength(Double strength)
	{
		setPropertyValue(SoccerProperty.STRENGTH, strength);
	}

	public void setAgility(Integer agility)
	{
		setPropertyValue(SoccerProperty.AGILITY, agility);
	}

	public void setDribbling(Double dribbling)
	{
		setPropertyValue(SoccerProperty.DRIBBLING, dribbling);		
	}

	public void setPassing(Double passing)
	{
		setPropertyValue(SoccerProperty.PASSING, passing);		
	}

	public void setShooting(Double shooting)
	{
		setPropertyValue(SoccerProperty.SHOOTING, shooting);		
	}

	public void setCloseMarking(Double close_marking)
	{
		setPropertyValue(SoccerProperty.CLOSE_MARKING, close_marking);		
	}

	public void setFreeKick(Double freekick)
	{
		setPropertyValue(SoccerProperty.FREEKICK, freekick);		
	}

	public void setTechnique(Double technique)
	{
		setPropertyValue(SoccerProperty.TECHNIQUE, technique);		
	}

	public void setEnergy(Integer energy)
	{
		setPropertyValue(SoccerProperty.ENERGY, energy);		
	}



	
	
	/**
	 * Uses a default Gson, so the map keys become JSON object names that hold the property
	 * integers as text.
	 */
	@Override
	public String toJson()
	{
		return (new Gson()).toJson(this);
	}

	
	/**
	 * Reads the same shape back. Name and boxed fields absent from the JSON stay null.
	 */
	public static CRSoccerPlayerCard fromJson(String json){
		Gson gson = new Gson();
		return gson.fromJson(json, CRSoccerPlayerCard.class);
	}


	public boolean isInTransferList()
	{
		return inTransferList;
	}


	public void setInTransferList(boolean inTransferList)
	{
		this.inTransferList = inTransferList;
	}


	
	public String getNation()
	{
		return nation;
	}


	
	public void setNation(String nation)
	{
		this.nation = nation;
	}



	
	


}
