/*
 * Checks the activity feed. A finished match in the world shows as a bold result row, and a new
 * match and a transfer offer appear after a pull to refresh, newest first. The static helpers read
 * feed rows as the list's adapter binds them, offset past the pull-to-refresh header. tapRow uses
 * them to open a row's help dialog.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavo.TestSupport;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.Variables;
import com.tellavo.match.MatchType;
import com.tellavo.socket.Command;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.Account;
import gameserver.MatchRecord;
import gameserver.World;

@RunWith(RobolectricTestRunner.class)
public class FeedsActivityTest {

    @Before
    public void freshFeed() {
        // Clears the feeds before each test, so rows from earlier tests do not count.
        TestSupport.resetFeeds();
    }

    @Test
    public void feedShowsTheWorldsActivitiesOverTheEnginesNewestFirstAndRefreshFetchesNewOnes() {
        Account me = TestSupport.storeNewUser("feeder");
        World world = TestSupport.server().world();
        Account rival;
        synchronized (world) {
            rival = world.newAccount("Rovers " + me.id, null);
            // The friendly is taken out of the pending matches, given a 2-1 score, marked finished
            // and added to the finished matches by hand.
            MatchRecord played = world.newMatch(MatchType.FRIENDLY, me, rival);
            world.pendingMatches.remove(played.uuid);
            played.homeGoals = 2;
            played.opponentGoals = 1;
            played.finished = true;
            world.finishedMatches.add(played);
        }
        NewMainActivity hub = TestSupport.startHub();
        // The hub's feed badge shows before the feed is opened, and opening it clears the activity
        // flag.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.img_notif_feeds).getVisibility());
        FeedsActivity feeds = openFeeds(hub);
        assertFalse(Variables.notifyFlags.isHasActivityNotif());
        assertEquals(View.INVISIBLE, feeds.warningFeed.getVisibility());

        PullToRefreshListView pull = (PullToRefreshListView) feeds.findViewById(R.id.pull_to_refresh_listview);
        ListView list = list(feeds);
        // Two rows are expected: the result and a weakest-skill line.
        TestSupport.await(() -> rows(list) == 2);
        // The result row is the localized Result label, a CR LF pair, then home team, score and
        // rival.
        assertEquals(feeds.getString(R.string.Result) + "\r\n" + me.teamName + " 2-1 " + rival.teamName, row(list, 0).getText().toString());
        assertTrue(bold(row(list, 0)));
        assertTrue(row(list, 1).getText().toString(), row(list, 1).getText().toString().startsWith("Your team's weakest skill is "));

        synchronized (world) {
            // A quick match with the rival at home, plus a transfer offer sent straight to the
            // server under the rival's session, give two new activities.
            world.newMatch(MatchType.QUICKMATCH, rival, me);
        }
        ClientRequest offer = new ClientRequest(1, world.openSession(rival));
        offer.setCommand(Command.TRANSFER_OFFER);
        // The offer names the user as receiver, 9000 as cost and the user's player at index 3.
        offer.setParams("{\"toPlayerId\":\"" + me.id + "\",\"offerCost\":9000,\"soccerId\":\"" + me.players.get(3).getId() + "\"}");
        TestSupport.server().answer(offer.toJson());
        pullDown(pull);
        // After the pull there are four rows, with the offer on top and the rival's quick match
        // below it.
        TestSupport.await(() -> rows(list) == 4);
        assertEquals(rival.teamName + " offered 9000$ for " + me.players.get(3).getName() + ".", row(list, 0).getText().toString());
        assertTrue(row(list, 1).getText().toString(), row(list, 1).getText().toString().endsWith(rival.teamName));
        // The world must have delivered 3 activities to the user.
        assertEquals(3, me.deliveredActivities.size());
    }

    /** The hub's feeds tile clicked: the feed screen it opens. */
    static FeedsActivity openFeeds(NewMainActivity hub) {
        hub.findViewById(R.id.btn_feeds_menu).performClick();
        return TestSupport.awaitStarted(FeedsActivity.class);
    }

    static ListView list(FeedsActivity feeds) {
        return ((PullToRefreshListView) feeds.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
    }

    /** Waits for the feed row with the text and taps it: the help dialog it opens. */
    static HelpDialogActivity tapRow(FeedsActivity feeds, String text) {
        ListView list = list(feeds);
        // A one-element array carries the found row out of the lambda, which may only read
        // effectively final locals.
        int[] at = {-1};
        TestSupport.await(() -> {
            for (int i = 0; i < rows(list); i++) {
                if (row(list, i).getText().toString().equals(text)) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Adds the header count to turn the row number into an adapter position, then clicks the
        // feed_row inside that freshly bound view.
        list.getAdapter().getView(at[0] + list.getHeaderViewsCount(), null, list).findViewById(R.id.feed_row).performClick();
        return TestSupport.awaitStarted(HelpDialogActivity.class);
    }

    /** The number of feed rows (the list also holds the pull-to-refresh header and footer). */
    static int rows(ListView list) {
        // For example, an adapter count of 4 with one header and one footer gives 2 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The user's pull: a finger put on the list's top, drawn down well past the header and lifted. */
    static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // Seven y positions give eight events 10 ms apart: DOWN at 10, MOVE through 60 to 900,
        // then UP at 900 again.
        float[] ys = {10, 60, 70, 100, 200, 400, 900};
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 100, ys[Math.min(i, ys.length - 1)], 0));
        }
    }

    /** Whether the text shows in bold (a bold face, or the plain face drawn bold). */
    static boolean bold(TextView text) {
        // Either a bold bit in the typeface style or the paint's fake-bold flag counts as bold.
        return (text.getTypeface().getStyle() & Typeface.BOLD) != 0 || text.getPaint().isFakeBoldText();
    }

    /** The text view of a row as the list's adapter binds it. */
    static TextView row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // Passing null as the convert view binds a new view on each call, and the header count
        // shifts the row number to its adapter position.
        View view = adapter.getView(position + list.getHeaderViewsCount(), null, list);
        return (TextView) view.findViewById(R.id.txt_feed_content);
    }
}
