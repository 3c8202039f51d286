/*
 * Tests the stadium menu and the match list. Quick match pairs the user with a rival, and a second
 * join fails while one is pending. Friendly matches are listed before quick ones. Playing a listed
 * quick match through every match screen takes it off the list and puts its score into the friends
 * screen's results tab. Rows, texts, alerts and extra accounts come from
 * FriendsWithTabActivityTest's helpers. logIn must run first, because it sets the hub field that
 * openStadium uses.
 */
package com.tellavo.act;

import static com.tellavo.act.FriendsWithTabActivityTest.alertText;
import static com.tellavo.act.FriendsWithTabActivityTest.other;
import static com.tellavo.act.FriendsWithTabActivityTest.row;
import static com.tellavo.act.FriendsWithTabActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Button;

import com.tellavo.TestSupport;
import com.tellavo.api.Variables;
import com.tellavo.match.MatchType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gameserver.Account;
import gameserver.World;

@RunWith(RobolectricTestRunner.class)
public class MatchListActivityTest {

    /**
     * Null until logIn runs; it is replaced by the hub that returns after a played match.
     */
    private NewMainActivity hub;

    @Before
    public void freshProcessFlags() {
        Variables.isFirstForFriendList = true;
        Variables.isFirstForReceivedMessages = true;
        Variables.isFirstForSentMessages = true;
        Variables.isFirstForMatchResults = true;
    }

    @Test
    public void quickMatchFromTheStadiumPairsTheUserAndListsTheMatch() {
        Account me = logIn("qm_me");
        MatchMenuActivity menu = openStadium();
        menu.findViewById(R.id.btn_play_random_match).performClick();
        // Joining a quick match reports success through an alert.
        TestSupport.await(() -> menu.getString(R.string.operation_succesful).equals(alertText()));
        World world = TestSupport.server().world();
        // Exactly one pending quick match now exists, and its other side gives the rival's team
        // name.
        assertEquals(1, world.pendingMatchesOf(me, MatchType.QUICKMATCH).size());
        String mate = world.accounts.get(world.pendingMatchesOf(me, MatchType.QUICKMATCH).get(0).opponentId).teamName;
        menu.findViewById(R.id.btn_get_match_list_new).performClick();
        MatchListActivity list = TestSupport.awaitStarted(MatchListActivity.class);
        View row = row(list, R.id.listView_match_list, 0);
        // The row reads as home and opponent joined by " - ", then the type. Team names are the
        // user name followed by " FC".
        assertEquals("qm_me FC - " + mate + " " + list.getString(R.string.quick_match), text(row, R.id.txt_match_list_home_teamname)
                + " - " + text(row, R.id.txt_match_list_opponent_teamname) + " " + text(row, R.id.txt_match_list_match_type));
    }

    @Test
    public void joiningAgainWhileAQuickMatchIsPendingFails() {
        Account me = logIn("qa_me");
        synchronized (TestSupport.server().world()) {
            // A quick match already pending for the user.
            TestSupport.server().world().newMatch(MatchType.QUICKMATCH, me, other("qa_mate"));
        }
        hub.findViewById(R.id.btn_add_friend).performClick();
        FriendsWithTabActivity friends = TestSupport.awaitStarted(FriendsWithTabActivity.class);
        ((android.support.v4.view.ViewPager) friends.findViewById(R.id.store_pager_friends)).setCurrentItem(3);
        TestSupport.await(() -> friends.findViewById(R.id.btn_match_quick_friend) != null
                && ((android.widget.ListView) friends.findViewById(R.id.lst_sent_friend_match_messages)).getAdapter() != null
                && ((android.widget.ListView) friends.findViewById(R.id.listView_friendly_match_result)).getAdapter() != null);
        Button join = (Button) friends.findViewById(R.id.btn_match_quick_friend);
        join.performClick();
        // While the request runs, the button shows Please wait and is disabled.
        assertEquals(friends.getString(R.string.Please_wait), join.getText().toString());
        assertFalse(join.isEnabled());
        TestSupport.await(() -> friends.getString(R.string.operation_unsuccesful).equals(alertText()));
        // The failed join leaves exactly one pending quick match.
        assertEquals(1, TestSupport.server().world().pendingMatchesOf(me, MatchType.QUICKMATCH).size());
    }

    @Test
    public void matchListShowsFriendlyThenQuickMatchesAndOpensOne() {
        Account me = logIn("ml_me");
        Account friend = other("ml_friend");
        synchronized (TestSupport.server().world()) {
            TestSupport.server().world().newMatch(MatchType.QUICKMATCH, me, other("ml_mate"));
            // The friendly match has the friend at home and is created second, yet it is listed
            // first.
            TestSupport.server().world().newMatch(MatchType.FRIENDLY, friend, me);
        }
        MatchMenuActivity menu = openStadium();
        menu.findViewById(R.id.btn_get_match_list_new).performClick();
        MatchListActivity list = TestSupport.awaitStarted(MatchListActivity.class);
        View friendly = row(list, R.id.listView_match_list, 0);
        assertEquals("ml_friend FC " + list.getString(R.string.Friendly_Match), text(friendly, R.id.txt_match_list_home_teamname)
                + " " + text(friendly, R.id.txt_match_list_match_type));
        assertEquals("ml_mate FC", text(row(list, R.id.listView_match_list, 1), R.id.txt_match_list_opponent_teamname));
        friendly.findViewById(R.id.btn_play_match_list).performClick();
        MatchTeamsActivity teams = TestSupport.awaitStarted(MatchTeamsActivity.class);
        // The teams screen keeps the friend as the home side.
        assertEquals("ml_friend FC", TestSupport.text(teams, R.id.txt_home));
        assertEquals("ml_me FC", TestSupport.text(teams, R.id.txt_opponent));
    }

    @Test
    public void playingAListedQuickMatchTakesItOffTheListAndShowsItsScoreInLastResults() {
        Account me = logIn("pl_me");
        gameserver.MatchRecord record;
        synchronized (TestSupport.server().world()) {
            record = TestSupport.server().world().newMatch(MatchType.QUICKMATCH, me, other("pl_mate"));
        }
        // The static match speeds are saved and shrunk so the match plays quickly, then restored
        // in finally so later tests get their values back.
        int commentary = Variables.MATCH_SPEED_COMMENTARY, possession = Variables.MATCH_SPEED_POSSESION;
        Variables.MATCH_SPEED_COMMENTARY = 5;
        Variables.MATCH_SPEED_POSSESION = 2;
        try {
            MatchMenuActivity menu = openStadium();
            menu.findViewById(R.id.btn_get_match_list_new).performClick();
            row(TestSupport.awaitStarted(MatchListActivity.class), R.id.listView_match_list, 0).findViewById(R.id.btn_play_match_list).performClick();
            TestSupport.awaitStarted(MatchTeamsActivity.class).findViewById(R.id.btn_continue).performClick();
            MatchOpponentTeamActivity opponent = TestSupport.awaitStarted(MatchOpponentTeamActivity.class);
            // The opponent screen fills its team name asynchronously.
            TestSupport.await(() -> "pl_mate FC".equals(TestSupport.text(opponent, R.id.txt_opponent_team)));
            opponent.findViewById(R.id.btn_continue).performClick();
            TestSupport.awaitStarted(MatchMyTeamActivity.class).findViewById(R.id.btn_continuee).performClick();
            PitchActivity pitch = TestSupport.awaitStarted(PitchActivity.class);
            pitch.findViewById(R.id.btn_play_match).performClick();
            // Each tap on the play button plays one half; the third tap leaves the pitch.
            TestSupport.await(() -> pitch.getString(R.string.first_half_over).equals(TestSupport.text(pitch, R.id.txt_events)));
            pitch.findViewById(R.id.btn_play_match).performClick();
            TestSupport.await(() -> pitch.getString(R.string.match_over).equals(TestSupport.text(pitch, R.id.txt_events)));
            pitch.findViewById(R.id.btn_play_match).performClick();
            TestSupport.awaitStarted(AfterMatchActivity.class).findViewById(R.id.btn_leagueTable).performClick();
        } finally {
            Variables.MATCH_SPEED_COMMENTARY = commentary;
            Variables.MATCH_SPEED_POSSESION = possession;
        }
        // The league-table button of the after-match screen leads back to the hub.
        hub = TestSupport.awaitStarted(NewMainActivity.class);
        openStadium().findViewById(R.id.btn_get_match_list_new).performClick();
        MatchListActivity list = TestSupport.awaitStarted(MatchListActivity.class);
        TestSupport.await(() -> ((android.widget.ListView) list.findViewById(R.id.listView_match_list)).getAdapter() != null);
        // The played match is no longer listed.
        assertEquals(0, ((android.widget.ListView) list.findViewById(R.id.listView_match_list)).getAdapter().getCount());
        hub.findViewById(R.id.btn_add_friend).performClick();
        FriendsWithTabActivity friends = TestSupport.awaitStarted(FriendsWithTabActivity.class);
        ((android.support.v4.view.ViewPager) friends.findViewById(R.id.store_pager_friends)).setCurrentItem(4);
        View result = row(friends, R.id.listView_friendly_match_result, 0);
        // The score must match the goals stored in the server's match record.
        assertEquals(record.homeGoals + "-" + record.opponentGoals, text(result, R.id.txt_friendly_home_score) + "-" + text(result, R.id.txt_friendly_opponent_score));
        assertEquals("pl_me FC", text(result, R.id.txt_friendly_home_teamname));
    }

    private Account logIn(String name) {
        Account account = TestSupport.storeNewUser(name);
        // With a stored user, StartActivity goes on to the hub.
        Robolectric.buildActivity(StartActivity.class).setup();
        hub = TestSupport.awaitStarted(NewMainActivity.class);
        return account;
    }

    private MatchMenuActivity openStadium() {
        hub.findViewById(R.id.btn_stadium_menu).performClick();
        return TestSupport.awaitStarted(MatchMenuActivity.class);
    }
}
