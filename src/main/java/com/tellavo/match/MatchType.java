/*
 * Pairs each kind of match with a numeric code, and looks a kind up by its code or by its constant
 * name.
 */
package com.tellavo.match;

public enum MatchType {

	LEAGUE(1),
	FRIENDLY(2),
	TOURNAMENT(3),
	QUICKMATCH(4);
	
	private int value;
	
	MatchType(int value){
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
	
	/**
	 * Scans the constants for the code, so 3 gives TOURNAMENT; an unknown code gives null.
	 */
	public static MatchType getMatchType(int matchType){
		for(MatchType n : MatchType.values()){
			if(n.getValue() == matchType)
				return n;
		}	
		return null;
	}
	
	/**
	 * Compares the constant name exactly, including case, so "LEAGUE" finds LEAGUE and "league"
	 * gives null.
	 */
	public static MatchType getMatchType(String matchType){
		for(MatchType n : MatchType.values()){
			if(n.toString().equals(matchType))
				return n;
		}	
		return null;
	}
	
	public static void main(String[] args) {
		System.out.println(MatchType.LEAGUE.toString());
		System.out.println(MatchType.LEAGUE.getValue());
		System.out.println(MatchType.LEAGUE.name());
	}
}
