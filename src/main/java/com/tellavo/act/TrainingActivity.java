/*
 * Lets the player pick one of eight training drills, confirm it in a dialog that shows an energy
 * cost, and then send the matching command to the game server on a background task. onClick builds
 * the shared ClientRequest and sets its command before it opens the dialog, and the dialog's
 * accept button hands that request to TrainingOperations. On a successful reply the stored tasks
 * table is cleared, the returned tasks are saved with the current client date, and the current
 * value of the trained property is recorded. If a returned task is a training or team action, the
 * first such task opens StartTrainingActivity. An empty reply makes the same request run again on
 * a new task.
 */
package com.tellavo.act;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.feeds.DecisionMaker;
import com.tellavo.match.Property;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commandresults.CRTaskItem;
import com.tellavo.socket.commandresults.CRTaskItemList;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Date;
import java.util.HashMap;

public class TrainingActivity extends MenuActivity implements View.OnClickListener {
    /**
     * One button per drill; each is wired to this activity's onClick, which tells them apart by
     * view id.
     */
    private Button runningButton, dribblingButton, passingButton, shootingButton, markingButton, freekickButton, techniqueButton, strengthButton;

    public String result, fmPlayerId;
    public long startTraining, finishTraining;

    /**
     * Holds the most recently opened confirmation dialog, which both dialog buttons dismiss
     * through this field.
     */
    private Dialog dialog;
    /**
     * Rebuilt on every click and read only when the accept button is pressed, so it carries the
     * command set by the latest onClick.
     */
    private ClientRequest message;

    /**
     * initButtons must run before activateClickListeners, because the listeners are attached to
     * the fields that initButtons fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);
        Util.setBackgroundImageToActivity(this, R.id.linear_trainingActivity);
        Util.initAds(this, R.id.ll_adMob_trainingActivity);

        initButtons();
        activateClickListeners();
    }

    private void activateClickListeners() {
        runningButton.setOnClickListener(this);
        dribblingButton.setOnClickListener(this);
        passingButton.setOnClickListener(this);
        shootingButton.setOnClickListener(this);
        markingButton.setOnClickListener(this);
        freekickButton.setOnClickListener(this);
        techniqueButton.setOnClickListener(this);
        strengthButton.setOnClickListener(this);
    }

    private void initButtons() {
        runningButton = (Button) findViewById(R.id.btn_running);
        dribblingButton = (Button) findViewById(R.id.btn_dribbling);
        passingButton = (Button) findViewById(R.id.btn_passing);
        shootingButton = (Button) findViewById(R.id.btn_shooting);
        markingButton = (Button) findViewById(R.id.btn_marking);
        freekickButton = (Button) findViewById(R.id.btn_freekick);
        techniqueButton = (Button) findViewById(R.id.btn_technique);
        strengthButton = (Button) findViewById(R.id.btn_strength);
    }

    /**
     * Builds a title-less confirmation dialog with a transparent background for the chosen drill,
     * and attaches the yes and no listeners after it is shown.
     */
    private void openDialogBox(final String trainingType) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.training_dialog);
        TextView title = (TextView) dialog.findViewById(R.id.txt_training_title);
        Button yes_dialog = (Button) dialog.findViewById(R.id.btn_dialog_yes);
        Button no_dialog = (Button) dialog.findViewById(R.id.btn_dialog_no);

        // Puts the localized drill name into the ":trainingname" placeholder, so for Running the
        // confirmation message names Running.
        String confirmMessage = getResources().getString(R.string.are_you_sure).replace(":trainingname", trainingType);
        TextView confirm = (TextView) dialog.findViewById(R.id.txt_are_your_sure);
        TextView energyRate = (TextView) dialog.findViewById(R.id.txt_energy_decrease_rate);

        title.setText(trainingType);
        // The energy line is fixed text ending in "-10" and is not computed from any player value.
        energyRate.setText(getString(R.string.Energy) + ": -10");
        confirm.setText(confirmMessage);
        dialog.show();
        yes_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                trackEvent("TrainingActivity", "button_press", "accept_training_button_pressed", 1);
                // Starts the server call with the current message field and the drill name
                // captured for this dialog, then closes the dialog while the task shows its own
                // progress dialog.
                NetworkConnection.executeTask(new TrainingOperations(message, trainingType), TrainingActivity.this);
                dialog.dismiss();
            }
        });
        no_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("TrainingActivity", "button_press", "reject_training_button_pressed", 1);
                dialog.dismiss();
            }
        });
    }


    /**
     * Every click first builds a fresh request from the app version code, the session id and the
     * player id, and then picks the server command and dialog title by view id.
     */
    @Override
    public void onClick(View view) {
        StringBuilder sessionId = new StringBuilder();

        // The session id comes back through the StringBuilder, which is filled in place and read
        // by toString on the next line.
        Util.setSessionIdFromSharedPref(this, sessionId);
        message = new ClientRequest(Util.getVersionCode(this), sessionId.toString());
        message.setParams(Util.getFmPlayerId());

        switch (view.getId()) {
            case R.id.btn_running:
                trackEvent("TrainingActivity", "button_press", "running_button_pressed", 1);
                message.setCommand(Command.TEAM_RUNNING);
                openDialogBox(getResources().getString(R.string.Running));
                break;

            case R.id.btn_dribbling:
                trackEvent("TrainingActivity", "button_press", "dribbling_button_pressed", 1);
                message.setCommand(Command.TEAM_DRIBBLING);
                openDialogBox(getResources().getString(R.string.Dribbling));
                break;

            case R.id.btn_passing:
                trackEvent("TrainingActivity", "button_press", "passing_button_pressed", 1);
                message.setCommand(Command.TEAM_PASSING);
                openDialogBox(getResources().getString(R.string.Passing));
                break;

            case R.id.btn_shooting:
                trackEvent("TrainingActivity", "button_press", "shooting_button_pressed", 1);
                message.setCommand(Command.TEAM_SHOOTING);
                openDialogBox(getResources().getString(R.string.Shooting));
                break;

            case R.id.btn_marking:
                trackEvent("TrainingActivity", "button_press", "marking_button_pressed", 1);
                message.setCommand(Command.TEAM_CLOSE_MARKING);
                openDialogBox(getResources().getString(R.string.Close_Marking));
                break;

            case R.id.btn_freekick:
                trackEvent("TrainingActivity", "button_press", "freekick_button_pressed", 1);
                message.setCommand(Command.TEAM_FREEKICK);
                openDialogBox(getResources().getString(R.string.Freekick));
                break;

            case R.id.btn_technique:
                trackEvent("TrainingActivity", "button_press", "technique_button_pressed", 1);
                message.setCommand(Command.TEAM_TECHNIQUE);
                openDialogBox(getResources().getString(R.string.Technique));
                break;

            case R.id.btn_strength:
                trackEvent("TrainingActivity", "button_press", "strength_button_pressed", 1);
                message.setCommand(Command.TEAM_STRENGTH);
                openDialogBox(getResources().getString(R.string.Strength));
                break;

            // Views that are not drill buttons go to MenuActivity; message has still been rebuilt,
            // but without a command.
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Runs one training request off the UI thread. Its String parameters are ignored, and the
     * request and drill name come in through the constructor.
     */
    private class TrainingOperations extends AsyncTask<String, Void, String> {
        private ClientRequest message;
        private String trainingType;

        private CustomProgressDialog pd;

        public TrainingOperations(ClientRequest message, String trainingType) {
            this.message = message;
            this.trainingType = trainingType;
        }

        @Override
        protected void onPreExecute() {
            // Shows a progress dialog with a hint from Variables until onPostExecute dismisses it.
            pd = new CustomProgressDialog(TrainingActivity.this, Variables.getHintFromList(TrainingActivity.this));
            pd.show();
        }

        /**
         * Sends the request JSON to the game server on port 5360 and returns the raw reply; any
         * exception is printed and leaves the result null.
         */
        @Override
        protected String doInBackground(String... d) {
            String rv = null;

            try {
                rv = SocketConnector.connect(message.toJson(), "game-server.example", 5360);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return rv;
        }

        /**
         * Runs on the UI thread once the call ends; the progress dialog is always dismissed first,
         * whatever the outcome.
         */
        @Override
        protected void onPostExecute(String rv) {
            pd.dismiss();

            // If Util reports a server-unavailable message for this reply, it is given this task
            // and the command, and nothing further is done here.
            if (!Util.checkIsServerUnAvailableMessage(rv, TrainingActivity.this, this, message.getCommand())) {
                // A null or empty reply, which includes a failed connection, starts a new
                // TrainingOperations, because an AsyncTask instance can run only once.
                if (Util.isEmptyStr(rv)) {
                    NetworkConnection.executeTask(new TrainingOperations(message, trainingType), TrainingActivity.this);

                } else {
                    // Any non-empty reply resets the shared connection error counter before it is
                    // parsed.
                    NetworkConnection.connectionErrorCount = 0;
                    ServerResponse serverResponse = ServerResponse.fromJson(rv);

                    if (serverResponse.isSuccess()) {
                        CRTaskItemList taskItemList = CRTaskItemList.fromJson(serverResponse.getData());

                        // Stored tasks are deleted before the size check, so a successful reply
                        // with no tasks leaves the tasks table empty.
                        deleteTasksFromDatabase();
                        if (taskItemList.getCrTaskItems().size() > 0) {

                            for (CRTaskItem task : taskItemList.getCrTaskItems()) {
                                // Each task is stamped with the device's current time before
                                // saving, giving it a client-side reference date.
                                task.setCurrentClientDate(new Date(System.currentTimeMillis()));
                            }

                            DataBaseManager database = new DataBaseManager(TrainingActivity.this);
                            database.saveTasks(taskItemList);
                            // Uses the command from this task's own request to decide which
                            // property value to record.
                            saveTrainingState(database, message.getCommand());

                            // Only the first training or team action is opened; break stops the
                            // loop after finish, so later matching tasks do not start more
                            // activities.
                            for (CRTaskItem crTaskItem : taskItemList.getCrTaskItems()) {

                                if (crTaskItem.isTrainingAction() || crTaskItem.isTeamAction()) {

                                    Intent intent = new Intent(TrainingActivity.this, StartTrainingActivity.class);
                                    intent.putExtra("obj", crTaskItem.toJson());
                                    startActivity(intent);
                                    finish();
                                    break;
                                }
                            }
                        }
                    } else {

                        // A rejected request only records an analytics event labelled with the
                        // server message name; the user sees nothing here.
                        trackEvent("TrainingActivity", "onPostExecute",
                                "ServerResponse False " + serverResponse.getMessage().name(), 1);
                    }
                }


            }
        }
    }

    /**
     * Maps each of the eight training commands to its Property, reads that property's current
     * value from DecisionMaker and stores it as the last training info. Any other command stores
     * nothing.
     */
    private void saveTrainingState(DataBaseManager database, Command command) {
        HashMap<Property, Double> propertyList = DecisionMaker.fillPropertyValues();
        // Each case overwrites this initial value; if the map has no entry for the property, get
        // returns null and that null is what is saved.
        Double lastValue = 0.0;
        switch (command) {
            case TEAM_RUNNING: {
                lastValue = propertyList.get(Property.RUNNING);
                database.saveLastTrainingInfo(Property.RUNNING, lastValue);
                break;
            }
            case TEAM_DRIBBLING: {
                lastValue = propertyList.get(Property.DRIBBLING);
                database.saveLastTrainingInfo(Property.DRIBBLING, lastValue);
                break;
            }
            case TEAM_PASSING: {
                lastValue = propertyList.get(Property.PASSING);
                database.saveLastTrainingInfo(Property.PASSING, lastValue);
                break;
            }
            case TEAM_SHOOTING: {
                lastValue = propertyList.get(Property.SHOOTING);
                database.saveLastTrainingInfo(Property.SHOOTING, lastValue);
                break;
            }
            case TEAM_CLOSE_MARKING: {
                lastValue = propertyList.get(Property.CLOSE_MARKING);
                database.saveLastTrainingInfo(Property.CLOSE_MARKING, lastValue);
                break;
            }
            case TEAM_FREEKICK: {
                lastValue = propertyList.get(Property.FREEKICK);
                database.saveLastTrainingInfo(Property.FREEKICK, lastValue);
                break;
            }
            case TEAM_TECHNIQUE: {
                lastValue = propertyList.get(Property.TECHNIQUE);
                database.saveLastTrainingInfo(Property.TECHNIQUE, lastValue);
                break;
            }
            case TEAM_STRENGTH: {
                lastValue = propertyList.get(Property.STRENGTH);
                database.saveLastTrainingInfo(Property.STRENGTH, lastValue);
                break;
            }

        }
    }

    /**
     * Passing a null where clause to delete removes every row of the "tasks" table, not only
     * finished ones.
     */
    public void deleteTasksFromDatabase() {
        DataBaseManager dbManager = new DataBaseManager(TrainingActivity.this);
        SQLiteDatabase db = dbManager.getWritableDatabase();
        //delete current tasks
        db.delete("tasks", null, null);
        // The database is closed right away, because this helper opens its own connection on each
        // call.
        db.close();
    }


    /**
     * Static so it can be called from the anonymous dialog listeners and the inner task; it sends
     * one event with the given category, action, label and value through the EasyTracker instance.
     */
    public static void trackEvent(String category, String action, String label, long value) {
        // First get an instance of the EasyTracker
        EasyTracker easyTracker = EasyTracker.getTracker();

        easyTracker.trackEvent(category, action, label, value);
    }

    /**
     * activityStart here and activityStop in onStop are called as a pair, so that analytics covers
     * the time this screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    /**
     * Back always goes to TrainingMenuActivity and finishes this screen instead of using the
     * default back behaviour.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, TrainingMenuActivity.class));
        finish();
    }
}
