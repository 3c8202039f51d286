/*
 * Checks both ways StartActivity can start: with no stored user it shows the register and login
 * choices, and with a user stored by storeNewUser it logs in, opens the hub and saves that
 * account's team name and coins locally.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tellavo.TestSupport;
import com.tellavo.database.DataBaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gameserver.Account;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void withoutStoredUserShowsTheEntryChoices() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.VISIBLE, start.findViewById(R.id.ll_choices_start).getVisibility());
        String screen = TestSupport.screenText(start);
        // The screen text is passed as the failure message, so a failing run shows what was on
        // screen.
        assertTrue(screen, screen.contains(start.getString(R.string.label_btn_register_start)));
        assertTrue(screen, screen.contains(start.getString(R.string.label_btn_login_start)));
    }

    @Test
    public void withStoredUserLogsInAndOpensTheMainHubOfThatTeam() {
        Account account = TestSupport.storeNewUser("starter");
        // The coins are changed on the server account before start, so the hub's "42" label must
        // reflect the account as the server holds it.
        account.coin = 42;
        Robolectric.buildActivity(StartActivity.class).setup();
        NewMainActivity hub = TestSupport.awaitStarted(NewMainActivity.class);
        assertEquals(account.teamName, new DataBaseManager(hub).getTeamInfosFromDatabase().getTeamName());
        assertEquals("42", hub.txtCoin.getText().toString());
    }
}
