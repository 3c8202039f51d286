/*
 * Shows a squad of players as rows with price, name, position, skill and age, drawing either from
 * the user's own player list or from an opponent team. The constructor used sets isMyTeam, and the
 * count, item lookup and bind all branch on that flag, so only one of playerList and opponentTeam
 * is ever read. Each row's button opens a different screen per source: the own-team detail screen
 * keyed by list position, or the profile screen keyed by player and owner ids.
 */
package com.tellavo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tellavo.act.R;
import com.tellavo.act.SoccerPlayerDetailActivity;
import com.tellavo.act.SoccerPlayerProfileActivity;
import com.tellavo.match.OpponentSoccerPlayer;
import com.tellavo.match.OpponentTeam;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.Util;

import java.util.List;

public class PlayersListAdapter extends BaseAdapter
{
    /**
     * Set only by the opponent constructor and read only when isMyTeam is false.
     */
    OpponentTeam opponentTeam;
    /**
     * Set only by the own-team constructor and read only when isMyTeam is true.
     */
    List<SoccerPlayerData> playerList;
    Context context;
    boolean isMyTeam;
    TextView shortAge;

    public PlayersListAdapter(OpponentTeam opponentTeam, Context context)
    {
        this.opponentTeam = opponentTeam;
        this.context = context;
        this.isMyTeam = false;
    }

    public PlayersListAdapter(List<SoccerPlayerData> playerList, Context context)
    {
        this.playerList = playerList;
        this.context = context;
        this.isMyTeam = true;
    }

    @Override
    public int getCount()
    {
        // Count and items come from whichever source the constructor chose, so the list length
        // matches what getView binds.
        return isMyTeam ? playerList.size() : opponentTeam.getOpponentPlayers().size();
    }

    @Override
    public Object getItem(int location)
    {
        return isMyTeam ? playerList.get(location) : opponentTeam.getOpponentPlayers().get(location);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        // A new row is inflated and its views are looked up once; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.players_tab_row, null);
            holder = new ViewHolder();
            holder.shortSkill = (TextView) convertView.findViewById(R.id.txt_player_skill_short);
            holder.shortAge = (TextView) convertView.findViewById(R.id.txt_player_age_short);
            holder.shortPosition = (TextView) convertView.findViewById(R.id.txt_player_position_short);
            holder.price = (TextView) convertView.findViewById(R.id.txt_player_list_price);
            holder.players = (TextView) convertView.findViewById(R.id.txt_player_list_name);
            holder.position = (TextView) convertView.findViewById(R.id.txt_player_list_positionn);
            holder.skills = (TextView) convertView.findViewById(R.id.txt_player_list_skilll);
            holder.age = (TextView) convertView.findViewById(R.id.txt_player_list_age);
            holder.sendOffer = (Button) convertView.findViewById(R.id.btn_friend_list_action);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        String age = context.getString(R.string.Age);
        // Labels are cut to at most three characters, so "Position" becomes "Pos" and is later
        // shown as "Pos.". A label shorter than three characters is kept whole, because Math.min
        // keeps substring inside the string.
        String shortAgeS = age.substring(0, Math.min(age.length(), 3));
        String skill = context.getString(R.string.skill);
        String shortSkills = skill.substring(0, Math.min(skill.length(), 3));
        String pos = context.getString(R.string.Position);
        String shortPos = pos.substring(0, Math.min(pos.length(), 3));

        if (isMyTeam)
        {
            SoccerPlayerData player = playerList.get(position);

            holder.price.setText(Util.decimalFormat(Double.valueOf(player.getPrice())) + "$");
            holder.shortAge.setText(shortAgeS + ".");
            holder.shortPosition.setText(shortPos + ".");
            holder.shortSkill.setText(shortSkills + ".");
            holder.players.setText(player.getName());
            holder.position.setText(Util.getPositionStringInResource(player.getPosition()));
            // Own-team skill is cast to int, dropping any fraction, so 72.8 shows as 72; the
            // opponent branch prints its int skill directly.
            holder.skills.setText(Integer.toString((int) player.getSkill()));
            holder.age.setText(Integer.toString(player.getAge()));

            // The click listener is rebound on every bind because a recycled row's button still
            // holds the listener of the row it last showed.
            openPlayerProfile(holder, player.getId(), Util.getFmPlayerId(), position);
        }
        else
        {
            // Opponent entries are cast to OpponentSoccerPlayer, so that list must hold only that
            // type.
            OpponentSoccerPlayer opponentSoccerPlayer = (OpponentSoccerPlayer) opponentTeam.getOpponentPlayers().get(position);

            holder.price.setText(Util.decimalFormat(Double.valueOf(opponentSoccerPlayer.getPrice())) + "$");
            holder.shortAge.setText(shortAgeS + ".");
            holder.shortPosition.setText(shortPos + ".");
            holder.shortSkill.setText(shortSkills + ".");
            holder.players.setText(opponentSoccerPlayer.getName());
            holder.position.setText(Util.getPositionStringInResource(opponentSoccerPlayer.getPosition()));
            holder.skills.setText(Integer.toString(opponentSoccerPlayer.getSkill()));
            holder.age.setText(Integer.toString(opponentSoccerPlayer.getAge()));

            // Opponent rows pass the opponent team's FmPlayerId instead of Util.getFmPlayerId();
            // for own-team rows the ids are passed, but the click uses only the position.
            openPlayerProfile(holder, opponentSoccerPlayer.getId(), opponentTeam.getFmPlayerId(), position);
        }

        return convertView;
    }

    /**
     * The parameters are final so the anonymous listener keeps the values from this bind.
     */
    private void openPlayerProfile(ViewHolder holder, final String soccerPlayerId, final String otherFmPlayerId, final int position)
    {
        holder.sendOffer.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (isMyTeam)
                {
                    Intent intent = new Intent(context, SoccerPlayerDetailActivity.class);
                    
                    intent.putExtra("player_position", position);
                    // Starting an activity from a Context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK; setting it in both branches keeps the click working
                    // whichever Context the adapter holds.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(context, SoccerPlayerProfileActivity.class);
                    
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("PLAYER_ID", soccerPlayerId);
                    intent.putExtra("Other_FmPlayerId", otherFmPlayerId);
                    // The transfer-list flag travels as the String "false", not a boolean, so the
                    // receiving screen must read it as a String.
                    intent.putExtra("isTransferList", "false");
                    context.startActivity(intent);
                }
            }
        });
    }

    class ViewHolder
    {
        public TextView price;
        public TextView players;
        public TextView position;
        public TextView skills;
        public TextView age;
        public Button sendOffer;
        public TextView shortSkill;
        public TextView shortAge;
        public TextView shortPosition;
    }
}
