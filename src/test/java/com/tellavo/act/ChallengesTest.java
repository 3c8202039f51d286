/*
 * Opens the challenges screen from the hub and checks how done and open challenges show, then runs
 * the Facebook share challenge end to end. challengesOfFacebookUser links the stored user and the
 * world account to one Facebook id, waits on the hub and turns on the Facebook session.
 * signOutOfFacebook runs after each test, so no session outlives it.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.tellavo.TestSupport;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import gameserver.Account;

@RunWith(RobolectricTestRunner.class)
public class ChallengesTest {

    @After
    public void signOutOfFacebook() {
        Session.setStandInSession(false);
    }

    @Test
    public void challengesShowDoneOrOpenAndTheirDetail() {
        // Marking the skilled-player challenge done on the world account makes its counter read
        // "1/1", while the others stay "0/1".
        TestSupport.storeNewUser("storechallenger").challengeData.buySkillFulSoccerPlayer = true;
        ChallengesMenuActivity challenges = TestSupport.openFromHub(R.id.btn_challenges_menu, ChallengesMenuActivity.class);

        assertEquals("1/1", TestSupport.text(challenges, R.id.txt_buy_skillful_player));
        assertEquals("0/1", TestSupport.text(challenges, R.id.txt_collect_a_million));
        assertEquals("0/1", TestSupport.text(challenges, R.id.txt_top_three_on_league));

        challenges.findViewById(R.id.ll_collect_a_million).performClick();
        ChallengesDetailActivity detail = TestSupport.awaitStarted(ChallengesDetailActivity.class);
        // The detail text puts "1.000.000" in place of the ":number" placeholder.
        assertEquals(detail.getString(R.string.cash_end_of_league).replace(":number", "1.000.000"),
                TestSupport.text(detail, R.id.txt_challenge_detail_information));
    }

    /** A Facebook user of the device logs in; 30 seconds on the hub bring the share challenge, then the challenges open. */
    private static ChallengesMenuActivity challengesOfFacebookUser(Account account) {
        // The same id, "fb-" plus the account id, goes into the world account and into the stored
        // USER JSON, so both sides name one Facebook user.
        account.facebookId = "fb-" + account.id;
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        User user = User.fromJson(app.getSharedPreferences("TellaVo", 0).getString("USER", null));
        user.setFacebookId(account.facebookId);
        app.getSharedPreferences("TellaVo", 0).edit().putString("USER", user.toJson()).commit();
        NewMainActivity hub = TestSupport.startHub();
        // Idles the main looper for 31 seconds, just beyond the 30 the share challenge needs.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        ChallengesMenuActivity challenges = TestSupport.tapHubTile(hub, R.id.btn_challenges_menu, ChallengesMenuActivity.class);
        assertEquals(View.VISIBLE, challenges.findViewById(R.id.ll_facebook_share).getVisibility());
        // The session is turned on only after the challenges screen is open.
        Session.setStandInSession(true);
        return challenges;
    }

    @Test
    public void sharingOnFacebookEarnsTheCoinsAndCompletesTheChallenge() {
        Account account = TestSupport.storeNewUser("storesharer");
        ChallengesMenuActivity challenges = challengesOfFacebookUser(account);
        // Sets the post id the share dialog hands back, so this share counts as posted.
        WebDialog.setStandInPostId("post-1");

        challenges.findViewById(R.id.ll_facebook_share).performClick();
        // Coins go from 10 to 13, so the share earns 3.
        TestSupport.await(() -> "13".equals(challenges.txtCoin.getText().toString()));

        assertEquals(challenges.getString(R.string.operation_succesful), ShadowToast.getTextOfLatestToast());
        // The row's background must become the done drawable.
        assertEquals(R.drawable.challenge_gorev_tamam, Shadows.shadowOf(challenges.findViewById(R.id.ll_facebook_share).getBackground()).getCreatedFromResId());
        assertTrue(new DataBaseManager(challenges).getProfileDataFromDatabase().getChallengeData().sharedOnFacebook);
        assertTrue(account.challengeData.sharedOnFacebook);
        assertEquals(13, account.coin);
    }

    @Test
    public void aClosedShareDialogSendsNothing() {
        Account account = TestSupport.storeNewUser("storenonsharer");
        ChallengesMenuActivity challenges = challengesOfFacebookUser(account);

        challenges.findViewById(R.id.ll_facebook_share).performClick();
        // No post id is set here, and the dialog is expected to close.
        TestSupport.await(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof WebDialog);
        // A closed dialog must bring no toast, no coins and no done flag.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals("10", challenges.txtCoin.getText().toString());
        assertFalse(account.challengeData.sharedOnFacebook);
        assertEquals(10, account.coin);
    }
}
