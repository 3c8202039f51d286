/*
 * Checks three profile screens. The first shows the own club's general info, set up on the server
 * account before start-up and expected to come from the local database. The second shows another
 * manager's profile and squad fetched by id. The third lists the squad of a given team. Server-fed
 * screens fill in later, so those tests await the first field or the list adapter before the
 * remaining assertions.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gameserver.Account;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void generalInfoShowsTheOwnClubFromTheLocalDatabase() {
        Account me = TestSupport.storeNewUser("clubhead");
        // The values are set before start-up so that the loaded club data already carries them.
        me.level = 3;
        me.score = 120;
        me.cash = 61234;
        me.stadiumLevel = 2;
        me.fans = 1500;
        Robolectric.buildActivity(StartActivity.class).setup();
        TestSupport.awaitStarted(NewMainActivity.class);
        Robolectric.buildActivity(PresidentActivity.class).setup().get().findViewById(R.id.btn_general_info).performClick();
        ProfileActivity profile = TestSupport.awaitStarted(ProfileActivity.class);
        assertEquals(me.teamName, TestSupport.text(profile, R.id.txt_user_team_name));
        assertEquals("clubhead", TestSupport.text(profile, R.id.txt_user_name));
        assertEquals("3", TestSupport.text(profile, R.id.txt_user_team_level));
        assertEquals("120", TestSupport.text(profile, R.id.txt_user_score));
        // The own club's cash is shown with a thousands separator and a dollar sign, whereas the
        // other manager's profile shows the raw number "77000".
        assertEquals("61,234$", TestSupport.text(profile, R.id.txt_team_cash));
        assertEquals("2", TestSupport.text(profile, R.id.txt_stadium_level_));
        assertEquals("1500", TestSupport.text(profile, R.id.txt_fans_count));
    }

    @Test
    public void anotherManagersProfileShowsHisClubAndSquadFromTheServer() {
        TestSupport.loginNewUser("onlooker");
        Account rival = TestSupport.otherAccount("rivalboss");
        rival.level = 5;
        rival.cash = 77000;
        FmPlayerProfileActivity profile = Robolectric.buildActivity(FmPlayerProfileActivity.class,
                new Intent(Application.getContext(), FmPlayerProfileActivity.class).putExtra("fm_player_id_extra", rival.id)).setup().get();
        // The team name is awaited first, since it appears only once the server's answer arrives.
        TestSupport.await(() -> rival.teamName.equals(TestSupport.text(profile, R.id.txt_user_team_name_fmPlayer)));
        assertEquals("rivalboss", TestSupport.text(profile, R.id.txt_user_name_fmPlayer));
        assertEquals("5", TestSupport.text(profile, R.id.txt_user_team_level_fmPlayer));
        assertEquals("77000", TestSupport.text(profile, R.id.txt_team_cash_fmPlayer));
        ListView players = (ListView) profile.findViewById(R.id.listView_team_player_list);
        TestSupport.await(() -> players.getAdapter() != null);
        assertEquals(rival.players.size(), players.getAdapter().getCount());
        // Row 4 must show the fifth player of the rival's squad, in the same order.
        assertEquals(rival.players.get(4).getName(), ((TextView) TestSupport.row(players, 4).findViewById(R.id.txt_player_list_name)).getText().toString());
    }

    @Test
    public void teamPlayerListShowsTheSquadOfTheGivenTeam() {
        TestSupport.loginNewUser("lister");
        Account club = TestSupport.otherAccount("listedclub");
        TeamPlayerListActivity list = Robolectric.buildActivity(TeamPlayerListActivity.class,
                new Intent(Application.getContext(), TeamPlayerListActivity.class).putExtra("teamID", club.id)).setup().get();
        ListView players = (ListView) list.findViewById(R.id.listView_team_player_list);
        TestSupport.await(() -> players.getAdapter() != null);
        assertEquals(club.players.size(), players.getAdapter().getCount());
        // Row 3 is checked through a different name view id than in the manager profile list.
        assertEquals(club.players.get(3).getName(), ((TextView) TestSupport.row(players, 3).findViewById(R.id.txt_player_view_team_name)).getText().toString());
    }
}
