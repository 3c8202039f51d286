/*
 * Tests the rankings tile. openList presses a button of the top-list menu and waits until
 * PlayersTopListActivity's list has an adapter, and positionOf finds an account's row by FM player
 * id. The tests set scores on server accounts, then check the rank, score, team name and red
 * marker of rows and the profile screen that a tapped row opens. The third test only checks that
 * the league table button starts LeagueTableActivity.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.tellavo.TestSupport;
import com.tellavo.match.TopListItemInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.Account;

@RunWith(RobolectricTestRunner.class)
public class TopListTest {

    /** From the hub's rankings tile, taps a button of the top-list menu and waits for the list it opens. */
    private static ListView openList(int button) {
        TopListActivity menu = TestSupport.openFromHub(R.id.btn_toplist_menu, TopListActivity.class);
        menu.findViewById(button).performClick();
        PlayersTopListActivity screen = TestSupport.awaitStarted(PlayersTopListActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listView_top);
        // The list is filled asynchronously, so the adapter is awaited before it is returned.
        TestSupport.await(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Scans the adapter items by FM player id and throws an AssertionError naming the id when the
     * account is not listed.
     */
    private static int positionOf(ListView list, Account account) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((TopListItemInfo) list.getAdapter().getItem(i)).getFMPlayerId().equals(account.id)) {
                return i;
            }
        }
        throw new AssertionError(account.id + " not listed");
    }

    private static String shown(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myTopListMarksMyRankAmongTheManagersAroundMeAndOpensMyProfile() {
        Account rival = TestSupport.storeNewUser("storejustabove");
        Account me = TestSupport.storeNewUser("storeranked");
        // The rival is one point above me, so it takes the row just above mine.
        rival.score = 700001;
        me.score = 700000;
        ListView list = openList(R.id.btn_topList_me_menu);

        int mine = positionOf(list, me);
        // The expected rank is 1 plus the number of accounts with a strictly higher score; if only
        // the rival scores more, this gives 2.
        int rank = 1 + (int) TestSupport.server().world().accounts.values().stream().filter(a -> a.score > me.score).count();
        View myRow = InventoryTest.row(list, mine);
        assertEquals(Integer.toString(rank), shown(myRow, R.id.txt_top_list_team_rank));
        assertEquals("700000", shown(myRow, R.id.txt_top_list_score));
        // The red marker is visible on my own row and gone on the row above it.
        assertEquals(View.VISIBLE, myRow.findViewById(R.id.img_vertical_red_topList).getVisibility());
        View above = InventoryTest.row(list, mine - 1);
        assertEquals(rival.teamName, shown(above, R.id.txt_top_list_team_name));
        assertEquals(Integer.toString(rank - 1), shown(above, R.id.txt_top_list_team_rank));
        assertEquals(View.GONE, above.findViewById(R.id.img_vertical_red_topList).getVisibility());

        // Tapping my own row opens ProfileActivity, which must show my team name.
        InventoryTest.row(list, mine).performClick();
        ProfileActivity profile = TestSupport.awaitStarted(ProfileActivity.class);
        assertTrue(TestSupport.screenText(profile).contains(me.teamName));
    }

    @Test
    public void theBestsListStartsAtTheTopAndOpensAnotherManagersProfile() {
        Account me = TestSupport.storeNewUser("storechampion");
        // 990,000 is set so that this account heads the best list, which the row-0 checks rely on.
        me.score = 990000;
        ListView list = openList(R.id.btn_topList_menu);

        assertEquals(me.teamName, shown(InventoryTest.row(list, 0), R.id.txt_top_list_team_name));
        assertEquals("1", shown(InventoryTest.row(list, 0), R.id.txt_top_list_team_rank));
        // The second row's id is kept to compare with the extra the profile is started with.
        String second = ((TopListItemInfo) list.getAdapter().getItem(1)).getFMPlayerId();
        assertEquals("2", shown(InventoryTest.row(list, 1), R.id.txt_top_list_team_rank));

        InventoryTest.row(list, 1).performClick();
        FmPlayerProfileActivity profile = TestSupport.awaitStarted(FmPlayerProfileActivity.class);
        assertEquals(second, profile.getIntent().getStringExtra("fm_player_id_extra"));
        String team = TestSupport.server().world().accounts.get(second).teamName;
        // The other manager's profile loads asynchronously, so the test polls until its team name
        // is on screen.
        TestSupport.await(() -> TestSupport.screenText(profile).contains(team));
    }

    @Test
    public void theLeagueTableButtonOpensTheLeagueTable() {
        TestSupport.storeNewUser("storetablelooker");
        TopListActivity menu = TestSupport.openFromHub(R.id.btn_toplist_menu, TopListActivity.class);
        menu.findViewById(R.id.btn_league_table_menu).performClick();
        TestSupport.awaitStarted(LeagueTableActivity.class);
    }
}
