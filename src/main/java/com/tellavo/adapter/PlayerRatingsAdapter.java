/*
 * Lists players' ratings, one row per PlayersRatingsList entry with name, localized position,
 * rating, energy and morale. Rows are inflated once and reused through a ViewHolder kept in the
 * row's tag.
 */
package com.tellavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellavo.act.R;
import com.tellavo.match.PlayersRatingsList;
import com.tellavo.match.Util;

import java.util.List;

public class PlayerRatingsAdapter extends BaseAdapter {

	/**
	 * Stored by reference, so changes made to the caller's list show once the adapter is told to
	 * redraw.
	 */
	List<PlayersRatingsList> list;
	private Context context;

	public PlayerRatingsAdapter(List<PlayersRatingsList> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int index, View row, ViewGroup arg2) {

		ViewHolder holder;

		// Inflate and look up the five TextViews only for a new row; recycled rows take their
		// holder back from the tag.
		if (row == null) {
			row = View.inflate(context, R.layout.player_ratings_row, null);
			holder = new ViewHolder();
			holder.playerName = (TextView) row
					.findViewById(R.id.txt_rating_player_name);
			holder.playerPosition = (TextView) row
					.findViewById(R.id.txt_rating_player_position);
			holder.playerRating = (TextView) row
					.findViewById(R.id.txt_rating_player_rating);
			holder.playerEnergy = (TextView) row
					.findViewById(R.id.txt_rating_player_energy);
			holder.playerMorale = (TextView) row
					.findViewById(R.id.txt_rating_player_morale);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		PlayersRatingsList rating = list.get(index);
		
		holder.playerName.setText(rating.getSoccerPlayerName());
		// The position's code is turned into a display string from resources by Util.
		holder.playerPosition.setText(Util.getPositionStringInResource(rating.getPosition().getPos()));
		// A rating of -1 shows as a dash; any other value, including 0, prints as a number.
		if (rating.getRating() == -1) {
			holder.playerRating.setText("-");
		} else {
			holder.playerRating.setText(Integer.toString(rating.getRating()));
		}
		holder.playerEnergy.setText(Integer.toString(rating.getEnergy()));
		holder.playerMorale.setText(Integer.toString(rating.getMorale()));

		return row;
	}

	class ViewHolder {

		public TextView playerName;
		public TextView playerPosition;
		public TextView playerRating;
		public TextView playerEnergy;
		public TextView playerMorale;

	}
}
