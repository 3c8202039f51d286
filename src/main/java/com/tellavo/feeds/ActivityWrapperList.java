/*
 * Persists the feed as a list of wrappers using Gson limited to @Expose fields; fromJson then
 * calls determineActivity on each wrapper, because the typed activity is not stored and must be
 * rebuilt from each wrapper's data.
 */
package com.tellavo.feeds;

import com.tellavo.match.Convertable;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class ActivityWrapperList implements Convertable<ActivityWrapperList>
{

	@Expose
	private List<ActivityWrapper> list = new ArrayList<ActivityWrapper>();

	public List<ActivityWrapper> getList()
	{

		return list;
	}

	public void setList(List<ActivityWrapper> list)
	{
		this.list = list;
	}

	@Override
	public String toJson()
	{

		return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
	}

	public static ActivityWrapperList fromJson(String json)
	{
		ActivityWrapperList al;

		al = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, ActivityWrapperList.class);
		// Gson returns null for null or empty input, and that null is returned unchanged.
		if (al == null)
		{
			al = null;
		}
		else
		{

			for (ActivityWrapper wrapper : al.getList())
			{

				wrapper.determineActivity();
			}
		}

		return al;
	}

}
