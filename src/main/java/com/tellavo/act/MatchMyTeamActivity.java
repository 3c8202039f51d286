/*
 * Shows the pre-match setup for the user's own team. It reads a Match from the "obj" JSON extra,
 * loads the team from the local database, and shows the squad sorted by Util. Two spinners let the
 * user pick a formation and a tactic, and each choice is written straight into the team object.
 * Adapters are set before findSelection so it can index into filled spinners, and the listeners
 * are attached last. Continue passes the edited team and the match as JSON to PitchActivity, but
 * only when the squad has a goalkeeper. Back returns to MatchOpponentTeamActivity with the match.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.tellavo.adapter.SquadAdapter;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.Match;
import com.tellavo.match.Position;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.SoccerTeamData;
import com.tellavo.match.Tactic;
import com.tellavo.match.Util;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MatchMyTeamActivity extends MenuActivity {
	
	private ListView myTeamListView;
	private SoccerTeamData myTeamSoccerTeamData;
	private SquadAdapter squadAdapter;
	public List<String> list;
	private Spinner spinnerFormation;
	private Spinner spinnerStrategy;
	private Match match;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_match_my_team);
		
		Util.setBackgroundImageToActivity(this, R.id.linear_matchMyTeamActivity);
		
        // Requires the launching intent to carry extras with the Match JSON under "obj";
        // getExtras() returning null would throw here.
        String s = getIntent().getExtras().getString("obj");
        this.match = Match.fromJson(s);
		
		spinnerFormation = (Spinner) findViewById(R.id.spn_formations_pre_match);
		spinnerStrategy = (Spinner) findViewById(R.id.spn_strategy_pre_match);
		myTeamListView = (ListView) findViewById(R.id.listView_my_team);
		DataBaseManager database = new DataBaseManager(MatchMyTeamActivity.this);
		myTeamSoccerTeamData = database.getSoccerTeamDataFromDatabase();	
		
		initAdapters();
		findSelection();
		
		// Sorted before the adapter is built, so the list shows the players in sorted order.
		myTeamSoccerTeamData.setPlayers(Util.getSortedSoccerPlayers(myTeamSoccerTeamData.getPlayers()));
		
		squadAdapter = new SquadAdapter(myTeamSoccerTeamData, MatchMyTeamActivity.this, true, false);
		myTeamListView.setAdapter(squadAdapter);
		
		
		
		initHandlers();
		
		Button contButton = (Button) findViewById(R.id.btn_continuee);
		contButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a match, the user is sent to NewMainActivity with a message combining
				// "unsuccessful" and "retry".
				if (match != null) {
					if (hasGoolkeeperInTheSquad()) {
						Intent game = new Intent(MatchMyTeamActivity.this, PitchActivity.class);
						// The team is serialized with the formation and tactic last written by the
						// spinner listeners.
						game.putExtra("obj", new Gson().toJson(myTeamSoccerTeamData));
						game.putExtra("match", match.toJson());
						startActivity(game);
						finish();
					}
					else {
						 Util.alert(MatchMyTeamActivity.this, getString(R.string.must_have_goalkeeper));
					}
				}
				else {
				
					Intent intent= new Intent(MatchMyTeamActivity.this, NewMainActivity.class);
					startActivity(intent);
					finish();
					Toast.makeText(MatchMyTeamActivity.this, getString(R.string.operation_unsuccesful)
							+ " "
							+ getString(R.string.retry), 1).show();
					
				}
			}

			
		});
	}
	
	/**
	 * Returns true at the first player whose position string equals the GK position; an empty
	 * squad returns false.
	 */
	protected boolean hasGoolkeeperInTheSquad() {
		for (SoccerPlayerData i : myTeamSoccerTeamData.getPlayers()) {
			if (i.getPosition().equals(Position.GK.getPos())) {
				return true;
			}
		}
		return false;
	}

	private void initHandlers() {
		
		spinnerFormation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// The formation is stored as the item's display text, which is the toString of a
				// Tactic.FORMATION entry; findSelection compares against that same text.
				String selectedItem = arg0.getItemAtPosition(arg2).toString();
				myTeamSoccerTeamData.setFormation(selectedItem);
				
			}
		});
		
		spinnerStrategy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				String selectedItem = arg0.getItemAtPosition(arg2).toString();
				
				// The label is matched against localized string resources, the same ones
				// initAdapters put in the list; a label that matches none leaves the tactic
				// unchanged.
				if(selectedItem.equals(getResources().getString(R.string.counter))){
					myTeamSoccerTeamData.setTactic(Tactic.COUNTER);					
				}else if(selectedItem.equals(getResources().getString(R.string.short_pass))){
					myTeamSoccerTeamData.setTactic(Tactic.SHORT_PASS);
				}else if(selectedItem.equals(getResources().getString(R.string.long_pass))){
					myTeamSoccerTeamData.setTactic(Tactic.LONG_PASS);
				}else if(selectedItem.equals(getResources().getString(R.string.wing))){
					myTeamSoccerTeamData.setTactic(Tactic.WING);
				}else if(selectedItem.equals(getResources().getString(R.string.middle))){
					myTeamSoccerTeamData.setTactic(Tactic.MIDDLE);
				}else if(selectedItem.equals(getResources().getString(R.string.possession))){
					myTeamSoccerTeamData.setTactic(Tactic.POSSESSION);
				}else if(selectedItem.equals(getResources().getString(R.string.time_consuming))){
					myTeamSoccerTeamData.setTactic(Tactic.TIME_CONSUMING);
				}else if(selectedItem.equals(getResources().getString(R.string.tension))){
					myTeamSoccerTeamData.setTactic(Tactic.TENSION);
				}else if(selectedItem.equals(getResources().getString(R.string.target_man))){
					myTeamSoccerTeamData.setTactic(Tactic.TARGET_MAN);
				}
				
			}
		});
		
		
	}
		
	/**
	 * Every non-matching index before the match selects 0, and the match then selects its own
	 * index and stops. For example, a formation at index 2 selects 0, then 0, then 2. If nothing
	 * matches, position 0 stays selected.
	 */
	private void findSelection() {
		
		String soccerTeamsFormation = myTeamSoccerTeamData.getFormation();
		for (int i = 0; i < Tactic.FORMATION.size(); i++) {
			if (soccerTeamsFormation
					.equals(Tactic.FORMATION.get(i).toString())) {
				spinnerFormation.setSelection(i);
				break;
			}else{
				spinnerFormation.setSelection(0);
			}
		}
		
		// Tactic values start at 1, spinner positions at 0
		int tactic = myTeamSoccerTeamData.getTactic().getValue();
		// The spinner is set before its listener is attached; if the listener later fires for this
		// initial item, it writes back the same tactic.
		spinnerStrategy.setSelection(tactic - 1);		

	}

	public void initAdapters() {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, Tactic.FORMATION);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerFormation.setAdapter(adapter);
		
		 // Rebuilt on each call. Its order is what findSelection's tactic - 1 position and the
		 // strategy listener rely on.
		 list = new ArrayList<String>();
		
			// Iterates Tactic.values() in declaration order, adding one localized label for each
			// constant listed in the switch. Any constant not listed adds nothing, which shifts
			// the positions of those after it.
			for (Tactic t : Tactic.values()) {
				switch (t) {
				
				case SHORT_PASS:
					list.add(getResources().getString(R.string.short_pass));
					
					break;
				case LONG_PASS:
					list.add(getResources().getString(R.string.long_pass));
					
					break;
				case MIDDLE:
				
					list.add(getResources().getString(R.string.middle));
					break;
				case POSSESSION:
	
					list.add(getResources().getString(R.string.possession));
					break;
				case WING:
					list.add(getResources().getString(R.string.wing));
					
					break;
				case COUNTER:
					list.add(getResources().getString(R.string.counter));
					
					break;
				case TIME_CONSUMING:
					list.add(getResources().getString(R.string.time_consuming));
					
					break;
				case TENSION:
					list.add(getResources().getString(R.string.tension));
					
					break;
				case TARGET_MAN:
					list.add(getResources().getString(R.string.target_man));
					
					break;
				}
			}
		
		ArrayAdapter<String> adapterStrategy = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		adapterStrategy.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerStrategy.setAdapter(adapterStrategy);

	}
	
	public static void trackEvent(String category, String action, String label, long value){

		EasyTracker.getTracker().trackEvent(category, action, label, value);
	
	}

	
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
	
	 @Override
	    protected void onDestroy() {
	        super.onDestroy();
  }
	 
	 @Override
	public void onBackPressed() {
		// Back does not simply return to the previous screen: it opens the opponent team screen
		// with the match re-serialized by Gson, then finishes this one.
		Intent game = new Intent(this, MatchOpponentTeamActivity.class);
		game.putExtra("obj", new Gson().toJson(match));
		startActivity(game);
		finish();
	}
}
