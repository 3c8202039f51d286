/*
 * Covers sponsors and building upgrades. The sponsor tests reach the offer list or the my-sponsors
 * list through the hub, the president screen and the sponsor screen with sponsorScreen. They then
 * compare the app's local database with the server account's sponsor list. The building tests open
 * the buildings screen through CarouselTest.openBuilding and start a stadium upgrade. They wait
 * until both the server's level and the stored task's remaining time show the upgrade has ended,
 * then set up a fresh buildings screen.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.TestSupport;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.ActionName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import gameserver.Account;
import gameserver.TrainCommands;

@RunWith(RobolectricTestRunner.class)
public class SponsorBuildingTest {

    /**
     * Reads a dialog's TextView as a String, for comparing labels.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Hub sponsorship tile, the president's sponsor button, then one of the sponsor screen's two buttons. */
    private static <T extends MenuActivity> T sponsorScreen(int button, Class<T> screen) {
        // openFromHub taps the hub's sponsorship tile and returns the president screen; its
        // sponsor button then starts SponsorActivity.
        PresidentActivity president = TestSupport.openFromHub(R.id.btn_sponsorship, PresidentActivity.class);
        president.findViewById(R.id.btn_sponsor).performClick();
        // button must be an id on SponsorActivity, and screen must be the activity that this
        // button starts, or the await below fails.
        TestSupport.awaitStarted(SponsorActivity.class).findViewById(button).performClick();
        return TestSupport.awaitStarted(screen);
    }

    /**
     * Waits for the offer list's adapter, then checks each row's sponsor name; an AssertionError
     * naming the sponsor is thrown if no row matches.
     */
    private static View offerRow(SponsorOffersActivity offers, String name) {
        ListView list = (ListView) offers.findViewById(R.id.listView_sponsor_offers);
        TestSupport.await(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = TestSupport.row(list, i);
            if (((TextView) row.findViewById(R.id.txt_my_sponsor_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /** The construction task the app stored. */
    private static com.tellavo.socket.commandresults.CRTaskItem stored(BuildingLevelsActivity buildings) {
        // Returns the first task in the app's task table; the tests only start a stadium upgrade
        // before they read it.
        return new DataBaseManager(buildings).getTasksFromDatabase().getCrTaskItems().get(0);
    }

    @Test
    public void acceptingAnOfferMovesItToMySponsors() {
        Account account = TestSupport.storeNewUser("sponsored");
        SponsorOffersActivity offers = sponsorScreen(R.id.btn_sponsor_offers, SponsorOffersActivity.class);
        offerRow(offers, "THY").performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        // The THY offer dialog shows a 30-day duration and a 5000$ price.
        assertEquals("30 " + offers.getString(R.string.days), text(offer, R.id.txt_sponsor_duration_dialog));
        assertEquals("5000$", text(offer, R.id.txt_sponsor_price_dialog));
        offer.findViewById(R.id.btn_yes_sponsor_dialog).performClick();
        TestSupport.await(() -> offers.getString(R.string.operation_succesful).equals(TestSupport.latestAlert()));
        // After acceptance the offer list has one entry fewer than TrainCommands.SPONSORS.
        assertEquals(TrainCommands.SPONSORS.size() - 1, ((ListView) offers.findViewById(R.id.listView_sponsor_offers)).getAdapter().getCount());
        // The accepted sponsor is both in the local sponsor table and on the server account, where
        // its id is 1.
        assertEquals(1, new DataBaseManager(offers).getSponsorDatasfromDatabase().getSponsorList().size());
        assertEquals(1, account.sponsors.getSponsorList().get(0).getId());
    }

    @Test
    public void aSecondSponsorOfTheSameTypeGetsTheSameTypeWarning() {
        Account account = TestSupport.storeNewUser("twosponsors");
        // Sponsor 0 is added on the server dated now, so TURK_TELEKOM, which the warning labels
        // with the Team category, is refused as a second sponsor of that type.
        account.sponsors.addSponsor(TrainCommands.SPONSORS.get(0), new Date());
        SponsorOffersActivity offers = sponsorScreen(R.id.btn_sponsor_offers, SponsorOffersActivity.class);
        offerRow(offers, "TURK_TELEKOM").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_sponsor_dialog).performClick();
        // The expected text is the same_type_warning template with :sponsorcategory replaced by
        // the Team label.
        String warning = offers.getString(R.string.same_type_warning).replace(":sponsorcategory", offers.getString(R.string.Team));
        TestSupport.await(() -> warning.equals(TestSupport.latestAlert()));
        // The refused offer leaves only the sponsor that was added first.
        assertEquals(1, account.sponsors.getSponsorList().size());
    }

    @Test
    public void cancellingMySponsorRemovesIt() {
        Account account = TestSupport.storeNewUser("cancelling");
        // Sponsor 1 is added ahead of time; its row must show the stadium type label.
        account.sponsors.addSponsor(TrainCommands.SPONSORS.get(1), new Date());
        MySponsorsActivity mine = sponsorScreen(R.id.btn_my_sponsor, MySponsorsActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.listView_my_sponsors);
        View row = TestSupport.row(list, 0);
        assertEquals(mine.getString(R.string.stadium), ((TextView) row.findViewById(R.id.txt_my_sponsor_type)).getText().toString());
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_mysponsor_dialog).performClick();
        TestSupport.await(() -> mine.getString(R.string.operation_succesful).equals(TestSupport.latestAlert()));
        // After cancelling, both the local sponsor table and the server account's list are empty.
        assertEquals(0, new DataBaseManager(mine).getSponsorDatasfromDatabase().getList().size());
        assertTrue(account.sponsors.getSponsorList().isEmpty());
    }

    @Test
    public void withoutSponsorsTheNoSponsorDialogLeadsToTheOffers() {
        TestSupport.storeNewUser("unsponsored");
        MySponsorsActivity mine = sponsorScreen(R.id.btn_my_sponsor, MySponsorsActivity.class);
        // With no sponsors, opening MySponsorsActivity shows a dialog at once; its view-offers
        // button must start SponsorOffersActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_view_sponsor_offers_dialog).performClick();
        TestSupport.awaitStarted(SponsorOffersActivity.class);
    }

    @Test
    public void upgradingTheStadiumShowsItsConstructionAndRaisesTheLevelWhenItEnds() {
        Account account = TestSupport.storeNewUser("builder");
        // Building 6 of the carousel opens BuildingLevelsActivity, where a new account's stadium
        // is at level 1.
        BuildingLevelsActivity buildings = CarouselTest.openBuilding(6, BuildingLevelsActivity.class);
        assertEquals("1", TestSupport.text(buildings, R.id.txt_stadium_level));
        buildings.findViewById(R.id.btn_stadium_level_increase).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm text for the level 1 to 2 upgrade gives a cost of 1,000$ and a duration of 1
        // day.
        assertEquals(buildings.getString(R.string.Cost) + " : 1,000$ " + buildings.getString(R.string.Duration) + " : 1 " + buildings.getString(R.string.days),
                text(confirm, R.id.txt_energy_decrease_rate));
        confirm.findViewById(R.id.btn_dialog_yes).performClick();
        TestSupport.await(() -> buildings.findViewById(R.id.rl_underconstruction_stadium).getVisibility() == View.VISIBLE);
        // While the upgrade runs, the stadium's progress text starts with "%".
        assertTrue(TestSupport.text(buildings, R.id.ratio_stadium).startsWith("%"));
        // 49,000 is the new account's cash after the 1,000 cost, so such an account here starts
        // with 50,000.
        assertEquals(49000, account.cash);
        assertEquals(ActionName.UPGRADE_STADIUM_LEVEL, account.tasks.get(0).getAction().getName());

        // The test waits for both the server's stadium level and the locally stored task's
        // remaining time, so the upgrade has ended on both sides before the screen is rebuilt.
        TestSupport.await(() -> account.stadiumLevel == 2 && stored(buildings).calculateRemainingTime() <= 0);
        // The hub is set up again before a fresh buildings screen is built, and that fresh screen
        // must show level 2.
        Robolectric.buildActivity(NewMainActivity.class).setup();
        BuildingLevelsActivity after = Robolectric.buildActivity(BuildingLevelsActivity.class).setup().get();
        assertEquals("2", TestSupport.text(after, R.id.txt_stadium_level));
    }

    @Test
    public void anUpgradeWhileOneRunsOrWithTooLittleCashGetsTheCodesMessages() {
        Account account = TestSupport.storeNewUser("poorbuilder");
        // 1,500 pays for the 1,000 stadium upgrade and leaves 500, which is too little for the two
        // upgrades tried after it.
        account.cash = 1500;
        BuildingLevelsActivity buildings = CarouselTest.openBuilding(6, BuildingLevelsActivity.class);
        buildings.findViewById(R.id.btn_stadium_level_increase).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        TestSupport.await(() -> buildings.findViewById(R.id.rl_underconstruction_stadium).getVisibility() == View.VISIBLE);
        // While the stadium is under construction, the health upgrade is refused at once with the
        // construction_warning alert.
        buildings.findViewById(R.id.btn_health_level_increase).performClick();
        assertEquals(buildings.getString(R.string.construction_warning), TestSupport.latestAlert());

        TestSupport.await(() -> account.stadiumLevel == 2 && stored(buildings).calculateRemainingTime() <= 0);
        Robolectric.buildActivity(NewMainActivity.class).setup();
        BuildingLevelsActivity after = Robolectric.buildActivity(BuildingLevelsActivity.class).setup().get();
        after.findViewById(R.id.btn_stadium_level_increase).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        // The stadium upgrade at level 2 is refused with a toast that is checked without waiting;
        // the health refusal below arrives as an alert and must be polled.
        assertEquals(after.getString(R.string.not_enough_money), ShadowToast.getTextOfLatestToast());
        after.findViewById(R.id.btn_health_level_increase).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        TestSupport.await(() -> after.getString(R.string.not_enough_money).equals(TestSupport.latestAlert()));
        // Neither refused upgrade changes the account: cash stays at 500 and the health facility
        // stays at level 1.
        assertEquals(500, account.cash);
        assertEquals(1, account.healthFacilityLevel);
    }
}
