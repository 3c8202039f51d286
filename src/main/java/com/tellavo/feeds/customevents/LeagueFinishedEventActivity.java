/*
 * Holds the end-of-league summary (rank, score, level, cup count and payment) as five serialized
 * ints, and turns it into text for the feed and help screens. getMessage gives a fixed localized
 * headline that ignores every field. getHelpData stacks that headline on labeled value lines and
 * then fills the rank into the assembled text. The board is reported as the sender, and the
 * league-table option opens nothing because setAction always returns null.
 */
package com.tellavo.feeds.customevents;

import android.content.Context;

import com.tellavo.act.Application;
import com.tellavo.act.R;
import com.tellavo.feeds.ActivitySender;
import com.tellavo.feeds.ActivityTypes;
import com.tellavo.feeds.CustomClassType;
import com.tellavo.feeds.MessageSender;
import com.tellavo.feeds.base.Event;
import com.tellavo.feeds.base.HelpData;
import com.tellavo.feeds.base.HelpType;
import com.tellavo.match.Util;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Summary event sent by the board when a league has finished.
 */
public class LeagueFinishedEventActivity extends Event {

    /**
     * Serialized under the short key e_r. Rank is never appended as its own value; it only
     * replaces the :rank placeholder in getHelpData.
     */
    @Expose
    @SerializedName(value = "e_r")
    private int rank;
    @Expose
    @SerializedName(value = "e_s")
    private int score;
    @Expose
    @SerializedName(value = "e_l")
    private int level;
    @Expose
    @SerializedName(value = "e_c")
    private int countOfLeagueCup;
    @Expose
    @SerializedName(value = "e_p")
    private int leagueFinishPayment;

    /**
     * Passes the type tag to Event. All five fields stay 0 until set or deserialized.
     */
    public LeagueFinishedEventActivity() {
        super(CustomClassType.LEAGUE_FINISHED_EVENT_ACTIVITY);
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCountOfLeagueCup() {
        return countOfLeagueCup;
    }

    public void setCountOfLeagueCup(int countOfLeagueCup) {
        this.countOfLeagueCup = countOfLeagueCup;
    }

    public int getLeagueFinishPayment() {
        return leagueFinishPayment;
    }

    public void setLeagueFinishPayment(int leagueFinishPayment) {
        this.leagueFinishPayment = leagueFinishPayment;
    }

    @Override
    public String getMessage() {
        // Returns the same localized headline for every instance, whatever the field values.
        Context context = Application.getContext();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(context.getString(R.string.legue_finished));
        return stringBuilder.toString();
    }

    @Override
    public String getId() {
        // The id depends on level alone, so level 3 gives "league:finished:3", and two summaries
        // for the same level share an id.
        return "league:finished:" + this.level;
    }

    @Override
    public ActivitySender getSender() {
        return new ActivitySender(MessageSender.BOARD);
    }

    @Override
    public ActivityTypes getActivityType() {
        return ActivityTypes.LEAGUE_FINISH_SUMMARY;
    }

    @Override
    public HelpData getHelpData(String accountId) {

        // Lines are joined with CRLF in a fixed order: headline, rank line, points, level, cups,
        // payment. No separator follows the last value.
        final StringBuilder info = new StringBuilder();
        info.append(getMessage());
        info.append("\r\n");
        info.append(Application.getContext().getString(R.string.finish_rank));
        info.append("\r\n");
        info.append(Application.getContext().getString(R.string.Points));
        info.append(": ");
        info.append(score);
        info.append("\r\n");
        info.append(Application.getContext().getString(R.string.Level));
        info.append(": ");
        info.append(level);
        info.append("\r\n");
        info.append(Application.getContext().getString(R.string.count_league_cups));
        info.append(": ");
        info.append(countOfLeagueCup);
        info.append("\r\n");
        info.append(Application.getContext().getString(R.string.fanatic_manager_payment));
        info.append(": ");
        info.append(leagueFinishPayment);

        String information = info.toString();
        // Replacement runs on the joined text, so every :rank in it is filled. With rank 2, a line
        // reading "Rank :rank" becomes "Rank 2".
        information = Util.tryMultiReplace(information, ":rank", Integer.toString(rank));

        // No suggestion text is offered for this event.
        String suggestion = "";

        // Exactly one option, at index 0, is offered.
        String[] options = new String[1];
        options[0] = Application.getContext().getString(R.string.league_table);

        HelpData helpData = new HelpData(information, suggestion, options);

        return helpData;
    }

    @Override
    public Class<?> setAction(HelpType helpType, int position) {
        // Returns null for every help type and position, so choosing the league-table option opens
        // no activity.
        return null;
    }

}
