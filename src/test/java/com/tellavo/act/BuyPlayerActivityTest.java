/*
 * Buys players through TransferMenuActivity and BuyPlayerActivity and checks cash and squads in
 * both the world and the app's local database. listed puts an account's player on the transfer
 * list at an asking price. rowOf finds that player's row in the market list, and open brings up
 * the market screen. The buyers here start with 50000 cash, as the refused purchase shows.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellavo.TestSupport;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.Util;
import com.tellavo.socket.commands.SoccerPlayerMarketData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gameserver.Account;

@RunWith(RobolectricTestRunner.class)
public class BuyPlayerActivityTest {

    @Test
    public void buysAnotherClubsListedPlayerFoundByPosition() {
        Account me = TestSupport.loginNewUser("buyer");
        Account seller = TestSupport.otherAccount("marketseller");
        SoccerPlayerData wanted = listed(seller, 13, 40000);
        SoccerPlayerData keeper = listed(seller, 11, 30000);
        BuyPlayerActivity buy = open();
        ListView list = (ListView) buy.findViewById(R.id.listView_transfer);
        TestSupport.await(() -> list.getAdapter() != null);
        // Remembers the unfiltered adapter, so the wait below can tell when the position filter
        // has replaced it.
        Object wholeMarket = list.getAdapter();
        ((Spinner) buy.findViewById(R.id.spn_position_query)).setSelection(3);
        // Waits for a new adapter that no longer holds the other listed player. Position index 3
        // is expected to leave only "lb" players.
        TestSupport.await(() -> list.getAdapter() != wholeMarket && rowOf(list, keeper) < 0);
        assertTrue(rowOf(list, wanted) >= 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals("lb", ((SoccerPlayerMarketData) list.getAdapter().getItem(i)).getPosition());
        }
        TestSupport.row(list, rowOf(list, wanted)).performClick();
        // Confirms the purchase in the dialog. The success text is then awaited as an alert.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        TestSupport.await(() -> buy.getString(R.string.buy_transfer_list).equals(TestSupport.latestAlert()));
        assertTrue(me.players.contains(wanted));
        assertFalse(seller.players.contains(wanted));
        // 50000 minus the 40000 asking price leaves 10000, and the seller goes from 50000 to
        // 90000.
        assertEquals(10000, me.cash);
        assertEquals(90000, seller.cash);
        assertEquals("10000", TestSupport.text(buy, R.id.txt_team_cash_transfer_money));
        // The local database must hold the new cash and 19 players after the buy.
        assertEquals(10000, new DataBaseManager(buy).getTeamCashFromDatabase());
        assertEquals(19, new DataBaseManager(buy).getSoccerPlayerDatasFromDatabase().size());
        // A bought player must no longer be listed.
        assertEquals(-1, rowOf(list, wanted));
    }

    @Test
    public void buysAListedPlayerFromHisCardAtHisAskingPrice() {
        Account me = TestSupport.loginNewUser("cardbuyer");
        SoccerPlayerData wanted = listed(TestSupport.otherAccount("cardseller"), 14, 39200);
        BuyPlayerActivity buy = open();
        ListView list = (ListView) buy.findViewById(R.id.listView_transfer);
        TestSupport.await(() -> rowOf(list, wanted) >= 0);
        // The detail image opens the player's card instead of the buy dialog.
        TestSupport.row(list, rowOf(list, wanted)).findViewById(R.id.img_soccer_player_detail).performClick();
        SoccerPlayerProfileActivity card = TestSupport.awaitStarted(SoccerPlayerProfileActivity.class);
        TestSupport.await(() -> wanted.getName().equals(TestSupport.text(card, R.id.txt_player_profile_name)));
        card.findViewById(R.id.btn_send_transfer_offer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        TestSupport.await(() -> card.getString(R.string.buy_transfer_list).equals(TestSupport.latestAlert()));
        assertTrue(me.players.contains(wanted));
        // 50000 minus 39200 leaves 10800, shown on the market screen in Util.decimalFormat form.
        assertEquals(10800, me.cash);
        assertEquals(Util.decimalFormat(10800.0), TestSupport.text(buy, R.id.txt_team_cash_transfer_money));
        assertEquals(10800, new DataBaseManager(buy).getTeamCashFromDatabase());
    }

    @Test
    public void tooLittleCashAndOnesOwnListingGetTheirMessages() {
        Account me = TestSupport.loginNewUser("poorbuyer");
        Account seller = TestSupport.otherAccount("richseller");
        SoccerPlayerData dear = listed(seller, 16, 60000);
        SoccerPlayerData mine = listed(me, 17, 1000);
        BuyPlayerActivity buy = open();
        ListView list = (ListView) buy.findViewById(R.id.listView_transfer);
        TestSupport.await(() -> rowOf(list, dear) >= 0);
        TestSupport.row(list, rowOf(list, dear)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        // 60000 is more than the buyer's 50000, so the purchase is refused and neither cash nor
        // player moves.
        TestSupport.await(() -> buy.getString(R.string.not_enough_money).equals(TestSupport.latestAlert()));
        assertTrue(seller.players.contains(dear));
        assertEquals(50000, me.cash);

        // Clicking one's own listed player shows the already-have text in the dialog at once, with
        // no confirmation step.
        TestSupport.row(list, rowOf(list, mine)).performClick();
        assertEquals(buy.getString(R.string.player_already_have),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_offer_result)).getText().toString());
    }

    /**
     * Marks the player at that index as listed and stores its asking price under the player id.
     * The same object is later looked for in both squads.
     */
    private static SoccerPlayerData listed(Account account, int index, int price) {
        SoccerPlayerData p = account.players.get(index);
        p.setInTransferList(true);
        account.askingPrices.put(p.getId(), price);
        return p;
    }

    private static int rowOf(ListView list, SoccerPlayerData player) {
        // Returns -1 both while the adapter is unset and when the player is absent, so it can be
        // called inside await conditions.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (((SoccerPlayerMarketData) list.getAdapter().getItem(i)).getSoccerPlayerId().equals(player.getId())) {
                return i;
            }
        }
        return -1;
    }

    private static BuyPlayerActivity open() {
        // Sets up a new transfer menu and clicks its buy button.
        Robolectric.buildActivity(TransferMenuActivity.class).setup().get().findViewById(R.id.btn_buy_player).performClick();
        return TestSupport.awaitStarted(BuyPlayerActivity.class);
    }
}
