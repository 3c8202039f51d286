/*
 * Lists finished match results from a CRMatchResults, one row per ShortMatchResultData with both
 * team names and each side's goals. Rows are inflated once and recycled through a ViewHolder kept
 * in the row's tag, and each bind splits the score string into the two goal fields.
 */
package com.tellavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellavo.act.R;
import com.tellavo.match.ShortMatchResultData;
import com.tellavo.socket.commandresults.CRMatchResults;

public class MatchResultsAdapter extends BaseAdapter {
	
	private CRMatchResults matchResults;
	private Context context;

	public MatchResultsAdapter(CRMatchResults matchResults, Context context) {
		this.matchResults = matchResults;
		this.context = context;
	}

	@Override
	public int getCount() {
		return matchResults.getMatchResults().size();
	}

	@Override
	public Object getItem(int arg0) {
		return matchResults.getMatchResults().get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	@Override
	public View getView(int index, View row, ViewGroup arg2) {
		
		ViewHolder holder;
		
		// Inflate and cache the four TextViews only when no row is being recycled; otherwise the
		// holder comes back from the tag.
		if (row == null ) {
			row = View.inflate(context, R.layout.match_result_row, null);
            holder = new ViewHolder();
            holder.homeName = (TextView) row.findViewById(R.id.txt_friendly_home_teamname);
            holder.homeScore = (TextView) row.findViewById(R.id.txt_friendly_home_score);
            holder.opponentName = (TextView) row.findViewById(R.id.txt_friendly_opponent_teamname);
            holder.opponentScore = (TextView) row.findViewById(R.id.txt_friendly_opponent_score);
            row.setTag(holder);
        } else { 
            holder = (ViewHolder) row.getTag();
        }
		
		// With an empty result list all four fields show a dash.
		if (matchResults.getMatchResults().size() == 0) {
			holder.homeName.setText("-");
			holder.homeScore.setText("-");
			holder.opponentName.setText("-");
			holder.opponentScore.setText("-");
		} else  {
			ShortMatchResultData matchResultData = (ShortMatchResultData) matchResults.getMatchResults().get(index);
			// The score is expected as "home-opponent": "3-1" splits into {"3", "1"}, so goals[0]
			// goes to the home side and goals[1] to the opponent.
			String[] goals = matchResultData.getScore().split("-");
			holder.homeName.setText(matchResultData.getHomeTeamName());
			holder.homeScore.setText(goals[0]);
			holder.opponentName.setText(matchResultData.getOpponentTeamName());
			holder.opponentScore.setText(goals[1]);
		}
		
		return row;
	}

	class ViewHolder {
		
		public TextView homeName;
		public TextView homeScore;
		public TextView opponentName;
		public TextView opponentScore;
		
	}
}
