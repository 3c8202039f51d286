/*
 * Pairs each player character with a text label and finds the constant for a given label.
 */
package com.tellavo.match;

public enum Character
{
	AGGRESSIVE("aggressive"),
	SELF_DISCIPLINED("self disciplined"),
	MOTIVATIONAL("motivational"),
	PLAYBOY("playboy"),
	SELFISH("selfish"),
	CALM("calm");
	
	private String character;
	
	private Character(String character)
	{
		this.character = character;
	}

	public String getCharacter()
	{
		return this.character;
	}

	public void setCharacter(String character)
	{
		this.character = character;
	}
	
	/**
	 * The match is exact and case-sensitive, so "self disciplined" needs its space; an unknown or
	 * null label returns null.
	 */
	public static Character getCharacter(String character)
	{
		for(Character x: Character.values())
		{
			if (x.getCharacter().equals(character))
				return x;
		}
		
		return null;
	}
	
}
