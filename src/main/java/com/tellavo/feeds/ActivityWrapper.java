/*
 * Wraps one feed activity so it can be stored as JSON: the wrapper keeps the activity's id and its
 * serialized form in data. It rebuilds a typed activity from data by reading the integer "ct"
 * field and mapping it through CustomClassType to a concrete class. Only fields marked @Expose are
 * persisted, so after a list is read back the activity field is empty until determineActivity
 * runs, which ActivityWrapperList.fromJson does for every entry and getActivity and toString do
 * lazily. The static fromJson performs the same mapping but returns the bare activity without a
 * wrapper.
 */
package com.tellavo.feeds;

import com.tellavo.feeds.base.IActivity;
import com.tellavo.feeds.customevents.AssistantEventActivity;
import com.tellavo.feeds.customevents.BoardEventActivity;
import com.tellavo.feeds.customevents.ChallengeEventActivity;
import com.tellavo.feeds.customevents.FacebookShareEventActivity;
import com.tellavo.feeds.customevents.LeagueFinishedEventActivity;
import com.tellavo.feeds.customevents.NotEnoughEnergyEventActivity;
import com.tellavo.feeds.customtasks.EnergyTaskActivity;
import com.tellavo.feeds.customtasks.InjuryTaskActivity;
import com.tellavo.feeds.customtasks.LowestPropertyTaskActivity;
import com.tellavo.feeds.customtasks.MatchFriendTaskActivity;
import com.tellavo.feeds.customtasks.MatchTaskActivity;
import com.tellavo.feeds.customtasks.SoccerPlayerIsRetiredActivity;
import com.tellavo.feeds.customtasks.SoccerPlayerMoraleTaskActivity;
import com.tellavo.feeds.customtasks.TeamTaskActivity;
import com.tellavo.feeds.customtasks.TransferTaskActivity;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;

public class ActivityWrapper
{
	IActivity	activity;
	@Expose
	boolean		isRead	= false;
	/**
	 * Set only by determineActivity according to the class type; it is also persisted with the
	 * wrapper.
	 */
	@Expose
	boolean 	isTask 	= false;
	@Expose
	String		id;
	@Expose
	String		data;

	/**
	 * The passed object itself is not kept: data holds its JSON, and determineActivity parses that
	 * JSON back into a new instance, so the activity must serialize with an integer "ct" field or
	 * this constructor throws.
	 */
	public ActivityWrapper(IActivity activity)
	{
		this.id = activity.getId();
		this.data = activity.toJson();
		
		determineActivity();
	}

	public String getId()
	{
		return id;
	}

	@Override
	public boolean equals(Object o)
	{
		// Equality depends only on id, so two wrappers with different data or read state still
		// match in list lookups such as contains or remove.
		return id.equals(((ActivityWrapper) o).getId());
	}

	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public boolean isRead()
	{
		return isRead;
	}
	
	public boolean isTask()
	{
		return isTask;
	}

	public void setRead(boolean isRead)
	{
		this.isRead = isRead;
	}

	/**
	 * Rebuilds lazily for wrappers read from JSON; can still return null when the class type has
	 * no matching class.
	 */
	public IActivity getActivity()
	{
		if (activity == null)
		{
			determineActivity();
		}

		return activity;
	}

	@Override
	public String toString()
	{
		// Falls back to the raw data when the class type is unknown, since activity stays null
		// after this call.
		if (activity == null)
		{
			determineActivity();
		}
		if (activity == null)
		{
			return data;
		}
		return activity.getMessage();
	}


	/**
	 * Parses data on every call and replaces activity and isTask; for example ct 9 yields a
	 * LeagueFinishedEventActivity with isTask false, while ct 202 yields an EnergyTaskActivity
	 * with isTask true.
	 */
	public void determineActivity()
	{

		JsonParser parser = new JsonParser();

		// Throws NullPointerException when data lacks "ct" and ClassCastException when data is not
		// a JSON object.
		int classType = ((JsonObject) parser.parse(data)).get("ct").getAsInt();

		if (CustomClassType.getCustomClassType(classType) != null)
		{

			// Code 4, FRIEND_EVENT_ACTIVITY, has no case here, so for it activity and isTask keep
			// whatever values they already had.
			switch (CustomClassType.getCustomClassType(classType))
			{
			// Each case builds a Gson that skips fields without @Expose, so only annotated fields
			// of the concrete class are read from data.
			case INJURY_TASK_ACTIVITY:
				// InjuryTaskActivity
				activity = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(data, InjuryTaskActivity.class);
				isTask = true;
				break;

			case TEAM_TASK_ACTIVITY:
				// TeamTaskActivity
				activity = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(data, TeamTaskActivity.class);
				isTask = true;
				break;

			case TRANSFER_TASK_ACTIVITY:
				// TransferTaskActivity
				activity = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(data, TransferTaskActivity.class);
				isTask = true;
				break;

			case CHALLENGE_EVENT_ACTIVITY:
				activity = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(data, ChallengeEventActivity.class);
				isTask = false;
				break;
			case NEW_MATCH_TASK_ACTIVITY:
				activity = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(data, MatchTaskActivity.class);
				isTask = true;
				break;
			case SOCCER_PLAYER_RETIRED_EVENT:
				activity = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
						.fromJson(data, SoccerPlayerIsRetiredActivity.class);
				isTask = false;
				break;
			case MATCH_FRIEND_TASK_ACTIVITY:
				activity = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
						.fromJson(data, MatchFriendTaskActivity.class);
				isTask = true;
				break;
			case LEAGUE_FINISHED_EVENT_ACTIVITY:
				activity = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(data,
						LeagueFinishedEventActivity.class);
				isTask = false;
				break;
			case NOT_ENOUGH_ENERGY_EVENT_ACTIVITY:
				activity = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(data,
						NotEnoughEnergyEventActivity.class);
				isTask = false;
				break;
			case SOCCERPLAYER_MORALE_TASK_ACTIVITY:
				activity = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(data,
						SoccerPlayerMoraleTaskActivity.class);
				isTask = true;
				break;
			case BOARD_EVENT_ACTIVITY:
				activity = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(data,
						BoardEventActivity.class);
				isTask = false;
				break;
			case ASSISTANT_EVENT_ACTIVITY:
				activity = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(data,
						AssistantEventActivity.class);
				isTask = false;
				break;
			case ENERGY_TASK_ACTIVITY:
				activity = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(data, EnergyTaskActivity.class);
				isTask = true;
				break;
			case LOWEST_PROPERTY_TASK_ACTIVITY:
				activity = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(data, LowestPropertyTaskActivity.class);
				isTask = true;
				break;
			case FACEBOOK_SHARE_EVENT_ACTIVITY:
				activity = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(data, FacebookShareEventActivity.class);
				isTask = false;
				break;
			}
		}
		else
		{
			 // A code with no enum constant, such as 12, leaves no activity and marks the wrapper
			 // as a task.
			 activity  = null;
			 isTask = true;
		}

	}

	/**
	 * Returns the concrete activity object without a wrapper; ct 4 has no class and returns null.
	 */
	public static Object fromJson(String json)
	{
		// Unlike determineActivity, a code with no enum constant makes ctp null here, and
		// switching on it throws NullPointerException instead of returning null.
		JsonParser parser = new JsonParser();
		int classType = ((JsonObject) parser.parse(json)).get("ct").getAsInt();

		Class c = null;

		CustomClassType ctp = CustomClassType.getCustomClassType(classType);

		switch (ctp)
		{
		case INJURY_TASK_ACTIVITY:
			c = InjuryTaskActivity.class;
			break;

		case TEAM_TASK_ACTIVITY:
			c = TeamTaskActivity.class;
			break;

		case TRANSFER_TASK_ACTIVITY:
			c = TransferTaskActivity.class;
			break;
		case FRIEND_EVENT_ACTIVITY:
			c = null;
			break;
		case CHALLENGE_EVENT_ACTIVITY:
			c = ChallengeEventActivity.class;
			break;
		case NEW_MATCH_TASK_ACTIVITY:
			c = MatchTaskActivity.class;
			break;
		case SOCCER_PLAYER_RETIRED_EVENT:
			c = SoccerPlayerIsRetiredActivity.class;
			break;
		case MATCH_FRIEND_TASK_ACTIVITY:
			c = MatchFriendTaskActivity.class;
			break;
		case LEAGUE_FINISHED_EVENT_ACTIVITY:
			c = LeagueFinishedEventActivity.class;
			break;
		case NOT_ENOUGH_ENERGY_EVENT_ACTIVITY:
			c = NotEnoughEnergyEventActivity.class;
			break;
		case SOCCERPLAYER_MORALE_TASK_ACTIVITY:
			c = SoccerPlayerMoraleTaskActivity.class;
			break;
		case BOARD_EVENT_ACTIVITY:
			c = BoardEventActivity.class;
			break;
		case ASSISTANT_EVENT_ACTIVITY:
			c = AssistantEventActivity.class;
			break;
		case ENERGY_TASK_ACTIVITY:
			c = EnergyTaskActivity.class;
			break;
		case LOWEST_PROPERTY_TASK_ACTIVITY:
			c = LowestPropertyTaskActivity.class;
			break;
		case FACEBOOK_SHARE_EVENT_ACTIVITY:
			c = FacebookShareEventActivity.class;
			break;
		}
		// The result carries only @Expose fields, and callers must cast it to the expected class.
		return c == null ? null : new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, c);
	}

}
