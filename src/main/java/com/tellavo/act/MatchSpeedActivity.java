/*
 * Lets the player pick a commentary speed on a five-step seek bar and saves it. On open, the bar
 * is set from Variables.MATCH_SPEED_COMMENTARY. Save maps the bar position back to a value, writes
 * it into that static field, and stores it in the "FanaticProfileData" preferences under
 * "Commentary_Speed".
 */
package com.tellavo.act;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellavo.api.Variables;
import com.tellavo.match.Util;

public class MatchSpeedActivity extends MenuActivity {
	
	private TextView txtCommentaryValue;
	private SeekBar sbCommentary;
	private Button btnSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_speed);
		 
		Util.setBackgroundImageToActivity(this, R.id.linear_matchSpeedActivity);
		Util.initAds(this, R.id.ll_adMob_matchSpeedActivity);
		
		txtCommentaryValue = (TextView) findViewById(R.id.seekbar_commentary_value);
		sbCommentary = (SeekBar) findViewById(R.id.seekBar_commentary);
		btnSave = (Button) findViewById(R.id.btn_save_speeds);
		
		commentarySpeedSettings();

		buttonActions();
		
	}
	
	private void buttonActions(){
		
		btnSave.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
				
				//Save commentary selected progress(speed) to SharedPreferences
				setCommentarySpeedVariable();

				Util.alert(MatchSpeedActivity.this, getString(R.string.operation_succesful));
				
			}
		});
	}
	
	
	/**
	 * Positions 0 to 4 map to 400, 700, 1000, 1200 and 1400; for example, position 3 stores 1200.
	 * The final else catches any other position and stores 1000.
	 */
	protected void setCommentarySpeedVariable(){
				
		if (sbCommentary.getProgress() == 0) {
			//txt : "/ 4"
			Variables.MATCH_SPEED_COMMENTARY = 400;
		} else if (sbCommentary.getProgress() == 1) {
			//txt : "/ 2"
			Variables.MATCH_SPEED_COMMENTARY = 700;
		} else if (sbCommentary.getProgress() == 2) {
			//txt : "x 0"
			Variables.MATCH_SPEED_COMMENTARY = 1000;
		} else if (sbCommentary.getProgress() == 3) {
			//txt : "x 2"
			Variables.MATCH_SPEED_COMMENTARY = 1200;
		} else if (sbCommentary.getProgress() == 4) {
			//txt : "x 4"
			Variables.MATCH_SPEED_COMMENTARY = 1400;
		} else
			//default, same as " x 0 "
			Variables.MATCH_SPEED_COMMENTARY = 1000;
		

		//store in shared preference
		SharedPreferences sp = getSharedPreferences("FanaticProfileData", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("Commentary_Speed", Variables.MATCH_SPEED_COMMENTARY);
		// commit() writes synchronously, so the value is saved before the success alert appears.
		edit.commit();
	}
	
	private void commentarySpeedSettings(){

		// A max of 4 gives positions 0 to 4, matching the five cases in both mapping methods.
		sbCommentary.setMax(4);
		
		//Set previously selected progress
		setCommentaryProgress();
		
		//Set Listener, when the progress value changes it changes txt info
		sbCommentary.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				
				
				// Only the label changes while dragging; the stored speed changes only when Save
				// is pressed.
				if (progress == 0) {
					txtCommentaryValue.setText("/ 4");
				} else if (progress == 1) {
					txtCommentaryValue.setText("/ 2");					
				} else if (progress == 2) {
					txtCommentaryValue.setText("x 0");					
				} else if (progress == 3) {
					txtCommentaryValue.setText("x 2");					
				} else if (progress == 4) {
					txtCommentaryValue.setText("x 4");					
				}
			}
		});
	}
		
	/**
	 * Inverse of setCommentarySpeedVariable. It runs before the listener is attached, so it sets
	 * the label itself. A stored value matching no step shows position 2, the 1000 step.
	 */
	private void setCommentaryProgress(){
		
		
		if(Variables.MATCH_SPEED_COMMENTARY == 400)
		{
			sbCommentary.setProgress(0);
			txtCommentaryValue.setText("/ 4");
		}
		else if(Variables.MATCH_SPEED_COMMENTARY == 700)
		{
		   sbCommentary.setProgress(1);	
		   txtCommentaryValue.setText("/ 2");
		}
		else if(Variables.MATCH_SPEED_COMMENTARY == 1000)
		{
		   sbCommentary.setProgress(2);	
		   txtCommentaryValue.setText("x 0");
		}
		else if(Variables.MATCH_SPEED_COMMENTARY == 1200)
		{
		   sbCommentary.setProgress(3);	
		   txtCommentaryValue.setText("x 2");
		}
		else if(Variables.MATCH_SPEED_COMMENTARY == 1400)
		{
		   sbCommentary.setProgress(4);	
		   txtCommentaryValue.setText("x 4");
		}
		else
		{
			sbCommentary.setProgress(2);	
			txtCommentaryValue.setText("x 0");
		}
	}

}
