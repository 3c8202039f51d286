/*
 * Holds the renderer's shared GL state as public statics: shader attribute and uniform handles,
 * the camera, projection, model and scratch matrices, surface size, and the current draw color,
 * fog and lighting settings. RendererHelper fills the projection, cameras and surface values;
 * GraphicModel.SelectModelForDraw resets the model matrix, and DrawModel combines the matrices and
 * uploads them with the color, fog and light uniforms before each draw. The vertex layout
 * constants here must match the files ModelFactory reads: eight floats per vertex.
 */
package com.quavetor.brogl.models;

import android.opengl.GLES20;
import android.util.Log;

public final class Gdc {

	// Global Definition Class
	static public float zIndex = 0;
	static public float zIndex2 = 0;
	/**
	 * Size of a float in bytes.
	 */
	public static final int FLOAT_SIZE_BYTES = 4;
	/**
	 * This will be used to pass in the transformation matrix.
	 */
	static public int muMVPMatrixHandle;
	static public int mTextureID;
	static public int muAnimValHandle;
	static public int muMNormalMatrixHandle;
	static public int muSpecularHandle;
	static public int muLightingDirHandle;
	static public int muSpecularDirHandle;
	static public int muColorHandle;
	/**
	 * Tint for the next draw as premultiplied RGBA, written by the three color setters below and
	 * uploaded as a vec4 in DrawModel.
	 */
	static public float[] muColor = new float[4];
	static public int muIsFogHandle;
	/**
	 * Passed to the shader with glUniform1i, so it is an int flag rather than a boolean.
	 */
	static public int muIsFog=0;
	/**
	 * When false, DrawModel neither binds the normal attribute nor computes and uploads the normal
	 * matrix.
	 */
	static public boolean calculateLighting;
	static public float[] muLightingDir = new float[3];
	static public float[] muSpecularDir = new float[3];
	static public int muRecordTypeHandle;

	/**
	 * This will be used to pass in the texture.
	 */
	static public int maTextureHandle;
	/**
	 * This will be used to pass in model position information.
	 */
	static public int maPositionHandle;
	static public int maPositionNormalHandle;
	/**
	 * Camera transformation
	 */
	// viewTransformation
	static public float[] mCamera0Matrix = new float[16];
	// viewTransformation
	static public float[] mCamera1Matrix = new float[16];
	// viewTransformation
	static public float[] mCamera2Matrix = new float[16];
	// modelTransformation
	static public float[] modelMatrix = new float[16];

	/**
	 * Scratch result of projection * camera * model, overwritten on every DrawModel call with a
	 * camera type of 0 to 2.
	 */
	static public float[] mMVPMatrix = new float[16];

	static public float[] mNormalMatrix = new float[16];
	/**
	 * Scratch inverse of modelMatrix; its transpose goes into mNormalMatrix.
	 */
	static public float[] mInvertedMatrix = new float[16];

	static public float[] mProjMatrix = new float[16];

	/**
	 * Surface width divided by height, used as the left and right bounds of the projection, e.g.
	 * 1920x1080 gives about 1.78.
	 */
	static public float ratio;

	static public float surfaceWidth;
	static public float surfaceHeight;

	/**
	 * Size of one pixel in normalized device units, since the span from -1 to 1 is 2 wide; a
	 * 1080-pixel surface gives about 0.00185.
	 */
	static public float scaleWidth;
	static public float scaleHeight;


	// This is the Vertice data for rectangle and square.
	static public float[] mRectangleVertice = {
		// X, Y, Z, U, V
		1.0f,-1.0f,0.0f,
		0.0f,0.0f,

		-1.0f,-1.0f,0.0f,
		1.0f,0.0f,

		-1.0f,1.0f,0.0f,
		1.0f,1.0f,

		1.0f,-1.0f,0.0f,
		0.0f,0.0f,

		-1.0f,1.0f,0.0f,
		1.0f,1.0f,

		1.0f,1.0f,0.0f,
		0.0f,1.0f
	};

	static public final int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
	static public final int TRIANGLE_VERTICES_DATA_UV_OFFSET = 3;
	static public final int TRIANGLE_VERTICES_DATA_NORMAL_OFFSET = 5;
	/**
	 * Each vertex is position (3), UV (2) and normal (3) floats, so 8 * 4 = 32 bytes; the offsets
	 * above are in floats from the vertex start.
	 */
	static public final int TRIANGLE_VERTICES_DATA_STRIDE_BYTES = (3 + 2 + 3) * FLOAT_SIZE_BYTES;
	
	/**
	 * Logs and throws on the first pending GL error, so the loop body runs at most once.
	 */
	static public void checkGlError(String glOperation) {
		int error;
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) 
		{
			Log.e("checkGlError", ": glError " + error);
			throw new RuntimeException(glOperation + ": glError " + error);
		}
	}
	


	/**
	 * Writes all 16 entries of an identity matrix, so any earlier model transform is discarded.
	 */
	static public final void initModelMatrix() {
		modelMatrix[0] = 1.0f;
		modelMatrix[8] = 0.0f;
		modelMatrix[1] = 0.0f;
		modelMatrix[9] = 0.0f;
		modelMatrix[2] = 0.0f;
		modelMatrix[10] = 1.0f;
		modelMatrix[3] = 0.0f;
		modelMatrix[11] = 0.0f;
		modelMatrix[4] = 0.0f;
		modelMatrix[12] = 0.0f;
		modelMatrix[5] = 1.0f;
		modelMatrix[13] = 0.0f;
		modelMatrix[6] = 0.0f;
		modelMatrix[14] = 0.0f;
		modelMatrix[7] = 0.0f;
		modelMatrix[15] = 1.0f;

	}
	
	/**
	 * Opaque white, which leaves textures untinted.
	 */
	static public final void ResetUColor() {
		 muColor[0] = 1.0f;
		 muColor[1] = 1.0f;
		 muColor[2] = 1.0f;
		 muColor[3] = 1.0f;
	}

	/**
	 * Stores RGB premultiplied by alpha to suit the GL_ONE, GL_ONE_MINUS_SRC_ALPHA blending set at
	 * surface creation; (1, 0.5, 0, 0.5) becomes (0.5, 0.25, 0, 0.5).
	 */
	static public final void SetUColor(float r, float g, float b, float a) {
		 muColor[0] = r*a;
		 muColor[1] = g*a;
		 muColor[2] = b*a;
		 muColor[3] = a;
	}

	/**
	 * Scales the current RGB rather than setting it and replaces alpha; after ResetUColor it gives
	 * the same result as SetUColor(1, 1, 1, alpha).
	 */
	static public final void SetUColorAlphaOnly(float alpha) {
		 muColor[0] *= alpha;
		 muColor[1] *= alpha;
		 muColor[2] *= alpha;
		 muColor[3] = alpha;
		
		
	}

	

}
