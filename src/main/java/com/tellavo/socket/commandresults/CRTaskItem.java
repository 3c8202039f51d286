/*
 * Describes one timed action by its creation time, due time and the server's current time, and
 * computes the total time, remaining time and elapsed share on the local clock.
 * setCurrentClientDate must be called before remaining time or percent is asked for, because both
 * subtract the local time passed since that stamp. The type checks defer to the wrapped
 * CRActionItem and return false when it is null.
 */
package com.tellavo.socket.commandresults;

import com.tellavo.match.Convertable;
import com.google.gson.Gson;

import java.util.Date;

public class CRTaskItem implements Convertable<CRTaskItem>{
	
	
	

	private Date createdDate;	
	
	private Date dueDate;	
	
	private Date currentServerDate;	
	
	private CRActionItem action;

	private Date currentClientDate = null;

	
	public CRTaskItem(Date createdDate, Date dueDate, Date currentServerDate, CRActionItem action)
	{
		super();
		this.createdDate = createdDate;
		this.dueDate = dueDate;
		this.currentServerDate = currentServerDate;
		this.action = action;
	}

	public Date getCreatedDate()
	{
		return createdDate;
	}

	public void setCreatedDate(Date createdDate)
	{
		this.createdDate = createdDate;
	}

	public Date getDueDate()
	{
		return dueDate;
	}

	public void setDueDate(Date dueDate)
	{
		this.dueDate = dueDate;
	}

	

	public Date getCurrentServerDate()
	{
		return currentServerDate;
	}

	public void setCurrentServerDate(Date currentServerDate)
	{
		this.currentServerDate = currentServerDate;
	}

	public CRActionItem getAction()
	{
		return action;
	}

	public void setAction(CRActionItem action)
	{
		this.action = action;
	}

	@Override
	public String toString()
	{
		return "CRTaskItem [createdDate=" + createdDate + ", dueDate="
				+ dueDate + ", currentServerDate=" + currentServerDate
				+ ", action=" + action + "]";
	}
	
	
	
	
	public boolean isTrainingAction()
	{
		return (getAction() != null ? getAction().isTrainingAction() : false);
	}	
	
	public boolean isTeamAction()
	{
		return (getAction() != null ? getAction().isTeamAction() : false);
	}	
	

	public boolean isBuildingAction()
	{
		return (getAction() != null ? getAction().isBuildingAction() : false);
	}	
	

	
	
	
	
	
	
	

	@Override
	public String toJson()
	{
		return (new Gson()).toJson(this);
	}

	
	
	
	public static CRTaskItem fromJson(String json){
		Gson gson = new Gson();
		return gson.fromJson(json, CRTaskItem.class);
	}

	
	/**
	 * Both dates must be non-null. A task created at 0 ms and due at 10000 ms gives 10000.
	 */
	public long calculateTotalTime()
	{		
		return dueDate.getTime() - createdDate.getTime();
	}	
	
	/**
	 * Throws Error when currentClientDate is unset. If due minus server time is 60000 ms and 20000
	 * ms have passed on the local clock since currentClientDate, then 40000 remains. The result
	 * goes negative once the due time has passed.
	 */
	public long calculateRemainingTime()
	{
		if (currentClientDate == null)
		{
			throw new Error("Doldursana ulen bunu");
		}
		
		long currentSystemTime = System.currentTimeMillis();
		
		long difference = currentSystemTime - currentClientDate.getTime();
		
		return dueDate.getTime() - currentServerDate.getTime() - difference;		
		
	}
	
	
	/**
	 * Returns the elapsed share, not the remaining one: total 10000 and remaining 2500 give
	 * 100*2500/10000 = 25 in long arithmetic, so 75 is returned. Zero remaining time or zero total
	 * time both give 100.
	 */
	public long calculateRemainingPercent()
	{
		long remainingTime = calculateRemainingTime();
		long totalTime = calculateTotalTime();
		
		double remainingPercent;
		if (remainingTime == 0)
		{
			remainingPercent = 0;
		}
		
		else if (totalTime == 0)
		{
			remainingPercent = 0;
		}
		
		else
		{
			remainingPercent = 100 * remainingTime / totalTime;
		}

		
		
		return 100 - Math.round(remainingPercent);	
	}

	public Date getCurrentClientDate()
	{
		return currentClientDate;
	}

	public void setCurrentClientDate(Date currentClientDate)
	{
		this.currentClientDate = currentClientDate;
	}


	
	
	
	

}
