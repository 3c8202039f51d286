/*
 * Robolectric tests that drive the health menu from the main hub and check both the screens and
 * the server-side Account. The paths covered are: the night club's cost and the task it starts,
 * too little cash, a health action tapped while a task already runs, and how the injection and
 * doctor buttons behave with and without injured players or owned items. Each test stores a fresh
 * user through TestSupport and opens the menu by clicking its hub tile. It then clicks buttons and
 * reads whichever dialog is latest through ShadowDialog.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.tellavo.TestSupport;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.ActionName;
import com.tellavo.socket.store.Inventory;
import com.tellavo.socket.store.StoreItemName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import gameserver.Account;

@RunWith(RobolectricTestRunner.class)
public class HealthTest {

    /**
     * Reads a TextView's text inside a dialog. A missing id fails with a NullPointerException, and
     * a view of another type fails with a ClassCastException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Each call starts a new hub before tapping the tile, so a test that needs the hub again keeps
     * its own reference instead of using this helper.
     */
    private static HealthMenuActivity healthMenu() {
        TestSupport.clickTile(TestSupport.startHub(), R.id.btn_health_menu);
        return TestSupport.awaitStarted(HealthMenuActivity.class);
    }

    @Test
    public void theNightClubTakesItsCostAndStartsItsTask() {
        Account account = TestSupport.storeNewUser("clubber");
        HealthMenuActivity health = healthMenu();
        health.findViewById(R.id.btn_go_nightclub).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm question ends with the localized Cost label followed by ":10.000$", so only
        // the end of the text is compared.
        assertTrue(text(confirm, R.id.txt_are_your_sure).endsWith(health.getString(R.string.Cost) + ":10.000$"));
        confirm.findViewById(R.id.btn_dialog_yes).performClick();
        StartTrainingActivity running = TestSupport.awaitStarted(StartTrainingActivity.class);
        assertEquals(health.getString(R.string.Go_to_Night_Club), ((TextView) running.findViewById(R.id.txt_type)).getText().toString());
        // Cash drops to 40000 after the 10.000 cost, which implies the new user started with
        // 50000. The local database and the server account must agree on that figure.
        assertEquals(40000, new DataBaseManager(running).getTeamCashFromDatabase());
        // The account is read while holding the world's monitor, the same lock the other tests
        // take when they touch world state.
        synchronized (TestSupport.server().world()) {
            assertEquals(40000, account.cash);
            assertEquals(ActionName.TEAM_MIDNIGHT_CLUB, account.tasks.get(0).getAction().getName());
        }
        // Ends the training screen's lifecycle by hand at the end of the test.
        running.onDestroy();
    }

    @Test
    public void tooLittleCashForTheNightClubAndAHealthActionWhileATaskRuns() {
        Account account = TestSupport.storeNewUser("restless");
        // 9000 is below the 10.000 cost, so saying yes must show the not-enough-money alert and
        // add no task.
        account.cash = 9000;
        NewMainActivity hub = TestSupport.startHub();
        TestSupport.clickTile(hub, R.id.btn_health_menu);
        HealthMenuActivity health = TestSupport.awaitStarted(HealthMenuActivity.class);
        health.findViewById(R.id.btn_go_nightclub).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        assertEquals(health.getString(R.string.not_enough_money),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(account.tasks.isEmpty());

        health.findViewById(R.id.btn_rest_team).performClick();
        assertEquals(health.getString(R.string.minutes_of_resting_increase_energy), text(ShadowDialog.getLatestDialog(), R.id.txt_are_your_sure));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        // Starts the rest task and destroys its screen, so the menu reopened next sees a running
        // task.
        TestSupport.awaitStarted(StartTrainingActivity.class).onDestroy();
        TestSupport.clickTile(hub, R.id.btn_health_menu);
        HealthMenuActivity again = TestSupport.awaitStarted(HealthMenuActivity.class);
        // The latest dialog is recorded before meditation is tapped; the assertSame below proves
        // that meditation opened no new dialog.
        Dialog latest = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.btn_meditation).performClick();
        StartTrainingActivity running = TestSupport.awaitStarted(StartTrainingActivity.class);
        // The running screen still names Rest Team and the first task stays TEAM_REST: meditation
        // tapped while a task runs shows that task instead of starting its own.
        assertEquals(health.getString(R.string.Rest_Team), ((TextView) running.findViewById(R.id.txt_type)).getText().toString());
        assertSame(latest, ShadowDialog.getLatestDialog());
        assertEquals(ActionName.TEAM_REST, account.tasks.get(0).getAction().getName());
        running.onDestroy();
    }

    @Test
    public void withAnInjectionTheInfoDialogLeadsToTheInjuredPlayers() {
        Account account = TestSupport.storeNewUser("medic");
        // The user owns one injection and one doctor item, and player 3 is injured with a value of
        // 4.
        account.inventories.getList().add(new Inventory(StoreItemName.INJECTION1));
        account.inventories.getList().add(new Inventory(StoreItemName.DOCTOR));
        account.players.get(3).setInjury(4);
        HealthMenuActivity health = healthMenu();
        health.findViewById(R.id.btn_doctor_health).performClick();
        // The doctor dialog shows info_doctor_1 with its :number placeholder filled with 15.
        assertEquals(health.getString(R.string.info_doctor_1).replace(":number", "15"), text(ShadowDialog.getLatestDialog(), R.id.txt_inventory_info));

        health.findViewById(R.id.btn_injection_health).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        // With an injured player and an injection owned, the injection dialog shows the second
        // info text, whose button opens the player list.
        assertEquals(health.getString(R.string.info_injection_2), text(info, R.id.txt_inventory_info));
        info.findViewById(R.id.btn_player_list_inventory).performClick();
        InventoryPlayerListActivity list = TestSupport.awaitStarted(InventoryPlayerListActivity.class);
        String screen = TestSupport.screenText(list);
        // The whole screen text is passed as the failure message, so a miss shows what the list
        // did show.
        assertTrue(screen, screen.contains(account.players.get(3).getName()));
    }

    @Test
    public void withoutInjuredPlayersTheNoInjuriesDialogAndWithoutTheItemTheStore() {
        Account account = TestSupport.storeNewUser("healthy");
        // Only an injection is owned, with no doctor item and nobody injured.
        account.inventories.getList().add(new Inventory(StoreItemName.INJECTION1));
        HealthMenuActivity health = healthMenu();
        health.findViewById(R.id.btn_injection_health).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_player_list_inventory).performClick();
        TestSupport.awaitStarted(InventoryPlayerListActivity.class);
        // Once the player list has started, the latest dialog is the no-injuries one; it reuses
        // the sponsor dialog's view ids.
        Dialog none = ShadowDialog.getLatestDialog();
        assertEquals(health.getString(R.string.Injury), text(none, R.id.txt_no_sponsor_title));
        assertEquals(health.getString(R.string.No_injuries), text(none, R.id.txt_no_sponsor_info));

        // Without a DOCTOR item, the doctor button leads to the store screen instead of an info
        // dialog.
        health.findViewById(R.id.btn_doctor_health).performClick();
        TestSupport.awaitStarted(StoreWithTabsActivity.class);
    }
}
