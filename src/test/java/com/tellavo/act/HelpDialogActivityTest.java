/*
 * Tests the help dialog that opens when a low-energy feed row is tapped. Tapping the row marks
 * only the energy rows as read and shows the task's text. The dialog's first option, Rest Team,
 * opens the health menu and finishes the dialog; while a training task runs, the same option shows
 * the same-time warning and the dialog stays open. The feed is opened and tapped through
 * FeedsActivityTest's helpers, and rows are matched by the text built here.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.LinearLayout;

import com.tellavo.TestSupport;
import com.tellavo.database.DataBaseManager;
import com.tellavo.feeds.ActivityWrapper;
import com.tellavo.match.ActionName;
import com.tellavo.socket.commandresults.CRActionItem;
import com.tellavo.socket.commandresults.CRTaskItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import gameserver.Account;

@RunWith(RobolectricTestRunner.class)
public class HelpDialogActivityTest {

    @Before
    public void freshFeed() {
        // Feed state is reset before every test, because rows are looked up by their text and
        // would otherwise mix between users.
        TestSupport.resetFeeds();
    }

    /** A new user whose two first players are tired (energy 20 and 10). */
    static Account tiredUser(String name) {
        Account account = TestSupport.storeNewUser(name);
        account.players.get(0).setEnergy(20);
        account.players.get(1).setEnergy(10);
        return account;
    }

    /** The energy task's feed text, naming the user's weakest player. */
    static String energyTaskText(Account account) {
        // :playername is filled with player 1, whom tiredUser sets to energy 10, below player 0's
        // 20.
        return Application.getContext().getString(R.string.energy_low_soccer_player)
                .replace(":playername", account.players.get(1).getName());
    }

    @Test
    public void tappedRowIsReadAndItsRestOptionOpensTheHealthMenu() {
        Account me = tiredUser("helped");
        FeedsActivity feeds = FeedsActivityTest.openFeeds(TestSupport.startHub());
        HelpDialogActivity help = FeedsActivityTest.tapRow(feeds, energyTaskText(me));
        for (ActivityWrapper w : new DataBaseManager(help).getActivityStreamFromDatabase().getActivityList()) {
            // Each row's id doubles as the failure message: a row is read exactly when its id
            // starts with "enrgy:", so every other row must stay unread.
            assertEquals(w.getId(), w.getId().startsWith("enrgy:"), w.isRead());
        }
        assertEquals(energyTaskText(me), TestSupport.text(help, R.id.txt_help_dialog_information));
        // The options are added as buttons to this layout, and child 0 is the rest option.
        Button rest = (Button) ((LinearLayout) help.findViewById(R.id.ll_help_dialog_options)).getChildAt(0);
        assertEquals(help.getString(R.string.Rest_Team), rest.getText().toString());
        rest.performClick();
        TestSupport.awaitStarted(HealthMenuActivity.class);
        // Starting the health menu also finishes the help dialog.
        assertTrue(help.isFinishing());
    }

    @Test
    public void optionForTheHealthMenuWhileATrainingRunsGetsTheSameTimeWarning() {
        Account me = tiredUser("busy");
        long now = System.currentTimeMillis();
        // Adds a TEAM_RUNNING task that starts now and ends one hour later (3600000 ms, matching
        // the action's 3600 s), so a training is running when the option is tapped.
        me.tasks.add(new CRTaskItem(new Date(now), new Date(now + 3600000L), new Date(now), new CRActionItem(ActionName.TEAM_RUNNING, 3600)));
        FeedsActivity feeds = FeedsActivityTest.openFeeds(TestSupport.startHub());
        HelpDialogActivity help = FeedsActivityTest.tapRow(feeds, energyTaskText(me));
        ((LinearLayout) help.findViewById(R.id.ll_help_dialog_options)).getChildAt(0).performClick();
        // The warning's :taskname is filled with the Training label, which is how the running
        // TEAM_RUNNING task is named.
        assertEquals(help.getString(R.string.same_time_warning).replace(":taskname", help.getString(R.string.Training)),
                TestSupport.latestAlert());
        // The warning leaves the dialog open rather than moving on to the health menu.
        assertFalse(help.isFinishing());
    }
}
