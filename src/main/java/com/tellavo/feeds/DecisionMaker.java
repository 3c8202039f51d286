/*
 * Decides which feed activities to add to the ActivityStream by checking the activities already in
 * it and the soccer player data stored in the database. generateActivity runs the energy check
 * first, then the property check once the welcome board message has been read or does not exist.
 * Each check adds a NEW task through ActivityTracker and raises the activity notification flag.
 * The lowest property is saved in shared preferences under "lowest_property", so
 * checkPropertyTaskCompleted can later compare it with the current lowest and add a COMPLETED
 * task. checkEnergyTaskCompleted does the same for energy once no player stays below the
 * threshold.
 */
package com.tellavo.feeds;

import android.content.SharedPreferences;

import com.tellavo.act.Application;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.feeds.base.ActivityStream;
import com.tellavo.feeds.base.ActivityTracker;
import com.tellavo.feeds.base.Task;
import com.tellavo.feeds.base.TaskStatus;
import com.tellavo.feeds.customevents.BoardEventActivity;
import com.tellavo.feeds.customtasks.EnergyTaskActivity;
import com.tellavo.feeds.customtasks.LowestPropertyTaskActivity;
import com.tellavo.match.Property;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.Util;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class DecisionMaker {

	/**
	 * Creating an instance only runs one generation pass; every member is static.
	 */
	public DecisionMaker() {
		generateActivity();
	}

	public static void generateActivity() {
		int totalTaskCount = getTaskCount();
		// Generation runs when nothing is unread, or when fewer than 10 tasks exist; e.g. 3 tasks
		// with one unread still runs, but 12 tasks with one unread is skipped.
		if (!hasUnreadTask() || totalTaskCount < 10) {
			//Check energy status
			checkEnergyStatus();
			// With no welcome message in the stream the property check goes ahead at once.
			if (hasBoardMessageRead() || !hasBoardMessage()) {
				//Check soccer player properties
				checkSoccerPlayerProperties();
			}
		}
	}

	private static boolean hasBoardMessage() {
		for (ActivityWrapper activityWrapper : ActivityStream.instance().getActivityList()) {
			// Board activities are identified by the id prefix "brd:" followed by the message
			// type.
			if (activityWrapper.getId().equals("brd:" + BoardEventActivity.BoardMessageType.WELCOME)) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasBoardMessageRead() {
		for (ActivityWrapper boardMessage : ActivityStream.instance().getActivityList()) {
			if (boardMessage.getId().equals("brd:" + BoardEventActivity.BoardMessageType.WELCOME) && boardMessage.isRead()) {
				return true;
			}
		}
		return false;
	}

	private static void checkSoccerPlayerProperties() {
		// Any existing PROPERTY activity, read or not, blocks a new one, so at most one is added
		// per pass.
		if (!hasActivityAbout(ActivityTypes.PROPERTY)) {
			try {
				HashMap<Property, Double> propertyValues = fillPropertyValues();
				Property lowestProperty = getLowestProperty(propertyValues);
				ActivityTracker.instance().addTask(new LowestPropertyTaskActivity(lowestProperty, TaskStatus.NEW));
				//Save players lowest property in preferences
				SharedPreferences pref = Application.getContext().getSharedPreferences("TellaVo", 0);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("lowest_property", lowestProperty.getProperty());
				editor.commit();
				Variables.notifyFlags.setHasActivityNotif(true);
			} catch (Exception ex) {
				// Any exception is sent to analytics with its stack trace instead of reaching the
				// caller; a task already added before the failure stays added.
				EasyTracker.getTracker().sendException("DecisionMaker -> checkSoccerPlayerProperties Exception: " + ExceptionUtils.getStackTrace(ex), false);
			}
		}
	}

	/**
	 * Strict comparison keeps the first entry among equal values, and HashMap order is
	 * unspecified; e.g. {PASSING=40, RUNNING=25} returns RUNNING. Returns null for an empty map or
	 * when every value is NaN, since Double.compareTo ranks NaN above positive infinity.
	 */
	public static Property getLowestProperty(HashMap<Property, Double> propertyValues) {
		Double min = Double.POSITIVE_INFINITY;
		Property p = null;
		for (Map.Entry<Property, Double> e : propertyValues.entrySet()) {
			if (min.compareTo(e.getValue()) > 0) {
				min = e.getValue();
				p = e.getKey();
			}
		}
		return p;
	}
	
	/**
	 * Mirror of getLowestProperty: the first key with the largest value wins, and an empty map
	 * returns null.
	 */
	public static Property getHighestProperty(HashMap<Property, Double> propertyValues) {
		Double max = Double.MIN_VALUE;
		Property p = null;
		for (Map.Entry<Property, Double> e : propertyValues.entrySet()) {
			if (max.compareTo(e.getValue()) < 0) {
				max = e.getValue();
				p = e.getKey();
			}
		}
		return p;
	}
	
	//Lowest properties changes with time.
	public static void checkPropertyTaskCompleted(){
		// When the saved property is no longer the lowest, it counts as improved: a COMPLETED task
		// is added and the key removed so the same completion is not reported again.
		HashMap<Property, Double> propertyValues = fillPropertyValues();
		Property lowestProperty = getLowestProperty(propertyValues);
		SharedPreferences pref = Application.getContext().getSharedPreferences("TellaVo",
				0);
		String oldPrprty = pref.getString("lowest_property", null);
		// Without a saved name there is nothing to compare against, so nothing happens.
		if (!Util.isEmptyStr(oldPrprty)) {
			Property oldProperty = Property.getPropertyByValue(oldPrprty);
			// Property is an enum, so != compares constants; a name that getPropertyByValue cannot
			// resolve gives null and is skipped.
			if(oldProperty != lowestProperty && oldProperty != null){
				ActivityTracker.instance().addTask(new LowestPropertyTaskActivity(oldProperty, TaskStatus.COMPLETED));
				pref.edit().remove("lowest_property").commit();
				Variables.notifyFlags.setHasActivityNotif(true);
			}
		}
	}

	/**
	 * ENERGY is not included, so it can never be chosen as the lowest property. Each
	 * getAverageProperty call reloads every player from the database, so one call reads the player
	 * list eight times.
	 */
	public static HashMap<Property, Double> fillPropertyValues() {
		HashMap<Property, Double> propertyValues = new HashMap<Property, Double>();
		propertyValues.put(Property.CLOSE_MARKING, getAverageProperty(Property.CLOSE_MARKING));
		propertyValues.put(Property.DRIBBLING, getAverageProperty(Property.DRIBBLING));
		propertyValues.put(Property.FREEKICK, getAverageProperty(Property.FREEKICK));
		propertyValues.put(Property.PASSING, getAverageProperty(Property.PASSING));
		propertyValues.put(Property.RUNNING, getAverageProperty(Property.RUNNING));
		propertyValues.put(Property.SHOOTING, getAverageProperty(Property.SHOOTING));
		propertyValues.put(Property.STRENGTH, getAverageProperty(Property.STRENGTH));
		propertyValues.put(Property.TECHNIQUE, getAverageProperty(Property.TECHNIQUE));
		return propertyValues;
	}

	/**
	 * Sums one stat over all stored players and divides by their count; e.g. shooting values 60
	 * and 80 give 70.0.
	 */
	public static Double getAverageProperty(Property property) {
		DataBaseManager database = new DataBaseManager(Application.getContext());
		List<SoccerPlayerData> players = database.getSoccerPlayerDatasFromDatabase();
		Double totalValues = 0d;
		Double averageValues = 0d;
		switch (property) {
			case SHOOTING:
				for (SoccerPlayerData s : players) {
					totalValues += s.getShooting();
				}
				break;
			case PASSING:
				for (SoccerPlayerData s : players) {
					totalValues += s.getPassing();
				}
				break;
			case DRIBBLING:
				for (SoccerPlayerData s : players) {
					totalValues += s.getDribbling();
				}
				break;
			case CLOSE_MARKING:
				for (SoccerPlayerData s : players) {
					totalValues += s.getCloseMarking();
				}
				break;
			case RUNNING:
				for (SoccerPlayerData s : players) {
					totalValues += s.getRunning();
				}
				break;
			case STRENGTH:
				for (SoccerPlayerData s : players) {
					totalValues += s.getStrength();
				}
				break;
			case ENERGY:
				for (SoccerPlayerData s : players) {
					totalValues += s.getEnergy();
				}
				break;
			case TECHNIQUE:
				for (SoccerPlayerData s : players) {
					totalValues += s.getTechnique();
				}
				break;
			case FREEKICK:
				for (SoccerPlayerData s : players) {
					totalValues += s.getFreeKick();
				}
				break;
		}
		// With no players this is 0.0 / 0 in floating point, which yields NaN rather than
		// throwing.
		averageValues = totalValues / players.size();
		return averageValues;
	}

	/**
	 * Below-30 energy counts decide the task: 1 to 4 players give a task naming the one with least
	 * energy, 5 or more give one general task, and none adds nothing.
	 */
	private static void checkEnergyStatus() {
		if (!hasActivityAbout(ActivityTypes.ENERGY)) {
			List<SoccerPlayerData> playersWithLowEnergy = getPlayersAccordingToProperty(ActivityTypes.ENERGY);
			if (playersWithLowEnergy.size() < 5 && playersWithLowEnergy.size() > 0) {
				// The size check above keeps the list non-empty, so getLeastEnergy returns a real
				// index here.
				SoccerPlayerData player = playersWithLowEnergy.get(getLeastEnergy(playersWithLowEnergy));
				if (player != null) {
					ActivityTracker.instance().addTask(new EnergyTaskActivity(player.getName(), player.getId(), TaskStatus.NEW));
					Variables.notifyFlags.setHasActivityNotif(true);
				} else {
					System.out.println("player is null");
				}
			} else if (playersWithLowEnergy.size() >= 5) {
				ActivityTracker.instance().addTask(new EnergyTaskActivity(true, TaskStatus.NEW));
				Variables.notifyFlags.setHasActivityNotif(true);
			}
		}
	}

	//Returns the index of the player with the least energy.
	private static int getLeastEnergy(List<SoccerPlayerData> playersWithLowEnergy) {
		// Only a strictly lower value replaces the current minimum, so ties keep the earliest
		// index; e.g. energies [20, 12, 12] give index 1.
		Double min = Double.MAX_VALUE;
		int minIndex = -1;
		for (int i = 0; i < playersWithLowEnergy.size(); i++) {
			Double f = playersWithLowEnergy.get(i).getEnergy();
			if (Double.compare(f, min) < 0) {
				min = f;
				minIndex = i;
			}
		}
		return minIndex;
	}

	/**
	 * Only ENERGY is handled; any other type returns an empty list. The strict < means a player at
	 * exactly 30.0 does not count as low.
	 */
	private static List<SoccerPlayerData> getPlayersAccordingToProperty(ActivityTypes activityTypes) {
		DataBaseManager Database = new DataBaseManager(Application.getContext());
		List<SoccerPlayerData> players = Database.getSoccerPlayerDatasFromDatabase();
		List<SoccerPlayerData> playersAccordingProperty = new ArrayList<SoccerPlayerData>();
		switch (activityTypes) {
			case ENERGY:
				for (SoccerPlayerData player : players) {
					if (player.getEnergy() < 30.0)
						playersAccordingProperty.add(player);
				}
				break;
		}
		return playersAccordingProperty;
	}

	private static boolean hasActivityAbout(ActivityTypes activityType) {
		for (ActivityWrapper activityWrapper : ActivityStream.instance().getActivityList()) {
			// Only the type is compared, so any activity of that type blocks a new one whatever
			// its status or read state.
			if (activityWrapper.getActivity().getActivityType() == activityType) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasUnreadTask() {
		for (ActivityWrapper activityWrapper : ActivityStream.instance().getActivityList()) {
			if (!activityWrapper.isRead()) {
				return true;
			}
		}
		return false;
	}

	private static int getTaskCount() {
		int taskCount = 0;
		for (ActivityWrapper activityWrapper : ActivityStream.instance().getActivityList()) {
			// Counts task entries whether read or not.
			if (activityWrapper.isTask()) {
				taskCount++;
			}
		}
		return taskCount;
	}

	public static void checkEnergyTaskCompleted() {
		// The completion is added only while a NEW energy task is in the stream and no player
		// remains below 30.
		if (hasActivityAbout(ActivityTypes.ENERGY)) {
			if (isEnergyNew()) {
				List<SoccerPlayerData> playersWithLowEnergy = getPlayersAccordingToProperty(ActivityTypes.ENERGY);
				if (playersWithLowEnergy.size() == 0) {
					ActivityTracker.instance().addTask(new EnergyTaskActivity(true, TaskStatus.COMPLETED));
					Variables.notifyFlags.setHasActivityNotif(true);
				}
			}
		}
	}

	private static boolean isEnergyNew() {
		for (ActivityWrapper activityWrapper : ActivityStream.instance().getActivityList()) {
			if (activityWrapper.isTask()) {
				// The cast relies on entries marked as tasks holding Task activities.
				Task aktifTask = (Task) activityWrapper.getActivity();
				if (aktifTask.getClassType() == CustomClassType.ENERGY_TASK_ACTIVITY) {
					if (aktifTask.getStatus() == TaskStatus.NEW) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
