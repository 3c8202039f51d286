/*
 * Feed task for a transfer offer on a soccer player, shown as coming from other users. It is
 * created with the player and owner ids. offer then records the offering team, price and a
 * TransferTaskType code, and sets the task status from that type. getMessage fills a
 * MessageFactory template chosen by type, and for ACCEPTED or DECLINED also by whether the local
 * player's id equals the offerer's team id. getHelpData adds a suggestion and button label on the
 * same basis, and setAction maps button index 0 to a screen.
 */
package com.tellavo.feeds.customtasks;

import com.tellavo.act.Application;
import com.tellavo.act.BuyPlayerActivity;
import com.tellavo.act.R;
import com.tellavo.act.TransferOffersActivity;
import com.tellavo.act.ViewMyTeamActivity;
import com.tellavo.feeds.ActivitySender;
import com.tellavo.feeds.ActivityTypes;
import com.tellavo.feeds.CustomClassType;
import com.tellavo.feeds.MessageFactory;
import com.tellavo.feeds.MessageSender;
import com.tellavo.feeds.base.HelpData;
import com.tellavo.feeds.base.HelpType;
import com.tellavo.feeds.base.Task;
import com.tellavo.feeds.base.TaskStatus;
import com.tellavo.match.Util;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransferTaskActivity extends Task{
	private String fmPlayerIdLocal;
	@Expose
	@SerializedName("sid")
	private String soccerPlayerId;
	@Expose
	@SerializedName("snm")
	private String soccerPlayerName;
	@Expose
	@SerializedName("fid")
	private String fmPlayerId;
	@Expose
	@SerializedName("otn")
	private String offererTeamName;
	@Expose
	@SerializedName("oti")
	private String offererTeamId;
	/**
	 * Boxed and may be null, yet every getMessage branch unboxes it through Integer.toString.
	 */
	@Expose
	@SerializedName("prc")
	private Integer price;
	
	/**
	 * Nothing in this class assigns it, so it holds whatever Gson read under ftn, otherwise null;
	 * only the texts for the offering player use it.
	 */
	@Expose
	@SerializedName("ftn")
	private String fmPlayerTeamName;	
	
	/**
	 * Int code of TransferTaskType; it stays -1 until offer or setTransferTaskType sets it, and -1
	 * maps to no type.
	 */
	@Expose
	@SerializedName("ttt")
	int transferTaskType = -1;
	
	

	/**
	 * Gson can use this no-arg constructor when restoring a task, then fill the exposed fields.
	 */
	public TransferTaskActivity() {
		super(CustomClassType.TRANSFER_TASK_ACTIVITY);
	}
	
	public TransferTaskActivity(String soccerPlayerId, String soccerPlayerName, String fmPlayerId) {
		super(CustomClassType.TRANSFER_TASK_ACTIVITY);
		
		this.soccerPlayerId = soccerPlayerId;
		this.soccerPlayerName = soccerPlayerName;
		this.fmPlayerId = fmPlayerId;
	}
	
	/**
	 * NEW and UPDATED leave the task open as NEW, while ACCEPTED, DECLINED and WITHDRAWN mark it
	 * COMPLETED. A null type stores -1, and because equals on NEW or UPDATED is false for null, it
	 * also marks the task COMPLETED.
	 */
	public void offer(String offererTeamName, String offererTeamId, Integer price, TransferTaskType type) {
		this.offererTeamName = offererTeamName;
		this.offererTeamId = offererTeamId;
		this.price = price;
		if (type != null) {
			this.transferTaskType = type.getValue();
		}
		else {
			this.transferTaskType = -1;
		}
		if (TransferTaskType.NEW.equals(type) || TransferTaskType.UPDATED.equals(type)) {
			setStatus(TaskStatus.NEW);
		}
		else {
			setStatus(TaskStatus.COMPLETED);
		}
	}
	
	/**
	 * Only the status changes; all offer fields are kept.
	 */
	public void remove() {
		setStatus(TaskStatus.REMOVED);
	}

	@Override
	public String getMessage() {
		fmPlayerIdLocal = Util.getFmPlayerId();
		String message = "";
		String format;
		// A type still at -1 gives an empty message; Integer.toString unboxes price, so a null
		// price throws.
		if (TransferTaskType.NEW.equals(getTransferTaskType())) {
			// NEW, UPDATED and WITHDRAWN fill the same three placeholders and differ only in the
			// template fetched.
			format = MessageFactory.getFeedsString(CustomClassType.TRANSFER_TASK_ACTIVITY, TransferTaskType.NEW);
			message = Util.tryMultiReplace( format, 
										":offererTeamName", offererTeamName,
										":price", Integer.toString(price),
										":soccerPlayerName", soccerPlayerName );
		}
		else if (TransferTaskType.UPDATED.equals(getTransferTaskType())) {
			format = MessageFactory.getFeedsString(CustomClassType.TRANSFER_TASK_ACTIVITY, TransferTaskType.UPDATED);
			message = Util.tryMultiReplace( format, 
											":offererTeamName", offererTeamName,
											":price", Integer.toString(price),
											":soccerPlayerName", soccerPlayerName );
		}
		else if (TransferTaskType.WITHDRAWN.equals(getTransferTaskType())) {
			format = MessageFactory.getFeedsString(CustomClassType.TRANSFER_TASK_ACTIVITY, TransferTaskType.WITHDRAWN);
			message = Util.tryMultiReplace( format, 
											":offererTeamName", offererTeamName,
											":price", Integer.toString(price),
											":soccerPlayerName", soccerPlayerName );
		}
		else if (TransferTaskType.DECLINED.equals(getTransferTaskType())) {
			// The wording depends on whether the local player made the offer
			if (fmPlayerIdLocal.equals(offererTeamId)) {
				// Both branches pass offererTeamId to getFeedsString; only the offerer's version
				// fills :fmPlayerTeamName.
				format = MessageFactory.getFeedsString(CustomClassType.TRANSFER_TASK_ACTIVITY, TransferTaskType.DECLINED, offererTeamId);
				message = Util.tryMultiReplace( format, 
												":fmPlayerTeamName", fmPlayerTeamName,
												":price", Integer.toString(price),
												":soccerPlayerName", soccerPlayerName );
			}
			else {
				format = MessageFactory.getFeedsString(CustomClassType.TRANSFER_TASK_ACTIVITY, TransferTaskType.DECLINED, offererTeamId);
				message = Util.tryMultiReplace( format, 
												":price", Integer.toString(price),
												":soccerPlayerName", soccerPlayerName );
			}
		}
		else if (TransferTaskType.ACCEPTED.equals(getTransferTaskType())) {
			// ACCEPTED is split the same way; the other side's text has no team name and passes
			// the player before the price.
			if (fmPlayerIdLocal.equals(offererTeamId)) {
				format = MessageFactory.getFeedsString(CustomClassType.TRANSFER_TASK_ACTIVITY, TransferTaskType.ACCEPTED, offererTeamId);
				message = Util.tryMultiReplace( format, 
											":fmPlayerTeamName", fmPlayerTeamName,
											":price", Integer.toString(price),
											":soccerPlayerName", soccerPlayerName );
			}
			else {
				format = MessageFactory.getFeedsString(CustomClassType.TRANSFER_TASK_ACTIVITY, TransferTaskType.ACCEPTED, offererTeamId);
				message = Util.tryMultiReplace( format, 
											":soccerPlayerName", soccerPlayerName,
											":price", Integer.toString(price) );
			}
		}
		
		return message;
	}

	@Override
	public String getId() {
		// For example, offerer t5 and player s9 give trns:t5:s9, so NEW, UPDATED and later
		// outcomes for that pair share one id; a null offerer id becomes the text null.
		return "trns:"+offererTeamId+":"+soccerPlayerId;
	}
	
	public TransferTaskType getTransferTaskType() {
		// Null when the code is -1 or any value outside 1 to 5.
		return TransferTaskType.getTransferTaskType(transferTaskType);
	}
	
	public enum TransferTaskType {
		NEW(1),
		UPDATED(2),
		ACCEPTED(3),
		DECLINED(4),
		WITHDRAWN(5);
		
		int value;
		
		TransferTaskType(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
		
		// Returns null when no type has the given value
		public static TransferTaskType getTransferTaskType(int value) {
	    	for (TransferTaskType x : TransferTaskType.values()) {
	    		if (x.getValue() == value)
	    			return x;
	    	}
	    	return null;
	    }
	}

	public String getSoccerPlayerId() {
		return soccerPlayerId;
	}

	public void setSoccerPlayerId(String soccerPlayerId) {
		this.soccerPlayerId = soccerPlayerId;
	}

	public String getSoccerPlayerName() {
		return soccerPlayerName;
	}

	public void setSoccerPlayerName(String soccerPlayerName) {
		this.soccerPlayerName = soccerPlayerName;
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

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	/**
	 * Stores the raw code without checking it; an unknown value makes every type-based branch fall
	 * through.
	 */
	public void setTransferTaskType(int transferTaskType) {
		this.transferTaskType = transferTaskType;
	}

	@Override
	public HelpData getHelpData(String id) {
		fmPlayerIdLocal = Util.getFmPlayerId();
		TransferTaskType tType = getTransferTaskType();
		
		String message = getMessage();
		String actionMessage = "";
		// There are three slots, but only index 0 is ever filled and the rest stay null.
		String[] actionButtons = new String[3];
		
		// A null type skips the switch; WITHDRAWN falls to the default
		// case and gets no suggestion or button.
		if (tType != null) switch (tType) {
		case NEW:
			actionMessage = MessageFactory.getSuggestionString(CustomClassType.TRANSFER_TASK_ACTIVITY, TransferTaskType.NEW);
			actionButtons[0] = Application.getContext().getString(R.string.View_Offers);
			break;
		case UPDATED:
			// UPDATED gives a button but leaves the suggestion empty.
			actionButtons[0] = Application.getContext().getString(R.string.View_Offers);
			break;
		case ACCEPTED:
			// Offer outcomes get a suggestion and a button only for the player who made the offer.
			if (fmPlayerIdLocal.equals(offererTeamId)) {
				actionMessage = MessageFactory.getSuggestionString(CustomClassType.TRANSFER_TASK_ACTIVITY, TransferTaskType.ACCEPTED);
				actionButtons[0] = Application.getContext().getString(R.string.View_Team);
			}
			break;
		case DECLINED:
			if (fmPlayerIdLocal.equals(offererTeamId)) {
				actionMessage = MessageFactory.getSuggestionString(CustomClassType.TRANSFER_TASK_ACTIVITY, TransferTaskType.DECLINED);
				actionButtons[0] = Application.getContext().getString(R.string.Transfers);
			}
			break;
		default:
			break;
		}
		
		HelpData helpData = new HelpData(message, actionMessage, actionButtons);
		return helpData;
	}

	@Override
	public Class<?> setAction(HelpType helpType, int index) {
		Class<?> activity = null;
		TransferTaskType tType = getTransferTaskType();
		
		// Only index 0 leads to a screen, and helpType is unused; unlike getHelpData, ACCEPTED and
		// DECLINED are mapped without checking who made the offer.
		if (tType != null) switch (tType) {
		case ACCEPTED:
			if (index == 0) {
				activity = ViewMyTeamActivity.class;
			}
			break;
		case NEW:
		case UPDATED:
			if (index == 0) {
				activity = TransferOffersActivity.class;
			}
			break;
		case DECLINED:
			if (index == 0) {
				activity = BuyPlayerActivity.class;
			}
			break;
		default:
			break;
		}
		
		return activity;
	}

	@Override
	public ActivitySender getSender() {
		return new ActivitySender(MessageSender.OTHER_USERS);
	}

	@Override
	public ActivityTypes getActivityType() {
		return ActivityTypes.TRANSFER_OFFERS;
	}
}
