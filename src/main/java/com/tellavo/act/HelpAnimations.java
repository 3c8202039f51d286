/*
 * Runs repeating visibility animations on one ImageView, driven by a Handler that reposts a
 * Runnable to itself. The warning loop toggles the image between visible and gone every 1000 ms,
 * animating both ways. The swipe loop toggles every 500 ms and animates only the hide. Each start
 * method creates a new Handler, and each finish method removes its own runnable and leaves the
 * image invisible, so a finish call must match the loop that was started.
 */
package com.tellavo.act;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class HelpAnimations {
	
	ImageView animationImage;
	Handler handler;
	Context context;
	AnimationType animationType;
	boolean isNewMainAnimation;
	
	/**
	 * Reposts itself every 1000 ms, so it keeps running until finishWarningAnimation removes it.
	 */
	Runnable animRunnable= new Runnable(){

		@Override
		public void run() {
		    if(animationImage.getVisibility() == View.VISIBLE) {
		        animationImage.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_deneme));
		        animationImage.setVisibility(View.GONE);
		    } else {
		    	animationImage.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_deneme_reverse));
		        animationImage.setVisibility(View.VISIBLE);
		    }
		    handler.postDelayed(animRunnable, 1000);
		}
		
	};
	
	Runnable swipeRunnable= new Runnable(){

		@Override
		public void run() {
			if(animationImage.getVisibility() == View.VISIBLE) {
		        animationImage.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_swipe_left));
		        animationImage.setVisibility(View.GONE);
		    } else {
		        animationImage.setVisibility(View.VISIBLE);
		    }
		    handler.postDelayed(swipeRunnable, 500);
		}
		
	};
	
	/**
	 * The image is set later by the start methods. startSwipeAnimation casts the context to
	 * Activity, so that path needs an Activity context.
	 */
	public HelpAnimations(Context context, AnimationType animationType, boolean isNewMainAnimation){
		this.context = context;
		this.animationType = animationType;
		this.isNewMainAnimation = isNewMainAnimation;
	}
	
	public void startWarningAnimation(ImageView animationImage) {
		this.animationImage = animationImage;
		// With a null image no handler is started and no listener is set.
		if(this.animationImage != null){
			handler = new Handler();
			handler.post(animRunnable);
		} else {
			System.out.println("IMAGE is NULL");
			return;
		}
		
		// A long press stops the warning loop; returning false leaves the event unconsumed.
		animationImage.setOnLongClickListener(new View.OnLongClickListener() {	
			@Override
			public boolean onLongClick(View v) {
				finishWarningAnimation();
				return false;
			}
		});
	}
	
	/**
	 * Before any start call the handler is null, so this only logs.
	 */
	public void finishWarningAnimation() {
		if(handler != null){
			handler.removeCallbacks(animRunnable);
			animationImage.setVisibility(View.INVISIBLE);
		} else {
			System.out.println("Handler has not Started before!");
		}	
	}
	
	/**
	 * The id is looked up in the context Activity's current layout.
	 */
	public void startSwipeAnimation(int id) {
		this.animationImage = (ImageView) ((Activity)context).findViewById(id);
		if(this.animationImage != null){
			handler = new Handler();
			handler.post(swipeRunnable);
		} else {
			System.out.println("IMAGE is NULL");
		}
	}
	
	public boolean isAnimationRunning() {
		return false;
	}
	
	public void finishSwipeAnimation() {
		if(handler != null){
			handler.removeCallbacks(swipeRunnable);
			animationImage.setVisibility(View.INVISIBLE);
		} else {
			System.out.println("Handler has not Started before!");
		}	
	}
	
	public enum AnimationType{
		SWIPE,
		LONG_CLICK,
		WARNING
	}

}
