/*
 * Drives the match menu's league button against the test server's world and follows both outcomes:
 * the success path through the teams screen to the opponent squad, and the failure path back to
 * the hub. The first test finds out which opponent the server picked by reading the world's
 * pending league matches, then compares that account with what each screen shows. The second test
 * arranges the leagues so the player has no league mate.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.tellavo.TestSupport;
import com.tellavo.match.MatchType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import gameserver.Account;
import gameserver.League;
import gameserver.MatchRecord;
import gameserver.World;

@RunWith(RobolectricTestRunner.class)
public class MatchMenuActivityTest {

    @Test
    public void seedManagersLeagueButtonRequestsAMatchAndShowsTheTeamsAndTheOpponentSquad() {
        World world = TestSupport.server().world();
        Account me = TestSupport.storeUser(world.byEmail("third@example.com"));
        TestSupport.startHub();
        Robolectric.buildActivity(MatchMenuActivity.class).setup().get().findViewById(R.id.btn_play_league_match).performClick();
        MatchTeamsActivity teams = TestSupport.awaitStarted(MatchTeamsActivity.class);
        // The opponent is read from the match the click created rather than fixed in advance,
        // because the server chooses it; the two accounts must share a league.
        MatchRecord record = world.pendingMatchesOf(me, MatchType.LEAGUE).get(0);
        Account opponent = world.accounts.get(record.opponentId);
        assertEquals(world.leagueOf(me), world.leagueOf(opponent));
        assertEquals(me.teamName, TestSupport.text(teams, R.id.txt_home));
        assertEquals(opponent.teamName, TestSupport.text(teams, R.id.txt_opponent));

        teams.findViewById(R.id.btn_continue).performClick();
        MatchOpponentTeamActivity squad = TestSupport.awaitStarted(MatchOpponentTeamActivity.class);
        ListView list = (ListView) squad.findViewById(R.id.listView_opponent_team_pre_match);
        // The squad list is filled later than the screen start, so the count is read only once an
        // adapter has been set.
        TestSupport.await(() -> list.getAdapter() != null);
        assertEquals(opponent.teamName, TestSupport.text(squad, R.id.txt_opponent_team));
        assertEquals(opponent.players.size(), list.getAdapter().getCount());
    }

    @Test
    public void leagueRequestWithNoOtherTeamInTheLeagueFailsBackToTheHub() {
        Account me = TestSupport.loginNewUser("loner");
        World world = TestSupport.server().world();
        synchronized (world) {
            // Adds filler accounts until the newest league holds League.SIZE teams, so that the
            // account placed next has nobody to be paired with; an empty league list also adds a
            // filler. The world's lock is held across the whole arrangement.
            while (world.leagues.isEmpty() || world.leagues.get(world.leagues.size() - 1).teamIds.size() < League.SIZE) {
                world.leagueOf(world.newAccount("Filler " + world.accounts.size(), null));
            }
            world.leagueOf(me);
        }
        MatchMenuActivity menu = Robolectric.buildActivity(MatchMenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_play_league_match).performClick();
        TestSupport.awaitStarted(NewMainActivity.class);
        assertEquals(menu.getString(R.string.operation_unsuccesful), ShadowToast.getTextOfLatestToast());
        // The failed request must leave no pending league match behind.
        assertEquals(0, world.pendingMatchesOf(me, MatchType.LEAGUE).size());
    }
}
