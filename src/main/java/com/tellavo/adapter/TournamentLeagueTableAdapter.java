/*
 * Renders a tournament standings table from a CRLeagueTable. Each team gets one
 * tournament_table_row with rank, name, games played, wins, losses, ties, goal difference and
 * points. getView reuses rows through a tagged ViewHolder and highlights the row whose team id
 * equals NewMainActivity.fmPLayerId. It also sets the two arrow images from the sign of
 * leagueTable.rankChange for that team. Both rank and rank change are looked up on the table by
 * team id rather than taken from the row position.
 */
package com.tellavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavo.act.NewMainActivity;
import com.tellavo.act.R;
import com.tellavo.socket.commandresults.CRLeagueTable;
import com.tellavo.socket.commandresults.CRLeagueTableItem;

public class TournamentLeagueTableAdapter extends BaseAdapter{

    /**
     * Source of rows, ranks and rank changes; its list is read again on every adapter call.
     */
    private CRLeagueTable leagueTable;
    private Context context;


    public TournamentLeagueTableAdapter(CRLeagueTable leagueTable, Context context) {
        this.leagueTable = leagueTable;
        this.context=context;
    }

    @Override
    public int getCount() {
        return leagueTable.getList().size();
    }

    @Override
    public Object getItem(int position) {
        return leagueTable.getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches a row's views on first inflation; on every bind the line images change only
     * visibility and the arrows only their drawables.
     */
    class ViewHolder {

        private ImageView verticalLineGray,verticalLineRed,horizontalLine;
        private ImageView upArrow,downArrow;

        public TextView rank;
        public TextView teamName;
        public TextView gamePlayed;
        public TextView wins;
        public TextView loses;
        public TextView ties;
        public TextView goalDifferential;
        public TextView points;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView=View.inflate(context,R.layout.tournament_table_row,null);
            holder=new ViewHolder();

            holder.upArrow=(ImageView)convertView.findViewById(R.id.img_up_arrow);
            holder.downArrow=(ImageView)convertView.findViewById(R.id.img_down_arrow);

            holder.verticalLineGray=(ImageView)convertView.findViewById(R.id.img_vertical_gray);
            holder.verticalLineRed=(ImageView)convertView.findViewById(R.id.img_vertical_red);
            holder.horizontalLine=(ImageView)convertView.findViewById(R.id.img_red_line);
            holder.rank=(TextView)convertView.findViewById(R.id.txt_tournament_rank);
            holder.teamName=(TextView)convertView.findViewById(R.id.txt_team_id);
            holder.gamePlayed=(TextView)convertView.findViewById(R.id.txt_game_played);
            holder.wins=(TextView)convertView.findViewById(R.id.txt_wins);
            holder.loses=(TextView)convertView.findViewById(R.id.txt_loses);
            holder.ties=(TextView)convertView.findViewById(R.id.txt_ties);
            holder.goalDifferential=(TextView)convertView.findViewById(R.id.txt_goalDifferential);
            holder.points=(TextView)convertView.findViewById(R.id.txt_points);

            convertView.setTag(holder);
        }else
            holder= (ViewHolder) convertView.getTag();

        // Reads the entry through getItem, so rows show the same list entries the adapter reports
        // to its AdapterView.
        CRLeagueTableItem leagueTableItem=(CRLeagueTableItem)getItem(position);
       holder.rank.setText(Integer.toString(leagueTable.getRank(leagueTableItem.getTeamid())));
        holder.teamName.setText(leagueTableItem.getTeamName());
        holder.gamePlayed.setText(Integer.toString(leagueTableItem.getGamePlayed()));
        holder.wins.setText(Integer.toString(leagueTableItem.getWins()));
        holder.loses.setText(Integer.toString(leagueTableItem.getLoses()));
        holder.ties.setText(Integer.toString(leagueTableItem.getTies()));
        holder.goalDifferential.setText(Integer.toString(leagueTableItem.getGoalDifferential()));
        holder.points.setText(Integer.toString(leagueTableItem.getPoints()));
        // All three line images are set in both branches, so a recycled row never keeps the
        // highlight of the team it showed before.
        if (leagueTableItem.getTeamid().equals(NewMainActivity.fmPLayerId)) {

            holder.verticalLineGray.setVisibility(View.GONE);
            holder.verticalLineRed.setVisibility(View.VISIBLE);
            holder.horizontalLine.setVisibility(View.VISIBLE);

        } else {

            holder.verticalLineRed.setVisibility(View.GONE);
            holder.horizontalLine.setVisibility(View.GONE);
            holder.verticalLineGray.setVisibility(View.VISIBLE);

        }

        // The sign picks the arrows. Below zero, upArrow gets gri_yukari and downArrow gets
        // kirmizi_parlak. Above zero, upArrow gets yesil_parlak and downArrow gets gri_assagi. At
        // zero, they get gri_yukari and gri_assagi. For example, a value of -2 takes the first
        // branch.
        int changeRank=leagueTable.rankChange(leagueTableItem.getTeamid());

            if(changeRank<0){
                holder.upArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.gri_yukari));
                holder.downArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.kirmizi_parlak));
            }else if(changeRank>0){
                holder.upArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.yesil_parlak));
                holder.downArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.gri_assagi));
            }else if(changeRank==0){
                holder.upArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.gri_yukari));
                holder.downArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.gri_assagi));
            }
            
        
        return convertView;
    }
}
