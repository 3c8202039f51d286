/*
 * Robolectric tests of the feed of tasks and events. One drives the feeds screen from a tired
 * user's first visit, through reading the welcome message, to an energy task that completes after
 * the players' data is fetched again from the test server. The others check that saved tasks and
 * events are rebuilt from their JSON as the same kind, and that a played friendly match and a
 * played quick match give the same result message.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.ListView;

import com.tellavo.TestSupport;
import com.tellavo.api.ClientRequest;
import com.tellavo.database.UpdateDatabaseInfosTask;
import com.tellavo.feeds.ActivityWrapper;
import com.tellavo.feeds.DecisionMaker;
import com.tellavo.feeds.base.ActivityTracker;
import com.tellavo.feeds.base.Event;
import com.tellavo.feeds.base.Task;
import com.tellavo.feeds.base.TaskStatus;
import com.tellavo.feeds.customevents.BoardEventActivity;
import com.tellavo.feeds.customtasks.MatchTaskActivity;
import com.tellavo.feeds.customtasks.TeamTaskActivity;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.notification.NDFriendlyMatchPlayedDetail;
import com.tellavo.socket.notification.NDQuickMatchPlayedDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

import gameserver.Account;

@RunWith(RobolectricTestRunner.class)
public class FeedsEngineTest {

    /**
     * Runs before every test, so each test starts from what TestSupport.resetFeeds sets up rather
     * than from feeds an earlier test filled.
     */
    @Before
    public void freshFeed() {
        TestSupport.resetFeeds();
    }

    @Test
    public void engineAddsTheEnergyTaskTheLowestSkillTaskOnceTheWelcomeIsReadAndCompletesTheEnergyTask() {
        Account me = HelpDialogActivityTest.tiredUser("engine");
        ActivityTracker.instance().addEvent(new BoardEventActivity(BoardEventActivity.BoardMessageType.WELCOME));
        FeedsActivity feeds = FeedsActivityTest.openFeeds(TestSupport.startHub());
        ListView list = FeedsActivityTest.list(feeds);
        // There are exactly two rows at first: the tired user's energy task at row 0 and the
        // welcome event at row 1.
        TestSupport.await(() -> FeedsActivityTest.rows(list) == 2);
        assertEquals(HelpDialogActivityTest.energyTaskText(me), FeedsActivityTest.row(list, 0).getText().toString());

        String welcome = FeedsActivityTest.row(list, 1).getText().toString();
        // Tapping the welcome row opens its own screen, and back leaves it. Advancing the main
        // looper's clock by a minute lets delayed work posted on that looper run before the feeds
        // screen is expected to start again.
        FeedsActivityTest.tapRow(feeds, welcome).onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        feeds = TestSupport.awaitStarted(FeedsActivity.class);
        ListView again = FeedsActivityTest.list(feeds);
        // Once the welcome is read, the feed grows from 2 to 4 rows: the assistant's greeting at
        // row 0 and the weakest-skill task at row 1. The other two rows are not checked.
        TestSupport.await(() -> FeedsActivityTest.rows(again) == 4);
        assertTrue(FeedsActivityTest.row(again, 1).getText().toString().startsWith("Your team's weakest skill is "));
        assertEquals(feeds.getString(R.string.assistant_messages_hi_feed), FeedsActivityTest.row(again, 0).getText().toString());

        // Energy is set on the server's world while holding its lock. The app sees the new values
        // only after the refresh below.
        synchronized (TestSupport.server().world()) {
            for (SoccerPlayerData p : me.players) {
                p.setEnergy(100);
            }
        }
        // The refresh uses the session id the app saved in shared preferences, so the server
        // answers GET_MY_PLAYERS_LIST for this user.
        StringBuilder sessionId = new StringBuilder();
        Util.setSessionIdFromSharedPref(feeds, sessionId);
        ClientRequest refresh = new ClientRequest(Util.getVersionCode(feeds), sessionId.toString());
        refresh.setCommand(Command.GET_MY_PLAYERS_LIST);
        new UpdateDatabaseInfosTask(refresh, feeds).execute();
        // Waits until the average ENERGY that DecisionMaker reads reaches 100, the value every
        // player was given, before running the completion check.
        TestSupport.await(() -> DecisionMaker.getAverageProperty(com.tellavo.match.Property.ENERGY) == 100);
        DecisionMaker.checkEnergyTaskCompleted();
        // The screen is recreated so that it is rebuilt after the check, and row 0 is then
        // expected to show the completed-task message.
        feeds.recreate();
        assertEquals(feeds.getString(R.string.energy_task_completed), FeedsActivityTest.row(FeedsActivityTest.list(feeds), 0).getText().toString());
    }

    @Test
    public void savedTasksAndEventsLoadAgainAsTheirOwnKindAndAFriendEventAsNothing() {
        // Each item is turned into JSON and read back through the base type's fromJson. The
        // expected messages show that a task and an event of the right kind were rebuilt.
        Task stress = Task.fromJson(new TeamTaskActivity(TeamTaskActivity.TeamTaskType.STRESS, TaskStatus.COMPLETED).toJson());
        assertEquals("You have successfully decreased your team's stress level.", stress.getMessage());
        Event welcome = Event.fromJson(new BoardEventActivity(BoardEventActivity.BoardMessageType.WELCOME).toJson());
        assertEquals(Application.getContext().getString(R.string.board_welcome_feed), welcome.getMessage());
        // A JSON object whose only field is ct, which the test name calls a friend event, is read
        // as null rather than as a wrapper.
        assertNull(ActivityWrapper.fromJson("{\"ct\":4}"));
    }

    @Test
    public void aPlayedFriendlyOrQuickMatchShowsTheHomeTeamsNameInItsResult() {
        NDFriendlyMatchPlayedDetail friendly = new NDFriendlyMatchPlayedDetail();
        friendly.setHomeTeamName("Lions");
        friendly.setOpponentFmPlayerId("fm-9");
        friendly.setOpponentTeamName("Tigers");
        friendly.setGoals("2-1");
        // The quick-match detail is read from the friendly detail's JSON, so both carry the same
        // team names and goals and must give the same message.
        NDQuickMatchPlayedDetail quick = NDQuickMatchPlayedDetail.fromJson(friendly.toJson());
        // The expected text is the Result string, then CRLF, then home team, goals and opponent
        // team, for example "Lions 2-1 Tigers". The opponent's fm id set above does not appear in
        // it.
        String result = Application.getContext().getString(R.string.Result) + "\r\nLions 2-1 Tigers";
        assertEquals(result, new MatchTaskActivity(friendly).getMessage());
        assertEquals(result, new MatchTaskActivity(quick).getMessage());
    }
}
