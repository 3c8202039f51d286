/*
 * Shows one player's detail page, picked by index from the player list read from the local
 * database, and lets the user put that player on the transfer list or take them off it. onCreate
 * reads the page index that create stored, and onCreateView loads the list, binds views through
 * initializeViews, fills them and wires the button through sellButtonActions. The button opens one
 * of two dialogs depending on the player's transfer flag. Their yes buttons start SellPlayerTask,
 * which sends the request over a socket and, on success, updates both the shared soccerPlayerData
 * object and the database row.
 */
package com.tellavo.fragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.tellavo.act.CustomProgressDialog;
import com.tellavo.act.R;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.Nation;
import com.tellavo.match.Position;
import com.tellavo.match.PutPlayerOnSaleCommand;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.SoccerTeamData;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;

import java.util.List;

public class SoccerPlayerDetailFragment extends SherlockFragment {

	/**
	 * Index of this page in playerList; set once in onCreate, then used in onCreateView to pick
	 * the player and decide which arrow to hide.
	 */
	private int pageNo;
    private TextView profileName,profileAge,profilePosition,profilePrice,profileSkill,spDribbling,
    spRunning,spCloseMarking,spShooting,spPassing,spTechnique,spFreekick,spStrength,spSpeed,
    spEnergy,injuryWeek;
    private ProgressBar pbRunning,pbDribbling,pbCloseMarking,pbShooting,pbPassing,pbTechnique,
    pbFreekick,pbStrength,pbSpeed,pbEnergy;
    private Button sendTransferOffer;
    /**
     * The player shown on this page. The click listener holds this same object, so the flag
     * SellPlayerTask sets on it decides which dialog the next button press opens, without
     * reloading from the database.
     */
    private SoccerPlayerData soccerPlayerData;
	/**
	 * Holds whichever dialog was opened most recently, of either kind; SellPlayerTask dismisses
	 * whatever it refers to when a response arrives.
	 */
	private Dialog dialog;
    private List<SoccerPlayerData> playerList;
    private ImageView rightArrow,leftArrow;

	/**
	 * Stores the page index under the "position" key that onCreate reads back, so the fragment
	 * must be built through this method.
	 */
	public static SoccerPlayerDetailFragment create(int pageNumber)
	{
		SoccerPlayerDetailFragment f = new SoccerPlayerDetailFragment();
		Bundle args = new Bundle();
		args.putInt("position", pageNumber);
		f.setArguments(args);
		return f;
	}


	/**
	 * Delegates to the library. Once the fragment is detached it returns null, which onPostExecute
	 * checks before using it as a context.
	 */
	public SherlockFragmentActivity getSherlockActivity()
	{
		return super.getSherlockActivity();
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null if the fragment was not built through create, and then this call
		// throws NullPointerException.
		pageNo = getArguments().getInt("position");
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.soccer_player_detail_fragment, container,
				false);

		DataBaseManager database=new DataBaseManager(getSherlockActivity());
		// Each page loads the whole player list again from the database.
		playerList=database.getSoccerPlayerDatasFromDatabase();

		// Must run before any view field below is used, since they are all null until then.
		initializeViews(view);

		// pageNo must be below playerList.size(), or get throws IndexOutOfBoundsException.
		soccerPlayerData = playerList.get(pageNo);
		// Passes this same object, so the listener sees the transfer flag that later tasks change.
		sellButtonActions(soccerPlayerData);

		// The first page hides the left arrow and the last page hides the right arrow; when there
		// is a single player, only the left arrow is hidden because the else branch is skipped.
		if(pageNo == 0)
			leftArrow.setVisibility(View.INVISIBLE);
		else if(pageNo == playerList.size()-1)
			rightArrow.setVisibility(View.INVISIBLE);

		profileName.setText(soccerPlayerData.getName());
		profileAge.setText(Integer.toString(soccerPlayerData.getAge()));
		profilePosition.setText(getPositionDescription(Position.getPosition(soccerPlayerData.getPosition())));
		// The cast truncates, so a skill of 72.9 shows as 72.
		profileSkill.setText(Integer.toString((int) soccerPlayerData.getSkill()));
		profilePrice.setText(Util.decimalFormat(Double.valueOf(soccerPlayerData.getPrice()))+"$");

		// Each attribute shows only its whole part out of 100, so running 72.5 shows "72/100". The
		// fractional part goes to the matching progress bar further down.
		spRunning.setText(Integer.toString((int)soccerPlayerData.getRunning())+"/100");
		spDribbling.setText(Integer.toString((int)soccerPlayerData.getDribbling())+"/100");
		spCloseMarking.setText(Integer.toString((int)soccerPlayerData.getCloseMarking())+"/100");
		spShooting.setText(Integer.toString((int)soccerPlayerData.getShooting())+"/100");
		spPassing.setText(Integer.toString((int)soccerPlayerData.getPassing())+"/100");
		spTechnique.setText(Integer.toString((int)soccerPlayerData.getTechnique())+"/100");
		spFreekick.setText(Integer.toString((int)soccerPlayerData.getFreeKick())+"/100");
		spStrength.setText(Integer.toString((int)soccerPlayerData.getStrength())+"/100");
		spSpeed.setText(Integer.toString((int)soccerPlayerData.getSpeed())+"/100");
		spEnergy.setText(Integer.toString((int)soccerPlayerData.getEnergy())+"/100");

		// Zero or negative injury counts show "-" instead of a number.
		if(soccerPlayerData.getInjury() > 0)
			injuryWeek.setText(Integer.toString(soccerPlayerData.getInjury()));
		else
			injuryWeek.setText("-");


		// Each bar shows the fraction toward the next whole point: running 72.5 gives getProgress
		// 50.0 and a bar value of 50.
		pbRunning.setProgress(getProgress(soccerPlayerData.getRunning()).intValue());
		pbDribbling.setProgress(getProgress(soccerPlayerData.getDribbling()).intValue());
		pbCloseMarking.setProgress(getProgress(soccerPlayerData.getCloseMarking()).intValue());
		pbShooting.setProgress(getProgress(soccerPlayerData.getShooting()).intValue());
		pbPassing.setProgress(getProgress(soccerPlayerData.getPassing()).intValue());
		pbTechnique.setProgress(getProgress(soccerPlayerData.getTechnique()).intValue());
		pbFreekick.setProgress(getProgress(soccerPlayerData.getFreeKick()).intValue());
		pbStrength.setProgress(getProgress(soccerPlayerData.getStrength()).intValue());


		return view;
	}



	/**
	 * The anonymous listener captures playerInfo and reads its transfer flag on every click, not
	 * once here.
	 */
	private void sellButtonActions(SoccerPlayerData playerInfo){

		sendTransferOffer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A player not yet listed is offered for sale, subject to the squad limit; a
				// player already listed is offered for removal.
				if(!playerInfo.isInTransferList()){
					DataBaseManager database=new DataBaseManager(getSherlockActivity());
					// Reads the team fresh from the database, so the count includes listings
					// stored by earlier tasks.
					SoccerTeamData team=database.getSoccerTeamDataFromDatabase();
					int countOfTransferList=getNumberOfPlayersInTransferList(team);
					// Number of players that may be listed at once. For example, 20 players with a
					// minimum of 16 allows 4, so with 4 already listed the alert shows instead of
					// the dialog. A squad at or below the minimum gives zero or less, so the alert
					// always shows.
					int allowedAmount=team.getPlayers().size()-Variables.MIN_PLAYER_COUNT_IN_THE_SQUAD;
					if(countOfTransferList<allowedAmount){
						sellPlayerDialog(playerInfo.getPrice(),playerInfo.getName(),playerInfo.getId());
					}else{
						String atLeast = getString(R.string.number_of_player);
						// The 15 here matches the 15 subtracted above and the server-side
						// MIN_PLAYER_COUNT_REACHED message in onPostExecute.
						atLeast = atLeast.replace(":number", Integer.toString(Variables.MIN_PLAYER_COUNT_IN_THE_SQUAD));
						Util.alert(getSherlockActivity(), atLeast);
					}
				}else{
					removeDialogBox(playerInfo.getId());
				}
			}
		});

	}
	/**
	 * Confirmation for taking the player off the transfer list. It reuses the training dialog
	 * layout with its title and question text replaced.
	 */
	private void removeDialogBox(final String soccerId){
		dialog = new Dialog(getSherlockActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.training_dialog);

		TextView player = (TextView)dialog.findViewById(R.id.txt_are_your_sure);
		TextView transfer = (TextView) dialog.findViewById(R.id.txt_training_title);
		transfer.setText(getString(R.string.Transfer));
		player.setText(getString(R.string.remove_transfer_list));

		Button yesButton = (Button) dialog.findViewById(R.id.btn_dialog_yes);
		Button noButton = (Button) dialog.findViewById(R.id.btn_dialog_no);

		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removal sends a cost of 0, which PutPlayerOnSaleCommand still packs into the
				// request parameters.
				NetworkConnection.executeTask(new SellPlayerTask(soccerId, 0, Command.REMOVE_PLAYER_FROM_SALE),
						getSherlockActivity());
				// Closed right away; the task's own progress dialog covers the wait for the
				// server.
				dialog.dismiss();
			}
		});

		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * price is the player's listed price, and the seek bar picks a sale price in a band around it.
	 */
	private void sellPlayerDialog(final int price,String name, final String id){
		dialog = new Dialog(getSherlockActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.player_sell_dialog);
		// Rounding the lower bound up and the upper bound down keeps both ends whole numbers
		// inside price ± priceDiffer. If priceDiffer were 100.5 for a price of 1000, the range
		// would be 900 to 1100.
		double priceDiffer = Util.getPriceDiffer(price, 30);
		int minSaleValue = (int) Math.ceil(price - priceDiffer);
		int maxSaleValue = (int) Math.floor(price + priceDiffer);
		final TextView seekValue=(TextView) dialog.findViewById(R.id.seekbar_value);
		SeekBar seekBar=(SeekBar) dialog.findViewById(R.id.seekBar_price);
		// The bar runs from 0 to the width of the range and starts in its middle. With 900 to 1100
		// the max is 200 and the start is 100.
		seekBar.setMax(maxSaleValue - minSaleValue);
		seekBar.setProgress((maxSaleValue - minSaleValue) / 2);
		seekValue.setText(getString(R.string.sale_price)+price);
		TextView playerName=(TextView) dialog.findViewById(R.id.sell_player_name);
		playerName.setText(name);
		Button yesButton=(Button) dialog.findViewById(R.id.sell_yes);
		Button noButton=(Button) dialog.findViewById(R.id.sell_no);
		// The listeners are attached after show(), but they are set on the UI thread before any
		// touch can be handled, so they still take effect.
		dialog.show();
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Turns bar progress back into a price. Progress 37 on a 900 to 1100 range gives
				// 937.
				int val = progress + minSaleValue;
				seekValue.setText(getString(R.string.sale_price) + val);

			}
		});

		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// the chosen price is the part of the label after the ':'
				String[] s=seekValue.getText().toString().split(":");
				// R.string.sale_price must contain a single ':' with nothing after it; otherwise
				// s[1] is missing or not a number, and parseInt throws.
				NetworkConnection.executeTask(new SellPlayerTask(id, Integer.parseInt(s[1]), Command.PUT_PLAYER_ON_SALE),
						getSherlockActivity());
				dialog.dismiss();

			}         
		});
		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
	}
	/**
	 * Counts listed players across the whole team, including the one shown here.
	 */
	private int getNumberOfPlayersInTransferList(SoccerTeamData team){
		int count=0;
		for (SoccerPlayerData i : team.getPlayers()) {
			if(i.isInTransferList()){
				count++;
			}
		}
		return count;
	}
	// fractional part of the attribute value as a percentage
	private Double getProgress(Double progress){
		// Subtracting the truncated whole part leaves the fraction: 72.5 - 72 = 0.5, which is then
		// scaled to 50.0.
		Double frcPoint=progress-progress.intValue();
		Double point=frcPoint * 100;
		return point;
	}

	/**
	 * Maps each nation in the chain to its flag drawable. A nation not in the chain, or null,
	 * returns null.
	 */
	private Drawable getNationFlag(Nation nation) {
		Drawable resId=null;
		if (nation == Nation.AMERICAN)
			resId = getResources().getDrawable(R.drawable.flag_usa);
		else if (nation == Nation.ARGENTINE)
			resId = getResources().getDrawable(R.drawable.flag_argentina);
		else if (nation == Nation.BRAZILIAN)
			resId = getResources().getDrawable(R.drawable.flag_brasil);
		else if (nation == Nation.CHILEAN)
			resId = getResources().getDrawable(R.drawable.flag_chile);
		else if (nation == Nation.DUTCH)
			resId = getResources().getDrawable(R.drawable.flag_netherlands);
		else if (nation == Nation.ENGLISH)
			resId = getResources().getDrawable(R.drawable.flag_england);
		else if (nation == Nation.FRENCH)
			resId = getResources().getDrawable(R.drawable.flag_france);
		else if (nation == Nation.GERMAN)
			resId = getResources().getDrawable(R.drawable.flag_germany);
		else if (nation == Nation.GHANAIAN)
			resId = getResources().getDrawable(R.drawable.flag_ghana);
		else if (nation == Nation.INDIAN)
			resId = getResources().getDrawable(R.drawable.flag_india);
		else if (nation == Nation.INDONESIAN)
			resId = getResources().getDrawable(R.drawable.flag_indonesia);
		else if (nation == Nation.ITALIAN)
			resId = getResources().getDrawable(R.drawable.flag_italy);
		else if (nation == Nation.MALAY)
			resId = getResources().getDrawable(R.drawable.flag_malaysia);
		else if (nation == Nation.NIGERIAN)
			resId = getResources().getDrawable(R.drawable.flag_nigeria);
		else if (nation == Nation.PORTUGUESE)
			resId = getResources().getDrawable(R.drawable.flag_portugal);
		else if (nation == Nation.ROMANIAN)
			resId = getResources().getDrawable(R.drawable.flag_romania);
		else if (nation == Nation.RUSSIAN)
			resId = getResources().getDrawable(R.drawable.flag_russia);
		else if (nation == Nation.SPANISH)
			resId = getResources().getDrawable(R.drawable.flag_spain);
		else if (nation == Nation.SUDANESE)
			resId = getResources().getDrawable(R.drawable.flag_saudi_arabi);
		else if (nation == Nation.TURK)
			resId = getResources().getDrawable(R.drawable.flag_turkey);
		else if (nation == Nation.POLISH)
			resId = getResources().getDrawable(R.drawable.flag_polish);
		else if (nation == Nation.THAI)
			resId = getResources().getDrawable(R.drawable.flag_thai);
		else if (nation == Nation.VIETNAMESE)
			resId = getResources().getDrawable(R.drawable.flag_vietnamese);

		return resId;
	}

	/**
	 * Maps a Position to its localized label. A value with no matching case keeps the single-space
	 * default, and a null position makes the switch throw NullPointerException.
	 */
	private String getPositionDescription(Position position){
		String positionDescription = " ";
		switch (position) {
		case GK:
			positionDescription = (String) getResources().getString(R.string.gk);
			break;
		case CB:
			positionDescription = (String) getResources().getString(R.string.cb);
			break;
		case RM:
			positionDescription = (String) getResources().getString(R.string.rm);
			break;
		case LM:
			positionDescription = (String) getResources().getString(R.string.lm);
			break;
		case LB:
			positionDescription = (String) getResources().getString(R.string.lb);
			break;
		case RB:
			positionDescription = (String) getResources().getString(R.string.rb);
			break;
		case DM:
			positionDescription = (String) getResources().getString(R.string.dm);
			break;
		case CM:
			positionDescription = (String) getResources().getString(R.string.cm);
			break;
		case AM:
			positionDescription = (String) getResources().getString(R.string.am);
			break;
		case F:
			positionDescription = (String) getResources().getString(R.string.fc);
			break;
		}
		return positionDescription;
	}

	/**
	 * Binds every field from the inflated layout. An id missing from the layout leaves its field
	 * null, and the later setText or setProgress on it throws.
	 */
	private void initializeViews(ViewGroup view){

		profileName = (TextView) view.findViewById(R.id.txt_player_profile_name_detail);
		profileAge = (TextView)view.findViewById(R.id.txt_player_profile_age_detail);
		profilePosition = (TextView)view.findViewById(R.id.txt_player_profile_position_detail);
		profilePrice = (TextView)view.findViewById(R.id.txt_player_profile_price_detail);
		profileSkill = (TextView)view.findViewById(R.id.txt_player_profile_skill_detail);
		spRunning = (TextView)view.findViewById(R.id.sp_running_detail);
		spDribbling = (TextView)view.findViewById(R.id.sp_dribbling_detail);
		spCloseMarking = (TextView)view.findViewById(R.id.sp_marking_detail);
		spShooting = (TextView)view.findViewById(R.id.sp_shooting_detail);
		spPassing = (TextView)view.findViewById(R.id.sp_passing_detail);
		spTechnique = (TextView)view.findViewById(R.id.sp_technique_detail);
		spFreekick = (TextView)view.findViewById(R.id.sp_freekick_detail);
		spStrength = (TextView)view.findViewById(R.id.sp_strength_detail);
		spSpeed = (TextView)view.findViewById(R.id.sp_speed_detail);
		spEnergy = (TextView)view.findViewById(R.id.sp_energy_detail);
		injuryWeek = (TextView)view.findViewById(R.id.txt_injury_week_detail);
		sendTransferOffer = (Button)view.findViewById(R.id.btn_send_transfer_offer_detail);
		rightArrow = (ImageView)view.findViewById(R.id.img_right_arrow);
		leftArrow = (ImageView)view.findViewById(R.id.img_left_arrow);
		pbRunning = (ProgressBar)view.findViewById(R.id.pb_training_progress_running_detail);
		pbDribbling = (ProgressBar)view.findViewById(R.id.pb_training_progress_dribbling_detail);
		pbCloseMarking = (ProgressBar)view.findViewById(R.id.pb_training_progress_marking_detail);
		pbShooting = (ProgressBar)view.findViewById(R.id.pb_training_progress_shooting_detail);
		pbPassing = (ProgressBar)view.findViewById(R.id.pb_training_progress_passing_detail);
		pbTechnique = (ProgressBar)view.findViewById(R.id.pb_training_progress_technique_detail);
		pbSpeed = (ProgressBar)view.findViewById(R.id.pb_training_progress_speed_detail);
		pbFreekick = (ProgressBar)view.findViewById(R.id.pb_training_progress_freekick_detail);
		pbStrength = (ProgressBar)view.findViewById(R.id.pb_training_progress_strength_detail);
		pbEnergy = (ProgressBar)view.findViewById(R.id.pb_training_progress_energy_detail);

	}

	/**
	 * Sends one list or unlist request and applies the answer. An AsyncTask instance runs only
	 * once, so the retry in onPostExecute builds a new task with the same arguments.
	 */
	private class SellPlayerTask extends
	AsyncTask<String, Void, String> {

		/**
		 * Kept so onPostExecute can read back the player id that was sent.
		 */
		private PutPlayerOnSaleCommand saleCommand;
		private ClientRequest message;
		private String soccerId;
		private int cost;
		private CustomProgressDialog pd;
		private Command command;

		/**
		 * cost is the chosen sale price when listing and 0 when removing.
		 */
		public SellPlayerTask(String soccerId, int cost, Command command) {
			this.soccerId = soccerId;
			this.cost = cost;
			this.command = command;
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before the background step, so preferences are
			// read and the request is built here. Util writes the session id into this builder.
			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(getSherlockActivity(), sessionId);

			saleCommand = new PutPlayerOnSaleCommand(soccerId, cost);
			message = new ClientRequest(Util.getVersionCode(getSherlockActivity()),
					sessionId.toString());

			message.setCommand(command);
			// Both commands carry the same id-and-cost parameters.
			message.setParams(saleCommand.toJson());
			pd = new CustomProgressDialog(getSherlockActivity(), 
					Variables.getHintFromList(getSherlockActivity()));
			pd.show();

		}

		@Override
		protected String doInBackground(String... params) {
			String marketResponse = null;
			try {
				// Blocks on the socket off the UI thread. Any exception is printed and leaves the
				// result null, which onPostExecute then handles.
				marketResponse = SocketConnector.connect(
						message.toJson(),
						"fms1.game-server.example",
						5360);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return marketResponse;

		}

		@Override
		protected void onPostExecute(String result) {

			// The progress dialog is closed first, so it goes away even if the fragment has since
			// been detached.
			pd.dismiss();
			if (getSherlockActivity() == null) {
				return;
			}
			// Util decides whether the result is a server-unavailable message and handles it;
			// everything below runs only when it returns false.
			if(!Util.checkIsServerUnAvailableMessage(result, getSherlockActivity(), this, message.getCommand())){

				if(!Util.isEmptyStr(result)){
					// Any non-empty answer resets the shared connection error counter.
					NetworkConnection.connectionErrorCount = 0;
					ServerResponse serverResponse = ServerResponse.fromJson(result);
					DataBaseManager database=new DataBaseManager(getSherlockActivity());
					if (serverResponse.isSuccess()) {

						// Updates the in-memory object and the stored row together, so the
						// button's next click and a later reload agree.
						if(command == Command.PUT_PLAYER_ON_SALE){
							soccerPlayerData.setInTransferList(true);
							database.updateSoccerPlayerIsInTransferListProperty(saleCommand.getSoccerId(), true);
						}
						else if(command == Command.REMOVE_PLAYER_FROM_SALE){
							soccerPlayerData.setInTransferList(false);
							database.updateSoccerPlayerIsInTransferListProperty(saleCommand.getSoccerId(), false);
						}
						Toast.makeText(getSherlockActivity(),

								getSherlockActivity().getResources().getString(R.string.operation_succesful),
								Toast.LENGTH_LONG).show();
						// Here dialog is the last one opened, which its yes button has already
						// dismissed.
						dialog.dismiss();

					} else {
						dialog.dismiss();
						ResponseMessage responseMessage = serverResponse.getMessage();
						// When the server reports that the minimum was reached, it shows the same
						// alert as the local check in sellButtonActions; here the text is built
						// with Util.tryMultiReplace.
						if(responseMessage == ResponseMessage.MIN_PLAYER_COUNT_REACHED){
							String msg = getString(R.string.number_of_player);
							Util.alert(getSherlockActivity()
									, Util.tryMultiReplace(msg, ":number", Integer.toString(Variables.MIN_PLAYER_COUNT_IN_THE_SQUAD)));
						}
						else{
							Toast.makeText(getSherlockActivity(),

									getSherlockActivity().getResources().getString(R.string.operation_unsuccesful),
									Toast.LENGTH_LONG).show();
						}
					}


				}else{
					// empty answer: retry the same request
					NetworkConnection.executeTask(new SellPlayerTask(soccerId, cost, command), getSherlockActivity());
				}
			}

		}
	}

}
