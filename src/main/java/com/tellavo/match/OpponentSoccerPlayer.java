package com.tellavo.match;

/**
 * Player row of an opponent team (element "list" of OpponentTeam), filled by plain Gson, so the
 * keys are the field names. position is the lower-case position code, e.g. "cb".
 */
public class OpponentSoccerPlayer
{
	private String id;
	/**
	 * number, skill, price and age read as 0 when their key is missing.
	 */
	private int number;
	private String name;
	/**
	 * A plain String, unlike the Position enum in other rows, so the lower-case code is kept as
	 * sent.
	 */
	private String position;
	private int skill;
	private int price;
	private int age;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public int getNumber()
	{
		return number;
	}

	public void setNumber(int number)
	{
		this.number = number;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPosition()
	{
		return position;
	}

	public void setPosition(String position)
	{
		this.position = position;
	}

	public int getSkill()
	{
		return skill;
	}

	public void setSkill(int skill)
	{
		this.skill = skill;
	}

	public int getPrice()
	{
		return price;
	}

	public void setPrice(int price)
	{
		this.price = price;
	}

	public int getAge()
	{
		return age;
	}

	public void setAge(int age)
	{
		this.age = age;
	}

	@Override
	public String toString()
	{
		// Only id, name and position are in the log text.
		return "OpponentSoccerPlayer [id=" + id + ", name=" + name + ", position=" + position + "]";
	}
}
