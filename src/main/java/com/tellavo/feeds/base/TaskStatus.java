/*
 * Stored status codes 1 to 3. getTaskStatus scans the constants and returns null for any other
 * code, such as -1.
 */
package com.tellavo.feeds.base;

public enum TaskStatus
{
	NEW(1), COMPLETED(2), REMOVED(3);

	int value;

	private TaskStatus(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}
	
	public static TaskStatus getTaskStatus(int value)
	{
		for (TaskStatus t : TaskStatus.values())
		{
			if (t.getValue() == value)
				return t;
		}
		return null;
	}
}
