/*
 * Shows the stadium and health facility levels and lets the player start an upgrade of one of
 * them. On creation it reads the stored tasks, the player record and the team cash from the local
 * database. If a stored task is a building action, it draws that building's progress bar and
 * under-construction panel; otherwise it just prints current and next levels. An upgrade button
 * opens a cost and duration dialog unless a building is flagged as under construction, and a
 * confirmed upgrade is sent in a background task. A successful reply replaces the stored tasks and
 * redraws progress through the same task-processing path used at startup.
 */
package com.tellavo.act;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.api.ClientRequest;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.ActionName;
import com.tellavo.match.FmPlayer;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commandresults.CRTaskItem;
import com.tellavo.socket.commandresults.CRTaskItemList;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Date;

@SuppressWarnings("deprecation")
public class BuildingLevelsActivity extends MenuActivity implements View.OnClickListener {

	/**
	 * Static, so these values are shared by every instance of this screen. buildingStates and
	 * buildingLevels set them, and openDialogBox reads them to compute cost and duration.
	 */
	private static int healthBuildingLevel;
	private static int stadiumBuildingLevel;
	private static int teamCash;

	private RelativeLayout underconsStadium;
	private ImageView stadiumNext;
	private TextView stadiumNextLevel;
	private ImageButton stadiumLevelIncrease;
	private RelativeLayout underconsHealth;
	private RelativeLayout health;
	private RelativeLayout stadium;
	private RelativeLayout stadiumRl;
	private RelativeLayout healthRl;
	private ProgressBar progressBarStadium;
	private TextView txtRatioStadium;

	private ProgressBar progressBarHealth;
	private TextView txtRatioHealth;

	private TextView stadiumLevel;
	private TextView healthFacilityLevel;
	private TextView stadiumNextLevelNow;
	private TextView healthNextLevelNow;
	private TextView healthNextLevel;
	private ImageView stadiumCurrent;
	private ImageView healthCurrent;
	private ImageView healthNext;
	private ImageButton healthLevelIncrease;
	private Dialog dialog;
	/**
	 * Set when a building task below 100 percent is drawn, and only ever set to true in this
	 * class. onClick blocks both upgrade buttons while either flag is true.
	 */
	private boolean isStadiumContinue;
	private boolean isHealthContinue;
	/**
	 * Created and shown in onPreExecute and dismissed in onPostExecute of each upgrade request.
	 */
	public CustomProgressDialog pd;
	private boolean isReady = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_building_levels);

		Util.setBackgroundImageToActivity(this,
				R.id.linear_buildinglevelsActivity);

		Util.initAds(this, R.id.ll_adMob_buildingLevelsActivity);
		// Clears the shared first-visit flag so later visits see it as false.
		if (Variables.isFirstBuilding) {

			Variables.isFirstBuilding = false;
		}
		progressBarStadium = (ProgressBar) findViewById(R.id.pb_stadium_duration);
		progressBarHealth = (ProgressBar) findViewById(R.id.pb_health_duration);
		stadiumRl = (RelativeLayout) findViewById(R.id.rl_stadium_progress);
		healthRl = (RelativeLayout) findViewById(R.id.rl_health_progress);
		// Progress rows start hidden; proccessTaskItem reveals one only for a building still under
		// construction.
		stadiumRl.setVisibility(View.INVISIBLE);
		healthRl.setVisibility(View.INVISIBLE);
		underconsStadium = (RelativeLayout) findViewById(R.id.rl_underconstruction_stadium);
		underconsHealth = (RelativeLayout) findViewById(R.id.rl_underconstruction_health);
		stadium = (RelativeLayout) findViewById(R.id.rl_not_construction_stadium);
		health = (RelativeLayout) findViewById(R.id.rl_not_construction_health);
		txtRatioStadium = (TextView) findViewById(R.id.ratio_stadium);
		txtRatioHealth = (TextView) findViewById(R.id.ratio_health);
		stadiumLevel = (TextView) findViewById(R.id.txt_stadium_level);
		healthFacilityLevel = (TextView) findViewById(R.id.txt_health_facility_level);

		stadiumNextLevelNow = (TextView) findViewById(R.id.txt_current_level_stadium);
		healthNextLevelNow = (TextView) findViewById(R.id.txt_current_level_health);
		healthNextLevel = (TextView) findViewById(R.id.txt_next_level_health);
		stadiumNextLevel = (TextView) findViewById(R.id.txt_next_level_stadium);

		stadiumLevelIncrease = (ImageButton) findViewById(R.id.btn_stadium_level_increase);
		healthLevelIncrease = (ImageButton) findViewById(R.id.btn_health_level_increase);
		stadiumCurrent = (ImageView) findViewById(R.id.img_upgrade_now_icon_stadium);
		stadiumNext = (ImageView) findViewById(R.id.img_upgrade_icon_increase_stadium);

		healthCurrent = (ImageView) findViewById(R.id.img_upgrade_now_icon_health);
		healthNext = (ImageView) findViewById(R.id.img_upgrade_icon_increase_health);
		stadiumLevelIncrease.setOnClickListener(this);
		healthLevelIncrease.setOnClickListener(this);
		// Must run after all the view lookups above, because both display paths write into these
		// views.
		buildingStates();
	}

	/**
	 * Reloads both levels and the cash from the database, then picks a display path. The first
	 * stored task that is a building action goes to proccessTaskItem, which decides between
	 * stadium and health by the action name. With no building task, the plain levels are shown.
	 */
	private void buildingStates() {
		DataBaseManager db = new DataBaseManager(this);
		CRTaskItemList tasks = db.getTasksFromDatabase();
		FmPlayer fmPlayer = db.getFmPlayerInfos();

		// RECALCULATE AND UPDATE
		stadiumBuildingLevel = fmPlayer.getStadiumLevel();
		healthBuildingLevel = fmPlayer.getHealthFacilityLevel();
		teamCash = db.getTeamCashFromDatabase();
		if (tasks.getCrTaskItems().size() > 0) {
			for (CRTaskItem crTaskItem : tasks.getCrTaskItems()) {
				if (crTaskItem.isBuildingAction()) {
					if (crTaskItem.getAction().getName() == ActionName.UPGRADE_HEALTH_FACILITY_LEVEL) {
						proccessTaskItem(crTaskItem, false);
					} else if (crTaskItem.getAction().getName() == ActionName.UPGRADE_STADIUM_LEVEL) {
						proccessTaskItem(crTaskItem, true);
					}
					// Leaves after the first building action, even when its name matched neither
					// upgrade, so buildingLevels is skipped and at most one building task is
					// drawn.
					return;
				}
			}
		}
		// no building under construction
		buildingLevels(fmPlayer);
	}

	/**
	 * Rereads both levels from the player record and shows each next to its next level, e.g.
	 * stadium level 3 shows 3 and 4.
	 */
	private void buildingLevels(FmPlayer fmPlayer) {
		stadiumBuildingLevel = fmPlayer.getStadiumLevel();
		healthBuildingLevel = fmPlayer.getHealthFacilityLevel();

		stadiumLevel.setText(Integer.toString(stadiumBuildingLevel));
		healthFacilityLevel.setText(Integer.toString(healthBuildingLevel));
		stadiumNextLevel.setText(Integer.toString(stadiumBuildingLevel + 1));
		healthNextLevel.setText(Integer.toString(healthBuildingLevel + 1));
		isReady = true;
	}

	/**
	 * Builds the confirmation dialog for one upgrade. Any action other than the stadium upgrade is
	 * treated as the health facility upgrade. The prompt text has its ":building" placeholder
	 * replaced by the building's name.
	 */
	private void openDialogBox(final ActionName trainingType) {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.training_dialog);

		TextView costAndDay = (TextView) dialog
				.findViewById(R.id.txt_energy_decrease_rate);
		TextView title = (TextView) dialog.findViewById(R.id.txt_training_title);
		Button yes_dialog = (Button) dialog.findViewById(R.id.btn_dialog_yes);
		Button no_dialog = (Button) dialog.findViewById(R.id.btn_dialog_no);
		TextView confirm = (TextView) dialog.findViewById(R.id.txt_are_your_sure);
		// Cost is level times 1000 and duration in days equals the level. For example, a level 4
		// stadium costs 4000 and takes 4 days.
		final int upgradeStadiumCost = stadiumBuildingLevel * 1000;
		int stadiumDay = stadiumBuildingLevel;

		final int upgradeHealthCost = healthBuildingLevel * 1000;
		int healthDay = healthBuildingLevel;
		final Command command;
		if (trainingType == ActionName.UPGRADE_STADIUM_LEVEL) {
			String infos = getString(R.string.Cost)
					+ " : "
					+ (Util.decimalFormat(Double.valueOf(upgradeStadiumCost)))
					+ "$ " + getString(R.string.Duration) + " : "
					+ stadiumDay + " " + getString(R.string.days);
			costAndDay.setText(infos);
			title.setText(getResources().getString(R.string.stadium));
			command = Command.UPGRADE_STADIUM_LEVEL;
			String s = getResources().getString(
					R.string.Do_you_want_to_improve_your_Stadium);

			String a = s.replace(":building",
					getResources().getString(R.string.stadium));
			confirm.setText(a);
		} else {
			String infos = getString(R.string.Cost)
					+ " : "
					+ (Util.decimalFormat(Double.valueOf(upgradeHealthCost)))
					+ "$ " + getString(R.string.Duration) + " : "
					+ healthDay + " " + getString(R.string.days);
			costAndDay.setText(infos);
			title.setText(getResources().getString(R.string.Health_Facility));
			command = Command.UPGRADE_HEALTH_FACILITY_LEVEL;

			String s = getResources().getString(
					R.string.Do_you_want_to_improve_your_Stadium);
			String a = s.replace(":building",
					getResources().getString(R.string.Health_Facility));
			confirm.setText(a);
		}

		dialog.show();
		// Checks the locally stored cash against the cost before sending anything. With too little
		// cash the user only gets a toast; otherwise an UpgradeBuildingLevels request starts. The
		// server can still refuse with NOT_ENOUGH_CASH, which onPostExecute handles.
		yes_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				trackEvent("BuildingLevelsActivity", "button_press",
						"upgrade_button_pressed", 1L);
				dialog.dismiss();
				if (command == Command.UPGRADE_STADIUM_LEVEL) {
					if (teamCash < upgradeStadiumCost) {
						Toast.makeText(
								BuildingLevelsActivity.this,
								BuildingLevelsActivity.this
										.getString(R.string.not_enough_money),
								Toast.LENGTH_LONG).show();
					} else {
						NetworkConnection.executeTask(
								new UpgradeBuildingLevels(command),
								BuildingLevelsActivity.this);
					}
				} else if (command == Command.UPGRADE_HEALTH_FACILITY_LEVEL) {
					if (teamCash < upgradeHealthCost) {
						Toast.makeText(
								BuildingLevelsActivity.this,
								BuildingLevelsActivity.this
										.getString(R.string.not_enough_money),
								Toast.LENGTH_LONG).show();
					} else {
						NetworkConnection.executeTask(
								new UpgradeBuildingLevels(command),
								BuildingLevelsActivity.this);
					}
				}
			}
		});
		no_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Fills both buildings' current and next level labels, then shows the task's progress for one
	 * building. Below 100 percent, that building's progress row and under-construction panel
	 * appear and its continue flag is set. At 100 or more, both upgrade buttons are enabled and
	 * both progress rows hidden, and the building's normal panel returns with the bar at 100.
	 */
	private void proccessTaskItem(CRTaskItem crTaskItem, boolean isStadium) {
		stadiumLevel.setText(Integer.toString(stadiumBuildingLevel));
		healthFacilityLevel.setText(Integer.toString(healthBuildingLevel));

		stadiumNextLevel.setText(Integer.toString(stadiumBuildingLevel + 1));
		healthNextLevel.setText(Integer.toString(healthBuildingLevel + 1));

		stadiumNextLevelNow.setText(Integer.toString(stadiumBuildingLevel + 1));
		healthNextLevelNow.setText(Integer.toString(healthBuildingLevel + 1));
		long progress = crTaskItem.calculateRemainingPercent();
		long remTime;
		if (crTaskItem.calculateRemainingTime() > 0) {
			remTime = ((crTaskItem.calculateRemainingTime() / 1000) / (long) 60);
		} else {
			remTime = 0;
		}
		if (progress < 100) {
			if (isStadium) {
				stadiumRl.setVisibility(View.VISIBLE);
				// The label puts the percent sign before the number, e.g. "%45".
				txtRatioStadium.setText("%" + progress);
				progressBarStadium.setProgress((int) progress);
				stadium.setVisibility(View.INVISIBLE);
				underconsStadium.setVisibility(View.VISIBLE);
				isStadiumContinue = true;
			} else {
				healthRl.setVisibility(View.VISIBLE);
				txtRatioHealth.setText("%" + progress);
				progressBarHealth.setProgress((int) progress);
				health.setVisibility(View.INVISIBLE);
				underconsHealth.setVisibility(View.VISIBLE);
				isHealthContinue = true;
			}
		} else {
			healthLevelIncrease.setEnabled(true);
			stadiumLevelIncrease.setEnabled(true);
			stadiumRl.setVisibility(View.INVISIBLE);
			healthRl.setVisibility(View.INVISIBLE);
			if (isStadium) {
				txtRatioStadium.setText("%" + 100);
				progressBarStadium.setProgress(100);
				underconsStadium.setVisibility(View.INVISIBLE);
				stadium.setVisibility(View.VISIBLE);
			} else {
				txtRatioHealth.setText("%" + 100);
				underconsHealth.setVisibility(View.INVISIBLE);
				health.setVisibility(View.VISIBLE);
				progressBarHealth.setProgress(100);
			}
		}
	}

	/**
	 * Both upgrade buttons share one lock: either building in progress blocks both. Other view ids
	 * go to MenuActivity's handler.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_stadium_level_increase:
			if (isHealthContinue || isStadiumContinue) {
				Util.alert(this,
						getString(R.string.construction_warning));
			} else {
				openDialogBox(ActionName.UPGRADE_STADIUM_LEVEL);
			}
			break;

		case R.id.btn_health_level_increase:
			if (isStadiumContinue || isHealthContinue) {
				Util.alert(this,
						getString(R.string.construction_warning));
			} else {
				openDialogBox(ActionName.UPGRADE_HEALTH_FACILITY_LEVEL);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * One upgrade request. onPreExecute builds the request from the app version code and the
	 * stored session id and shows the progress dialog. doInBackground sends it as JSON over a
	 * socket and returns the reply text, and onPostExecute interprets that reply on the UI thread.
	 */
	private class UpgradeBuildingLevels extends
			AsyncTask<String, Void, String> {
		private ClientRequest message;
		private Command command;

		public UpgradeBuildingLevels(Command command) {
			this.command = command;
		}

		@Override
		protected void onPreExecute() {
			StringBuilder sb = new StringBuilder();
			Util.setSessionIdFromSharedPref(BuildingLevelsActivity.this,
					sb);

			message = new ClientRequest(Util.getVersionCode(BuildingLevelsActivity.this),
					sb.toString());
			message.setCommand(command);
			pd = new CustomProgressDialog(BuildingLevelsActivity.this,
					Variables.getHintFromList(BuildingLevelsActivity.this));
			pd.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// A failed connection prints the exception and hands a null msg to onPostExecute.
			String msg = null;
			try {
				msg = SocketConnector.connect(message.toJson(),
						"game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return msg;
		}

		@Override
		protected void onPostExecute(String msg) {
			pd.dismiss();
			// When Util reports the server as unavailable, nothing further happens here. An empty
			// reply starts a fresh task with the same command.
			if (!Util.checkIsServerUnAvailableMessage(msg,
					BuildingLevelsActivity.this, this, command)) {
				if (Util.isEmptyStr(msg)) {
					NetworkConnection.executeTask(
							new UpgradeBuildingLevels(command),
							BuildingLevelsActivity.this);
				} else {
					ServerResponse response;
					try {
						// If the reply can't be parsed, the app tracks an event, shows a toast,
						// opens NewMainActivity and finishes this screen.
						response = ServerResponse.fromJson(msg);
					} catch (Exception e) {
						trackEvent("BuildingLevelsActivity",
								"UpgradeOnPostExecute", "try_catch", 1L);
						Toast.makeText(
								BuildingLevelsActivity.this,
								BuildingLevelsActivity.this
										.getString(R.string.operation_unsuccesful),
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(BuildingLevelsActivity.this,
								NewMainActivity.class);
						startActivity(intent);
						finish();
						return;
					}
					// On success the error counter is reset and every row of the local tasks table
					// is deleted, even if the server returned no tasks. Each returned task is
					// stamped with the current client time before saving. The first building
					// action is then drawn for the building this command upgraded. With an empty
					// list, the table stays empty and the screen is not redrawn.
					if (response.isSuccess()) {
						NetworkConnection.connectionErrorCount = 0;
						CRTaskItemList tasks = CRTaskItemList
								.fromJson(response.getData());
						deleteTasksFromDatabase();
						if (tasks.getCrTaskItems().size() > 0) {
							for (CRTaskItem crTaskItem : tasks.getCrTaskItems()) {
								crTaskItem.setCurrentClientDate(new Date(System
										.currentTimeMillis()));
							}
							DataBaseManager db = new DataBaseManager(
									BuildingLevelsActivity.this);
							db.saveTasks(tasks);
							for (CRTaskItem crTaskItem : tasks.getCrTaskItems()) {
								if (crTaskItem.isBuildingAction()) {
									if (command == Command.UPGRADE_STADIUM_LEVEL) {
										proccessTaskItem(crTaskItem, true);
									} else {
										proccessTaskItem(crTaskItem, false);
									}
									break;
								}
							}
						}


					} else {
						// A failure reply also resets the error counter. Only NOT_ENOUGH_CASH
						// produces an alert; other messages pass silently.
						NetworkConnection.connectionErrorCount = 0;
						ResponseMessage responseMessage = response.getMessage();
						if (responseMessage == ResponseMessage.NOT_ENOUGH_CASH) {
							Util.alert(
									BuildingLevelsActivity.this,
									BuildingLevelsActivity.this
											.getString(R.string.not_enough_money));
						}

					}
				}
			}
		}
	}

	/**
	 * Sends one analytics event through EasyTracker's shared tracker.
	 */
	public static void trackEvent(final String category, final String action,
								  final String label, final long value) {
		EasyTracker.getTracker().trackEvent(category, action, label, value);
	}

	/**
	 * A null where clause deletes every row of the "tasks" table; the connection is closed
	 * afterwards.
	 */
	public void deleteTasksFromDatabase() {
		DataBaseManager db = new DataBaseManager(this);
		SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
		sqLiteDatabase.delete("tasks", null, null);
		sqLiteDatabase.close();
	}

	/**
	 * EasyTracker activity tracking is started here and stopped in onStop, keeping it in step with
	 * the activity's visibility.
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
}
