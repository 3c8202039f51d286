/*
 * Shows one soccer player's profile card, fetched from the game server, and offers the transfer
 * action that fits who owns the player and whether the player is listed for sale. onCreate reads
 * the player ids and listing flag from the intent, binds the views and starts Profile, whose
 * onPostExecute fills the views and picks one of three click handlers for the single action
 * button. Those handlers open dialogs that start BuyPlayerTask, SellPlayerTask or
 * MakeTransferOffer. Each task builds a ClientRequest on the UI thread, sends it over a socket in
 * the background, and on an empty reply re-queues a fresh copy of itself. The tasks share the
 * activity's pd and dialog fields and the loaded playerInfo.
 */
package com.tellavo.act;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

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
import com.tellavo.socket.commandresults.CRSoccerPlayerCard;
import com.tellavo.socket.commands.GetSoccerPlayerInfoCommand;
import com.tellavo.socket.commands.SoccerPlayerMarketData;
import com.tellavo.socket.commands.TransferOfferCommand;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;

/**
 * Each network task is an inner class so it can reach the activity's views, the shared dialogs and
 * playerInfo directly.
 */
public class SoccerPlayerProfileActivity extends MenuActivity {

	/**
	 * Holds the intent extra as text; the code compares it with "true" and "false" to choose the
	 * button's behaviour.
	 */
	private String isInTransferList;
	private TextView profileName, profileAge, profilePosition, profilePrice, profileSkill, spRunning,
			spDribbling, spCloseMarking, spShooting, spPassing, spTechnique, spFreekick, spStrength,
			spSpeed, spEnergy, injuryWeek;
	private ImageView flag;
	private ProgressBar pbRunning, pbDribbling, pbCloseMarking, pbShooting, pbPassing, pbTechnique,
			pbFreekick, pbStrength, pbSpeed, pbEnergy;
	/**
	 * Set only once Profile's reply has been parsed; the click handlers and SellPlayerTask read
	 * it, so they depend on Profile having finished first.
	 */
	private CRSoccerPlayerCard playerInfo;
	private Button sendTransferOffer;
	/**
	 * Progress dialog shared by Profile, SellPlayerTask and MakeTransferOffer; each task assigns
	 * it in onPreExecute and dismisses it at the start of onPostExecute.
	 */
	public Dialog pd;
	/**
	 * Id of the player whose squad is being viewed; it is sent with the soccer player id in the
	 * info request.
	 */
	private String otherFmPlayerId;
	private String soccerPlayerId;
	/**
	 * Holds whichever confirmation or price dialog was opened last. SellPlayerTask dismisses this
	 * field when it finishes, so it acts on the most recently assigned dialog.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soccer_player_profile);
		Util.setBackgroundImageToActivity(this, R.id.linear_soccerPlayerProfileActivity);
		// The three extras feed the request parameters and later the choice of button action, so
		// they are read before the task is started.
		Bundle extras = getIntent().getExtras();
		soccerPlayerId = extras.getString("PLAYER_ID");
		otherFmPlayerId = extras.getString("Other_FmPlayerId");
		isInTransferList = extras.getString("isTransferList");

		profileName = (TextView) findViewById(R.id.txt_player_profile_name);
		profileAge = (TextView) findViewById(R.id.txt_player_profile_age);
		profilePosition = (TextView) findViewById(R.id.txt_player_profile_position);
		profilePrice = (TextView) findViewById(R.id.txt_player_profile_price);
		profileSkill = (TextView) findViewById(R.id.txt_player_profile_skill);
		spRunning = (TextView) findViewById(R.id.sp_running);
		spDribbling = (TextView) findViewById(R.id.sp_dribbling);
		spCloseMarking = (TextView) findViewById(R.id.sp_marking);
		spShooting = (TextView) findViewById(R.id.sp_shooting);
		spPassing = (TextView) findViewById(R.id.sp_passing);
		spTechnique = (TextView) findViewById(R.id.sp_technique);
		spFreekick = (TextView) findViewById(R.id.sp_freekick);
		spStrength = (TextView) findViewById(R.id.sp_strength);
		spSpeed = (TextView) findViewById(R.id.sp_speed);
		spEnergy = (TextView) findViewById(R.id.sp_energy);
		injuryWeek = (TextView) findViewById(R.id.txt_injury_week);
		sendTransferOffer = (Button) findViewById(R.id.btn_send_transfer_offer);
		pbRunning = (ProgressBar) findViewById(R.id.pb_training_progress_running);
		pbDribbling = (ProgressBar) findViewById(R.id.pb_training_progress_dribbling);
		pbCloseMarking = (ProgressBar) findViewById(R.id.pb_training_progress_marking);
		pbShooting = (ProgressBar) findViewById(R.id.pb_training_progress_shooting);
		pbPassing = (ProgressBar) findViewById(R.id.pb_training_progress_passing);
		pbTechnique = (ProgressBar) findViewById(R.id.pb_training_progress_technique);
		pbSpeed = (ProgressBar) findViewById(R.id.pb_training_progress_speed);
		pbFreekick = (ProgressBar) findViewById(R.id.pb_training_progress_freekick);
		pbStrength = (ProgressBar) findViewById(R.id.pb_training_progress_strength);
		pbEnergy = (ProgressBar) findViewById(R.id.pb_training_progress_energy);
		flag = (ImageView) findViewById(R.id.img_soccer_player_nation);

		// Loading starts only after every view is bound, because Profile.onPostExecute writes to
		// all of them.
		NetworkConnection.executeTask(new Profile(), this);

	}

	/**
	 * Player Position
	 * 
	 * @param position
	 *            F,CM,LM,RM,AM,DM,LB,CB,RB,GK
	 * @return Position Description for All Players
	 */
	private String getPositionDescription(Position position) {
		// Maps each Position constant to its localized label; a value without a case gets a single
		// space, so the text view is never empty.
		String positionDescription;
		switch (position) {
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
			positionDescription = " ";
			break;
		}
		return positionDescription;
	}

	/**
	 * Fetches the player card and then wires the action button. The button gets one of three
	 * roles: selling or unlisting an own player, offering for another team's unlisted player, or
	 * buying a listed player outright.
	 */
	private class Profile extends AsyncTask<String, Void, String> {

		/**
		 * Built in onPreExecute on the UI thread and read both by doInBackground and by the
		 * server-unavailable check, so it must exist before the background call.
		 */
		private ClientRequest message;

		@Override
		protected void onPreExecute() {
			// The request carries both the owning player's id and the soccer player's id,
			// serialised as the command's JSON parameters.
			GetSoccerPlayerInfoCommand info = new GetSoccerPlayerInfoCommand(otherFmPlayerId,
					soccerPlayerId);
			StringBuilder sessionId = new StringBuilder();
			// The session id is written into the StringBuilder passed in, then copied out with
			// toString for the request.
			Util.setSessionIdFromSharedPref(SoccerPlayerProfileActivity.this, sessionId);
			message = new ClientRequest(Util.getVersionCode(SoccerPlayerProfileActivity.this),
					sessionId.toString());
			message.setCommand(Command.GET_SOCCER_PLAYER_INFO_CARD);
			message.setParams(info.toJson());
			pd = new CustomProgressDialog(SoccerPlayerProfileActivity.this,
					Variables.getHintFromList(SoccerPlayerProfileActivity.this));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String responseStr;
			// Any exception from the socket call becomes a null result, which onPostExecute treats
			// through the same empty-result path as an empty reply.
			try {
				responseStr = SocketConnector.connect(message.toJson(),
						"game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
				responseStr = null;
			}
			return responseStr;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// When the server-unavailable check returns true, handling stops here. Otherwise an
			// empty result starts a new Profile task instead of parsing.
			if (Util.checkIsServerUnAvailableMessage(result, SoccerPlayerProfileActivity.this,
					this, message.getCommand())) {
				return;
			} else if (Util.isEmptyStr(result)) {
				NetworkConnection.executeTask(new Profile(), SoccerPlayerProfileActivity.this);
				return;
			}
			// A non-empty reply resets the shared connection error counter before the reply is
			// parsed.
			NetworkConnection.connectionErrorCount = 0;
			ServerResponse serverResponse = ServerResponse.fromJson(result);
			// The failure reason is sent to analytics before the user is told; player-not-found or
			// manager-not-found gets its own message and every other reason gets a generic one.
			if (!serverResponse.isSuccess()) {
				trackEvent("SoccerPlayerProfileActivity", "onPostExecute",
						"ServerResponse False " + serverResponse.getMessage().name(), 1L);
				if ((serverResponse.getMessage() == ResponseMessage.SOCCER_PLAYER_NOT_FOUND)
						|| (serverResponse.getMessage() == ResponseMessage.FMPLAYER_NOT_FOUND)) {
					Toast.makeText(SoccerPlayerProfileActivity.this,
							getString(R.string.already_sale), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(SoccerPlayerProfileActivity.this,
							getString(R.string.operation_unsuccesful), Toast.LENGTH_LONG).show();
				}
				// After a failed lookup the user is sent to the buy list and this screen is
				// closed, so no empty profile stays on the stack.
				startActivity(new Intent(SoccerPlayerProfileActivity.this, BuyPlayerActivity.class));
				finish();
				return;
			}
			// A reply that cannot be parsed sends the user to the main screen instead of the buy
			// list.
			try {
				playerInfo = CRSoccerPlayerCard.fromJson(serverResponse.getData());
			} catch (Exception e) {
				Toast.makeText(SoccerPlayerProfileActivity.this,
						getString(R.string.operation_unsuccesful), Toast.LENGTH_LONG).show();
				startActivity(new Intent(SoccerPlayerProfileActivity.this, NewMainActivity.class));
				finish();
				return;
			}
			if (playerInfo == null) {
				Toast.makeText(
						SoccerPlayerProfileActivity.this,
						getString(R.string.operation_unsuccesful) + " "
								+ getString(R.string.retry), Toast.LENGTH_LONG).show();
				startActivity(new Intent(SoccerPlayerProfileActivity.this, NewMainActivity.class));
				finish();
				return;
			}
			profileName.setText(playerInfo.getName());
			// Age and skill are boxed numbers cut to whole values for display; for example a skill
			// of 71.8 shows as "71".
			profileAge.setText(Integer.toString(playerInfo.getAge().intValue()));
			profilePosition.setText(getPositionDescription(playerInfo.getPosition()));
			profileSkill.setText(Integer.toString(playerInfo.getSkill().intValue()));
			// The price is cut to an int, widened to a Double for Util.decimalFormat, and a dollar
			// sign is appended.
			profilePrice.setText(Util.decimalFormat((Double.valueOf(playerInfo.getPrice().intValue())))
					+ "$");
			// Each skill label shows the whole part over 100, for example 64.7 becomes "64/100".
			// The matching progress bars below show the fractional part instead.
			spRunning.setText(Integer.toString(playerInfo.getRunnig().intValue()) + "/100");
			spDribbling.setText(Integer.toString(playerInfo.getDribbling().intValue()) + "/100");
			spCloseMarking.setText(Integer.toString(playerInfo.getCloseMarking().intValue()) + "/100");
			spShooting.setText(Integer.toString(playerInfo.getShooting().intValue()) + "/100");
			spPassing.setText(Integer.toString(playerInfo.getPassing().intValue()) + "/100");
			spTechnique.setText(Integer.toString(playerInfo.getTechnique().intValue()) + "/100");
			spFreekick.setText(Integer.toString(playerInfo.getFreeKick().intValue()) + "/100");
			spStrength.setText(Integer.toString(playerInfo.getStrength().intValue()) + "/100");
			spSpeed.setText(Integer.toString(playerInfo.getSpeed().intValue()) + "/100");
			spEnergy.setText(Integer.toString(playerInfo.getEnergy().intValue()) + "/100");
			// Only a positive injury count is shown; zero or less shows a dash.
			if (playerInfo.getInjury() > 0) {
				injuryWeek.setText(Integer.toString(playerInfo.getInjury()));
			} else {
				injuryWeek.setText("-");
			}

			// The nation value is turned into a Nation and then into a flag drawable; a nation
			// without a mapped flag gives a null drawable, which clears the image.
			flag.setImageDrawable(getNationFlag(Nation.getNationByValue(playerInfo.getNation())));

			// getProgress gives the fractional part as a percentage, so a running value of 64.5
			// sets the bar to 50.
			pbRunning.setProgress(getProgress(playerInfo.getRunnig()).intValue());
			pbDribbling.setProgress(getProgress(playerInfo.getDribbling()).intValue());
			pbCloseMarking.setProgress(getProgress(playerInfo.getCloseMarking()).intValue());
			pbShooting.setProgress(getProgress(playerInfo.getShooting()).intValue());
			pbPassing.setProgress(getProgress(playerInfo.getPassing()).intValue());
			pbTechnique.setProgress(getProgress(playerInfo.getTechnique()).intValue());
			pbFreekick.setProgress(getProgress(playerInfo.getFreeKick()).intValue());
			pbStrength.setProgress(getProgress(playerInfo.getStrength()).intValue());

			// Without the current manager's id, ownership cannot be decided, so the screen reports
			// failure and returns to the main activity.
			if (NewMainActivity.fmPLayerId == null) {
				trackEvent("SoccerPlayerProfileActivity", "onPostExecute", "Check fmPLayerId", 1L);
				Toast.makeText(SoccerPlayerProfileActivity.this,
						getString(R.string.operation_unsuccesful), Toast.LENGTH_LONG).show();
				startActivity(new Intent(SoccerPlayerProfileActivity.this, NewMainActivity.class));
				finish();
			}

			else if (NewMainActivity.fmPLayerId.equals(playerInfo.getTeamId())
					&& isInTransferList.equals("false")) {
				// Own player that was not opened from the transfer list: the button becomes a sell
				// button. On click, a player not yet listed can be offered for sale and a listed
				// one can be removed.
				sendTransferOffer.setText(getString(R.string.Sell_Players));

				sendTransferOffer.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listing state is read from playerInfo at click time, so a successful
						// SellPlayerTask that flipped it changes what the next click does.
						if (!playerInfo.isInTransferList()) {
							DataBaseManager database = new DataBaseManager(
									SoccerPlayerProfileActivity.this);
							SoccerTeamData team = database.getSoccerTeamDataFromDatabase();
							// Listing is capped so the squad cannot drop below the minimum. For
							// example, with 20 players and a minimum of 15, allowedAmount is 5,
							// and a fifth listed player already blocks a sixth.
							int countOfTransferList = getNumberOfPlayersInTransferList(team);
							int allowedAmount = team.getPlayers().size() - Variables.MIN_PLAYER_COUNT_IN_THE_SQUAD;
							if (countOfTransferList < allowedAmount) {
								sellPlayerDialog(playerInfo.getPrice(), playerInfo.getName(),
										playerInfo.getSoccerId());
							} else {
								// The ":number" placeholder is filled with the same 15 that the
								// limit above uses.
								String atLeast = getString(R.string.number_of_player).replace(
										":number", Integer.toString(Variables.MIN_PLAYER_COUNT_IN_THE_SQUAD));
								Util.alert(SoccerPlayerProfileActivity.this, atLeast);

							}
						} else {
							System.out.println("KONTROLLLL removeDialogBox");
							// An already listed own player gets a confirmation dialog that sends
							// REMOVE_PLAYER_FROM_SALE.
							removeDialogBox(playerInfo.getSoccerId());
						}
					}
				});
			} else if (isInTransferList.equals("false")) {

				// Another team's player who is not on the transfer list can only receive a
				// transfer offer, chosen with a price slider.
				sendTransferOffer.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(final View v) {
						DataBaseManager database = new DataBaseManager(
								SoccerPlayerProfileActivity.this);
						List<SoccerPlayerData> playerList = database
								.getSoccerPlayerDatasFromDatabase();
						// The local squad size is checked first, so a full squad is refused before
						// any dialog or request.
						if (playerList.size() >= Variables.MAX_PLAYER_COUNT_IN_THE_SQUAD) {

							String message = getString(R.string.max_player_count);
							String msg = Util.tryMultiReplace(message, ":number", Integer.toString(Variables.MAX_PLAYER_COUNT_IN_THE_SQUAD));
							Util.alert(SoccerPlayerProfileActivity.this, msg);
						} else {
							trackEvent("SoccerPlayerProfileActivity", "button_press",
									"send_transfer_offer_button_pressed", 1L);
							dialog = new Dialog(SoccerPlayerProfileActivity.this);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
							dialog.setContentView(R.layout.player_buy_dialog);
							TextView playerName = (TextView) dialog
									.findViewById(R.id.buy_player_name);
							playerName.setText(playerInfo.getName());
							final SeekBar seekBar = (SeekBar) dialog
									.findViewById(R.id.seekBar_price_buy);

							// The slider range is the price plus or minus Util.getPriceDiffer's
							// result, rounded inward. For example, a price of 1000 with a differ
							// of 300 gives 700 to 1300, a slider max of 600 and a start position
							// of 300.
							double priceDiffer = Util.getPriceDiffer(playerInfo.getPrice(), 30.0);
							final int minSaleValue = (int) Math.ceil(playerInfo.getPrice()
									- priceDiffer);
							final int maxSaleValue = (int) Math.floor(playerInfo.getPrice()
									+ priceDiffer);
							final TextView seekValue = (TextView) dialog
									.findViewById(R.id.seekbar_value_buy);
							seekBar.setMax(maxSaleValue - minSaleValue);
							seekBar.setProgress((maxSaleValue - minSaleValue) / 2);
							// The label starts at the exact asking price. The listener is attached
							// after setProgress, so moving the slider to the middle does not
							// overwrite this text.
							seekValue.setText(v.getResources().getString(R.string.offer_price)
									+ playerInfo.getPrice());
							dialog.show();
							seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

								public void onStopTrackingTouch(SeekBar bar) {
								}

								public void onStartTrackingTouch(SeekBar bar) {
								}

								public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
									// Slider progress is relative, so the minimum is added back;
									// with a minimum of 700, progress 0 shows 700 and progress 600
									// shows 1300.
									progress = progress + minSaleValue;
									seekValue.setText(v.getResources().getString(
											R.string.offer_price)
											+ progress);

								}
							});
							Button yesButton = (Button) dialog.findViewById(R.id.buy_yes);
							Button noButton = (Button) dialog.findViewById(R.id.buy_no);
							yesButton.setOnClickListener(new OnClickListener() {
								public void onClick(View view) {
									// The offer amount is read back from the label as the text
									// after its first colon. This needs the offer_price text to
									// end in a colon with no space before the number, since
									// Integer.parseInt rejects whitespace.
									final String[] s = seekValue.getText().toString().split(":");
									NetworkConnection.executeTask(new MakeTransferOffer(
											playerInfo, Integer.parseInt(s[1])),
											SoccerPlayerProfileActivity.this);
									dialog.dismiss();
								}
							});
							noButton.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						}
					}
				});
			} else if (isInTransferList.equals("true")) {
				// A player opened from the transfer list is bought directly at the listed price
				// after a squad-size check and a yes/no dialog.
				sendTransferOffer.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						DataBaseManager database = new DataBaseManager(
								SoccerPlayerProfileActivity.this);
						List<SoccerPlayerData> playerList = database
								.getSoccerPlayerDatasFromDatabase();
						if (playerList.size() >= Variables.MAX_PLAYER_COUNT_IN_THE_SQUAD) {
							String message = getString(R.string.max_player_count);
							String msg = Util.tryMultiReplace(message, ":number", Integer.toString(Variables.MAX_PLAYER_COUNT_IN_THE_SQUAD));
							Util.alert(SoccerPlayerProfileActivity.this, msg);
						} else {
							// The button text is changed only after a click that passed the
							// squad-size check.
							sendTransferOffer.setText(getString(R.string.Transfer));
							openDirectBuyActivity(playerInfo);
						}
					}
				});
			}

		}

		/**
		 * Counts the squad entries flagged as listed; an empty squad gives 0.
		 */
		private int getNumberOfPlayersInTransferList(SoccerTeamData team) {
			int i = 0;
			for (SoccerPlayerData playerData : team.getPlayers()) {
				if (playerData.isInTransferList()) {
					i++;
				}
			}
			return i;
		}

		/**
		 * Builds the market item from the card's team, id, position code, age, price and skill,
		 * then shows a confirmation dialog. Only the yes button starts BuyPlayerTask; both buttons
		 * close the dialog.
		 */
		protected void openDirectBuyActivity(final CRSoccerPlayerCard playerInfo) {
			dialog = new Dialog(SoccerPlayerProfileActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setContentView(R.layout.training_dialog);
			TextView txtArea = (TextView) dialog.findViewById(R.id.txt_are_your_sure);
			txtArea.setText(getResources().getString(R.string.want_to_buy) + " "
					+ playerInfo.getName());
			TextView txtTraining = (TextView) dialog.findViewById(R.id.txt_training_title);
			txtTraining.setText(getResources().getString(R.string.Transfers));
			Button yesButton = (Button) dialog.findViewById(R.id.btn_dialog_yes);
			Button noButton = (Button) dialog.findViewById(R.id.btn_dialog_no);
			// The item is built before the listeners are set, so BuyPlayerTask sends the card
			// values as they were when the dialog opened.
			final SoccerPlayerMarketData forSalePlayerItem = new SoccerPlayerMarketData(
					playerInfo.getTeamId(), playerInfo.getSoccerId(), playerInfo.getPosition()
							.getPos(), playerInfo.getAge(), playerInfo.getPrice(),
					playerInfo.getSkill());

			yesButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					NetworkConnection.executeTask(new BuyPlayerTask(forSalePlayerItem),
							SoccerPlayerProfileActivity.this);
					dialog.dismiss();
				}
			});

			noButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();

		}

		/**
		 * Fractional part of the value, scaled to a percentage.
		 * 
		 * @param progress
		 * @return point (Progress Value)
		 */
		private Double getProgress(Double progress) {
			// Subtracting the truncated int leaves the fraction, which is then scaled by 100; for
			// example 12.25 gives 25.0.
			Double frcPoint = progress - progress.intValue();
			Double point = frcPoint * 100;
			return point;
		}
	}

	/**
	 * Buys a listed player at the listed price and applies the result to the local database and
	 * the cash label on BuyPlayerActivity. No progress dialog is shown.
	 */
	private class BuyPlayerTask extends AsyncTask<String, Void, String> {

		private ClientRequest message;
		private SoccerPlayerMarketData forSalePlayerItem;

		/**
		 * The item is kept so a retry after an empty reply can resend the same purchase.
		 */
		public BuyPlayerTask(SoccerPlayerMarketData forSalePlayerItem) {
			this.forSalePlayerItem = forSalePlayerItem;
		}

		@Override
		protected void onPreExecute() {
			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(SoccerPlayerProfileActivity.this, sessionId);
			message = new ClientRequest(Util.getVersionCode(SoccerPlayerProfileActivity.this),
					sessionId.toString());
			message.setCommand(Command.BUY_PLAYER_FROM_SALE);
			message.setParams(forSalePlayerItem.toJson());
		}

		@Override
		protected String doInBackground(String... params) {
			String responseStr;
			try {
				responseStr = SocketConnector.connect(message.toJson(),
						"game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
				responseStr = null;
			}
			return responseStr;

		}

		@Override
		protected void onPostExecute(String result) {
			// The same unavailable and empty-reply handling as the other tasks; a retry builds a
			// new BuyPlayerTask with the same item.
			if (Util.checkIsServerUnAvailableMessage(result, SoccerPlayerProfileActivity.this,
					this, message.getCommand())) {
				return;
			} else if (Util.isEmptyStr(result)) {
				NetworkConnection.executeTask(new BuyPlayerTask(forSalePlayerItem),
						SoccerPlayerProfileActivity.this);
				return;
			}
			// A non-empty reply resets the shared connection error counter.
			NetworkConnection.connectionErrorCount = 0;
			ServerResponse serverResponse = ServerResponse.fromJson(result);
			if (serverResponse.isSuccess()) {
				// On success the returned player is added to the local team first, then the cash
				// is reduced.
				SoccerPlayerData soccerPlayerData = SoccerPlayerData.fromJson(serverResponse
						.getData());
				DataBaseManager database = new DataBaseManager(SoccerPlayerProfileActivity.this);
				database.insertNewSoccerPlayerToTeam(soccerPlayerData);
				// The new cash is the stored cash minus the listed price; for example 5000 minus
				// 1200 gives 3800. It is shown on BuyPlayerActivity's static cash label and then
				// written back.
				int cashAfterTransfer = database.getTeamCashFromDatabase()
						- forSalePlayerItem.getPrice();
				Double d = (double) cashAfterTransfer;
				BuyPlayerActivity.cash.setText(Util.decimalFormat(d));
				database.updateTeamCash(cashAfterTransfer);
				try {
					Util.alert(SoccerPlayerProfileActivity.this,
							getString(R.string.buy_transfer_list));
				} catch (Exception e) {
				}
				return;
			}
			// Failure reasons map to messages: not enough cash, a full squad with a count of 30
			// filled into the text, or a generic failure.
			ResponseMessage responseMessage = serverResponse.getMessage();
			if (responseMessage == ResponseMessage.NOT_ENOUGH_CASH) {
				Util.alert(SoccerPlayerProfileActivity.this,
						getString(R.string.not_enough_money));
			} else if (responseMessage == ResponseMessage.MAX_PLAYER_COUNT_REACHED) {
				String msg = getString(R.string.max_player_count);
				Util.alert(SoccerPlayerProfileActivity.this,
						Util.tryMultiReplace(msg, ":number", Integer.toString(30)));
			} else {
				Util.alert(SoccerPlayerProfileActivity.this,
						getString(R.string.operation_unsuccesful));
			}

		}
	}

	/**
	 * Lists or unlists an own player. The command passed in decides which, and the cost is the
	 * chosen sale price, or 0 for removal.
	 */
	private class SellPlayerTask extends AsyncTask<String, Void, String> {

		private ClientRequest message;
		private String soccerId;
		private int cost;
		/**
		 * Compared on success to decide whether the player is marked listed or unlisted, both in
		 * playerInfo and in the local database.
		 */
		private Command command;
		private PutPlayerOnSaleCommand p;

		public SellPlayerTask(String soccerId, int cost, Command command) {
			this.soccerId = soccerId;
			this.cost = cost;
			this.command = command;
		}

		@Override
		protected void onPreExecute() {
			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(SoccerPlayerProfileActivity.this, sessionId);
			// The on-sale command is kept in a field so onPostExecute can read the soccer id back
			// from the same object that was sent.
			this.p = new PutPlayerOnSaleCommand(soccerId, cost);
			message = new ClientRequest(Util.getVersionCode(SoccerPlayerProfileActivity.this),
					sessionId.toString());
			message.setCommand(command);
			message.setParams(p.toJson());
			pd = new CustomProgressDialog(SoccerPlayerProfileActivity.this,
					Variables.getHintFromList(SoccerPlayerProfileActivity.this));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String responseStr;
			try {
				responseStr = SocketConnector.connect(message.toJson(),
						"game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
				responseStr = null;
			}
			return responseStr;

		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			if (Util.checkIsServerUnAvailableMessage(result, SoccerPlayerProfileActivity.this,
					this, message.getCommand())) {
				return;
			} else if (Util.isEmptyStr(result)) {
				NetworkConnection.executeTask(new SellPlayerTask(soccerId, cost, command),
						SoccerPlayerProfileActivity.this);
				return;
			}
			NetworkConnection.connectionErrorCount = 0;
			ServerResponse serverResponse = ServerResponse.fromJson(result);

			DataBaseManager database = new DataBaseManager(SoccerPlayerProfileActivity.this);
			// On success the in-memory card and the stored player row are updated together, so the
			// next click on the action button chooses the matching action.
			if (serverResponse.isSuccess()) {
				if (command == Command.PUT_PLAYER_ON_SALE) {
					playerInfo.setInTransferList(true);
					database.updateSoccerPlayerIsInTransferListProperty(p.getSoccerId(), true);
				} else if (command == Command.REMOVE_PLAYER_FROM_SALE) {
					playerInfo.setInTransferList(false);
					database.updateSoccerPlayerIsInTransferListProperty(p.getSoccerId(), false);
				}
				Toast.makeText(
						SoccerPlayerProfileActivity.this,
						getResources().getString(R.string.operation_succesful),
						Toast.LENGTH_LONG).show();
				// The shared dialog field is dismissed on both outcomes, whichever dialog it last
				// held.
				dialog.dismiss();
				return;
			}
			dialog.dismiss();
			ResponseMessage responseMessage = serverResponse.getMessage();
			// A minimum-squad refusal shows the minimum count in the message; any other failure
			// shows a toast.
			if (responseMessage == ResponseMessage.MIN_PLAYER_COUNT_REACHED) {
				String msg = getString(R.string.number_of_player);
				Util.alert(SoccerPlayerProfileActivity.this,
						Util.tryMultiReplace(msg, ":number", Integer.toString(Variables.MIN_PLAYER_COUNT_IN_THE_SQUAD)));
			} else {
				Toast.makeText(SoccerPlayerProfileActivity.this,
						getResources().getString(R.string.operation_unsuccesful),
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Sends a transfer offer for another team's player at the amount chosen on the slider,
	 * addressed to the player's team id.
	 */
	private class MakeTransferOffer extends AsyncTask<String, Void, String> {

		private CRSoccerPlayerCard playerInfo;
		private int offerValue;
		private ClientRequest message;
		private TransferOfferCommand transferOffer;

		public MakeTransferOffer(CRSoccerPlayerCard playerInfo, int offerValue) {
			this.playerInfo = playerInfo;
			this.offerValue = offerValue;
		}

		@Override
		protected void onPreExecute() {
			// The offer names the soccer player, the amount and the receiving team's id from the
			// card.
			transferOffer = new TransferOfferCommand();
			transferOffer.setSoccerId(playerInfo.getSoccerId());
			transferOffer.setOfferCost(offerValue);
			transferOffer.setToPlayerId(playerInfo.getTeamId());
			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(SoccerPlayerProfileActivity.this, sessionId);
			message = new ClientRequest(Util.getVersionCode(SoccerPlayerProfileActivity.this),
					sessionId.toString());
			message.setCommand(Command.TRANSFER_OFFER);
			message.setParams(transferOffer.toJson());

			pd = new CustomProgressDialog(SoccerPlayerProfileActivity.this,
					Variables.getHintFromList(SoccerPlayerProfileActivity.this));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String responseStr;
			try {
				responseStr = SocketConnector.connect(message.toJson(),
						"game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
				responseStr = null;
			}
			return responseStr;
		}

		@Override
		protected void onPostExecute(String result) {
			// A retry after an empty reply resends the same card and offer value.
			pd.dismiss();
			if (Util.checkIsServerUnAvailableMessage(result, SoccerPlayerProfileActivity.this,
					this, message.getCommand())) {
				return;
			} else if (Util.isEmptyStr(result)) {
				NetworkConnection.executeTask(new MakeTransferOffer(playerInfo, offerValue),
						SoccerPlayerProfileActivity.this);
				return;
			}
			NetworkConnection.connectionErrorCount = 0;
			ServerResponse serverResponse = ServerResponse.fromJson(result);
			if (serverResponse.isSuccess()) {
				Toast.makeText(SoccerPlayerProfileActivity.this,
						getResources().getString(R.string.send_transfer_offer_), Toast.LENGTH_LONG)
						.show();
				return;
			}
			// Each failed offer is tracked with its response message name before the user sees it.
			ResponseMessage responseMessage = serverResponse.getMessage();
			trackEvent("SoccerPlayerProfileActivity", "onPostExecute", "CR" + "Failed"
					+ "Operation" + "Message" + serverResponse.getMessage().name(), 1L);
			// A duplicate offer, a player no longer available, and a full squad each show their
			// own alert and keep this screen open.
			if (responseMessage == ResponseMessage.ITEM_ALREADY_EXISTS) {
				Util.alert(SoccerPlayerProfileActivity.this,
						getString(R.string.already_sent_offer));
			} else if (responseMessage == ResponseMessage.SOCCER_PLAYER_NOT_FOUND) {
				Util.alert(SoccerPlayerProfileActivity.this, getString(R.string.already_sale));
			} else if (responseMessage == ResponseMessage.MAX_PLAYER_COUNT_REACHED) {
				String msg = getString(R.string.max_player_count);
				Util.alert(SoccerPlayerProfileActivity.this,
						Util.tryMultiReplace(msg, ":number", Integer.toString(30)));
			} else {
				// Any other failure leaves this screen for the main activity.
				Toast.makeText(SoccerPlayerProfileActivity.this,
						getString(R.string.operation_unsuccesful), Toast.LENGTH_LONG).show();
				startActivity(new Intent(SoccerPlayerProfileActivity.this, NewMainActivity.class));
				finish();
			}

		}
	}

	/**
	 * Chained comparisons choose a flag drawable for each mapped nation; any other value,
	 * including null, returns null.
	 */
	private Drawable getNationFlag(Nation nation) {
		return nation == Nation.AMERICAN ? (getResources().getDrawable(R.drawable.flag_usa))
				: nation == Nation.ARGENTINE ? (getResources()
						.getDrawable(R.drawable.flag_argentina))
						: nation == Nation.BRAZILIAN ? (getResources()
								.getDrawable(R.drawable.flag_brasil))
								: nation == Nation.CHILEAN ? (getResources()
										.getDrawable(R.drawable.flag_chile))
										: nation == Nation.DUTCH ? (getResources()
												.getDrawable(R.drawable.flag_netherlands))
												: nation == Nation.ENGLISH ? (getResources()
														.getDrawable(R.drawable.flag_england))
														: nation == Nation.FRENCH ? (getResources()
																.getDrawable(R.drawable.flag_france))
																: nation == Nation.GERMAN ? (getResources()
																		.getDrawable(R.drawable.flag_germany))
																		: nation == Nation.GHANAIAN ? (getResources()
																				.getDrawable(R.drawable.flag_ghana))
																				: nation == Nation.INDIAN ? (getResources()
																						.getDrawable(R.drawable.flag_india))
																						: nation == Nation.INDONESIAN ? (getResources()
																								.getDrawable(R.drawable.flag_indonesia))
																								: nation == Nation.ITALIAN ? (getResources()
																										.getDrawable(R.drawable.flag_italy))
																										: nation == Nation.MALAY ? (getResources()
																												.getDrawable(R.drawable.flag_malaysia))
																												: nation == Nation.NIGERIAN ? (getResources()
																														.getDrawable(R.drawable.flag_nigeria))
																														: nation == Nation.PORTUGUESE ? (getResources()
																																.getDrawable(R.drawable.flag_portugal))
																																: nation == Nation.ROMANIAN ? (getResources()
																																		.getDrawable(R.drawable.flag_romania))
																																		: nation == Nation.RUSSIAN ? (getResources()
																																				.getDrawable(R.drawable.flag_russia))
																																				: nation == Nation.SPANISH ? (getResources()
																																						.getDrawable(R.drawable.flag_spain))
																																						: nation == Nation.SUDANESE ? (getResources()
																																								.getDrawable(R.drawable.flag_saudi_arabi))
																																								: nation == Nation.TURK ? (getResources()
																																										.getDrawable(R.drawable.flag_turkey))
																																										: nation == Nation.POLISH ? (getResources()
																																												.getDrawable(R.drawable.flag_polish))
																																												: nation == Nation.THAI ? (getResources()
																																														.getDrawable(R.drawable.flag_thai))
																																														: nation == Nation.VIETNAMESE ? (getResources()
																																																.getDrawable(R.drawable.flag_vietnamese))
																																																: null;
	}

	/**
	 * Confirmation dialog for taking a listed own player off sale; yes starts SellPlayerTask with
	 * REMOVE_PLAYER_FROM_SALE and a cost of 0, and both buttons dismiss it.
	 */
	private void removeDialogBox(final String soccerId) {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.training_dialog);

		TextView player = (TextView) dialog.findViewById(R.id.txt_are_your_sure);
		TextView transfer = (TextView) dialog.findViewById(R.id.txt_training_title);
		transfer.setText(getString(R.string.Transfer));
		player.setText(getString(R.string.remove_transfer_list));

		Button yesButton = (Button) dialog.findViewById(R.id.btn_dialog_yes);
		Button noButton = (Button) dialog.findViewById(R.id.btn_dialog_no);
		yesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cost is unused for removal, so 0 is passed.
				NetworkConnection.executeTask(new SellPlayerTask(soccerId, 0,
						Command.REMOVE_PLAYER_FROM_SALE), SoccerPlayerProfileActivity.this);
				dialog.dismiss();
			}
		});
		noButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog.show();

	}

	/**
	 * Price-picking dialog for putting an own player on sale, built like the offer dialog but
	 * labelled with sale_price.
	 */
	private void sellPlayerDialog(int cost, String playerName, final String playerId) {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.player_sell_dialog);
		// For example, a cost of 2000 with a differ of 500 gives a range of 1500 to 2500. The
		// slider max is 1000 and it starts at 500, which is the cost.
		double priceDiffer = Util.getPriceDiffer(cost, 30.0);
		final int minSaleValue = (int) Math.ceil(cost - priceDiffer);
		final int maxSaleValue = (int) Math.floor(cost + priceDiffer);

		final TextView seekValue = (TextView) dialog.findViewById(R.id.seekbar_value);
		final SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekBar_price);
		seekBar.setMax(maxSaleValue - minSaleValue);
		seekBar.setProgress((maxSaleValue - minSaleValue) / 2);

		// The label starts at the cost itself; the listener is attached later, so the initial
		// setProgress does not change this text.
		seekValue.setText(getString(R.string.sale_price) + cost);
		TextView tv = (TextView) dialog.findViewById(R.id.sell_player_name);
		tv.setText(playerName);
		Button yesButton = (Button) dialog.findViewById(R.id.sell_yes);
		Button noButton = (Button) dialog.findViewById(R.id.sell_no);
		dialog.show();
		// Progress is shifted by the minimum, so the label always shows an absolute price inside
		// the range.
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				progress = progress + minSaleValue;
				seekValue.setText(getString(R.string.sale_price) + progress);

			}
		});
		yesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The sale price is parsed from the text after the colon in the label, so the
				// sale_price text must end with a colon directly before the number.
				String[] s = seekValue.getText().toString().split(":");
				NetworkConnection.executeTask(new SellPlayerTask(playerId, Integer.parseInt(s[1]),
						Command.PUT_PLAYER_ON_SALE), SoccerPlayerProfileActivity.this);
				dialog.dismiss();

			}
		});

		noButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

	}

	/**
	 * Reports screen start and stop to Google Analytics EasyTracker, matching the activity's
	 * visible lifetime.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * Static helper used by the tasks to send category, action, label and value events through the
	 * shared EasyTracker tracker.
	 */
	public static void trackEvent(String category, String action, String label, long value) {
		EasyTracker.getTracker().trackEvent(category, action, label, value);
	}
}
