/*
 * Holds one drawable model as an array of frames, each with its own vertex buffer and texture,
 * plus the index of the frame to draw. A draw takes two calls in order: SelectModelForDraw resets
 * the shared model matrix and binds the current frame's texture and vertex attributes, the caller
 * may then transform Gdc.modelMatrix, and DrawModel builds the MVP from a chosen camera and issues
 * the draw. Texture changes and releases are either queued onto the GL thread through a
 * GLSurfaceView or run at once when no view is given. ModelFactory builds the frames.
 */
package com.quavetor.brogl.models;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

public class GraphicModel {
	
	
	public ModelFrame[] modelFrames;

	/**
	 * Set only by Release; nothing here checks it before drawing.
	 */
	public boolean isReleased = false;
	
	/**
	 * Index into modelFrames of the frame bound and drawn next.
	 */
	private int currentFrame=0;
	

	
	public int getCurrentFrame()
	{
		return currentFrame;
	}
	
	/**
	 * Clamps only values past the end, e.g. 7 with 5 frames becomes 4; negative indices are stored
	 * unchanged, so callers must pass 0 or more.
	 */
	public void setCurrentFrame(int index)
	{
		currentFrame = index;
		if (currentFrame > modelFrames.length - 1)
		{
			currentFrame=modelFrames.length - 1;
		}
	}

	/**
	 * Steps forward and wraps: with 3 frames the index goes 0, 1, 2, 0.
	 */
	public void AdjustFrame() {
		currentFrame++;
		if (currentFrame > modelFrames.length - 1)
		{
			currentFrame=0;
		}
	}

	/**
	 * Resets Gdc.modelMatrix to identity, so model transforms must be applied after this call and
	 * before DrawModel.
	 */
	public void SelectModelForDraw()
	{
		Gdc.initModelMatrix();
		
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, modelFrames[currentFrame].textureId);
		
		   // Pass in the position information
        modelFrames[currentFrame].verticesBuffer.position(Gdc.TRIANGLE_VERTICES_DATA_POS_OFFSET);
        // A Buffer passed to glVertexAttribPointer is read from its current position, so each
        // attribute first moves the shared buffer to its float offset within the 8-float vertex.
        GLES20.glVertexAttribPointer(Gdc.maPositionHandle,3, GLES20.GL_FLOAT, false,Gdc.TRIANGLE_VERTICES_DATA_STRIDE_BYTES, modelFrames[currentFrame].verticesBuffer);
        GLES20.glEnableVertexAttribArray(Gdc.maPositionHandle);
 
        // Pass in the texture coordinate information
        modelFrames[currentFrame].verticesBuffer.position(Gdc.TRIANGLE_VERTICES_DATA_UV_OFFSET);
        GLES20.glVertexAttribPointer(Gdc.maTextureHandle, 2, GLES20.GL_FLOAT, false,Gdc.TRIANGLE_VERTICES_DATA_STRIDE_BYTES, modelFrames[currentFrame].verticesBuffer);
        GLES20.glEnableVertexAttribArray(Gdc.maTextureHandle);
 
        // The normal attribute is bound only with lighting on, matching DrawModel, which uploads
        // the normal matrix under the same flag.
        if (Gdc.calculateLighting) {
        // Pass in the normal information
        modelFrames[currentFrame].verticesBuffer.position(Gdc.TRIANGLE_VERTICES_DATA_NORMAL_OFFSET);
        GLES20.glVertexAttribPointer(Gdc.maPositionNormalHandle, 3, GLES20.GL_FLOAT, false,Gdc.TRIANGLE_VERTICES_DATA_STRIDE_BYTES, modelFrames[currentFrame].verticesBuffer);
        GLES20.glEnableVertexAttribArray(Gdc.maPositionNormalHandle);
        }


	}

	/**
	 * Builds MVP as projection * camera * model, then uploads every uniform and draws; a
	 * CameraType outside 0 to 2 leaves mMVPMatrix as it was from the previous draw.
	 */
	public void DrawModel(boolean isSpecular,int CameraType)
	{
     	 switch (CameraType) {
		 case 0:
		     // Multiply the camera matrix by the projection matrix
 	        Matrix.multiplyMM(Gdc.mMVPMatrix, 0, Gdc.mCamera0Matrix, 0, Gdc.modelMatrix, 0);
 	        Matrix.multiplyMM(Gdc.mMVPMatrix, 0, Gdc.mProjMatrix, 0, Gdc.mMVPMatrix, 0);
	         break;
		 case 1:
		     // Multiply the camera matrix by the projection matrix
 	        Matrix.multiplyMM(Gdc.mMVPMatrix, 0, Gdc.mCamera1Matrix, 0, Gdc.modelMatrix, 0);
 	        Matrix.multiplyMM(Gdc.mMVPMatrix, 0, Gdc.mProjMatrix, 0, Gdc.mMVPMatrix, 0);
	         break;
		 case 2:
		     // Multiply the camera matrix by the projection matrix
 	        Matrix.multiplyMM(Gdc.mMVPMatrix, 0, Gdc.mCamera2Matrix, 0, Gdc.modelMatrix, 0);
 	        Matrix.multiplyMM(Gdc.mMVPMatrix, 0, Gdc.mProjMatrix, 0, Gdc.mMVPMatrix, 0);
	         break;
	
		 default:
			break;
		}

     	GLES20.glUniformMatrix4fv(Gdc.muMVPMatrixHandle, 1, false, Gdc.mMVPMatrix, 0);

     	if (Gdc.calculateLighting) {
     		// Normal matrix: transpose of the inverted model matrix
     		Matrix.invertM(Gdc.mInvertedMatrix, 0, Gdc.modelMatrix, 0);
     		// Inverse-transpose of the model matrix, so normals stay perpendicular to surfaces
     		// under non-uniform scaling.
     		Matrix.transposeM(Gdc.mNormalMatrix, 0, Gdc.mInvertedMatrix, 0);
     		GLES20.glUniformMatrix4fv(Gdc.muMNormalMatrixHandle, 1, false, Gdc.mNormalMatrix, 0);
     		if (isSpecular) {
     			GLES20.glUniform1i(Gdc.muSpecularHandle, 1);
     		}
     		else
     		{
     			GLES20.glUniform1i(Gdc.muSpecularHandle, 0);
     		}
     	}


     	GLES20.glUniform4fv(Gdc.muColorHandle, 1, Gdc.muColor,0);
     	GLES20.glUniform1i(Gdc.muIsFogHandle, Gdc.muIsFog);
		GLES20.glUniform3fv(Gdc.muLightingDirHandle, 1, Gdc.muLightingDir,0);
		GLES20.glUniform3fv(Gdc.muSpecularDirHandle, 1, Gdc.muSpecularDir,0);
		// Draws numOfVertex vertices as separate triangles, so the frame's vertex count is
		// expected to be a multiple of 3.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, modelFrames[currentFrame].numOfVertex);
	}

	/**
	 * With a view, each delete is queued to run on its GL thread; with null, the texture is
	 * deleted at once, so the caller must already be on the GL thread.
	 */
	public void Release(GLSurfaceView glSurfaceView) {
		for (int lp = 0; lp < modelFrames.length; lp++) {
			if(glSurfaceView!=null)
			{
				// The id is read now, so the queued delete targets the current texture even if the
				// frame's textureId changes before it runs.
				glSurfaceView.queueEvent(new DeleteGlTexture(modelFrames[lp].textureId));
			}
			else
			{
				GLES20.glDeleteTextures(1, new int[] { modelFrames[lp].textureId }, 0);
			}
			//Recycle for Releasing
			//For frees memory
			if (modelFrames[lp].bitmap != null && !modelFrames[lp].bitmap.isRecycled())
			{
				modelFrames[lp].bitmap.recycle();
				modelFrames[lp].bitmap=null;
			}
		}
		isReleased = true;
	}
	
	/**
	 * frameIndex must be a valid index into modelFrames; the bitmap is recycled once uploaded, so
	 * callers must not use it afterwards.
	 */
	public void ChangeTextureOfFrame(GLSurfaceView glSurfaceView,int frameIndex,Bitmap bmp,boolean deleteOldTexture)
	{
		if(glSurfaceView!=null)
		{
			glSurfaceView.queueEvent(new ChangeGlTexture(modelFrames[frameIndex], frameIndex, bmp, deleteOldTexture));
		}
		else
		{
			new ChangeGlTexture(modelFrames[frameIndex], frameIndex, bmp, deleteOldTexture).DoProcess();
		}
	}

	/**
	 * Uploads a bitmap into a newly generated texture and points the frame at it; the frame's own
	 * bitmap field is not set to the new image.
	 */
	class ChangeGlTexture implements Runnable {
		ModelFrame modelFrame;
		int frameIndex;
		Bitmap bitmap;
		boolean deleteOldTexture;

		public ChangeGlTexture(ModelFrame modelFrame,int frameIndex,Bitmap bitmap,boolean deleteOldTexture) {
			this.modelFrame = modelFrame;
			this.frameIndex = frameIndex;
			this.bitmap = bitmap;
			this.deleteOldTexture = deleteOldTexture;
		}

		@Override
		public void run() {
			DoProcess();
		}
		public void DoProcess()
		{
			// Without deleteOldTexture the previous texture name stays allocated in GL.
			if(deleteOldTexture)
			{
				GLES20.glDeleteTextures(1, new int[] { modelFrame.textureId }, 0);
				if (modelFrame.bitmap != null && !modelFrame.bitmap.isRecycled())
				{
					modelFrame.bitmap.recycle();
					modelFrame.bitmap=null;
				}
			}
			int[] textures = new int[1];
			GLES20.glGenTextures(textures.length, textures, 0);
			// The frame takes the new id before the upload, so a draw on the GL thread never sees
			// a deleted id between the two steps.
			modelFrame.textureId = textures[0];
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			
			//Clamp Texture Edge Limit
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
			bitmap=null;			
		}
	}
	
	/**
	 * Carries a texture id into a Runnable so the delete can run on the GL thread via queueEvent.
	 */
	class DeleteGlTexture implements Runnable {
		int textureId;

		public DeleteGlTexture(int textureId) {
			this.textureId = textureId;
		}

		@Override
		public void run() {
			GLES20.glDeleteTextures(1, new int[] { textureId }, 0);
		}
	}
}
