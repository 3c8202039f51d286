/*
 * Builds assistant-manager feed entries about a soccer player's morale; the only change factor so
 * far is a stadium that is too small. The task keeps the player id, morale, the factor as its int
 * code and the factor level, and Gson stores these under short keys. getMessage looks the player
 * up in the local database to fill a localized text. getHelpData wraps that text with a suggestion
 * and one button label, and setAction maps that button to the building-levels screen. Which text
 * and action appear depends on the status held by Task (NEW or COMPLETED) together with the
 * factor.
 */
package com.tellavo.feeds.customtasks;

import com.tellavo.act.Application;
import com.tellavo.act.BuildingLevelsActivity;
import com.tellavo.act.R;
import com.tellavo.database.DataBaseManager;
import com.tellavo.feeds.ActivitySender;
import com.tellavo.feeds.ActivityTypes;
import com.tellavo.feeds.CustomClassType;
import com.tellavo.feeds.MessageSender;
import com.tellavo.feeds.base.HelpData;
import com.tellavo.feeds.base.HelpType;
import com.tellavo.feeds.base.Task;
import com.tellavo.feeds.base.TaskStatus;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.Util;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SoccerPlayerMoraleTaskActivity extends Task{

	/**
	 * Gson reads and writes each field under its short key, such as t_si; renaming a key stops
	 * earlier serialized tasks from restoring that field.
	 */
	@Expose
	@SerializedName("t_si")
	private String soccerPlayerId;
	@Expose
	@SerializedName("t_m")
	private int morale;
	/**
	 * Kept as the enum's int code, or -1 for none; getMoraleChangeFactor turns it back into the
	 * enum, or null for an unknown code.
	 */
	@Expose
	@SerializedName("t_mf")
	private int moraleChangeFactor;
	/**
	 * getHelpData suggests the stadium level one above this value.
	 */
	@Expose
	@SerializedName("t_fl")
	private int factorLevel;
	
	/**
	 * moraleChangeFactor must be non-null here, because getValue is called on it directly with no
	 * -1 fallback as in the setter.
	 */
	public SoccerPlayerMoraleTaskActivity(String soccerPlayerId, int morale, MoraleChangeFactor moraleChangeFactor, int factorLevel) {
		super(CustomClassType.SOCCERPLAYER_MORALE_TASK_ACTIVITY);
		
		this.soccerPlayerId = soccerPlayerId;
		this.morale = morale;
		this.moraleChangeFactor = moraleChangeFactor.getValue();
		this.factorLevel = factorLevel;
	}
	
	public String getSoccerPlayerId() {
		return soccerPlayerId;
	}
	public void setSoccerPlayerId(String soccerPlayerId) {
		this.soccerPlayerId = soccerPlayerId;
	}
	public int getMorale() {
		return morale;
	}
	public void setMorale(int morale) {
		this.morale = morale;
	}
	/**
	 * Returns null for -1 or an unknown code, so callers compare with == against STADIUM_IS_SMALL
	 * instead of switching on the result.
	 */
	public MoraleChangeFactor getMoraleChangeFactor() {
		return MoraleChangeFactor.getMoraleChangeFactor(moraleChangeFactor);
	}
	public void setMoraleChangeFactor(MoraleChangeFactor moraleChangeFactor) {
		if (moraleChangeFactor != null) {
			this.moraleChangeFactor = moraleChangeFactor.getValue();
		}
		else {
			// -1 matches no factor, so afterwards every text, help and action branch that tests
			// for STADIUM_IS_SMALL is skipped.
			this.moraleChangeFactor = -1;
		}
	}
	
	@Override
	public String toString() {
		return "SoccerPlayerMoraleTaskActivity [soccerPlayerId=" + soccerPlayerId	+ ", morale=" + morale + ", moraleChangeFactor="	+ moraleChangeFactor 
				+ ", factorLevel=" + factorLevel + "]";
	}

	@Override
	public String getMessage() {
		DataBaseManager database = new DataBaseManager(Application.getContext());
		// A new DataBaseManager is opened on each call to resolve the stored id to a name.
		SoccerPlayerData spd = database.getSoccerPlayerDataById(soccerPlayerId);
		String playerName;
		if (spd != null) {
			playerName = spd.getName();
		}
		else {
			// When the player is missing, the literal text null stands in for the name, and an
			// exception report with this task's fields and the local player id goes to analytics;
			// the message is still built.
			playerName = "null";
			EasyTracker.getTracker().sendException("SoccerPlayerMoraleTaskActivity -> soccerPlayerData = null, this.toString(): "
						+ this.toString() + ", fmPlayerId: " + database.getFmPlayerIdFromDatabase(), false);
		}
		String msg = null;
		
		// COMPLETED and NEW give text only for STADIUM_IS_SMALL; any other status or factor leaves
		// msg null.
		switch (getStatus()) {
		case COMPLETED:
			if (getMoraleChangeFactor() == MoraleChangeFactor.STADIUM_IS_SMALL) {
				
				if (playerName != null) {
					String format = Application.getContext().getString( R.string.morale_stadium_increase );
					// The completed template is filled with :playername and :buildingName, while
					// the NEW one below uses :name and :buildingname, each matching its own
					// resource string.
					msg = Util.tryMultiReplace( format, 
												":playername", playerName,
												":buildingName", Application.getContext().getString( R.string.stadium));
				}
			}
			break;
		case NEW:
			if (getMoraleChangeFactor() == MoraleChangeFactor.STADIUM_IS_SMALL) {
				
				if (playerName != null) {
					String format = Application.getContext().getString( R.string.morale_low_stadium );
					msg = Util.tryMultiReplace( format, 
												":name", playerName,
												":buildingname", Application.getContext().getString( R.string.stadium));
				}
			}
			break;

		default:
			break;
		}		
		return msg;
	}

	@Override
	public String getId() {
		// For example, factor 1, player p7 and level 2 give spmtask:1:p7:2, so the same player and
		// factor at a new level gets a distinct id.
		String id = "spmtask:"+moraleChangeFactor+":"+soccerPlayerId + ":" + factorLevel;
		return id;
	}

	public enum MoraleChangeFactor {
		STADIUM_IS_SMALL(1);

		private int value;

		MoraleChangeFactor(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		// Returns null when no factor has the given value
		public static MoraleChangeFactor getMoraleChangeFactor(int value) {
			for (MoraleChangeFactor x : MoraleChangeFactor.values()) {
				if (x.getValue() == value)
					return x;
			}
			return null;
		}
	}

	@Override
	public ActivitySender getSender() {
		return new ActivitySender(MessageSender.ASSISTANT_MANAGER);
	}

	@Override
	public ActivityTypes getActivityType() {
		return ActivityTypes.MORALE;
	}

	@Override
	public HelpData getHelpData(String id) {
		String message = getMessage();
		String actionMessage = "";
		String[] actionButtons = new String[1];
		
		// Tests the raw int status field from Task. The array's single slot stays null unless the
		// stadium suggestion applies.
		if (status == TaskStatus.NEW.getValue()) {
			if (getMoraleChangeFactor() == MoraleChangeFactor.STADIUM_IS_SMALL) {
				String str = Application.getContext().getString(R.string.morale_stadium_increase_suggestion);
				
				actionMessage = Util.tryMultiReplace(str,
												":buildingname", Application.getContext().getString(R.string.stadium),
												":number", Integer.toString(factorLevel + 1));
				
				actionButtons[0] = Application.getContext().getString(R.string.Building);
			}
		}
		else if (status == TaskStatus.COMPLETED.getValue()) {
			// A completed task gets a general morale suggestion and no button.
			String str = Application.getContext().getString(R.string.energy_morale_performance_suggestion);
			actionMessage = Util.tryMultiReplace(str,
												":attributename", Application.getContext().getString(R.string.morale));
		}
		
		HelpData helpData = new HelpData(message, actionMessage, actionButtons);
		return helpData;
	}

	@Override
	public Class<?> setAction(HelpType helpType, int index) {
		Class<?> activity = null;
		
		// helpType and index are ignored; only a NEW stadium task leads to a screen, and every
		// other case returns null.
		if (status == TaskStatus.NEW.getValue()) {
			if (getMoraleChangeFactor() == MoraleChangeFactor.STADIUM_IS_SMALL) {
				activity = BuildingLevelsActivity.class;
			}
		}
		
		return activity;
	}

}
