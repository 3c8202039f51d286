/*
 * Keeps the feed's list of activities, newest first, as one shared object loaded from the database
 * the first time instance() is called. ActivityTracker delivers add and remove notifications to
 * it. Each add rewrites the stored copy. Gson turns the list to and from JSON through the exposed
 * "al" field only.
 */
package com.tellavo.feeds.base;

import com.tellavo.act.Application;
import com.tellavo.database.DataBaseManager;
import com.tellavo.feeds.ActivityWrapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ActivityStream implements IConsumer
{
	private static ActivityStream activityStream;

	@Expose
	@SerializedName("al")
	private List<ActivityWrapper> activityList;

	/**
	 * Returns the same cached stream after the first call; only that first call reads from the
	 * database.
	 */
	public static ActivityStream instance()
	{
		if (activityStream == null)
		{
			DataBaseManager dbManager = new DataBaseManager(Application.getContext());
			activityStream = dbManager.getActivityStreamFromDatabase();
		}

		return activityStream;
	}

	public ActivityStream()
	{
		activityList = new ArrayList<ActivityWrapper>();
	}

	@Override
	public void OnActivityAdded(IActivity activity)
	{
		DataBaseManager dbManager = new DataBaseManager(Application.getContext());

		ActivityWrapper wrapper = new ActivityWrapper(activity);
		activityList.remove(wrapper); // don't add duplicate messages
		// Index 0 keeps the newest activity first, so with the removal above a repeated activity
		// moves to the top instead of appearing twice.
		activityList.add(0, wrapper);
		// Writes the whole shared stream back to the database after every add.
		dbManager.saveActivityStream(ActivityStream.instance());
	}

	@Override
	public void OnActivityRemoved(IActivity activity)
	{
		activityList.remove(new ActivityWrapper(activity));
	}

	public void clear()
	{
		activityList.clear();
	}

	public List<ActivityWrapper> getActivityList()
	{
		return activityList;
	}

	public void setActivityList(List<ActivityWrapper> activityList)
	{
		this.activityList = activityList;
	}

	@Override
	public String toString()
	{
		return "Timeline{" + "activityList=" + activityList + '}';
	}

	public static ActivityStream fromJson(String jsonData)
	{
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		return gson.fromJson(jsonData, ActivityStream.class);
	}

	public String toJson()
	{
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		return gson.toJson(this);
	}
}
