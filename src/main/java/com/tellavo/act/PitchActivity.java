/*
 * Runs the pre-match and live-match screen. It reads the user's team and the match as JSON from
 * the intent and draws the first eleven and the bench as touchable figures on an OpenGL pitch
 * through PitchRenderer. Drags on that surface swap starters with substitutes or move them between
 * slots. When the user presses start, PlayMatchTask saves the current lineup and sends it to the
 * match server. The reply's 45-minute timeline is replayed on a background thread, which posts
 * MsgParam messages to hHandler, and hHandler updates the score, clock, commentary and possession
 * bar on the UI thread. A second task, UseStoreItems, applies an inventory item chosen in a dialog
 * to the player shown in the info panel.
 */
package com.tellavo.act;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.api.ClientRequest;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.EventData;
import com.tellavo.match.EventTitle;
import com.tellavo.match.Match;
import com.tellavo.match.MatchResultData;
import com.tellavo.match.MatchStates;
import com.tellavo.match.MatchType;
import com.tellavo.match.PlayTournamentNextMatchCommand;
import com.tellavo.match.Player;
import com.tellavo.match.PosToCoord;
import com.tellavo.match.Position;
import com.tellavo.match.Side;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.SoccerTeamData;
import com.tellavo.match.TimeSequence;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commands.UpdateTacticCommand;
import com.tellavo.socket.store.ApplyStoreItemOnPlayerCommand;
import com.tellavo.socket.store.Inventories;
import com.tellavo.socket.store.Inventory;
import com.tellavo.socket.store.StoreItemName;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.quavetor.brogl.CustomEglConfigChooser;
import com.quavetor.brogl.models.Gdc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PitchActivity extends MenuActivity {

	/**
	 * Half-width of the square hit box, in surface coordinates, that is_Selected uses for
	 * first-eleven players and inPosition uses for drop targets. A touch within ±0.2 of a point on
	 * both axes counts as a hit.
	 */
	public static final float SENSITIVITY = 0.2f;
	/**
	 * Half-width of the box is_There_Anybody uses to find a first-eleven player near the point
	 * where a dragged player is dropped.
	 */
	public static final float ANYBODY = 0.2f;
	/**
	 * Smaller ±0.15 box used for bench players by both is_Selected and is_There_Anybody, because
	 * the bench slots lie close together along one row.
	 */
	public static final float SUBSTITUTE_SENSITIVITY = 0.15f;
	/**
	 * The y coordinate of the central row of slots: goalkeepers, central back, central midfield,
	 * defensive and attacking midfield, and central forward.
	 */
	public static final float TUNE_COORDS = 0.15f;
	public static final float SURF_HEIGHT = 1.0f;
	
	private TextView oppoenentTeam,
					 homeTeamName, 
					 opponentScore, 
					 minutes, 
					 events, 
					 scorerName, 
					 scorerTeam,
					 playerName,
					 playerNumber,
					 playerPosition,
					 playerEnergy,
					 playerMorale,
					 homeScore,
					 instantHomePosessionRate;
	
	/**
	 * Holds "home" or "away", set in onCreate from the match's home team id. putInHisRole reads it
	 * to mirror the slot layout, and it is passed to AfterMatchActivity as "home_away".
	 */
	public static String homeVsAway;
	private Button btnPlayMatch,
					btnUseShoe,
					btnStartTop;
	private RelativeLayout rlScore,
						   rlStart,
						   rlEvents,
						   rlPossesion;
	private ImageView goalZemin,
					  goalText,
					  eventBackground,
					  shirtImage;
	
	private ProgressBar pbCommentary;
	/**
	 * The pitch renderer. Its model fields mark a figure as selected, starter or substitute, and
	 * its setPlayerCoord is only called inside queueEvent so that it runs on the GL thread.
	 */
	public PitchRenderer mr;
	/**
	 * Three families of coordinates. The plain names are occupiable slots made in firstSquad, sub1
	 * to sub10 are bench slots made in subs, and the p-prefixed ones are drop targets made in
	 * positions. setOccupationState and disableOccupationState link a target to its slot only
	 * through equal x and y values.
	 */
	public PosToCoord gk2, gk, rb, cbr, cb, cbl, lb, 
	rm, crm, cm, clm, lm,fcr, fc, fcl, 
	dml, dm, dmr, wbr, wbl,
	am, ram, lam, wlam, wram, wlfc,wrfc,
	sub1, sub2, sub3, sub4, sub5, sub6, sub7, sub8, sub9, sub10,
	pGk2, pCm, pDm, pCb, pGk, pLb, pRb,  pCbr, pCbl, pDml, pDmr, pWbr ,pWbl,
	pCrm, pClm, pRm, pLm, pWlam, pWram, pAm, pRam,pLam, pFc, pFcr , pFcl, pWlfc ,pWrfc,
	pSub1, pSub2, pSub3, pSub4, pSub5, pSub6, pSub7, pSub8, pSub9, pSub10;		
	public CustomProgressDialog pd;
	private MatchResultData matchResultData;
	private MyList myList;
	
	private Match match;
	
	private Spinner spnTactic,spnFormation,spnStoreItems;
	
	private String opponentTeamId, 
					soccerPlayerId, 
					tournamentId,
					matchId;
	
	/**
	 * subList holds the bench slots, positionList the drop targets searched by inPosition, and
	 * positionsIntoThePitch the occupiable slots whose flags change as players are dragged.
	 */
	public ArrayList<PosToCoord> subList, positionList,positionsIntoThePitch, squadList;
	/**
	 * squadNew and subSquadNew wrap the starting and bench SoccerPlayerData in Player objects that
	 * carry a position. Both hit tests scan these two lists, starters first.
	 */
	public ArrayList<Player> squadNew, subSquadNew,subSquad,squad;
	/**
	 * inPos is the drop target of the last release, or the (10,10) object from inPosition when
	 * nothing matched. selectedPlayer is the figure picked on touch-down, and found is the figure
	 * under the drop point.
	 */
	public PosToCoord inPos, select;
	public Player selectedPlayer,found;
	public List<String> list;
	private String formation;
	
	/**
	 * Sentinel position for "nobody near the drop point". The ACTION_UP code compares against this
	 * exact instance by reference, so is_There_Anybody must keep returning it and not an equal
	 * copy.
	 */
	public final PosToCoord notExist = new PosToCoord(11,11);
	/**
	 * ratio is the display's width over height. wh is twice the surface's layout aspect ratio and
	 * scales every slot's x coordinate.
	 */
	public float x, y, ratio, wh;
	/**
	 * Drag origin. The value -2 means no origin is stored. The first ACTION_DOWN that selects a
	 * player records its position, and every release path either restores the player there or
	 * clears the origin back to -2.
	 */
	private float oldx = -2, oldy = -2;  
	int width, height;
	public int w, h;//size of the surface view
	private String opponenTeamName;
	
	private GLSurfaceView mGLSurfaceView;
	/**
	 * firstElevenList and substitutesList are the live lineup that touch handling edits and
	 * PlayMatchTask sends. outList holds players substituted off who can no longer be picked, and
	 * outListCandidates collects such players while the match is under way.
	 */
	private List<SoccerPlayerData> allPlayers, 
								   firstElevenList, 
								   substitutesList,
								   outList, outListCandidates;
	/**
	 * outPlayerIds is filled from outList by fillSoccerPlayerIds and sent as the "outs" of the
	 * tactic command.
	 */
	private List<String> myStoreItemList, soccerPlayerIds, outPlayerIds;
	private boolean isPlayerSub;
	/**
	 * filledPositions gets one Position entry each time a putIn method takes a slot.
	 * getEmptyPositions subtracts it from the formation to find the roles that are still open.
	 */
	private List<Position> filledPositions, emptyPositions;
	
	private SoccerTeamData myTeamSoccerTeamData;
	
	private MatchType matchType;
	/**
	 * Moves from FIRST_HALF to SECOND_HALF and then MATCH_FINISHED. The start button reads it to
	 * decide whether to play or to leave, and enableButtons reads it to decide whether to
	 * re-enable the buttons.
	 */
	private MatchStates matchState;
	/**
	 * Set to true by every replay message and back to false at the final whistle. Together with
	 * isMatchStarted it decides whether the back button works.
	 */
	private boolean matchIsPlaying = false;
    /**
     * Becomes true when a half ends. After that, swaps increase substituteCount, and players
     * leaving the pitch are added to outListCandidates.
     */
    private boolean isMatchStarted = false;
    /**
     * Counts substitutions made after kick-off. Once it reaches 3, every drop is undone in
     * ACTION_UP.
     */
    private int substituteCount = 0;
    
    /**
     * The three digits of the formation string, parsed in firstSquad. For example "4-3-3" gives 4,
     * 3 and 3. They choose the order in which the putIn methods fill paired or central slots.
     */
    private int formationDefence,
    			formationMidfielder,
    			formationForward;
	
	/**
	 * Sets up the screen in a fixed order: bind views, parse the extras, decide home or away,
	 * build the lineup lists, set up the GL surface, then place the players and attach the
	 * listeners. Positioning needs wh, so the surface is measured before placement.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pitch);
		
		setBackgroundImage(R.id.linear_pitchActivity);
		
		homeTeamName = (TextView) findViewById(R.id.pitch_home_team_name);
		oppoenentTeam = (TextView) findViewById(R.id.pitch_opponent_team_name);
		events = (TextView) findViewById(R.id.txt_events);
		scorerName = (TextView) findViewById(R.id.txt_goal_scorer);
		scorerTeam = (TextView) findViewById(R.id.txt_goal_scorer_team);
		
		btnUseShoe = (Button) findViewById(R.id.btn_use_shoe);
		eventBackground = (ImageView) findViewById(R.id.img_events);
		
		//layouts
		rlScore = (RelativeLayout) findViewById(R.id.rl_score);
		rlStart = (RelativeLayout) findViewById(R.id.rl_start);
		btnStartTop = (Button) findViewById(R.id.btn_start_top);
		
		rlEvents = (RelativeLayout) findViewById(R.id.rl_events);
		rlPossesion = (RelativeLayout) findViewById(R.id.rl_posession_progress);
		
		shirtImage = (ImageView) findViewById(R.id.img_shirt);
		
		pbCommentary = (ProgressBar) findViewById(R.id.pb_match_possesion);
		instantHomePosessionRate = (TextView) findViewById(R.id.txt_ratio_match_possesion);
		
		// The team JSON comes under "obj" and the match JSON under "match".
		Bundle extras = getIntent().getExtras();
		
		String s = extras.getString("obj");
		String m = extras.getString("match");
		
		myTeamSoccerTeamData = SoccerTeamData.fromJson(s);
		match = Match.fromJson(m);
		
		// If the team data could not be parsed, the screen shows a retry toast, returns to
		// NewMainActivity and finishes without creating the pitch.
		if (myTeamSoccerTeamData == null) {
			Toast.makeText(this, new StringBuilder(getString(R.string.operation_unsuccesful)).append(" ")
					.append(getString(R.string.retry)).toString(), Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, NewMainActivity.class));
			finish();
		} else {
			matchType = match.getMatchType();
			// The user's team is the home side when the match's home id equals
			// NewMainActivity.fmPLayerId. The opponent's name and id then come from the other side
			// of the match, and the shirt image is chosen to match the side.
			if (match.getHomeTeamId().equals(NewMainActivity.fmPLayerId)) {
				opponenTeamName = match.getOpponentTeamName();
				opponentTeamId = match.getOpponentTeamId();
				homeVsAway = "home";
				
				shirtImage.setImageDrawable(getResources().getDrawable(R.drawable.macekrani_formabuyuk_kirmizi));
			} else {
				opponenTeamName = match.getHomeTeamName();
				opponentTeamId = match.getHomeTeamId();
				homeVsAway = "away";
				
				shirtImage.setImageDrawable(getResources().getDrawable(R.drawable.macekrani_formabuyuk_mavi));
			}
			matchId = match.getUuid();
			// The match starts in FIRST_HALF, so the first press of the start button plays the
			// first half.
			matchState = MatchStates.FIRST_HALF;
			
			// The left header label always shows the actual home team. When the user plays away,
			// their own team name goes into the opponent label.
			if (homeVsAway.equals("home")) {
				
				homeTeamName.setText(myTeamSoccerTeamData.getTeamName());
				oppoenentTeam.setText(opponenTeamName);
				
			} else {
				homeTeamName.setText(opponenTeamName);
				oppoenentTeam.setText(myTeamSoccerTeamData
						.getTeamName());
			}
			
			firstElevenList = new ArrayList<SoccerPlayerData>();
			substitutesList = new ArrayList<SoccerPlayerData>();
			outList = new ArrayList<SoccerPlayerData>();
			
			outListCandidates = new ArrayList<SoccerPlayerData>();
			
			
			outPlayerIds = new ArrayList<String>();
			filledPositions = new ArrayList<Position>();
			emptyPositions = new ArrayList<Position>();
			soccerPlayerIds = new ArrayList<String>();
			
			subSquadNew = new ArrayList<Player>();
			squadNew = new ArrayList<Player>();
			allPlayers = new ArrayList<SoccerPlayerData>();
			
			
			// The empty lists made above are replaced here. The substitutes are every player whose
			// own first-eleven flag is off.
			firstElevenList = myTeamSoccerTeamData.getFirstEleven();
			allPlayers = myTeamSoccerTeamData.getPlayers();
			substitutesList = getSubstitutesList(allPlayers, firstElevenList);
			
			btnPlayMatch = (Button) findViewById(R.id.btn_play_match);
			
			playerName = (TextView) findViewById(R.id.txt_player_name);
			playerNumber = (TextView) findViewById(R.id.txt_player_number);
			playerPosition =  (TextView) findViewById(R.id.txt_player_position);
			
			playerEnergy = (TextView) findViewById(R.id.txt_player_energy);
			playerMorale = (TextView) findViewById(R.id.txt_player_morale);
			
			homeScore = (TextView) findViewById(R.id.pitch_home_team_score);
			opponentScore = (TextView) findViewById(R.id.pitch_opponent_team_score);
			minutes = (TextView) findViewById(R.id.pitch_match_minutes);
			
			
			goalZemin = (ImageView) findViewById(R.id.img_goal_zemin);
			goalText = (ImageView) findViewById(R.id.img_goal_text);
			
			// The first starter fills the info panel and sets soccerPlayerId, which is where a
			// store item goes until another figure is touched. This line needs the first eleven to
			// hold at least one player.
			SoccerPlayerData defaultPLayer = firstElevenList.get(0);
			playerName.setText(defaultPLayer.getName());
			playerNumber.setText(Integer.toString(defaultPLayer.getNumber()));
			playerPosition.setText(getPositionDescription(Position.getPosition(defaultPLayer.getPosition())));
			
			playerEnergy.setText(Double.toString(defaultPLayer.getEnergy()));
			playerMorale.setText(Double.toString(defaultPLayer.getMorale()));
			soccerPlayerId = defaultPLayer.getId();
			
			System.gc();
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			width = displayMetrics.widthPixels;
			height = displayMetrics.heightPixels;
			mGLSurfaceView = new GLSurfaceView(this);
			mGLSurfaceView = (GLSurfaceView) findViewById(R.id.glsurfaceview);
			mGLSurfaceView.setOnTouchListener(surfaceTouchListener);
			// Request an OpenGL 2.0 compatible context.
			mGLSurfaceView.setEGLContextClientVersion(2);
			
			// Requests 8-bit RGBA with a 16-bit depth buffer and no stencil. When the chooser
			// reports 8 bits per colour, the surface holder is given the RGBA_8888 pixel format to
			// match.
			CustomEglConfigChooser cecc = new CustomEglConfigChooser(8, 8, 8, 8, 16, 0);
			mGLSurfaceView.setEGLConfigChooser(cecc);
			if (cecc.mRedSize == 8 && cecc.mGreenSize == 8 && cecc.mBlueSize == 8) {
				mGLSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
			}
			// Set the renderer for drawing on the GLSurfaceView
			mr= new PitchRenderer(this);
			mGLSurfaceView.setRenderer(mr);
			// Example: a layout of 800 by 400 gives wh = 2 × 2 = 4. Slot x values then run from -2
			// at the home goal to +2 at the far goal, with columns every wh/6 ≈ 0.667.
			ratio = (float)width /(float) height;
			w = mGLSurfaceView.getLayoutParams().width;
			h = mGLSurfaceView.getLayoutParams().height;
			wh = (float)w /(float) h;
			wh*=2;

			// This order matters. initPlayers fills squadNew and subSquadNew, positions builds the
			// drop targets, firstSquad creates the slots and seats squadNew, and subs seats
			// subSquadNew on the bench.
			initPlayers(firstElevenList,substitutesList);
			positions(wh);
			firstSquad(firstElevenList);
			subs();
			
			// In either half the listener shows the score and possession panels and starts
			// PlayMatchTask. Once the match is finished and a result exists, it opens
			// AfterMatchActivity instead. Which half is played is set by the server reply, not by
			// this listener.
			OnClickListener startMatchListener = new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (matchState == MatchStates.FIRST_HALF) {
						rlScore.setVisibility(View.VISIBLE);
						rlStart.setVisibility(View.INVISIBLE);
						rlEvents.setVisibility(View.INVISIBLE);
						rlPossesion.setVisibility(View.VISIBLE);
						// Keeps the screen awake for the rest of the replay; the flag is only
						// added when the first half starts.
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						
						NetworkConnection.executeTask(new PlayMatchTask(), PitchActivity.this);
					} else if (matchState == MatchStates.SECOND_HALF) {
						rlScore.setVisibility(View.VISIBLE);
						rlStart.setVisibility(View.INVISIBLE);
						rlEvents.setVisibility(View.INVISIBLE);
						rlPossesion.setVisibility(View.VISIBLE);
						
						NetworkConnection.executeTask(new PlayMatchTask(), PitchActivity.this);
					} else if (matchState == MatchStates.MATCH_FINISHED && matchResultData != null) {
						// Sends the stored result and the home or away flag to the after-match
						// screen, then finishes this one.
						Intent intent = new Intent(PitchActivity.this, AfterMatchActivity.class);
						intent.putExtra("matchResult", matchResultData.toJson());
						intent.putExtra("home_away", homeVsAway);
						startActivity(intent);
						finish();
					}
				}
			};
			
			((Button) findViewById(R.id.btn_play_match)).setOnClickListener(startMatchListener);
			btnStartTop.setOnClickListener(startMatchListener);
			
			
			// Reads the local inventory. If it is empty, or every item already has a soccer player
			// id, the user is sent to the store. Otherwise the item dialog opens.
			btnUseShoe.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					DataBaseManager database = new DataBaseManager(PitchActivity.this);
					Inventories myInventories = database.getInventoryDatasFromDatabase();
					if (myInventories.getList().size() == 0 ||
							numberOfInventoryItemsUsed(myInventories) == myInventories.getList().size()) {
						startActivity(new Intent(PitchActivity.this, StoreWithTabsActivity.class));
						finish();
					} else {
						openDialogForShoe(myInventories);
					}
				}
			});
		}
	}

	private void setBackgroundImage(int layoutId) {
		FrameLayout rl = (FrameLayout) findViewById(layoutId);
		rl.setBackgroundDrawable(Variables.getBackgroundImage(this));
	}

	/**
	 * Counts inventory items that already carry a soccer player id. The shoe button compares this
	 * count with the list size to decide whether any item is still free to apply.
	 */
	private int numberOfInventoryItemsUsed(Inventories myInventories) {
		int j = 0;
		for (Inventory i : myInventories.getList()) {
			if (i.getSoccerPlayerId() != null) {
				j++;
			}
		}
		return j;
	}

	/**
	 * Maps a Position to its localized short label. Positions without a case get a single space so
	 * the text view is never set to null.
	 */
	private String getPositionDescription(Position position) {

		String positionDescription;
		switch (position){
		
		case F:
			positionDescription = getResources().getString(R.string.fc);
			break;
		case CM:
			positionDescription = getResources().getString(R.string.cm);
			break;
		case LM:
			positionDescription = getResources().getString(R.string.lm);
			break;
		case RM:
			positionDescription = getResources().getString(R.string.rm);
			break;
		case AM:
			positionDescription = getResources().getString(R.string.am);
			break;
		case DM:
			positionDescription = getResources().getString(R.string.dm);
			break;
		case LB:
			positionDescription = getResources().getString(R.string.lb);
			break;
		case CB:
			positionDescription = getResources().getString(R.string.cb);
			break;
		case RB:
			positionDescription = getResources().getString(R.string.rb);
			break;
		case GK:
			positionDescription = getResources().getString(R.string.gk);
			break;
		default:
			positionDescription= " ";	
		}
		return positionDescription;
		}	
	/**
	 * initDialogItems must run before initSpinnerAdapters, because it assigns spnStoreItems, which
	 * the adapter is set on.
	 */
	protected void openDialogForShoe(Inventories myInventories) {

		Dialog dialog = new Dialog(PitchActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.store_item_dialog);
		dialog.setCancelable(true);
		dialog.closeOptionsMenu();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		initDialogItems(dialog);
		initSpinnerAdapters(myInventories);
		
	}

	/**
	 * Copies the info panel's text for the selected player into the dialog. Applying an item
	 * passes the spinner's label text to UseStoreItems, which turns it back into an item kind.
	 */
	private void initDialogItems(final Dialog dialog) {
		
		TextView name = (TextView) dialog.findViewById(R.id.txt_store_name_dialog);
		TextView shirt = (TextView) dialog.findViewById(R.id.txt_store_number_dialog);
		TextView energy = (TextView) dialog.findViewById(R.id.txt_store_energy_dialog);
		TextView morale = (TextView) dialog.findViewById(R.id.txt_store_morale_dialog);
		TextView position = (TextView) dialog.findViewById(R.id.txt_store_position_dialog);
		Button btnApplyItem = (Button) dialog.findViewById(R.id.btn_use_item_dialog);
		
		spnStoreItems = (Spinner) dialog.findViewById(R.id.spn_store_items);
		
		name.setText(playerName.getText().toString());
		shirt.setText(playerNumber.getText().toString());
		energy.setText(playerEnergy.getText().toString());
		morale.setText(playerMorale.getText().toString());
		position.setText(playerPosition.getText().toString());
		
		btnApplyItem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With an empty spinner there is no selected item, so only a toast is shown and no
				// request is sent.
				if (spnStoreItems.getSelectedItem() != null) {
					dialog.dismiss();
					NetworkConnection.executeTask(
							new UseStoreItems((String)spnStoreItems.getSelectedItem()), PitchActivity.this);
				} else {
					Toast.makeText(PitchActivity.this, "Lütfen bir item seciniz", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Builds one label per item not yet applied to a player, in the form name + "- (" + count +
	 * ")". For example, a speed shoe with count 2 becomes "<speed_shoe>- (2)". All three injection
	 * kinds share one label, and item kinds without a case are left out.
	 */
	private void initSpinnerAdapters(Inventories myInventories) {
		myStoreItemList = new ArrayList<String>();
		for (Inventory inventory : myInventories.getList()) {
			StoreItemName i = inventory.getName();
			if (inventory.getSoccerPlayerId() == null) {
				switch (i) {
					case SHOE_SPEEDY:
						myStoreItemList.add(new StringBuilder(getResources().getString(R.string.speed_shoe))
							.append("- ")
							.append("(").append(inventory.getCount())
							.append(")").toString());
						break;
					case SHOE_SHOOTER:
						myStoreItemList.add(new StringBuilder(getResources().getString(R.string.shooter_shoe))
							.append("- ")
							.append("(").append(inventory.getCount())
							.append(")").toString());
						break;
					case INJECTION1:
						myStoreItemList.add(new StringBuilder(getResources().getString(R.string.injection))
						.append("- ")
						.append("(").append(inventory.getCount())
						.append(")").toString());
						break;
					case INJECTION20:
						myStoreItemList.add(new StringBuilder(getResources().getString(R.string.injection))
						.append("- ")
						.append("(").append(inventory.getCount())
						.append(")").toString());
						break;
					case INJECTION60:
						myStoreItemList.add(new StringBuilder(getResources().getString(R.string.injection))
						.append("- ")
						.append("(").append(inventory.getCount())
						.append(")").toString());
						break;
				}
			}
		}
		// The adapter is rebuilt each time the dialog opens, so the list reflects the inventory
		// read just before.
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_spinner_item, myStoreItemList);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnStoreItems.setAdapter(spinnerAdapter);
	}

	@SuppressLint("NewApi")
	private void changeEventBar(Side side) {
		if (side == Side.HOME) {
			eventBackground.setImageDrawable(getResources().getDrawable(R.drawable.mac_ekrani_haber_kirmizi));
		} else if (side == Side.OPPONENT) {
			eventBackground.setImageDrawable(getResources().getDrawable(R.drawable.mac_ekrani_haber_mavi));
		}
	}
	/**
	 * Turns an event title into localized commentary. Titles without a case, GOAL among them, fall
	 * through to default.
	 */
	private String getEventsString(EventTitle events) {
		String s = null;
		switch (events) {
		case INJURY:
			s = getString(R.string.Injury);
			break;
		case DEFAULT_SHOT:
			s = getString(R.string.default_shot);
			break;
		case SHOT_LOW_DRIVE:
			s = getString(R.string.shot_low_drive);
			break;
		case SHOT_DISTANCE_GOAL:
			s = getString(R.string.shot_distance_goal);
			break;
		case SHOT_HOPE:
			s = getString(R.string.shot_hope);
			break;
		case PASS_NO_DESTINATION_PLAYER_INTO_AREA:
			s = getString(R.string.pass_no_player_into_area);
			break;
		case PASS_NO_DESTINATION_PLAYER_LEFT_WING:
			s = getString(R.string.pass_no_player_left_wing);
			break;
		case PASS_NO_DESTINATION_PLAYER_RIGHT_WING:
			s = getString(R.string.pass_no_player_right_wing);
			break;
		case PASS_NO_DESTINATION_PLAYER_FORWARD:
			s = getString(R.string.pass_no_player_forward);
			break;
		case PASS_NO_DESTINATION_PLAYER_BACK:
			s = getString(R.string.pass_no_player_back);
			break;
		case ATTEMPT_PASS_CROSS:
			s = getString(R.string.attempt_pass_cros);
			break;
		case ATTEMPT_PASS_FLOOR:
			s = getString(R.string.attempt_pass_floor);
			break;
		case ATTEMPT_PASS_LONG_MID:
			s = getString(R.string.attempt_pass_long_mid);
			break;

		// just dump out the event key
		default:
			// Falls back to the enum constant's name so that an unmapped event still shows some
			// text.
			s = events.toString();
		}

		return s;
	}
	/**
	 * Called at the start of every replay message, so the user cannot start the match again or
	 * apply items while minutes are being shown.
	 */
	private void disableButtons() {
		btnPlayMatch.setEnabled(false);
		btnUseShoe.setEnabled(false);
	}

	/**
	 * Re-enables the buttons only in FIRST_HALF. After the second half the match state is
	 * SECOND_HALF or MATCH_FINISHED, so they stay disabled.
	 */
	private void enableButtons() {
		if (matchState == MatchStates.FIRST_HALF) {
			btnPlayMatch.setEnabled(true);
			btnUseShoe.setEnabled(true);
		}
	}
	/**
	 * Shows the goal overlay. The next replay message hides it again, so it stays visible for one
	 * commentary delay plus the extra goal pause.
	 */
	private void setGoalEffect() {
			
			goalZemin.setVisibility(View.VISIBLE);
			goalText.setVisibility(View.VISIBLE);
			scorerName.setVisibility(View.VISIBLE);
			scorerTeam.setVisibility(View.VISIBLE);
		}

	/**
	 * Rebuilds soccerPlayerIds from the current first eleven, skipping null entries. It then
	 * appends the ids of outList to outPlayerIds, which this method does not clear first.
	 */
	public void fillSoccerPlayerIds() {
		if (soccerPlayerIds != null) {
			soccerPlayerIds.clear();
		} else {
			soccerPlayerIds = new ArrayList<String>();
		}
		for (int i = 0; i < firstElevenList.size(); i++) {
			SoccerPlayerData soccerPlayerData = firstElevenList.get(i);
			if (soccerPlayerData != null) {
				soccerPlayerIds.add(soccerPlayerData.getId());
			}
		}
		// At this point outList is the candidate list, because PlayMatchTask assigns it just
		// before calling here.
		for (int i = 0; i < outList.size(); i++) {
			SoccerPlayerData soccerPlayerData = outList.get(i);
			if (soccerPlayerData != null) {
				outPlayerIds.add(outList.get(i).getId());
			}
		}
	}
	/**
	 * Carries one replay step to the handler. The replay thread creates one instance per half and
	 * sends that same object with every message, updating its fields between sends.
	 */
	private static class MsgParam {
		TimeSequence timeSequence;
		EventData eventData;
		int percent, homeScoreValue, opponenetScoreValue, newMin;
		boolean endOfHalf = false;
		boolean isEvent;
	}
	
	/**
	 * Built with the no-argument constructor while the activity is being constructed on the main
	 * thread, so handleMessage runs on the UI thread and may touch views.
	 */
	final Handler hHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			// Every message locks the buttons and marks the match as playing, including the
			// end-of-half message, which may unlock the buttons again further down.
			disableButtons();
			matchIsPlaying = true;
			
			// hide the goal effect of a previous message
			goalZemin.setVisibility(View.INVISIBLE);
			goalText.setVisibility(View.INVISIBLE);
			scorerName.setVisibility(View.INVISIBLE);
			scorerTeam.setVisibility(View.INVISIBLE);
			
			MsgParam msgParam = (MsgParam)msg.obj;
			// In FIRST_HALF this shows the start panel again with the "second half" label and sets
			// isMatchStarted. In SECOND_HALF it closes the match and schedules the move to the
			// next screen.
			if (msgParam.endOfHalf) {
				
				if (matchState == MatchStates.FIRST_HALF) {
					
					rlScore.setVisibility(View.INVISIBLE);
					rlPossesion.setVisibility(View.INVISIBLE);
					rlEvents.setVisibility(View.VISIBLE);
					rlStart.setVisibility(View.VISIBLE);
					
					events.setText(getString(R.string.first_half_over));
					isMatchStarted = true;
					btnPlayMatch.setText(getString(R.string.second_half));
					enableButtons();
					
				} else if (matchState == MatchStates.SECOND_HALF) {
					// Setting the flag here as well keeps substitution counting on even when the
					// match was opened straight into its second half.
					isMatchStarted = true;
					enableButtons();
					rlPossesion.setVisibility(View.INVISIBLE);
					rlEvents.setVisibility(View.VISIBLE);
					
					events.setText(getString(R.string.match_over));
					btnPlayMatch.setText(getString(R.string.next));
					
					// MATCH_FINISHED lets the start button, now labelled "next", open the
					// after-match screen before the timer fires.
					matchState = MatchStates.MATCH_FINISHED;
					matchIsPlaying = false;
					// Runs on the Timer's own thread after 3000 ms. Without a result it returns to
					// NewMainActivity, and with one it opens AfterMatchActivity.
					TimerTask timerTask = new TimerTask() {
						@Override
						public void run() {
							
							if (matchResultData == null) {
								startActivity(new Intent(PitchActivity.this, NewMainActivity.class));
								finish();
							} else {
								Intent intent = new Intent(PitchActivity.this, AfterMatchActivity.class);
								intent.putExtra("matchResult", matchResultData.toJson());
								intent.putExtra("home_away", homeVsAway);
								startActivity(intent);
								finish();
							}
						}
					};
					
					new Timer().schedule(timerTask, 3000);
				}
			} else {
				// Adds 45 to the minute outside the first half. For example, newMin 12 in the
				// second half shows as "57 '".
				int dummy = 0;
				if (matchState != MatchStates.FIRST_HALF) {
					dummy = 45;
				}
				minutes.setText(new StringBuilder(Integer.toString(msgParam.newMin + dummy)).append(" '").toString());
				
				if (msgParam.isEvent) {	
					
					rlPossesion.setVisibility(View.INVISIBLE);
					rlEvents.setVisibility(View.VISIBLE);
					
					// any event display
					EventData eData = msgParam.eventData;
					
					// For injuries the bar colour follows the side of the player who was hurt. For
					// every other event it follows the player who acted.
					if (eData.getEventTitle() != EventTitle.INJURY) {
					if (eData.getActedPlayer().getSide() == Side.HOME) {
						changeEventBar(Side.HOME);
					} else if (eData.getActedPlayer().getSide() == Side.OPPONENT) {
						changeEventBar(Side.OPPONENT);
					} 
					} else { 
						if (eData.getEffectedPlayer().getSide() == Side.HOME) {
							changeEventBar(Side.HOME);
						} else if (eData.getEffectedPlayer().getSide() == Side.OPPONENT) {
							changeEventBar(Side.OPPONENT);
						}
					}
					
					events.setText(getEventsString(eData.getEventTitle()));
					
					// The scoring team's name is taken from the header label for the scorer's
					// side. The scorer line reuses the adjusted minute, and the score shown is the
					// running total the replay thread keeps in MsgParam.
					if (eData.getEventTitle() == EventTitle.GOAL) {
						if (eData.getActedPlayer().getSide() == Side.HOME) {
							if (!Util.isEmptyStr(homeTeamName.getText().toString())) {
								scorerTeam.setText(homeTeamName.getText().toString());
							}
						} else {
							if (!Util.isEmptyStr(oppoenentTeam.getText().toString())) {
								scorerTeam.setText(oppoenentTeam.getText().toString());
							}
						}
						scorerName.setText(new StringBuilder(eData.getActedPlayer().getName())
						.append(" ")
						.append(Integer.toString(msgParam.newMin + dummy))
						.append(" '").toString());

						setGoalEffect();
						setScore(msgParam.homeScoreValue, msgParam.opponenetScoreValue);
					}			
				} else {
					// A minute without events shows the possession bar and text. For example,
					// percent 60 shows as "%60".
					rlEvents.setVisibility(View.INVISIBLE);
					rlPossesion.setVisibility(View.VISIBLE);
					pbCommentary.setProgress(msgParam.percent);
					instantHomePosessionRate.setText("%" + Integer.toString(msgParam.percent));
				}
			}
		}
		
	};
	/**
	 * onPreExecute saves the lineup and builds the command on the UI thread. doInBackground does
	 * the socket exchange, and onPostExecute parses the reply and starts the replay.
	 */
	private class PlayMatchTask extends AsyncTask <String, Void, String> {
		
		private ClientRequest message;
		public PlayMatchTask() {
			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(PitchActivity.this, sessionId);
			message = new ClientRequest(Util.getVersionCode(PitchActivity.this), sessionId.toString());
		}

		@Override
		protected void onPreExecute() {
			// Writes the edited lineup back into the team data before it is saved and sent.
			myTeamSoccerTeamData.setFirstEleven(firstElevenList);
			myTeamSoccerTeamData.setSubstitutes(substitutesList);
			// outList now refers to the candidate list object itself, not a copy. Players added as
			// candidates after this point are therefore out straight away.
			outList = outListCandidates;
			fillSoccerPlayerIds();
			DataBaseManager database = new DataBaseManager(PitchActivity.this);
			database.updateSoccerTeamDatasPreMatch(myTeamSoccerTeamData);
			// League, friendly and quick matches send the same tactic payload and differ only in
			// the command. Tournament matches send only the fm player id and a tournament id.
			if (matchType == MatchType.LEAGUE) {
				UpdateTacticCommand preMatchTactics = new UpdateTacticCommand();
				preMatchTactics.setMatchUUId(matchId);
				preMatchTactics.setFirstElevensIds(soccerPlayerIds);
				preMatchTactics.setOutsIds(outPlayerIds);
				preMatchTactics.setFormation(myTeamSoccerTeamData.getFormation());
				preMatchTactics.setTactic(myTeamSoccerTeamData.getTactic());
				preMatchTactics.setStrategy(myTeamSoccerTeamData.getStrategy());
				message.setCommand(Command.PLAY_LEAGUE_MATCH);
				message.setParams(preMatchTactics.toJson());
			} else if (matchType == MatchType.FRIENDLY) {
				UpdateTacticCommand preMatchTactics = new UpdateTacticCommand();
				preMatchTactics.setFirstElevensIds(soccerPlayerIds);
				preMatchTactics.setOutsIds(outPlayerIds);
				preMatchTactics.setFormation(myTeamSoccerTeamData.getFormation());
				preMatchTactics.setTactic(myTeamSoccerTeamData.getTactic());
				preMatchTactics.setStrategy(myTeamSoccerTeamData.getStrategy());
				preMatchTactics.setMatchUUId(matchId);
				message.setCommand(Command.PLAY_FRIENDLY_MATCH);
				message.setParams(preMatchTactics.toJson());
			} else if (matchType == MatchType.QUICKMATCH) {
				UpdateTacticCommand preMatchTactics = new UpdateTacticCommand();
				preMatchTactics.setFirstElevensIds(soccerPlayerIds);
				preMatchTactics.setOutsIds(outPlayerIds);
				preMatchTactics.setFormation(myTeamSoccerTeamData.getFormation());
				preMatchTactics.setTactic(myTeamSoccerTeamData.getTactic());
				preMatchTactics.setStrategy(myTeamSoccerTeamData.getStrategy());
				preMatchTactics.setMatchUUId(matchId);
				message.setCommand(Command.PLAY_QUICK_MATCH);
				message.setParams(preMatchTactics.toJson());
			} else if (matchType == MatchType.TOURNAMENT) { 
				message.setCommand(Command.PLAY_TOURNAMENT_MATCH);
				// Uses the first id of the static tournament list held by MatchMenuActivity.
				tournamentId = MatchMenuActivity.stTournamentList.getTournamentIds().get(0);
				PlayTournamentNextMatchCommand nextMatch = new PlayTournamentNextMatchCommand();
				nextMatch.setFmPlayerId(myTeamSoccerTeamData.getFmplayerId());
				nextMatch.setTournamentId(tournamentId);
				message.setParams(nextMatch.toJson());
			}
			// The dialog is kept in the shared pd field so that onPostExecute and onDestroy can
			// dismiss it.
			pd = new CustomProgressDialog(PitchActivity.this, Variables.getHintFromList(PitchActivity.this));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				s = SocketConnector.connect(message.toJson(), "server1.match-host.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}
		
		@Override
		protected void onPostExecute(String result) {

			if (pd != null) {
				pd.dismiss();
			}
			// When the helper recognises a server-unavailable reply, it receives this task and
			// command and takes over; nothing else happens here.
			if (Util.checkIsServerUnAvailableMessage(result,
					PitchActivity.this, this, message.getCommand())) {
				return;
			}
			// An empty reply starts a fresh PlayMatchTask with the same lineup. A non-empty reply
			// resets the shared connection error count.
			if (Util.isEmptyStr(result)) {
				trackEvent("PitchActivity", "onPost", "result is null 2.defa gonder", 1);
				NetworkConnection.executeTask(new PlayMatchTask(), PitchActivity.this);
			} else {
				// Resets the shared error counter, because the server did answer.
				NetworkConnection.connectionErrorCount = 0;
				ServerResponse serverResponse = ServerResponse.fromJson(result);
				if (serverResponse.isSuccess()) {
					try {
						matchResultData = null;
						matchResultData = MatchResultData.fromJson(serverResponse.getData());
					} catch (Exception e) {
						trackEvent("PitchActivity", "onPostExecute", "try_catch", 1);
						Toast.makeText(PitchActivity.this, 
								new StringBuilder(getString(R.string.operation_unsuccesful)).append(" ")
								.append(getString(R.string.retry)).toString(), Toast.LENGTH_LONG).show();
						startActivity(new Intent(PitchActivity.this, NewMainActivity.class));
						finish();
						return;
					}
					if (matchResultData != null) {
						
						// isFinished marks a reply that holds the second half. The state becomes
						// SECOND_HALF and the header shows the earlier score; for example "2-1"
						// gives 2 and 1. Otherwise the state stays FIRST_HALF.
						if (matchResultData.isFinished()) {
							matchState = MatchStates.SECOND_HALF;
							String[] goals = matchResultData.getPreviousScore().split("-");
							homeScore.setText(goals[0]);
							opponentScore.setText(goals[1]);
						} else {
							matchState = MatchStates.FIRST_HALF;
						}
						
						playMatchThread(matchResultData);
						
					} else {
						trackEvent("PitchActivity", "onPostExecute","matchResultData is null", 1);
						Toast.makeText(PitchActivity.this,
								new StringBuilder(getString(R.string.operation_unsuccesful))
										.append(" ")
										.append(getString(R.string.retry))
										.toString(), Toast.LENGTH_LONG).show();
						// If no match data came back, the activity restarts itself with the same
						// intent, so it reloads from its original extras.
						Intent intent = getIntent();
						finish();
						startActivity(intent);
					}
					
				} else {
					// Replies that say the match was not found or was already played send the user
					// to the main screen. Other failure messages are only reported to analytics.
					ResponseMessage responseMessage = serverResponse.getMessage();
					if (responseMessage == ResponseMessage.MATCH_RESULT_NOT_FOUND ||
							responseMessage == ResponseMessage.MATCH_ALREADY_PLAYED ||
							responseMessage == ResponseMessage.MATCH_NOT_FOUND) {
						Toast.makeText(PitchActivity.this, getString(R.string.match_over), Toast.LENGTH_LONG).show();
						startActivity(new Intent(PitchActivity.this, NewMainActivity.class));
						finish();
					}else {
						trackEvent("PitchActivity", "onPostExecute", "ServerResponse is False " + serverResponse.getMessage().name(), 1);
					}
				}
			}
		};
	}
	/**
	 * The replay thread walks minutes 1 to 45 of the timeline. It sends one message per event,
	 * waiting MATCH_SPEED_COMMENTARY after each and another 600 ms after a goal. A minute with no
	 * events gets one possession message followed by a MATCH_SPEED_POSSESION wait. After minute 45
	 * it sends an end-of-half message.
	 */
	private void playMatchThread(final MatchResultData matchResultData) {
		Thread matchThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				myList = new MyList();
				HashMap<Integer, TimeSequence> tLine = matchResultData.getTimeLineData().getTimeLine();
				// The running score starts from the earlier score, so second-half goals add to it.
				// For example "1-0" followed by a home goal shows 2-0. A malformed number keeps
				// whatever was parsed before it.
				MsgParam param = new MsgParam();
				String ps = matchResultData.getPreviousScore();
				// previous score comes as "home-opponent"
				if (!Util.isEmptyStr(ps)) {
					String[] goalss = ps.split("-");
					try {
						if (goalss.length == 2) {
							param.homeScoreValue = Integer.parseInt(goalss[0]);
							param.opponenetScoreValue = Integer.parseInt(goalss[1]);
						}		
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				
				// Every minute from 1 to 45 must be a key in the timeline, because each sequence
				// is used without a null check.
				for (int j = 1; j <= 45; j++) {
					TimeSequence timeSequence = tLine.get(Integer.valueOf(j));
					param.timeSequence = timeSequence;
					param.newMin = j;
					// A minute counts as an event minute when its event list is non-empty.
					// Otherwise its position counts feed the possession figure.
					if (timeSequence.getPositions() != null && 
							!timeSequence.getPositions().isEmpty()) {
						List<EventData> listED = timeSequence.getPositions();
						for (int i = 0; i < listED.size(); i++) {
							
							EventData ed = listED.get(i);
							
							param.eventData = ed;
							param.isEvent = true;
							
							// adjust score
							if (ed.getEventTitle() == EventTitle.GOAL) {
								if (ed.getActedPlayer().getSide() == Side.HOME) {
									param.homeScoreValue++;
								} else {
									param.opponenetScoreValue++;
								}
								
							}
							// The same param object is sent each time. The handler reads its
							// fields when it runs, which is normally within the sleep that
							// follows.
							Message msg = hHandler.obtainMessage();
							msg.obj = param;
							hHandler.sendMessage(msg);
							
							try {
								Thread.sleep(Variables.MATCH_SPEED_COMMENTARY);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							if (ed.getEventTitle() == EventTitle.GOAL) {
								try {  // extra pause of 0.6 sec after a goal
									Thread.sleep(600L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}

					} else {
						// no event in this minute, show the possession rate
						param.isEvent = false;
						// MyList keeps a cumulative total of the position counts. The percentage
						// is the first total's share of the sum, so 30 and 20 give 60, and 2 and 1
						// give 66 because integer division drops the fraction.
						myList.add(timeSequence.getPositionCounts());
						int[] a = myList.getTotal();
						int total = a[0] + a[1];
						// A zero total or two equal counts both leave the default of 50.
						param.percent = 50;
						if (total > 0) {
							if (a[0] != a[1]) {
								param.percent = (a[0] * 100) / total;
							}
						} 
						Message msg = hHandler.obtainMessage();
						msg.obj = param;
						hHandler.sendMessage(msg);
						try {
							Thread.sleep(Variables.MATCH_SPEED_POSSESION);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					// matchState is set on this worker thread before the end message is sent, so
					// the handler sees the half that was just replayed.
					if (j == 45) {
						matchState = 
								matchResultData.isFinished() ?  MatchStates.SECOND_HALF : MatchStates.FIRST_HALF;
						param.endOfHalf = true;
						Message msg = hHandler.obtainMessage();
						msg.obj = param;
						hHandler.sendMessage(msg);
					} else {
						param.endOfHalf = false;
					}
				}
			}
		});
		
		matchThread.start();
	}
	/**
	 * Writes both scores to the header labels.
	 */
	private void setScore(int homeScoreValue, int opponenetScoreValue) {
		
		homeScore.setText(Integer.toString(homeScoreValue));
		opponentScore.setText(Integer.toString(opponenetScoreValue));
	}

	/**
	 * Picks substitutes by each player's own first-eleven flag, not by membership in the list
	 * given as the second argument.
	 */
	private ArrayList<SoccerPlayerData> getSubstitutesList(List<SoccerPlayerData> allPlayers, 
			List<SoccerPlayerData> firstElevenList) {
		
		ArrayList<SoccerPlayerData> substitutesList = new ArrayList<SoccerPlayerData>();
		
		for (SoccerPlayerData i : allPlayers) {
			if (!i.isInFirstEleven()) {
				substitutesList.add(i);
			}
		}
		return substitutesList;
	}
	
	/**
	 * Turns a spinner label back into an item kind by comparing the text before the first "-" with
	 * the localized names. Any injection label maps to INJECTION1, and an unknown label gives
	 * null. A localized name that contains "-" would not match.
	 */
	public StoreItemName getStoreItemName(String itemName) {
		StoreItemName storeItemName;
		String itemNameWithoutParanthesis = itemName.split("-")[0];
		if (itemNameWithoutParanthesis.equals(getString(R.string.injection))) {
			storeItemName = StoreItemName.INJECTION1;
		} else if (itemNameWithoutParanthesis.equals(getString(R.string.shooter_shoe))) {
			storeItemName = StoreItemName.SHOE_SHOOTER;
		} else if (itemNameWithoutParanthesis.equals(getString(R.string.speed_shoe))) {
			storeItemName = StoreItemName.SHOE_SPEEDY;
		} else {
			storeItemName = null;
		}
		return storeItemName;
	}
	/**
	 * Wraps each SoccerPlayerData in a Player, keeping list order, which decides hit-test priority
	 * and how roles are assigned.
	 */
	public void initPlayers(List<SoccerPlayerData> firstElevenList, List<SoccerPlayerData> substitutesList) {
		for (SoccerPlayerData firstPlayer: firstElevenList) {
			Player player = new Player(firstPlayer);
			squadNew.add(player);
		}
		for (SoccerPlayerData subPlayer: substitutesList) {
			Player subPlayers = new Player(subPlayer);
			subSquadNew.add(subPlayers);
		}
		
	}
	
	/**
	 * Creates every occupiable slot for the current wh and then seats the first eleven by
	 * formation. The formation must be three "-"-separated integers, or the parsing throws.
	 */
	public void firstSquad(List<SoccerPlayerData> firstElevenList){
		squadList = new ArrayList<PosToCoord>();
		positionsIntoThePitch = new ArrayList<PosToCoord>();
		formation = myTeamSoccerTeamData.getFormation();
		String[] formationArr = formation.split("-");
		formationDefence = Integer.parseInt(formationArr[0]);
		formationMidfielder = Integer.parseInt(formationArr[1]);
		formationForward = Integer.parseInt(formationArr[2]);
		
		// Slot grid: columns at x = -wh/2 (home keeper), -wh/3 (backs), -wh/6, 0, wh/6, wh/3, and
		// wh/2 (far keeper); rows at y ≈ -0.517, -0.183, 0.15, 0.483 and 0.817. With wh = 4 the
		// back column sits at x ≈ -1.333.
		gk2 = new PosToCoord((3*wh/6), TUNE_COORDS, false);
		gk = new PosToCoord((3*-wh/6), TUNE_COORDS, false);
		rb = new PosToCoord((-wh*2/6), -0.51666665f, false);
		cbr = new PosToCoord((-wh*2/6), -0.18333334f, false);
		cb = new PosToCoord((-wh*2/6), TUNE_COORDS, false);
		cbl = new PosToCoord((-wh*2/6), 0.48333335f, false);
		lb = new PosToCoord((-wh*2/6), 0.8166667f, false); 
		
		rm = new PosToCoord(0, -0.51666665f, false);
		crm = new PosToCoord(0, -0.18333334f, false);
		clm = new PosToCoord(0, 0.48333335f, false);
		cm = new PosToCoord(0, (TUNE_COORDS), false);
		lm = new PosToCoord(0, 0.8166667f, false); 
		
		fcr = new PosToCoord((wh*2/6), -0.18333334f, false);
		fcl = new PosToCoord((wh*2/6), 0.48333335f, false);
		wlfc = new PosToCoord((wh*2/6), 0.8166667f, false);
		wrfc = new PosToCoord((wh*2/6), -0.51666665f, false);
		fc = new PosToCoord((wh*2/6), TUNE_COORDS, false);
		
		dm = new PosToCoord((-wh/6), TUNE_COORDS, false);
		dmr = new PosToCoord((-wh/6), -0.18333334f, false);
		dml = new PosToCoord((-wh/6), 0.48333335f, false);
		wbr = new PosToCoord((-wh/6), -0.51666665f, false);
		wbl = new PosToCoord((-wh/6), 0.8166667f, false); 
		
		am = new PosToCoord((wh/6), TUNE_COORDS, false);
		lam = new PosToCoord((wh/6), 0.48333335f, false);			
		ram = new PosToCoord((wh/6), -0.18333334f, false);
		wlam = new PosToCoord((wh/6), 0.8166667f, false);
		wram = new PosToCoord((wh/6), -0.51666665f, false);
		
		// squadList holds the eleven slots of a flat back-four, four-midfield, two-forward shape.
		squadList.addAll(Arrays.asList(new PosToCoord[]{gk, rb, cbr, cbl, lb, rm, crm, clm, lm, fcr, fcl}));
		
		// Needs the slot objects above to exist, because the putIn methods read and mark their
		// occupation flags.
		initPlayerPositionsIntoTheField(Position.formationToPosition.get(formation));
		
		// Lists every occupiable slot, both goalkeepers included, so that drag handling can find a
		// slot by its coordinates.
		positionsIntoThePitch.addAll(Arrays.asList(new PosToCoord[]{gk, gk2, rb, cbr, cbl, lb, rm, crm, clm, lm, fcr, fcl, cb, cm, wlfc, wrfc, fc,
				dm, dmr, dml, wbr, wbl, am, lam, ram, wlam, wram}));
	}

	/**
	 * First pass: for each role in the formation, the first remaining player whose natural
	 * position equals it takes it and leaves the pool. Second pass: roles still open take leftover
	 * players through fallback position lists. A player leaves the pool even when every slot for
	 * the role is taken, and that role then counts as open.
	 */
	private void initPlayerPositionsIntoTheField(Position[] formation) {
		List<Player> tempFirstEleven = new ArrayList<Player>();
		for (Player p : squadNew) {
			tempFirstEleven.add(p);
		}
		for (int j = 0; j < formation.length; j++) {
			for (int k = 0; k < tempFirstEleven.size(); k++) {
				// put the first eleven players into their roles.
				if (tempFirstEleven.get(k).getSoccerPlayerData().getPosition().equals(formation[j].getPos())) {
					tempFirstEleven.get(k).getSoccerPlayerData().setRole(formation[j]);
					putInHisRole(tempFirstEleven.get(k));
					tempFirstEleven.remove(tempFirstEleven.get(k));
					break;
				}
			}
		}
		// The fallback pass only runs when some players found no exact role. It stops when the
		// open roles or the leftover players run out.
		if (!tempFirstEleven.isEmpty()) {
			getEmptyPositions(formation);
			for (int i = 0; i < emptyPositions.size() && tempFirstEleven.size() != 0; i++) {
				setNextMostProperPlayer(emptyPositions.get(i), tempFirstEleven);
			}
		}
	}
	
	/**
	 * Chooses the fallback list for an open role. GK has no branch, so an open goalkeeper role
	 * stays empty.
	 */
	private void setNextMostProperPlayer(Position position, List<Player> tempFirstEleven) {
		if (position.equals(Position.RB)) {
			setNextPlayer(position, Position.rightBack, tempFirstEleven);
		} else if (position.equals(Position.LB)) {
			setNextPlayer(position, Position.leftBack, tempFirstEleven);
		} else if (position.equals(Position.CB)) {
			setNextPlayer(position, Position.centerBack, tempFirstEleven);
		} else if (position.equals(Position.RM)) {
			setNextPlayer(position, Position.rightMid, tempFirstEleven);
		} else if (position.equals(Position.LM)) {
			setNextPlayer(position, Position.leftMid, tempFirstEleven);
		} else if (position.equals(Position.CM)) {
			setNextPlayer(position, Position.centerMid, tempFirstEleven);
		} else if (position.equals(Position.DM)) {
			setNextPlayer(position, Position.defensiveMid, tempFirstEleven);
		} else if (position.equals(Position.AM)) {
			setNextPlayer(position, Position.attackingMid, tempFirstEleven);
		} else if (position.equals(Position.F)) {
			setNextPlayer(position, Position.forward, tempFirstEleven);
		} 
	}
	/**
	 * Tries each fallback position in order and gives the role to the first pool player whose
	 * natural position matches it. The immediate return after removing the player avoids iterating
	 * a list that has just been changed.
	 */
	private void setNextPlayer(Position position, Position[] properPositionList, List<Player> tempFirstEleven) {
		for (int i = 0; i < properPositionList.length; i++) {
			Position p = properPositionList[i];
			for (Player player : tempFirstEleven) {
				if (player.getSoccerPlayerData().getPosition().equals(p.getPos())) {
					player.getSoccerPlayerData().setRole(position);
					putInHisRole(player);
					tempFirstEleven.remove(player);
					return;
				}
			}
			
		}
	}
	/**
	 * Computes the formation minus filledPositions, counting duplicates. For example, a formation
	 * with two CB and filled entries holding one CB leaves one CB open. Results are added to
	 * emptyPositions, which is not cleared here.
	 */
	private void getEmptyPositions(Position[] formation) {
		List<Position> tmpFilledPosition = new ArrayList<Position>();
		for (Position p : filledPositions) {
			tmpFilledPosition.add(p);
		}
		for (int i = 0; i < formation.length; i++) {
			if (tmpFilledPosition.contains(formation[i])) {
				tmpFilledPosition.remove(formation[i]);
			} else {
				emptyPositions.add(formation[i]);
			}
		}
		
	}
	
	/**
	 * Home players go to the slot named after their role. Away players use mirrored slots:
	 * defenders sit in the forward column, forwards in the back column, the keeper at gk2, and
	 * left and right are swapped.
	 */
	private void putInHisRole (Player player) {
		if (homeVsAway.equals("home")) {
			if (player.getSoccerPlayerData().getRole().equals(Position.RB)) {
				putInRightBack(player);
			} else if (player.getSoccerPlayerData().getRole().equals(Position.LB)) {
				putInLeftBack(player);
			} else if (player.getSoccerPlayerData().getRole().equals(Position.CB)) {
				putInCenterBack(player);
			} else if (player.getSoccerPlayerData().getRole().equals(Position.DM)) {
				putInDefensiveMid(player);
			} else if (player.getSoccerPlayerData().getRole().equals(Position.RM)) {
				putInRightMid(player);
			} else if (player.getSoccerPlayerData().getRole().equals(Position.LM)) {
				putInLeftMid(player);
			} else if (player.getSoccerPlayerData().getRole().equals(Position.CM)) {
				putInCenterMid(player);
			} else if (player.getSoccerPlayerData().getRole().equals(Position.AM)) {
				putInAttackingMid(player);
			} else if (player.getSoccerPlayerData().getRole().equals(Position.F)){
				putInForwardPosition(player);
			} else if (player.getSoccerPlayerData().getRole().equals(Position.GK)) {
				putInGoalKeeper(player);
			}
		} else {
			// Mirrored branch: each role is sent to the opposite-end slot that matches it.
			if (player.getSoccerPlayerData().getRole().equals(Position.RB)) {
				putInOpponentRightback(player);
			} else if (player.getSoccerPlayerData().getRole().equals(Position.LB)) {
				putInOpponentLeftback(player);
			} else if (player.getSoccerPlayerData().getRole().equals(Position.CB)) {
				putInOpponentDefence(player);
			} else if (player.getSoccerPlayerData().getRole().equals(Position.DM)) {
				putInOpponentDefensiveMidfielder(player);
			} else if (player.getSoccerPlayerData().getRole().equals(Position.RM)) {
				putInOpponentRightmid(player);
			} else if (player.getSoccerPlayerData().getRole().equals(Position.LM)) {
				putInOpponentLeftmid(player);
			} else if (player.getSoccerPlayerData().getRole().equals(Position.CM)) {
				putInOpponentMidfielder(player);
			} else if (player.getSoccerPlayerData().getRole().equals(Position.AM)) {
				putInOpponentAttackingMid(player);
			} else if (player.getSoccerPlayerData().getRole().equals(Position.F)) {
				putInOpponentForward(player);
			} else if (player.getSoccerPlayerData().getRole().equals(Position.GK)) {
				putInOpponentGoolkeeper(player);
			}
		}
		
	}
	
	/**
	 * Each putIn method takes a slot only if it is free and then records the role. If the slot is
	 * taken, the player keeps whatever position it had before.
	 */
	private void putInRightBack(Player player) {

		if (!rb.isOccupied()) {
			player.setPosition(rb);
			rb.setOccupation(true);
			filledPositions.add(Position.RB);
		} 
	}
	private void putInLeftBack(Player player) {
		if (!lb.isOccupied()) {
			player.setPosition(lb);
			lb.setOccupation(true);
			filledPositions.add(Position.LB);
		}
	}
	
	private void putInGoalKeeper(Player player){
		if (!gk.isOccupied()){
			player.setPosition(gk);
			gk.setOccupation(true);
			filledPositions.add(Position.GK);
		}
	}
	
	private void putInOpponentGoolkeeper(Player player) {
		if (!gk2.isOccupied()) {
			player.setPosition(gk2);
			gk2.setOccupation(true);
			filledPositions.add(Position.GK);
		}
	}
	
	/**
	 * With three or five defenders the first centre back goes to the central slot. Otherwise the
	 * right and left centre slots fill first and the central one is used last.
	 */
	private void putInCenterBack(Player player) {
		if (formationDefence != 3 && formationDefence != 5) {
			if (!cbr.isOccupied()) {
				player.setPosition(cbr);
				cbr.setOccupation(true);
				filledPositions.add(Position.CB);
			} else if (!cbl.isOccupied()) {
				player.setPosition(cbl);
				cbl.setOccupation(true);
				filledPositions.add(Position.CB);
			} else if (!cb.isOccupied()) {
				player.setPosition(cb);
				cb.setOccupation(true);
				filledPositions.add(Position.CB);
			}
		} else {
			if (!cb.isOccupied()) {
				player.setPosition(cb);
				cb.setOccupation(true);
				filledPositions.add(Position.CB);
			} else if (!cbr.isOccupied()) {
				player.setPosition(cbr);
				cbr.setOccupation(true);
				filledPositions.add(Position.CB);
			} else if (!cbl.isOccupied()) {
				player.setPosition(cbl);
				cbl.setOccupation(true);
				filledPositions.add(Position.CB);
			}
		}
		
	}
	
	private void putInDefensiveMid(Player player) {
		if (!dm.isOccupied()) {
			player.setPosition(dm);
			dm.setOccupation(true);
			filledPositions.add(Position.DM);
		} else if (!dmr.isOccupied()) {
			player.setPosition(dmr);
			dmr.setOccupation(true);
			filledPositions.add(Position.DM);
		} else if (!dml.isOccupied()) {
			player.setPosition(dml);
			dml.setOccupation(true);
			filledPositions.add(Position.DM);
		} 
	}
	
	private void putInRightMid(Player player) {
		if (!rm.isOccupied()) {
			player.setPosition(rm);
			rm.setOccupation(true);
			filledPositions.add(Position.RM);
		}
	}
	private void putInLeftMid(Player player) {
		if (!lm.isOccupied()) {
			player.setPosition(lm);
			lm.setOccupation(true);
			filledPositions.add(Position.LM);
		}
	}
	
	/**
	 * In 4-4-2 and 3-4-3 the two central midfielders pair on crm and clm first. In other
	 * formations the single central slot comes first.
	 */
	private void putInCenterMid(Player player) {
		if (formation.equals("4-4-2") || formation.equals("3-4-3")) {
			if (!crm.isOccupied()) {
				player.setPosition(crm);
				crm.setOccupation(true);
				filledPositions.add(Position.CM);
			} else if (!clm.isOccupied()) {
				player.setPosition(clm);
				clm.setOccupation(true);
				filledPositions.add(Position.CM);
			} else if (!cm.isOccupied()) {
				player.setPosition(cm);
				cm.setOccupation(true);
				filledPositions.add(Position.CM);
			}
		} else {
			if (!cm.isOccupied()) {
				player.setPosition(cm);
				cm.setOccupation(true);
				filledPositions.add(Position.CM);
			} else if (!crm.isOccupied()) {
				player.setPosition(crm);
				crm.setOccupation(true);
				filledPositions.add(Position.CM);
			} else if (!clm.isOccupied()) {
				player.setPosition(clm);
				clm.setOccupation(true);
				filledPositions.add(Position.CM);
			}
		}
	}
	
	

	/**
	 * A midfield count of 6 fills the two attacking slots either side of centre before the middle
	 * one.
	 */
	private void putInAttackingMid(Player player) {
		
		if (formationMidfielder == 6) {
			if (!ram.isOccupied()) {
				player.setPosition(ram);
				ram.setOccupation(true);
				filledPositions.add(Position.AM);
			} else if (!lam.isOccupied()) {
				player.setPosition(lam);
				lam.setOccupation(true);
				filledPositions.add(Position.AM);
			} else if (!am.isOccupied()) {
				player.setPosition(am);
				am.setOccupation(true);
				filledPositions.add(Position.AM);
			}
		} else {
			if (!am.isOccupied()) {
				player.setPosition(am);
				am.setOccupation(true);
				filledPositions.add(Position.AM);
			} else if (!ram.isOccupied()) {
				player.setPosition(ram);
				ram.setOccupation(true);
				filledPositions.add(Position.AM);
			} else if (!lam.isOccupied()) {
				player.setPosition(lam);
				lam.setOccupation(true);
				filledPositions.add(Position.AM);
			}
		}
	}
	
	/**
	 * A lone forward goes central. Two to four forwards fill the right and left slots first. Any
	 * other forward count leaves the player unplaced.
	 */
	private void putInForwardPosition(Player player) {
		
		if (formationForward == 1) {
			if (!fc.isOccupied()) {
				player.setPosition(fc);
				fc.setOccupation(true);
				filledPositions.add(Position.F);
			} else if (!fcr.isOccupied()) {
				player.setPosition(fcr);
				fcr.setOccupation(true);
				filledPositions.add(Position.F);
			} else if (!fcl.isOccupied()) {
				player.setPosition(fcl);
				fcl.setOccupation(true);
				filledPositions.add(Position.F);
			}
		} else if (formationForward == 2 ||formationForward == 3 ||formationForward == 4 ) {
			if (!fcr.isOccupied()) {
				player.setPosition(fcr);
				fcr.setOccupation(true);
				filledPositions.add(Position.F);
			} else if (!fcl.isOccupied()) {
				player.setPosition(fcl);
				fcl.setOccupation(true);
				filledPositions.add(Position.F);
			} else if (!fc.isOccupied()) {
				player.setPosition(fc);
				fc.setOccupation(true);
				filledPositions.add(Position.F);
			}
		}
	}
	
	
	/**
	 * The away right back goes to the wide slot in the forward column, on the y row used for the
	 * left side at home.
	 */
	private void putInOpponentRightback(Player player) {
		if (!wlfc.isOccupied()) {
			player.setPosition(wlfc);
			wlfc.setOccupation(true);
			filledPositions.add(Position.RB);
		} 
	}
	private void putInOpponentLeftback(Player player) {
		if (!wrfc.isOccupied()) {
			player.setPosition(wrfc);
			wrfc.setOccupation(true);
			filledPositions.add(Position.LB);
		}
	}
	
	/**
	 * Mirror of putInCenterBack, using the forward-column slots with the same
	 * three-or-five-defender rule.
	 */
	private void putInOpponentDefence(Player player) {
		if (formationDefence != 3 && formationDefence != 5) {
			if (!fcr.isOccupied()) {
				player.setPosition(fcr);
				fcr.setOccupation(true);
				filledPositions.add(Position.CB);
			} else if (!fcl.isOccupied()) {
				player.setPosition(fcl);
				fcl.setOccupation(true);
				filledPositions.add(Position.CB);
			} else if (!fc.isOccupied()) {
				player.setPosition(fc);
				fc.setOccupation(true);
				filledPositions.add(Position.CB);
			}
		} else {
			if (!fc.isOccupied()) {
				player.setPosition(fc);
				fc.setOccupation(true);
				filledPositions.add(Position.CB);
			} else if (!fcr.isOccupied()) {
				player.setPosition(fcr);
				fcr.setOccupation(true);
				filledPositions.add(Position.CB);
			} else if (!fcl.isOccupied()) {
				player.setPosition(fcl);
				fcl.setOccupation(true);
				filledPositions.add(Position.CB);
			}
		}
	}
	
	/**
	 * The away defensive midfielder uses the attacking-midfield column and can also fall back to
	 * its two wide slots, giving five candidate slots in total.
	 */
	private void putInOpponentDefensiveMidfielder(Player player) {
		if (!am.isOccupied()) {
			player.setPosition(am);
			am.setOccupation(true);
			filledPositions.add(Position.DM);
		} else if (!ram.isOccupied()) {
			player.setPosition(ram);
			ram.setOccupation(true);
			filledPositions.add(Position.DM);
		} else if (!lam.isOccupied()) {
			player.setPosition(lam);
			lam.setOccupation(true);
			filledPositions.add(Position.DM);
		} else if (!wram.isOccupied()) {
			player.setPosition(wram);
			wram.setOccupation(true);
			filledPositions.add(Position.DM);
		} else if (!wlam.isOccupied()) {
			player.setPosition(wlam);
			wlam.setOccupation(true);
			filledPositions.add(Position.DM);
		}
	}
	
	/**
	 * Sides swap for away players, so the right midfielder takes the home left-midfield slot and
	 * the left midfielder the right one.
	 */
	private void putInOpponentRightmid(Player player) {
		if (!lm.isOccupied()) {
			player.setPosition(lm);
			lm.setOccupation(true);
			filledPositions.add(Position.RM);
		}
	}
	private void putInOpponentLeftmid(Player player) {
		if (!rm.isOccupied()) {
			player.setPosition(rm);
			rm.setOccupation(true);
			filledPositions.add(Position.LM);
		}
	}
	
	/**
	 * Mirror of putInCenterMid. The paired slots are tried left first so that they swap sides.
	 */
	private void putInOpponentMidfielder(Player player) {
		if ((formation.equals("4-4-2") || formation.equals("3-4-3"))) {
			if (!clm.isOccupied()) {
				player.setPosition(clm);
				clm.setOccupation(true);
				filledPositions.add(Position.CM);
			} else if (!crm.isOccupied()) {
				player.setPosition(crm);
				crm.setOccupation(true);
				filledPositions.add(Position.CM);
			} else if (!cm.isOccupied()) {
				player.setPosition(cm);
				cm.setOccupation(true);
				filledPositions.add(Position.CM);
			} 
		} else {
			if (!cm.isOccupied()) {
				player.setPosition(cm);
				cm.setOccupation(true);
				filledPositions.add(Position.CM);
			} else if (!crm.isOccupied()) {
				player.setPosition(crm);
				crm.setOccupation(true);
				filledPositions.add(Position.CM);
			} else if (!clm.isOccupied()) {
				player.setPosition(clm);
				clm.setOccupation(true);
				filledPositions.add(Position.CM);
			}
		}
	}
	
	/**
	 * The away forward uses the back column, with the same lone-forward rule as
	 * putInForwardPosition.
	 */
	private void putInOpponentForward(Player player) {
		if (formationForward == 1) {
			if (!cb.isOccupied()) {
				player.setPosition(cb);
				cb.setOccupation(true);
				filledPositions.add(Position.F);
			} else if (!cbr.isOccupied()) {
				player.setPosition(cbr);
				cbr.setOccupation(true);
				filledPositions.add(Position.F);
			} else if (!cbl.isOccupied()) {
				player.setPosition(cbl);
				cbl.setOccupation(true);
				filledPositions.add(Position.F);
			}
		} else {
			if (!cbr.isOccupied()) {
				player.setPosition(cbr);
				cbr.setOccupation(true);
				filledPositions.add(Position.F);
			} else if (!cbl.isOccupied()) {
				player.setPosition(cbl);
				cbl.setOccupation(true);
				filledPositions.add(Position.F);
			} else if (!cb.isOccupied()) {
				player.setPosition(cb);
				cb.setOccupation(true);
				filledPositions.add(Position.F);
			}
		}
	}
	
	/**
	 * The away attacking midfielder uses the defensive-midfield column, with the same
	 * six-midfielder rule.
	 */
	private void putInOpponentAttackingMid(Player player) {
		if (formationMidfielder == 6) {
			if (!dml.isOccupied()) {
				player.setPosition(dml);
				dml.setOccupation(true);
				filledPositions.add(Position.AM);
			} else if (!dmr.isOccupied()) {
				player.setPosition(dmr);
				dmr.setOccupation(true);
				filledPositions.add(Position.AM);
			} else if (!dm.isOccupied()) {
				player.setPosition(dm);
				dm.setOccupation(true);
				filledPositions.add(Position.AM);
			}
		} else {
			if (!dm.isOccupied()) {
				player.setPosition(dm);
				dm.setOccupation(true);
				filledPositions.add(Position.AM);
			} else if (!dml.isOccupied()) {
				player.setPosition(dml);
				dml.setOccupation(true);
				filledPositions.add(Position.AM);
			} else if (!dmr.isOccupied()) {
				player.setPosition(dmr);
				dmr.setOccupation(true);
				filledPositions.add(Position.AM);
			}
		}
	}
	
	/**
	 * Creates ten bench slots along y ≈ -0.817 at x = ±k·wh/10 for k from 1 to 5; there is no slot
	 * at x = 0.
	 */
	public void subs(){
		
		subList = new ArrayList<PosToCoord>();
		subSquad = new ArrayList<Player>();
		sub1 = new PosToCoord((5*(-wh/10)), (-0.8166667f));
		sub2 = new PosToCoord((-wh/10*4), (-0.8166667f));
		sub3 = new PosToCoord((-wh/10*3), (-0.8166667f));
		sub4 = new PosToCoord((-wh/10*2), (-0.8166667f));
		sub5 = new PosToCoord((-wh/10), (-0.8166667f));
		sub6 = new PosToCoord((wh/10), (-0.8166667f));
		sub7 = new PosToCoord((wh/10*2), (-0.8166667f));
		sub8 = new PosToCoord((wh/10*3), (-0.8166667f));
		sub9 = new PosToCoord((wh/10*4), (-0.8166667f));
		sub10 = new PosToCoord((5*(wh/10)), (-0.8166667f));
		subList.addAll(Arrays.asList(new PosToCoord[]{sub1, sub2, sub3, sub4, sub5, sub6, sub7, sub8, sub9, sub10}));
		
		// The i-th bench player gets the i-th slot. With fewer than ten players, the last one is
		// moved through each remaining slot and ends on sub10. For example, seven players leave
		// player seven at sub10. A bench of more than ten leaves the extra players unplaced.
		for (int i = 0; i < subList.size() ; i++ ) {
			Player player = null;
			if (i < subSquadNew.size()) {
				player = subSquadNew.get(i);
			} else if (subSquadNew.size() > 0){
				player = subSquadNew.get(subSquadNew.size() - 1);
			}
			if (player != null) { 
				player.setPosition((subList.get(i)));
			}
		}
	}
	
	/**
	 * Builds the drop targets with the same coordinate formulas as the slots, so that exact float
	 * comparison can pair a target with its slot. The list order decides which target inPosition
	 * returns first.
	 */
	public void positions(float wh){
		
		positionList = new ArrayList<PosToCoord>();
		
		pGk2 = new PosToCoord((3*wh/6), TUNE_COORDS);//gk2
		pCm = new PosToCoord(0, TUNE_COORDS);//cm
		pDm = new PosToCoord((-wh/6), TUNE_COORDS);//dm
		pCb = new PosToCoord((-wh*2/6), TUNE_COORDS);//cb
		pGk = new PosToCoord((3*-wh/6), TUNE_COORDS);//gk
		pLb = new PosToCoord((-wh*2/6), 0.8166667f);//lb
		pRb = new PosToCoord((-wh*2/6), -0.51666665f);//rb
		pCbr = new PosToCoord((-wh*2/6), -0.18333334f);//cbr
		pCbl = new PosToCoord((-wh*2/6), 0.48333335f);//cbl
		pDml = new PosToCoord((-wh/6), 0.48333335f);//dml
		pDmr = new PosToCoord((-wh/6), -0.18333334f);//dmr
		pWbr = new PosToCoord((-wh/6), -0.51666665f);//wbr
		pWbl = new PosToCoord((-wh/6), 0.8166667f); //wbl
		
		pCrm = new PosToCoord(0, -0.18333334f);//crm
		pClm = new PosToCoord(0, 0.48333335f);//clm
		pRm = new PosToCoord(0, -0.51666665f);//rm
		pLm = new PosToCoord(0, 0.8166667f); //lm
		
		pWlam = new PosToCoord((wh/6), 0.8166667f);//wlam
		pWram = new PosToCoord((wh/6), -0.51666665f);//wram
		pAm = new PosToCoord((wh/6), TUNE_COORDS);//am
		pRam = new PosToCoord((wh/6), -0.18333334f);//ram
		pLam = new PosToCoord((wh/6), 0.48333335f);//lam
		
		pFc = new PosToCoord((2*wh/6), TUNE_COORDS);//fc
		pFcr = new PosToCoord((2*wh/6), -0.18333334f);//fcr
		pFcl = new PosToCoord((2*wh/6), 0.48333335f);//fcl
		pWlfc = new PosToCoord((2*wh/6), 0.8166667f);//wlfc
		pWrfc = new PosToCoord((2*wh/6), -0.51666665f);//wrfc
		
		// Bench drop targets match the x values of sub1 to sub10.
		pSub1 = new PosToCoord((5*(-wh/10)), (-0.8166667f));
		pSub2 = new PosToCoord((4*(-wh/10)), (-0.8166667f));
		pSub3 = new PosToCoord((3*(-wh/10)), (-0.8166667f));
		pSub4 = new PosToCoord((-wh/10*2), (-0.8166667f));	
		pSub5 = new PosToCoord((-wh/10), (-0.8166667f));
		pSub6 = new PosToCoord((wh/10), (-0.8166667f));
		pSub7 = new PosToCoord((wh/10*2), (-0.8166667f));
		pSub8 = new PosToCoord((3*(wh/10)), (-0.8166667f));
		pSub9 = new PosToCoord((4*(wh/10)), (-0.8166667f));	
		pSub10 = new PosToCoord((5*(wh/10)), (-0.8166667f));
		
		positionList.addAll(Arrays.asList(new PosToCoord[]{pGk2, pCm, pDm, pCb, pGk, pLb, pRb, pCbr, pCbl, 
				pDml, pDmr, pWbr, pWbl, pCrm, pClm, pRm, pLm, pWlam, pWram, pAm, pRam, pLam, pFc, pFcr, pFcl,
				pWlfc, pWrfc, pSub1, pSub2, pSub3, pSub4, pSub5, pSub6, pSub7, pSub8, pSub9, pSub10 }));
	}
	
	public OnTouchListener surfaceListener;

	/**
	 * Handles drag-and-drop on the pitch. Down selects a figure, move drags it on the GL thread,
	 * and up decides between reverting, swapping, substituting or repositioning.
	 */
	OnTouchListener surfaceTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
	         
			// Converts pixels to surface coordinates, with x running from -ratio to +ratio and y
			// from -1 at the bottom to +1 at the top. For example, on an 800 by 400 surface with
			// ratio 2, a touch at (600, 100) gives x = 1.0 and y = 0.5.
			final float xc = (2*Gdc.ratio*event.getX()/Gdc.surfaceWidth)-Gdc.ratio;
			final float yc=-1*((2*event.getY() / Gdc.surfaceHeight)-1);
			  switch(event.getAction()){
		        case MotionEvent.ACTION_DOWN:
		        	final float firstx = (2*Gdc.ratio*event.getX()/Gdc.surfaceWidth)-Gdc.ratio;
					final float firsty = -1*((2*event.getY() / Gdc.surfaceHeight)-1);
					// is_Selected returns a dummy player at (11,11) when nothing is under the
					// finger, so the result is not null.
					Player selectedPlayerTemp = is_Selected(firstx, firsty);

						// A player already substituted off cannot be picked, so the selection
						// becomes an off-pitch dummy.
						if (outList.contains(selectedPlayerTemp.getSoccerPlayerData())) {
							Player unSelected = new Player();
							PosToCoord outOfRange = new PosToCoord(11, 11);
							unSelected.setPosition(outOfRange);
							selectedPlayer = unSelected;
						} else {
							Player oldSelectedPLayer = selectedPlayer;
							selectedPlayer = selectedPlayerTemp ;
							
							
							//show player first values
							if (selectedPlayer.getPosition().getX() != 11 && 
									selectedPlayer.getPosition().getY() != 11) {
								// Only a real selection updates the info panel and soccerPlayerId.
								// The dummy at (11,11) is skipped above.
								playerName.setText(selectedPlayer.getSoccerPlayerData().getName());
								playerNumber.setText(Integer.toString(selectedPlayer.getSoccerPlayerData().getNumber()));
								playerPosition.setText(getPositionDescription(Position.getPosition(
										selectedPlayer.getSoccerPlayerData().getPosition())));
								playerEnergy.setText(Double.toString(selectedPlayer.getSoccerPlayerData().getEnergy()));
								playerMorale.setText(Double.toString(selectedPlayer.getSoccerPlayerData().getMorale()));
								soccerPlayerId = selectedPlayer.getSoccerPlayerData().getId();
							}
							
							// The previous selection gets back the model for its current list, and
							// the new one gets the highlight model.
							if (oldSelectedPLayer != null && firstElevenList.contains(oldSelectedPLayer.getSoccerPlayerData())) {
								oldSelectedPLayer.setGraphicModel(mr.soccerPlayer);
							} else if (oldSelectedPLayer != null && substitutesList.contains(oldSelectedPLayer.getSoccerPlayerData())) {
								oldSelectedPLayer.setGraphicModel(mr.yedekAdam);
							}
							
							if (selectedPlayer != null) {
								selectedPlayer.setGraphicModel(mr.adam);
							}
							
							// The origin is recorded only when none is stored, so a pending drag
							// keeps its first start point.
							if (oldx == -2 && oldy == -2) {
								oldx = selectedPlayer.getPosition().getX();
								oldy = selectedPlayer.getPosition().getY();
							}
						}
						
		            break;
		        case MotionEvent.ACTION_MOVE:
		        		        	
		        	// Moves the dragged figure on the GL thread to the current finger position.
		        	mGLSurfaceView.queueEvent(new Runnable() {
						
						@Override
						public void run() { 
							mr.setPlayerCoord(xc, yc, selectedPlayer);
						}
					});
		        	 
		            break;
		        case MotionEvent.ACTION_UP:
				       	final float lastx = (2*Gdc.ratio*event.getX()/Gdc.surfaceWidth)-Gdc.ratio;
						final float lasty = -1*((2*event.getY() / Gdc.surfaceHeight)-1);
						// After three counted substitutions, every drop is undone with a warning,
						// even a plain move within the pitch.
						if (substituteCount < 3) {
							inPos = inPosition(lastx, lasty);
							// Dropping away from every target sends the player back to where the
							// drag started.
							if (inPos.getX() == 10 && inPos.getY() == 10) {
								mGLSurfaceView.queueEvent(new Runnable() {
									
									@Override
									public void run() {
										//if is selection outside the field
										mr.setPlayerCoord(oldx, oldy, selectedPlayer);
										oldx = oldy = -2;
									}
								});
							
							} else {
									// The rest of the decision runs on the GL thread, and the
									// lineup lists are also changed there.
									mGLSurfaceView.queueEvent(new Runnable() {
									@Override
									public void run() {
										
										//is there any body around....
										found = is_There_Anybody(selectedPlayer, lastx,lasty);
										
										// The reference check against notExist tells a real
										// neighbour from the "nobody" result.
										if (found.getPosition() != notExist) {
											
											// Dropping onto a player who was substituted off is
											// undone.
											if (outList.contains(found.getSoccerPlayerData())) {
												mr.setPlayerCoord(oldx, oldy, selectedPlayer); //return old position
												oldx = oldy = -2; //clear
												return;
											}
											// Swapping two bench players is undone, because it
											// would not change the lineup.
											if (substitutesList.contains(found.getSoccerPlayerData())
													&& substitutesList.contains(selectedPlayer.getSoccerPlayerData())) {
												mr.setPlayerCoord(oldx, oldy, selectedPlayer); //return old position
												oldx = oldy = -2; //clear
												return;
											}
											// normal ok set them into their roles
											mr.setPlayerCoord(oldx, oldy, found); //switch them, old place
											// Starter dropped on a bench player: the two swap
											// lists and models. After kick-off this counts as a
											// substitution, and the starter who left becomes an
											// out candidate. When both are starters, only their
											// positions swap.
											if (substitutesList.contains(found.getSoccerPlayerData())
													&& firstElevenList.contains(selectedPlayer.getSoccerPlayerData())) {
												firstElevenList.add(found.getSoccerPlayerData());
												substitutesList.remove(found.getSoccerPlayerData());
												firstElevenList.remove(selectedPlayer.getSoccerPlayerData());
												substitutesList.add(selectedPlayer.getSoccerPlayerData());
												found.setGraphicModel(mr.soccerPlayer);
												selectedPlayer.setGraphicModel(mr.yedekAdam);
												
												if (isMatchStarted) {
													substituteCount++;
												}
												
												// Once the match has started, the player leaving the
												// pitch becomes an out-candidate. On the next
												// PlayMatchTask start these candidates become outList
												// and are locked from selection.
												if (isMatchStarted) {
													outListCandidates.add(selectedPlayer.getSoccerPlayerData());
												}
												
											} else if (firstElevenList.contains(found.getSoccerPlayerData())
													&& substitutesList.contains(selectedPlayer.getSoccerPlayerData())){
												// Bench player dropped on a starter: the mirror
												// case, with the replaced starter becoming the out
												// candidate.
												firstElevenList.add(selectedPlayer.getSoccerPlayerData());
												substitutesList.remove(selectedPlayer.getSoccerPlayerData());
												firstElevenList.remove(found.getSoccerPlayerData());
												substitutesList.add(found.getSoccerPlayerData());
												found.setGraphicModel(mr.yedekAdam);
												selectedPlayer.setGraphicModel(mr.soccerPlayer);
												
												if (isMatchStarted) {
													outListCandidates.add(found.getSoccerPlayerData());
												}
												
												if (isMatchStarted) {
												substituteCount++;
												}
												
											}
											
										} else if (subList.contains(inPos)) {
											// A starter dropped on a bench target leaves the first
											// eleven and frees its origin slot. This move does not
											// increase substituteCount.
											if (!substitutesList.contains(selectedPlayer.getSoccerPlayerData())) {
												firstElevenList.remove(selectedPlayer.getSoccerPlayerData());		
												substitutesList.add(selectedPlayer.getSoccerPlayerData());					
												//change occupation state
												disableOccupationState(oldx, oldy);
												setOccupationState(inPos);
												// selected player out of first eleven..
												selectedPlayer.setGraphicModel(mr.yedekAdam);
												if (isMatchStarted) {
													outListCandidates.add(selectedPlayer.getSoccerPlayerData());
												}
											}
										// there is no player around our selected player
										} else {
											// A bench player dropped on an empty pitch target
											// joins the first eleven and counts as a substitution
											// after kick-off. A starter dropped there just moves,
											// and the two occupation flags follow it.
											if (substitutesList.contains(selectedPlayer.getSoccerPlayerData())) {
												firstElevenList.add(selectedPlayer.getSoccerPlayerData());
												substitutesList.remove(selectedPlayer.getSoccerPlayerData());
												setOccupationState(inPos);
												selectedPlayer.setGraphicModel(mr.soccerPlayer);
												if (isMatchStarted) {
													substituteCount++;
												}
											} else {
												disableOccupationState(oldx, oldy);
												setOccupationState(inPos);
											}
										}
										// Every non-reverted path ends by placing the dragged
										// figure on the target and clearing the stored origin.
										mr.setPlayerCoord(inPos.getX(), inPos.getY(), selectedPlayer);
										oldx = oldy = -2; //clear
									}
								});
							}
						} else {
							Toast.makeText(PitchActivity.this, getString(R.string.three_subs), Toast.LENGTH_LONG).show();
							mGLSurfaceView.queueEvent(new Runnable() {
								
								@Override
								public void run() {
									//if there is more than 3 subs show warning!
									//and put them back to their original positions
									mr.setPlayerCoord(oldx, oldy, selectedPlayer); 
									oldx = oldy = -2;
								}
							});
						}
						
		            break;
		    }
			return true;
		}

	};
	
	/**
	 * Returns the first starter, then the first bench player, whose box contains the point.
	 * Starters are tested at ±0.2 and bench players at ±0.15. A null entry is reported to
	 * analytics and skipped.
	 */
	private Player is_Selected(float x, float y) { 
		Player unSelected = new Player();
		PosToCoord outOfRange = new PosToCoord(11, 11);
		unSelected.setPosition(outOfRange);
		
		for (Player i : squadNew) {
			if (i == null) {
		        EasyTracker.getTracker().sendEvent("PitchActivity", "is_Selected", "squadCount:" + squadNew.size(), 1L);
			} else {
				if (i.getPosition() != null) {
					if (x >= (i.getPosition().getX()-SENSITIVITY) && x <= (i.getPosition().getX()+SENSITIVITY) 
						&& y >= (i.getPosition().getY()-SENSITIVITY) && y <= (i.getPosition().getY()+SENSITIVITY)){
							return i;
					} 
				}
			}
		}
		
		for (Player i : subSquadNew) {
			if (i != null) {
				if (i.getPosition() != null) {
					if (x >= (i.getPosition().getX() - SUBSTITUTE_SENSITIVITY) && 
							x <= (i.getPosition().getX() + SUBSTITUTE_SENSITIVITY) && 
							y >= (i.getPosition().getY() - SUBSTITUTE_SENSITIVITY) && 
							y <= (i.getPosition().getY() + SUBSTITUTE_SENSITIVITY)){
						return i;
					} 
				}
			} else {
				EasyTracker.getTracker().sendEvent("PitchActivity", "is_Selected", "subSquadNew:" + subSquadNew.size(), 1L);
			}
		}
		
		// Dummy result at (11,11), far outside the surface, so that it can never match a slot.
		return unSelected;
	}
	/**
	 * Finds another figure near the drop point, ignoring the dragged player itself. It returns a
	 * player positioned at notExist when there is none.
	 */
	private Player is_There_Anybody(Player selectedPlayer, float x, float y) { 
		
		// if there is anybody arounf the place where player is put 
		Player noBody = new Player();
		noBody.setPosition(notExist);
		
		for (Player i : squadNew) { 
			if (i == null) {
				EasyTracker.getTracker().sendEvent("PitchActivity", "is_There_Anybody", "squadCount:" + squadNew.size(), 1L);
			} else {
				PosToCoord p = i.getPosition();  
				if (p != null) {
					if (x >= (p.getX() - ANYBODY) && x <= (p.getX() + ANYBODY) 
								&& y >= (p.getY() - ANYBODY) && y <= (p.getY() + ANYBODY)){
							// Without this check the dragged figure, which already sits at the
							// drop point, would find itself.
							if (i != selectedPlayer) {
								return i;
							}
					} 
				}
			}
		}
		
		for (Player i : subSquadNew) {
			if (i != null) {
				if (i.getPosition() != null) {
					if (x >= (i.getPosition().getX() - SUBSTITUTE_SENSITIVITY) 
							&& x <= (i.getPosition().getX() + SUBSTITUTE_SENSITIVITY) 
							&& y >= (i.getPosition().getY() - SUBSTITUTE_SENSITIVITY)
							&& y <= (i.getPosition().getY() + SUBSTITUTE_SENSITIVITY)){
							if (i != selectedPlayer) {
								return i;
							}
						} 
				} else {
					EasyTracker.getTracker().sendEvent("PitchActivity", "is_There_Anybody", "subSquadNew:" + subSquadNew.size(), 1L);
				}
			}
		}
		
		return noBody;
	}
	/**
	 * Returns the first drop target whose ±0.2 box contains the point, or a new (10,10) object
	 * that ACTION_UP treats as "outside".
	 */
	private PosToCoord inPosition(float px, float py) {
		PosToCoord notPosition = new PosToCoord(10, 10);
		for(PosToCoord i : positionList){
			if(px>= i.getX()-SENSITIVITY&&px<=i.getX()+SENSITIVITY&&py>=i.getY()-SENSITIVITY&&py<=i.getY()+SENSITIVITY){
				return i;
			}
		}
		
		return notPosition;
	}
	
	/**
	 * Marks as occupied every slot whose coordinates exactly equal those of the target. This
	 * relies on the slots and targets being computed with matching formulas.
	 */
	private void setOccupationState(PosToCoord inPos) {
		for (PosToCoord i : positionsIntoThePitch) {
			if (i.getX() == inPos.getX() && i.getY() == inPos.getY()){
				i.setOccupation(true);
			}
		}
		
	}

	/**
	 * Frees the slot the drag started from, found by exact coordinate match with the stored
	 * origin.
	 */
	private void disableOccupationState(float oldx, float oldy) {
		for (PosToCoord i : positionsIntoThePitch) {
			if (i.getX() == oldx && i.getY() == oldy){
				i.setOccupation(false);
			}
		}
		
	}
	/**
	 * Shows a titled dialog with the given text, closable by touching outside it.
	 */
	private void openDialogBox(String result) {
		Dialog dialog = new Dialog(PitchActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.profile_dialog);
		dialog.setCancelable(true);
		dialog.closeOptionsMenu();
		dialog.setCanceledOnTouchOutside(true);
		
		TextView title = (TextView) dialog.findViewById(R.id.txt_title_offer);
		title.setText(getResources().getString(R.string.Play_Match));
		TextView confirm = (TextView) dialog.findViewById(R.id.txt_offer_result);
		confirm.setText(result);

		dialog.show();
	}
	/**
	 * Empties every list the screen uses, skipping any that were never created.
	 */
	private void clearLists() {
		if (firstElevenList != null) {
			firstElevenList.clear();
		}
		if (substitutesList != null) {
			substitutesList.clear();
		} 
		if (outList != null) {
			outList.clear();
		}
		if (outListCandidates != null) {
			outListCandidates.clear();
		}
		if (outPlayerIds != null) {
			outPlayerIds.clear();
		}
		if (filledPositions != null) {
			filledPositions.clear();
		}
		if (emptyPositions != null) {
			emptyPositions.clear();
		}
		if (soccerPlayerIds != null) {
			soccerPlayerIds.clear();
		}
		if (subSquadNew != null) {
			subSquadNew.clear();
		}
		if (squadNew != null) {
			squadNew.clear();
		}
		if (allPlayers != null) {
			allPlayers.clear();
		}
		if (positionList != null) {
			positionList.clear();
		}
		if (squadList != null) {
			squadList.clear();
		}
		if (positionsIntoThePitch != null) {
			positionsIntoThePitch.clear();
		}
	}
	/**
	 * On destroy the lists are cleared, any progress dialog is dismissed, and the renderer's
	 * models are released unless the screen layout is SMALL.
	 */
	@Override
	protected void onDestroy() {
		
		clearLists();
		
		super.onDestroy();
		
		if (pd != null) {
			pd.dismiss();
		}
		
		// If the screen is not small, release the models with opengl.
		if (mr != null && (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != 
				Configuration.SCREENLAYOUT_SIZE_SMALL) {
			// If there are any model, release first
			if (mr.adam != null) {
				mr.adam.Release(mGLSurfaceView);
			}
			if (mr.position != null) {
				mr.position.Release(mGLSurfaceView);
			}
			if (mr.saha != null) {
				mr.saha.Release(mGLSurfaceView);
			}
			if (mr.soccerPlayer != null) {
				mr.soccerPlayer.Release(mGLSurfaceView);
			}
			if (mr.yedekAdam != null) {
				mr.yedekAdam.Release(mGLSurfaceView);
			}
			if (mr.stringModel != null) {
				mr.stringModel.Release(mGLSurfaceView);
			}
		}
		
	}

	/**
	 * Static helper that sends a category, action, label and value event through EasyTracker.
	 */
	public static void trackEvent(String category, String action, String label, long value) {
		EasyTracker.getTracker().trackEvent(category, action, label, value);
	}
	
	/**
	 * Starts activity tracking for analytics.
	 */
	@Override
	protected void onStart() {
		
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	
	/**
	 * Stops activity tracking for analytics.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * Back navigation only works before any half has been played and while no replay is running.
	 * It returns to MatchMyTeamActivity with the match as JSON. Otherwise the press is ignored.
	 */
	@Override
	public void onBackPressed() {
		
		if (!matchIsPlaying && !isMatchStarted) {
			Intent intent = new Intent(PitchActivity.this, MatchMyTeamActivity.class);
			intent.putExtra("obj", new Gson().toJson(match));
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Applies the chosen item to the player in soccerPlayerId and, on success, replaces the
	 * locally stored inventory and player data with the server's copy.
	 */
	private class UseStoreItems extends AsyncTask <String, Void, String> {
		
		private StoreItemName itemName;
		private ClientRequest message;
		private String storeItemName;

		public UseStoreItems(String storeItemName) {
			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(PitchActivity.this, sessionId);
			message = new ClientRequest(Util.getVersionCode(PitchActivity.this), sessionId.toString());
			this.storeItemName = storeItemName;
		}

		@Override
		protected void onPreExecute() {
			// The label may not match any item name, in which case itemName is null.
			itemName = getStoreItemName(storeItemName);
			// Without a logged-in fm player id the screen returns to the main activity. Cancelling
			// here means doInBackground does not run and onCancelled is called instead of
			// onPostExecute.
			if (NewMainActivity.fmPLayerId == null) {
				startActivity(new Intent(PitchActivity.this, NewMainActivity.class));
				finish();
				Toast.makeText(PitchActivity.this,
						new StringBuilder(getString(R.string.operation_unsuccesful)).append(" ")
						.append(getString(R.string.retry)).toString(), Toast.LENGTH_LONG).show();
				cancel(true);
			} else {
				ApplyStoreItemOnPlayerCommand applyStoreItem = new ApplyStoreItemOnPlayerCommand(
						NewMainActivity.fmPLayerId, soccerPlayerId, itemName);
				message.setCommand(Command.APPLY_STORE_ITEM_ON_PLAYER);
				message.setParams(applyStoreItem.toJson());
				pd = new CustomProgressDialog(PitchActivity.this, Variables.getHintFromList(PitchActivity.this));
				pd.show();
			}
		}

		/**
		 * Same socket exchange as PlayMatchTask. A failure gives null, which is then treated as an
		 * empty reply.
		 */
		@Override
		protected String doInBackground(String... params) {
			String s = null;
			try {
				s = SocketConnector.connect(message.toJson(), "server1.match-host.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {

			if (pd != null) {
				pd.dismiss();
			}
			if (Util.checkIsServerUnAvailableMessage(result,
					PitchActivity.this, this, message.getCommand())) {
				return;
			}
			// An empty reply retries with a new task built from the same label.
			if (Util.isEmptyStr(result)) {
				NetworkConnection.executeTask(new UseStoreItems(storeItemName), PitchActivity.this);
			} else {
				ServerResponse serverResponse = ServerResponse.fromJson(result);
				NetworkConnection.connectionErrorCount = 0;
				if (serverResponse.isSuccess()) {
					Util.alert(PitchActivity.this, getString(R.string.operation_succesful));
					// These are the only kinds getStoreItemName returns. The inventory table is
					// emptied and refilled from the reply's extra data, and the updated player
					// from the reply's data is saved.
					if (itemName == StoreItemName.INJECTION1 || itemName == StoreItemName.SHOE_SHOOTER
							|| itemName == StoreItemName.SHOE_SPEEDY) {
						// replace the stored inventory with the one sent back by the server
						DataBaseManager database = new DataBaseManager(PitchActivity.this);
						Inventories inventories = Inventories.fromJson(serverResponse.getExData());
						SQLiteDatabase db = database.getWritableDatabase();
						db.delete("inventory", null, null);
						db.close();
						database.saveInventoriesDatas(inventories);
						SoccerPlayerData player = SoccerPlayerData.fromJson(serverResponse.getData());
						database.updateSoccerPlayerData(player);
					}
				} else {
					ResponseMessage responseMessage = serverResponse.getMessage();
					// A reply saying the player is not injured gets its own alert. Every other
					// failure shows the generic one.
					if (responseMessage == ResponseMessage.SOCCER_IS_NOT_INJURY) {
						Util.alert(PitchActivity.this, getString(R.string.No_injuries));
					} else {
						Util.alert(PitchActivity.this, getString(R.string.operation_unsuccesful));
					}
				}
			}
		}
	}
}
