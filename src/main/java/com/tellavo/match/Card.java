/*
 * Codes card colours as integers, RED 1 and YELLOW 2; getCard maps a code back and gives null for
 * any other.
 */
package com.tellavo.match;

public enum Card
{
	RED(1),
	YELLOW(2);
	
	private int card;
	
	private Card(int card)
	{
		this.card = card;
	}
	
	public int getValue()
	{
		return this.card;
	}
	
	public void setCard(int card)
	{
		this.card = card;
	}
	
	public static Card getCard(int card)
	{
		for (Card x: Card.values())
		{
			if (x.getValue() == card)
				return x; 
		}
		
		return null;
	}
}
