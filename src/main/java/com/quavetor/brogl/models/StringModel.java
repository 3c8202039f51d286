/*
 * Draws a line of text in OpenGL ES 2.0 by taking each character's glyph from one texture atlas
 * and drawing it as a textured quad. DrawString looks up each character's position in
 * TextureObjectNames and uses that index to read the glyph's atlas rectangle, quad aspect and
 * advance width from the parallel tables. It builds the model transform in the shared
 * Gdc.modelMatrix and uploads the combined matrix to the Gdc.muMVPMatrixHandle uniform before each
 * quad is drawn. It also reads the attribute handles and colour from Gdc, so those must be set
 * before any call. Release deletes the atlas texture, either on the surface's GL thread or
 * directly on the calling thread.
 */
package com.quavetor.brogl.models;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class StringModel {
	
	/**
	 * GL texture name of the atlas: DrawString binds it to unit 0 and Release deletes it.
	 */
	public int textureId;
	public Bitmap bitmap;
	/**
	 * Release sets this as soon as it is called, which can be before a queued deletion has
	 * actually run.
	 */
	public boolean isReleased = false;
	/**
	 * Direct buffer holding mRectangleVertice, rewritten for every glyph and handed to the
	 * attribute pointers as client memory.
	 */
	private FloatBuffer verticesBuffer;
	// Holds camera * model so the projection multiply reads from a separate array.
	private final float[] mTempMatrix = new float[16];
	
    // Glyphs in the order of the per-glyph tables below
    private final  String  TextureObjectNames = " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz°";
    /**
     * Per-glyph left edge in the atlas as a 0..1 texture coordinate, indexed by the glyph's
     * position in TextureObjectNames; the MinY, MaxX and MaxY tables below use the same index.
     */
    private  final float TextureObjectMinX[] = {0.0078125f,0.04394531f,0.06640625f,0.1015625f,0.1484375f,0.1923828f,0.2548828f,0.3134766f,0.3349609f,0.3642578f,0.3925781f,0.4316406f,0.4775391f,
    											0.0078125f,0.0390625f,0.0625f,0.1054688f,0.1513672f,0.1933594f,0.2373047f,0.28125f,0.328125f,0.3720703f,0.4169922f,0.4609375f,0.5068359f,
    											0.0078125f,0.03125f,0.05761719f,0.1005859f,0.1435547f,0.1875f,0.2275391f,0.2978516f,0.3544922f,0.4013672f,0.4492188f,0.5009766f,0.5410156f,
    											0.0078125f,0.06054688f,0.109375f,0.1318359f,0.1640625f,0.2109375f,0.2490234f,0.3164063f,0.3671875f,0.4248047f,0.4697266f,0.53125f,0.578125f,
    											0.0078125f,0.05664063f,0.1074219f,0.1630859f,0.2402344f,0.2910156f,0.3408203f,0.3857422f,0.4140625f,0.4570313f,0.484375f,0.53125f,0.5820313f,
    											0.0078125f,0.04980469f,0.09472656f,0.1337891f,0.1796875f,0.2246094f,0.2607422f,0.3056641f,0.3496094f,0.3730469f,0.4023438f,0.4453125f,0.4677734f,
    											0.0078125f,0.05175781f,0.09960938f,0.1445313f,0.1904297f,0.2236328f,0.2607422f,0.296875f,0.3408203f,0.3876953f,0.453125f,0.4970703f,0.5439453f,0.0078125f};

    /**
     * Per-glyph top edge; glyphs in the same atlas row share one value.
     */
    private  final float TextureObjectMinY[] = {0.0078125f,0.0078125f,0.0078125f,0.0078125f,0.0078125f,0.0078125f,0.0078125f,0.0078125f,0.0078125f,0.0078125f,0.0078125f,0.0078125f,0.0078125f,
    											0.08886719f,0.08886719f,0.08886719f,0.08886719f,0.08886719f,0.08886719f,0.08886719f,0.08886719f,0.08886719f,0.08886719f,0.08886719f,0.08886719f,0.08886719f,
    											0.1699219f,0.1699219f,0.1699219f,0.1699219f,0.1699219f,0.1699219f,0.1699219f,0.1699219f,0.1699219f,0.1699219f,0.1699219f,0.1699219f,0.1699219f,
    											0.2509766f,0.2509766f,0.2509766f,0.2509766f,0.2509766f,0.2509766f,0.2509766f,0.2509766f,0.2509766f,0.2509766f,0.2509766f,0.2509766f,0.2509766f,
											    0.3320313f,0.3320313f,0.3320313f,0.3320313f,0.3320313f,0.3320313f,0.3320313f,0.3320313f,0.3320313f,0.3320313f,0.3320313f,0.3320313f,0.3320313f,
											    0.4130859f,0.4130859f,0.4130859f,0.4130859f,0.4130859f,0.4130859f,0.4130859f,0.4130859f,0.4130859f,0.4130859f,0.4130859f,0.4130859f,0.4130859f,
											    0.4941406f,0.4941406f,0.4941406f,0.4941406f,0.4941406f,0.4941406f,0.4941406f,0.4941406f,0.4941406f,0.4941406f,0.4941406f,0.4941406f,0.4941406f,0.5751953f};

    private  final float TextureObjectMaxX[] = {0.03613281f,0.05859375f,0.09375f,0.140625f,0.1845703f,0.2470703f,0.3056641f,0.3271484f,0.3564453f,0.3847656f,0.4238281f,0.4697266f,0.4970703f,
    											0.03125f,0.0546875f,0.09765625f,0.1435547f,0.1855469f,0.2294922f,0.2734375f,0.3203125f,0.3642578f,0.4091797f,0.453125f,0.4990234f,0.5439453f,
    											0.0234375f,0.04980469f,0.09277344f,0.1357422f,0.1796875f,0.2197266f,0.2900391f,0.3466797f,0.3935547f,0.4414063f,0.4931641f,0.5332031f,0.5722656f,
    											0.05273438f,0.1015625f,0.1240234f,0.15625f,0.203125f,0.2412109f,0.3085938f,0.359375f,0.4169922f,0.4619141f,0.5234375f,0.5703125f,0.6132813f,
    											0.04882813f,0.09960938f,0.1552734f,0.2324219f,0.2832031f,0.3330078f,0.3779297f,0.40625f,0.4492188f,0.4765625f,0.5234375f,0.5742188f,0.6005859f,
    											0.04199219f,0.08691406f,0.1259766f,0.171875f,0.2167969f,0.2529297f,0.2978516f,0.3417969f,0.3652344f,0.3945313f,0.4375f,0.4599609f,0.5244141f,
    											0.04394531f,0.09179688f,0.1367188f,0.1826172f,0.2158203f,0.2529297f,0.2890625f,0.3330078f,0.3798828f,0.4453125f,0.4892578f,0.5361328f,0.5732422f,0.03320313f};

    private  final float TextureObjectMaxY[] = {0.08105469f,0.08105469f,0.08105469f,0.08105469f,0.08105469f,0.08105469f,0.08105469f,0.08105469f,0.08105469f,0.08105469f,0.08105469f,0.08105469f,0.08105469f,
    											0.1621094f,0.1621094f,0.1621094f,0.1621094f,0.1621094f,0.1621094f,0.1621094f,0.1621094f,0.1621094f,0.1621094f,0.1621094f,0.1621094f,0.1621094f,
    											0.2431641f,0.2431641f,0.2431641f,0.2431641f,0.2431641f,0.2431641f,0.2431641f,0.2431641f,0.2431641f,0.2431641f,0.2431641f,0.2431641f,0.2431641f,
    											0.3242188f,0.3242188f,0.3242188f,0.3242188f,0.3242188f,0.3242188f,0.3242188f,0.3242188f,0.3242188f,0.3242188f,0.3242188f,0.3242188f,0.3242188f,
											    0.4052734f,0.4052734f,0.4052734f,0.4052734f,0.4052734f,0.4052734f,0.4052734f,0.4052734f,0.4052734f,0.4052734f,0.4052734f,0.4052734f,0.4052734f,
											    0.4863281f,0.4863281f,0.4863281f,0.4863281f,0.4863281f,0.4863281f,0.4863281f,0.4863281f,0.4863281f,0.4863281f,0.4863281f,0.4863281f,0.4863281f,
											    0.5673828f,0.5673828f,0.5673828f,0.5673828f,0.5673828f,0.5673828f,0.5673828f,0.5673828f,0.5673828f,0.5673828f,0.5673828f,0.5673828f,0.5673828f,0.6484375f};
    												
    /**
     * Widths are in atlas texture units and drive spacing, times 15 in both the alignment pass
     * and the draw pass.
     */
    private final float TextureObjectWidth[] = {0.02832031f,0.01464844f,0.02734375f,0.0390625f,0.03613281f,0.0546875f,0.05078125f,0.01367188f,0.02148438f,
    										      0.02050781f,0.03125f,0.03808594f,0.01953125f,0.0234375f,0.015625f,0.03515625f,0.03808594f,0.03417969f,0.03613281f,
    			  						              0.03613281f,0.0390625f,0.03613281f,0.03710938f,0.03613281f,0.03808594f,0.03710938f,0.015625f,0.01855469f,0.03515625f,
    										      0.03515625f,0.03613281f,0.03222656f,0.0625f,0.04882813f,0.0390625f,0.04003906f,0.04394531f,0.03222656f,0.03125f,
    										      0.04492188f,0.04101563f,0.01464844f,0.02441406f,0.0390625f,0.03027344f,0.05957031f,0.04296875f,0.04980469f,
    										      0.03710938f,0.05371094f,0.0390625f,0.03515625f,0.04101563f,0.04296875f,0.04785156f,0.06933594f,0.04296875f,
    										      0.04199219f,0.03710938f,0.02050781f,0.03515625f,0.01953125f,0.0390625f,0.04296875f,0.01855469f,0.03417969f,
    										      0.03710938f,0.03125f,0.03808594f,0.03710938f,0.02832031f,0.03710938f,0.03613281f,0.015625f,0.02148438f,0.03515625f,
    										      0.01464844f,0.05664063f,0.03613281f,0.04003906f,0.03710938f,0.03808594f,0.02539063f,0.02929688f,0.02832031f,
    										      0.03613281f,0.0390625f,0.05761719f,0.03613281f,0.0390625f,0.02929688f,0.02539063f};
    
    
    /**
     * Half-width of the glyph quad in model units, where the quad's half-height is 1.
     */
    private  final float TextureObjectAspect[] = {0.3866667f,0.2f,0.3733333f,0.5333334f,0.4933333f,0.7466667f,0.6933333f,0.1866667f,0.2933333f,
						    				    0.28f,0.4266667f,0.52f,0.2666667f,0.32f,0.2133333f,0.48f,0.52f,0.4666667f,0.4933333f,
						    				    0.4933333f,0.5333334f,0.4933333f,0.5066667f,0.4933333f,0.52f,0.5066667f,0.2133333f,0.2533333f,
						    				    0.48f,0.48f,0.4933333f,0.44f,0.8533334f,0.6666667f,0.5333334f,0.5466667f,0.6f,0.44f,0.4266667f,
						    				    0.6133333f,0.56f,0.2f,0.3333333f,0.5333334f,0.4133333f,0.8133333f,0.5866666f,0.68f,
						    				    0.5066667f,0.7333333f,0.5333334f,0.48f,0.56f,0.5866666f,0.6533333f,0.9466667f,0.5866666f,
						    				    0.5733333f,0.5066667f,0.28f,0.48f,0.2666667f,0.5333334f,0.5866666f,0.2533333f,0.4666667f,
						    				    0.5066667f,0.4266667f,0.52f,0.5066667f,0.3866667f,0.5066667f,0.4933333f,0.2133333f,0.2933333f,
						    				    0.48f,0.2f,0.7733333f,0.4933333f,0.5466667f,0.5066667f,0.52f,0.3466667f,0.4f,0.3866667f,0.4933333f,
						    				    0.5333334f,0.7866667f,0.4933333f,0.5333334f,0.4f,0.3466667f};	
	
	// Two triangles, each vertex as x, y, z, u, v
	private float [] mRectangleVertice = {
											  1.0f, 1.0f,   0.0f, 0.0f, 0.0f,//P2
											  -1.0f, 1.0f,  0.0f, 1.0f, 0.0f,//P1
											  -1.0f, -1.0f, 0.0f, 1.0f, 1.0f,//P3
											  1.0f, 1.0f,   0.0f, 0.0f, 0.0f,//P2
											  -1.0f, -1.0f, 0.0f, 1.0f, 1.0f,//P3
											  1.0f, -1.0f,  0.0f, 0.0f, 1.0f //P4
									};


	/**
	 * Takes an atlas texture that has already been created and copies the template quad into a
	 * GPU-readable buffer.
	 */
	public StringModel(int textureId) {
		this.textureId = textureId;
	    // Four bytes per float; GL reads client arrays only from direct buffers in native byte
	    // order.
	    verticesBuffer = ByteBuffer.allocateDirect(mRectangleVertice.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	    verticesBuffer.put(mRectangleVertice).position(0);
	}

    /**
     * Draws TexStr with its start at (x, y, z), glyph height 2*TextSize, using camera 0, 1 or 2.
     * TextAligh 0 or less leaves the first glyph at x, 1 centres the run on x, and any larger
     * value ends it at x.
     */
    public void DrawString(String TexStr,float x,float y,float z,float TextSize,int TextAligh,int cameratype) {
        
    	boolean isfirstChar = true;
		float oldwidth = 0.0f;
		float TextWidth = 0.0f;
        int numcount = TexStr.length();
		// The model matrix is shared, so it is reset here to start from identity rather than from
		// the last draw.
		Gdc.initModelMatrix();
		Matrix.translateM(Gdc.modelMatrix, 0, x, y, z);
		// Translate comes before scale, so every later translateM on this matrix is in glyph units
		// multiplied by TextSize; for example, with TextSize 0.1 a shift of 1.2 moves the text
		// 0.12 in world units.
		Matrix.scaleM(Gdc.modelMatrix, 0, TextSize, TextSize, 1.0f);
		int iChar = 0;
        // Sums the advances the draw loop will apply so the start can be shifted left, using the
        // same factor of 15 as the draw loop.
        if(TextAligh > 0){
    		for (int i = 0; i < numcount; i++) {
                // Characters missing from TextureObjectNames give -1 and are skipped in both
                // passes, taking no space.
                iChar = TextureObjectNames.indexOf(TexStr.charAt(i));
                if(iChar > -1){
                    // The first glyph adds nothing itself but sets oldwidth, so the next step or
                    // the trailing half counts the advance the draw loop makes after drawing it.
                    if(isfirstChar) {
                        isfirstChar = false;
                        oldwidth = TextureObjectWidth[iChar];
                    } else{
                        // Each step spans half of each neighbouring pair, for example widths 0.02
                        // and 0.03 give (0.03+0.02)*15 = 0.75.
                        TextWidth += ((TextureObjectWidth[iChar] + oldwidth) * 15.0f);
                        oldwidth = TextureObjectWidth[iChar];
                    }
                }
			}
            // Adds the last glyph's trailing half; an empty string or one with no known glyphs
            // leaves TextWidth at 0 and no shift.
            TextWidth += (oldwidth*15.0f);
			if (TextWidth > 0.0f){
				// For centring, only half the run is shifted back; for instance a total of 1.2
				// becomes 0.6.
				if (TextAligh == 1)
					TextWidth /= 2.0f;	   
		    }
		    // Resets the state so the draw loop starts as if no pass had run.
		    isfirstChar = true;
			oldwidth = 0.0f;
			Matrix.translateM(Gdc.modelMatrix, 0,-TextWidth, 0.0f, 0.0f);
        }

		float charaspect = 0.0f;
   		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
   		// Every glyph samples this one texture, so it is bound once for the whole string.
   		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

		for (int i = 0; i < numcount; i++) {
            iChar = TextureObjectNames.indexOf(TexStr.charAt(i));
            if(iChar > -1){

                charaspect = TextureObjectAspect[iChar];

                // Texture coordinates are rewritten so the right edge (positive x) samples MaxX
                // and the top edge (y = 1) samples MinY.
                mRectangleVertice[3] = TextureObjectMaxX[iChar];
                mRectangleVertice[4] = TextureObjectMinY[iChar];

                mRectangleVertice[8] = TextureObjectMinX[iChar];
                mRectangleVertice[9] = TextureObjectMinY[iChar];

                mRectangleVertice[13] = TextureObjectMinX[iChar];
                mRectangleVertice[14] = TextureObjectMaxY[iChar];

                mRectangleVertice[18] = TextureObjectMaxX[iChar];
                mRectangleVertice[19] = TextureObjectMinY[iChar];

                mRectangleVertice[23] = TextureObjectMinX[iChar];
                mRectangleVertice[24] = TextureObjectMaxY[iChar];

                mRectangleVertice[28] = TextureObjectMaxX[iChar];
                mRectangleVertice[29] = TextureObjectMaxY[iChar];

                // Quad width follows the glyph's aspect ratio
                mRectangleVertice[0] = charaspect;
                mRectangleVertice[5] = -charaspect;
                mRectangleVertice[10] = -charaspect;
                mRectangleVertice[15] = charaspect;
                mRectangleVertice[20] = -charaspect;
                mRectangleVertice[25] = charaspect;

                // The whole array is copied again, since both the positions and the texture
                // coordinates change for each glyph.
                verticesBuffer.position(0);
                verticesBuffer.put(mRectangleVertice).position(0);
                // Stride is 5 floats (20 bytes): x, y, z come first in each vertex.
                GLES20.glVertexAttribPointer(Gdc.maPositionHandle, 3, GLES20.GL_FLOAT, false, 5 * 4, verticesBuffer);
                GLES20.glEnableVertexAttribArray(Gdc.maPositionHandle);
                // Starting at float 3 makes the texture attribute read u, v from the same
                // interleaved data.
                verticesBuffer.position(3);
                GLES20.glVertexAttribPointer(Gdc.maTextureHandle, 2, GLES20.GL_FLOAT, false, 5 * 4, verticesBuffer);
                GLES20.glEnableVertexAttribArray(Gdc.maTextureHandle);

                // Every glyph uses the current Gdc.muColor.
                GLES20.glUniform4fv(Gdc.muColorHandle, 1, Gdc.muColor, 0);
                // Uploads the matrix for the current position; the first glyph is drawn with it,
                // and later glyphs have it recomputed after their move.
                MatrixMultiply(cameratype);
                GLES20.glUniformMatrix4fv(Gdc.muMVPMatrixHandle, 1, false, Gdc.mMVPMatrix, 0);
                // The first glyph is drawn at the start and then moved past by width*15. oldwidth
                // stays 0 here, so the second step uses only the second glyph's own width. Example
                // with widths 0.02 then 0.03: draw at 0, move 0.3, then move (0.03+0)*15 = 0.45 to
                // a centre of 0.75, matching the 0.75 the first pass summed before its trailing
                // half.
                if(isfirstChar){
                    isfirstChar = false;
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                    Matrix.translateM(Gdc.modelMatrix, 0,TextureObjectWidth[iChar]*15.0f, 0.0f, 0.0f);
                    MatrixMultiply(cameratype);
                    GLES20.glUniformMatrix4fv(Gdc.muMVPMatrixHandle, 1, false, Gdc.mMVPMatrix, 0);
                }
                else {
                    // Each later glyph first moves from the previous glyph's centre to its own,
                    // then is drawn there.
                    Matrix.translateM(Gdc.modelMatrix, 0,(TextureObjectWidth[iChar] + oldwidth) * 15.0f, 0.0f, 0.0f);
                    MatrixMultiply(cameratype);
                    GLES20.glUniformMatrix4fv(Gdc.muMVPMatrixHandle, 1, false, Gdc.mMVPMatrix, 0);
                    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
                    // Keeps this glyph's width so the next glyph's step can include it.
                    oldwidth = TextureObjectWidth[iChar];
                }
            }
		}
    }

	/**
	 * MVP = projection * camera * model; camera * model goes through mTempMatrix so no multiply
	 * writes over its own input.
	 */
	private void MatrixMultiply(int cameratype){
		// Any cameratype other than 0, 1 or 2 leaves Gdc.mMVPMatrix untouched, so the caller
		// uploads whatever it last held.
		switch (cameratype)
		{
			case 0:
				Matrix.multiplyMM(mTempMatrix, 0, Gdc.mCamera0Matrix, 0, Gdc.modelMatrix, 0);
				Matrix.multiplyMM(Gdc.mMVPMatrix, 0, Gdc.mProjMatrix, 0, mTempMatrix, 0);
			break;
			case 1:
				Matrix.multiplyMM(mTempMatrix, 0, Gdc.mCamera1Matrix, 0, Gdc.modelMatrix, 0);
				Matrix.multiplyMM(Gdc.mMVPMatrix, 0, Gdc.mProjMatrix, 0, mTempMatrix, 0);
			break;
			case 2:
				Matrix.multiplyMM(mTempMatrix, 0, Gdc.mCamera2Matrix, 0, Gdc.modelMatrix, 0);
				Matrix.multiplyMM(Gdc.mMVPMatrix, 0, Gdc.mProjMatrix, 0, mTempMatrix, 0);
			break;
		}
	}

    /**
     * Frees the atlas texture. Given a surface view, it queues the deletion to run on that view's
     * GL thread; given null, it deletes immediately, so the caller must then be on a thread with
     * the GL context current.
     */
    public void Release(GLSurfaceView mGLSurfaceView) {
        if(mGLSurfaceView != null) {
        	// The id is copied into the runnable, so the deletion still targets this texture when
        	// it runs later.
        	mGLSurfaceView.queueEvent(new DeleteGlTexture(textureId));
        } else {
        	int [] textures = {textureId};
			// glDeleteTextures takes an array, so the single id is wrapped in a one-element array.
			GLES20.glDeleteTextures(1, textures, 0);
        }

        isReleased = true;
    }

	/**
	 * Runnable that deletes one texture by id, meant to be run on the GL thread through
	 * queueEvent.
	 */
	class DeleteGlTexture implements Runnable {
		int textureId = 0;

		public DeleteGlTexture(int textureId) {
			this.textureId = textureId;
		}

		@Override
		public void run() {
			int [] textures = {textureId};
			GLES20.glDeleteTextures(1, textures, 0);
		}
	}

}
