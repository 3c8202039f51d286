/*
 * Shows help for a feed activity. The intent extras carry JSON for the activity and its HelpData,
 * which fill the information and suggestion texts and a list of option buttons. A click on an
 * option asks the activity which screen to open for the help type and button id. Training and
 * health screens open only when no stored training or team task has time remaining; otherwise a
 * warning is shown. A null target, the home button and back all return to FeedsActivity.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tellavo.database.DataBaseManager;
import com.tellavo.feeds.ActivityWrapper;
import com.tellavo.feeds.base.HelpData;
import com.tellavo.feeds.base.IActivity;
import com.tellavo.match.Util;
import com.tellavo.socket.commandresults.CRTaskItem;
import com.tellavo.socket.commandresults.CRTaskItemList;

public class HelpDialogActivity extends MenuActivity {

	private HelpData helpData;
	private TextView information, suggestionTitle, suggestion;
	private LinearLayout llOptions;
	private View.OnClickListener optionListeners;
	private IActivity activity;
	private String activityJson;
	private ActionBar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_dialog);
		Util.setBackgroundImageToActivity(this, R.id.linear_helpDialogActivity);
		Util.initAds(this, R.id.ll_adMob_helpDialogActivity);

		// The "activity" and "helpData" extras must be present, since both are parsed right away.
		Bundle extras = getIntent().getExtras();
		activityJson = extras.getString("activity");
		activity = (IActivity) ActivityWrapper.fromJson(activityJson);
		String hData = extras.getString("helpData");
		helpData = HelpData.fromJson(hData);

		mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setTitle(getString(R.string.activities));

		getViews();
		
		optionListeners = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The returned class is the screen to open; null sends the user to the feeds
				// instead.
				Class<?> cls = activity.setAction(helpData.getHelpType(), v.getId());
				if(cls != null) {
					if(cls == TrainingStatsActivity.class || cls == HealthMenuActivity.class) {
						boolean noTraining = true;
						DataBaseManager database = new DataBaseManager(HelpDialogActivity.this);
						CRTaskItemList taskList = database.getTasksFromDatabase();
						// A task blocks the move only if it is a training or team action with
						// remaining time above zero, so finished tasks still in the table do not
						// block.
						for (CRTaskItem task : taskList.getCrTaskItems()) {
							if ((task.isTrainingAction() || task
									.isTeamAction())
									&& task.calculateRemainingTime() > 0) {
								noTraining = false;
								break;
							}
						}
						if(noTraining) {
							startActivity(new Intent(HelpDialogActivity.this, cls));
							finish();
						} else {
							String warn = getString(R.string.same_time_warning);
							// The ":taskname" placeholder in the warning is replaced with the
							// localized Training label.
							String newWarn = warn.replace(":taskname", getString(R.string.Training));
							Util.alert(HelpDialogActivity.this, newWarn);
						}
					}  else {
						startActivity(new Intent(HelpDialogActivity.this, cls));
						finish();
					}
				} else {
					startActivity(new Intent(HelpDialogActivity.this, FeedsActivity.class));
					finish();
				}
			}
		};
		
		information.setText(helpData.getInformation());
		if(Util.isEmptyStr(helpData.getSuggestion())) {
			suggestionTitle.setVisibility(View.INVISIBLE);
			suggestion.setVisibility(View.INVISIBLE);
		} else {
			suggestion.setText(helpData.getSuggestion());
		}
		
		// Only non-empty options use up an id, so for options "A", "", "B" the buttons get ids 0
		// and 1. setAction therefore receives positions among the non-empty options.
		int i = 0;
		for (String opt : helpData.getOptions()) {
			if(!Util.isEmptyStr(opt)) {
				Button option1 = new Button(this);
				option1.setText(opt);
				option1.setId(i++);
				option1.setOnClickListener(optionListeners);
				option1.setBackgroundResource(R.drawable.btn2selector);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
			            LinearLayout.LayoutParams.WRAP_CONTENT);
				// setMargins takes pixels, so the 10 px top gap is not scaled by screen density.
				params.setMargins(0, 10, 0, 0);
				option1.setLayoutParams(params);
				llOptions.addView(option1);
			}
			
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case android.R.id.home:
			startActivity(new Intent(this, FeedsActivity.class));
			finish();
			break;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem someMenuItem = menu.findItem(R.id.menu_action_coin);
		MenuItem menuItemActivities = menu.findItem(R.id.menu_action_activities);
		MenuItem item = menu.findItem(R.id.menu_action_home);
		// Hides the coin, activities and home items that the menu set up by the super call would
		// show.
		item.setVisible(false);
		someMenuItem.setVisible(false);
		menuItemActivities.setVisible(false);
		return true;
	}

	private void getViews() {
		information = (TextView) findViewById(R.id.txt_help_dialog_information);
		suggestionTitle = (TextView) findViewById(R.id.txt_help_dialog_suggestion_title);
		suggestion = (TextView) findViewById(R.id.txt_help_dialog_suggestion);
		llOptions = (LinearLayout) findViewById(R.id.ll_help_dialog_options);
	}
	
	@Override
	public void onBackPressed() {
		// Back always goes to the feeds screen rather than returning to the previous one.
		startActivity(new Intent(HelpDialogActivity.this, FeedsActivity.class));
		finish();
	}
	
}
