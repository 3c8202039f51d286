/*
 * Holds the outcome of one match between a home side and an opponent side: goals, cards, injuries,
 * line-ups, shot counts, gate and payment figures and the news for each team. It converts itself
 * to and from JSON with Gson. getMatchGoals builds the score string that isMatchDrawen and
 * getWinnerSide parse, so goals must be set before any of these three is called. setShoots adds to
 * the shot counters from a list of events instead of replacing them.
 */
package com.tellavo.match;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * Keeps data of match
 * 
 */
public class MatchResultData implements Convertable<MatchResultData>{
	
	private String 			matchUuid;

	private String 			opponentTeamName;
	private String 			homeTeamName;
	private List<ShortSoccerData>		goals;
	/**
	 * MatchType.getMatchType(int) turns this code back into LEAGUE (1), FRIENDLY (2), TOURNAMENT
	 * (3) or QUICKMATCH (4), and returns null for any other number.
	 */
	private int 			matchType;		// 1. lig 2. friendly 3.Tournment
	private HashMap<Integer, List<ShortSoccerData>> cards;
	private List<ShortSoccerData>		injuries;
	
	/**
	 * Both line-ups start as empty maps, so a new instance can be filled without a null check;
	 * setHomeTeam and setOpponentTeam replace the map object itself.
	 */
	private HashMap<String, ShortSoccerData>		opponentTeam	= new HashMap<String, ShortSoccerData>();
	private HashMap<String, ShortSoccerData>		homeTeam		= new HashMap<String, ShortSoccerData>();
	
	private long 			homeVisitorCount;
	private double			homeFillRate;
	private double 			homeFMPayment;
	private long 			homeGateIncome;
	private int 			opponentFMPayment;
	/**
	 * In JSON this field and opponentTeamNews are written under the keys "htn" and "otn" instead
	 * of their field names, and both start as empty TeamNews objects.
	 */
	@SerializedName("htn")
	private TeamNews 		homeTeamNews	= new TeamNews();
	@SerializedName("otn")
	private TeamNews 		opponentTeamNews= new TeamNews();
	
	/**
	 * setShoots fills the targeted counts only from SHOT_DISTANCE_GOAL events and the plain shot
	 * counts only from the other three shot titles, so a targeted shot is never also counted as a
	 * shot.
	 */
	private int  			homeTargetedShoots;
	private int 			opponentTargetedShoots;
	private int				homeShoots;
	private int 			opponentShoots;
	private boolean			finished;
	private int 			lastEventIndex;
	private String 			previousScore;
	@SerializedName("tld")
	private TimeLineData timeLineData;

	private int 			homePlayerWages;
	private int 			opponentPlayerWages;
	private int 			homeSponsor;
	private int 			opponentSponsor;
	
	
	/**
	 * Counts goals by side: a goal whose side is HOME adds to the first number, and any other side
	 * adds to the second. Goals with sides HOME, OPPONENT, HOME give "2-1", and an empty list
	 * gives "0-0".
	 */
	public String getMatchGoals() {
		
		int homeSide = 0;
		int opponentSide = 0;
		
		for(ShortSoccerData goal:goals) {
			if(goal.getSide() == Side.HOME)
				homeSide++;
			else
				opponentSide++;
		}
			
		return homeSide + "-" + opponentSide;
	}


	/**
	 * Splits the score at the dash and compares the two parts as text. Both parts come from
	 * integer counts, so equal text means equal goals: "2-2" is a draw and "2-1" is not.
	 */
	public boolean isMatchDrawen() {
		String [] goals = getMatchGoals().split("-");
		
		if(goals[0].equals(goals[1]))
			return true;
		
		return false;
	}
	
	/**
	 * Returns null for a draw; otherwise it compares the two parsed counts, so "3-1" gives HOME
	 * and "1-2" gives OPPONENT. The score is built again here, so each call walks the goal list
	 * twice.
	 */
	public Side getWinnerSide() {
		if(isMatchDrawen())
			return null;
		
		String [] goals = getMatchGoals().split("-");
		
		if(Integer.parseInt(goals[0]) > Integer.parseInt(goals[1]))
			return Side.HOME;
		
		return Side.OPPONENT;
	}
	
	
	//getter and setter
	public String getMatchUuid() {
		return matchUuid;
	}

	public void setMatchUuid(String matchUuid) {
		this.matchUuid = matchUuid;
	}
	
	public HashMap<Integer, List<ShortSoccerData>> getCards() {
		return cards;
	}

	public void setCards(HashMap<Integer, List<ShortSoccerData>> cards) {
		this.cards = cards;
	}

	public List<ShortSoccerData> getInjuries() {
		return injuries;
	}

	public void setInjuries(List<ShortSoccerData> injuries) {
		this.injuries = injuries;
	}

	public List<ShortSoccerData> getGoals() {
		return goals;
	}

	public void setGoals(List<ShortSoccerData> goals) {
		this.goals = goals;
	}

	public int getHomeSponsor() {
		return homeSponsor;
	}

	public void setHomeSponsor(int homeSponsor) {
		this.homeSponsor = homeSponsor;
	}

	/**
	 * The wage fields are ints but their getters return double, so callers get the widened value;
	 * getOpponentFMPayment does the same.
	 */
	public double getHomePlayerWages() {
		return homePlayerWages;
	}

	public void setHomePlayerWages(int homePlayerWages) {
		this.homePlayerWages = homePlayerWages;
	}

	public double getHomeFMPayment() {
		return homeFMPayment;
	}

	public void setHomeFMPayment(double homeFMPayment) {
		this.homeFMPayment = homeFMPayment;
	}

	public double getOpponentPlayerWages() {
		return opponentPlayerWages;
	}

	public void setOpponentPlayerWages(int opponentPlayerWages) {
		this.opponentPlayerWages = opponentPlayerWages;
	}

	public double getOpponentFMPayment() {
		return opponentFMPayment;
	}

	public void setOpponentFMPayment(int opponentFMPayment) {
		this.opponentFMPayment = opponentFMPayment;
	}

	public String getHomeTeamName() {
		return homeTeamName;
	}

	public void setHomeTeamName(String homeTeamName) {
		this.homeTeamName = homeTeamName;
	}

	public String getOpponentTeamName() {
		return opponentTeamName;
	}

	public void setOpponentTeamName(String opponentTeamName) {
		this.opponentTeamName = opponentTeamName;
	}
	

	
	@Override
	public String toJson(){
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}
	

	public int getHomeShoots() {
		return homeShoots;
	}

	public void setHomeShoots(int homeShoots) {
		this.homeShoots = homeShoots;
	}

	public int getHomeTargetedShoots() {
		return homeTargetedShoots;
	}

	public void setHomeTargetedShoots(int homeTargetedShoots) {
		this.homeTargetedShoots = homeTargetedShoots;
	}

	public int getOpponentShoots() {
		return opponentShoots;
	}

	public void setOpponentShoots(int opponentShoots) {
		this.opponentShoots = opponentShoots;
	}

	public int getOpponentTargetedShoots() {
		return opponentTargetedShoots;
	}

	public void setOpponentTargetedShoots(int opponentTargetedShoots) {
		this.opponentTargetedShoots = opponentTargetedShoots;
	}
	
	/**
	 * Reads JSON in the shape that toJson writes. The class has a no-argument constructor, so keys
	 * missing from the JSON leave their fields at the initial values, such as the empty line-up
	 * maps.
	 */
	public static MatchResultData fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, MatchResultData.class);
	}
	
	public int getMatchType() {
		return matchType;
	}


	public void setMatchType(int matchType) {
		this.matchType = matchType;
	}


	/**
	 * Adds to the current counters rather than resetting them, so calling this twice with the same
	 * events doubles every count. Only events whose acting player is on the HOME or OPPONENT side
	 * are counted, and each event with one of the four shot titles needs an acting player.
	 */
	public void setShoots(List<EventData> eventDatas) {
		for(EventData e : eventDatas) {
			if(e.getEventTitle() == EventTitle.SHOT_DISTANCE_GOAL) {
				if(e.getActedPlayer().getSide() == Side.HOME) {
					++homeTargetedShoots;
				} else if(e.getActedPlayer().getSide() == Side.OPPONENT) {
					++opponentTargetedShoots;
				}
			}
			
			if(e.getEventTitle() == EventTitle.SHOT_HOPE ||
			   e.getEventTitle() == EventTitle.SHOT_LOW_DRIVE ||
					e.getEventTitle() == EventTitle.DEFAULT_SHOT) {
				if(e.getActedPlayer().getSide() == Side.HOME) {
					++homeShoots;
				} else if(e.getActedPlayer().getSide() == Side.OPPONENT) {
					++opponentShoots;
				}
			}
		}
		
	}


	public long getHomeVisitorCount() {
		return homeVisitorCount;
	}


	public void setHomeVisitorCount(long homeVisitorCount) {
		this.homeVisitorCount = homeVisitorCount;
	}


	public double getHomeFillRate() {
		return homeFillRate;
	}


	public void setHomeFillRate(double homeFillRate) {
		this.homeFillRate = homeFillRate;
	}


	public long getHomeGateIncome() {
		return homeGateIncome;
	}


	public void setHomeGateIncome(long homeGateIncome) {
		this.homeGateIncome = homeGateIncome;
	}


	public int getOpponentSponsor() {
		return opponentSponsor;
	}


	public void setOpponentSponsor(int opponentSponsor) {
		this.opponentSponsor = opponentSponsor;
	}


	public TeamNews getHomeTeamNews() {
		return homeTeamNews;
	}


	public void setHomeTeamNews(TeamNews homeTeamNews) {
		this.homeTeamNews = homeTeamNews;
	}


	public TeamNews getOpponentTeamNews() {
		return opponentTeamNews;
	}


	public void setOpponentTeamNews(TeamNews opponentTeamNews) {
		this.opponentTeamNews = opponentTeamNews;
	}


	public HashMap<String, ShortSoccerData> getHomeTeam() {
		return homeTeam;
	}


	public void setHomeTeam(HashMap<String, ShortSoccerData> homeTeam) {
		this.homeTeam = homeTeam;
	}


	public HashMap<String, ShortSoccerData> getOpponentTeam() {
		return opponentTeam;
	}


	public void setOpponentTeam(HashMap<String, ShortSoccerData> opponentTeam) {
		this.opponentTeam = opponentTeam;
	}


	public boolean isFinished() {
		return finished;
	}


	public void setFinished(boolean finished) {
		this.finished = finished;
	}


	public void setLastEventIndex(int lastEventIndex) {
		this.lastEventIndex = lastEventIndex;
	}


	public int getLastEventIndex() {
		return lastEventIndex;
	}


	public void setPreviousScore(String previousScore) {
		this.previousScore = previousScore;
	}


	public String getPreviousScore() {
		return previousScore;
	}


	public void setTimeLineData(TimeLineData timeLineData) {
		this.timeLineData = timeLineData;
	}


	public TimeLineData getTimeLineData() {
		return timeLineData;
	}
	
}
