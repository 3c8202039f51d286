/*
 * Decides on launch whether to show a guest menu or skip it. If the "TellaVo" preferences already
 * hold a "USER" value, it forwards to StartActivity and finishes. Otherwise it inflates three menu
 * pages and hands them to a ViewPager through the inner adapter, with the zoom-out transformer
 * animating page scrolls. On medium-density, non-large screens it first shrinks the menu tiles. A
 * swipe hint plays until the first page change, and each of the twelve menu buttons opens a dialog
 * that leads to registration or login.
 */
package com.tellavo.act;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.tellavo.match.Util;
import com.google.analytics.tracking.android.EasyTracker;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * The suppression covers the View calls setAlpha, setScaleX, setScaleY and setTranslationX in the
 * page transformer, which lint flags when the minimum API level is below the one that added them.
 */
@SuppressLint("NewApi")
public class UnregisteredUserActivity extends MenuActivity 
{
	private ImageButton btnStadium;

	private ImageButton btnChallenges;

	/**
	 * Inflated once in onCreate and reused by the adapter, which adds and removes these same
	 * instances rather than creating new ones per position.
	 */
	private LinearLayout page1;
	private LinearLayout page2;
	private LinearLayout page3;

	private ImageButton btnTraining;
	private ImageButton btnHealth;
	private ImageButton btnToplist;
	private ImageButton btnStress;
	private ImageButton btnBuildings; 
	private ImageButton btnInventory;
	private ImageButton btnTransfer;
	private ImageButton btnSponsorship;
	private ImageButton btnStore;
	private ImageButton btnFeeds;
	private ImageView helpLongPress;

	private FrameLayout flSponsor;
	private FrameLayout flChallenges;
	private FrameLayout flFriend;
	private FrameLayout flStadium;
	private FrameLayout flTransfer;
	private FrameLayout flTraining;
	private FrameLayout flHealth;
	private FrameLayout flRanking;
	private FrameLayout flStore;
	private FrameLayout flInventory;
	private FrameLayout flFeeds;
	private FrameLayout flBuildings;

	/**
	 * The background, arrow and animation form the swipe hint, which onPageSelected hides on the
	 * first page change.
	 */
	private LinearLayout llAnimBackground;
	private ImageView imgSlideLeft;
	private HelpAnimations animations;

	/**
	 * Reassigned to a fresh Dialog on every openRegisterDialog call, so it only refers to the most
	 * recent one.
	 */
	private Dialog registerDialog;

	/**
	 * Page indicator whose drawable onPageSelected swaps to match the current page.
	 */
	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unregistered_user);
		
		// Mode 0 is Context.MODE_PRIVATE; a null "USER" string means no earlier login was stored.
		SharedPreferences preferences = this.getSharedPreferences("TellaVo", 0);
		
		String userValue = preferences.getString("USER", null);
		
		// Logged-in branch: nothing else in onCreate runs, so no pages, listeners or pager are set
		// up, and finish() keeps this screen off the back stack.
		if (userValue != null) {
			// kullanici daha once login olmus. Uygulamayi yeniden baslattik.
			Intent intentStart = new Intent(UnregisteredUserActivity.this, StartActivity.class);
			startActivity(intentStart);
			finish();
		} else {

			Util.setBackgroundImageToActivity(UnregisteredUserActivity.this, R.id.unregisteredUser_Activity);
			
			image = (ImageView) findViewById(R.id.img_page_puntos_unregsitered);
				
			// The density is kept as a float only for the exact comparison with 160 below.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float densityDpi = (float)dm.densityDpi;
			
			// Inflated with a null root, so they have no parent yet; the adapter attaches them to
			// the pager later.
			page1 = (LinearLayout) ((LayoutInflater) getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.page1, null);

			page2 = (LinearLayout) ((LayoutInflater) getSystemService(
				 (Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.page2, null);
			
			page3 = (LinearLayout) ((LayoutInflater) getSystemService(
					 (Context.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.page3, null);
			
			// The hint overlay is forced visible here and the swipe animation started; both are
			// stopped by the page-change listener.
			llAnimBackground = (LinearLayout) findViewById(R.id.ll_anim_back_unregistered);
			
			llAnimBackground.setVisibility(LinearLayout.VISIBLE);
			
			imgSlideLeft = (ImageView) findViewById(R.id.img_slide_left_unregistered);
			
			imgSlideLeft.setVisibility(ImageView.VISIBLE);
			
			animations = new HelpAnimations(UnregisteredUserActivity.this, HelpAnimations.AnimationType.SWIPE, false);
		
			animations.startSwipeAnimation(R.id.img_swipe_anim_unregistered);
			
			// Each tile id is looked up in the page that holds it, because findViewById on a
			// different page returns null.
			flSponsor = (FrameLayout) page1.findViewById(R.id.fl_sponsorship);	
			
			flChallenges = (FrameLayout) page1.findViewById(R.id.fl_challenges);
			
			flFriend = (FrameLayout) page2.findViewById(R.id.fl_friend)	;
			
			flStadium = (FrameLayout) page1.findViewById(R.id.fl_stadium);
			
			flTransfer = (FrameLayout) page2.findViewById(R.id.fl_transfer);
				
			flTraining = (FrameLayout) page2.findViewById(R.id.fl_training);
				
			flHealth = (FrameLayout) page3.findViewById(R.id.fl_health);
				
			flRanking = (FrameLayout) page3.findViewById(R.id.fl_rankings);
				
			flStore = (FrameLayout) page3.findViewById(R.id.fl_store);
			
			flInventory = (FrameLayout) page3.findViewById(R.id.fl_inventory);
				
			flFeeds = (FrameLayout) page1.findViewById(R.id.fl_feeds);
				
			flBuildings = (FrameLayout) page2.findViewById(R.id.fl_buildings);
			
				// Applies only at exactly 160 dpi when the screen size bucket is not large, for
				// example a normal-size medium-density phone; every other density or size keeps
				// the XML tile sizes.
				if (densityDpi == 160 && (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
						!= Configuration.SCREENLAYOUT_SIZE_LARGE)
				{
	
					// Both values are pixel counts converted from dp: 95 dp for the height and 120
					// dp for the width. At density 160 the scale is 1.0, giving tiles of 120 by 95
					// pixels.
					int padding_in_dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, getResources().getDisplayMetrics());
					int padding_in_px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
					try
					{
						// Each call replaces the whole parameter set with a new
						// LinearLayout.LayoutParams, so any margins or weight set in XML for these
						// tiles are dropped.
						flSponsor.setLayoutParams(new LayoutParams(padding_in_px, padding_in_dp));
						flChallenges.setLayoutParams(new LayoutParams(padding_in_px, padding_in_dp));
						flFriend.setLayoutParams(new LayoutParams(padding_in_px, padding_in_dp));
						flStadium.setLayoutParams(new LayoutParams(padding_in_px, padding_in_dp));
						flTransfer.setLayoutParams(new LayoutParams(padding_in_px, padding_in_dp));
						flTraining.setLayoutParams(new LayoutParams(padding_in_px, padding_in_dp));
						flHealth.setLayoutParams(new LayoutParams(padding_in_px, padding_in_dp));
						flRanking.setLayoutParams(new LayoutParams(padding_in_px, padding_in_dp));
						flStore.setLayoutParams(new LayoutParams(padding_in_px, padding_in_dp));
						flInventory.setLayoutParams(new LayoutParams(padding_in_px, padding_in_dp));
						flFeeds.setLayoutParams(new LayoutParams(padding_in_px, padding_in_dp));
						flBuildings.setLayoutParams(new LayoutParams(padding_in_px, padding_in_dp));
						
					}
					catch (Exception ex)
					{
						// Any exception, such as a null tile, is reported to analytics as
						// non-fatal; tiles after the failing one keep their XML size.
						EasyTracker.getTracker().sendException("NewMainActivity setLayouts try_catch = " + ExceptionUtils.getStackTrace(ex), 
								false);
					}
				}
				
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
			
			// Every button shares the activity's onClick below, which dispatches on the view id.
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
			
			// Must come after the three pages are inflated, because the adapter returns those
			// fields directly.
			AwesomePagerAdapter adapter = new AwesomePagerAdapter();
			ViewPager myPager = (ViewPager) findViewById(R.id.awesomepager_unregistered);
			myPager.setAdapter(adapter);
			// Passing true draws pages in reverse order while the transformer scales and fades
			// them.
			myPager.setPageTransformer(true, new ZoomOutPageTransformer());
			
			myPager.setOnPageChangeListener(new OnPageChangeListener() 
			{
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) 
				{
				}
				
				@Override
				public void onPageScrollStateChanged(int state) 
				{
				}
				
				@Override
				public void onPageSelected(int pos) 
				{
					
					// Positions 0 to 2 match the adapter's three pages; the default case is not
					// reached while the count stays at 3.
					switch (pos) 
					{
						case 0: 
											
							image.setImageDrawable(getResources().getDrawable(R.drawable.sayfa_1));
							
						break;
						
						case 1: 
		
							image.setImageDrawable(getResources().getDrawable(R.drawable.sayfa_2));
							
						break;
						
						case 2: 
							
							image.setImageDrawable(getResources().getDrawable(R.drawable.sayfa_3));
							
						break;
						
						default :
						break;
					}
					
					// Runs on every page change, but the visibility checks below make the hiding
					// of the hint views a one-time effect.
					if (animations != null)
					{
						animations.finishSwipeAnimation();
					}
					
					if (llAnimBackground != null && llAnimBackground.getVisibility() == LinearLayout.VISIBLE)
					{
						llAnimBackground.setVisibility(LinearLayout.INVISIBLE);
					}
					
					if (imgSlideLeft != null && imgSlideLeft.getVisibility() == ImageView.VISIBLE)
					{
						imgSlideLeft.setVisibility(ImageView.INVISIBLE);
					}
				}
			});
		}
	}
	
	private class AwesomePagerAdapter extends PagerAdapter 
	{
		/**
		 * Fixed page count; instantiateItem maps any position past 1 to page3.
		 */
		private final static int NUM_AWESOME_VIEWS = 3;
		
		@Override
		public int getCount() 
		{
			return NUM_AWESOME_VIEWS;
		}
		
		@Override
        public boolean isViewFromObject(View view, Object object) {

            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }
		
		@Override
         public Object instantiateItem(ViewGroup collection, int position) {

            LinearLayout view = null;

            switch (position) 
            {
	            case 0:
	
	            	view = page1;
	            	// Inserted at index 0 of the pager; the pager positions children by its own
	            	// layout, not by child order.
	            	collection.addView(view, 0);
	            	break;
	           
	            case 1:
	            	
	            	view = page2;
	            	collection.addView(view, 0);
	            	break;
	            
	            default:
	            	
	            	view = page3;
	            	collection.addView(view, 0);
	            	break;
            }
            
            return view;
        }
        
        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {

            // Only detaches the page; the field still holds it, so a later instantiateItem can add
            // the same view again.
            collection.removeView((LinearLayout) view);

        }
        
        @Override
        public void finishUpdate(ViewGroup arg0) {

        }

        @Override
        public Parcelable saveState() {

            // No adapter state is saved, and restoreState ignores what it receives.
            return null;
        }
        
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }
        
        @Override
        public void startUpdate(ViewGroup arg0) {

        }
	}
    
	@Override
	public void onClick(View v) 
   {   
		// All twelve menu ids open the same register dialog; any other id falls through to the
		// default and only reaches the superclass call.
		switch (v.getId())
		{
			case R.id.btn_stadium_menu:

				openRegisterDialog();
				
			break;
			
			case R.id.btn_feeds_menu:
				
				openRegisterDialog();
				
			break;
			
			case R.id.btn_sponsorship:
				
				openRegisterDialog();
				
			break;
			
			case R.id.btn_challenges_menu:
				
				openRegisterDialog();
				
			break;
				
			case R.id.btn_transfer:
				
				openRegisterDialog();
				
			break;
			
			case R.id.btn_building_menu:
				
				openRegisterDialog();
				
			break;
			
			case R.id.btn_training_menu:
				
				openRegisterDialog();
				
			break;
			
			case R.id.btn_add_friend:
				
				openRegisterDialog();
				
			break;
			
			case R.id.btn_health_menu:
				
				openRegisterDialog();
				
			break;
			
			case R.id.btn_store_menu:
				
				openRegisterDialog();
				
			break;
			
			case R.id.btn_inventory_menu:
				
				openRegisterDialog();
				
			break;
			
			case R.id.btn_toplist_menu:
				
				openRegisterDialog();
				
			break;
			
			default:
			break;
		}
		
		// Called for every click, including those that just opened the dialog, so MenuActivity
		// still handles its own views.
		super.onClick(v);
   }
	
	private void openRegisterDialog() 
	{
		// A new dialog is built on each click, with no check for one already showing.
		registerDialog = new Dialog(UnregisteredUserActivity.this);
        registerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        // A transparent window background lets only the shape drawn by the dialog layout show.
        registerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        
        registerDialog.setContentView(R.layout.register_dialog);
        registerDialog.setCancelable(true);
        registerDialog.closeOptionsMenu();
        registerDialog.setCanceledOnTouchOutside(true);
        registerDialog.show();
        
        Button btnRegister= (Button) registerDialog.findViewById(R.id.btn_unregister_register);
        
        Button btnLogin= (Button) registerDialog.findViewById(R.id.btn_unregister_login);
        
        btnRegister.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				
				Intent intent = new Intent (UnregisteredUserActivity.this, StartActivity.class);
				// CLEAR_TOP removes any activities above an existing StartActivity in the task,
				// and this screen is then finished as well.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				UnregisteredUserActivity.this.finish();
			}
		});
        
        btnLogin.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Login opens without CLEAR_TOP, then this screen finishes.
				Intent intent = new Intent (UnregisteredUserActivity.this, LoginActivity.class);
				startActivity(intent);
				UnregisteredUserActivity.this.finish();
			}
		});
	}
	
	/**
	 * Position is the page offset from the center: 0 is centered, -1 is one full page to the left,
	 * 1 is one full page to the right.
	 */
	public class ZoomOutPageTransformer implements ViewPager.PageTransformer 
	{
		private static final float MIN_SCALE = 0.85f;
		
		private static final float MIN_ALPHA = 0.5f;

		public void transformPage(View view, float position) 
		{
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();

			// Pages more than one width off-screen are made fully transparent, and so are those on
			// the right in the final branch.
			if (position < -1) 
				view.setAlpha(0);
		
			else if (position <= 1) 
			{ 
				// Worked case: position 0.1 gives a scale of max(0.85, 0.9) = 0.9. For a 1000 by
				// 1600 page the vertical margin is 1600 × 0.1 / 2 = 80 and the horizontal margin
				// is 1000 × 0.1 / 2 = 50.
				float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
				float vertMargin = pageHeight * (1 - scaleFactor) / 2;
				float horzMargin = pageWidth * (1 - scaleFactor) / 2;
				
				// Left pages shift right and right pages shift left, pulling the shrunken page
				// toward the center. For the 0.1 case, translationX = -50 + 80 / 2 = -10.
				if (position < 0) 
					view.setTranslationX(horzMargin - vertMargin / 2);

				else 
					view.setTranslationX(-horzMargin + vertMargin / 2);
				
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

				// Maps scale from 0.85 to 1 onto alpha from 0.5 to 1. For scale 0.9, alpha is 0.5
				// + (0.05 / 0.15) × 0.5 ≈ 0.67; any offset of 0.15 or more clamps to 0.85 and
				// gives alpha 0.5.
				view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA)); 
			} 
			
			else 
				view.setAlpha(0);
		}
	}
}
