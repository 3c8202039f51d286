/*
 * Holds a building's 3D position, selection flag and graphic model as plain mutable fields, with
 * getters and setters and no other logic.
 */
package com.tellavo.act;

import com.quavetor.brogl.models.GraphicModel;

public class Buildings {

	private float xCoordinate;
	private float yCoordinate;
	private float zCoordinate;
	private boolean isSelected;
	private GraphicModel graphicModel;
	
	/**
	 * Places the building at 100 on every axis, unselected and with no model attached.
	 */
	Buildings()
	{
		xCoordinate=100;
		yCoordinate=100;
		zCoordinate=100;
		isSelected=false;
		graphicModel=null;
	}
	
	/**
	 * Stores each value as passed; graphicModel may be null, as in the default constructor.
	 */
	Buildings(float xCoordinate,float yCoordinate,float zCoordinate,boolean isSelected,GraphicModel graphicModel)
	{
		this.xCoordinate=xCoordinate;
		this.yCoordinate=yCoordinate;
		this.zCoordinate=zCoordinate;
		this.isSelected=isSelected;
		this.graphicModel=graphicModel;
	}
	
	public void setXCoordinate(float xCoordinate)
	{
		this.xCoordinate=xCoordinate;
	}

	public void setYCoordinate(float yCoordinate)
	{
		this.yCoordinate=yCoordinate;
	}

	public void setZCoordinate(float zCoordinate)
	{
		this.zCoordinate=zCoordinate;
	}

	public void setSelectionState(boolean isSelected)
	{
		this.isSelected=isSelected;
	}

	public void setGraphicModel(GraphicModel graphicModel)
	{
		this.graphicModel=graphicModel;
	}

	public float getXCoordinate()
	{
		return xCoordinate;
	}

	public float getYCoordinate()
	{
		return yCoordinate;
	}

	public float getZCoordinate()
	{
		return zCoordinate;
	}

	public boolean getSelectionState()
	{
		return isSelected;
	}
	public  GraphicModel getGraphicModel()
	{
		return graphicModel;
	}
}
