/*
 * Tests the coin shop, which is opened from the coin icon in the hub's menu bar, with purchases
 * registered through IabHelper. An unpaid purchase leaves the user at the starting 10 coins. A
 * paid 100-coin purchase made on this screen raises the total to 110, both on the server account
 * and in the local profile. A purchase already owned with another payload is not credited when the
 * screen opens.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.tellavo.TestSupport;
import com.tellavo.database.DataBaseManager;
import com.tellavo.inapp.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.Account;

@RunWith(RobolectricTestRunner.class)
public class InAppProductsTest {

    /** From the main hub, taps the coin icon of the menu bar and waits for the products' prices. */
    private static InAppProductsActivity openCoinShop() {
        NewMainActivity hub = TestSupport.startHub();
        ((View) hub.txtCoin.getParent()).findViewById(R.id.img_custom_coin).performClick();
        InAppProductsActivity shop = TestSupport.awaitStarted(InAppProductsActivity.class);
        // Prices arrive asynchronously, so the shop is returned only once the 1000-coin price text
        // is non-empty.
        TestSupport.await(() -> TestSupport.text(shop, R.id.txt_1000_coin_price).length() > 0);
        return shop;
    }

    @After
    public void ownNothing() {
        // Purchases added through IabHelper are cleared after every test, so one test's owned item
        // is never seen by the next.
        IabHelper.clearStandInPurchases();
    }

    @Test
    public void aPurchaseTheBillingServiceLeavesUnpaidAddsNoCoins() {
        Account account = TestSupport.storeNewUser("storeunpaid");
        InAppProductsActivity shop = openCoinShop();
        assertEquals("$0.99", TestSupport.text(shop, R.id.txt_50_coin_price));

        shop.findViewById(R.id.txt_50_coin).performClick();
        TestSupport.await(() -> true);

        // The account and the bar both still show the starting 10 coins.
        assertEquals(10, account.coin);
        assertEquals("10", shop.txtCoin.getText().toString());
    }

    @Test
    public void aPaidPurchaseIsCreditedOnlyWhenItsPayloadIsThisScreens() {
        Account account = TestSupport.storeNewUser("storepayer");
        // Paid earlier with another payload: the screen does not consume it when it opens.
        IabHelper.addStandInPurchase("coins100", account.id + ":1");
        InAppProductsActivity shop = openCoinShop();
        // Opening the screen credited nothing, so the earlier purchase with the other payload was
        // left alone.
        assertEquals(10, account.coin);

        shop.findViewById(R.id.txt_100_coin).performClick();
        // 110 is the starting 10 plus the 100 from coins100; the wait ends when the bar shows that
        // sum.
        TestSupport.await(() -> "110".equals(shop.txtCoin.getText().toString()));

        assertEquals(110, account.coin);
        // The credit is stored in the local profile as well as on the server account.
        assertEquals(110, new DataBaseManager(shop).getProfileDataFromDatabase().getCoin());
    }
}
