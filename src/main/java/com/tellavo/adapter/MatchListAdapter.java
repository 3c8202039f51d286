/*
 * Feeds a ListView with one row per match held in a CRMatchList, showing the home and opponent
 * team names, a localized match type and a play button. getView inflates a row once, caches its
 * views in a ViewHolder kept as the row's tag, and rebinds recycled rows by position. Pressing
 * play turns that row's match into JSON and opens MatchTeamsActivity with it.
 */
package com.tellavo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tellavo.act.MatchTeamsActivity;
import com.tellavo.act.R;
import com.tellavo.match.Match;
import com.tellavo.match.MatchType;
import com.tellavo.socket.commandresults.CRMatchList;

public class MatchListAdapter extends BaseAdapter {

	/**
	 * Read through getMatchList on every call rather than copied, so the count and the rows follow
	 * whatever that list holds at the time.
	 */
	private CRMatchList matchList;
	private Context context;

	public MatchListAdapter(CRMatchList matchList, Context context) {
		this.matchList = matchList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return matchList.getMatchList().size();
	}

	@Override
	public Object getItem(int arg0) {
		return matchList.getMatchList().get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int index, View row, ViewGroup arg2) {

		ViewHolder holder;

		// A null row means there is nothing to recycle, so the layout is inflated and its four
		// views are looked up once; a recycled row takes its holder back from the tag instead.
		if (row == null) {
			row = View.inflate(context, R.layout.match_list_row, null);
			holder = new ViewHolder();
			holder.homeName = (TextView) row
					.findViewById(R.id.txt_match_list_home_teamname);
			holder.opponentName = (TextView) row
					.findViewById(R.id.txt_match_list_opponent_teamname);
			holder.playMatch = (Button) row
					.findViewById(R.id.btn_play_match_list);
			holder.matchType = (TextView) row
					.findViewById(R.id.txt_match_list_match_type);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		// With an empty match list every text shows a dash and the play button is hidden.
		if (matchList.getMatchList().size() == 0) {
			holder.homeName.setText("-");
			holder.opponentName.setText("-");
			holder.playMatch.setVisibility(View.INVISIBLE);
			holder.matchType.setText("-");
		} else {
			final Match match = ((Match) matchList.getMatchList().get(index));
			holder.homeName.setText(match.getHomeTeamName());
			holder.opponentName.setText(match.getOpponentTeamName());
			holder.matchType.setText(getMatchType(match.getMatchType()));
			// The listener is set again on every bind so that a recycled row opens the match now
			// at this position, not the one it showed before.
			holder.playMatch.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							MatchTeamsActivity.class);
					// Lets startActivity work when the stored context is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The match travels to MatchTeamsActivity as JSON under the "obj" key.
					intent.putExtra("obj", match.toJson());
					context.startActivity(intent);
				}
			});
		}

		return row;
	}

	/**
	 * Friendly and quick matches get localized labels; any other type falls back to the enum
	 * constant's toString, so a further MatchType shows its raw name.
	 */
	private String getMatchType(MatchType matchType) {
		String type;
		switch (matchType) {
		case FRIENDLY:
			type = context.getString(R.string.Friendly_Match);
			break;
		case QUICKMATCH:
			type = context.getString(R.string.quick_match);
			break;
		default:
			type = matchType.toString();
			break;
		}
		return type;
	}

	class ViewHolder {

		public TextView homeName;
		public TextView opponentName;
		public Button playMatch;
		public TextView matchType;

	}
}
