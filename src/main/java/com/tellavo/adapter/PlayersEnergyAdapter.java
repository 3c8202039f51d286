/*
 * Feeds a ListView of players with rows showing each name, an energy percentage and a progress bar
 * tinted by energy band. getItemViewType sorts each player into LOW, MID or HIGH. getViewTypeCount
 * declares those three types, so a recycled row is only handed back for a player in the same band.
 * That is what lets getView pick the bar colour only when a row is first inflated, and afterwards
 * just refresh the text and progress.
 */
package com.tellavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellavo.act.R;
import com.tellavo.match.SoccerPlayerData;

import java.util.List;

public class PlayersEnergyAdapter extends BaseAdapter
{
    private List<SoccerPlayerData> playerList;
    private Context context;
    /**
     * Band codes returned by getItemViewType; they must stay 0, 1 and 2 because the adapter
     * reports exactly three view types.
     */
    public static final int LOW = 0, MID = 1, HIGH = 2;

    public PlayersEnergyAdapter(List<SoccerPlayerData> playerList, Context context)
    {
        this.playerList = playerList;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return playerList.size();
    }

    @Override
    public Object getItem(int location)
    {
        return playerList.get(location);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        SoccerPlayerData player = playerList.get(position);
        // The cast truncates, so an energy of 29.9 becomes 29 and lands in LOW, while 70.0 is the
        // first value in HIGH.
        int energy = (int) player.getEnergy();

        if (energy < 30)
            return LOW;

        if (energy >= 30 && energy < 70)
            return MID;

        if (energy >= 70)
            return HIGH;

        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount()
    {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        int type = getItemViewType(position);

        if (convertView == null)
        {

            convertView = View.inflate(context, R.layout.player_energy_row, null);
            holder = new ViewHolder();
            holder.playerName = (TextView) convertView.findViewById(R.id.player_name_energy);
            holder.ratio = (TextView) convertView.findViewById(R.id.ratio_energy_info_player);
            holder.pBarEnergy = (ProgressBar) convertView.findViewById(R.id.pb_energy_info_player);

            // The colour is set only at inflation; it stays correct on reuse only because
            // recycling is done per view type.
            if (type == LOW)
                holder.pBarEnergy.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_red));
            else if (type == MID)
                holder.pBarEnergy.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_yellow));
            else
                holder.pBarEnergy.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_green));

            convertView.setTag(holder);

        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        SoccerPlayerData player = playerList.get(position);
        int energy = (int) player.getEnergy();

        holder.playerName.setText(player.getName());
        // An energy of 45 shows as " %45" and sets the bar's progress to 45.
        holder.ratio.setText(" %" + Integer.toString(energy));
        holder.pBarEnergy.setProgress(energy);
        return convertView;
    }

    class ViewHolder
    {
        public TextView playerName;
        public TextView ratio;
        public ProgressBar pBarEnergy;
    }
}
