/*
 * Plays a whole league season on the in-process server, then follows the finished-league push from
 * notification to screen. The user's league is filled with extra accounts, and every pair of its
 * teams plays once on the server. The summary recorded for the user is wrapped in a
 * LEAGUE_IS_FINISHED notification and handed to GCMIntentService. The test then opens
 * LeagueSummaryActivity from the posted notification's intent and checks the podium, the rank and
 * the cup count it shows.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tellavo.TestSupport;
import com.tellavo.match.MatchType;
import com.tellavo.socket.commandresults.CRLeagueTableItem;
import com.tellavo.socket.notification.CRNotificationItem;
import com.tellavo.socket.notification.LeagueSummaryData;
import com.tellavo.socket.notification.NotificationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import gameserver.Account;
import gameserver.League;
import gameserver.MatchCommands;
import gameserver.MatchRecord;
import gameserver.World;

@RunWith(RobolectricTestRunner.class)
public class LeagueSummaryActivityTest {

    @Test
    public void finishedLeagueIsSummedUpFromTheNextTournamentTable() {
        Account me = TestSupport.loginNewUser("seasoned");
        World world = TestSupport.server().world();
        League league;
        synchronized (world) {
            // The last league is filled to League.SIZE first, then the user's league is taken and
            // filled with new accounts too.
            while (world.leagues.isEmpty() || world.leagues.get(world.leagues.size() - 1).teamIds.size() < League.SIZE) {
                world.leagueOf(world.newAccount("Filler " + world.accounts.size(), null));
            }
            league = world.leagueOf(me);
            while (league.teamIds.size() < League.SIZE) {
                world.leagueOf(world.newAccount("Season Club " + world.accounts.size(), null));
            }
            List<String> ids = league.teamIds;
            // Each unordered pair plays once: SIZE*(SIZE-1)/2 matches, for example 6 with 4 teams.
            for (int i = 0; i < ids.size(); i++) {
                for (int j = i + 1; j < ids.size(); j++) {
                    MatchRecord m = world.newMatch(MatchType.LEAGUE, world.accounts.get(ids.get(i)), world.accounts.get(ids.get(j)));
                    m.leagueId = league.id;
                    m.season = league.season;
                    // Two halves are played, so each match is played to its end on the server.
                    MatchCommands.playHalf(world, m);
                    MatchCommands.playHalf(world, m);
                }
            }
        }
        // Summaries are kept per account id once the season ends.
        LeagueSummaryData summary = world.leagueSummaries.get(me.id);
        // After every pairing has been played, the league stands at season 2.
        assertEquals(2, league.season);
        CRNotificationItem push = new CRNotificationItem();
        push.setNotificationType(NotificationType.LEAGUE_IS_FINISHED);
        // The notification detail carries the summary as JSON, which is what the summary screen
        // reads back.
        push.setNotificationDetail(summary.toJson());
        GCMIntentService.generateNotification(Application.getContext(), push.toJson());

        Intent intent = new Intent(Application.getContext(), TournamentLeagueTableActivity.class)
                .putExtra("obj", league.table(world).toJson());
        // The table screen is set up with the league's current table JSON before the notification
        // is opened.
        Robolectric.buildActivity(TournamentLeagueTableActivity.class, intent).setup();
        NotificationManager notifications = (NotificationManager) Application.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification's PendingIntent holds the intent that starts the summary
        // screen.
        Intent opened = Shadows.shadowOf(Shadows.shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        LeagueSummaryActivity screen = Robolectric.buildActivity(LeagueSummaryActivity.class, opened).setup().get();
        CRLeagueTableItem first = summary.getFirstThree().get(0);
        assertEquals(first.getTeamName(), TestSupport.text(screen, R.id.txt_summary_team_name_first));
        // Points are shown as the number, a space and the Points label.
        assertEquals(first.getPoints() + " " + screen.getString(R.string.Points), TestSupport.text(screen, R.id.txt_summary_team_points_first));
        assertEquals(me.teamName, summary.getPlayingSummary().getTeamName());
        assertEquals(Integer.toString(summary.getRank()), TestSupport.text(screen, R.id.txt_summary_my_rank));
        // The cup count on screen must equal the account's league cups.
        assertEquals(Integer.toString(me.leagueCups), TestSupport.text(screen, R.id.txt_summary_league_champ_my));
    }
}
