/*
 * Buys store items through the hub's store screen, confirming in the item's dialog with buy, then
 * compares the coin label, the result alert, the app's inventory table and the server account. One
 * test buys a speed shoe with a new account's coins; the other lowers the coins to 3 and checks
 * that a doping purchase changes nothing.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.tellavo.TestSupport;
import com.tellavo.database.DataBaseManager;
import com.tellavo.socket.store.Inventory;
import com.tellavo.socket.store.StoreItemName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import gameserver.Account;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /** Opens the store from the hub, taps an item and says yes in its confirm dialog; returns the dialog's text. */
    private static String buy(StoreWithTabsActivity store, int itemButton) {
        store.findViewById(itemButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        String text = ((TextView) confirm.findViewById(R.id.txt_are_your_sure)).getText().toString();
        confirm.findViewById(R.id.btn_dialog_yes).performClick();
        return text;
    }

    @Test
    public void buyingASpeedShoePutsItInTheInventoryAndTakesItsCoins() {
        Account account = TestSupport.storeNewUser("storeshoebuyer");
        StoreWithTabsActivity store = TestSupport.openFromHub(R.id.btn_store_menu, StoreWithTabsActivity.class);
        // A new account shows 10 coins in the store.
        assertEquals("10", store.txtCoin.getText().toString());

        String benefits = buy(store, R.id.btn_speed_shoe_store_sportive);
        assertTrue(benefits, benefits.startsWith("Benefits: +25 Speed +10 Shooting +7 Strength."));
        // The label drops from 10 to 2, so the speed shoe costs 8 coins.
        TestSupport.await(() -> "2".equals(store.txtCoin.getText().toString()));

        // The alert joins the result label and the item name with "-".
        assertEquals(store.getString(R.string.operation_succesful) + "-" + store.getString(R.string.speed_shoe), TestSupport.latestAlert());
        List<Inventory> stored = new DataBaseManager(store).getInventoryDatasFromDatabase().getList();
        assertEquals(1, stored.size());
        assertEquals(StoreItemName.SHOE_SPEEDY, stored.get(0).getName());
        assertEquals(2, account.coin);
        assertEquals(StoreItemName.SHOE_SPEEDY, account.inventories.getList().get(0).getName());
    }

    @Test
    public void buyingWithTooFewCoinsShowsNotEnoughMoneyAndBuysNothing() {
        Account account = TestSupport.storeNewUser("storepoorbuyer");
        // 3 coins are too few for doping, so the purchase below must be refused.
        account.coin = 3;
        StoreWithTabsActivity store = TestSupport.openFromHub(R.id.btn_store_menu, StoreWithTabsActivity.class);
        ((ViewPager) store.findViewById(R.id.store_pager)).setCurrentItem(1);

        // The doping button is on the pager's second page, so the pager is switched to index 1
        // first.
        buy(store, R.id.btn_doping_store_fragment);
        String message = store.getString(R.string.not_enough_money) + "-" + store.getString(R.string.Doping);
        TestSupport.await(() -> message.equals(TestSupport.latestAlert()));

        // The refused purchase leaves the coins, the server inventory and the local inventory
        // table unchanged.
        assertEquals(3, account.coin);
        assertTrue(account.inventories.getList().isEmpty());
        assertTrue(new DataBaseManager(store).getInventoryDatasFromDatabase().getList().isEmpty());
    }
}
