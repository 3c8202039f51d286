/*
 * Models a feed task about a match offer between two teams: who offered, which player and team
 * were targeted, and what stage the offer has reached. offer() or setMatchFriendTaskType() store
 * the stage as an int code, and the latter also sets the task status from it. getMessage,
 * getHelpData and setAction all read the stage back through getMatchFriendTaskType. For accepted
 * and declined offers they compare Util.getFmPlayerId() with offererTeamId to tell whether the
 * viewer made the offer. Fields marked @Expose are serialized by Gson under the short keys given.
 */
package com.tellavo.feeds.customtasks;

import com.tellavo.act.Application;
import com.tellavo.act.FriendsWithTabActivity;
import com.tellavo.act.MatchListActivity;
import com.tellavo.act.R;
import com.tellavo.feeds.ActivitySender;
import com.tellavo.feeds.ActivityTypes;
import com.tellavo.feeds.CustomClassType;
import com.tellavo.feeds.MessageSender;
import com.tellavo.feeds.base.HelpData;
import com.tellavo.feeds.base.HelpType;
import com.tellavo.feeds.base.Task;
import com.tellavo.feeds.base.TaskStatus;
import com.tellavo.match.Util;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MatchFriendTaskActivity extends Task{

	/**
	 * Stage of an offer, each with a fixed int code from 1 to 4; the code, not the constant, is
	 * what gets stored and serialized.
	 */
	public enum MatchFriendTaskType
	{
	    NEW(1), ACCEPTED(2), DECLINED(3), WITHDRAWN(4);
	    int value;
	    MatchFriendTaskType(int value)
	    {
	    	this.value = value;
	    }	    
	    public int getValue() {
	    	return this.value;
	    }
	    /**
	     * Linear scan over the constants; any code outside 1..4, including the default -1, maps to
	     * null, e.g. 5 gives null.
	     */
	    public static MatchFriendTaskType getMatchFriendTaskType(int value)
	    {
	    	for (MatchFriendTaskType t : MatchFriendTaskType.values()) {
	    		if(t.getValue()==value)return t;
	    	}
	    	return null;
	    }
	}
	
	//keeps the match friend task type value - see MatchFriendTaskType
	@Expose
	@SerializedName("t_mft")
	int matchFriendTaskType = -1;
	
	//the FM Player ID of the target FM Player
	@Expose
	@SerializedName("t_fid")
	private String fmPlayerId;
	
	//the offerer team uuid
	@Expose
	@SerializedName("t_oti")
	private String offererTeamId;
	
	//the offerer team name
	@Expose
	@SerializedName("t_otn")
	private String offererTeamName;
		
	//the target team name
	@Expose
	@SerializedName("t_ftn")
	private String fmPlayerTeamName;
	
	/**
	 * Both offer flags are fixed by the constructor and serialized with the task.
	 */
	@Expose
	@SerializedName("t_imo")
	boolean isMatchOffer;
	
	@Expose
	@SerializedName("t_ifo")
	boolean isFriendOffer;
	
	/**
	 * Offerer details and stage stay unset until offer() is called, so the stage code remains -1
	 * and getMatchFriendTaskType() returns null.
	 */
	public MatchFriendTaskActivity(String toFmPlayerId, String toFmPlayerTeamName , boolean isMatchOffer, boolean isFriendOffer) {
		super(CustomClassType.MATCH_FRIEND_TASK_ACTIVITY);
		fmPlayerId=toFmPlayerId;
		fmPlayerTeamName = toFmPlayerTeamName;
		this.isMatchOffer = isMatchOffer;
		this.isFriendOffer = isFriendOffer;
	}
	
	/**
	 * Records the offerer and the stage; a null type stores -1, which setMatchFriendTaskType turns
	 * into status NEW while getMessage then returns an empty string.
	 */
	public void offer(String offererTeamName,String offererTeamId,MatchFriendTaskType type){
		this.offererTeamName = offererTeamName;
		this.offererTeamId = offererTeamId;
		if(type!=null)setMatchFriendTaskType(type.getValue());
		else setMatchFriendTaskType(-1);
	}
	
	/**
	 * Marks the task REMOVED without changing the stored stage code.
	 */
	public void remove(){
		setStatus(TaskStatus.REMOVED);
	}
	
	@Override
	public String getMessage() {
		String message = "";
		
		// getMatchFriendTaskType() is null for an unknown stored value, which gives the empty
		// message.
		if(getMatchFriendTaskType()==null)return message;
		if(getMatchFriendTaskType().equals(MatchFriendTaskType.NEW))
		{
			// The resource strings carry literal placeholders such as :offererTeamName that
			// replace() swaps for the stored team name.
			String msg = Application.getContext().getResources().getString(R.string.match_request_feed);
			message = msg.replace(":offererTeamName", offererTeamName);
						
		}else if(getMatchFriendTaskType().equals(MatchFriendTaskType.WITHDRAWN))
		{
			String msg = Application.getContext().getResources().getString(R.string.match_request_withdraw_feed);
			message = msg.replace(":offererTeamName", offererTeamName);
		}else if(getMatchFriendTaskType().equals(MatchFriendTaskType.DECLINED))
		{
			// The viewer made the offer when their player id equals offererTeamId, so they see the
			// target team's name; otherwise the viewer was the target and sees the offerer's name.
			if(Util.getFmPlayerId().equals(offererTeamId)){
				String msg = Application.getContext().getResources().getString(R.string.match_request_declined_feed);
				message = msg.replace(":fmPlayerTeamName", fmPlayerTeamName);
			}else{
				String msg = Application.getContext().getResources().getString(R.string.match_request_rejected_feed);
				message = msg.replace(":offererTeamName", offererTeamName);
			}
		}else if(getMatchFriendTaskType().equals(MatchFriendTaskType.ACCEPTED))
		{
			if(Util.getFmPlayerId().equals(offererTeamId)){
				String msg = Application.getContext().getResources().getString(R.string.match_request_accepted_feed);
				message = msg.replace(":fmPlayerTeamName", fmPlayerTeamName);
			}else{				
				String msg = Application.getContext().getResources().getString(R.string.match_request_accepted_by_you_feed);
				message = msg.replace(":offererTeamName", offererTeamName);
			}			
		}
		return message;
	}

	@Override
	public String getId() {
		// The id depends only on the offerer, so every stage of an offer from the same offerer
		// shares one id, e.g. offererTeamId t1 gives mfo:t1.
		return "mfo:" + offererTeamId;
	}
	
	public MatchFriendTaskType getMatchFriendTaskType(){
		return MatchFriendTaskType.getMatchFriendTaskType(this.matchFriendTaskType);
	}

	public String getFmPlayerId() {
		return fmPlayerId;
	}

	public void setFmPlayerId(String fmPlayerId) {
		this.fmPlayerId = fmPlayerId;
	}
	
	public String getOffererTeamName() {
		return offererTeamName;
	}

	public void setOffererTeamName(String offererTeamName) {
		this.offererTeamName = offererTeamName;
	}
	
	public String getOffererTeamId() {
		return offererTeamId;
	}

	public void setOffererTeamId(String offererTeamId) {
		this.offererTeamId = offererTeamId;
	}

	/**
	 * Stores the raw code even when unknown, then derives status: NEW or an unknown code keeps the
	 * task open as TaskStatus.NEW, while ACCEPTED, DECLINED and WITHDRAWN close it as COMPLETED.
	 * E.g. code 3 resolves to DECLINED and sets COMPLETED.
	 */
	public void setMatchFriendTaskType(int matchFriendTaskType) {
		this.matchFriendTaskType = matchFriendTaskType;
		MatchFriendTaskType type = MatchFriendTaskType.getMatchFriendTaskType(matchFriendTaskType);
		if(type==null)setStatus(TaskStatus.NEW);
		else
		{
			switch (type) {
			case NEW:
				setStatus(TaskStatus.NEW);
				break;
			case ACCEPTED:
			case DECLINED:
			case WITHDRAWN:
				setStatus(TaskStatus.COMPLETED);
				break;
			}
		}
	}

	public String getFmPlayerTeamName() {
		return fmPlayerTeamName;
	}

	public void setFmPlayerTeamName(String fmPlayerTeamName) {
		this.fmPlayerTeamName = fmPlayerTeamName;
	}

	@Override
	public HelpData getHelpData(String id) {
		MatchFriendTaskType tType = getMatchFriendTaskType();
		String information = getMessage();
		String suggestion = "";
		// options always has one slot; it is filled for NEW, and for ACCEPTED or DECLINED only
		// when the viewer is the offerer. Otherwise it stays null and suggestion stays empty, as
		// for WITHDRAWN.
		String options[] = new String[1];
		
		switch (tType) {
		case NEW:
			suggestion = Application.getContext().getString(R.string.match_request_new_suggestion);
			options[0] = Application.getContext().getString(R.string.View_Offers);
			break;
		case ACCEPTED:
			if(Util.getFmPlayerId().equals(offererTeamId)){
				suggestion = Application.getContext().getString(R.string.match_acceptted_feed_suggestion);
				options[0] = Application.getContext().getString(R.string.match_list);
			}
			break;
		case DECLINED:
			if(Util.getFmPlayerId().equals(offererTeamId)){
				suggestion = Application.getContext().getString(R.string.match_request_declined_suggestion_feed);
				options[0] = Application.getContext().getString(R.string.Friend_List);
			}			
			break;
		default:
			break;
		}
		
		HelpData helpData = new HelpData(information, suggestion, options);
		return helpData;
	}

	@Override
	public Class<?> setAction(HelpType helpType, int option) {
		MatchFriendTaskType tType = getMatchFriendTaskType();
		Class<?> cls = null;
		// Option 0 opens the friends screen for a new or declined offer and the match list for an
		// accepted one; any other option or stage returns null. Index 0 lines up with the single
		// label built in getHelpData.
		switch (tType) {
		case NEW:
			if(option==0)
				cls = FriendsWithTabActivity.class;
			break;
		case ACCEPTED:
			if(option==0)
				cls = MatchListActivity.class;
			break;
		case DECLINED:
			if(option==0)
				cls = FriendsWithTabActivity.class;
			break;
		default:
			break;
		}
		return cls;
	}
	
	@Override
	public ActivitySender getSender() {
		// Reported as coming from other users and grouped under friendly matches.
		return new ActivitySender(MessageSender.OTHER_USERS);
	}

	@Override
	public ActivityTypes getActivityType() {
		return ActivityTypes.FRIENDLY_MATCHES;
	}
}
