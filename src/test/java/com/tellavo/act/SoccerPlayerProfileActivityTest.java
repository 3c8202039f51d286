package com.tellavo.act;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.tellavo.TestSupport;
import com.tellavo.match.SoccerPlayerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import gameserver.Account;

@RunWith(RobolectricTestRunner.class)
public class SoccerPlayerProfileActivityTest {

    @Test
    public void squadLongPressShowsTheOwnPlayersCardWithTheSellButton() {
        Account me = TestSupport.loginNewUser("cardowner");
        Robolectric.buildActivity(PresidentActivity.class).setup().get().findViewById(R.id.btn_tactics_president).performClick();
        ViewMyTeamActivity squad = TestSupport.awaitStarted(ViewMyTeamActivity.class);
        TestSupport.row((ListView) squad.findViewById(R.id.listView_view_my_team), 0).findViewById(R.id.row_player_datas).performLongClick();
        SoccerPlayerProfileActivity card = TestSupport.awaitStarted(SoccerPlayerProfileActivity.class);
        TestSupport.await(() -> TestSupport.text(card, R.id.txt_player_profile_name).length() > 0);
        SoccerPlayerData keeper = me.players.get(0);
        assertEquals(keeper.getName(), TestSupport.text(card, R.id.txt_player_profile_name));
        assertEquals(keeper.getAge() + "", TestSupport.text(card, R.id.txt_player_profile_age));
        assertEquals((int) keeper.getShooting() + "/100", TestSupport.text(card, R.id.sp_shooting));
        assertEquals(card.getString(R.string.Sell_Players), TestSupport.text(card, R.id.btn_send_transfer_offer));
    }

    @Test
    public void cardOfAPlayerNoLongerInTheTeamSaysAlreadySold() {
        Account me = TestSupport.loginNewUser("cardgone");
        Intent intent = new Intent(Application.getContext(), SoccerPlayerProfileActivity.class)
                .putExtra("PLAYER_ID", "no-such-player").putExtra("Other_FmPlayerId", me.id).putExtra("isTransferList", "false");
        SoccerPlayerProfileActivity card = Robolectric.buildActivity(SoccerPlayerProfileActivity.class, intent).setup().get();
        TestSupport.await(card::isFinishing);
        assertEquals(card.getString(R.string.already_sale), ShadowToast.getTextOfLatestToast());
        assertEquals(BuyPlayerActivity.class.getName(), Shadows.shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }
}
