/*
 * One animation frame: vertex data, its GL buffer, vertex count and texture.
 */
package com.quavetor.brogl.models;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;

public class ModelFrame {
	/**
	 * -1 until a texture name is assigned.
	 */
	public int textureId = -1;
	public float[] verticesData;
	public FloatBuffer verticesBuffer;
	public int numOfVertex;
	public Bitmap bitmap;
}
