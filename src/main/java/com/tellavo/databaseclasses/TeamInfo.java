package com.tellavo.databaseclasses;

import com.tellavo.match.Nation;
import com.tellavo.match.Strategy;
import com.tellavo.match.Tactic;

/**
 * The user's team record: key "4" of UserInformation and the single row of the SQLite table
 * "team". Plain Gson, so the keys are the field names; the enums go by constant name
 * ("TURK", "SHORT_PASS", "POSITION"). saveTeamInfos dereferences nation, tactic and strategy, so
 * the server must send all three.
 */
public class TeamInfo
{
	/**
	 * An enum constant name this build does not know reads as null, the same as a missing key.
	 */
	private Nation		nation;
	private Tactic		tactic;
	private Strategy	strategy;
	/**
	 * A missing key reads as 0, which cannot be told apart from a sent zero.
	 */
	private int			fans;
	private int			stress;
	private String		teamName;
	private int			cash;
	private int			level;
	private int			score;
	private String		formation;

	/**
	 * Gson creates instances through this constructor before it sets the fields.
	 */
	public TeamInfo()
	{}

	public Nation getNation()
	{
		return nation;
	}

	public void setNation(Nation nation)
	{
		this.nation = nation;
	}

	public Tactic getTactic()
	{
		return tactic;
	}

	public void setTactic(Tactic tactic)
	{
		this.tactic = tactic;
	}

	public Strategy getStrategy()
	{
		return strategy;
	}

	public void setStrategy(Strategy strategy)
	{
		this.strategy = strategy;
	}

	public int getFans()
	{
		return fans;
	}

	public void setFans(int fans)
	{
		this.fans = fans;
	}

	public int getStress()
	{
		return stress;
	}

	public void setStress(int stress)
	{
		this.stress = stress;
	}

	public String getTeamName()
	{
		return teamName;
	}

	public void setTeamName(String teamName)
	{
		this.teamName = teamName;
	}

	public int getCash()
	{
		return cash;
	}

	public void setCash(int cash)
	{
		this.cash = cash;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public int getScore()
	{
		return score;
	}

	public void setScore(int score)
	{
		this.score = score;
	}

	public String getFormation()
	{
		return formation;
	}

	public void setFormation(String formation)
	{
		this.formation = formation;
	}

	@Override
	public String toString()
	{
		// fans and stress are not in the log text.
		return "TeamInfo [nation=" + nation + ", tactic=" + tactic + ", strategy=" + strategy
				+ ", teamName=" + teamName + ", level=" + level + ", cash=" + cash
				+ ", score=" + score + ", formation=" + formation + "]";
	}
}
