/*
 * Ties each nationality to a two-letter lowercase code, and looks a nation up by that code or by
 * its constant name, returning null when nothing matches.
 */
package com.tellavo.match;

public enum Nation {

	AMERICAN("us"),
	ARGENTINE("ar"),
	BRAZILIAN("br"),
	CHILEAN("cl"),
	DUTCH("nl"),
	ENGLISH("en"),
	FRENCH("fr"),
	GERMAN("de"),
	GHANAIAN("gh"),
	INDONESIAN("id"),
	INDIAN("in"),
	ITALIAN("it"),
	MALAY("my"),
	NIGERIAN("ng"),
	POLISH("pl"),
	PORTUGUESE("pt"),
	ROMANIAN("ro"),
	RUSSIAN("ru"),
	SPANISH("es"),
	SUDANESE("sd"),
	THAI("th"),
	TURK("tr"),
	AZERBAIJANI("az"),
	VIETNAMESE("vn");
	
	private String data;
	
	private Nation(String data) {
		this.data = data;
	}
	
	public String getData(){
		return this.data;
	}
	
	public void setData(String data){
		this.data = data;
	}
	
	/**
	 * Compares the codes exactly, so "tr" gives TURK, while "TR" or a null argument gives null.
	 */
	public static Nation getNationByValue(String nation){
		for(Nation n : Nation.values()){
			if(n.getData().equals(nation))
				return n;
		}	
		return null;
	}
	
	/**
	 * Matches the constant name, for example "GERMAN", and not the code.
	 */
	public static Nation getNationByName(String nation){
		for(Nation n : Nation.values()){
			if(n.name().equals(nation))
				return n;
		}	
		return null;
	}
}
