/*
 * Loads models and textures from raw resources: vertex data from binary model files and images
 * from one packed texture resource located by the MR offset and length tables. Each image is
 * decoded from its slice of the pack, uploaded into a newly generated, bound GL texture with
 * clamped edges, and then recycled. Model files are read as little-endian int32 counts and float32
 * vertices into direct float buffers for GraphicModel. Every method issues GL calls, so all must
 * run on the thread that owns the GL context.
 */
package com.quavetor.brogl.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.quavetor.brogl.Commons;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ModelFactory {

	/**
	 * The second argument sets the magnification filter; wrapping is clamped to the edge on both
	 * axes whatever is passed.
	 */
	private void SetTextureParameters(int filterType,int wrapType) {
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filterType);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, wrapType);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
	}

	/**
	 * Opens the resource named by Commons.textureResourceId, skips to MR.startIndexList[index] and
	 * reads MR.lengthList[index] bytes; on IOException it logs and returns the buffer as far as it
	 * was filled.
	 */
	private byte[] GetTextureFromPack(Context context, int index) {
		byte[] rb = new byte[MR.lengthList[index]];

		try {
			InputStream is = context.getResources().openRawResource(Commons.textureResourceId);
			is.skip(MR.startIndexList[index]);//skip from the beginning of file
			is.read(rb, 0, MR.lengthList[index]);// read sub file
			is.close();
		} catch (IOException e) 
		{
			Log.e("", "GetTextureFromPack IO ERROR :" + e.getMessage());

		}
		//Kırma işleminin en basit hali
		for (int i = 0; i < 10; i++) {
			// The first ten bytes are XORed with a fixed mask before decoding, so every entry must
			// be at least ten bytes long and must be stored with the same mask.
			rb[i] ^= 0x4f;
		}
		return rb;
	}

	/**
	 * The second argument is an index into the MR tables, not a resource id; no density scaling
	 * and ARGB_8888 keep the pixels as stored, and a null result means decoding failed.
	 */
	public Bitmap CreateBitmap(Context context, int textureResourceId) {
		Bitmap ret = null;
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bitmapOptions.inScaled = false;
		ret = BitmapFactory.decodeByteArray(GetTextureFromPack(context, textureResourceId), 0, MR.lengthList[textureResourceId], bitmapOptions);
		return ret;
	}

	/**
	 * File layout: int32 frame count, then for each frame an int32 vertex count followed by count
	 * * 8 float32 values, all little-endian. The frame count sizes a new model only; a model
	 * passed in keeps its own array length. Frames already present are skipped by reading past
	 * their data, and textureIds needs one entry per frame.
	 */
	public GraphicModel LoadGraphicModel(GraphicModel gmodel, Context context, int modelResourceId,int[] textureIds,int filterType,int wrapType) {
		InputStream is = context.getResources().openRawResource(modelResourceId);
		
		byte[] barr = new byte[4];
		int lp = 0;

		try {
			is.read(barr);
			ByteBuffer bb = ByteBuffer.wrap(barr);
			bb.order(ByteOrder.LITTLE_ENDIAN);

			// frameMaxCount
			int frameMaxCount = bb.getInt();

			if (gmodel == null) {
				gmodel = new GraphicModel();
				gmodel.modelFrames = new ModelFrame[frameMaxCount];
			}
			for (lp = 0; lp < gmodel.modelFrames.length; lp++) {
				if (gmodel.modelFrames[lp] == null) {

					int[] textures = new int[1];
					// The texture name is generated up front and bound only after the vertices are
					// read, before the image upload.
					GLES20.glGenTextures(textures.length, textures, 0);

					gmodel.modelFrames[lp] = new ModelFrame();

					// numOfVertex
					is.read(barr);
					bb = ByteBuffer.wrap(barr);
					bb.order(ByteOrder.LITTLE_ENDIAN);
					int numOfVertex = bb.getInt();
					gmodel.modelFrames[lp].numOfVertex = numOfVertex;

					// Eight floats per vertex, matching Gdc's stride: 6 vertices give 48 floats,
					// 192 bytes.
					numOfVertex *= 8;

					gmodel.modelFrames[lp].textureId = textures[0];
					gmodel.modelFrames[lp].verticesData = new float[numOfVertex];
					for (int i = 0; i < numOfVertex; i++) {
						is.read(barr);
						bb = ByteBuffer.wrap(barr);
						bb.order(ByteOrder.LITTLE_ENDIAN);
						gmodel.modelFrames[lp].verticesData[i] = bb.getFloat();
					}
					// Direct, native-order storage lets GL read the data straight from the buffer;
					// position(0) rewinds it after the put.
					gmodel.modelFrames[lp].verticesBuffer = ByteBuffer.allocateDirect(gmodel.modelFrames[lp].verticesData.length * Gdc.FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
					gmodel.modelFrames[lp].verticesBuffer.put(gmodel.modelFrames[lp].verticesData).position(0);

					// Bind the generated texture
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);

					// Texture filter, Texture Method
					SetTextureParameters(filterType, wrapType);

					Bitmap bmp = CreateBitmap(context, textureIds[lp]);
					if(bmp!=null)
					{
						// The bitmap is recycled right after upload, so the frame's bitmap field
						// stays null.
						GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);	
						bmp.recycle();
					}

				} else {
					// skip the data of a frame that is already loaded
					is.read(barr);
					bb = ByteBuffer.wrap(barr);
					bb.order(ByteOrder.LITTLE_ENDIAN);
					// Skips count * 8 floats one 4-byte read at a time, leaving the stream at the
					// next frame's header.
					int skipCount = bb.getInt() * 8;
					for (int i = 0; i < skipCount; i++) {
						is.read(barr);
					}
				}
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return gmodel;
	}

	/**
	 * Loads only frame 0 of the file and uses the supplied bitmap as its texture; later frames are
	 * neither read nor created.
	 */
	public GraphicModel LoadGraphicModel(GraphicModel gmodel,Context context, int modelResourceId,Bitmap bmp,int filterType,int wrapType) {
		InputStream is = context.getResources().openRawResource(modelResourceId);
		byte[] barr = new byte[4];
		int lp = 0;

		try {
			is.read(barr);
			ByteBuffer bb = ByteBuffer.wrap(barr);
			bb.order(ByteOrder.LITTLE_ENDIAN);

			// frameMaxCount
			int frameMaxCount = bb.getInt();

			if (gmodel == null) {
				gmodel = new GraphicModel();
				gmodel.modelFrames = new ModelFrame[frameMaxCount];
			}
			// only the first frame is loaded
			if (gmodel.modelFrames[lp] == null) {

				int[] textures = new int[1];
				GLES20.glGenTextures(textures.length, textures, 0);

				gmodel.modelFrames[lp] = new ModelFrame();

				// numOfVertex
				is.read(barr);
				bb = ByteBuffer.wrap(barr);
				bb.order(ByteOrder.LITTLE_ENDIAN);
				int numOfVertex = bb.getInt();
				gmodel.modelFrames[lp].numOfVertex = numOfVertex;

				numOfVertex *= 8;

				gmodel.modelFrames[lp].textureId = textures[lp];
				gmodel.modelFrames[lp].verticesData = new float[numOfVertex];
				for (int i = 0; i < numOfVertex; i++) {
					is.read(barr);
					bb = ByteBuffer.wrap(barr);
					bb.order(ByteOrder.LITTLE_ENDIAN);
					gmodel.modelFrames[lp].verticesData[i] = bb.getFloat();
				}
				gmodel.modelFrames[lp].verticesBuffer = ByteBuffer.allocateDirect(gmodel.modelFrames[lp].verticesData.length * Gdc.FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
				gmodel.modelFrames[lp].verticesBuffer.put(gmodel.modelFrames[lp].verticesData).position(0);

				// Bind the generated texture
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[lp]);

				// Texture filter, Texture Method
				SetTextureParameters(filterType, wrapType);
				if(bmp!=null)
				{
					GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);	
					bmp.recycle();
					bmp=null;
				}

			}
			// The bitmap is recycled on every path, including when frame 0 already existed, so the
			// caller must not use it after this call.
			if(bmp!=null && !bmp.isRecycled())
			{
				bmp.recycle();
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return gmodel;
	}

	/**
	 * A texture is generated and bound before the null check, but only a new StringModel receives
	 * its id; an existing strModel is returned as given.
	 */
	public StringModel LoadStringModel(StringModel  strModel,Context context, int textureId,int filterType,int textureMethodType) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);

		// Texture filter, Texture Method
		SetTextureParameters(filterType, textureMethodType);
		if(strModel==null)
		{
			Bitmap bmp = CreateBitmap(context, textureId);
			if(bmp!=null)
			{
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);	
			}
			strModel = new StringModel(textures[0]);
			if(bmp!=null)
			{
				bmp.recycle();
			}
		}
		return strModel;
	}

	/**
	 * Same as the overload above with a ready bitmap, which is recycled on every path, whether or
	 * not a new model is made.
	 */
	public StringModel LoadStringModel(StringModel  strModel,Context context, Bitmap strBitmap,int filterType,int textureMethodType) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);

		// Texture filter, Texture Method
		SetTextureParameters(filterType, textureMethodType);
		if(strModel==null)
		{
			if(strBitmap!=null)
			{
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, strBitmap, 0);	
			}
			strModel = new StringModel(textures[0]);
		}
		if(strBitmap!=null && !strBitmap.isRecycled())
		{
			strBitmap.recycle();
		}
		return strModel;
	}
	
}
