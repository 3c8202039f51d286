/*
 * Robolectric tests of the push service: GCM registration after login reaching the test server,
 * and pushes whose status-bar notifications open a screen chosen by notification type. Each push
 * is a RECEIVE intent holding a CRNotificationItem's JSON, handed to a newly created
 * GCMIntentService. The test then reads the notification posted under id 0 and the intent its tap
 * would start. One test only checks which refresh each notification type asks for.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.tellavo.TestSupport;
import com.tellavo.api.UpdatedValue;
import com.tellavo.api.Variables;
import com.tellavo.socket.interactionclasses.MatchFriendOfferAnswerInteraction;
import com.tellavo.socket.notification.CRNotificationItem;
import com.tellavo.socket.notification.NotificationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import gameserver.Account;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    @Test
    public void registrationAfterLoginSendsTheDeviceIdAndAPushOpensTheTransferMenu() {
        TestSupport.resetFeeds();
        // The registration id is set before login, so the registration that login starts carries
        // this value.
        GCMRegistrar.setStandInRegistrationId("device-of-pusher");
        Account account = TestSupport.loginNewUser("pusher");
        // Login is expected to have started a service with the registration intent. It is handed
        // to the service by hand, since Robolectric records started services without running them.
        Intent registration = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service().onHandleIntent(registration);
        // The id must reach both the server's account and StartActivity's static field.
        TestSupport.await(() -> "device-of-pusher".equals(account.deviceId));
        assertEquals("device-of-pusher", StartActivity.deviceId);

        Intent tapped = push(NotificationType.TRANSFER_OFFER);
        // A transfer offer sets the transfer flag, and tapping its notification opens the transfer
        // menu.
        assertTrue(Variables.notifyFlags.isHasTransferNotif());
        assertEquals(TransferMenuActivity.class.getName(), tapped.getComponent().getClassName());
    }

    @Test
    public void eachPushTypeOpensTheScreenTheCodeNames() {
        TestSupport.resetFeeds();
        Intent friends = push(NotificationType.MATCH_FRIEND_OFFER);
        assertEquals(FriendsWithTabActivity.class.getName(), friends.getComponent().getClassName());
        // A match offer opens the friends screen at page 1, the received-offers tab the friends
        // tests also use, and sets the friendship flag.
        assertEquals(1, friends.getIntExtra("page_no_friend", 0));
        assertTrue(Variables.notifyFlags.isHasFriendshipNotif());
        assertEquals(MatchListActivity.class.getName(), push(NotificationType.QUICKMATCH_MATE_FOUND).getComponent().getClassName());
        assertEquals(ChallengesMenuActivity.class.getName(), push(NotificationType.CHALLENGES).getComponent().getClassName());
    }

    @Test
    public void aPlayedMatchRefreshesTheMatchResultsAndAMatchOfferTheFriendship() {
        assertEquals(UpdatedValue.MATCH_RESULTS, UpdatedValue.getUpdatedValue(NotificationType.QUICKMATCH_MATCH_PLAYED));
        assertEquals(UpdatedValue.MATCH_RESULTS, UpdatedValue.getUpdatedValue(NotificationType.FRIENDLY_MATCH_PLAYED));
        assertEquals(UpdatedValue.FRIENDSHIP, UpdatedValue.getUpdatedValue(NotificationType.MATCH_FRIEND_OFFER));
    }

    @Test
    public void aPushWithNoScreenOfItsOwnOrAnAcceptedMatchAnswerStillPostsItsNotification() {
        TestSupport.resetFeeds();
        // A training action's tap intent has no component, yet push still finds a notification
        // whose title is the app name.
        assertNull(push(NotificationType.TEAM_TRAINING_ACTION).getComponent());
        // An accepted offer answer carries its interaction JSON as detail, and its notification is
        // checked by its ticker text.
        push(NotificationType.MATCH_FRIEND_OFFER_ANSWER, new MatchFriendOfferAnswerInteraction(1L, "fm1", "fm2", true).toJson());
        assertEquals("Notification", Shadows.shadowOf(manager()).getNotification(0).tickerText.toString());
    }

    private static GCMIntentService service() {
        // Each call builds and creates a new service, so no state carries over in the service
        // instance between pushes.
        return Robolectric.buildService(GCMIntentService.class).create().get();
    }

    /** Delivers a push of the type to the service and returns what tapping its status-bar notification starts. */
    private static Intent push(NotificationType type) {
        return push(type, null);
    }

    private static Intent push(NotificationType type, String detail) {
        CRNotificationItem item = new CRNotificationItem();
        item.setNotificationType(type);
        // The detail may be null, which is what the one-argument overload passes.
        item.setNotificationDetail(detail);
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("json", item.toJson());
        service().onHandleIntent(message);
        // Only the notification with id 0 is read, so each push is checked against whatever is
        // last posted under that id. Every push must carry the app name as its title.
        Notification notification = Shadows.shadowOf(manager()).getNotification(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), Shadows.shadowOf(notification).getContentTitle());
        // The tap's target is the intent saved in the notification's PendingIntent.
        return Shadows.shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
