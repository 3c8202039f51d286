/*
 * Lists the field positions with their lowercase codes. For each outfield position it keeps an
 * ordered array of the other positions, and for each formation name it keeps the eleven positions
 * that formation fields. getPosition turns a code back into a constant.
 */
package com.tellavo.match;

import java.util.HashMap;

public enum Position {

	F("f"),
	CM("cm"), LM("lm"), RM("rm"), AM("am"), DM("dm"), 
	LB("lb"), CB("cb"), RB("rb"), GK("gk");
	
	private String pos;
	
	/**
	 * Each of these arrays lists the nine positions other than its own and ends with GK;
	 * goalkeepers have no such array.
	 */
	public static Position[] rightBack = {RM, CB, LB, DM, CM, LM, AM, F, GK};
	public static Position[] leftBack = {LM, CB, RB, DM, CM, RM, AM, F, GK};
	public static Position[] centerBack = {RB, LB, DM, CM, RM, LM, AM, F, GK};
	public static Position[] defensiveMid = {CM, CB, RM, LM, RB, LB, AM, F, GK};
	public static Position[] rightMid = {CM, RB, LM, AM, F, DM, CB, LB, GK};
	public static Position[] leftMid = {CM, LB, RM, AM, F, DM, CB, RB, GK};
	public static Position[] centerMid = {AM, DM, RM, LM, F, CB, RB, LB, GK};
	public static Position[] attackingMid = {CM, F, RM, LM, DM, RB, LB, CB, GK};
	public static Position[] forward = {AM, CM, RM, LM, DM, RB, LB, CB, GK};

	/**
	 * Each formation array has eleven entries with GK first, and a position can repeat, as CB does
	 * twice in 4-4-2 and three times in 5-3-2.
	 */
	public static Position[] _4_4_2 = {GK, RB, CB, CB, LB, RM, CM, CM, LM, F, F};
	public static Position[] _4_5_1 = {GK, RB, CB, CB, LB, RM, CM, LM, DM, AM, F};
	public static Position[] _3_5_2 = {GK, RB, CB, LB, DM, RM, LM, CM, AM, F, F};
	public static Position[] _3_6_1 = {GK, RB, CB, LB, DM, RM, LM, CM, AM, AM, F};
	public static Position[] _4_3_3 = {GK, RB, CB, CB, LB, DM, RM, LM, AM, F, F};
	public static Position[] _3_4_3 = {GK, RB, CB, LB, RM, LM, CM, CM, AM, F, F};
	public static Position[] _5_3_2 = {GK, RB, CB, CB, CB, LB,     RM, CM, LM, F, F};
	public static Position[] _5_2_3 = {GK, RB, CB, CB, CB, LB, RM,     AM, LM, F, F};
	public static Position[] _4_2_4 = {GK, RB, CB, CB, LB,     RM, LM,     AM, F, F, F};
	public static Position[] _5_4_1 = {GK, RB, CB, CB, CB, LB, RM, CM, LM, AM, F};
	
	/**
	 * The static block below fills this map with all ten formation arrays under dashed names such
	 * as "4-4-2"; a name that is not listed makes get return null.
	 */
	public static HashMap<String, Position[]> formationToPosition = new HashMap<String, Position[]>();
	
	static {
		formationToPosition.put("4-4-2", _4_4_2);
		formationToPosition.put("3-4-3", _3_4_3);
		formationToPosition.put("3-5-2", _3_5_2);
		formationToPosition.put("3-6-1", _3_6_1);
		formationToPosition.put("4-2-4", _4_2_4);
		formationToPosition.put("4-3-3", _4_3_3);
		formationToPosition.put("4-5-1", _4_5_1);
		formationToPosition.put("5-2-3", _5_2_3);
		formationToPosition.put("5-3-2", _5_3_2);
		formationToPosition.put("5-4-1", _5_4_1);
	}
	
	private Position(String pos){
		this.pos = pos;
	}
	
	public String getPos(){
		return this.pos;
	}
	
	public void setPos(String pos){
		this.pos = pos;
	}
	
	/**
	 * Compares the codes exactly, so "cb" gives CB, while "CB" gives null.
	 */
	public static Position getPosition(String pos){
		for(Position n : Position.values()){
			if(n.getPos().equals(pos))
				return n;
		}	
		return null;
	}
}
