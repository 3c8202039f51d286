/*
 * Picks the EGL config for a GLSurfaceView in two stages. The public chooseConfig asks EGL for
 * every ES 2.0 config with at least 4 bits per colour channel. The private chooseConfig then
 * checks that list against the requested sizes, reading each attribute through findConfigAttrib. A
 * failed query or an empty result ends in IllegalArgumentException, never in a null config.
 */
package com.quavetor.brogl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an OpenGL ES 2.0 EGL config with at least the requested depth and stencil sizes and
 * exactly the requested colour sizes, the way GLSurfaceView's own component-size chooser does.
 * When no config matches the colour sizes exactly, the first ES 2.0 config with enough depth and
 * stencil is taken. The requested sizes stay readable in the public fields.
 */
public class CustomEglConfigChooser implements GLSurfaceView.EGLConfigChooser
{

	/**
	 * EGL's renderable-type bit for OpenGL ES 2.0; leaving it out of the spec could return configs
	 * that cannot create an ES 2.0 context.
	 */
	private static final int EGL_OPENGL_ES2_BIT = 4;

	public int mRedSize;
	public int mGreenSize;
	public int mBlueSize;
	public int mAlphaSize;
	public int mDepthSize;
	public int mStencilSize;

	/**
	 * One-element scratch array that eglGetConfigAttrib writes into; every findConfigAttrib call
	 * shares it, so each value is read out right after its query.
	 */
	private int[] mValue = new int[1];

	public CustomEglConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize)
	{
		mRedSize = redSize;
		mGreenSize = greenSize;
		mBlueSize = blueSize;
		mAlphaSize = alphaSize;
		mDepthSize = depthSize;
		mStencilSize = stencilSize;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
	{
		int[] configSpec = {
				EGL10.EGL_RED_SIZE, 4,
				EGL10.EGL_GREEN_SIZE, 4,
				EGL10.EGL_BLUE_SIZE, 4,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
				EGL10.EGL_NONE
		};

		int[] numConfig = new int[1];
		// The first call passes a null array to learn only the count, which sizes the array for
		// the second call.
		if (!egl.eglChooseConfig(display, configSpec, null, 0, numConfig))
		{
			throw new IllegalArgumentException("eglChooseConfig failed");
		}
		int numConfigs = numConfig[0];
		if (numConfigs <= 0)
		{
			throw new IllegalArgumentException("No configs match configSpec");
		}

		EGLConfig[] configs = new EGLConfig[numConfigs];
		if (!egl.eglChooseConfig(display, configSpec, configs, numConfigs, numConfig))
		{
			throw new IllegalArgumentException("eglChooseConfig#2 failed");
		}

		EGLConfig config = chooseConfig(egl, display, configs);
		if (config == null)
		{
			throw new IllegalArgumentException("No config chosen");
		}
		return config;
	}

	private EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs)
	{
		EGLConfig fallback = null;
		for (EGLConfig config : configs)
		{
			// A query that fails counts as 0, so with mDepthSize 16 a config whose depth cannot be
			// read is skipped.
			int d = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
			int s = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
			if (d < mDepthSize || s < mStencilSize)
			{
				continue;
			}
			int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
			int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
			int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
			int a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
			// Example: asking for 5,6,5,0 with depth 16, a config of 8,8,8,8 with depth 24 passes
			// depth but not colour and is kept as fallback; a later 5,6,5,0 config with depth 16
			// returns at once.
			if (r == mRedSize && g == mGreenSize && b == mBlueSize && a == mAlphaSize)
			{
				return config;
			}
			if (fallback == null)
			{
				fallback = config;
			}
		}
		return fallback;
	}

	private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue)
	{
		if (egl.eglGetConfigAttrib(display, config, attribute, mValue))
		{
			return mValue[0];
		}
		return defaultValue;
	}
}
