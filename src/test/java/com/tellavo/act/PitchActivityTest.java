/*
 * Plays a league match through the pitch screen: line-up, first half, second half and the
 * after-match report. The static match speeds are lowered before each test and restored
 * afterwards, so the simulated halves finish quickly. The same MatchRecord created in the server
 * world is then compared with the scores and attendance each screen shows.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.tellavo.TestSupport;
import com.tellavo.api.Variables;
import com.tellavo.match.MatchType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gameserver.Account;
import gameserver.MatchRecord;
import gameserver.World;

@RunWith(RobolectricTestRunner.class)
public class PitchActivityTest {

    /**
     * Static speeds saved before the test so that the After method can put them back for other
     * tests.
     */
    private int commentary, possession;

    @Before
    public void fastCommentary() {
        commentary = Variables.MATCH_SPEED_COMMENTARY;
        possession = Variables.MATCH_SPEED_POSSESION;
        // Commentary 5 and possession 2 are far below the 1000 commentary value used as the
        // default in MenuJobsTest, which keeps the awaited halves short.
        Variables.MATCH_SPEED_COMMENTARY = 5;
        Variables.MATCH_SPEED_POSSESION = 2;
    }

    @After
    public void restoreCommentary() {
        Variables.MATCH_SPEED_COMMENTARY = commentary;
        Variables.MATCH_SPEED_POSSESION = possession;
    }

    @Test
    public void twoHalvesOnThePitchLeadToTheAfterMatchReport() {
        Account me = TestSupport.loginNewUser("pitcher");
        World world = TestSupport.server().world();
        MatchRecord record;
        synchronized (world) {
            // The match is created under the world's lock; the record object stays live and is
            // read again after each half.
            record = world.newMatch(MatchType.LEAGUE, me, world.newAccount("Pitch Rivals", null));
        }
        Intent intent = new Intent(Application.getContext(), MatchMyTeamActivity.class).putExtra("obj", record.toMatch(world).toJson());
        Robolectric.buildActivity(MatchMyTeamActivity.class, intent).setup().get()
                .findViewById(R.id.btn_continuee).performClick();
        PitchActivity pitch = TestSupport.awaitStarted(PitchActivity.class);
        TextView events = (TextView) pitch.findViewById(R.id.txt_events);

        pitch.findViewById(R.id.btn_play_match).performClick();
        // After the first click, the events line must end on the first-half message, the record
        // must count one half, and the same button must be relabelled for the second half.
        TestSupport.await(() -> pitch.getString(R.string.first_half_over).equals(events.getText().toString()));
        assertEquals(1, record.halvesPlayed);
        assertEquals(pitch.getString(R.string.second_half), ((TextView) pitch.findViewById(R.id.btn_play_match)).getText().toString());

        pitch.findViewById(R.id.btn_play_match).performClick();
        TestSupport.await(() -> pitch.getString(R.string.match_over).equals(events.getText().toString()));
        // A finished match must also be listed among the world's finished matches.
        assertTrue(record.finished && world.finishedMatches.contains(record));
        assertEquals(Integer.toString(record.homeGoals), ((TextView) pitch.findViewById(R.id.pitch_home_team_score)).getText().toString());
        assertEquals(Integer.toString(record.opponentGoals), ((TextView) pitch.findViewById(R.id.pitch_opponent_team_score)).getText().toString());

        // A third click on the same button leads on to the after-match report.
        pitch.findViewById(R.id.btn_play_match).performClick();
        AfterMatchActivity after = TestSupport.awaitStarted(AfterMatchActivity.class);
        assertEquals(Integer.toString(record.homeGoals), ((TextView) after.findViewById(R.id.txt_homeTeamScore)).getText().toString());
        // The attendance shown is the result's home visitor count.
        assertEquals(record.result.getHomeVisitorCount() + "", ((TextView) after.findViewById(R.id.txt_home_attendance)).getText().toString());
    }
}
