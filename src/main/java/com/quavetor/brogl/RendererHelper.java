package com.quavetor.brogl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.quavetor.brogl.models.Gdc;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RendererHelper
{

	static long lastStepNano = 0;
	static int frameCounter = 0;
	static float avgFc = 0;

	/**
	 * Call once at the start of each frame. It updates Commons.frameTime before clearing, so
	 * anything that reads frameTime during this frame sees the new value.
	 */
	public static void StartToRender(float red, float green, float blue, float alpha)
	{
		long currNano = System.nanoTime();
		// Nanoseconds to seconds. On the very first call lastStepNano is 0, so the gap is huge and
		// the branch below drops it to 0.
		float fc = (currNano - lastStepNano) / 1000000000f;
		// Time is slowed to 65%. For example, a 16 ms frame gives a frameTime of about 0.0104.
		fc *= 0.65f;
		lastStepNano = currNano;
		// A gap over 1 s after scaling (about 1.54 s real time, such as after a pause) gives a
		// zero step, so animations do not jump. It also does not count toward the average.
		if (fc>1f)
		{
			fc = 0f;
		}
		else if (frameCounter<100)
		{
			// avgFc is restarted only when the counter is 0. Once 100 frames are counted, this
			// block never runs again.
			if (frameCounter==0)
			{
				avgFc = 0;
			}
			frameCounter++;
			avgFc += fc;
			if (frameCounter>=100)
			{
				// Average of the first 100 counted frames, then times 4. For example, 100 frames
				// of 0.0104 give an average of 0.0104 and a stored value of 0.0416.
				avgFc /= frameCounter;
				avgFc *= 4;
			}
		}
		Commons.frameTime = fc;

		GLES20.glClearColor(red, green, blue, alpha);// set the color of the screen
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);// clear the screen, and color buffers

	}

	/**
	 * glFinish already blocks until all work is done, so the glFlush after it has nothing left to
	 * send.
	 */
	public static void FinishRenderer()
	{
		GLES20.glFinish(); // Finish call will block until all OpenGL ES commands previously issued are complete	
		GLES20.glFlush();
	}

	/**
	 * Height must be nonzero, or ratio and scaleHeight become infinite.
	 */
	public static void surfaceChanged(GL10 glUnused, int width, int height)
	{
		GLES20.glViewport(0, 0, width, height); // set the openGl viewport to the same size as the surface		
		// Width over height. The projections below use it as the x half-extent, so x runs from
		// -ratio to ratio and y from -1 to 1.
		Gdc.ratio = (float) width / height;// determine screen aspect ratio
		Gdc.surfaceWidth = width;
		Gdc.surfaceHeight = height;
		// Factors that map pixels to the 2-unit normalized device range. For example, a width of
		// 1080 gives about 0.00185 per pixel.
		Gdc.scaleWidth = 2.0f / width;
		Gdc.scaleHeight = 2.0f / height;
	}

	/**
	 * Needs Gdc.ratio, so call it after surfaceChanged. Near and far planes are at 1 and 12.
	 */
	public static void initCameraAndProjection(boolean isOrtho)
	{
		if (isOrtho)
		{
			Matrix.orthoM(Gdc.mProjMatrix, 0, -Gdc.ratio, Gdc.ratio, -1.0f, 1.0f, 1, 12);
		}
		else
		{
			Matrix.frustumM(Gdc.mProjMatrix, 0, -Gdc.ratio, Gdc.ratio, -1.0f, 1.0f, 1, 12);
		}
		// All three cameras start the same: 0.025 units in front of the origin, looking down -z
		// with y up. With the near plane at 1, geometry must sit at about z <= -0.975 to be seen.
		Matrix.setLookAtM(Gdc.mCamera0Matrix, 0, //set the correct rotation and position of the camera
				0, 0, 0.025f, //eye
				0f, 0.0f, 0.0f, //look at 
				0f, 1.0f, 0.0f); //up axis 
		Matrix.setLookAtM(Gdc.mCamera1Matrix, 0, //set the correct rotation and position of the camera
				0, 0, 0.025f, //eye
				0f, 0.0f, 0.0f, //look at 
				0f, 1.0f, 0.0f); //up axis 
		Matrix.setLookAtM(Gdc.mCamera2Matrix, 0, //set the correct rotation and position of the camera
				0, 0, 0.025f, //eye
				0f, 0.0f, 0.0f, //look at 
				0f, 1.0f, 0.0f); //up axis 

	}

	/**
	 * Runs on the GL thread. It sets the state every draw depends on: depth testing, blending and
	 * texture unit 0.
	 */
	public static void surfaceCreated(GL10 glUnused, EGLConfig config)
	{
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_BLEND);			// Enable Blending
		// ONE and ONE_MINUS_SRC_ALPHA expect premultiplied color. Gdc.SetUColor scales rgb by
		// alpha to match.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		
		 // Set the active texture unit to texture unit 0.
	    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

		// Other code can check this flag before issuing GL calls.
		Commons.isSurfaceCreated = true;
	}
}
