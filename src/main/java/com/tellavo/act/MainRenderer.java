/*
 * Draws a background plane and seven building tiles spaced one unit apart along x, and turns the
 * touch state set by MainActivity1 into camera motion, zoom and navigation. Each frame first steps
 * the camera toward targetX, then moves the zoom offset zDistance, then rebuilds the buildings at
 * that depth and marks the one nearest the camera x as selected before drawing. Holding a press
 * pushes the scene back; on release the scene returns while the camera eases onto the selected
 * building, and the last step starts the activity tied to that building's x. Models are loaded
 * once in onSurfaceCreated on the GL thread.
 */
package com.tellavo.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.quavetor.brogl.Commons;
import com.quavetor.brogl.RendererHelper;
import com.quavetor.brogl.models.Gdc;
import com.quavetor.brogl.models.GraphicModel;
import com.quavetor.brogl.models.ModelFactory;
import com.quavetor.brogl.models.StringModel;
import com.quavetor.brogl.shaders.SimpleShader;

import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainRenderer implements GLSurfaceView.Renderer{
	
	float startZ = -5.0f;
	int cnt = 0;
	
	/**
	 * Frame time scaled so that 0.01 gives 1.0; a frameTime of 0.02 gives 2.0.
	 */
	public float dCoef;
	SimpleShader simpleShader;
	
	StringModel stringModel;
	GraphicModel giris, stres, training, home, saglik, sponsor, undercons;
	GraphicModel selectedGiris,selectedStres, selectedTraining,selectedHome,selectedSaglik,selectedUndercons,selectedSponsor, selectedArrow;
	GraphicModel background;
	/**
	 * Zoom offset added to the depth of the background and buildings; it stays between 0 and 1.5
	 * and changes by 0.1 per frame.
	 */
	float zDistance = 0.0f;
	public boolean isPressed;
	/**
	 * Camera x; it also picks the selected building, which must lie within 0.5 of it.
	 */
	float xPosition = 0.0f;
	private Buildings intro;
	private Buildings stress;
	/**
	 * Where setCameraX heads while move is set; MainActivity1 sets it one unit from xPosition.
	 */
	float targetX = 0.0f;
	public boolean move = false;
	public boolean readyForEffect = false;// for enter into effect region
	/**
	 * Half-width of each building's selection range, so neighbours one unit apart have touching
	 * ranges.
	 */
	private static final float BUILDING_INTERVAL = 0.5f;
	private Buildings trainingBuilding;
	private Buildings homeBuilding;
	private Buildings healthBuilding;
	private Buildings sponsorBuilding;
	private Buildings underConstructure;

	private boolean isStaticCamera = false;
	
	Context context;
	
	public boolean selectedBuilding = false;
	
	/**
	 * Rebuilt every frame from the seven buildings; setDistance runs before the rebuild, so it
	 * reads the previous frame's list and selection.
	 */
	private ArrayList<Buildings> buildingsList;
	
public MainRenderer(Context context, float xPosition, boolean isStaticCamera)
{	
		this.xPosition = xPosition;
		this.isStaticCamera = isStaticCamera;
		this.context = context;
}

@Override
public void onDrawFrame(GL10 gl) 
{		
		RendererHelper.StartToRender(0.0f, 0.0f, 0.0f, 1.0f);		
		
		dCoef = Commons.frameTime / 0.01f;
		
		
		// Order matters: the camera step comes first, setDistance then works on the last frame's
		// buildings, and initBuildings places the new ones at the updated zDistance before
		// selection is taken from xPosition.
		setCameraX();
		setDistance();
		 	
		initBuildings();
		
		buildingsList = new ArrayList<Buildings>();
		buildingsList.addAll(Arrays.asList(intro, stress, trainingBuilding, homeBuilding, healthBuilding, sponsorBuilding, underConstructure));
		
		clearSelectionState();
		setSelectedModels(xPosition);
		
		// Draw Background //
		background.SelectModelForDraw();
		// The background moves back with zDistance and grows 1 + zDistance tall, so at the 1.5 cap
		// it sits at z -2.5 with a y scale of 2.5.
		Matrix.translateM(Gdc.modelMatrix, 0, 0.0f, 0.0f, -1.0f - zDistance);
		Matrix.scaleM(Gdc.modelMatrix, 0, 7.5f, 1.0f + zDistance, 1.0f);		
		background.DrawModel(false,0);
		
		// Draw Giris //
		intro.getGraphicModel().SelectModelForDraw();
		Matrix.translateM(Gdc.modelMatrix, 0, intro.getXCoordinate(), intro.getYCoordinate(), intro.getZCoordinate());
		// Buildings sit at z -0.99 - zDistance, 0.01 in front of the background, and the zero z
		// scale flattens each tile.
		Matrix.scaleM(Gdc.modelMatrix, 0, 0.5f, 0.5f, 0.0f);		
		intro.getGraphicModel().DrawModel(false,0);
		
		
		// Draw Stress //
		stress.getGraphicModel().SelectModelForDraw();
		Matrix.translateM(Gdc.modelMatrix, 0, stress.getXCoordinate(), stress.getYCoordinate(), stress.getZCoordinate());
		Matrix.scaleM(Gdc.modelMatrix, 0, 0.5f, 0.5f, 0.0f);		
		stress.getGraphicModel().DrawModel(false,0);
		
		
		// Draw Training //
		trainingBuilding.getGraphicModel().SelectModelForDraw();
		Matrix.translateM(Gdc.modelMatrix, 0, trainingBuilding.getXCoordinate(), trainingBuilding.getYCoordinate(), trainingBuilding.getZCoordinate());
		Matrix.scaleM(Gdc.modelMatrix, 0, 0.5f, 0.5f, 0.0f);		
		trainingBuilding.getGraphicModel().DrawModel(false,0);
		
		
		// Draw Home //
		homeBuilding.getGraphicModel().SelectModelForDraw();
		Matrix.translateM(Gdc.modelMatrix, 0, homeBuilding.getXCoordinate(), homeBuilding.getYCoordinate(), homeBuilding.getZCoordinate());
		Matrix.scaleM(Gdc.modelMatrix, 0, 0.5f, 0.5f, 0.0f);		
		homeBuilding.getGraphicModel().DrawModel(false,0);
		
		
		// Draw Health //
		healthBuilding.getGraphicModel().SelectModelForDraw();
		Matrix.translateM(Gdc.modelMatrix, 0, healthBuilding.getXCoordinate(), healthBuilding.getYCoordinate(), healthBuilding.getZCoordinate());
		Matrix.scaleM(Gdc.modelMatrix, 0, 0.5f, 0.5f, 0.0f);		
		healthBuilding.getGraphicModel().DrawModel(false,0);
		
		
		// Draw Sponsor //
		sponsorBuilding.getGraphicModel().SelectModelForDraw();
		Matrix.translateM(Gdc.modelMatrix, 0, sponsorBuilding.getXCoordinate(), sponsorBuilding.getYCoordinate(), sponsorBuilding.getZCoordinate());
		Matrix.scaleM(Gdc.modelMatrix, 0, 0.5f, 0.5f, 0.0f);		
		sponsorBuilding.getGraphicModel().DrawModel(false,0);
		
		
		// Draw Under COns //
		underConstructure.getGraphicModel().SelectModelForDraw();
		Matrix.translateM(Gdc.modelMatrix, 0, underConstructure.getXCoordinate(), underConstructure.getYCoordinate(), underConstructure.getZCoordinate());
		Matrix.scaleM(Gdc.modelMatrix, 0, 0.5f, 0.5f, 0.0f);		
		underConstructure.getGraphicModel().DrawModel(false,0);
		
		
		RendererHelper.FinishRenderer();
		
}

private void setDistance() {
	// While pressed, zDistance grows 0.1 per frame and is held at 1.5, reached after about 15
	// frames.
	if (isPressed) {
		zDistance += 0.1f;
		if (zDistance > 1.5f) {
			zDistance = 1.5f;
		}
		
	} else {
		// After release, zDistance falls 0.1 per frame and each step eases the camera toward the
		// selected building.
		if(zDistance > 0.0f) {
			zDistance -= 0.1f;
			
			// When nothing is selected, the default Buildings from getSelectedBuilding supplies
			// this x.
			float tmpTargetX = getSelectedBuilding().getXCoordinate();
			// Within 0.03 the camera snaps onto the building's x.
			if (Math.abs(xPosition - tmpTargetX) < 0.03 || xPosition-0.1f == tmpTargetX) {
				xPosition = tmpTargetX;
			} else {
				// The step shares the gap over the zoom steps left, so the camera reaches the building
				// as the zoom closes. For example, a gap of 0.3 with zDistance 0.2 moves the camera 0.1.
				xPosition += (tmpTargetX - xPosition) * 0.1f / (zDistance + 0.1f);
			}
			
			// On the last zoom step, the selected building's x picks the activity to open: 3, 2, 1,
			// 5 and 6 each map to an activity, and other positions open nothing.
			if (zDistance <= 0.1f) {			
				// These are exact float matches against the whole-number x values given in
				// initBuildings.
				if (getSelectedBuilding().getXCoordinate() == 3){
					context.startActivity(new Intent(context,
							MatchMenuActivity.class));
				} else if (getSelectedBuilding().getXCoordinate() == 2) {
					context.startActivity(new Intent(context,
							TrainingMenuActivity.class));
				} else if (getSelectedBuilding().getXCoordinate() == 1) {
					context.startActivity(new Intent(context,
							HealthMenuActivity.class));
				} else if (getSelectedBuilding().getXCoordinate() == 5) {
					context.startActivity(new Intent(context,
							PresidentActivity.class));
				} else if (getSelectedBuilding().getXCoordinate() == 6) {
					context.startActivity(new Intent(context,
							BuildingLevelsActivity.class));
				}
			}
		}
		
		
	}
	
}

@Override
public void onSurfaceChanged(GL10 gl, int width, int height) 
{
	// GLSurfaceView calls this after creation and on each size change, so the projection follows
	// the view size.
	RendererHelper.surfaceChanged(gl, width, height);
	RendererHelper.initCameraAndProjection(false);
}

@Override
public void onSurfaceCreated(GL10 gl, EGLConfig config) 
{
   	// Specular and lighting directions both point along +z, toward the camera at z 0.025.
   	Gdc.muSpecularDir[0] = 0.0f;
	Gdc.muSpecularDir[1] = 0.0f;
	Gdc.muSpecularDir[2] = 1.0f;
	
	Gdc.muLightingDir[0] = 0.0f;
	Gdc.muLightingDir[1] = 0.0f;
	Gdc.muLightingDir[2] = 1.0f;
	RendererHelper.surfaceCreated(gl, config);	
    
    // The shader is made current before createModels, so the models load with a GL context and
    // program in place on the GL thread that texture upload needs.
    simpleShader = new SimpleShader();
    simpleShader.UseThisShader();    
    
    createModels();  
    
}

private void createModels() 
{
	// Each selected model is the same object as its plain counterpart, so selecting a building
	// draws the same texture.
	background = loadModel(R.drawable.arkaplan);
	giris = selectedGiris = loadModel(R.drawable.ph_home);
	stres = selectedStres = loadModel(R.drawable.ph_tile_friends);
	training = selectedTraining = loadModel(R.drawable.ph_tile_training);
	home = selectedHome = loadModel(R.drawable.ph_tile_stadium);
	saglik = selectedSaglik = loadModel(R.drawable.ph_tile_health);
	sponsor = selectedSponsor = loadModel(R.drawable.ph_tile_sponsorship);
	undercons = selectedUndercons = loadModel(R.drawable.ph_tile_buildings);
}

// The plane model of R.raw.background with a drawable as its texture, as PitchRenderer loads its models
private GraphicModel loadModel(int drawable)
{
	// Decodes the drawable to a Bitmap and loads it as the model's texture with GL_LINEAR
	// filtering.
	Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
	return new ModelFactory().LoadGraphicModel(null, context.getApplicationContext(), R.raw.background, bitmap, GLES20.GL_LINEAR, GLES20.GL_LINEAR);
}

public void setCameraX() {
	
	// While move is set the camera x steps 0.1 per frame toward targetX and the view matrix
	// follows; move clears once within 0.1, so the camera can stop up to 0.1 short of targetX.
	if (move) {
		if (Math.abs(xPosition - targetX) <= 0.1f) {
			move = false;
		} else {
			if (targetX - xPosition > 0) {
				xPosition += 0.1f;
			} else {
				xPosition -= 0.1f;
			}
			Matrix.setLookAtM(Gdc.mCamera0Matrix, 0, xPosition,0,0.025f, xPosition,0,0,0,1.0f,0);	
		}
		
		
	}
	// for static camera
	if (isStaticCamera) {
		// A static camera rewrites the view at xPosition every frame, so every change to xPosition
		// is shown.
		Matrix.setLookAtM(Gdc.mCamera0Matrix, 0, xPosition,0,0.025f, xPosition,0,0,0,1.0f,0);
	}
		
}
public void setCameraX(float cameraX) {
		
		// Places the eye at z 0.025 above cameraX, looking toward -z with +y up.
		Matrix.setLookAtM(Gdc.mCamera0Matrix, 0, cameraX,0,0.025f, cameraX,0,0,0,1.0f,0);	
				
}

private void setSelectedModels(float xCoordinate) {
	// Checks buildings left to right and keeps the first whose x ± 0.5 holds xCoordinate; 2.3 lies
	// in 1.5..2.5 and selects trainingBuilding, a shared edge such as 0.5 goes to the left one,
	// and anything outside -0.5..6.5 selects none.
	if (xCoordinate <= intro.getXCoordinate() + BUILDING_INTERVAL
			&& xCoordinate >= intro.getXCoordinate() - BUILDING_INTERVAL) {
		intro.setGraphicModel(selectedGiris);
		intro.setSelectionState(true);
	} else if (xCoordinate <= stress.getXCoordinate() + BUILDING_INTERVAL
			&& xCoordinate >= stress.getXCoordinate() - BUILDING_INTERVAL) {
		stress.setGraphicModel(selectedStres);
		stress.setSelectionState(true);
	} else if (xCoordinate <= trainingBuilding.getXCoordinate() + BUILDING_INTERVAL
			&& xCoordinate >= trainingBuilding.getXCoordinate() - BUILDING_INTERVAL) {
		trainingBuilding.setGraphicModel(selectedTraining);
		trainingBuilding.setSelectionState(true);
	} else if (xCoordinate <= homeBuilding.getXCoordinate() + BUILDING_INTERVAL
			&& xCoordinate >= homeBuilding.getXCoordinate() - BUILDING_INTERVAL) {
		homeBuilding.setGraphicModel(selectedHome);
		homeBuilding.setSelectionState(true);
	} else if (xCoordinate <= healthBuilding.getXCoordinate() + BUILDING_INTERVAL
			&& xCoordinate >= healthBuilding.getXCoordinate() - BUILDING_INTERVAL) {
		healthBuilding.setGraphicModel(selectedSaglik);
		healthBuilding.setSelectionState(true);
	} else if (xCoordinate <= sponsorBuilding.getXCoordinate() + BUILDING_INTERVAL
			&& xCoordinate >= sponsorBuilding.getXCoordinate() - BUILDING_INTERVAL) {
		sponsorBuilding.setGraphicModel(selectedSponsor);
		sponsorBuilding.setSelectionState(true);
	} else if (xCoordinate <= underConstructure.getXCoordinate() + BUILDING_INTERVAL
			&& xCoordinate >= underConstructure.getXCoordinate() - BUILDING_INTERVAL) {
		underConstructure.setGraphicModel(selectedUndercons);
		underConstructure.setSelectionState(true);
	}
	
}

private void clearSelectionState() {

	// Clears every flag so at most one building is selected after setSelectedModels.
	intro.setSelectionState(false);
	stress.setSelectionState(false);
	trainingBuilding.setSelectionState(false);
	homeBuilding.setSelectionState(false);
	healthBuilding.setSelectionState(false);
	sponsorBuilding.setSelectionState(false);
	underConstructure.setSelectionState(false);

}

public Buildings getSelectedBuilding() {

	Buildings noBuilding = new Buildings();
	// Returns the first selected building in list order; with none selected it returns a fresh
	// default Buildings, so callers get an object, not null.
	for (Buildings i : buildingsList) {
		if (i.getSelectionState()) {
			return i;
		}
	}
	// if no selected building selected, returns dummy model
	return noBuilding;
}

private void initBuildings() {
	
	// Recreated each frame with unselected models so the depth follows zDistance; x runs 0 to 6,
	// the values setDistance maps to activities.
	intro = new Buildings(0.0f, 0.0f, -0.99f-zDistance, false, giris);
	stress = new Buildings(1.0f, 0.0f, -0.99f-zDistance, false, stres);
	trainingBuilding = new Buildings(2.0f, 0.0f, -0.99f-zDistance, false, training);
	homeBuilding = new Buildings(3.0f, 0.0f, -0.99f-zDistance, false, home);
	healthBuilding = new Buildings(4.0f, 0.0f, -0.99f-zDistance, false, saglik);
	sponsorBuilding = new Buildings(5.0f, 0.0f, -0.99f-zDistance, false, sponsor);
	underConstructure = new Buildings(6.0f, 0.0f, -0.99f-zDistance, false, undercons);
	
	
	
}		

}
