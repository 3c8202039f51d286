/*
 * Task kinds with codes 1 to 3. getTaskType returns null for any other code, including the -1 Task
 * uses when unset.
 */
package com.tellavo.feeds.base;

public enum TaskType
{
	INJURY(1), TRANSFER_OFFER(2), TEAM_STRESS(3);

	int value;

	private TaskType(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	public static TaskType getTaskType(int value)
	{
		for (TaskType t : TaskType.values())
		{
			if (t.getValue() == value)
				return t;
		}
		return null;
	}
}
