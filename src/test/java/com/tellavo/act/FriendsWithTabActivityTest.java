package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.TestSupport;
import com.tellavo.api.Variables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import gameserver.Account;
import gameserver.World;

@RunWith(RobolectricTestRunner.class)
public class FriendsWithTabActivityTest {

    private NewMainActivity hub;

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
        pal.score = 1250;
        pal.level = 4;
        me.friends.add(pal.id);
        pal.friends.add(me.id);
        FriendsWithTabActivity friends = openFriends();
        View row = row(friends, R.id.listView_friend_list, 0);
        assertEquals("fl_pal", text(row, R.id.txt_friend_username));
        assertEquals("1250", text(row, R.id.txt_friend_points));
        assertEquals("4", text(row, R.id.txt_friend_level));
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
        assertEquals(friends.getString(R.string.at_least_number_char).replace(":number", "3"), alertText());
        search(friends, "nobody-by-this-name");
        TestSupport.await(() -> friends.getString(R.string.user_not_found).equals(alertText()));
    }

    private Account logIn(String name) {
        Account account = TestSupport.storeNewUser(name);
        org.robolectric.Robolectric.buildActivity(StartActivity.class).setup();
        hub = TestSupport.awaitStarted(NewMainActivity.class);
        return account;
    }

    /** Another manager of the stand-in's world, not the app's user. */
    static Account other(String name) {
        World world = TestSupport.server().world();
        synchronized (world) {
            Account account = world.newAccount(name + " FC", null);
            account.username = name;
            return account;
        }
    }

    private FriendsWithTabActivity openFriends() {
        hub.findViewById(R.id.btn_add_friend).performClick();
        return TestSupport.awaitStarted(FriendsWithTabActivity.class);
    }

    private void search(FriendsWithTabActivity friends, String name) {
        ((android.support.v4.view.ViewPager) friends.findViewById(R.id.store_pager_friends)).setCurrentItem(3);
        TestSupport.await(() -> friends.findViewById(R.id.edt_search_friend) != null);
        ((EditText) friends.findViewById(R.id.edt_search_friend)).setText(name);
        friends.findViewById(R.id.btn_search_friend).performClick();
    }

    /** The index-th row of a list once the server's answer has filled it. */
    static View row(android.app.Activity activity, int listId, int index) {
        ListView[] list = new ListView[1];
        TestSupport.await(() -> {
            list[0] = (ListView) activity.findViewById(listId);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() > index;
        });
        Shadows.shadowOf(list[0]).populateItems();
        return list[0].getChildAt(index);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The message of the alert on screen, if one shows. */
    static String alertText() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(Shadows.shadowOf(dialog).getMessage());
    }
}
