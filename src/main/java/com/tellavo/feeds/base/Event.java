/*
 * Abstract base for feed events that records its concrete class as a numeric code serialized under
 * "ct", so saved JSON can be rebuilt as the right subclass.
 */
package com.tellavo.feeds.base;

import com.tellavo.feeds.ActivityWrapper;
import com.tellavo.feeds.CustomClassType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class Event implements IActivity
{
	@Expose
	@SerializedName(IActivity.classTypeSerializedName)
	private int classType;

	protected Event(CustomClassType type)
	{
		if (type != null)
		{
			classType = type.getValue();
		}
		else
		{
			classType = -1;
		}
	}

	public static Event fromJson(String jsonData)
	{
		// Event is abstract, so the saved "ct" picks the concrete class to build.
		return (Event) ActivityWrapper.fromJson(jsonData);
	}

	public String toJson()
	{
		// Gson serializes the runtime subclass, so that subclass's exposed fields are written
		// alongside "ct".
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		return gson.toJson(this);
	}

	@Override
	public CustomClassType getClassType()
	{
		return CustomClassType.getCustomClassType(classType);
	}
}
