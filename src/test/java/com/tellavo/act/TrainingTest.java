/*
 * Drives the training screens with Robolectric and checks the game server's account against the
 * app's local database. The screens run from the hub's training tile to the stats screen, through
 * the yes/no dialog, to the running training's screen. trainLowestSkill walks that path from the
 * stats screen's top row and returns the running screen. worldAverage reads one skill's mean
 * straight from the server's account, under the same world lock the tests take. Each test stores a
 * new user before it starts the hub or a menu.
 */
package com.tellavo.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.TestSupport;
import com.tellavo.database.DataBaseManager;
import com.tellavo.feeds.DecisionMaker;
import com.tellavo.match.ActionName;
import com.tellavo.match.Property;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.socket.commandresults.CRActionItem;
import com.tellavo.socket.commandresults.CRTaskItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import gameserver.Account;
import gameserver.TrainCommands;

@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

    /**
     * Casts the found view to TextView, so an id that is not a TextView fails with
     * ClassCastException, and a missing id fails with NullPointerException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hub training tile, the stats screen's lowest row, yes: the running training's screen. */
    private static StartTrainingActivity trainLowestSkill(NewMainActivity hub) {
        TestSupport.clickTile(hub, R.id.btn_training_menu);
        TrainingStatsActivity stats = TestSupport.awaitStarted(TrainingStatsActivity.class);
        // The top row's name is read before the click because the stats screen sorts lowest first,
        // and the running screen must later show the same name.
        String lowest = text(stats, R.id.txt_training_stats_name_1);
        stats.findViewById(R.id.img_training1_icon).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm text is the are_you_sure string with its :trainingname placeholder filled by
        // that row's name.
        assertEquals(stats.getString(R.string.are_you_sure).replace(":trainingname", lowest), text(confirm, R.id.txt_are_your_sure));
        confirm.findViewById(R.id.btn_dialog_yes).performClick();
        StartTrainingActivity running = TestSupport.awaitStarted(StartTrainingActivity.class);
        assertEquals(lowest, text(running, R.id.txt_type));
        return running;
    }

    /**
     * The chained ternary picks one getter per property, and any property not matched falls
     * through to getStrength. An empty player list gives 0.0 / 0, which is NaN, not an exception.
     */
    private static double worldAverage(Account account, Property property) {
        double sum = 0;
        // The world's lock is held so these reads do not interleave with other code synchronized
        // on the same world.
        synchronized (TestSupport.server().world()) {
            for (SoccerPlayerData p : account.players) {
                sum += property == Property.RUNNING ? p.getRunning() : property == Property.DRIBBLING ? p.getDribbling()
                        : property == Property.PASSING ? p.getPassing() : property == Property.SHOOTING ? p.getShooting()
                        : property == Property.CLOSE_MARKING ? p.getCloseMarking() : property == Property.FREEKICK ? p.getFreeKick()
                        : property == Property.TECHNIQUE ? p.getTechnique() : p.getStrength();
            }
        }
        return sum / account.players.size();
    }

    @Test
    public void aTrainingFromTheStatsRowStartsATimedTaskAndCostsEnergy() {
        Account account = TestSupport.storeNewUser("trainer");
        StartTrainingActivity running = trainLowestSkill(TestSupport.startHub());
        // A fresh training shows minute_left with its ":1" placeholder filled by 1, i.e. one
        // minute remaining.
        assertEquals(running.getString(R.string.minute_left).replace(":1", "1"), text(running, R.id.txt_remaining_time));
        synchronized (TestSupport.server().world()) {
            assertEquals(1, account.tasks.size());
            assertTrue(account.tasks.get(0).isTrainingAction());
            // A new account's first player is expected at 100 energy, so one training leaves 100
            // minus TRAINING_ENERGY.
            assertEquals(100 - TrainCommands.TRAINING_ENERGY, account.players.get(0).getEnergy(), 0);
        }
        running.onDestroy();
    }

    @Test
    public void theTrainingScreenStartsItsTrainingAndASecondOneGetsTheSameTimeWarning() {
        Account account = TestSupport.storeNewUser("menutrainer");
        TestSupport.startHub();
        // The menu is built straight with Robolectric rather than reached from the hub. The hub is
        // still started first.
        TrainingMenuActivity menu = Robolectric.buildActivity(TrainingMenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_training).performClick();
        TrainingActivity training = TestSupport.awaitStarted(TrainingActivity.class);
        training.findViewById(R.id.btn_passing).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        StartTrainingActivity running = TestSupport.awaitStarted(StartTrainingActivity.class);
        assertEquals(running.getString(R.string.Passing), text(running, R.id.txt_type));
        // The Passing button maps to the TEAM_PASSING action on the server's task.
        assertEquals(ActionName.TEAM_PASSING, account.tasks.get(0).getAction().getName());

        // A second menu is built while the passing training still runs. Its training button now
        // opens a warning dialog, not TrainingActivity.
        menu = Robolectric.buildActivity(TrainingMenuActivity.class).setup().get();
        menu.findViewById(R.id.btn_training).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        // The warning fills :taskname with the Training string, and its title carries the running
        // training's name.
        assertEquals(menu.getString(R.string.same_time_warning).replace(":taskname", menu.getString(R.string.Training)),
                text(warning, R.id.txt_not_have_second));
        assertEquals(menu.getString(R.string.Passing), text(warning, R.id.txt_training_name_title));
        assertTrue(text(warning, R.id.txt_ratio_dialog).startsWith("%"));
        running.onDestroy();
    }

    @Test
    public void aRunningTrainingCountsDownAndAtItsEndTheSkillHasRisen() {
        Account account = TestSupport.storeNewUser("follower");
        NewMainActivity hub = TestSupport.startHub();
        StartTrainingActivity running = trainLowestSkill(hub);
        ActionName action = account.tasks.get(0).getAction().getName();
        // Property.values()[0] is only the fallback if no property matches the action.
        Property trained = Property.values()[0];
        for (Property p : DecisionMaker.fillPropertyValues().keySet()) {
            // Underscores are dropped on both sides, so TEAM_PASSING becomes "TEAMPASSING" and
            // matches "TEAM" + "PASSING". The loop has no break, so the last match wins.
            trained = action.name().replace("_", "").equals("TEAM" + p.name().replace("_", "")) ? p : trained;
        }
        // The local and world averages are both captured before the training ends, to measure the
        // gain on each side.
        double before = DecisionMaker.getAverageProperty(trained);
        double worldBefore = worldAverage(account, trained);
        // The countdown must first reach its last ten seconds ("0 : 0" and one digit) before the
        // finish text is awaited, so the timer is seen running down, not just jumping to finish.
        TestSupport.await(() -> text(running, R.id.txt_remaining_time).matches("0 : 0\\d"));
        TestSupport.await(() -> text(running, R.id.txt_remaining_time).equals(running.getString(R.string.finish)));
        // trained is reassigned in the loop and so cannot be captured by the lambda; this copy is
        // effectively final.
        Property skill = trained;
        // The rise is awaited first, since the local average updates later; then the exact gain is
        // checked on both sides.
        TestSupport.await(() -> DecisionMaker.getAverageProperty(skill) > before);
        assertEquals(before + TrainCommands.TRAINING_GAIN, DecisionMaker.getAverageProperty(trained), 0.001);
        assertEquals(worldBefore + TrainCommands.TRAINING_GAIN, worldAverage(account, trained), 0.001);
        // The finished task must be gone from the local database.
        assertEquals(0, new DataBaseManager(running).getTasksFromDatabase().getCrTaskItems().size());

        TestSupport.clickTile(hub, R.id.btn_training_menu);
        TrainingStatsActivity stats = TestSupport.awaitStarted(TrainingStatsActivity.class);
        String screen = TestSupport.screenText(stats);
        // The gain is cast to double, so a gain of 1 is sought as " +1.0".
        assertTrue(screen, screen.contains(" +" + (double) TrainCommands.TRAINING_GAIN));
        running.onDestroy();
    }

    @Test
    public void twoTrainingsThatEndedWhileAwayAreClearedWhenTheHubOpens() {
        Account account = TestSupport.storeNewUser("returner");
        long now = System.currentTimeMillis();
        for (ActionName action : new ActionName[] {ActionName.TEAM_RUNNING, ActionName.TEAM_PASSING}) {
            // Each task's first two dates are two hours (7200000 ms) and one hour (3600000 ms)
            // before now, the third is now, and the action carries 3600.
            account.tasks.add(new CRTaskItem(new Date(now - 7200000L), new Date(now - 3600000L), new Date(now), new CRActionItem(action, 3600)));
        }
        NewMainActivity hub = TestSupport.startHub();
        // Opening the hub alone must leave the local database with no tasks for the two trainings.
        assertEquals(0, new DataBaseManager(hub).getTasksFromDatabase().getCrTaskItems().size());
    }

    @Test
    public void theStatsShowTheEightAveragesLowestFirstAndTheEnergyOverview() {
        TestSupport.storeNewUser("statistician");
        TestSupport.clickTile(TestSupport.startHub(), R.id.btn_training_menu);
        TrainingStatsActivity stats = TestSupport.awaitStarted(TrainingStatsActivity.class);
        // The eight ratio labels in row order, top row first.
        int[] ratios = {R.id.ratio_training_stats1, R.id.ratio_training_stats2, R.id.ratio_training_stats3, R.id.ratio_training_stats4,
                R.id.ratio_training_stats5, R.id.ratio_training_stats6, R.id.ratio_training_stats7, R.id.ratio_training_stats8};
        double previous = 0;
        for (int id : ratios) {
            // " % " is stripped before parsing. Starting previous at 0 also rejects any negative
            // ratio.
            double value = Double.parseDouble(text(stats, id).replace(" % ", ""));
            assertTrue(value >= previous);
            previous = value;
        }
        // Robolectric's shadow reports the drawable resource the bar was built from: red for the
        // lowest row, green for the highest.
        assertEquals(R.drawable.progress_bar_red, Shadows.shadowOf(((android.widget.ProgressBar) stats.findViewById(R.id.pb_training1_stats)).getProgressDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.progress_bar_green, Shadows.shadowOf(((android.widget.ProgressBar) stats.findViewById(R.id.pb_training8_stats)).getProgressDrawable()).getCreatedFromResId());

        // A new user's energy overview reads "%100".
        assertEquals("%100", text(stats, R.id.ratio_energy_stats));
        ((android.view.View) stats.findViewById(R.id.ratio_energy_stats).getParent()).performClick();
        ListView players = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_player_energy_list);
        // The list holds one row more than the players stored locally.
        assertEquals(new DataBaseManager(stats).getSoccerPlayerDatasFromDatabase().size() + 1, players.getAdapter().getCount());
    }
}
