/*
 * Abstract base for feed tasks that stores its type, status and concrete class as integer codes
 * serialized under "t", "s" and "ct". The enum setters turn null into -1, while the int overloads
 * store any value unchecked. The getters map codes back through each enum's lookup, so an
 * unmatched code reads as null.
 */
package com.tellavo.feeds.base;

import com.tellavo.feeds.ActivityWrapper;
import com.tellavo.feeds.CustomClassType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class Task implements IActivity
{
	@Expose
	@SerializedName("t")
	protected int type = -1;

	/**
	 * Starts at -1, so getStatus returns null until a status is set, and ActivityTracker.addTask
	 * then treats the task as removed.
	 */
	@Expose
	@SerializedName("s")
	protected int status = -1;

	@Expose
	@SerializedName(IActivity.classTypeSerializedName)
	private int classType;

	/**
	 * Leaves classType at Java's default of 0 until setClassType is called.
	 */
	public Task()
	{
	}

	public CustomClassType getClassType()
	{
		return CustomClassType.getCustomClassType(classType);
	}

	protected Task(CustomClassType type)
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

	public void setStatus(TaskStatus status)
	{
		if (status != null)
		{
			this.status = status.getValue();
		}
		else
		{
			this.status = -1;
		}
	}

	public TaskStatus getStatus()
	{
		return TaskStatus.getTaskStatus(status);
	}

	public static Task fromJson(String jsonData)
	{
		// Task is abstract, so the saved "ct" picks the concrete class to build.
		return (Task) ActivityWrapper.fromJson(jsonData);
	}

	public String toJson()
	{
		// Gson writes the runtime subclass, so its exposed fields go out together with these three
		// codes.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		return gson.toJson(this);
	}

	public TaskType getType()
	{
		return TaskType.getTaskType(type);
	}

	public void setType(TaskType type)
	{
		if (type != null)
		{
			this.type = type.getValue();
		}
		else
		{
			this.type = -1;
		}
	}

	public void setType(int typeValue)
	{
		type = typeValue;
	}

	public void setStatus(int statusValue)
	{
		status = statusValue;
	}

	public void setClassType(int value)
	{
		classType = value;
	}

	public void setClassType(CustomClassType type)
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
}
