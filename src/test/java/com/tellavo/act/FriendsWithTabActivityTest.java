/*
 * Robolectric tests of the friends screen and its tabs, run against the test server from
 * TestSupport: the friend list, user search, received and sent friendly-match offers, answering an
 * offer, and the last friendly results. Each test logs a new user in through StartActivity, which
 * sets hub. It then creates other managers and offers directly on the server's world or through
 * server.answer, and drives the screens by clicking views. The helpers share the waiting rules:
 * row waits until a list's adapter holds the row, showPage waits until the lists on the built tabs
 * are filled, and alertText reads whatever alert is showing. The tests use page 0 for friends, 1
 * for received, 2 for sent, 3 for search and 4 for last results.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.TestSupport;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.Variables;
import com.tellavo.match.MatchType;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commands.friendmatch.MatchFriendOfferCommand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import gameserver.Account;
import gameserver.FriendCommands;
import gameserver.GameServer;
import gameserver.World;

@RunWith(RobolectricTestRunner.class)
public class FriendsWithTabActivityTest {

    /**
     * The main screen reached by logIn. Every helper that opens the friends screen clicks a button
     * on it, so logIn must run first in each test.
     */
    private NewMainActivity hub;

    /**
     * These flags are static, so they are set back to true before each test instead of keeping
     * what an earlier test's screens left in them.
     */
    @Before
    public void freshProcessFlags() {
        Variables.isFirstForFriendList = true;
        Variables.isFirstForReceivedMessages = true;
        Variables.isFirstForSentMessages = true;
        Variables.isFirstForMatchResults = true;
    }

    @Test
    public void friendListShowsFriendsAndARowOpensTheirProfile() {
        Account me = logIn("fl_me");
        Account pal = other("fl_pal");
        // Score and level are set before the screen opens because the friend row shows them as
        // points and level. The friendship is added on both accounts.
        pal.score = 1250;
        pal.level = 4;
        me.friends.add(pal.id);
        pal.friends.add(me.id);
        FriendsWithTabActivity friends = openFriends();
        View row = row(friends, R.id.listView_friend_list, 0);
        assertEquals("fl_pal", text(row, R.id.txt_friend_username));
        assertEquals("1250", text(row, R.id.txt_friend_points));
        assertEquals("4", text(row, R.id.txt_friend_level));
        // The row's action button starts the friend's profile, passing the friend's account id
        // under fm_player_id_extra. The intent is read as recorded rather than awaited.
        row.findViewById(R.id.btn_friend_list_action).performClick();
        Intent profile = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FmPlayerProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(pal.id, profile.getStringExtra("fm_player_id_extra"));
    }

    @Test
    public void searchFindsMatchingManagersAndOpensTheProfileOfOne() {
        logIn("se_me");
        Account found = other("se_zorro");
        FriendsWithTabActivity friends = openFriends();
        // The server lowercases the query and matches it against usernames and team names, leaving
        // out the searching user, so "ZORR" finds se_zorro.
        search(friends, "ZORR");
        View row = row(friends, R.id.listView_search_friend_list, 0);
        assertEquals("se_zorro", text(row, R.id.txt_friend_username));
        row.findViewById(R.id.btn_friend_list_action).performClick();
        FmPlayerProfileActivity profile = TestSupport.awaitStarted(FmPlayerProfileActivity.class);
        assertEquals(found.id, profile.getIntent().getStringExtra("fm_player_id_extra"));
    }

    @Test
    public void searchTooShortOrWithoutMatchTellsTheUser() {
        logIn("sn_me");
        FriendsWithTabActivity friends = openFriends();
        search(friends, "ab");
        // A two-letter query is refused at once with the at-least message, with :number filled by
        // 3, so no await is needed. The unknown name does go to the server, and the not-found
        // alert comes only after its empty answer, hence the await.
        assertEquals(friends.getString(R.string.at_least_number_char).replace(":number", "3"), alertText());
        search(friends, "nobody-by-this-name");
        TestSupport.await(() -> friends.getString(R.string.user_not_found).equals(alertText()));
    }

    @Test
    public void receivedOffersAreFetchedAgainWhenTheFirstFetchFailed() {
        Account me = logIn("rf_me");
        Account sender = other("rf_sender");
        offer(sender, me, true);
        GameServer server = TestSupport.server();
        // Counts how often the app asks for received offers, while the handler answers FAILED
        // every time.
        int[] asked = {0};
        server.on(Command.GET_MY_MATCH_FRIEND_REQUEST_LIST, (request, account) -> {
            asked[0]++;
            return new ServerResponse(ResponseMessage.FAILED);
        });
        FriendsWithTabActivity friends;
        // The failing handler is replaced in finally by registering FriendCommands' handlers anew,
        // so the server answers properly for the rest of the test even if an await throws.
        try {
            hub.findViewById(R.id.btn_add_friend).performClick();
            friends = TestSupport.awaitStarted(FriendsWithTabActivity.class);
            // Ready once at least one failed fetch was asked for and no connection error is
            // counted.
            TestSupport.await(() -> asked[0] > 0 && NetworkConnection.connectionErrorCount == 0);
        } finally {
            FriendCommands.register(server);
        }
        // Swiped page by page to the scores tab and back, each answer awaited, so the received tab's view is made again.
        for (int page : new int[] {1, 2, 3, 2, 1}) {
            ((android.support.v4.view.ViewPager) friends.findViewById(R.id.store_pager_friends)).setCurrentItem(page);
            TestSupport.await(() -> NetworkConnection.connectionErrorCount == 0);
        }
        // The sender's row can only come from a later fetch, since every fetch made before the
        // handlers were registered again answered FAILED.
        assertEquals("rf_sender", text(row(friends, R.id.lst_received_friend_match_messages, 0), R.id.txt_friend_username));
    }

    @Test
    public void offerFromAProfileShowsAsSentWithTheFriendRequest() {
        Account me = logIn("of_me");
        Account rival = other("of_rival");
        // The profile is built directly for the rival's id, with the same extra the friends screen
        // passes when it starts a profile.
        FmPlayerProfileActivity profile = org.robolectric.Robolectric.buildActivity(FmPlayerProfileActivity.class,
                new Intent(hub, FmPlayerProfileActivity.class).putExtra("fm_player_id_extra", rival.id)).setup().get();
        sendOfferFrom(profile, true);
        // The server stores the offer with isFriendOffer taken from the dialog's checkbox, which
        // was checked here.
        TestSupport.await(() -> profile.getString(R.string.operation_succesful).equals(alertText()));
        assertTrue(offersBetween(me, rival).get(0).isFriendOffer);
        FriendsWithTabActivity friends = openFriends();
        showPage(friends, 2);
        View row = row(friends, R.id.lst_sent_friend_match_messages, 0);
        assertEquals("of_rival", text(row, R.id.txt_friend_username));
        // On the sent tab the row's action button is invisible, unlike on the received tab, where
        // that button opens the answer dialog.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.btn_friend_list_action).getVisibility());
    }

    @Test
    public void acceptingAReceivedOfferStartsAFriendlyMatchAndMakesFriends() {
        Account me = logIn("ac_me");
        Account sender = other("ac_sender");
        offer(sender, me, true);
        // The returned name is read from the answered row and confirms that the offer answered was
        // the sender's.
        assertEquals("ac_sender", answerFirstReceivedOffer(R.id.btn_dialog_yes));
        TestSupport.await(() -> hub.getString(R.string.match_request_accepted).equals(alertText()));
        // The outcome is checked on the server's world. There is exactly one pending friendly for
        // me, with the sender as opponent. Both accounts are friends, since the offer asked for
        // friendship. The offer is removed.
        World world = TestSupport.server().world();
        assertEquals(1, world.pendingMatchesOf(me, MatchType.FRIENDLY).size());
        assertEquals(sender.id, world.pendingMatchesOf(me, MatchType.FRIENDLY).get(0).opponentId);
        assertTrue(me.friends.contains(sender.id) && sender.friends.contains(me.id));
        assertTrue(offersBetween(sender, me).isEmpty());
    }

    @Test
    public void rejectingAReceivedOfferStartsNothing() {
        Account me = logIn("rj_me");
        Account sender = other("rj_sender");
        offer(sender, me, true);
        // Answering no removes the offer on the server without making friends or a match.
        answerFirstReceivedOffer(R.id.btn_dialog_no);
        TestSupport.await(() -> hub.getString(R.string.reject_match_offer).equals(alertText()));
        assertTrue(offersBetween(sender, me).isEmpty());
        assertTrue(TestSupport.server().world().pendingMatchesOf(me, MatchType.FRIENDLY).isEmpty());
        assertFalse(me.friends.contains(sender.id));
    }

    @Test
    public void aSecondOfferFailsAndAcceptingWhileAFriendlyIsPendingSaysAlreadySent() {
        Account me = logIn("tw_me");
        Account rival = other("tw_rival");
        // me already has an open offer to rival, so the server refuses a second offer from the
        // same sender to the same receiver. The profile then shows the unsuccessful alert and only
        // one offer remains.
        offer(me, rival, false);
        FmPlayerProfileActivity profile = org.robolectric.Robolectric.buildActivity(FmPlayerProfileActivity.class,
                new Intent(hub, FmPlayerProfileActivity.class).putExtra("fm_player_id_extra", rival.id)).setup().get();
        sendOfferFrom(profile, false);
        TestSupport.await(() -> profile.getString(R.string.operation_unsuccesful).equals(alertText()));
        assertEquals(1, offersBetween(me, rival).size());
        // Now rival offers to me while a friendly between them is already pending. The server
        // refuses the acceptance before removing the offer, so the already-sent alert shows and
        // the offer stays.
        offer(rival, me, false);
        synchronized (TestSupport.server().world()) {
            TestSupport.server().world().newMatch(MatchType.FRIENDLY, rival, me);
        }
        answerFirstReceivedOffer(R.id.btn_dialog_yes);
        TestSupport.await(() -> hub.getString(R.string.already_sent_offer).equals(alertText()));
        assertEquals(1, offersBetween(rival, me).size());
    }

    @Test
    public void lastResultsShowTheFinishedFriendlyScores() {
        Account me = logIn("lr_me");
        Account rival = other("lr_rival");
        World world = TestSupport.server().world();
        synchronized (world) {
            // The record is finished by hand, with rival at home on 3 goals and me on 1, and moved
            // from pending to finished while holding the world's lock.
            gameserver.MatchRecord played = world.newMatch(MatchType.FRIENDLY, rival, me);
            played.homeGoals = 3;
            played.opponentGoals = 1;
            played.finished = true;
            world.pendingMatches.remove(played.uuid);
            world.finishedMatches.add(played);
        }
        FriendsWithTabActivity friends = openFriends();
        showPage(friends, 4);
        View row = row(friends, R.id.listView_friendly_match_result, 0);
        // The row reads home team, home score, opponent score and opponent team. other gives rival
        // the team name "lr_rival FC", so the joined text is "lr_rival FC 3 - 1 lr_me FC".
        assertEquals("lr_rival FC 3 - 1 lr_me FC", text(row, R.id.txt_friendly_home_teamname) + " " + text(row, R.id.txt_friendly_home_score)
                + " - " + text(row, R.id.txt_friendly_opponent_score) + " " + text(row, R.id.txt_friendly_opponent_teamname));
    }

    private Account logIn(String name) {
        Account account = TestSupport.storeNewUser(name);
        // StartActivity is expected to move on to NewMainActivity for the stored user, and the
        // started main screen becomes hub.
        org.robolectric.Robolectric.buildActivity(StartActivity.class).setup();
        hub = TestSupport.awaitStarted(NewMainActivity.class);
        return account;
    }

    /** Another manager of the stand-in's world, not the app's user. */
    static Account other(String name) {
        // The account is created under the world's lock. The first argument is the team name the
        // rows show, so other("lr_rival") has team "lr_rival FC", and the username is set
        // afterwards.
        World world = TestSupport.server().world();
        synchronized (world) {
            Account account = world.newAccount(name + " FC", null);
            account.username = name;
            return account;
        }
    }

    private FriendsWithTabActivity openFriends() {
        hub.findViewById(R.id.btn_add_friend).performClick();
        FriendsWithTabActivity friends = TestSupport.awaitStarted(FriendsWithTabActivity.class);
        // Page 0 is shown and awaited, so the friend list holds the server's answer before the
        // caller reads it.
        showPage(friends, 0);
        return friends;
    }

    /** The user turns to a tab and waits until the lists it brought up have the server's answers. */
    private static void showPage(FriendsWithTabActivity friends, int page) {
        ((android.support.v4.view.ViewPager) friends.findViewById(R.id.store_pager_friends)).setCurrentItem(page);
        // Each of these lists that findViewById finds must have an adapter with at least one row.
        // Views not attached to the activity give null and are skipped.
        int[] lists = {R.id.listView_friend_list, R.id.lst_received_friend_match_messages, R.id.lst_sent_friend_match_messages};
        TestSupport.await(() -> {
            for (int id : lists) {
                ListView list = (ListView) friends.findViewById(id);
                if (list != null && (list.getAdapter() == null || list.getAdapter().getCount() == 0)) {
                    return false;
                }
            }
            ListView results = (ListView) friends.findViewById(R.id.listView_friendly_match_result);
            // The results list only needs an adapter, and page 3 also needs the search field to
            // exist.
            return (results == null || results.getAdapter() != null) && (page != 3 || friends.findViewById(R.id.edt_search_friend) != null);
        });
    }

    private void search(FriendsWithTabActivity friends, String name) {
        // Page 3 is the search tab. showPage waits for its search field before text is entered.
        showPage(friends, 3);
        ((EditText) friends.findViewById(R.id.edt_search_friend)).setText(name);
        friends.findViewById(R.id.btn_search_friend).performClick();
    }

    /** The user presses the profile's friendly-match button and sends the offer dialog. */
    private static void sendOfferFrom(FmPlayerProfileActivity profile, boolean alsoFriend) {
        // The request button is pressed only after the profile's username view is filled.
        TestSupport.await(() -> profile.findViewById(R.id.txt_user_name_fmPlayer) != null
                && ((TextView) profile.findViewById(R.id.txt_user_name_fmPlayer)).length() > 0);
        profile.findViewById(R.id.btn_request_friendly_match_fmPlayer).performClick();
        // The offer dialog is the latest dialog shown. Its checkbox sets whether the offer also
        // asks for friendship.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) dialog.findViewById(R.id.chk_friend_offer)).setChecked(alsoFriend);
        dialog.findViewById(R.id.btn_dialog_yes_send).performClick();
    }

    /** The user opens the received tab and answers its first offer with the dialog's yes or no. */
    private String answerFirstReceivedOffer(int button) {
        FriendsWithTabActivity friends = openFriends();
        showPage(friends, 1);
        View row = row(friends, R.id.lst_received_friend_match_messages, 0);
        row.findViewById(R.id.btn_friend_list_action).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The answer dialog's question is checked before answering, so a wrong dialog fails here
        // rather than at a later alert.
        assertEquals(friends.getString(R.string.sure_match_offer), ((TextView) dialog.findViewById(R.id.txt_are_your_sure)).getText().toString());
        dialog.findViewById(button).performClick();
        // The username is read after answering, from the row view captured before the click.
        return text(row, R.id.txt_friend_username);
    }

    /** Another manager sends an offer with his own session, as his app would. */
    static void offer(Account from, Account to, boolean alsoFriend) {
        GameServer server = TestSupport.server();
        String session;
        synchronized (server.world()) {
            // A session is opened for the sender under the world's lock. The request then goes
            // straight to server.answer without the app. It is always a match offer, with
            // alsoFriend deciding friendship, and it must succeed.
            session = server.world().openSession(from);
        }
        ClientRequest request = new ClientRequest(55, session);
        request.setCommand(Command.MATCH_FRIEND_OFFER);
        request.setParams(new MatchFriendOfferCommand(to.id, true, alsoFriend).toJson());
        assertTrue(ServerResponse.fromJson(server.answer(request.toJson())).isSuccess());
    }

    private static java.util.List<FriendCommands.Offer> offersBetween(Account from, Account to) {
        java.util.List<FriendCommands.Offer> list = new java.util.ArrayList<FriendCommands.Offer>();
        // Matching offers are copied out under the world's lock, so callers get their own list
        // instead of the server's live one.
        synchronized (TestSupport.server().world()) {
            for (FriendCommands.Offer o : TestSupport.server().world().friendOffers) {
                if (o.fromId.equals(from.id) && o.toId.equals(to.id)) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    /** The index-th row of a list once the server's answer has filled it. */
    static View row(android.app.Activity activity, int listId, int index) {
        ListView[] list = new ListView[1];
        TestSupport.await(() -> {
            list[0] = (ListView) activity.findViewById(listId);
            // Waits until the list exists and its adapter has more than index items.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > index;
        });
        // populateItems lays out the child views, so getChildAt can find the row.
        Shadows.shadowOf(list[0]).populateItems();
        return list[0].getChildAt(index);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The message of the alert on screen, if one shows. */
    static String alertText() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no alert was shown or it is no longer showing. String.valueOf turns a
        // null message into the text "null".
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(Shadows.shadowOf(dialog).getMessage());
    }
}
