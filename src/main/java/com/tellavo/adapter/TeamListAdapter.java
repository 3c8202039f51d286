/*
 * Binds a list of OpponentSoccerPlayer objects to rows inflated from view_my_team_list_row.
 * getView inflates a row only when no recycled one is offered and caches its child views in a
 * ViewHolder stored as the row's tag. On every call it fills the row from the player at that
 * position: number, name, position text, skill, age and formatted price, plus three-letter column
 * labels cut from string resources. When the team is not flagged as a computer team, the row
 * container gets a click listener that opens SoccerPlayerProfileActivity for that player with the
 * constructor's teamId.
 */
package com.tellavo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavo.act.R;
import com.tellavo.act.SoccerPlayerProfileActivity;
import com.tellavo.match.OpponentSoccerPlayer;
import com.tellavo.match.Util;

import java.util.List;

public class TeamListAdapter extends BaseAdapter {
	
	 /**
	  * Backing list read directly by getCount, getItem and getView; the constructor keeps the
	  * reference it is given, so later changes to that list show after the adapter is notified.
	  */
	 private List<OpponentSoccerPlayer> opponentPlayersList;
	 /**
	  * When true, getView attaches no click listener, so rows of this team open no profile.
	  */
	 private boolean isComputerTeam;
	 private Context context;
	 /**
	  * Passed unchanged as the Other_FmPlayerId extra when a row is clicked.
	  */
	 private String teamId;
	
	 public TeamListAdapter(List<OpponentSoccerPlayer> opponentPlayersList,boolean isComputer,Context context, String teamId){
		   this.opponentPlayersList=opponentPlayersList;
		   this.isComputerTeam=isComputer;
		   this.context=context;
		   this.teamId = teamId;
	   }
	
	@Override
	public int getCount() {
		return opponentPlayersList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return opponentPlayersList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated, not
	 * each time a recycled row is rebound.
	 */
	class ViewHolder{
		
		public TextView number;
		public TextView players;
		public TextView position;
		public TextView skills;
		public TextView age;
		public TextView price;
		public TextView shortAge;
		public TextView shortPosition;
		public TextView shortSkill;
		
		public ImageView horizontalRed;
		public ImageView verticalGray;
		public ImageView verticalRed;
		
		public LinearLayout playerRow;
		
	}
	
    @Override
	public View getView(int position, View view, ViewGroup arg2) {
		
		ViewHolder holder;
		 // A null view means there is no recycled row; otherwise the holder attached by setTag
		 // below is read back.
		 if(view == null){
			 view = View.inflate(context, R.layout.view_my_team_list_row, null);
			 
			 holder = new ViewHolder();
			 holder.playerRow = (LinearLayout) view.findViewById(R.id.row_player_datas);
		   holder.number = (TextView) view.findViewById(R.id.txt_player_view_player_number);
		   holder.players = (TextView) view.findViewById(R.id.txt_player_view_team_name);
		   holder.position = (TextView) view.findViewById(R.id.txt_player_list_position_view_team);
		   holder.skills = (TextView) view.findViewById(R.id.txt_player_list_skill_view_team);
		   holder.age = (TextView) view.findViewById(R.id.txt_player_list_age_view_team);
		   holder.price = (TextView) view.findViewById(R.id.txt_player_view_team_price);
		   holder.shortAge = (TextView) view.findViewById(R.id.txt_player_age_short_view_team);
		   holder.shortPosition = (TextView) view.findViewById(R.id.txt_player_position_short_view_team);
		   holder.shortSkill = (TextView) view.findViewById(R.id.txt_player_skill_short_view_team);
		   
		   holder.horizontalRed = (ImageView) view.findViewById(R.id.img_red_line_view_team);
		   holder.verticalGray = (ImageView) view.findViewById(R.id.img_vertical_gray_view_team);
		   holder.verticalRed = (ImageView) view.findViewById(R.id.img_vertical_red_view_team);
		   
		   view.setTag(holder);
		   
		 }else{ holder = (ViewHolder) view.getTag(); } 
		 
		 String age = context.getString(R.string.Age);
		 // Each label is cut to at most three characters; Math.min keeps substring from throwing
		 // on shorter text, so a value of "Position" becomes "Pos" while "Age" stays whole.
		 String shortAgeS = age.substring(0, Math.min(age.length(), 3));
		 
		 String skill = context.getString(R.string.skill);
		 String shortSkills = skill.substring(0, Math.min(skill.length(), 3));
		 
		 String pos = context.getString(R.string.Position);
		 String shortPos = pos.substring(0, Math.min(pos.length(), 3));
		 
		 holder.shortAge.setText(shortAgeS);
		 holder.shortPosition.setText(shortPos);
		 holder.shortSkill.setText(shortSkills);
		   
		 OpponentSoccerPlayer soccerPlayer = opponentPlayersList.get(position);  
		holder.number.setText(Integer.toString(soccerPlayer.getNumber()));
		holder.players.setText(soccerPlayer.getName());
		// The raw position value is turned into display text by Util.getPositionStringInResource
		// before it is shown.
		holder.position.setText(Util.getPositionStringInResource(soccerPlayer.getPosition()));
		holder.skills.setText(Double.toString(soccerPlayer.getSkill()));
		// The price is widened to double for Util.decimalFormat, and a dollar sign is appended
		// after the formatted number.
		holder.price.setText(new StringBuilder().append(Util.decimalFormat((double)soccerPlayer.getPrice())).append("$").toString());
		holder.age.setText(Integer.toString(soccerPlayer.getAge()));
		
		if (!isComputerTeam) {
			openPlayerProfile(holder,soccerPlayer,teamId);
		}
		
		return view;
	}

	/**
	 * Builds an explicit intent carrying the player's id, teamId and isTransferList as the string
	 * "false". FLAG_ACTIVITY_NEW_TASK is set because the stored context need not be an Activity,
	 * and starting an activity from a non-Activity context requires that flag.
	 */
	private void openPlayerProfile(ViewHolder holder,final OpponentSoccerPlayer player,final String teamId){
		
		holder.playerRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(context, SoccerPlayerProfileActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("PLAYER_ID", player.getId());
				i.putExtra("Other_FmPlayerId", teamId);
				i.putExtra("isTransferList", "false");
				context.startActivity(i);
			}
		});
		
	}
	
	
	
}
