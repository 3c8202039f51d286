/*
 * Covers the spy button on the opponent screen, in one case paying for a spy report and in the
 * other being refused for lack of money. A shared helper builds the screen from a fresh league
 * match, waits for the opponent squad list, presses spy and confirms the dialog. Each test then
 * checks the account's cash in the server world along with what the app showed.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.tellavo.TestSupport;
import com.tellavo.match.MatchType;
import com.tellavo.match.Tactic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import gameserver.Account;
import gameserver.World;

@RunWith(RobolectricTestRunner.class)
public class MatchOpponentTeamActivityTest {

    /** The opponent screen of a new league match against a new club, its squad loaded, the spy asked. */
    private static MatchOpponentTeamActivity spyOn(Account me, Account opponent) {
        World world = TestSupport.server().world();
        Intent intent = new Intent(Application.getContext(), MatchOpponentTeamActivity.class)
                .putExtra("obj", world.newMatch(MatchType.LEAGUE, me, opponent).toMatch(world).toJson());
        MatchOpponentTeamActivity screen = Robolectric.buildActivity(MatchOpponentTeamActivity.class, intent).setup().get();
        // The spy button is pressed only after the squad adapter is set, once the screen has
        // finished loading the opponent.
        TestSupport.await(() -> ((ListView) screen.findViewById(R.id.listView_opponent_team_pre_match)).getAdapter() != null);
        screen.findViewById(R.id.btn_spy).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirms the latest dialog, which the spy click is expected to have opened.
        dialog.findViewById(R.id.btn_dialog_yes).performClick();
        return screen;
    }

    @Test
    public void spyPaysAndShowsTheOpponentsFormationStrategyAndTactic() {
        Account me = TestSupport.loginNewUser("spier");
        Account opponent = TestSupport.server().world().newAccount("Spied Town", null);
        opponent.formation = "3-5-2";
        opponent.tactic = Tactic.COUNTER;
        int cash = me.cash;
        spyOn(me, opponent);
        SpyActivity spy = TestSupport.awaitStarted(SpyActivity.class);
        // The spy costs exactly 2000; for example, a balance of 10000 must end at 8000.
        assertEquals(cash - 2000, me.cash);
        assertEquals("Spied Town", TestSupport.text(spy, R.id.txt_opponent_team_name));
        assertEquals("3-5-2", TestSupport.text(spy, R.id.txt_opponent_team_formations));
        assertEquals(opponent.strategy.toString(), TestSupport.text(spy, R.id.txt_opponent_team_strategy));
        // The tactic is shown as a localized string, so the expected text comes from resources,
        // while the formation text is shown as stored.
        assertEquals(spy.getString(R.string.counter), TestSupport.text(spy, R.id.txt_opponent_team_tactic));
    }

    @Test
    public void spyWithoutTheMoneySaysSoAndStays() {
        Account me = TestSupport.loginNewUser("poorspier");
        // 1999 is one below the 2000 charged in the first test, the smallest possible shortfall.
        me.cash = 1999;
        MatchOpponentTeamActivity screen = spyOn(me, TestSupport.server().world().newAccount("Hidden Town", null));
        // The refusal arrives as an alert message and is waited for rather than read at once.
        TestSupport.await(() -> screen.getString(R.string.not_enough_money)
                .equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertEquals(1999, me.cash);
        // The balance stays untouched, and the screen must stay open instead of finishing.
        assertEquals(false, screen.isFinishing());
    }
}
