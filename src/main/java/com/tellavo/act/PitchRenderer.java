/*
 * Draws the pitch screen with OpenGL ES 2.0: a background model, the formation's position markers,
 * and the starters and substitutes of the PitchActivity that owns the renderer. onSurfaceCreated
 * loads each texture-backed model, then initModels gives the shared player models to the
 * activity's players. On each frame onDrawFrame reads the activity's positionList, squadNew and
 * subSquadNew and draws them over the background. The translateM and scaleM calls change the
 * shared Gdc.modelMatrix in place after a model is selected for drawing.
 */
package com.tellavo.act;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.tellavo.match.Player;
import com.tellavo.match.PosToCoord;
import com.quavetor.brogl.RendererHelper;
import com.quavetor.brogl.models.Gdc;
import com.quavetor.brogl.models.GraphicModel;
import com.quavetor.brogl.models.ModelFactory;
import com.quavetor.brogl.models.StringModel;
import com.quavetor.brogl.shaders.SimpleShader;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PitchRenderer implements GLSurfaceView.Renderer
{
	Context context;
	GraphicModel adam ;
	GraphicModel yedekAdam;
	GraphicModel saha;
	GraphicModel denemeModel;
	GraphicModel position;
	GraphicModel soccerPlayer;
	
	StringModel stringModel;
	
	float x = 0,y=0;
	SimpleShader simpleShader;

	public PitchRenderer(PitchActivity pitchActivity) {

		// The activity is kept as a plain Context and cast back to PitchActivity whenever its
		// lists are read, so it must be a PitchActivity.
		this.context = pitchActivity;
	}

	public void onDrawFrame(GL10 arg0) {
		RendererHelper.StartToRender(0.505f, 0.549f, 0.615f, 1.0f);
        saha.SelectModelForDraw();
		// The background is placed at a z of -5, with markers at -4.991 and players at -4.990, so
		// the three layers never share one depth.
		Matrix.translateM(Gdc.modelMatrix, 0, 0.f, 0.f, -5.f);
		// Only x is scaled, by the shared Gdc.ratio, so the background's width follows that value
		// while its height stays 1.
		Matrix.scaleM(Gdc.modelMatrix, 0, Gdc.ratio, 1.f, 1.f);
		saha.DrawModel(false, 0);
		
		drawPositions();
		drawPlayers();
		drawSubs();
		
		RendererHelper.FinishRenderer();
	}

	public void onSurfaceChanged(GL10 arg0, int width, int height) {
		RendererHelper.surfaceChanged(arg0, width, height);
		RendererHelper.initCameraAndProjection(true);
		}

	
	public void onSurfaceCreated(GL10 arg0, EGLConfig arg1) {
		// Specular and diffuse light directions are both set along +z before the GL state is set
		// up.
		Gdc.muSpecularDir[0] = 0.f;
		Gdc.muSpecularDir[1] = 0.f;
		Gdc.muSpecularDir[2] = 1.f;
		Gdc.muLightingDir[0] = 0.f;
		Gdc.muLightingDir[1] = 0.f;
		Gdc.muLightingDir[2] = 1.f;
    	RendererHelper.surfaceCreated(arg0, arg1);
    	
    	simpleShader = new SimpleShader();
        simpleShader.UseThisShader();
        
        Bitmap Ground = BitmapFactory.decodeResource(context.getResources(),  R.drawable.saha_yedekli);
        ModelFactory mf = new ModelFactory();
        this.saha= mf.LoadGraphicModel(null, context.getApplicationContext(), R.raw.background, Ground, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
        Ground.recycle();
        
        Bitmap man ;
        // homeVsAway must be set before the surface is created, because equals is called on it.
        // The home side gets one jersey drawable here, and soccerPlayer below uses the opposite
        // pairing, so the two models always differ.
        if (PitchActivity.homeVsAway.equals("home"))
        	man = BitmapFactory.decodeResource(context.getResources(), R.drawable.macekrani_formakucuk_mavi);
        else
        	man = BitmapFactory.decodeResource(context.getResources(), R.drawable.macekrani_formakucuk_kirmizi);
        adam = mf.LoadGraphicModel(null, context.getApplicationContext(), R.raw.background, man, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
        man.recycle();
        
        Bitmap p = BitmapFactory.decodeResource(context.getResources(), R.drawable.pozisyon);
        position = mf.LoadGraphicModel(null, context.getApplicationContext(), R.raw.background, p, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
        p.recycle();
        
        
        Bitmap sub = BitmapFactory.decodeResource(context.getResources(), R.drawable.macekrani_formakucuk_sari); 
        // Substitutes share one model built from a third jersey drawable that does not depend on
        // home or away.
        yedekAdam = mf.LoadGraphicModel(null, context.getApplicationContext(), R.raw.background, sub, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
        sub.recycle();
        
        Bitmap bmPlayer ;
        if (PitchActivity.homeVsAway.equals("home"))
        	bmPlayer = BitmapFactory.decodeResource(context.getResources(),R.drawable.macekrani_formakucuk_kirmizi);
        else
        	bmPlayer = BitmapFactory.decodeResource(context.getResources(), R.drawable.macekrani_formakucuk_mavi);
        soccerPlayer = mf.LoadGraphicModel(null, context.getApplicationContext(), R.raw.background, bmPlayer, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
        bmPlayer.recycle();
        
        Bitmap bitmapTexture = BitmapFactory.decodeResource(context.getResources(),R.drawable.smalltexture);
        this.stringModel = LoadStringModel(null, context.getApplicationContext(), bitmapTexture, GL10.GL_LINEAR,GL10.GL_LINEAR);
        bitmapTexture.recycle();
        
        // Must run last: it hands soccerPlayer and yedekAdam to the players, and both are still
        // null before this point.
        initModels();
		
	}

	/**
	 * Creates a GL texture and binds it with the given filters and edge clamping. Only when
	 * stringModel is null does it upload strBitmap and wrap the texture name in a new StringModel.
	 * A non-null stringModel is returned unchanged, and a null bitmap still yields a model whose
	 * texture holds no image.
	 */
	public StringModel LoadStringModel(StringModel stringModel ,Context context, Bitmap strBitmap, int minFilter,int magFilter){
        int[] texturenames=new int[1];
        GLES20.glGenTextures(1, texturenames, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texturenames[0]);

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
        		GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
        		GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
        		GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
        		GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        
        if (stringModel == null)
		{
			if (strBitmap != null)
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, strBitmap, 0);
			stringModel = new StringModel(texturenames[0]);
		}
        return stringModel;
	}
	
	
	public void setPlayerCoord (float x , float y , Player selectedPlayer){
		// A new PosToCoord replaces the player's position object instead of changing the old one
		// in place.
		PosToCoord position = new PosToCoord();
		position.setX( x );
		position.setY( y );
		selectedPlayer.setPosition(position);
	}
	
	private void drawPositions() {
		// The loop works on a copy of the activity's list, so changes to that list during this
		// frame do not alter the iteration. Null entries are skipped.
		List<PosToCoord> posList = new ArrayList<PosToCoord>(((PitchActivity)this.context).positionList);
		for (PosToCoord i : posList) {
			if (i != null) {
				position.SelectModelForDraw();
				Matrix.translateM(Gdc.modelMatrix, 0, i.getX(), i.getY(), -4.991f);
				Matrix.scaleM(Gdc.modelMatrix, 0, 0.1f, 0.1f, 1.0f);
				position.DrawModel(false, 0);
			}

		}
	}

	private void drawPlayers() {
		List<Player> playerList = new ArrayList<Player>(
				((PitchActivity)this.context).squadNew);
		for (Player i : playerList) {
			if (i != null) {
				// Players with no position are skipped, so a player appears only after a position
				// is assigned, for example through setPlayerCoord.
				if (i.getPosition() != null) {
					i.getGraphicModel().SelectModelForDraw();
					Matrix.translateM(Gdc.modelMatrix, 0, i.getPosition().getX(), i.getPosition().getY(), -4.990f);
					Matrix.scaleM(Gdc.modelMatrix, 0, 0.1f, 0.1f, 1.0f);
					i.getGraphicModel().DrawModel(false, 0);	
					this.stringModel.DrawString(Integer.toString(i.getSoccerPlayerData().getNumber()) ,  i.getPosition().getX(), i.getPosition().getY(), -1f, 0.04f, 0, 0);
				}
			}
		}
	}

	/**
	 * Same steps as drawPlayers, applied to subSquadNew; each player is drawn with its own graphic
	 * model, which initModels set to yedekAdam.
	 */
	private void drawSubs() {
		List<Player> playerList = new ArrayList<Player>(
				((PitchActivity)this.context).subSquadNew);
		for (Player i : playerList) {
			if (i != null) {
				if (i.getPosition() != null) {
					i.getGraphicModel().SelectModelForDraw();
					Matrix.translateM(Gdc.modelMatrix, 0, i.getPosition().getX(), i.getPosition().getY(), -4.990f);
					Matrix.scaleM(Gdc.modelMatrix, 0, 0.1f, 0.1f, 1.0f);
					i.getGraphicModel().DrawModel(false, 0);
					this.stringModel.DrawString(Integer.toString(i.getSoccerPlayerData().getNumber()) ,  i.getPosition().getX(), i.getPosition().getY(), -1f, 0.04f, 0, 0);
				}
			}
		}
	}

	
	private void initModels(){
		// Only players already in the lists when the surface is created get a model here.
		for (int i = 0; i < ((PitchActivity)this.context).squadNew.size(); i++) {
			((PitchActivity)this.context).squadNew.get(i).setGraphicModel(this.soccerPlayer);
		}

		for (int i = 0; i < ((PitchActivity)this.context).subSquadNew.size(); i++) {
			((PitchActivity)this.context).subSquadNew.get(i).setGraphicModel(this.yedekAdam);
		}
	}
	
}
