/*
 * Represents a feed task for one match, built either from a Match object or from a played-match
 * notification. It carries both team ids and names and, once played, the score text. The stored
 * status decides what is shown: a NEW task names the opposing team as seen by the viewer and links
 * to the match list, while a COMPLETED task shows a result line with no action. The viewer's side
 * is found by comparing Util.getFmPlayerId() with homeTeamId. The match type is kept as its int
 * code so it serializes with Gson alongside the other exposed fields.
 */
package com.tellavo.feeds.customtasks;

import com.tellavo.act.Application;
import com.tellavo.act.MatchListActivity;
import com.tellavo.act.R;
import com.tellavo.feeds.ActivitySender;
import com.tellavo.feeds.ActivityTypes;
import com.tellavo.feeds.CustomClassType;
import com.tellavo.feeds.MessageFactory;
import com.tellavo.feeds.MessageSender;
import com.tellavo.feeds.base.HelpData;
import com.tellavo.feeds.base.HelpType;
import com.tellavo.feeds.base.Task;
import com.tellavo.feeds.base.TaskStatus;
import com.tellavo.match.Match;
import com.tellavo.match.MatchType;
import com.tellavo.match.Util;
import com.tellavo.socket.notification.NDFriendlyMatchPlayedDetail;
import com.tellavo.socket.notification.NDQuickMatchPlayedDetail;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MatchTaskActivity extends Task{

	@Expose
	@SerializedName("e_id")
	private String matchId;	
	
	@Expose
	@SerializedName("e_hid")
	private String homeTeamId;
	
	@Expose
	@SerializedName("e_oid")
	private String opponentTeamId;
	
	@Expose
	@SerializedName("e_htn")
	private String homeTeamName;
	
	@Expose
	@SerializedName("e_otn")
	private String opponentTeamName;
	
	@Expose
	@SerializedName("e_if")
	private boolean isFMPlayerMatch;
	
	@Expose
	@SerializedName("e_ih")
	private boolean isFMPlayerHome;	
		
	/**
	 * Score text set only by the notification constructors and placed between the two team names
	 * in the result message.
	 */
	@Expose
	@SerializedName("e_gs")
	private String goals;
	
	@Expose
	@SerializedName("e_mt")
	private int matchType;//see MatchType
	
	/**
	 * Only the type is set; ids, names and goals stay null until the setters are called.
	 */
	public MatchTaskActivity(MatchType matchType) {
		super(CustomClassType.NEW_MATCH_TASK_ACTIVITY);
		this.matchType = matchType.getValue();
	}
	
	/**
	 * Copies the match details but not the score, and does not set status itself.
	 */
	public MatchTaskActivity(Match match) {
		super(CustomClassType.NEW_MATCH_TASK_ACTIVITY);
		this.matchType = match.getMatchType().getValue();
		this.matchId = match.getUuid();
		this.homeTeamId = match.getHomeTeamId();
		this.opponentTeamId = match.getOpponentTeamId();
		this.homeTeamName = match.getHomeTeamName();
		this.opponentTeamName = match.getOpponentTeamName();
		this.isFMPlayerMatch = match.isFMPlayerMatch();
		this.isFMPlayerHome = match.isFMPlayerHome();
	}

	/**
	 * Notification constructors mark the task COMPLETED at once, so getMessage shows the result
	 * line and getHelpData offers no action.
	 */
	public MatchTaskActivity(NDFriendlyMatchPlayedDetail qmmd) {
		super(CustomClassType.NEW_MATCH_TASK_ACTIVITY);
		//get the match from notification
		this.matchType = MatchType.FRIENDLY.getValue();
		this.matchId = qmmd.getMatchUUId();
		this.homeTeamId = qmmd.getHomeFmPlayerId();
		this.opponentTeamId = qmmd.getOpponentFmPlayerId();
		this.homeTeamName = qmmd.getHomeTeamName();
		this.opponentTeamName = qmmd.getOpponentTeamName();
		this.isFMPlayerMatch = true;
		// The viewer is always treated as the away side.
		this.isFMPlayerHome = false;
		this.goals = qmmd.getGoals();
		this.setStatus(TaskStatus.COMPLETED);
	}
	
	/**
	 * Same as the friendly notification constructor apart from the QUICKMATCH type; isFMPlayerHome
	 * is fixed to false here as well.
	 */
	public MatchTaskActivity(NDQuickMatchPlayedDetail qmmd) {
		super(CustomClassType.NEW_MATCH_TASK_ACTIVITY);
		//get the match from notification
		this.matchType = MatchType.QUICKMATCH.getValue();
		this.matchId = qmmd.getMatchUUId();
		this.homeTeamId = qmmd.getHomeFmPlayerId();
		this.opponentTeamId = qmmd.getOpponentFmPlayerId();
		this.homeTeamName = qmmd.getHomeTeamName();
		this.opponentTeamName = qmmd.getOpponentTeamName();
		this.isFMPlayerMatch = true;
		this.isFMPlayerHome = false;
		this.goals = qmmd.getGoals();
		this.setStatus(TaskStatus.COMPLETED);
	}
	
	@Override
	public String getMessage() {
		String message = null;
		// Status is compared by int code. For a NEW task the viewer is home when their id equals
		// homeTeamId, so the other team's name is appended. The friendly prefix is joined directly
		// and the quick-match one with a space. Any other status or type leaves message null.
		if(status == TaskStatus.NEW.getValue()){
			if(matchType==MatchType.FRIENDLY.getValue()){
				if(Util.getFmPlayerId().equals(homeTeamId)) {
					String match = MessageFactory.getFeedsString(CustomClassType.NEW_MATCH_TASK_ACTIVITY,MatchType.FRIENDLY);
					message = match+opponentTeamName;
				}else{
					String match = MessageFactory.getFeedsString(CustomClassType.NEW_MATCH_TASK_ACTIVITY,MatchType.FRIENDLY);
					message = match+homeTeamName;
				}	
			}else if(matchType==MatchType.QUICKMATCH.getValue()){
				if(Util.getFmPlayerId().equals(homeTeamId)) {
					message = MessageFactory.getFeedsString(CustomClassType.NEW_MATCH_TASK_ACTIVITY,MatchType.QUICKMATCH)+ " " +opponentTeamName;
				}else{
					message = MessageFactory.getFeedsString(CustomClassType.NEW_MATCH_TASK_ACTIVITY,MatchType.QUICKMATCH)+ " " +homeTeamName;
				}	
			}
		}else if(status == TaskStatus.COMPLETED.getValue()){
			// The home name, goals and opponent name are joined by single spaces on a second line,
			// after the Result label and a CR-LF.
			message = Application.getContext().getString(R.string.Result)+"\r\n"+homeTeamName + " " +goals+ " " +opponentTeamName;
		}
		return message;
	}

	@Override
	public String getId() {
		// Combines type code and match id, so one match id under two types gives distinct ids,
		// e.g. type code 1 and id m7 give nmatch:1:m7.
		return "nmatch:"+matchType+":" + matchId;
	}
	
	public MatchType getMatchType() {
		return MatchType.getMatchType(matchType);
	}

	public void setMatchType(MatchType matchType) {
		// A null type is stored as the code -1.
		if(matchType!=null)this.matchType = matchType.getValue();
		else this.matchType = -1;
	}

	public String getMatchId() {
		return matchId;
	}

	public void setMatchId(String matchId) {
		this.matchId = matchId;
	}

	public String getHomeTeamId() {
		return homeTeamId;
	}

	public void setHomeTeamId(String homeTeamId) {
		this.homeTeamId = homeTeamId;
	}
	
	public String getOpponentTeamId() {
		return opponentTeamId;
	}

	public void setOpponentTeamId(String opponentTeamId) {
		this.opponentTeamId = opponentTeamId;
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

	public boolean isFMPlayerMatch() {
		return isFMPlayerMatch;
	}

	public void setFMPlayerMatch(boolean isFMPlayerMatch) {
		this.isFMPlayerMatch = isFMPlayerMatch;
	}
	
	public boolean isFMPlayerHome() {
		return isFMPlayerHome;
	}

	public void setFMPlayerHome(boolean isFMPlayerHome) {
		this.isFMPlayerHome = isFMPlayerHome;
	}

	@Override
	public ActivitySender getSender() {
		// Reported as coming from other users and grouped under match events.
		return new ActivitySender(MessageSender.OTHER_USERS);
	}	
	
	@Override
	public ActivityTypes getActivityType() {
		return ActivityTypes.MATCH_EVENTS;
	}
	
	@Override
	public HelpData getHelpData(String id) {
		// information may be null when getMessage finds no case; suggestion and the single option
		// are filled only for a NEW task, otherwise the option slot stays null.
		String information = getMessage();
		String suggestion = "";		
		String options[] = new String[1];
		if(status == TaskStatus.NEW.getValue()){
			information = getMessage();
			suggestion = MessageFactory.getSuggestionString(CustomClassType.NEW_MATCH_TASK_ACTIVITY,(Object)null);
			options[0] = Application.getContext().getString(R.string.match_list);			
		}
		
		HelpData helpData = new HelpData(information, suggestion, options);
		return helpData;
	}

	@Override
	public Class<?> setAction(HelpType helpType, int option) {
		Class<?> cls = null;
		// Option 0 of a NEW task opens the match list, matching the one label from getHelpData;
		// everything else returns null.
		if(status == TaskStatus.NEW.getValue()){
			if(option==0){
				cls = MatchListActivity.class;
			}
		}	
		return cls;
	}
}
