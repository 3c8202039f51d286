/*
 * Lets the user pick a match commentary speed on a five-step seek bar. Each step maps to a delay
 * value of 400, 700, 1000, 1200 or 1400. The shared static Variables.MATCH_SPEED_COMMENTARY serves
 * both ways: on bind it chooses the starting step and label, and on OK it receives the chosen
 * value, which is also saved to the "FanaticProfileData" preferences under "Commentary_Speed".
 */
package com.tellavo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellavo.act.Application;
import com.tellavo.act.R;
import com.tellavo.api.Variables;

public class MatchSpeedSettings extends DialogPreference{
	private TextView textView;
	private SeekBar seekBar;
	private int matchSpeedDefaultValue;
	public MatchSpeedSettings(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.change_match_speed);
		setPositiveButtonText(android.R.string.ok);
		setNegativeButtonText(android.R.string.cancel);
		setDialogIcon(null);
		
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		textView = (TextView) view.findViewById(R.id.seekbar_commentary_value_settings);
		seekBar = (SeekBar) view.findViewById(R.id.seekBar_commentary_settings);
		commentarySpeedSettings();
	
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if(positiveResult){
			// Seekbar-Stufe auf Kommentar-Verzögerung abbilden
			if (seekBar.getProgress() == 0) {
				Variables.MATCH_SPEED_COMMENTARY = 400;
			} else if (seekBar.getProgress() == 1) {
				Variables.MATCH_SPEED_COMMENTARY = 700;
			} else if (seekBar.getProgress() == 2) {
				Variables.MATCH_SPEED_COMMENTARY= 1000;
			} else if (seekBar.getProgress() == 3) {
				Variables.MATCH_SPEED_COMMENTARY= 1200;
			} else if (seekBar.getProgress() == 4) {
				Variables.MATCH_SPEED_COMMENTARY= 1400;
			} else {
				Variables.MATCH_SPEED_COMMENTARY= 1000;
			}
		
			// Saved under its own key in a named preferences file, separate from the value this
			// Preference persists through persistInt.
			SharedPreferences sp = Application.getContext().getSharedPreferences("FanaticProfileData", 0);
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("Commentary_Speed", Variables.MATCH_SPEED_COMMENTARY);
			edit.commit();
		}
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		if(restoreValue){
			// When restoring, the current static speed is the fallback if nothing has been
			// persisted yet.
			matchSpeedDefaultValue = getPersistedInt(Variables.MATCH_SPEED_COMMENTARY);
		}else{
			matchSpeedDefaultValue = (Integer) defaultValue;
			persistInt(matchSpeedDefaultValue);
		}
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// If the XML attribute is absent, the current static speed becomes the default.
		return a.getInteger(index, Variables.MATCH_SPEED_COMMENTARY);
	}
		
	
	public void commentarySpeedSettings() {
		// A max of 4 gives exactly the five steps that onDialogClosed and setCommentaryProgress
		// map.
		seekBar.setMax(4);
		// Runs before the listener is attached, so the initial label is set here directly instead
		// of through onProgressChanged.
		setCommentaryProgress();
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// These labels must match the ones in setCommentaryProgress for the same steps.
				if(progress==0){
					textView.setText("/ 4");
				} else if(progress==1){
					textView.setText("/ 2");
				}else if(progress==2){
					textView.setText("x 0");
				}else if(progress==3){
					textView.setText("x 2");
				}else if(progress==4){
					textView.setText("x 4");
				}
			}
		});
	}
	
	private void setCommentaryProgress() {
		// Inverse of the mapping in onDialogClosed. Any unrecognised delay selects step 2 ("x 0"),
		// the same as 1000.
		if(Variables.MATCH_SPEED_COMMENTARY == 400) {
			seekBar.setProgress(0);
			textView.setText("/ 4");
		} else if (Variables.MATCH_SPEED_COMMENTARY == 700){
			seekBar.setProgress(1);
			textView.setText("/ 2");
		} else if (Variables.MATCH_SPEED_COMMENTARY == 1000){
			seekBar.setProgress(2);
			textView.setText("x 0");
		} else if (Variables.MATCH_SPEED_COMMENTARY == 1200){
			seekBar.setProgress(3);
			textView.setText("x 2");
		}else if (Variables.MATCH_SPEED_COMMENTARY == 1400){
			seekBar.setProgress(4);
			textView.setText("x 4");
		}else {
			seekBar.setProgress(2);
			textView.setText("x 0");
		}
	}

	public TextView getTextView() {
		// Each call inflates a fresh, detached copy of the layout and overwrites the textView
		// field with the view from that copy.
		LayoutInflater inflater = (LayoutInflater) Application
				.getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout l = (LinearLayout) inflater.inflate(
				R.layout.change_match_speed, null);
		textView = (TextView) l
				.findViewById(R.id.seekbar_commentary_value_settings);
		return textView;
	}

	public SeekBar getSeekBar() {
		// Like getTextView, this inflates a new copy of the layout and replaces the seekBar field
		// with that copy's seek bar.
		LayoutInflater inflater = (LayoutInflater) Application
				.getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout l = (LinearLayout) inflater.inflate(
				R.layout.change_match_speed, null);
		seekBar = (SeekBar) l
				.findViewById(R.id.seekBar_commentary_settings);
		return seekBar;
	}
}
