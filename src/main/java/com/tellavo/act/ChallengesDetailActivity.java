/*
 * Fills a challenge detail screen from the "challenge_type" extra, matched as text against
 * ChallengeType names. FIRST_ON_LEAGUE shows three rank rows and sets ":number" in its text to 3.
 * COLLECT_A_MILLION sets it to "1.000.000", and BUY_SKILLFUL_SOCCERPLAYER shows fixed text. Any
 * other value leaves the information text as the layout defines it.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavo.feeds.customevents.ChallengeEventActivity.ChallengeType;
import com.tellavo.match.Util;

public class ChallengesDetailActivity extends MenuActivity {
	private String challengeType;
	private LinearLayout firstRank, secondRank, thirdRank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_challenges_detail);

		Util.setBackgroundImageToActivity(this,
				R.id.linear_challengesDetailActivity);
		Util.initAds(this, R.id.ll_adMob_challengeDetailActivity);
		// Without extras, getExtras() returns null and this throws. If the key is missing,
		// challengeType is null and the equals call below throws.
		challengeType = getIntent().getExtras().getString("challenge_type");
		TextView information = (TextView) findViewById(R.id.txt_challenge_detail_information);
		TextView suggestion = (TextView) findViewById(R.id.txt_challenge_detail_suggestion);
		// The suggestion view is hidden for every challenge type.
		suggestion.setVisibility(View.GONE);
		if (challengeType.equals(ChallengeType.FIRST_ON_LEAGUE.toString())) {
			firstRank = (LinearLayout) findViewById(R.id.ll_first_rank_challenge_detail);
			secondRank = (LinearLayout) findViewById(R.id.ll_second_rank_challenge_detail);
			thirdRank = (LinearLayout) findViewById(R.id.ll_third_rank_challenge_detail);
			firstRank.setVisibility(View.VISIBLE);
			secondRank.setVisibility(View.VISIBLE);
			thirdRank.setVisibility(View.VISIBLE);
			String finishLeague = getString(R.string.finish_first_in_league);
			information.setText(Util.tryMultiReplace(finishLeague, ":number", String.valueOf(3)));

		} else if (challengeType.equals(ChallengeType.COLLECT_A_MILLION
				.toString())) {
			String collect = getString(R.string.cash_end_of_league);
			information.setText(Util.tryMultiReplace(collect, ":number",
					"1.000.000"));
		} else if (challengeType
				.equals(ChallengeType.BUY_SKILLFUL_SOCCERPLAYER.toString())) {
			information.setText(getString(R.string.talented_player_challenge_sub));
		}
	}

	@Override
	public void onBackPressed() {
		// super runs the default back handling first; the explicit start then opens
		// ChallengesMenuActivity.
		super.onBackPressed();
		startActivity(new Intent(this, ChallengesMenuActivity.class));
		finish();
	}

}
