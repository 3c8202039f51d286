/*
 * Shows a team's players as list rows and, when isMyTeam is set, lets two taps swap a starter with
 * a substitute. Rows 0 to 10 are drawn as the first eleven and later rows as the bench. The
 * controller string, the click counter and lastPosition are shared by all rows and carry a pending
 * selection from one tap to the next. In own-team mode a long press opens the player's profile; in
 * transfer mode a plain tap does. A swap writes straight into the team's players and first-eleven
 * lists and then redraws the list.
 */
package com.tellavo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.act.R;
import com.tellavo.act.SoccerPlayerProfileActivity;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.SoccerTeamData;
import com.tellavo.match.Util;

public class SquadAdapter extends BaseAdapter {
	SoccerTeamData team;
	Context context;
	boolean isTransfer;
	boolean isMyTeam;
	// Selection state as "<row index>@<state>", e.g. "3@selected"; "999@subs" means nothing selected
	String controller = "999@subs";
	/**
	 * Counts taps across all rows; an odd count means a player is selected and waiting for a
	 * second tap.
	 */
	int count;
	/**
	 * Row index of the previous tap, read by the next tap to find the other player in a swap.
	 */
	int lastPosition = 0;
	
	public SquadAdapter(SoccerTeamData team, Context context, Boolean isMyTeam, Boolean isTransfer) {
		this.team = team;
		this.context = context;
		this.isMyTeam = isMyTeam;
		this.isTransfer = isTransfer;
	}
	
	@Override
	public int getCount() {
		return team.getPlayers().size();
	}

	@Override
	public Object getItem(int index) {
		return team.getPlayers().get(index);
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Recycled rows keep their ViewHolder, so the views are looked up only once per inflated
		// row.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_my_team_list_row, null);
			holder = new ViewHolder();
			holder.playerRow = (LinearLayout) convertView.findViewById(R.id.row_player_datas);
			holder.number = (TextView) convertView.findViewById(R.id.txt_player_view_player_number);
			holder.players = (TextView) convertView.findViewById(R.id.txt_player_view_team_name);
			holder.position = (TextView) convertView.findViewById(R.id.txt_player_list_position_view_team);  
			holder.skills = (TextView) convertView.findViewById(R.id.txt_player_list_skill_view_team);   
			holder.age = (TextView) convertView.findViewById(R.id.txt_player_list_age_view_team);
			holder.price = (TextView) convertView.findViewById(R.id.txt_player_view_team_price);
			holder.shortAge = (TextView) convertView.findViewById(R.id.txt_player_age_short_view_team);
			holder.shortPosition = (TextView) convertView.findViewById(R.id.txt_player_position_short_view_team);
			holder.shortSkill = (TextView) convertView.findViewById(R.id.txt_player_skill_short_view_team);
			holder.horizontalRed = (ImageView) convertView.findViewById(R.id.img_red_line_view_team);
			holder.verticalGray = (ImageView) convertView.findViewById(R.id.img_vertical_gray_view_team);
			holder.verticalRed = (ImageView) convertView.findViewById(R.id.img_vertical_red_view_team);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String age = context.getString(R.string.Age);
		// Math.min avoids an out-of-range substring on labels shorter than three characters:
		// "Position" gives "Pos", and a two-letter label stays whole.
		String shortAgeS = age.substring(0, Math.min(age.length(), 3));
		
		String skill = context.getString(R.string.skill);
		String shortSkills = skill.substring(0, Math.min(skill.length(), 3));
		
		String pos = context.getString(R.string.Position);
		String shortPos = pos.substring(0, Math.min(pos.length(), 3));
		
		holder.shortAge.setText(shortAgeS);
		holder.shortPosition.setText(shortPos);
		holder.shortSkill.setText(shortSkills);
		
		final SoccerPlayerData player = (SoccerPlayerData) team.getPlayers().get(position);
		
		holder.number.setText(Integer.toString(player.getNumber()));
		holder.players.setText(player.getName());
		holder.position.setText(Util.getPositionStringInResource(player.getPosition()));
		holder.skills.setText(Double.toString(player.getSkill()));
		holder.price.setText(Util.decimalFormat(Double.valueOf(player.getPrice())) + "$");
		holder.age.setText(Integer.toString(player.getAge()));
		
		// Both branches set every color because a recycled row keeps the color of the player it
		// showed before. Injured players are grayed out.
		if (player.getInjury() > 0) {
			  holder.number.setTextColor(Color.LTGRAY);
			  holder.players.setTextColor(Color.LTGRAY);
			  holder.price.setTextColor(Color.LTGRAY);
			  holder.age.setTextColor(Color.LTGRAY);
			  holder.skills.setTextColor(Color.LTGRAY);
			  holder.position.setTextColor(Color.LTGRAY);
		} else {
			  holder.number.setTextColor(Color.BLACK);
			  holder.players.setTextColor(Color.BLACK);
			  holder.price.setTextColor(Color.BLACK);
			  holder.age.setTextColor(Color.BLACK);
			  holder.skills.setTextColor(Color.BLACK);
			  holder.position.setTextColor(Color.BLACK);
		}
		
		// Styling and swap handling apply only in own-team mode.
		if (isMyTeam) {
			initateRow(convertView, position, holder, player, team.getFmplayerId());
		}
		
		if (isTransfer) {
			openPlayerProfile(holder, player, team.getFmplayerId());
		}
		
		return convertView;
	}
	
	class ViewHolder {
		public TextView number;
		public TextView players;
		public TextView skills;
		public TextView price;
		public TextView position;
		public TextView age;
		public TextView shortSkill;
		public TextView shortPosition;
		public TextView shortAge;
		public LinearLayout playerRow;
		public ImageView horizontalRed;
		public ImageView verticalRed;
		public ImageView verticalGray;
		public int index = -1;
	}
	
	/**
	 * Uses the team's fmplayerId as the profile's Other_FmPlayerId extra. FLAG_ACTIVITY_NEW_TASK
	 * lets the start work even when the context is not an Activity.
	 */
	private void openPlayerProfile(final ViewHolder holder, final SoccerPlayerData player, final String otherFmPlayerId) {
		holder.playerRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, SoccerPlayerProfileActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("PLAYER_ID", player.getId());
				intent.putExtra("Other_FmPlayerId", otherFmPlayerId);
				intent.putExtra("isTransferList", "false");
				context.startActivity(intent);
			}
		});
	}
	
	/**
	 * Parses the controller into a row index and a state. With the default "999@subs", no row
	 * matches, so every row takes its starter or bench styling.
	 */
	private void initateRow(View row, final int position, final ViewHolder holder, final SoccerPlayerData player, final String otherFmPlayerId) {
		String[] controls = controller.split("@");
		int selectedPosition = Integer.parseInt(controls[0]);
		final String control = controls[1];
		
		// Starters, rows 0 to 10, show red lines. Bench rows hide the horizontal line with
		// INVISIBLE, which keeps its space, and show the gray vertical line. The selected row is
		// skipped so its highlight survives a rebind.
		if (position < 11 && selectedPosition != position) {
			holder.playerRow.setBackgroundColor(Color.WHITE);
			holder.horizontalRed.setVisibility(View.VISIBLE);
			holder.verticalRed.setVisibility(View.VISIBLE);
			holder.verticalGray.setVisibility(View.GONE);				  
		} else if (position > 10 && selectedPosition != position){
			holder.playerRow.setBackgroundColor(Color.WHITE);
			holder.horizontalRed.setVisibility(View.INVISIBLE);	 
			holder.verticalRed.setVisibility(View.GONE);
			holder.verticalGray.setVisibility(View.VISIBLE);
		}
		
		// Set only by an odd tap. On rebind the selected row is painted in this red even if it is
		// a bench row, which the tap itself paints green.
		if (selectedPosition == position && control.equalsIgnoreCase("selected")) {
			holder.playerRow.setBackgroundColor(Color.parseColor("#EC1239"));
		}
		
		if (isMyTeam) {
			holder.playerRow.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Intent intent = new Intent(context, SoccerPlayerProfileActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("PLAYER_ID", player.getId());
					intent.putExtra("Other_FmPlayerId", otherFmPlayerId);
					intent.putExtra("isTransferList", "false");
					context.startActivity(intent);
					return true;
				}
			});
			
			
			holder.playerRow.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Odd clicks select a player, even clicks swap him with the previously selected one
					count++;
					if (count%2 == 1) {
						
						if (position < 11) {
							controller = position + "@selected";
							holder.playerRow.setBackgroundColor(Color.parseColor("#EC1239"));
						} else if (position > 10) {
							controller = position + "@selected";
							holder.playerRow.setBackgroundColor(Color.GREEN);
						}
					} else if (count%2 == 0) {
						// Example: a tap on starter row 2 sets count to 1 and lastPosition to 2. A
						// tap on bench row 14 then swaps the two players in the players list,
						// flips their first-eleven flags and puts the substitute into first-eleven
						// slot 2.
						SoccerPlayerData lastSelectedSoccerPlayerData = (SoccerPlayerData) getItem(lastPosition);
						SoccerPlayerData currentSelectedSoccerPlayerData = (SoccerPlayerData) getItem(position);
						
						// A swap happens only when exactly one of the two players is a starter;
						// two starters or two bench players change nothing, but the selection is
						// still cleared below.
						if (lastSelectedSoccerPlayerData.isInFirstEleven() == true && currentSelectedSoccerPlayerData.isInFirstEleven() == false) {
							
							team.getPlayers().set(position, lastSelectedSoccerPlayerData);
							team.getPlayers().set(lastPosition, currentSelectedSoccerPlayerData);
							
							lastSelectedSoccerPlayerData.setInFirstEleven(false);
							currentSelectedSoccerPlayerData.setInFirstEleven(true);
							
							// The starter's row index is used as the slot index in the
							// first-eleven list, so rows 0 to 10 are taken to match that list's
							// order.
							team.getFirstEleven().set(lastPosition, currentSelectedSoccerPlayerData);
							
							Toast.makeText(context, lastSelectedSoccerPlayerData.getName() + "-" + currentSelectedSoccerPlayerData.getName(), Toast.LENGTH_LONG).show();
						} else if (currentSelectedSoccerPlayerData.isInFirstEleven() == true && lastSelectedSoccerPlayerData.isInFirstEleven() == false) {
							
							team.getPlayers().set(position, lastSelectedSoccerPlayerData);
							team.getPlayers().set(lastPosition, currentSelectedSoccerPlayerData);
							
							lastSelectedSoccerPlayerData.setInFirstEleven(true);
							currentSelectedSoccerPlayerData.setInFirstEleven(false);
							
							// This is the mirror case: the bench player was tapped first, so the
							// starter's slot is the current position.
							team.getFirstEleven().set(position, lastSelectedSoccerPlayerData);
							
							Toast.makeText(context, lastSelectedSoccerPlayerData.getName() + "-" + currentSelectedSoccerPlayerData.getName(), Toast.LENGTH_LONG).show();
						}
						
						// Clears the selection and redraws, so the swapped rows are restyled and
						// the highlight is removed.
						controller = "999@subs";
						notifyDataSetChanged();
					}
					// Set after every tap, so on an even tap lastPosition still holds the previous
					// tap's row when the swap reads it.
					lastPosition = position;
				}
			});
		}
	}	
}
