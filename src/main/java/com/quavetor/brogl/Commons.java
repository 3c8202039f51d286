package com.quavetor.brogl;

import java.util.Random;

public class Commons {
	public static boolean isSurfaceCreated = false;
	/**
	 * Seconds between the last two frames, already scaled by 0.65 and zeroed after a stall; see
	 * RendererHelper.StartToRender.
	 */
	public static float frameTime = 0;// scaled time elapsed between the last two frames
	public static int colorMode = 1;
	public static int textureResourceId;
	public static Random random = new Random();
}
