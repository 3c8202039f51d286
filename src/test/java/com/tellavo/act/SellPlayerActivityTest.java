package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tellavo.TestSupport;
import com.tellavo.match.SoccerPlayerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import gameserver.Account;

@RunWith(RobolectricTestRunner.class)
public class SellPlayerActivityTest {

    @Test
    public void listsAPlayerAtTheHighestPriceOfTheRangeAndTakesHimOffAgain() {
        Account me = TestSupport.loginNewUser("seller");
        SoccerPlayerData player = me.players.get(17);
        SellPlayerActivity sell = open();
        ListView list = (ListView) sell.findViewById(R.id.listView_sell_my_team);
        TestSupport.row(list, 17).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(player.getName(), ((TextView) dialog.findViewById(R.id.sell_player_name)).getText().toString());
        SeekBar price = (SeekBar) dialog.findViewById(R.id.seekBar_price);
        price.setProgress(price.getMax());
        int highest = (int) Math.floor(player.getPrice() * 1.3);
        assertEquals(sell.getString(R.string.sale_price) + highest, ((TextView) dialog.findViewById(R.id.seekbar_value)).getText().toString());
        dialog.findViewById(R.id.sell_yes).performClick();
        TestSupport.await(() -> sell.getString(R.string.operation_succesful).equals(TestSupport.latestAlert()));
        assertTrue(player.isInTransferList());
        assertEquals(highest, (int) me.askingPrices.get(player.getId()));
        assertEquals(R.drawable.satilik_oyuncu_ikonu, Shadows.shadowOf(icon(list)).getCreatedFromResId());

        TestSupport.row(list, 17).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        TestSupport.await(() -> !player.isInTransferList());
        TestSupport.await(() -> R.drawable.tick_icon1 == Shadows.shadowOf(icon(list)).getCreatedFromResId());
        assertFalse(me.askingPrices.containsKey(player.getId()));
    }

    @Test
    public void listingPastTheSquadMinimumGetsTheNumberOfPlayersMessage() {
        Account me = TestSupport.storeNewUser("overseller");
        for (int i = 15; i < 18; i++) {
            me.players.get(i).setInTransferList(true);
        }
        Robolectric.buildActivity(StartActivity.class).setup();
        TestSupport.awaitStarted(NewMainActivity.class);
        SellPlayerActivity sell = open();
        TestSupport.row((ListView) sell.findViewById(R.id.listView_sell_my_team), 5).performClick();
        assertEquals("You must have at least 15 players.", TestSupport.latestAlert());
        assertFalse(me.players.get(5).isInTransferList());
    }

    private static android.graphics.drawable.Drawable icon(ListView list) {
        return TestSupport.row(list, 17).findViewById(R.id.img_sell_list_icon).getBackground();
    }

    private static SellPlayerActivity open() {
        Robolectric.buildActivity(TransferMenuActivity.class).setup().get().findViewById(R.id.btn_sell_player).performClick();
        return TestSupport.awaitStarted(SellPlayerActivity.class);
    }
}
