/*
 * Holds one team's standing: games played, wins, ties, losses, goal difference and points, plus
 * the team's id and name. The class only stores the values it is given and derives none of them
 * from the others.
 */
package com.tellavo.socket.commandresults;

/**
 * One row of a league table. Filled by plain Gson inside CRLeagueTable and LeagueSummaryData, so
 * the keys are the field names (note the lower-case "teamid").
 */
public class CRLeagueTableItem {

	/**
	 * The JSON key is the field name, so renaming this field would stop it matching "teamid", and
	 * it would stay null.
	 */
	private String teamid;

	private String teamName;

	private int gamePlayed;

	private int wins;

	private int ties;

	private int loses;

	private int goalDifferential;

	private int points;

	public String getTeamid() {
		return teamid;
	}

	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}

	public String getTeamName() {
		return teamName;
	}

	public void setTeamName(String teamName) {
		this.teamName = teamName;
	}

	public int getGamePlayed() {
		return gamePlayed;
	}

	public void setGamePlayed(int gamePlayed) {
		this.gamePlayed = gamePlayed;
	}

	public int getWins() {
		return wins;
	}

	public void setWins(int wins) {
		this.wins = wins;
	}

	public int getTies() {
		return ties;
	}

	public void setTies(int ties) {
		this.ties = ties;
	}

	public int getLoses() {
		return loses;
	}

	public void setLoses(int loses) {
		this.loses = loses;
	}

	public int getGoalDifferential() {
		return goalDifferential;
	}

	public void setGoalDifferential(int goalDifferential) {
		this.goalDifferential = goalDifferential;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	@Override
	public String toString() {
		// Only the id, name and points appear here, so logged rows omit the other counts.
		return "CRLeagueTableItem [teamid=" + teamid + ", teamName=" + teamName + ", points=" + points + "]";
	}
}
