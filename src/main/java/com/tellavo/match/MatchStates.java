/*
 * Names the stages a match passes through: first half, second half and finished.
 */
package com.tellavo.match;

public enum MatchStates {
	FIRST_HALF, 
	SECOND_HALF,
	MATCH_FINISHED;
}
