/*
 * Tests the tournament menu reached from the match menu's tournament button. The first test holds
 * the server world's lock while the menu is set up and the table button is first pressed. That
 * press starts nothing, and a second press after isReady opens a full group table. The second test
 * plays the next tournament match through the match screens and the pitch, with the static match
 * speeds lowered and then restored. It checks that the group table counts the game and its goal
 * difference. newClubs adds accounts first, so the user's group can be filled.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.TestSupport;
import com.tellavo.api.Variables;
import com.tellavo.match.MatchType;
import com.tellavo.socket.commandresults.CRLeagueTableItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import gameserver.Account;
import gameserver.League;
import gameserver.MatchRecord;
import gameserver.World;

@RunWith(RobolectricTestRunner.class)
public class TournamentMenuActivityTest {

    /** New clubs, so that the user's group can be filled with accounts not yet in the tournament. */
    private static void newClubs(World world) {
        // The clubs are created while the world's lock is held, so the loop runs as one block with
        // respect to the server.
        synchronized (world) {
            // League.SIZE - 1 new clubs, which together with the user are enough for one full
            // group.
            for (int i = 1; i < League.SIZE; i++) {
                // The name uses the current account count, which grows with each call, so the
                // names in one run differ.
                world.newAccount("Cup Club " + world.accounts.size(), null);
            }
        }
    }

    /** The match menu's tournament button: joins a tournament and opens the tournament menu. */
    private static TournamentMenuActivity tournamentMenu() {
        // Presses the match menu's tournament button and returns the tournament menu once it has
        // started.
        Robolectric.buildActivity(MatchMenuActivity.class).setup().get().findViewById(R.id.btn_tournament).performClick();
        return TestSupport.awaitStarted(TournamentMenuActivity.class);
    }

    /**
     * Returns the table item whose team id matches, or null when the team has no row.
     */
    private static CRLeagueTableItem row(ListView list, String teamId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CRLeagueTableItem) list.getAdapter().getItem(i)).getTeamid().equals(teamId)) {
                return (CRLeagueTableItem) list.getAdapter().getItem(i);
            }
        }
        return null;
    }

    @Test
    public void tableButtonWaitsForTheGroupThenShowsTheGroupsTable() {
        Account me = TestSupport.loginNewUser("tourist");
        World world = TestSupport.server().world();
        newClubs(world);
        // Here the started intent is captured and the menu built by hand, so that its setup and
        // first press can happen inside the lock.
        Robolectric.buildActivity(MatchMenuActivity.class).setup().get().findViewById(R.id.btn_tournament).performClick();
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand the intent it polled back to the test.
        TestSupport.await(() -> (started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        TournamentMenuActivity menu;
        synchronized (world) { // the group list is not answered before the press
            menu = Robolectric.buildActivity(TournamentMenuActivity.class, started[0]).setup().get();
            // This first press comes before isReady and must start no activity, which is checked
            // after the lock is released.
            menu.findViewById(R.id.btn_tournament_league_table).performClick();
        }
        // Once the lock is released, the group can be answered and isReady becomes true.
        TestSupport.await(() -> menu.isReady);
        assertNull(Shadows.shadowOf(menu).getNextStartedActivity());
        // The group is looked up in the latest tournament, and the static groupName must equal its
        // name.
        League group = world.tournaments.get(world.tournaments.size() - 1).groupOf(me.id);
        assertEquals(group.name, TournamentMenuActivity.groupName);

        menu.findViewById(R.id.btn_tournament_league_table).performClick();
        TournamentLeagueTableActivity table = TestSupport.awaitStarted(TournamentLeagueTableActivity.class);
        ListView list = (ListView) table.findViewById(R.id.listView_table);
        // The table shows a full group of League.SIZE rows, with no game played yet for the user.
        assertEquals(League.SIZE, list.getAdapter().getCount());
        assertEquals(0, row(list, me.id).getGamePlayed());
    }

    @Test
    public void nextTournamentMatchIsPlayedAndCountedInTheGroupTable() {
        Account me = TestSupport.loginNewUser("cupper");
        World world = TestSupport.server().world();
        newClubs(world);
        TournamentMenuActivity menu = tournamentMenu();
        TestSupport.await(() -> menu.isReady);
        menu.findViewById(R.id.btn_play_tournament_match).performClick();
        MatchTeamsActivity teams = TestSupport.awaitStarted(MatchTeamsActivity.class);
        // The first pending tournament match of the user gives the opponent and, later, the score
        // to compare.
        MatchRecord record = world.pendingMatchesOf(me, MatchType.TOURNAMENT).get(0);
        assertEquals(world.accounts.get(record.opponentId).teamName, TestSupport.text(teams, R.id.txt_opponent));
        teams.findViewById(R.id.btn_continue).performClick();
        TestSupport.awaitStarted(MatchOpponentTeamActivity.class).findViewById(R.id.btn_continue).performClick();
        TestSupport.awaitStarted(MatchMyTeamActivity.class).findViewById(R.id.btn_continuee).performClick();
        PitchActivity pitch = TestSupport.awaitStarted(PitchActivity.class);
        // The two speeds are static and shared, so they are saved, set to 5 and 2 for this match,
        // and restored in finally even if a wait fails.
        int commentary = Variables.MATCH_SPEED_COMMENTARY, possession = Variables.MATCH_SPEED_POSSESION;
        Variables.MATCH_SPEED_COMMENTARY = 5;
        Variables.MATCH_SPEED_POSSESION = 2;
        try {
            TextView events = (TextView) pitch.findViewById(R.id.txt_events);
            pitch.findViewById(R.id.btn_play_match).performClick();
            // The first press plays to half time and the second to the end, each awaited by the
            // events text.
            TestSupport.await(() -> pitch.getString(R.string.first_half_over).equals(events.getText().toString()));
            pitch.findViewById(R.id.btn_play_match).performClick();
            TestSupport.await(() -> pitch.getString(R.string.match_over).equals(events.getText().toString()));
        } finally {
            Variables.MATCH_SPEED_COMMENTARY = commentary;
            Variables.MATCH_SPEED_POSSESION = possession;
        }
        // The finished match's record must be among the world's finished matches.
        assertTrue(world.finishedMatches.contains(record));
        // A third press on the same button leaves the pitch for AfterMatchActivity.
        pitch.findViewById(R.id.btn_play_match).performClick();
        TestSupport.awaitStarted(AfterMatchActivity.class).findViewById(R.id.btn_leagueTable).performClick();
        TournamentLeagueTableActivity table = TestSupport.awaitStarted(TournamentLeagueTableActivity.class);
        CRLeagueTableItem mine = row((ListView) table.findViewById(R.id.listView_table), me.id);
        assertEquals(1, mine.getGamePlayed());
        // The goal difference must be home goals minus opponent goals from the record; for
        // example, 2 to 1 gives 1.
        assertEquals(record.homeGoals - record.opponentGoals, mine.getGoalDifferential());
    }
}
