/*
 * Tests the inventory screen's two tabs: skill items such as shoes, and health items such as
 * injections and doping. Helpers find a tab's list by fragment type and force a layout, so that
 * rows exist to click. They then open an item's info dialog and, in the player list, pick a player
 * by id and confirm use. Each test checks the server account, the rebuilt inventory screen and the
 * local database. After any use or removal a new InventoryWithTabsActivity starts, and the
 * assertions run against that new screen.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.TestSupport;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.socket.store.Inventory;
import com.tellavo.socket.store.StoreItemName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import gameserver.Account;

@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    /**
     * The player id is null for an item nobody wears; the count sets how many the row shows in
     * brackets.
     */
    private static Inventory item(StoreItemName name, String soccerId, int count) {
        Inventory inventory = new Inventory(name, soccerId);
        inventory.setCount(count);
        return inventory;
    }

    /** The list of the inventory tab (0 skill, 1 health). */
    private static ListView tab(InventoryWithTabsActivity screen, int tab) {
        // Tab 0 selects the sportive fragment and any other value the health fragment; both lay
        // out their list under the same id. Fragments that are not attached fail with an
        // AssertionError.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab == 0 ? f instanceof com.tellavo.fragments.SportiveInventoryFragment : f instanceof com.tellavo.fragments.HealthInventoryFragment) {
                return (ListView) f.getView().findViewById(R.id.listview_inventory_list_sportive);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** Scrolls the list to an item of its adapter and returns the row it shows for it. */
    static View row(ListView list, int position) {
        // Header views are added to the selection, so position is always an adapter index and not
        // a child index.
        list.setSelection(list.getHeaderViewsCount() + position);
        // The list is measured and laid out at a fixed 480x1600 so that it creates child rows
        // around the selection before one is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // Maps an adapter index to a visible child; for example, with 1 header, position 3 and
        // first visible position 2, it returns child 2.
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    private static String rowText(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txt_inventory_item_name)).getText().toString();
    }

    /** Taps the item's detail button in the tab and the player-list / use button of its info dialog. */
    private static void useFromInfo(InventoryWithTabsActivity screen, int tab, int position) {
        row(tab(screen, tab), position).findViewById(R.id.btn_inventory_item_detail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_player_list_inventory).performClick();
    }

    /** In the player list, taps the player's row and says yes in the use dialog. */
    private static void applyTo(InventoryPlayerListActivity players, SoccerPlayerData player) {
        ListView list = (ListView) players.findViewById(R.id.listview_inventory_player_list);
        // Searches the adapter for the player by id; the loop has no other stop, so the player
        // must be in the list.
        int position = 0;
        while (!((SoccerPlayerData) list.getAdapter().getItem(position)).getId().equals(player.getId())) {
            position++;
        }
        row(list, position).performClick();
        Dialog use = ShadowDialog.getLatestDialog();
        // The use dialog must name the chosen player before yes is tapped.
        assertEquals(player.getName(), ((TextView) use.findViewById(R.id.txt_inventory_use_item_name)).getText().toString());
        use.findViewById(R.id.btn_dialog_yes_use_item).performClick();
    }

    @Test
    public void aSpeedShoeOnAPlayerRaisesHisSkillsAsTheStoreSays() {
        Account account = TestSupport.storeNewUser("storeshoewearer");
        // One speed shoe that nobody wears yet.
        account.inventories.getList().add(item(StoreItemName.SHOE_SPEEDY, null, 1));
        SoccerPlayerData player = account.players.get(9);
        // Skills are recorded before use so the increases can be checked as differences.
        double speed = player.getSpeed(), shooting = player.getShooting(), strength = player.getStrength();
        InventoryWithTabsActivity inventory = TestSupport.openFromHub(R.id.btn_inventory_menu, InventoryWithTabsActivity.class);
        // A row reads as the item name followed by "( count )", here "( 1 )".
        assertEquals(inventory.getString(R.string.speed_shoe) + "( 1 )", rowText(tab(inventory, 0), 0));

        useFromInfo(inventory, 0, 0);
        applyTo(TestSupport.awaitStarted(InventoryPlayerListActivity.class), player);
        InventoryWithTabsActivity after = TestSupport.awaitStarted(InventoryWithTabsActivity.class);

        assertEquals(inventory.getString(R.string.operation_succesful), ShadowToast.getTextOfLatestToast());
        // The speed shoe adds 25 speed, 10 shooting and 7 strength; the delta 0 demands exact
        // values.
        assertEquals(speed + 25, player.getSpeed(), 0);
        assertEquals(shooting + 10, player.getShooting(), 0);
        assertEquals(strength + 7, player.getStrength(), 0);
        // Wearing the item binds it to the player; it stays a single entry in both the account and
        // the tab.
        assertEquals(player.getId(), account.inventories.getList().get(0).getSoccerPlayerId());
        assertEquals(1, tab(after, 0).getAdapter().getCount());
        assertEquals(player.getId(), ((Inventory) tab(after, 0).getAdapter().getItem(0)).getSoccerPlayerId());
        // The raised speed is also in the team data saved to the local database.
        SoccerPlayerData stored = com.tellavo.match.SoccerTeamData.getSoccerPlayerData(new DataBaseManager(after).getSoccerTeamDataFromDatabase(), player.getId());
        assertEquals(speed + 25, stored.getSpeed(), 0);
    }

    @Test
    public void takingBackAShoeReturnsItToTheInventory() {
        Account account = TestSupport.storeNewUser("storeshoetaker");
        SoccerPlayerData player = account.players.get(3);
        // A shooter shoe already worn by player 3, which the tab shows through its detail dialog.
        account.inventories.getList().add(item(StoreItemName.SHOE_SHOOTER, player.getId(), 1));
        double shooting = player.getShooting();
        InventoryWithTabsActivity inventory = TestSupport.openFromHub(R.id.btn_inventory_menu, InventoryWithTabsActivity.class);

        row(tab(inventory, 0), 0).findViewById(R.id.btn_inventory_item_detail).performClick();
        Dialog worn = ShadowDialog.getLatestDialog();
        // A worn item's detail dialog names its wearer and offers the button that takes it back.
        assertEquals(player.getName(), ((TextView) worn.findViewById(R.id.txt_soccer_player_name_result_inventory)).getText().toString());
        worn.findViewById(R.id.btn_player_disable_item).performClick();
        InventoryWithTabsActivity after = TestSupport.awaitStarted(InventoryWithTabsActivity.class);

        assertNull(((Inventory) tab(after, 0).getAdapter().getItem(0)).getSoccerPlayerId());
        assertNull(account.inventories.getList().get(0).getSoccerPlayerId());
        // Taking the shooter shoe back removes 15 shooting.
        assertEquals(shooting - 15, player.getShooting(), 0);
        // The database copy is polled because it catches up later than the in-memory player.
        TestSupport.await(() -> com.tellavo.match.SoccerTeamData.getSoccerPlayerData(
                new DataBaseManager(after).getSoccerTeamDataFromDatabase(), player.getId()).getShooting() == shooting - 15);
    }

    @Test
    public void anInjectionHealsAnInjuredPlayer() {
        Account account = TestSupport.storeNewUser("storehealer");
        // Twenty injections, so one use must leave 19.
        account.inventories.getList().add(item(StoreItemName.INJECTION1, null, 20));
        SoccerPlayerData injured = account.players.get(5);
        injured.setInjury(4);
        InventoryWithTabsActivity inventory = TestSupport.openFromHub(R.id.btn_inventory_menu, InventoryWithTabsActivity.class);

        useFromInfo(inventory, 1, 0);
        applyTo(TestSupport.awaitStarted(InventoryPlayerListActivity.class), injured);
        InventoryWithTabsActivity after = TestSupport.awaitStarted(InventoryWithTabsActivity.class);

        assertEquals(0, injured.getInjury());
        assertEquals(19, account.inventories.getList().get(0).getCount());
        // The health tab's row shows the new count in brackets.
        assertEquals(after.getString(R.string.injection) + "( 19 )", rowText(tab(after, 1), 0));
    }

    @Test
    public void anInjectionForAHealthyPlayerSaysThereAreNoInjuries() {
        Account account = TestSupport.storeNewUser("storenohealer");
        account.inventories.getList().add(item(StoreItemName.INJECTION1, null, 1));
        // Player 0 is injured but the injection is applied to player 1, who is not.
        account.players.get(0).setInjury(2);
        InventoryWithTabsActivity inventory = TestSupport.openFromHub(R.id.btn_inventory_menu, InventoryWithTabsActivity.class);

        useFromInfo(inventory, 1, 0);
        InventoryPlayerListActivity players = TestSupport.awaitStarted(InventoryPlayerListActivity.class);
        applyTo(players, account.players.get(1));
        // The no-injuries alert appears, the count stays at 1 and player 0 keeps injury 2.
        TestSupport.await(() -> players.getString(R.string.No_injuries).equals(TestSupport.latestAlert()));

        assertEquals(1, account.inventories.getList().get(0).getCount());
        assertEquals(2, account.players.get(0).getInjury());
    }

    @Test
    public void anInjectionWithNobodyInjuredSaysThereAreNoInjuries() {
        // With nobody injured, the player list opens and at once shows the no-injuries dialog.
        TestSupport.storeNewUser("storefitteam").inventories.getList().add(item(StoreItemName.INJECTION1, null, 1));
        InventoryWithTabsActivity inventory = TestSupport.openFromHub(R.id.btn_inventory_menu, InventoryWithTabsActivity.class);

        useFromInfo(inventory, 1, 0);
        TestSupport.awaitStarted(InventoryPlayerListActivity.class);
        Dialog none = ShadowDialog.getLatestDialog();
        assertEquals(inventory.getString(R.string.No_injuries), ((TextView) none.findViewById(R.id.txt_no_sponsor_info)).getText().toString());
        // That dialog's button, reused from the sponsor layout, leads back to the inventory.
        none.findViewById(R.id.btn_view_sponsor_offers_dialog).performClick();
        TestSupport.awaitStarted(InventoryWithTabsActivity.class);
    }

    @Test
    public void dopingFillsTheTeamsEnergyAndIsUsedUp() {
        Account account = TestSupport.storeNewUser("storedoper");
        // Two doping items, and every player is set to energy 40.
        account.inventories.getList().add(item(StoreItemName.DOPING, null, 2));
        for (SoccerPlayerData p : account.players) {
            p.setEnergy(40);
        }
        InventoryWithTabsActivity inventory = TestSupport.openFromHub(R.id.btn_inventory_menu, InventoryWithTabsActivity.class);

        // Doping acts on the whole team, so confirming from the info dialog returns straight to
        // the inventory with no player list.
        useFromInfo(inventory, 1, 0);
        InventoryWithTabsActivity after = TestSupport.awaitStarted(InventoryWithTabsActivity.class);

        assertEquals(after.getString(R.string.Doping) + "( 1 )", rowText(tab(after, 1), 0));
        assertEquals(1, account.inventories.getList().get(0).getCount());
        for (SoccerPlayerData p : account.players) {
            assertEquals(100, p.getEnergy(), 0);
        }
        List<SoccerPlayerData> stored = new DataBaseManager(after).getSoccerPlayerDatasFromDatabase();
        // Energy reaches 100 in the local database too, with one stored entry per account player.
        assertEquals(100, stored.get(0).getEnergy(), 0);
        assertTrue(stored.size() == account.players.size());
    }
}
