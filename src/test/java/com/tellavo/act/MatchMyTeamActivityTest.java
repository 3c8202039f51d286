/*
 * Checks that the line-up screen refuses to continue when the squad has no goalkeeper. Before
 * start-up, the account's goalkeepers are turned into centre backs. A new league match against a
 * fresh club is then passed to the screen as JSON in the "obj" extra, and the test expects a
 * goalkeeper alert and no next screen.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.tellavo.TestSupport;
import com.tellavo.match.MatchType;
import com.tellavo.match.Position;
import com.tellavo.match.SoccerPlayerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import gameserver.Account;
import gameserver.World;

@RunWith(RobolectricTestRunner.class)
public class MatchMyTeamActivityTest {

    @Test
    public void lineUpWithoutAGoalkeeperIsRefused() {
        World world = TestSupport.server().world();
        Account me = TestSupport.storeNewUser("nokeeper");
        // Every player with the goalkeeper role is moved to centre back, both the role and the
        // pitch position, before the app starts and reads the squad.
        for (SoccerPlayerData p : me.players) {
            if (p.getRole() == Position.GK) {
                p.setRole(Position.CB);
                p.setPosition(Position.CB.getPos());
            }
        }
        // Runs the normal start-up as far as the hub after the squad was edited and before the
        // line-up screen is built.
        Robolectric.buildActivity(StartActivity.class).setup();
        TestSupport.awaitStarted(NewMainActivity.class);
        Intent intent = new Intent(Application.getContext(), MatchMyTeamActivity.class)
                .putExtra("obj", world.newMatch(MatchType.LEAGUE, me, world.newAccount("Keeper Town", null)).toMatch(world).toJson());
        MatchMyTeamActivity lineUp = Robolectric.buildActivity(MatchMyTeamActivity.class, intent).setup().get();
        lineUp.findViewById(R.id.btn_continuee).performClick();
        assertEquals(lineUp.getString(R.string.must_have_goalkeeper), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Nothing may have been started after the refusal.
        assertNull(Shadows.shadowOf(lineUp).getNextStartedActivity());
    }
}
