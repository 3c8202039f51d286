/*
 * Shows one team task, passed in as JSON under the "obj" extra: its label, its icon and, for skill
 * trainings, the team's average for that skill. While the task is pending, a Timer posts a tick to
 * the UI thread each second to update a minutes:seconds countdown and the progress bar. When the
 * countdown reaches zero, proccessTaskItem runs again and can take its completion path. That path
 * checks property tasks, requests the player list, deletes the task row from the local "tasks"
 * table, and starts a thread that requests the list again 15 seconds later. onDestroy cancels the
 * timer and interrupts that thread.
 */
package com.tellavo.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellavo.api.ClientRequest;
import com.tellavo.database.DataBaseManager;
import com.tellavo.database.UpdateDatabaseInfosTask;
import com.tellavo.feeds.DecisionMaker;
import com.tellavo.match.ActionName;
import com.tellavo.match.Property;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.commandresults.CRTaskItem;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class StartTrainingActivity extends MenuActivity {

	private TextView type, remainingTime, averageTitle, txtAverageValue;

	private Button btnMain;

	private Timer countdownTimer;

	public long startTraining = 0L, finishTraining;

	private Double value;

	public String dummy, duration, pString, trainingType;

	/**
	 * Written and read only inside the countdown tick, which runs on the UI thread.
	 */
	private int min = 0, sec = 0;

	private ProgressBar progressBar, pbAverageValue;

	private HashMap<Property, Double> trainingValues;

	private ImageView trainingIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_training);

		Util.setBackgroundImageToActivity(this, R.id.linear_startTrainingActivity);
		Util.initAds(this, R.id.ll_adMob_startTrainingActivity);

		type = (TextView) findViewById(R.id.txt_type);
		progressBar = (ProgressBar) findViewById(R.id.pb_training_duration);
		remainingTime = (TextView) findViewById(R.id.txt_remaining_time);

		trainingIcon = (ImageView) findViewById(R.id.training_image);

		pbAverageValue = (ProgressBar) findViewById(R.id.pb_training_average_rating);
		txtAverageValue = (TextView) findViewById(R.id.txt_average_training_ratio);
		averageTitle = (TextView) findViewById(R.id.txt_average_training_title);

		// Map from each Property to a Double, read below only for the skill that matches the
		// task's action.
		trainingValues = DecisionMaker.fillPropertyValues();

		// The intent must carry extras; getExtras() returns null without them, and getString would
		// then throw.
		Bundle bundle = getIntent().getExtras();
		String extraJson = bundle.getString("obj");
		CRTaskItem crTaskItem = CRTaskItem.fromJson(extraJson);
		ActionName taskName = crTaskItem.getAction().getName();
		// Template whose ":skill" placeholder is replaced with the localized skill name in each
		// skill case.
		dummy = getString(R.string.average_skill_team);

		// The rest, night club and meditation cases hide the three average views. The skill cases
		// fill them instead. Any other action leaves the label and icon as the layout defines
		// them.
		switch (taskName) {
		case TEAM_REST:
			type.setText(getResources().getString(R.string.Rest_Team));
			pbAverageValue.setVisibility(View.GONE);
			txtAverageValue.setVisibility(View.GONE);
			averageTitle.setVisibility(View.GONE);

			trainingIcon.setBackgroundResource(R.drawable.rest_team_big);
			break;
		case TEAM_MIDNIGHT_CLUB:
			type.setText(getResources().getString(R.string.Go_to_Night_Club));
			pbAverageValue.setVisibility(View.GONE);
			txtAverageValue.setVisibility(View.GONE);
			averageTitle.setVisibility(View.GONE);

			trainingIcon.setBackgroundResource(R.drawable.night_club_big);
			break;
		case TEAM_MEDITATION:
			type.setText(getResources().getString(R.string.Meditation));
			pbAverageValue.setVisibility(View.GONE);
			txtAverageValue.setVisibility(View.GONE);
			averageTitle.setVisibility(View.GONE);

			trainingIcon.setBackgroundResource(R.drawable.meditation_big);
			break;
		case TEAM_RUNNING:
			type.setText(getResources().getString(R.string.Running));
			value = trainingValues.get(Property.RUNNING);
			pString = Double.toString(value.doubleValue());
			// The average text is the first four characters of the double. For example, 73.456
			// gives " % 73.4", 5.0 gives " % 5.0" (length 3), and 100.0 gives " % 100.". The bar
			// gets the truncated int, 73 in the first example.
			txtAverageValue.setText(" % " + pString.substring(0, Math.min(pString.length(), 4)));
			pbAverageValue.setProgress(value.intValue());

			trainingIcon.setBackgroundResource(R.drawable.running_big);
			averageTitle.setText(Util.tryMultiReplace(dummy, ":skill", getString(R.string.Running)));
			break;
		case TEAM_DRIBBLING:
			type.setText(getResources().getString(R.string.Dribbling));
			value = trainingValues.get(Property.DRIBBLING);
			pString = Double.toString(value.doubleValue());
			txtAverageValue.setText(" % " + pString.substring(0, Math.min(pString.length(), 4)));
			pbAverageValue.setProgress(value.intValue());

			trainingIcon.setBackgroundResource(R.drawable.dribbling_big);
			averageTitle.setText(Util.tryMultiReplace(dummy, ":skill", getString(R.string.Dribbling)));
			break;
		case TEAM_PASSING:
			type.setText(getResources().getString(R.string.Passing));
			value = trainingValues.get(Property.PASSING);
			pString = Double.toString(value.doubleValue());
			txtAverageValue.setText(" % " + pString.substring(0, Math.min(pString.length(), 4)));
			pbAverageValue.setProgress(value.intValue());

			trainingIcon.setBackgroundResource(R.drawable.passing_big);
			averageTitle.setText(Util.tryMultiReplace(dummy, ":skill", getString(R.string.Passing)));
			break;
		case TEAM_SHOOTING:
			type.setText(getResources().getString(R.string.Shooting));
			value = trainingValues.get(Property.SHOOTING);
			pString = Double.toString(value.doubleValue());
			txtAverageValue.setText(" % " + pString.substring(0, Math.min(pString.length(), 4)));
			pbAverageValue.setProgress(value.intValue());

			trainingIcon.setBackgroundResource(R.drawable.shooting_big);
			averageTitle.setText(Util.tryMultiReplace(dummy, ":skill", getString(R.string.Shooting)));
			break;
		case TEAM_CLOSE_MARKING:
			type.setText(getResources().getString(R.string.Close_Marking));
			value = trainingValues.get(Property.CLOSE_MARKING);
			pString = Double.toString(value.doubleValue());
			txtAverageValue.setText(" % " + pString.substring(0, Math.min(pString.length(), 4)));
			pbAverageValue.setProgress(value.intValue());

			trainingIcon.setBackgroundResource(R.drawable.close_marking_big);
			averageTitle.setText(Util.tryMultiReplace(dummy, ":skill", getString(R.string.Close_Marking)));
			break;
		case TEAM_FREE_KICK:
			type.setText(getResources().getString(R.string.Freekick));
			value = trainingValues.get(Property.FREEKICK);
			pString = Double.toString(value.doubleValue());
			txtAverageValue.setText(" % " + pString.substring(0, Math.min(pString.length(), 4)));
			pbAverageValue.setProgress(value.intValue());

			trainingIcon.setBackgroundResource(R.drawable.freekick_big);
			averageTitle.setText(Util.tryMultiReplace(dummy, ":skill", getString(R.string.Freekick)));
			break;
		case TEAM_TECHNIQUE:
			type.setText(getResources().getString(R.string.Technique));
			value = trainingValues.get(Property.TECHNIQUE);
			pString = Double.toString(value.doubleValue());
			txtAverageValue.setText(" % " + pString.substring(0, Math.min(pString.length(), 4)));
			pbAverageValue.setProgress(value.intValue());

			trainingIcon.setBackgroundResource(R.drawable.technique_big);
			averageTitle.setText(Util.tryMultiReplace(dummy, ":skill", getString(R.string.Technique)));
			break;
		case TEAM_STRENGTH:
			type.setText(getResources().getString(R.string.Strength));
			value = trainingValues.get(Property.STRENGTH);
			pString = Double.toString(value.doubleValue());
			txtAverageValue.setText(" % " + pString.substring(0, Math.min(pString.length(), 4)));
			pbAverageValue.setProgress(value.intValue());

			trainingIcon.setBackgroundResource(R.drawable.strength_big);
			averageTitle.setText(Util.tryMultiReplace(dummy, ":skill", getString(R.string.Strength)));
			break;
		default:
			break;
		}
		// Must run after remainingTime and progressBar are looked up above, because it writes to
		// both.
		proccessTaskItem(crTaskItem);
		btnMain = (Button) findViewById(R.id.btn_main);
		// Both this button and back open NewMainActivity and finish this screen.
		btnMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StartTrainingActivity.this, NewMainActivity.class));
				finish();
			}
		});

	}

	// Updates the countdown and progress once per second until the task is due
	private void countRemainingTime(final CRTaskItem task) {
		// UTC has no zone offset, so the MINUTE and SECOND fields split the remaining milliseconds
		// directly. For example, 125000 ms gives minute 2 and second 5.
		final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

		countdownTimer = new Timer();
		countdownTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {

				runOnUiThread(new Runnable() {
					public void run() {
						// Negative remaining time is clamped to 0, so an overdue task reads 0:00
						// and takes the finish branch.
						calendar.setTimeInMillis(Math.max(0, task.calculateRemainingTime()));
						min = calendar.get(Calendar.MINUTE);
						sec = calendar.get(Calendar.SECOND);
						// The bar is refreshed only when the second value is a multiple of 5.
						if (sec % 5 == 0) {
							long progress = task.calculateRemainingPercent();
							progressBar.setProgress((int) progress);
						}
						if (min == 0 && sec == 0) {
							// Resolves to the enclosing TimerTask's cancel(), which stops further
							// ticks; the Timer itself is cancelled only in onDestroy.
							cancel();
							remainingTime.setText(getString(R.string.finish));
							// Re-evaluates the task. At 100 percent it completes; otherwise it
							// schedules a fresh countdown and replaces countdownTimer.
							proccessTaskItem(task);
						} else if (sec < 10) {

							// Seconds below 10 are zero-padded, so 3 minutes 7 seconds shows "3 :
							// 07".
							remainingTime.setText(min + " : 0" + sec);
						} else {
							remainingTime.setText(min + " : " + sec);
						}

					}
				});

			}
		}, 1000, 1000);
	}

	@SuppressLint("NewApi")
	private void proccessTaskItem(CRTaskItem crTaskItem) {

		long progress = crTaskItem.calculateRemainingPercent();
		long remTime;
		if (crTaskItem.calculateRemainingTime() > 0) {
			// Integer division truncates to whole minutes. For example, 150000 ms becomes 150 s,
			// then 2 minutes.
			remTime = ((crTaskItem.calculateRemainingTime() / 1000) / 60);
		} else {
			remTime = 0l;
		}
		// A pending task never reads "0" minutes: anything under a minute, or an overdue time,
		// shows 1.
		if (remTime == 0) {
			remTime = 1;
		}
		// Below 100 percent the task is still running. The countdown starts, and the ":1"
		// placeholder of the minute text is replaced by remTime.
		if (progress < 100) {
			countRemainingTime(crTaskItem);
			String aboutTime = getString(R.string.minute_left);
			String newAboutTime = aboutTime.replace(":1", Long.toString(remTime));
			remainingTime.setText(newAboutTime);
			progressBar.setProgress((int) progress);
		} else {

			// A failure here is printed and does not stop the rest of the completion steps.
			try {
				DecisionMaker.checkPropertyTaskCompleted();
			} catch (Exception e) {
				System.err.println("DecisionMaker StartTrainingActivity-> " + ExceptionUtils.getStackTrace(e));
			}
			StringBuilder sessionId = new StringBuilder();
			// Util fills the builder with the stored session id; the request carries it with the
			// app's version code.
			Util.setSessionIdFromSharedPref(this, sessionId);
			final ClientRequest message = new ClientRequest(Util.getVersionCode(this), sessionId.toString());
			message.setCommand(Command.GET_MY_PLAYERS_LIST);

			new UpdateDatabaseInfosTask(message, StartTrainingActivity.this).execute();

			progressBar.setProgress(100);
			remainingTime.setText(getResources().getString(R.string.finish));
			deleteTaskFromDatabase(crTaskItem);
			// A Thread can be started only once, so this branch must be reached at most once per
			// activity instance; a second start throws IllegalThreadStateException.
			thread.start();

		}
	}

	/**
	 * Removes the local row for this task, matched by its formatted due date and the numeric value
	 * of its action name.
	 */
	private void deleteTaskFromDatabase(CRTaskItem task) {
		DataBaseManager db = new DataBaseManager(this);
		SQLiteDatabase mDb = db.getWritableDatabase();

		int actionName = task.getAction().getName().getValue();
		String dueDate = Util.mySQLString(task.getDueDate());

		// The due date is bound as a selection argument; the action value is an int concatenated
		// into the clause.
		final String selectionClause = "dueDate = ? and actionName = " + actionName;
		// A failing delete is swallowed, and the database is closed on both paths.
		try {
			mDb.delete("tasks", selectionClause, new String[] { dueDate });
		} catch (Exception e) {
			mDb.close();

		}
		mDb.close();
	}

	// Refreshes the player list again 15 seconds after the task has finished
	Thread thread = new Thread() {

		// Builds the request before sleeping. If onDestroy interrupts the sleep, the trace is
		// printed and the update is still posted.
		@Override
		public void run() {

			StringBuilder sessionId = new StringBuilder();
			Util.setSessionIdFromSharedPref(StartTrainingActivity.this, sessionId);
			final ClientRequest message = new ClientRequest(Util.getVersionCode(StartTrainingActivity.this), sessionId.toString());
			message.setCommand(Command.GET_MY_PLAYERS_LIST);
			try {
				Thread.sleep(15000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// The update is started from the UI thread. A failure is reported to the tracker as a
			// non-fatal exception instead of propagating.
			StartTrainingActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						new UpdateDatabaseInfosTask(message, StartTrainingActivity.this).execute();
					} catch (Exception e) {
						EasyTracker.getTracker().sendException(
								"NewMainActivity UpdateDatabaseInfosTask try_catch = " + ExceptionUtils.getStackTrace(e), false);
					}
				}
			});

		}

	};

	/**
	 * Returns to the main screen explicitly and finishes, as the main button does.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, NewMainActivity.class));
		finish();
	}

	/**
	 * Static helper that forwards an event to the shared analytics tracker without needing an
	 * activity instance.
	 */
	public static void trackEvent(String category, String action, String label, long value) {

		EasyTracker easyTracker = EasyTracker.getTracker();

		easyTracker.trackEvent(category, action, label, value);

	}

	/**
	 * Paired with activityStop in onStop, so the tracker sees this screen's visible span.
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
	 * Cancelling the timer stops pending ticks from touching views after destruction. The
	 * interrupt wakes the refresh thread if it is sleeping, and has no effect if it was never
	 * started.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		thread.interrupt();
	}

}
