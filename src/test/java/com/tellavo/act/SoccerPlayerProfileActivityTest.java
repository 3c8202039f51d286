/*
 * Checks the player card screen, SoccerPlayerProfileActivity, reached three ways: a long press in
 * the own squad list, a hand-built intent naming a player id that matches nothing, and the player
 * list of a rival club. The own player's card shows his stats and the sell label. The unknown
 * player makes the card toast, finish and start the buy screen. For a rival's player, offers sent
 * through the offer helper are counted in the server world's transferOffers by offersFor, which
 * decodes each item's JSON payload, to show that a repeated offer is refused.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.ListView;

import com.tellavo.TestSupport;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.Util;
import com.tellavo.socket.commands.interaction.CRInteractionItem;
import com.tellavo.socket.interactionclasses.TransferOfferInteraction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gameserver.Account;

@RunWith(RobolectricTestRunner.class)
public class SoccerPlayerProfileActivityTest {

    @Test
    public void squadLongPressShowsTheOwnPlayersCardWithTheSellButton() {
        Account me = TestSupport.loginNewUser("cardowner");
        // The tactics button on the president screen opens the squad list, ViewMyTeamActivity.
        Robolectric.buildActivity(PresidentActivity.class).setup().get().findViewById(R.id.btn_tactics_president).performClick();
        ViewMyTeamActivity squad = TestSupport.awaitStarted(ViewMyTeamActivity.class);
        // The long press goes to the row's player-data view, not to the row itself.
        TestSupport.row((ListView) squad.findViewById(R.id.listView_view_my_team), 0).findViewById(R.id.row_player_datas).performLongClick();
        SoccerPlayerProfileActivity card = TestSupport.awaitStarted(SoccerPlayerProfileActivity.class);
        // The card fills its fields asynchronously, so the test waits until the name is not empty
        // before it compares any field.
        TestSupport.await(() -> TestSupport.text(card, R.id.txt_player_profile_name).length() > 0);
        SoccerPlayerData keeper = me.players.get(0);
        assertEquals(keeper.getName(), TestSupport.text(card, R.id.txt_player_profile_name));
        assertEquals(keeper.getAge() + "", TestSupport.text(card, R.id.txt_player_profile_age));
        // Shooting is shown truncated to an int and followed by "/100", for example 73.8 is shown
        // as "73/100".
        assertEquals((int) keeper.getShooting() + "/100", TestSupport.text(card, R.id.sp_shooting));
        // On the own player's card, the offer button carries the sell label.
        assertEquals(card.getString(R.string.Sell_Players), TestSupport.text(card, R.id.btn_send_transfer_offer));
    }

    @Test
    public void cardOfAPlayerNoLongerInTheTeamSaysAlreadySold() {
        Account me = TestSupport.loginNewUser("cardgone");
        // The intent holds a player id that matches nothing, the current user as owner, and
        // isTransferList as the string "false".
        Intent intent = new Intent(Application.getContext(), SoccerPlayerProfileActivity.class)
                .putExtra("PLAYER_ID", "no-such-player").putExtra("Other_FmPlayerId", me.id).putExtra("isTransferList", "false");
        SoccerPlayerProfileActivity card = Robolectric.buildActivity(SoccerPlayerProfileActivity.class, intent).setup().get();
        // The card finishes itself once it finds no such player, so the test waits on isFinishing.
        TestSupport.await(card::isFinishing);
        assertEquals(card.getString(R.string.already_sale), ShadowToast.getTextOfLatestToast());
        // When it finishes, the card starts BuyPlayerActivity.
        assertEquals(BuyPlayerActivity.class.getName(), Shadows.shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offerForAnotherClubsPlayerReachesThatClubOnlyOnce() {
        Account me = TestSupport.loginNewUser("bidder");
        Account rival = TestSupport.otherAccount("bidtarget");
        SoccerPlayerData target = rival.players.get(9);
        // The rival's profile is opened directly, with the rival's id in the fm_player_id_extra
        // extra.
        FmPlayerProfileActivity profile = Robolectric.buildActivity(FmPlayerProfileActivity.class,
                new Intent(Application.getContext(), FmPlayerProfileActivity.class).putExtra("fm_player_id_extra", rival.id)).setup().get();
        ListView players = (ListView) profile.findViewById(R.id.listView_team_player_list);
        TestSupport.await(() -> players.getAdapter() != null);
        // The action button of row 9 opens the card of the rival's player at index 9, the same
        // player as target.
        TestSupport.row(players, 9).findViewById(R.id.btn_friend_list_action).performClick();
        SoccerPlayerProfileActivity card = TestSupport.awaitStarted(SoccerPlayerProfileActivity.class);
        TestSupport.await(() -> target.getName().equals(TestSupport.text(card, R.id.txt_player_profile_name)));
        // The lowest offer is the price minus the getPriceDiffer spread for 30.0, rounded up; the
        // offer sent at seek bar progress 0 must carry this cost.
        int lowest = (int) Math.ceil(target.getPrice() - Util.getPriceDiffer(target.getPrice(), 30.0));
        offer(card, 0);
        TestSupport.await(() -> card.getString(R.string.send_transfer_offer_).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, offersFor(rival, me, target));
        // A second offer for the same player, at progress 5, is refused with the
        // already_sent_offer alert, so the count stays 1.
        offer(card, 5);
        TestSupport.await(() -> card.getString(R.string.already_sent_offer).equals(TestSupport.latestAlert()));
        assertEquals(1, offersFor(rival, me, target));
        // Each offer from this user must still carry the lowest cost, which shows that the refused
        // offer at progress 5 did not replace the first.
        for (CRInteractionItem item : TestSupport.server().world().transferOffers) {
            if (item.getFromPlayerId().equals(me.id)) {
                assertEquals(lowest, TransferOfferInteraction.fromJson(item.getInteractionObjectJson()).getOfferCost());
            }
        }
    }

    /**
     * Opens the offer dialog, moves its seek bar to the given progress and confirms; it does not
     * wait for the result, so callers poll afterwards.
     */
    private static void offer(SoccerPlayerProfileActivity card, int progress) {
        card.findViewById(R.id.btn_send_transfer_offer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekBar_price_buy)).setProgress(progress);
        dialog.findViewById(R.id.buy_yes).performClick();
    }

    /**
     * Counts the offers sent by from to the account to whose decoded payload names this player;
     * each item's JSON is parsed once for each call.
     */
    private static int offersFor(Account to, Account from, SoccerPlayerData player) {
        int n = 0;
        for (CRInteractionItem item : TestSupport.server().world().transferOffers) {
            n += item.getToPlayerId().equals(to.id) && item.getFromPlayerId().equals(from.id)
                    && TransferOfferInteraction.fromJson(item.getInteractionObjectJson()).getSoccerId().equals(player.getId()) ? 1 : 0;
        }
        return n;
    }
}
