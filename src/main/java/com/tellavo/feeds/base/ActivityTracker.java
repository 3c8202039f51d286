/*
 * Broadcasts task and event changes to every subscribed consumer. The shared ActivityStream is
 * subscribed when the tracker is first created. A task's status decides which notification each
 * consumer gets.
 */
package com.tellavo.feeds.base;

import java.util.ArrayList;
import java.util.List;

public class ActivityTracker implements IRegistrar
{
	private static ActivityTracker activityTracker;

	public static synchronized ActivityTracker instance()
	{
		if (activityTracker == null)
		{
			activityTracker = new ActivityTracker();
			activityTracker.Subscribe(ActivityStream.instance());
		}
		return activityTracker;
	}

	List<IConsumer> consumers;

	public ActivityTracker()
	{
		consumers = new ArrayList<IConsumer>();
	}

	@Override
	public void Subscribe(IConsumer consumer)
	{
		consumers.add(consumer);
	}

	@Override
	public boolean Unsubscribe(IConsumer consumer)
	{
		return consumers.remove(consumer);
	}

	public void addTask(Task task)
	{
		// A task whose status code is -1 or otherwise unknown gets null from getStatus and falls
		// to the last branch, so consumers are told it was removed.
		if (task.getStatus() == TaskStatus.NEW)
		{
			for (IConsumer consumer : consumers)
				consumer.OnActivityAdded(task);
		}
		else if (task.getStatus() == TaskStatus.COMPLETED)
		{
			for (IConsumer consumer : consumers)
			{
				// Each consumer first sees the task being removed while it reports NEW, then being
				// added while it reports COMPLETED; the task leaves the loop with status
				// COMPLETED.
				task.setStatus(TaskStatus.NEW);
				consumer.OnActivityRemoved(task);
				task.setStatus(TaskStatus.COMPLETED);
				consumer.OnActivityAdded(task);
			}
		}
		else
		{
			for (IConsumer consumer : consumers)
				consumer.OnActivityRemoved(task);
		}
	}

	public void addEvent(Event event)
	{
		for (IConsumer consumer : consumers)
			consumer.OnActivityAdded(event);
	}

	public void removeTask(Task task)
	{
		for (IConsumer consumer : consumers)
			consumer.OnActivityRemoved(task);
	}
}
