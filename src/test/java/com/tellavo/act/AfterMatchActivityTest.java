/*
 * Plays a league match between a logged-in user and a new rival directly in the world. It then
 * opens AfterMatchActivity with the result and walks on to the player ratings and the league
 * table. The checks are that the ratings list shows the world's ratings and that the table counts
 * the match once, with the right goal difference.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.TestSupport;
import com.tellavo.match.MatchType;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.socket.commandresults.CRLeagueTableItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gameserver.Account;
import gameserver.MatchCommands;
import gameserver.MatchRecord;
import gameserver.World;

@RunWith(RobolectricTestRunner.class)
public class AfterMatchActivityTest {

    @Test
    public void afterALeagueMatchTheRatingsThenTheTableWithTheMatchCounted() {
        Account me = TestSupport.loginNewUser("rated");
        World world = TestSupport.server().world();
        MatchRecord record;
        // World edits hold the world's monitor. leagueOf is called for both teams before the
        // match, and the record then takes the user's league id and season.
        synchronized (world) {
            world.leagueOf(me);
            Account rival = world.newAccount("Rated Rivals", null);
            world.leagueOf(rival);
            record = world.newMatch(MatchType.LEAGUE, me, rival);
            record.leagueId = world.leagueOf(me).id;
            record.season = world.leagueOf(me).season;
            // playHalf runs twice on the same record before its result is read.
            MatchCommands.playHalf(world, record);
            MatchCommands.playHalf(world, record);
        }
        // The result goes in as JSON with home_away "home", matching the user being the home side
        // passed to newMatch.
        Intent intent = new Intent(Application.getContext(), AfterMatchActivity.class)
                .putExtra("matchResult", record.result.toJson()).putExtra("home_away", "home");
        AfterMatchActivity after = Robolectric.buildActivity(AfterMatchActivity.class, intent).setup().get();
        // The league-table button leads first to the ratings screen, not straight to the table.
        after.findViewById(R.id.btn_leagueTable).performClick();

        PlayerRatingsActivity ratings = TestSupport.awaitStarted(PlayerRatingsActivity.class);
        View row = TestSupport.row((ListView) ratings.findViewById(R.id.listView_players_rating), 0);
        String name = ((TextView) row.findViewById(R.id.txt_rating_player_name)).getText().toString();
        // Player names can repeat. Every home rating of a player with the row's name is collected,
        // and the shown value must be one of them.
        List<String> ratingsOfName = new ArrayList<>();
        for (SoccerPlayerData p : me.players) {
            if (p.getName().equals(name) && record.result.getHomeTeamNews().getRatings().containsKey(p.getId())) {
                ratingsOfName.add(record.result.getHomeTeamNews().getRatings().get(p.getId()) + "");
            }
        }
        assertTrue(ratingsOfName.contains(((TextView) row.findViewById(R.id.txt_rating_player_rating)).getText().toString()));
        // The ratings list must hold 11 rows.
        assertEquals(11, ((ListView) ratings.findViewById(R.id.listView_players_rating)).getAdapter().getCount());

        ratings.findViewById(R.id.btn_rating_cont).performClick();
        LeagueTableActivity table = TestSupport.awaitStarted(LeagueTableActivity.class);
        ListView list = (ListView) table.findViewById(R.id.listView_table);
        // The table's adapter is set after the screen starts, so it is awaited.
        TestSupport.await(() -> list.getAdapter() != null);
        CRLeagueTableItem mine = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CRLeagueTableItem item = (CRLeagueTableItem) list.getAdapter().getItem(i);
            // The user's row is found by team id, and its shown name must be the world's team
            // name.
            if (item.getTeamid().equals(me.id)) {
                mine = item;
                assertEquals(me.teamName, ((TextView) TestSupport.row(list, i).findViewById(R.id.txt_team_id)).getText().toString());
            }
        }
        assertEquals(1, mine.getGamePlayed());
        // Goal difference is home goals minus opponent goals; for example, a 2-1 win gives 1.
        assertEquals(record.homeGoals - record.opponentGoals, mine.getGoalDifferential());
    }
}
