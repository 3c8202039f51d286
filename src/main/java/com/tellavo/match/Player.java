/*
 * Binds one player's SoccerPlayerData to a shirt number, a PosToCoord position and a GraphicModel.
 * Each part is set separately through a setter and stays null, or 0 for the number, until then.
 */
package com.tellavo.match;

import com.quavetor.brogl.models.GraphicModel;

public class Player {

	private SoccerPlayerData soccerPlayerData;
	
	private int number;
	private PosToCoord position;
	
	public Player() {
		
	}
	
	public Player(SoccerPlayerData soccerPlayerData) {
		this.soccerPlayerData = soccerPlayerData;
	}
	
	public void setSoccerPlayerData(SoccerPlayerData soccerPlayerData) {
		this.soccerPlayerData = soccerPlayerData;
	}
	
	public SoccerPlayerData getSoccerPlayerData() {
		return soccerPlayerData;
	}
	
	private GraphicModel gm;
	
	public void setGraphicModel(GraphicModel gm) {
		this.gm = gm;
	}
	
	public GraphicModel getGraphicModel() {
		return gm;
	}
	
	public int getNumber() {
		return number;
	}
	
	public void setNumber(int number) {
		this.number = number;
	}
	
	/**
	 * Keeps the given PosToCoord by reference, so later changes to it, such as its occupied flag,
	 * show through this player.
	 */
	public void setPosition(PosToCoord position) {
		this.position = position;
	}
	
	public PosToCoord getPosition() {
		return position;
	}
	
}
