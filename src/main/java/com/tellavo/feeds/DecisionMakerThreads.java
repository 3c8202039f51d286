/*
 * Runs DecisionMaker on a one-minute schedule and adds a one-time Facebook share event. One shared
 * instance is created lazily; run creates a Handler, posts the generation runnable at once, which
 * then reposts itself, and posts the share check once after 30 seconds. interrupt removes both
 * callbacks.
 */
package com.tellavo.feeds;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;

import com.tellavo.act.Application;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.feeds.base.ActivityStream;
import com.tellavo.feeds.base.ActivityTracker;
import com.tellavo.feeds.customevents.FacebookShareEventActivity;
import com.tellavo.match.User;
import com.tellavo.match.Util;
import com.tellavo.socket.challenge.ChallengeData;
import com.google.analytics.tracking.android.EasyTracker;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class DecisionMakerThreads extends Thread {

	private static DecisionMakerThreads instance;
	private Handler handler;
	/**
	 * 60 * 1000 ms, one minute between generation passes.
	 */
	private static final int publishEventThreadDelay = 60 * 1000;

	public static synchronized DecisionMakerThreads instance() {
		if (instance == null)
			instance = new DecisionMakerThreads();
		return instance;
	}

	/**
	 * Generates activities every minute.
	 */
	@Override
	public void run() {
		super.run();
		// The Handler binds to the Looper of the thread calling run, so both runnables execute on
		// that thread.
		handler = new Handler();
		handler.post(runnable);
		handler.postAtTime(faceRunnable, SystemClock.uptimeMillis() + 30000);
	}

	@Override
	public void interrupt() {
		super.interrupt();
		// Removing the callback ends the loop, because runnable only continues by reposting
		// itself.
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(faceRunnable);
	}

	/**
	 * Adds the share event only when the stored user parses, has a Facebook id, and challenge data
	 * exists that is not yet shared.
	 */
	final Runnable faceRunnable = new Runnable() {
		@Override
		public void run() {
			DataBaseManager database = new DataBaseManager(Application.getContext());
			ChallengeData challengeData = database.getChallengeDatasfromDatabase();
			SharedPreferences pref = Application.getContext().getSharedPreferences("TellaVo",
					0);
			String userStr = pref.getString("USER", null);
			if (hasActivityAboutFacebookShare()) {
				Variables.isFacebookActivityAdded = true;
			} else if (!Util.isEmptyStr(userStr)) {
				User user = null;
				try {
					user = User.fromJson(userStr);
				} catch (Exception e) {
					EasyTracker.getTracker().sendException("DecisionMakerThreads -> User.fromJson, Exception: " + ExceptionUtils.getStackTrace(e), false);
				}
				if (user != null && !Util.isEmptyStr(user.getFacebookId())) {
					if (challengeData != null && !challengeData.sharedOnFacebook) {
						ActivityTracker.instance().addEvent(new FacebookShareEventActivity());
						Variables.notifyFlags.setHasActivityNotif(true);
						Variables.isFacebookActivityAdded = true;
					}
				}
			}
		}
	};

	final Runnable runnable = new Runnable() {

		@Override
		public void run() {
			DecisionMaker.generateActivity();
			// Reposting after the pass makes each delay count from the end of the previous pass.
			handler.postDelayed(runnable, publishEventThreadDelay);
		}
	};

	private boolean hasActivityAboutFacebookShare() {
		for (ActivityWrapper activityWrapper : ActivityStream.instance().getActivityList()) {
			if (activityWrapper.getId().equals("fcbShr")) {
				return true;
			}
		}
		return false;
	}
}
