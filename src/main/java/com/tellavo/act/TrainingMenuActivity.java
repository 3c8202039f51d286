/*
 * Shows the training menu and decides where the training button leads by reading stored tasks from
 * the local database. onCreate sets up the hint text, the notification icon and the three button
 * listeners. The training listener loads the task list and hands it to trainingState. If a
 * training or team task is still running, trainingState opens an info dialog. Otherwise it sends
 * the user to TrainingActivity. When the dialog finds a task at 100 percent, it deletes that
 * task's row. Analytics events go through trackEvent, and onStart/onStop report the activity's
 * visible span to EasyTracker.
 */
package com.tellavo.act;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.feeds.DecisionMaker;
import com.tellavo.match.ActionName;
import com.tellavo.match.Util;
import com.tellavo.socket.commandresults.CRTaskItem;
import com.tellavo.socket.commandresults.CRTaskItemList;
import com.google.analytics.tracking.android.EasyTracker;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class TrainingMenuActivity extends MenuActivity{
	
	
	private Button stats;
	private Button viewTeam;
	private Button training;
	
	public Intent intent;
	
	public long startTraining,finishTraining;
	
	long tempStart,tempFinish;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training_menu);
		
		
		
		Util.setBackgroundImageToActivity(this, R.id.linear_trainingMenuActivity);
		Util.initAds(this, R.id.ll_adMob_trainingMenuActivity);
		
		 // The same joined hint text feeds both the hint view set up by Util.initHint and the
		 // plain hint TextView below, so both show identical wording.
		 String training = getString(R.string.info_training_1)+ " " +getString(R.string.info_training_2);
		
		Util.initHint(this,R.id.fl_hint_training_menu,training);
		
        checkNotifications();

		// The first-visit flag is only cleared here; it is read through the Variables class, so it
		// stays false for later openings of this menu.
		if(Variables.isFirstTrainingMenu){
		
			
			 
			Variables.isFirstTrainingMenu = false;

		}
		
		
		TextView txtHint = (TextView)findViewById(R.id.txt_hint_training);
		txtHint.setText(training);
		
		initButton();
		
	
	
	}

	
	private void checkNotifications() {
		
		// Reads a static flag on NewMainActivity; when it is true the training notification icon
		// is set INVISIBLE, otherwise its visibility stays as the layout defines it.
		if(NewMainActivity.hasUnfinishedTeamTrainingTask == true){
			
			ImageView img = (ImageView)findViewById(R.id.img_notif_training_icon);
			img.setVisibility(View.INVISIBLE);
			
			
		}
		
		
	
		
	}


	private void initButton() {
		
		 viewTeam = (Button)findViewById(R.id.btn_view_team);
		 training = (Button)findViewById(R.id.btn_training);
		 stats = (Button)findViewById(R.id.btn_view_statistics);
		
		 // The task list is read fresh from the database on every press, so the routing reflects
		 // whatever tasks are stored at that moment.
		 training.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				trackEvent("TrainingMenuActivity", "button_press", "training_button_pressed", 1);
				DataBaseManager dbMgr= new DataBaseManager(TrainingMenuActivity.this);
				CRTaskItemList taskList	= dbMgr.getTasksFromDatabase();
				
				trainingState(taskList);
				
			}
		});
		
		viewTeam.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				trackEvent("TrainingActivity", "button_press",
						"view_team_button_pressed", 1);
				
				// Both the view-team and stats buttons finish this menu after starting their
				// screen, so this menu is not left on the back stack.
				Intent intent = new Intent(TrainingMenuActivity.this, ViewMyTeamActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		
		stats.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				trackEvent("TrainingActivity", "button_press",
						"stats_button_pressed", 1);
				
				Intent intent = new Intent(TrainingMenuActivity.this, TrainingStatsActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		
		
	}


	/**
	 * Only the first task that is a training or team action decides the outcome; the return ends
	 * the loop, so later tasks are never checked. An empty list, or one with no such task, falls
	 * through to opening TrainingActivity.
	 */
	protected void trainingState(CRTaskItemList taskItemList) {
		 
		

		if (taskItemList.getCrTaskItems().size() > 0) {
			
			for (CRTaskItem crTaskItem : taskItemList.getCrTaskItems()) {

				if(crTaskItem.isTrainingAction() || crTaskItem.isTeamAction()){

					// A positive remaining time keeps the user on this menu and shows the progress
					// dialog; zero or negative time means the task is due.
					if(crTaskItem.calculateRemainingTime()>0) //antrenman başlamış
					{
					
						openTrainingDialog(crTaskItem);
					}
					else{
						
						// Any failure in the completion check is only printed to stderr, so the
						// move to TrainingActivity still happens.
						try {
							DecisionMaker.checkPropertyTaskCompleted();
						} catch (Exception e) {
							System.err.println("DecisionMaker TrainingMenuActivity-> " + ExceptionUtils.getStackTrace(e));
						}
						
						Intent intent = new Intent(TrainingMenuActivity.this, TrainingActivity.class);
						startActivity(intent);
						finish();
						
					}
					
					return;
				}
						
			}
		}
			
		Intent intent = new Intent(TrainingMenuActivity.this, TrainingActivity.class);
		startActivity(intent);
		finish();
		
	}
	
	


	/**
	 * Builds a dialog with no title and a transparent window background; the user can close it
	 * with the OK button, back, or a touch outside.
	 */
	private void openTrainingDialog(CRTaskItem crTaskItem) {

		final Dialog dialog = new Dialog(TrainingMenuActivity.this);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    dialog.setContentView(R.layout.training_info_dialog);
		dialog.setCancelable(true);
		dialog.closeOptionsMenu();
		dialog.setCanceledOnTouchOutside(true);
		
		TextView title = (TextView)dialog.findViewById(R.id.txt_training_name_title);
		TextView remTime = (TextView)dialog.findViewById(R.id.txt_remaining_time_training);
		TextView ratio = (TextView)dialog.findViewById(R.id.txt_ratio_dialog);
		ProgressBar pbTraining = (ProgressBar)dialog.findViewById(R.id.pb_training_duration_dialog);
        Button okey = (Button)dialog.findViewById(R.id.btn_okey_training_dialog);
        TextView warning = (TextView)dialog.findViewById(R.id.txt_not_have_second);
        
        // The :taskname placeholder in the shared warning string is filled with the localized
        // Training label.
        String warningStr = this.getString(R.string.same_time_warning);
        String replcaedStr = warningStr.replace(":taskname",this.getString(R.string.Training));
        warning.setText(replcaedStr);
        
        // Titles the dialog with the localized action name; any action outside the TEAM_ cases
        // gives an empty title.
        title.setText(getTrainingActionName(crTaskItem.getAction().getName()));


        calculateRemainingTime(crTaskItem,remTime,ratio,pbTraining);

        
       
	     okey.setOnClickListener(new View.OnClickListener() {
	           
	            @Override
	            public void onClick(View arg0) {
	               
	            	dialog.dismiss();
	            }
	        });
		
	    dialog.show();
		
		
	}
	


	/**
	 * Fills the dialog's remaining-time text, percent label and progress bar from the task. The
	 * task row is deleted when the percent value reaches 100.
	 */
	private void calculateRemainingTime(final CRTaskItem crTaskItem,
			TextView txtRemTime2, final TextView ratio,
			final ProgressBar pbTraining) {

			
			// The value from calculateRemainingPercent is used directly as the bar progress and
			// label text, and decides below whether the task counts as finished.
			long progress = crTaskItem.calculateRemainingPercent();
			
			// Milliseconds become whole minutes by integer division: 150000 ms gives 2 and
			// anything under 60000 ms gives 0, which the next line raises to 1 so the text never
			// reads zero minutes.
			long remTime = crTaskItem.calculateRemainingTime()>0 ? crTaskItem.calculateRemainingTime()/1000/60 :0;

			remTime = remTime == 0 ? 1 : remTime;

			
			// At 100 or more the task is treated as done, so its stored row is removed while the
			// dialog is still open.
			if( progress< 100){ // devam eden farklı bir çalışma var.

				String aboutTime = getString(R.string.minute_left);
				// Replaces the :1 placeholder in the minute string with the computed minutes.
				String newAboutTime =aboutTime.replace(":1",
								Long.toString(remTime));

				txtRemTime2.setText(newAboutTime);

				
				
				ratio.setText("%"+progress);
				pbTraining.setProgress((int)progress);
			}
			else{
				
				pbTraining.setProgress(100);
				ratio.setText("%100");
				txtRemTime2.setText(getResources().getString(R.string.finish));

				deleteTaskFromDatabase(crTaskItem);
			}
			
			
			
			
		
	}

	

	/**
	 * Removes rows from the tasks table that match the task's due date and its action's integer
	 * value. The due date is formatted by Util.mySQLString and bound as a parameter, while the
	 * action value is placed straight into the where clause. Exceptions from the delete are caught
	 * and not rethrown.
	 */
	private void deleteTaskFromDatabase(CRTaskItem crTaskItem) {

		DataBaseManager dbMgr = new DataBaseManager(this);
		SQLiteDatabase db = dbMgr.getWritableDatabase();
		
		int actionName = crTaskItem.getAction().getName().getValue();
		String date = Util.mySQLString(crTaskItem.getDueDate());
		String s = "dueDate = ? and actionName = " + actionName;

		
		try{
			db.delete("tasks", s, new String[] { date });

		}catch(Exception e){
			db.close();
		}
		db.close();
	}

	

	
	/**
	 * Maps each TEAM_ action to its string resource; any other value reaches default and returns
	 * the empty string.
	 */
	private String getTrainingActionName(ActionName name){
		
		String actionName = "";
		
		switch(name){ 
		
		
		case TEAM_REST :     			actionName = getResources().getString( R.string.Rest_Team  );       	break;
        case TEAM_MIDNIGHT_CLUB :       actionName = getResources().getString( R.string.Go_to_Night_Club  );break;
        case TEAM_MEDITATION :          actionName = getResources().getString( R.string.Meditation  );      break;
        case TEAM_RUNNING :             actionName = getResources().getString( R.string.Running  );         break;
        case TEAM_DRIBBLING :           actionName = getResources().getString( R.string.Dribbling  );       break;
        case TEAM_PASSING :             actionName = getResources().getString( R.string.Passing  );         break;
        case TEAM_SHOOTING :            actionName = getResources().getString( R.string.Shooting  );        break;
        case TEAM_CLOSE_MARKING :       actionName = getResources().getString( R.string.Close_Marking  );   break;
        case TEAM_FREE_KICK :           actionName = getResources().getString( R.string.Freekick  );        break;
        case TEAM_TECHNIQUE :           actionName = getResources().getString( R.string.Technique  );       break;
        case TEAM_STRENGTH :            actionName = getResources().getString( R.string.Strength  );        break;
      
		default : 
			break;
	}
		return actionName;
	}
	
	
/**
 * Sends one analytics event through the EasyTracker tracker with the given category, action, label
 * and value.
 */
public static void trackEvent(String category, String action, String label, long value) {

	 EasyTracker easyTracker = EasyTracker.getTracker();
	   easyTracker.trackEvent(category, action, label, value);

}
	
	@Override
	protected void onStart() {
		super.onStart();

		// Paired with activityStop in onStop so EasyTracker records when this screen is visible.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		EasyTracker.getInstance().activityStop(this);
	}
	
}
