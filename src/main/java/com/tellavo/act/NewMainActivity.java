/*
 * Serves as the game's home hub. It loads the stored user and sends the app back to StartActivity
 * when none can be parsed. Otherwise it builds three swipeable pages of menu tiles from
 * pre-inflated layouts and shows notification badges from the shared Variables.notifyFlags. It
 * also scans locally stored tasks, deleting expired ones, applying their building upgrades and
 * scheduling a delayed server refresh after team training. Static fields publish the player id,
 * session id and task state to other screens; checkToDoList recomputes the task fields on each
 * onCreate and onResume. onResume reuses the page views and badge fields that onCreate fills, so
 * the screen only works when onCreate has completed its setup first.
 */
package com.tellavo.act;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tellavo.api.BroLanguage;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.database.UpdateDatabaseInfosTask;
import com.tellavo.feeds.DecisionMaker;
import com.tellavo.match.ActionName;
import com.tellavo.match.User;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.commandresults.CRTaskItem;
import com.tellavo.socket.commandresults.CRTaskItemList;
import com.tellavo.socket.sponsor.CRSponsorList;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.EnumSet;
import java.util.Locale;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Silences lint API-level warnings for the whole class; the page transformer calls setAlpha,
 * setScaleX and setTranslationX, which need API 11.
 */
@SuppressLint("NewApi")
public class NewMainActivity extends MenuActivity{
	/**
	 * Parsed from the JSON stored under the "USER" preference; a null result triggers the redirect
	 * to StartActivity in onCreate.
	 */
	private User user;
	private SharedPreferences sharedPreferences;
	/**
	 * Static copy of the user's id, set in onCreate, so other classes can read it without an
	 * activity instance.
	 */
	public static String fmPLayerId; 
	/**
	 * Read from the "SessionId" preference on each onCreate; it stays null if that preference was
	 * never written.
	 */
	public static String sessionId;
	/**
	 * These four flags are overwritten by checkToDoList on every onCreate and onResume; the three
	 * task flags become true only for tasks with remaining time.
	 */
	public static boolean hasSponsor;
	public static boolean hasUnfinishedBuildingTask;
	public static boolean hasUnfinshedTeamActionTask;
	public static boolean hasUnfinishedTeamTrainingTask;
	/**
	 * Copied from the stored user in onCreate.
	 */
	public static boolean playWithoutRegister;
	/**
	 * Reused by onClick for each navigation; it holds only the most recent screen intent.
	 */
	private Intent intent;
	private DataBaseManager database;
	
	/**
	 * Inflated once in onCreate; the same instances are searched for buttons and badges and handed
	 * to the pager by AwesomePagerAdapter.
	 */
	private LinearLayout page1;
	private LinearLayout page2;
	private LinearLayout page3;

	/**
	 * Page indicator; onPageSelected swaps it to one of three drawables.
	 */
	public ImageView pageImage;
	/**
	 * Raw user JSON from preferences; it may be null on a fresh install.
	 */
	private String s;
	public boolean isVisible = true;
	private ImageButton btnStadium, btnToplist , btnTraining , btnSponsorship , btnStress ,
	btnHealth, btnTransfer ,btnStore , btnChallenges , btnInventory , btnFeeds , btnBuildings;
	private FrameLayout flStadium, flRanking , flTraining , flSponsor , flFriend , flHealth,
	flTransfer , flStore , flChallenges , flInventory , flFeeds , flBuildings;
	/**
	 * initNotifIcons assigns the challenges, friendship, match, transfer and feeds badges from the
	 * three pages.
	 */
	public ImageView imgNotifFeeds, imgNotifMatch ,  imgNotifTransfer, imgNotifChallenges , imgNotifFriendship , imgNotifPresident ;
	/**
	 * Looked up only on the first visit (Variables.isFirstNewMain), otherwise null, which is why
	 * onPageSelected checks it before use.
	 */
	public ImageView slideLeftImage;
	

	public Handler handler;
	public ImageView helpLongPress;
	/**
	 * Non-null only when the first-visit swipe hint was started in onCreate.
	 */
	public HelpAnimations animations;
	public LinearLayout animBackground;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_main);
		System.gc();

		// Runs before anything else; when the stored language differs from the default locale it
		// finishes this instance and restarts the same intent, but the rest of this method still
		// executes on the finishing instance.
		updateLanguages();
		Util.setBackgroundImageToActivity(this, R.id.main_view);
		sharedPreferences = getSharedPreferences("TellaVo", Context.MODE_PRIVATE);
		s = sharedPreferences.getString("USER", null);
		sessionId = sharedPreferences.getString("SessionId", null);

		user = User.fromJson(s);
		database = new DataBaseManager(this);
		pageImage = (ImageView) findViewById(R.id.img_page_puntos);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen density in dpi, used below to decide whether the tiles get compact fixed sizes.
		float V_dpi = metrics.densityDpi;

		// Without a parseable user, the back stack is cleared down to StartActivity and this
		// instance finishes; none of the page or listener setup below runs for it.
		if (user == null) {
			Intent intent = new Intent(this, StartActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			
			fmPLayerId = user.getId();
			playWithoutRegister = user.getPlayWithoutRegister();
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Re-serializes the user under "USER" and commits synchronously before anything else
			// reads it.
			editor.putString("USER", user.toJson());
			editor.commit();
			// "firstrun" defaults to true, so on the first launch all thirteen first-visit flags
			// are raised to enable the help hints, and the preference is then stored as false so
			// this block runs only once until the preferences are cleared.
			if (sharedPreferences.getBoolean("firstrun", true)) {
				Variables.isFirstFeedsActivity = true;
				Variables.isFirstNewMain = true;
				Variables.isFirstChallengesMenu = true;
				Variables.isFirstFriendList = true;
				Variables.isFirstHealthMenu = true;
				Variables.isFirstInventory = true;
				Variables.isFirstMatchMenu = true;
				Variables.isFirstPresident = true;
				Variables.isFirstStore = true;
				Variables.isFirstTopList = true;
				Variables.isFirstTrainingMenu = true;
				Variables.isFirstTransferMenu = true;
				Variables.isFirstBuilding = true;
				sharedPreferences.edit().putBoolean("firstrun", false).commit();
			}

			// The ad container is initialized but hidden, and becomes visible only when
			// isAllSubMenusClicked reports that every sub-menu has been opened once.
			Util.initAds(this, R.id.ll_adMob_newMainActivity);
			LinearLayout adds = (LinearLayout) findViewById(R.id.ll_adMob_newMainActivity);
			adds.setVisibility(View.GONE);
			if (isAllSubMenusClicked()) {
				adds.setVisibility(View.VISIBLE);
			}

			// layoutInflater
			LayoutInflater inflater;
			// Pages are inflated with no parent so the pager can attach and detach them itself.
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			page1 = (LinearLayout) inflater.inflate(R.layout.page1, null);

			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			page2 = (LinearLayout) inflater.inflate(R.layout.page2, null);

			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			page3 = (LinearLayout) inflater.inflate(R.layout.page3, null);
			// First-visit overlay with a swipe animation; onPageSelected tears it down on the
			// first page change.
			if (Variables.isFirstNewMain) {
				animBackground = (LinearLayout) findViewById(R.id.ll_anim_back);
				animBackground.setVisibility(View.VISIBLE);
				slideLeftImage = (ImageView) findViewById(R.id.img_slide_left);
				slideLeftImage.setVisibility(View.VISIBLE);
				animations = new HelpAnimations(this,
						HelpAnimations.AnimationType.SWIPE, false);
				animations.startSwipeAnimation(R.id.img_swipe_anim);
			}

			// Notification Feeds Related
			initNotifIcons(page1, page2, page3);
			// initNotifIcons must run first because checkNotifList dereferences the badge fields
			// it assigns.
			checkNotifList();
			// Besides hiding badges, this can delete expired tasks from the database and start the
			// delayed refresh thread.
			checkToDoList(page1 , page2 , page3);
			
			// Setting FrameLayouts 
			flSponsor = (FrameLayout) page1.findViewById(R.id.fl_sponsorship);
			flChallenges = (FrameLayout) page1.findViewById(R.id.fl_challenges);
			flFriend = (FrameLayout) page2.findViewById(R.id.fl_friend);
			flStadium = (FrameLayout) page1.findViewById(R.id.fl_stadium);
			flTransfer = (FrameLayout) page2.findViewById(R.id.fl_transfer);
			flTraining = (FrameLayout) page2.findViewById(R.id.fl_training);
			flHealth = (FrameLayout) page3.findViewById(R.id.fl_health);
			flRanking = (FrameLayout) page3.findViewById(R.id.fl_rankings);
			flStore = (FrameLayout) page3.findViewById(R.id.fl_store);
			flInventory = (FrameLayout) page3.findViewById(R.id.fl_inventory);
			flFeeds = (FrameLayout) page1.findViewById(R.id.fl_feeds);
			flBuildings = (FrameLayout) page2.findViewById(R.id.fl_buildings);
			// Compact tiles only at 160 dpi on any screen size class other than large; all other
			// screens keep the sizes from the layout XML.
			if (V_dpi == 160 && (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_LARGE) {
				// At 160 dpi one dp is one pixel, so these are 95 px and 120 px; LayoutParams
				// takes width then height, so each frame ends up 120 px wide and 95 px tall.
				int realWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 95, getResources().getDisplayMetrics());
				int realHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , 120, getResources().getDisplayMetrics());
				// A failure is reported to the analytics tracker as non-fatal; frames after the
				// failing call keep their XML sizes.
				try{
					flSponsor.setLayoutParams(new LinearLayout.LayoutParams(realHeight, realWidth));
					flChallenges.setLayoutParams(new LinearLayout.LayoutParams(realHeight, realWidth));
					flFriend.setLayoutParams(new LinearLayout.LayoutParams(realHeight, realWidth));
					flStadium.setLayoutParams(new LinearLayout.LayoutParams(realHeight, realWidth));
					flTransfer.setLayoutParams(new LinearLayout.LayoutParams(realHeight, realWidth));
					flTraining.setLayoutParams(new LinearLayout.LayoutParams(realHeight, realWidth));
					flHealth.setLayoutParams(new LinearLayout.LayoutParams(realHeight, realWidth));
					flRanking.setLayoutParams(new LinearLayout.LayoutParams(realHeight, realWidth));
					flStore.setLayoutParams(new LinearLayout.LayoutParams(realHeight, realWidth));
					flInventory.setLayoutParams(new LinearLayout.LayoutParams(realHeight, realWidth));
					flFeeds.setLayoutParams(new LinearLayout.LayoutParams(realHeight, realWidth));
					flBuildings.setLayoutParams(new LinearLayout.LayoutParams(realHeight, realWidth));
				} catch (Exception e) {
					EasyTracker.getTracker().sendException(
							"NewMainActivity setLayouts try_catch = "
									+ ExceptionUtils.getStackTrace(e), false);
				}
				
			} 
			// Each button is searched in the page whose layout holds it; searching the wrong page
			// would return null and fail at setOnClickListener.
			btnStadium = (ImageButton) page1.findViewById(R.id.btn_stadium_menu);
			btnToplist = (ImageButton) page3.findViewById(R.id.btn_toplist_menu);
			btnTraining = (ImageButton) page2.findViewById(R.id.btn_training_menu);
			btnHealth = (ImageButton) page3.findViewById(R.id.btn_health_menu);
			btnStress = (ImageButton) page2.findViewById(R.id.btn_add_friend);
			btnSponsorship = (ImageButton) page1.findViewById(R.id.btn_sponsorship);
			btnTransfer = (ImageButton) page2.findViewById(R.id.btn_transfer);
			btnStore = (ImageButton) page3.findViewById(R.id.btn_store_menu);
			btnChallenges = (ImageButton) page1.findViewById(R.id.btn_challenges_menu);
			btnInventory = (ImageButton) page3.findViewById(R.id.btn_inventory_menu);
			btnFeeds = (ImageButton) page1.findViewById(R.id.btn_feeds_menu);
			btnBuildings = (ImageButton) page2.findViewById(R.id.btn_building_menu);
			// All twelve buttons route to this activity's onClick, which switches on the view id.
			btnStadium.setOnClickListener(this);
			btnToplist.setOnClickListener(this);
			btnTraining.setOnClickListener(this);
			btnHealth.setOnClickListener(this);
			btnStress.setOnClickListener(this);
			btnSponsorship.setOnClickListener(this);
			btnTransfer.setOnClickListener(this);
			btnStore.setOnClickListener(this);
			btnChallenges.setOnClickListener(this);
			btnInventory.setOnClickListener(this);
			btnFeeds.setOnClickListener(this);
			btnBuildings.setOnClickListener(this);
			
			// Instantiate a ViewPager and a PagerAdapter.
			PagerAdapter awesomeAdapter = new AwesomePagerAdapter();

			ViewPager awesomePager = (ViewPager) findViewById(R.id.awesomepager);
			// The transformer is installed with reverse drawing order, and the listener below
			// drives the indicator and ends the first-visit hint.
			awesomePager.setAdapter(awesomeAdapter); 
			awesomePager.setPageTransformer(true, new ZoomOutPageTransformer());
			awesomePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { // animation section
						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						@Override
						public void onPageSelected(int page) {
							// Only indices 0 to 2 can arrive because the adapter reports three
							// pages.
							switch (page) {
							case 0:
								pageImage.setImageDrawable(getResources()
										.getDrawable(R.drawable.sayfa_1));
								break;
							case 1:
								pageImage.setImageDrawable(getResources()
										.getDrawable(R.drawable.sayfa_2));
								break;
							case 2:
								pageImage.setImageDrawable(getResources()
										.getDrawable(R.drawable.sayfa_3));
								break;
							}
							// Any page change ends the first-visit hint; the null checks cover
							// visits where these views were never looked up.
							if(animations != null){
								animations.finishSwipeAnimation();
							}
							if(animBackground != null){
								if (animBackground.getVisibility() == View.VISIBLE) {
									animBackground.setVisibility(View.INVISIBLE);
								}
							}
							if(slideLeftImage != null){
								if (slideLeftImage.getVisibility() == View.VISIBLE) {
									slideLeftImage.setVisibility(View.INVISIBLE);
								}
							}
							
							// Cleared after the first swipe so later onCreate calls in this
							// process skip the hint.
							Variables.isFirstNewMain = false;
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
					});
		}

	}

	/**
	 * A simple pager adapter that shows the three menu pages in sequence.
	 */
	private class AwesomePagerAdapter extends PagerAdapter {
		/**
		 * Fixed at three because exactly three pages are pre-inflated in onCreate.
		 */
		private static final int NUM_AWESOME_VIEWS = 3;

		@Override
		public int getCount() {
			return NUM_AWESOME_VIEWS;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page views themselves serve as the pager's keys, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {

			// Every position other than 0 and 1 maps to page3; the same pre-inflated instance is
			// returned each time, so a page removed by destroyItem comes back with its listeners
			// and badge states intact.
			if (position == 0) {
				collection.addView(page1, 0);
				return page1;
			} else if (position == 1) {
				collection.addView(page2, 0);
				return page2;
			} else {
				collection.addView(page3, 0);
				return page3;
			}

		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			// Only detaches the view; the field keeps the instance for reuse by instantiateItem.
			collection.removeView((LinearLayout) view);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores whatever it receives.
			return null;
		}

		@Override
		public void startUpdate(ViewGroup container) {

		}

	}

	// ViewPager Animation Code
	public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
		/**
		 * Pages next to the centre shrink to at least 85% of full size and fade to at least 50%
		 * opacity.
		 */
		private static final float MIN_SCALE = 0.85f;
		private static final float MIN_ALPHA = 0.5f;

		@Override
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();

			// Position is the page's offset from centre in page widths: 0 is centred, -1 one page
			// left, 1 one page right.
			if (position < -1) { // [-Infinity,-1)
									// This page is way off-screen to the left.
				view.setAlpha(0);

			} else if (position <= 1) { // [-1,1]
										// Modify the default slide transition to
										// shrink the page as well
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
				// Example: at position 0.1 the scale is max(0.85, 0.9) = 0.9, so the margins are
				// 5% of the height and width; from position 0.15 outward the scale stays at 0.85.
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				// The translation pulls the shrunken page back toward the centre, rightward for
				// pages on the left and leftward for pages on the right.
				if (position < 0) {
					view.setTranslationX(horzMargin - vertMargin / 2);
				} else {
					view.setTranslationX(-horzMargin + vertMargin / 2);
				}

				// Scale the page down (between MIN_SCALE and 1)
				view.setScaleX(scaleFactor);
				// Alpha maps the scale range linearly onto opacity: scale 0.85 gives 0.5, 1.0
				// gives 1.0, and 0.9 gives 0.5 + (0.05 / 0.15) * 0.5, about 0.67.
				view.setScaleY(scaleFactor);

				// Fade the page relative to its size.
				view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE)
						/ (1 - MIN_SCALE) * (1 - MIN_ALPHA));

			} else { // (1,+Infinity]
						// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Both the home menu item and the action bar home view are disabled because this screen is
		// itself home.
		MenuItem item = menu.findItem(R.id.menu_action_home);
		item.setEnabled(false);
		// Disable the action bar home button on this screen
		View homeIcon = findViewById(Build.VERSION.SDK_INT >= 11 ? android.R.id.home : R.id.abs__home);
		if (homeIcon != null) {
			if (homeIcon.getParent() != null) {
				((View) homeIcon.getParent()).setEnabled(false);	
			}
		    homeIcon.setEnabled(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No screen-specific items are handled; everything goes to MenuActivity.
		return super.onOptionsItemSelected(item);

	}

	// For AdMob Check All Clicked
	private boolean isAllSubMenusClicked() {
		// True only when all twelve sub-menu first-visit flags are false, that is every sub-menu
		// has been opened; isFirstNewMain is not part of the check.
		if 		(!Variables.isFirstChallengesMenu &&
				 !Variables.isFirstFeedsActivity &&
				 !Variables.isFirstBuilding && 
				 !Variables.isFirstFriendList &&
				 !Variables.isFirstHealthMenu &&
				 !Variables.isFirstInventory &&
				 !Variables.isFirstMatchMenu &&
				 !Variables.isFirstPresident &&
				 !Variables.isFirstStore &&
				 !Variables.isFirstTopList &&
				 !Variables.isFirstTrainingMenu &&
				 !Variables.isFirstTransferMenu){
			return true;
		}
		return false;
	}
	
	private void updateLanguages(){
		SharedPreferences sharedPref = this.getSharedPreferences("TellaVo",
				Context.MODE_PRIVATE);
		// A null value means no language was chosen, so the system locale is kept.
		String lang = sharedPref.getString("language", null);
		// The hint list is cleared and rebuilt on every call, before any locale change below.
		Variables.clearHintsList();
		Variables.initHintsList();
		// Triggers only when the stored language code differs from the current default; the locale
		// applied is BroLanguage.defaultLanguage's locale, not one built from the stored code.
		if (lang != null && ! lang.equals(Locale.getDefault().getLanguage())) {
            final Configuration config = new Configuration();
            final Locale locale = BroLanguage.defaultLanguage.getLocale();
            Locale.setDefault(locale);
            config.locale = locale;
            getResources().updateConfiguration(config,
                    Application.getContext().getResources().getDisplayMetrics());
            // The same intent is restarted after finish so that a fresh instance inflates its
            // views under the new configuration.
            final Intent intent = getIntent();
            finish();
            startActivity(intent);
		}
	}

	private void checkNotifList() {
		/** Friend Notification icons **/
		if (!Variables.notifyFlags.isHasFriendshipNotif() && !Variables.notifyFlags.isHasMatchResult()) {
			imgNotifFriendship.setVisibility(View.INVISIBLE);
		} else {
			imgNotifFriendship.setVisibility(View.VISIBLE);
		}
		/** Match Notification icons **/
		if (Variables.notifyFlags.isHasMatchNotif()) {
			imgNotifMatch.setVisibility(View.VISIBLE);
		} else {
			imgNotifMatch.setVisibility(View.INVISIBLE);
		}
		/** Transfer Notification icons **/
		if (Variables.notifyFlags.isHasTransferNotif()) {
			imgNotifTransfer.setVisibility(View.VISIBLE);
		} else {
			imgNotifTransfer.setVisibility(View.INVISIBLE);
		}
		/** Challenge Notification icons **/
		if (Variables.notifyFlags.isHasChallengeNotif()) {
			imgNotifChallenges.setVisibility(View.VISIBLE);
		} else {
			imgNotifChallenges.setVisibility(View.INVISIBLE);
		}
		/** Feeds Notification icons **/
		if(Variables.notifyFlags.isHasActivityNotif()){
			// The feeds flag is also mirrored onto the warning view of the inherited
			// currentMenuActivity when that view exists.
			imgNotifFeeds.setVisibility(View.VISIBLE);
			if(currentMenuActivity != null && currentMenuActivity.warningFeed != null){
				currentMenuActivity.warningFeed.setVisibility(View.VISIBLE);
			}
		}else{
			imgNotifFeeds.setVisibility(View.INVISIBLE);
			if(currentMenuActivity != null && currentMenuActivity.warningFeed != null){
				currentMenuActivity.warningFeed.setVisibility(View.INVISIBLE);
			}
		}

	}
	private void initNotifIcons(LinearLayout page1 , LinearLayout page2 , LinearLayout page3) {
		imgNotifChallenges = (ImageView) page1.findViewById(R.id.img_notif_challenges);
		imgNotifFriendship = (ImageView) page2.findViewById(R.id.img_notif_add_friend);
		imgNotifMatch = (ImageView) page1.findViewById(R.id.img_notif_stadium);
		imgNotifTransfer = (ImageView) page2.findViewById(R.id.img_notif_transfer);
		imgNotifFeeds = (ImageView) page1.findViewById(R.id.img_notif_feeds);
	}
	
	private void checkToDoList(LinearLayout page1 , LinearLayout page2 , LinearLayout page3){
		// Tasks and sponsors are reloaded from the local database on every call.
		CRTaskItemList taskList = database.getTasksFromDatabase();
		CRSponsorList sponsorList = database.getSponsorDatasfromDatabase();
		// The task flags are reset before the scan so that values from an earlier call don't carry
		// over.
		hasUnfinishedBuildingTask = false;
		hasUnfinishedTeamTrainingTask = false;
		hasUnfinshedTeamActionTask = false;
		hasSponsor = hasSponsor(sponsorList);

		for (CRTaskItem task : taskList.getCrTaskItems()) {
			// A task with remaining time counts as running; it is classed as team action first,
			// then building, then training, so a task matching several sets only the first flag.
			if (task.calculateRemainingTime() > 0) {
				if(task.getAction().isTeamAction()){
					hasUnfinshedTeamActionTask = true;
				}else if(task.getAction().isBuildingAction()){
					hasUnfinishedBuildingTask = true;
				}else if (task.getAction().isTrainingAction()) {
					hasUnfinishedTeamTrainingTask = true;
				}
			} else {
				 // An expired task is removed here and its completion effects are applied here, so
				 // each finished task is handled once, on the scan that first sees it expired.
				 deleteTaskFromDatabase(task);
				// Health facility and stadium upgrades raise the stored building level when their
				// task completes.
				if(task.getAction().getName() == ActionName.UPGRADE_HEALTH_FACILITY_LEVEL){
					database.upgradeBuildingLevel(ActionName.UPGRADE_HEALTH_FACILITY_LEVEL);
				}else if(task.getAction().getName() == ActionName.UPGRADE_STADIUM_LEVEL){
					database.upgradeBuildingLevel(ActionName.UPGRADE_STADIUM_LEVEL);
				}
				// Completing any of the eleven team training actions notifies DecisionMaker and
				// schedules a server refresh.
				if(EnumSet.of(
						ActionName.TEAM_CLOSE_MARKING,
						ActionName.TEAM_DRIBBLING,
						ActionName.TEAM_FREE_KICK,
						ActionName.TEAM_MEDITATION,
						ActionName.TEAM_MIDNIGHT_CLUB,
						ActionName.TEAM_PASSING,
						ActionName.TEAM_REST,
						ActionName.TEAM_RUNNING,
						ActionName.TEAM_SHOOTING,
						ActionName.TEAM_STRENGTH,
						ActionName.TEAM_TECHNIQUE).contains(task.getAction().getName())){
					// A DecisionMaker failure is printed to stderr and the scan carries on.
					try{
						DecisionMaker.checkPropertyTaskCompleted();
					} catch (Exception e) {
						System.err.println("DecisionMaker NewMainActivity-> " + ExceptionUtils.getStackTrace(e));
					}
					// This runs the delayed-refresh task declared on this activity on a new thread,
					// which waits 15 seconds and then updates the database.
					new Thread(thread).start();
				}
			}
		}
		
		// This method only hides these badges: a sponsor hides the sponsorship badge, running team
		// training or team actions hide both the training and health badges, and a running
		// building task hides the building badge.
		if(hasSponsor){
			((ImageView) page1.findViewById(R.id.img_notif_sponsorship)).setVisibility(View.INVISIBLE);
		}
		
		if (hasUnfinishedTeamTrainingTask || hasUnfinshedTeamActionTask) {
			((ImageView) page2.findViewById(R.id.img_notif_training)).setVisibility(View.INVISIBLE);
			((ImageView) page3.findViewById(R.id.img_notif_health)).setVisibility(View.INVISIBLE);
		}
		if (hasUnfinishedBuildingTask){
			((ImageView) page2.findViewById(R.id.img_notif_building_menu)).setVisibility(View.INVISIBLE);
		}
	}

	private void deleteTaskFromDatabase(CRTaskItem item) {
		SQLiteDatabase sdb = database.getWritableDatabase();
		// Rows are matched on the numeric action value and the due date formatted by
		// Util.mySQLString; both must equal the stored columns exactly for a row to be deleted.
		int action = item.getAction().getName().getValue();
		String dueDate = Util.mySQLString(item.getDueDate());
		String where = "dueDate = '" + dueDate + "' and actionName = " + action;
		try {
			sdb.delete("tasks", where, null);
		} catch (Exception e) {
			sdb.close();
		}
		sdb.close();
	}

	private boolean hasSponsor(CRSponsorList crSponsorList) {
		// An empty sponsor list means no sponsor; any entry counts as one.
		if (crSponsorList.getList().size() == 0) {
			return false;
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// Each case logs a button_press event with value 1 and opens its screen; ids not listed
		// here fall through to MenuActivity's onClick.
		switch (v.getId()) {

		case R.id.btn_stadium_menu:
			NewMainActivity.trackEvent("NewMainActivity", "button_press", "stadium_button_pressed", 1l);
			intent = new Intent(this, MatchMenuActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_feeds_menu:
			NewMainActivity.trackEvent("NewMainActivity", "button_press", "feeds_button_pressed", 1l);
			intent = new Intent(this, FeedsActivity.class);
			startActivity(intent);
			break;
			
		case R.id.btn_sponsorship:
			NewMainActivity.trackEvent("NewMainActivity", "button_press", "sponsorship_button_pressed", 1l);
			// The sponsorship tile opens PresidentActivity.
			intent = new Intent(this, PresidentActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_challenges_menu:
			NewMainActivity.trackEvent("NewMainActivity", "button_press", "challenges_button_pressed", 1l);
			intent = new Intent(this, ChallengesMenuActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_transfer:
			NewMainActivity.trackEvent("NewMainActivity", "button_press",	"transfer_button_pressed", 1l);
			intent = new Intent(this, TransferMenuActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_building_menu:
			NewMainActivity.trackEvent("NewMainActivity", "button_press",	"buildings_button_pressed", 1l);
			// The buildings tile opens MainActivity1.
			intent = new Intent(this, MainActivity1.class);
			startActivity(intent);
			break;
		case R.id.btn_training_menu:
			NewMainActivity.trackEvent("NewMainActivity", "button_press",	"training_button_pressed", 1l);
			// Training reloads tasks from the database instead of using the static flags, so a
			// task stored since the last scan is still seen.
			CRTaskItemList crTaskItemList = database.getTasksFromDatabase();
			    trainingState(crTaskItemList, TrainingStatsActivity.class);
			
			break;

		case R.id.btn_add_friend:
			NewMainActivity.trackEvent("NewMainActivity", "button_press",	"friendship_button_pressed", 1l);
			// The add-friend tile, held in btnStress, opens the friends screen.
			intent = new Intent(this, FriendsWithTabActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_health_menu:
			NewMainActivity.trackEvent("NewMainActivity", "button_press", "health_button_pressed", 1l);
			intent = new Intent(this, HealthMenuActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_store_menu:
			NewMainActivity.trackEvent("NewMainActivity", "button_press", "store_button_pressed", 1l);
			intent = new Intent(this, StoreWithTabsActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_inventory_menu:
			NewMainActivity.trackEvent("NewMainActivity", "button_press", "inventory_button_pressed", 1l);
			intent = new Intent(this, InventoryWithTabsActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_toplist_menu:
			NewMainActivity.trackEvent("NewMainActivity", "button_press", "rankings_button_pressed", 1l);
			intent = new Intent(this, TopListActivity.class);
			startActivity(intent);
			break;
			
		default:
			super.onClick(v);
			break;
		}
	}
	
	protected void trainingState(CRTaskItemList crTaskItemList, Class<?> class1) {
		// The first task that is a training or team action wins: StartTrainingActivity opens with
		// that task's JSON under "obj" and class1 is skipped; with no tasks or no match, class1
		// opens.
		if (crTaskItemList.getCrTaskItems().size() > 0) {
			for (CRTaskItem task : crTaskItemList.getCrTaskItems()) {
				if (!task.isTrainingAction() && !task.isTeamAction()) {
					continue;
				}
				// A running training is shown instead of the target screen
				Intent intent = new Intent(this, StartTrainingActivity.class);
				intent.putExtra("obj", task.toJson());
				startActivity(intent);
				return;
			}
		}
		
		Intent intent = new Intent(this, class1);
		startActivity(intent);
	}

	private void openTrainingDialog(CRTaskItem crTaskItem){
		// Builds a cancellable dialog with no title and a transparent background showing one
		// task's name, remaining time and progress.
		final Dialog dialog = new Dialog(NewMainActivity.this );
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.training_info_dialog);
		dialog.setCancelable(true);
		dialog.closeOptionsMenu();
		dialog.setCanceledOnTouchOutside(true);
		TextView txtNotHaveSecond = (TextView) dialog.findViewById(R.id.txt_not_have_second);
		String s = getString(R.string.same_time_warning);
		// The ":taskname" placeholder in the warning text is replaced by the localized word for
		// training.
		String k = s.replace(":taskname" , getString(R.string.Training));
		txtNotHaveSecond.setText(k);
		TextView trainingName = (TextView)  dialog.findViewById(R.id.txt_training_name_title);
		TextView txtRemTime = (TextView) dialog.findViewById(R.id.txt_remaining_time_training);
		TextView txtPercent = (TextView) dialog.findViewById(R.id.txt_ratio_dialog);
		ProgressBar pbTraining = (ProgressBar) dialog.findViewById(R.id.pb_training_duration_dialog);
		Button btnOK = (Button) dialog.findViewById(R.id.btn_okey_training_dialog);
		ImageView imgSkill = (ImageView) dialog.findViewById(R.id.training_image_dialog);
		setTrainingIcon(crTaskItem , imgSkill);
		trainingName.setText(getTrainingActionName(crTaskItem.getAction().getName()));
		calculateRemainingTime(crTaskItem, txtRemTime, txtPercent, pbTraining);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	private void setTrainingIcon(CRTaskItem crTaskItem, ImageView imgSkill) {
		// No action has its own icon; the dialog keeps its default image
		switch (crTaskItem.getAction().getName()) {
		default:
			return;
		}
	}
	
	private void calculateRemainingTime(CRTaskItem selectedTask, TextView txtRemTime,TextView txtPercent, ProgressBar pbTraining) {
		// Remaining milliseconds become whole minutes by integer division, for example 150000 ms
		// gives 2; zero or negative time gives 0.
		long remPercent = selectedTask.calculateRemainingPercent();
		long remTime;
		if(selectedTask.calculateRemainingTime() > 0){
			remTime = (selectedTask.calculateRemainingTime() / 1000) / 60;
		}else{
			remTime = 0;
		}
				
		// Anything under a minute is shown as 1 minute, so 30000 ms reads as 1 rather than 0.
		if(remTime == 0){
			remTime = 1;
		}
		// Below 100% the ":1" placeholder is replaced with the minutes; at 100% or more the bar is
		// filled, the task is deleted and the refresh thread starts.
		if(remPercent < 100){
			String aboutTime = getString(R.string.minute_left);
			String k = aboutTime.replace(":1" , Long.toString(remTime));
			txtRemTime.setText(k);
			txtPercent.setText("%" + remPercent);
			pbTraining.setProgress((int) remPercent);
		}else{
			pbTraining.setProgress(100);
			txtPercent.setText("%100");
			txtRemTime.setText(getResources().getString(R.string.finish));

		deleteTaskFromDatabase(selectedTask);
		new Thread(thread).start();
		}
	}
	
	private String getTrainingActionName(ActionName actionName) {
		// Only the eleven team training actions have names; any other action yields an empty
		// string.
		String name = "";
		switch (actionName) {
		case TEAM_REST:
			name = getResources().getString(R.string.Rest_Team);
			break;
		case TEAM_MIDNIGHT_CLUB:
			name = getResources().getString(R.string.Go_to_Night_Club);
			break;
		case TEAM_MEDITATION:
			name = getResources().getString(R.string.Meditation);
			break;
		case TEAM_RUNNING:
			name = getResources().getString(R.string.Running);
			break;
		case TEAM_DRIBBLING:
			name = getResources().getString(R.string.Dribbling);
			break;
		case TEAM_PASSING:
			name = getResources().getString(R.string.Passing);
			break;
		case TEAM_SHOOTING:
			name = getResources().getString(R.string.Shooting);
			break;
		case TEAM_CLOSE_MARKING:
			name = getResources().getString(R.string.Close_Marking);
			break;
		case TEAM_FREE_KICK:
			name = getResources().getString(R.string.Freekick);
			break;
		case TEAM_TECHNIQUE:
			name = getResources().getString(R.string.Technique);
			break;
		case TEAM_STRENGTH:
			name = getResources().getString(R.string.Strength);
			break;
		default:
			break;
		}
		return name;
	}
	// Waits, then refreshes the local database from the server on the UI thread
	Thread thread = new Thread() {
		@Override
		public void run() {
			// The session id is read from preferences and the GET_MY_PLAYERS_LIST request is built
			// before the wait, on the background thread.
			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(NewMainActivity.this, sessionId);
			final ClientRequest message = new ClientRequest(Util.getVersionCode(NewMainActivity.this), sessionId.toString());
			message.setCommand(Command.GET_MY_PLAYERS_LIST);

			try {
				// The sleep runs off the UI thread; on interruption the stack trace is printed and
				// the refresh proceeds at once.
				Thread.sleep(15000L);

			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// The AsyncTask is created and executed on the UI thread, as Android requires for
			// AsyncTask.execute.
			runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try{
								UpdateDatabaseInfosTask task = new UpdateDatabaseInfosTask(message,NewMainActivity.this);
								task.execute(new String[0]);
							} catch (Exception e) {
								EasyTracker.getTracker().sendException(
										"NewMainActivity UpdateDatabaseInfosTask try_catch = "
												+ ExceptionUtils.getStackTrace(e), false);
							}
						}
					});

		}
	};


	/**
	 * Static so other screens can log events through this helper; the value is passed to the
	 * tracker unchanged.
	 */
	public static void trackEvent(String category,String action ,String label ,long value) {
		EasyTracker tracker = EasyTracker.getTracker();
		tracker.trackEvent(category, action, label, value);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Analytics session tracking is paired with onStop so each visible period is counted.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	/**
	 * Back presses are consumed, so this screen can't be left with the back button.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onResume() {
		// Refreshes badges and task state every time the screen returns to the foreground, picking
		// up flags changed by other screens; because onResume also follows onCreate, these checks
		// run twice on the first display.
		super.onResume();	
		initNotifIcons(page1, page2, page3);
		checkNotifList();
		checkToDoList(page1 , page2 , page3);
	}
}
