/*
 * Hosts a GLSurfaceView drawn by MainRenderer and turns touches into renderer state. Each touch
 * handler queues a Runnable with queueEvent, so the renderer's isPressed, move and targetX are
 * changed on the GL thread that reads them in onDrawFrame. A press sets an anchor x, a horizontal
 * drag of 25 pixels from that anchor steps the camera target one building, and lifting the finger
 * clears the press and the anchor.
 */
package com.tellavo.act;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;

import com.quavetor.brogl.CustomEglConfigChooser;

public class MainActivity1 extends Activity {
	
	public GLSurfaceView mGLSurfaceView;
	public MainRenderer mr;
	float x = 0.0f;
	/**
	 * Holds 10000 as a sentinel for no anchor; drags are measured from the anchor, which is set on
	 * press and moved after each step.
	 */
	private float oldX = 10000.0f;
	/**
	 * Written on the UI thread by each move event and read later by the queued Runnable, so that
	 * Runnable sees the latest x rather than the one captured in moveX.
	 */
	private float xCoordinate;
	

	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    
	    setContentView(R.layout.activity_main);
	    
	    mGLSurfaceView = new GLSurfaceView(this);
	    mGLSurfaceView = (GLSurfaceView)findViewById(R.id.glsurfaceview);
	    
	    
	    // Requests an OpenGL ES 2.0 context; this and the config chooser must be set before
	    // setRenderer.
	    mGLSurfaceView.setEGLContextClientVersion(2);
	    
			
	    CustomEglConfigChooser cecc = new CustomEglConfigChooser(8, 8, 8, 8, 16, 0);
            mGLSurfaceView.setEGLConfigChooser(cecc);
                   	    
	    // For a chooser holding 8-bit red, green and blue sizes, the surface holder's format is
	    // set to RGBA_8888 to match.
	    if(cecc.mRedSize == 8 && cecc.mGreenSize == 8 && cecc.mBlueSize == 8){
	            mGLSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
	    }
	    // Starts the renderer at x 0 with a moving camera; the Activity is the Context it uses to
	    // load textures and start activities.
	    mr = new MainRenderer(this, 0.0f, false);
	    mGLSurfaceView.setRenderer(mr);
	    
	  }
	  
	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	    	// getAction is compared whole, so pointer events for a second finger fall to default.
	    	switch (event.getAction()) {
		    
		    case MotionEvent.ACTION_DOWN:
		    	final float downX = event.getX();
		    	mGLSurfaceView.queueEvent(new Runnable() {
					
		    		@Override
					public void run() {
						// pressed
						mr.isPressed = true;
						// Only the first down of a gesture sets the anchor; ACTION_UP puts the
						// sentinel back.
						if (oldX == 10000.0f) {
							oldX = downX;
						}	
						
						
					}
				});
			   
		      
		    break;
	    case MotionEvent.ACTION_UP:
	      // up
	    	mGLSurfaceView.queueEvent(new Runnable() {
					
				@Override
				public void run() {
					 mr.isPressed = false;
					 // Resetting to the sentinel makes the next press start a fresh anchor.
					 oldX = 10000.0f;
					
				}
			});
	      
	      
	      break;
	    case MotionEvent.ACTION_MOVE:
	      // move
	    	
	    	
	    	
	    	
			xCoordinate = event.getX();
			final float moveX = xCoordinate;
	    	
			mGLSurfaceView.queueEvent(new Runnable() {

				
				
				@Override
				public void run() {
					
					
					// A drag of 25 px or more to the left moves the target one building right
					// while xPosition is at most 5; for example anchor 300 and finger 270 give
					// -30, so targetX becomes xPosition + 1 and the anchor becomes 270.
					if((xCoordinate - oldX) <= -25) {
						if (mr.xPosition <= 5.0f) // for give some space
						{
							mr.move = true;
							mr.targetX = mr.xPosition + 1.0f;
							
							oldX = moveX;
						
						}else if (mr.xPosition > 5.0f) {
							// when entering into effect state
							System.out.println("EFFECTTT");
						}
					}
					else if ((xCoordinate- oldX) >= 25) {
						
						// A drag of 25 px or more to the right sets move, but steps the target
						// back one building only while xPosition is at least 0.5, so the target
						// stays at or right of the first building.
						mr.move = true;
						if (mr.xPosition >= 0.5f) {
							mr.targetX = mr.xPosition - 1.0f;
							oldX = moveX;
						}
					}

					
				}
			});
	      
	      break;
	    default:
	      break;
	    }
	    // Every touch event is consumed.
	    return true;
	    
		
	}
	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    getMenuInflater().inflate(R.menu.activity_main, menu);
	    return true;
	  }
	  
	  @Override
	     protected void onDestroy() {
	         super.onDestroy();
	         
	         // Releases each model the renderer loaded in onSurfaceCreated, passing the view to
	         // Release.
	         mr.background.Release(mGLSurfaceView);
	         mr.giris.Release(mGLSurfaceView);
	         mr.stres.Release(mGLSurfaceView);
	         mr.training.Release(mGLSurfaceView);
	         mr.home.Release(mGLSurfaceView);
	         mr.saglik.Release(mGLSurfaceView);
	         mr.sponsor.Release(mGLSurfaceView);
	         mr.undercons.Release(mGLSurfaceView);
	         
	         mr.selectedGiris.Release(mGLSurfaceView);
	         mr.selectedStres.Release(mGLSurfaceView);
	         mr.selectedTraining.Release(mGLSurfaceView);
	         mr.selectedHome.Release(mGLSurfaceView);
	         mr.selectedSaglik.Release(mGLSurfaceView);
	         mr.selectedUndercons.Release(mGLSurfaceView);
	         mr.selectedSponsor.Release(mGLSurfaceView);
	         
	     }
	}
