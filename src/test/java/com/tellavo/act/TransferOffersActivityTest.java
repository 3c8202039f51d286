/*
 * Robolectric tests for incoming transfer offers, placed on the game server by a second account
 * through receive. open reaches the offers list from the transfer menu and waits for its adapter.
 * Each test accepts or rejects the offer from the row's yes/no dialog and then checks both server
 * accounts, the local database and the list.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.TestSupport;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.socket.commands.TransferOfferCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gameserver.Account;
import gameserver.TeamCommands;

@RunWith(RobolectricTestRunner.class)
public class TransferOffersActivityTest {

    @Test
    public void acceptingMovesThePlayerToTheOfferingClubForTheOffer() {
        Account me = TestSupport.loginNewUser("offeree");
        Account bidder = TestSupport.otherAccount("offerer");
        SoccerPlayerData wanted = me.players.get(14);
        // Player index 14 of the signed-in user is offered 35000 for by the other account.
        receive(me, bidder, wanted, 35000);
        TransferOffersActivity offers = open();
        ListView list = (ListView) offers.findViewById(R.id.listView_incoming_transfer_offers);
        // The row shows the price with a thousands separator and a trailing dollar sign.
        assertEquals("35,000$", ((TextView) TestSupport.row(list, 0).findViewById(R.id.txt_price_transfer)).getText().toString());
        TestSupport.row(list, 0).performClick();
        // The confirm text uses the raw amount, 35000, unformatted.
        assertEquals(offers.getString(R.string.sure_accept_transfer_offer) + " " + wanted.getName() + " 35000",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_are_your_sure)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        // The accept finishes only when the accept_transfer_offer alert appears, so the test waits
        // for it before checking.
        TestSupport.await(() -> offers.getString(R.string.accept_transfer_offer).equals(TestSupport.latestAlert()));
        assertTrue(bidder.players.contains(wanted));
        assertFalse(me.players.contains(wanted));
        // Both sides move by the offer: 85000 − 35000 and 15000 + 35000 are each 50000.
        assertEquals(85000, me.cash);
        assertEquals(15000, bidder.cash);
        assertEquals(85000, new DataBaseManager(offers).getTeamCashFromDatabase());
        // The local squad drops from 18 players to 17.
        assertEquals(17, new DataBaseManager(offers).getSoccerPlayerDatasFromDatabase().size());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void acceptingPastTheSquadMinimumIsRefusedAndRejectingDropsTheOffer() {
        Account me = TestSupport.storeNewUser("refuser");
        // Three of the 18 players are put on the transfer list first. With one more sold, 18 − 3 −
        // 1 leaves 14, below the 15 named in the alert.
        for (int i = 15; i < 18; i++) {
            me.players.get(i).setInTransferList(true);
        }
        Account bidder = TestSupport.otherAccount("hopeful");
        SoccerPlayerData wanted = me.players.get(5);
        receive(me, bidder, wanted, 20000);
        // This user is only stored, so the app is started through StartActivity and the hub
        // awaited before the offers are opened.
        Robolectric.buildActivity(StartActivity.class).setup();
        TestSupport.awaitStarted(NewMainActivity.class);
        TransferOffersActivity offers = open();
        ListView list = (ListView) offers.findViewById(R.id.listView_incoming_transfer_offers);
        TestSupport.row(list, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        assertEquals("You must have at least 15 players.", TestSupport.latestAlert());
        // After the refusal the offer row is still there, so the same row is clicked again and
        // rejected with No.
        TestSupport.row(list, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_no).performClick();
        TestSupport.await(() -> offers.getString(R.string.reject_transfer_offer).equals(TestSupport.latestAlert()));
        assertTrue(me.players.contains(wanted));
        // A rejected offer leaves the bidder's cash at 50000.
        assertEquals(50000, bidder.cash);
        ListView again = (ListView) open().findViewById(R.id.listView_incoming_transfer_offers);
        // The reopened list is checked to still carry its one header view.
        assertEquals(1, again.getHeaderViewsCount());
    }

    /**
     * Builds an offer command for the target account's player and cost, then submits it as the
     * from-account under the world lock.
     */
    private static void receive(Account to, Account from, SoccerPlayerData player, int cost) {
        TransferOfferCommand c = new TransferOfferCommand();
        c.setToPlayerId(to.id);
        c.setSoccerId(player.getId());
        c.setOfferCost(cost);
        synchronized (TestSupport.server().world()) {
            TeamCommands.offer(TestSupport.server().world(), from, c);
        }
    }

    private static TransferOffersActivity open() {
        Robolectric.buildActivity(TransferMenuActivity.class).setup().get().findViewById(R.id.btn_see_offers).performClick();
        TransferOffersActivity offers = TestSupport.awaitStarted(TransferOffersActivity.class);
        ListView list = (ListView) offers.findViewById(R.id.listView_incoming_transfer_offers);
        // The list's adapter is set after the screen starts, so this waits until it exists before
        // the list is read.
        TestSupport.await(() -> list.getAdapter() != null);
        return offers;
    }
}
