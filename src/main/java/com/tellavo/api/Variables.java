/*
 * Process-wide static state shared by every caller: squad size limits, notification and league
 * data, match timing values, per-screen first-visit flags, a lazily cached background drawable and
 * a rotating list of localized hint strings. All of it is static, so values last as long as the
 * process. getHintFromList builds the hint list on demand, and clearHintsList empties it to force
 * a reload on the next call.
 */
package com.tellavo.api;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tellavo.act.Application;
import com.tellavo.act.R;
import com.tellavo.socket.notification.DoctorNotificationDetail;
import com.tellavo.socket.notification.LeagueSummaryData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Variables
{
	public static final int MIN_PLAYER_COUNT_IN_THE_SQUAD = 15;
	public static final int MAX_PLAYER_COUNT_IN_THE_SQUAD = 30;
	public static DoctorNotificationDetail doctorNotificationDetail = null;
	public static boolean isFirstRun = false;
	public static NotifyFlags notifyFlags = new NotifyFlags();
	public static LeagueSummaryData leagueSummaryData = null;
	public static int MATCH_SPEED_COMMENTARY = 1000;
	public static int MATCH_SPEED_POSSESION = 200;
	/**
	 * Cached across calls and filled once by getBackgroundImage.
	 */
	private static Drawable backgroundImage = null;
	public static boolean isFacebookActivityAdded = false;
	
	public static boolean isFirstForFriendList = true;
	public static boolean isFirstForReceivedMessages = true;
	public static boolean isFirstForSentMessages = true;
	public static boolean isFirstForMatchResults = true;
	
	/**
	 * Unlike the four flags above, which start true, these have no initializer and so start false.
	 */
	public static boolean isFirstMatchMenu;
	public static boolean isFirstBuilding;
	public static boolean isFirstTransferMenu;
	public static boolean isFirstChallengesMenu;
	public static boolean isFirstTrainingMenu;
	public static boolean isFirstFriendList;
	public static boolean isFirstFeedsActivity;
	public static boolean isFirstStore;
	public static boolean isFirstInventory;
	public static boolean isFirstHealthMenu;
	public static boolean isFirstTopList;
	public static boolean isFirstPresident;
	public static boolean isFirstNewMain;
	
	/**
	 * Loads the drawable through the first caller's context and returns that same instance to
	 * every later caller, whatever context they pass.
	 */
	public static Drawable getBackgroundImage(Context context) {
		if(backgroundImage == null) {
			backgroundImage = context.getResources().getDrawable(R.drawable.arkaplan);
		}
		return backgroundImage;
	}
	
	/**
	 * Null until first use. After that it is either the fixed-size list from Arrays.asList or,
	 * after clearHintsList, an empty ArrayList.
	 */
	private static List<String> hintsList;
	/**
	 * Index of the next hint to return. clearHintsList never resets it, so after a reload the
	 * rotation resumes at the same position.
	 */
	private static int numberOfHint = 0;
	
	/**
	 * Replaces a non-empty list with a new empty one instead of calling clear(), because the list
	 * from Arrays.asList is fixed-size and clear() would throw. The empty list makes the next
	 * getHintFromList reload the hints.
	 */
	public static void clearHintsList() {
		if(hintsList != null && hintsList.size() != 0)
			hintsList = new ArrayList<String>();
	}
	
	/**
	 * Reads 24 hint strings through Application.getContext() in the order sponsor, match,
	 * president, challenges, ranking, training, transfer, health, store, doping, which is also the
	 * order they are handed out.
	 */
	public static void initHintsList() {
		Context context = Application.getContext();
		String[] hints = new String[] {
				context.getResources().getString(R.string.info_sponsor_1),
				context.getResources().getString(R.string.info_sponsor_2),
				context.getResources().getString(R.string.info_sponsor_3),
				context.getResources().getString(R.string.info_sponsor_4),
				context.getResources().getString(R.string.info_sponsor_5),
				
				context.getResources().getString(R.string.info_match_1),
				context.getResources().getString(R.string.info_match_2),
				context.getResources().getString(R.string.info_match_3),
				context.getResources().getString(R.string.info_match_4),
				
				context.getResources().getString(R.string.info_president_1),
				context.getResources().getString(R.string.info_president_2),
				context.getResources().getString(R.string.info_president_3),
				
				context.getResources().getString(R.string.info_challenges_1),
				context.getResources().getString(R.string.info_challenges_2),
				context.getResources().getString(R.string.info_challenges_3),
				
				context.getResources().getString(R.string.info_ranking_1),
				
				context.getResources().getString(R.string.info_training_1),
				context.getResources().getString(R.string.info_training_2),
				
				context.getResources().getString(R.string.info_transfer_1),
				context.getResources().getString(R.string.info_transfer_2),
				context.getResources().getString(R.string.info_transfer_3),
				
				context.getResources().getString(R.string.info_health_1),
				
				context.getResources().getString(R.string.info_store_1),
				
				context.getResources().getString(R.string.info_doping)
		};
		hintsList = Arrays.asList(hints);
	}
	
	public static String getHintFromList(Context context) {
		// a cleared (empty) list is reloaded as well
		if(hintsList == null || hintsList.isEmpty())
			initHintsList();
		// Wraps the index. With 24 hints, the call that returns index 23 leaves numberOfHint at
		// 24; the next call sees 24 == size, resets it to 0 and returns the first hint again.
		if(numberOfHint == hintsList.size())
			numberOfHint = 0;
		String s = hintsList.get(numberOfHint);
		numberOfHint ++;
		return s;
	}
}
