/*
 * Names the attributes of a player, team or club, such as skills, condition, identity, money and
 * tactics, and ties each one to a lowercase key. getPropertyByValue maps a key back to its
 * constant.
 */
package com.tellavo.match;

public enum Property {

	COST("cost"),
	NUMBER("number"),
	POSITION("position"),
	ROLE("role"),
	SHOOTING("shooting"),
	PASSING("passing"),
	DRIBBLING("dribbling"),
	CLOSE_MARKING("close_marking"),
	GK("gk"),
	SPEED("speed"),
	RUNNING("running"),
	STRENGTH("strength"),
	AGILITY("agility"),
	ENERGY("energy"),
	MORALE("morale"),
	INTELLIGENCE("intelligence"),
	PRIVATE_LIFE("private_life"),
	PRESS("press"),
	FANS("fans"),
	STABILITY("stability"),
	TECHNIQUE("technique"),
	CHARACTER("character"),
	X("x"),
	Y("y"),
	MISSION("mission"),
	SKILL("skill"),
	MAX_SKILL("max_skill"),
	MAX_CONDITION("max_condition"),
	TEAMMATES("teammates"),
	MAX_STRESS("max_stress"),
	/**
	 * FREEKICK is the only constant whose key is not its name in lowercase: its key is
	 * "free_kick".
	 */
	FREEKICK("free_kick"),
	STATUS("status"),
	NAME("name"),
	NATION("nation"),
	AGE("age"),
	VALUE("value"),
	TACTIC("tactic"),
	TEAM_COUNT("team_count"),
	FORMATION("formation"),
	PLAYERS_VALUE("players_value"),
	CASH("cash"),
	TICKET("ticket"),
	DOMINANCE("dominance"),
	LEVEL("level"),
	SIDE("side"),
	STRATEGY("strategy"),
	CAPACITY("capacity"),
	STRESS("stress"),
	IN_FIRST_ELEVEN("in_first_eleven");
	
	private String property;
	
	private Property(String property) {
		this.property = property;
	}
	
	public String getProperty(){
		return this.property;
	}
	
	public void setProperty(String property){
		this.property = property;
	}
	
	/**
	 * Scans all constants and compares keys exactly, so "free_kick" finds FREEKICK, while
	 * "FREEKICK" or "FREE_KICK" gives null. Any unknown key also gives null.
	 */
	public static Property getPropertyByValue(String property){
		for(Property n : Property.values()){
			if(n.getProperty().equals(property))
				return n;
		}	
		return null;
	}
	
}
