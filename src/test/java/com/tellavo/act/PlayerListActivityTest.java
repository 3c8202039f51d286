/*
 * Opens the own squad list from the president screen, taps the third row's action button and
 * checks the player detail pager. Each pager page is a fragment whose view is compared with the
 * account's player at the same index, so list order, page order and the order of me.players are
 * expected to agree.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.TestSupport;
import com.tellavo.match.SoccerPlayerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gameserver.Account;

@RunWith(RobolectricTestRunner.class)
public class PlayerListActivityTest {

    @Test
    public void ownPlayerDetailsPageFromTheChosenPlayerToTheNext() {
        Account me = TestSupport.loginNewUser("browser");
        Robolectric.buildActivity(PresidentActivity.class).setup().get().findViewById(R.id.btn_players_list_president).performClick();
        PlayerListActivity list = TestSupport.awaitStarted(PlayerListActivity.class);
        // Row 2 is the third player, and the pager must open on that same player.
        TestSupport.row((ListView) list.findViewById(R.id.listView_team_player_list), 2).findViewById(R.id.btn_friend_list_action).performClick();
        SoccerPlayerDetailActivity detail = TestSupport.awaitStarted(SoccerPlayerDetailActivity.class);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.soccerPlayerDetail_pager);
        assertShows(me.players.get(2), page(pager));
        pager.setCurrentItem(3);
        // Called with a condition that already holds, only to let the pager settle after the page
        // change before the page is read.
        TestSupport.await(() -> true);
        assertShows(me.players.get(3), page(pager));
        pager.setCurrentItem(me.players.size() - 1);
        TestSupport.await(() -> true);
        // On the last page the right arrow is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, page(pager).findViewById(R.id.img_right_arrow).getVisibility());
    }

    private static View page(ViewPager pager) {
        // Asks the adapter for the fragment at the current position and reads its view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private static void assertShows(SoccerPlayerData player, View page) {
        assertEquals(player.getName(), text(page, R.id.txt_player_profile_name_detail));
        assertEquals(player.getAge() + "", text(page, R.id.txt_player_profile_age_detail));
        // The expected price keeps only the thousands: a price of 125500 gives 125 and the text
        // "125,000$".
        assertEquals(player.getPrice() / 1000 + ",000$", text(page, R.id.txt_player_profile_price_detail));
        // Passing is cut to an int before display, so a value of 67.8 is expected as "67/100".
        assertEquals((int) player.getPassing() + "/100", text(page, R.id.sp_passing_detail));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
