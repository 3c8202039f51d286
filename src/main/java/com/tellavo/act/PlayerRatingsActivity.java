/*
 * Shows each player's match rating, position, energy and morale after a match, built from the
 * match result JSON and the side passed in the intent. onCreate parses the result, picks the home
 * or opponent team from the home_away extra, and joins that side's ratings to its players by key.
 * A parse failure sends the user to NewMainActivity, while missing ratings or players go straight
 * to LeagueTableActivity, which the continue button also opens. Back reopens AfterMatchActivity
 * with the same two extras.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.tellavo.adapter.PlayerRatingsAdapter;
import com.tellavo.match.MatchResultData;
import com.tellavo.match.PlayersRatingsList;
import com.tellavo.match.ShortSoccerData;
import com.tellavo.match.Util;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerRatingsActivity extends MenuActivity {
	private ListView playerRatingsList;
	private Button contButton;
	private HashMap<String, Integer> ratings;
	private HashMap<String, ShortSoccerData> players;
	private MatchResultData matchResultData;
	/**
	 * Kept as a field so onBackPressed can pass the same side back to AfterMatchActivity.
	 */
	String isFMPlayerHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player_ratings);
		
		Util.setBackgroundImageToActivity(PlayerRatingsActivity.this, R.id.linear_playerRatingsActivity);
		Bundle extras = getIntent().getExtras();
		// getExtras must not be null here, because the screen expects both the matchResult and the
		// home_away extras.
		String afterMatchData = extras.getString("matchResult");
        isFMPlayerHome = extras.getString("home_away");
		matchResultData = MatchResultData.fromJson(afterMatchData);
        // A result that fails to parse is reported to analytics, and NewMainActivity replaces this
        // screen.
        if (matchResultData==null){
            //match result could not be parsed
            trackEvent("PlayerRatingActivity", "matchResultDataNULL", "onCreate()", 1L);
            startActivity(new Intent(PlayerRatingsActivity.this, NewMainActivity.class));
            finish();

        }else{
            playerRatingsList = (ListView) findViewById(R.id.listView_players_rating);
            contButton = (Button) findViewById(R.id.btn_rating_cont);

            Util.initAds(PlayerRatingsActivity.this, R.id.ll_adMob_playerRatingActivity);
            //get rating number if FM is home
            if (isFMPlayerHome.equals("home")){
                this.ratings = matchResultData.getHomeTeamNews().getRatings();
                this.players = matchResultData.getHomeTeam();
            }
            //get rating number if FM is away
            else{
                this.ratings = matchResultData.getOpponentTeamNews().getRatings();
                this.players = matchResultData.getOpponentTeam();
            }

            List<PlayersRatingsList> list = new ArrayList<PlayersRatingsList>();
            if (this.ratings == null || this.players == null)
            {
                startActivity(new Intent(PlayerRatingsActivity.this,LeagueTableActivity.class));
                finish();
            }
            else
            {
                // Each rating key is looked up in the players map, and ratings with no matching
                // player are dropped, so the list can be shorter than the ratings map. Rows follow
                // the HashMap's iteration order and are not sorted.
                for (Map.Entry<String, Integer> i : ratings.entrySet()) {

                    PlayersRatingsList ratingList = new PlayersRatingsList();
                    ShortSoccerData player = this.players.get(i.getKey());
                    int rating = i.getValue();

                    if (player != null) {
                        ratingList.setSoccerPlayerName((String) player.getName());
                        ratingList.setPosition(player.getPosition());
                        ratingList.setRating(rating);
                        ratingList.setEnergy(player.getEnergy());
                        ratingList.setMorale(player.getMorale());
                        list.add(ratingList);
                    }
                }

                PlayerRatingsAdapter ratingAdapter = new PlayerRatingsAdapter(list,PlayerRatingsActivity.this);
                playerRatingsList.setAdapter(ratingAdapter);

                ratingAdapter.notifyDataSetChanged();

                contButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(PlayerRatingsActivity.this,LeagueTableActivity.class));
                        finish();
                    }
                });

            }
        }

	}

    public static void trackEvent(String category, String action, String label, long  value  ){
        EasyTracker.getTracker().trackEvent(category, action,label,value);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(PlayerRatingsActivity.this);
    }
  //On back pressed operation
  	@Override
  	public void onBackPressed() {
  		super.onBackPressed();
  		// super.onBackPressed has already finished this screen by default; AfterMatchActivity is
  		// reopened with the side and with the result serialised again by toJson.
  		Intent appact = new Intent(PlayerRatingsActivity.this,AfterMatchActivity.class);
  		appact.putExtra("home_away", isFMPlayerHome);
  		appact.putExtra("matchResult",matchResultData.toJson());
  		startActivity(appact);	
  		finish();
  	}
    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(PlayerRatingsActivity.this);
    }

	
}
