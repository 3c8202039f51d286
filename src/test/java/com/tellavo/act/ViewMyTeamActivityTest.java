/*
 * One Robolectric test saves a formation, a strategy and a starter/substitute swap from the team
 * screen. It checks the game server's account and then the screen as reopened. open reaches that
 * screen from the president screen's tactics button each time.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellavo.TestSupport;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.Tactic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gameserver.Account;

@RunWith(RobolectricTestRunner.class)
public class ViewMyTeamActivityTest {

    @Test
    public void savedFormationStrategyAndSwapAreStoredAndShownWhenOpenedAgain() {
        Account me = TestSupport.loginNewUser("tactician");
        // Index 1 is the starter and index 12 the substitute whose places the rows swap.
        SoccerPlayerData starter = me.players.get(1), substitute = me.players.get(12);
        ViewMyTeamActivity squad = open();
        ((Spinner) squad.findViewById(R.id.spn_formations)).setSelection(Tactic.FORMATION.indexOf("4-3-3"));
        ((Spinner) squad.findViewById(R.id.spn_strategy)).setSelection(Tactic.COUNTER.getValue() - 1);
        ListView list = (ListView) squad.findViewById(R.id.listView_view_my_team);
        // Clicking row 1 then row 12 swaps the two players.
        TestSupport.row(list, 1).findViewById(R.id.row_player_datas).performClick();
        TestSupport.row(list, 12).findViewById(R.id.row_player_datas).performClick();
        squad.findViewById(R.id.btn_save_tactics).performClick();
        // The save is done only when the success alert shows, so the test waits for it before
        // checking the account.
        TestSupport.await(() -> squad.getString(R.string.operation_succesful).equals(TestSupport.latestAlert()));
        assertEquals("4-3-3", me.formation);
        assertEquals(Tactic.COUNTER, me.tactic);
        assertFalse(starter.isInFirstEleven());
        assertTrue(substitute.isInFirstEleven());

        ViewMyTeamActivity again = open();
        assertEquals("4-3-3", ((Spinner) again.findViewById(R.id.spn_formations)).getSelectedItem());
        assertEquals(again.getString(R.string.counter), ((Spinner) again.findViewById(R.id.spn_strategy)).getSelectedItem());
        ListView rows = (ListView) again.findViewById(R.id.listView_view_my_team);
        // Reopened, the promoted substitute shows at row 10 and the benched starter at row 11.
        assertEquals(substitute.getName(), ((TextView) TestSupport.row(rows, 10).findViewById(R.id.txt_player_view_team_name)).getText().toString());
        assertEquals(starter.getName(), ((TextView) TestSupport.row(rows, 11).findViewById(R.id.txt_player_view_team_name)).getText().toString());
    }

    private static ViewMyTeamActivity open() {
        Robolectric.buildActivity(PresidentActivity.class).setup().get().findViewById(R.id.btn_tactics_president).performClick();
        return TestSupport.awaitStarted(ViewMyTeamActivity.class);
    }
}
