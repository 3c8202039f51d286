/*
 * Shows the team's training properties as rows of label, icon, progress bar and value, sorted from
 * the lowest value to the highest, and lets the user start a training for one of them. onCreate
 * binds the views through initView and gathers them into index-aligned lists. It reads current
 * property values from DecisionMaker and the last saved training values from the database, then
 * fills each row through setViewWithPropertyValues. Tapping an icon maps the row's label text back
 * to a Command in getCommand and asks for confirmation in openDialogBox. TrainingOperations then
 * sends the request over a socket, replaces the stored tasks with the reply, records the trained
 * property through saveTrainingState, and opens StartTrainingActivity for the first training or
 * team task.
 */
package com.tellavo.act;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.tellavo.adapter.PlayersEnergyAdapter;
import com.tellavo.adapter.QuickActionWidget;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.feeds.DecisionMaker;
import com.tellavo.match.Property;
import com.tellavo.match.SoccerPlayerData;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commandresults.CRTaskItem;
import com.tellavo.socket.commandresults.CRTaskItemList;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TrainingStatsActivity extends MenuActivity implements View.OnClickListener {

    /**
     * The view lists must be built after initView, because Arrays.asList copies the field values
     * as they are at that moment; built earlier, every list would hold only nulls.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_stats);
        Util.setBackgroundImageToActivity(this, R.id.linear_trainingStatsActivity);

        Util.initAds(this, R.id.ll_adMob_trainingStatsActivity);

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setTitle(getString(R.string.Training));

        // The flag is only cleared on the first visit to this screen; nothing else depends on it
        // here.
        if (Variables.isFirstTrainingMenu) {
            Variables.isFirstTrainingMenu = false;
        }
        initView();

        // Index i in all five lists refers to the same screen row, so setViewWithPropertyValues
        // can address one row by a single index.
        textViewList = new ArrayList<TextView>();
        pbList = new ArrayList<ProgressBar>();
        pbTextList = new ArrayList<TextView>();
        plusTextList = new ArrayList<TextView>();
        imageList = new ArrayList<ImageButton>();

        imageList.addAll(Arrays.asList(imgBtn1, imgBtn2, imgBtn3, imgBtn4, imgBtn5, imgBtn6, imgBtn7, imgBtn8));

        textViewList.addAll(Arrays.asList(tr1, tr2, tr3, tr4, tr5, tr6, tr7, tr8));

        pbList.addAll(Arrays.asList(pb1, pb2, pb3, pb4, pb5, pb6, pb7, pb8));

        pbTextList.addAll(Arrays.asList(rat1, rat2, rat3, rat4, rat5, rat6, rat7, rat8));

        plusTextList.addAll(Arrays.asList(plusRat1, plusRat2, plusRat3, plusRat4, plusRat5, plusRat6, plusRat7, plusRat8));

        database = new DataBaseManager(this);
        lastTrainingState = database.getLastTrainingInfo();

        // tempList is a copy that the loop below empties. The loop bound reads
        // trainingList.size(), which stays fixed; bounding on the shrinking copy would stop the
        // loop halfway.
        trainingList = DecisionMaker.fillPropertyValues();
        HashMap<Property, Double> tempList = new HashMap<Property, Double>(trainingList);
        leastValue = trainingList.get(DecisionMaker.getLowestProperty(trainingList));
        highestValue = trainingList.get(DecisionMaker.getHighestProperty(trainingList));

        // The value range is split into thirds for coloring. Example: lowest 40, highest 70 gives
        // an interval of 10, so values under 50 are red, over 60 green, and the rest yellow.
        averageInterval = (highestValue - leastValue) / 3;

        // Each pass takes the lowest remaining property from the copy and removes it, so row 0
        // gets the smallest value, row 1 the next, and so on.
        for (int i = 0; i < trainingList.size(); i++) {
            Property property = DecisionMaker.getLowestProperty(tempList);
            setViewWithPropertyValues(property, tempList.get(property), i);
            tempList.remove(property);
        }

    }

    /**
     * Fills row i for one property. The percent text is Double.toString cut to four characters, so
     * 63.456 shows as "63.4" and 7.0 as "7.0". The bar gets the integer part, so 63.9 draws as 63
     * of 100.
     */
    private void setViewWithPropertyValues(Property property, Double progress, int i) {
    	
        textViewList.get(i).setText(getPropertyString(property));
        ProgressBar pb = pbList.get(i);

        String pString = (Double.toString(progress));
        pbTextList.get(i).setText(" % " + pString.substring(0, Math.min(pString.length(), 4)));

        imageList.get(i).setBackgroundResource(setBackgroundImage(property));

        // Both comparisons are strict, so a value exactly on a threshold is yellow. When all
        // values are equal the interval is 0, neither test passes, and every bar is yellow.
        if (progress < (leastValue + averageInterval)) {
            pb.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_red));
        } else if (progress > (highestValue - averageInterval)) {
            pb.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_green));
        } else {
            pb.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_yellow));
        }
        pb.setProgress(progress.intValue());

        // A change is shown only when a saved value exists for this property and differs from the
        // current one. Example: saved 60.0 and current 62.5 gives a difference of 2.5, shown as "
        // +2.5"; longer numbers are cut to four characters, so 0.3333 shows as "0.33".
        if (lastTrainingState != null && lastTrainingState.size() > 0 && lastTrainingState.containsKey(property)) {

            Double difference = (progress - lastTrainingState.get(property));

            if (difference != 0) {
                TextView t = plusTextList.get(i);
                t.setVisibility(View.VISIBLE);
                String value = Double.toString(difference);
                t.setText(" +" + value.subSequence(0, Math.min(value.length(), 4)));

            }

        }

    }

    /**
     * Maps each of the eight trainable properties to its icon resource. Any other constant, such
     * as ENERGY, falls through to 0.
     */
    private int setBackgroundImage(Property property) {
        switch (property) {
            case SHOOTING:
                return R.drawable.shooting;

            case PASSING:
                return R.drawable.passing;

            case DRIBBLING:
                return R.drawable.dribbling;

            case CLOSE_MARKING:
                return R.drawable.close_marking;

            case RUNNING:
                return R.drawable.running;

            case STRENGTH:
                return R.drawable.strength;

            case TECHNIQUE:
                return R.drawable.technique;

            case FREEKICK:
                return R.drawable.freekick;

        }

        return 0;
    }

    /**
     * The request is built with the session id and player id before the clicked view is known. The
     * training type is read from the row's label text, which onCreate filled in sorted order, so
     * icon 1 always trains whichever property is currently lowest. Views from the options popup
     * also land here; they take the default branch, trainingType stays null, and no dialog opens.
     */
    @Override
    public void onClick(View v) {
        String trainingType = null;
        StringBuilder sessionId = new StringBuilder();
        // The session id from shared preferences is read into the builder, and its text then goes
        // into the request.
        Util.setSessionIdFromSharedPref(this, sessionId);
        final ClientRequest message = new ClientRequest(Util.getVersionCode(this), sessionId.toString());
        message.setParams(Util.getFmPlayerId());

        switch (v.getId()) {
            case R.id.img_training1_icon:
                trainingType = tr1.getText().toString();
                break;

            case R.id.img_training2_icon:
                trainingType = tr2.getText().toString();
                break;

            case R.id.img_training3_icon:
                trainingType = tr3.getText().toString();
                break;

            case R.id.img_training4_icon:
                trainingType = tr4.getText().toString();
                break;

            case R.id.img_training5_icon:
                trainingType = tr5.getText().toString();
                break;

            case R.id.img_training6_icon:
                trainingType = tr6.getText().toString();
                break;

            case R.id.img_training7_icon:
                trainingType = tr7.getText().toString();
                break;

            case R.id.img_training8_icon:
                trainingType = tr8.getText().toString();
                break;

            default:
                super.onClick(v);
        }

        // A null or empty type, as from the popup items, skips both the command lookup and the
        // dialog.
        if (!Util.isEmptyStr(trainingType)) {
            message.setCommand(getCommand(trainingType));
            openDialogBox(trainingType, message);
        }
    }

    /**
     * Matches the label against the same string resources that getPropertyString wrote into the
     * rows, so a label turns back into the command for its property. Any unmatched text, such as
     * the "property" fallback, yields null.
     */
    private Command getCommand(String trainingType) {
        if (trainingType.equals(getString(R.string.Running))) {
            return Command.TEAM_RUNNING;
        } else if (trainingType.equals(getString(R.string.Dribbling))) {
            return Command.TEAM_DRIBBLING;
        } else if (trainingType.equals(getString(R.string.Passing))) {
            return Command.TEAM_PASSING;
        } else if (trainingType.equals(getString(R.string.Technique))) {
            return Command.TEAM_TECHNIQUE;
        } else if (trainingType.equals(getString(R.string.Close_Marking))) {
            return Command.TEAM_CLOSE_MARKING;
        } else if (trainingType.equals(getString(R.string.Shooting))) {
            return Command.TEAM_SHOOTING;
        } else if (trainingType.equals(getString(R.string.Freekick))) {
            return Command.TEAM_FREEKICK;
        } else if (trainingType.equals(getString(R.string.Strength))) {
            return Command.TEAM_STRENGTH;
        }
        return null;
    }

    /**
     * Builds the action bar menu. The energy item shows the average ENERGY value with its decimals
     * dropped, so 72.8 shows as "%72".
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.training_stats, menu);

        final View menuItem = menu.findItem(R.id.menu_action_settings_training).getActionView();

        View energyBar = menu.findItem(R.id.menu_action_energy_battery).getActionView();

        TextView energyValue = (TextView) energyBar.findViewById(R.id.ratio_energy_stats);
        Double energy = DecisionMaker.getAverageProperty(Property.ENERGY);
        String energyString = (Integer.toString(energy.intValue()));
        energyValue.setText("%" + energyString);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // The popup's items use this activity as their listener, so their clicks reach onClick and
        // take its default branch.
        View menu2 = inflater.inflate(R.layout.popup1, null);

        menu2.findViewById(R.id.change_language).setOnClickListener(this);
        menu2.findViewById(R.id.signout).setOnClickListener(this);
        menu2.findViewById(R.id.sharebtn).setOnClickListener(this);
        menu2.findViewById(R.id.helpbtn).setOnClickListener(this);
        menu2.findViewById(R.id.settings).setOnClickListener(this);
        menu2.findViewById(R.id.contact_us).setOnClickListener(this);
        menu2.findViewById(R.id.exit).setOnClickListener(this);
        final QuickActionWidget quickActionWidget = new QuickActionWidget(this);
        quickActionWidget.setContentView(menu2);

        menuItem.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                quickActionWidget.show(menuItem);
            }
        });

        // Each tap builds a new dialog and reloads the player list from a new DataBaseManager, so
        // the list reflects the database at that moment.
        energyBar.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                final Dialog dialog = new Dialog(TrainingStatsActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.energy_player_list);
                dialog.setCancelable(true);
                dialog.closeOptionsMenu();

                ListView listView = (ListView) dialog.findViewById(R.id.listView_player_energy_list);
                DataBaseManager database = new DataBaseManager(TrainingStatsActivity.this);

                List<SoccerPlayerData> playerList = database.getSoccerPlayerDatasFromDatabase();

                final RelativeLayout headerView = (RelativeLayout) getLayoutInflater().inflate(R.layout.no_pending_matches_header,
                        listView, false);

                final Button btnClose = (Button) headerView.findViewById(R.id.btn_close_dialog);
                final TextView txtHeader = (TextView) headerView.findViewById(R.id.txt_listView_header);
                txtHeader.setTextSize(20f);
                txtHeader.setText(getString(R.string.Energy));

                // The header is added before setAdapter, which older Android versions require for
                // addHeaderView. The false flag keeps it from being selectable.
                listView.addHeaderView(headerView, null, false);

                final PlayersEnergyAdapter playersEnergyAdapter = new PlayersEnergyAdapter(playerList, TrainingStatsActivity.this);
                listView.setAdapter(playersEnergyAdapter);

                btnClose.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();

            }
        });

        return true;
    }

    /**
     * The superclass handles the item first; home then acts as back, and the hint item shows the
     * training help text. It returns true for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_action_hint:
                Util.alert(this, getString(R.string.training_help));
                break;

        }

        return true;
    }

    /**
     * Returns the localized label for a property using the application context. Any constant
     * outside the eight yields the literal "property", which getCommand cannot match.
     */
    private String getPropertyString(Property property) {

        Context context = Application.getContext();
        String prprty;
        switch (property) {
            case SHOOTING:
                prprty = context.getString(R.string.Shooting);
                return prprty;

            case PASSING:
                prprty = context.getString(R.string.Passing);
                return prprty;

            case DRIBBLING:
                prprty = context.getString(R.string.Dribbling);
                return prprty;

            case CLOSE_MARKING:
                prprty = context.getString(R.string.Close_Marking);
                return prprty;

            case RUNNING:
                prprty = context.getString(R.string.Running);
                return prprty;

            case STRENGTH:
                prprty = context.getString(R.string.Strength);
                return prprty;

            case TECHNIQUE:
                prprty = context.getString(R.string.Technique);
                return prprty;

            case FREEKICK:
                prprty = context.getString(R.string.Freekick);
                return prprty;

        }
        return "property";
    }

    /**
     * Binds the 8 rows of views and registers this activity as the click listener of every icon.
     * Each bar's maximum is set to 100 so that the property values read as percentages.
     */
    private void initView() {
        // TextViews
        tr1 = (TextView) findViewById(R.id.txt_training_stats_name_1);
        tr2 = (TextView) findViewById(R.id.txt_training_stats_name_2);
        tr3 = (TextView) findViewById(R.id.txt_training_stats_name_3);
        tr4 = (TextView) findViewById(R.id.txt_training_stats_name_4);
        tr5 = (TextView) findViewById(R.id.txt_training_stats_name_5);
        tr6 = (TextView) findViewById(R.id.txt_training_stats_name_6);
        tr7 = (TextView) findViewById(R.id.txt_training_stats_name_7);
        tr8 = (TextView) findViewById(R.id.txt_training_stats_name_8);

        imgBtn1 = (ImageButton) findViewById(R.id.img_training1_icon);
        imgBtn2 = (ImageButton) findViewById(R.id.img_training2_icon);
        imgBtn3 = (ImageButton) findViewById(R.id.img_training3_icon);
        imgBtn4 = (ImageButton) findViewById(R.id.img_training4_icon);
        imgBtn5 = (ImageButton) findViewById(R.id.img_training5_icon);
        imgBtn6 = (ImageButton) findViewById(R.id.img_training6_icon);
        imgBtn7 = (ImageButton) findViewById(R.id.img_training7_icon);
        imgBtn8 = (ImageButton) findViewById(R.id.img_training8_icon);

        imgBtn1.setOnClickListener(this);
        imgBtn2.setOnClickListener(this);
        imgBtn3.setOnClickListener(this);
        imgBtn4.setOnClickListener(this);
        imgBtn5.setOnClickListener(this);
        imgBtn6.setOnClickListener(this);
        imgBtn7.setOnClickListener(this);
        imgBtn8.setOnClickListener(this);

        plusRat1 = (TextView) findViewById(R.id.ratio_training_stats_plus1);
        plusRat2 = (TextView) findViewById(R.id.ratio_training_stats_plus2);
        plusRat3 = (TextView) findViewById(R.id.ratio_training_stats_plus3);
        plusRat4 = (TextView) findViewById(R.id.ratio_training_stats_plus4);
        plusRat5 = (TextView) findViewById(R.id.ratio_training_stats_plus5);
        plusRat6 = (TextView) findViewById(R.id.ratio_training_stats_plus6);
        plusRat7 = (TextView) findViewById(R.id.ratio_training_stats_plus7);
        plusRat8 = (TextView) findViewById(R.id.ratio_training_stats_plus8);

        // ProgressBars
        pb1 = (ProgressBar) findViewById(R.id.pb_training1_stats);
        pb2 = (ProgressBar) findViewById(R.id.pb_training2_stats);
        pb3 = (ProgressBar) findViewById(R.id.pb_training3_stats);
        pb4 = (ProgressBar) findViewById(R.id.pb_training4_stats);
        pb5 = (ProgressBar) findViewById(R.id.pb_training5_stats);
        pb6 = (ProgressBar) findViewById(R.id.pb_training6_stats);
        pb7 = (ProgressBar) findViewById(R.id.pb_training7_stats);
        pb8 = (ProgressBar) findViewById(R.id.pb_training8_stats);

        pb1.setMax(100);
        pb2.setMax(100);
        pb3.setMax(100);
        pb4.setMax(100);
        pb5.setMax(100);
        pb6.setMax(100);
        pb7.setMax(100);
        pb8.setMax(100);

        // Ratio Text
        rat1 = (TextView) findViewById(R.id.ratio_training_stats1);
        rat2 = (TextView) findViewById(R.id.ratio_training_stats2);
        rat3 = (TextView) findViewById(R.id.ratio_training_stats3);
        rat4 = (TextView) findViewById(R.id.ratio_training_stats4);
        rat5 = (TextView) findViewById(R.id.ratio_training_stats5);
        rat6 = (TextView) findViewById(R.id.ratio_training_stats6);
        rat7 = (TextView) findViewById(R.id.ratio_training_stats7);
        rat8 = (TextView) findViewById(R.id.ratio_training_stats8);

    }

    /**
     * Shows the confirmation for one training type and keeps the dialog in a field. The
     * ":trainingname" placeholder in the confirmation text is replaced with the type. The energy
     * cost shown is the fixed text "-10", not a computed value.
     */
    private void openDialogBox(final String trainingType, final ClientRequest message) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.training_dialog);

        TextView title = (TextView) dialog.findViewById(R.id.txt_training_title);
        Button yes_dialog = (Button) dialog.findViewById(R.id.btn_dialog_yes);
        Button no_dialog = (Button) dialog.findViewById(R.id.btn_dialog_no);
        String confirmMessage = (getResources().getString(R.string.are_you_sure)).replace(":trainingname", trainingType);
        TextView confirm = (TextView) dialog.findViewById(R.id.txt_are_your_sure);
        TextView energyRate = (TextView) dialog.findViewById(R.id.txt_energy_decrease_rate);

        title.setText(trainingType);
        energyRate.setText(new StringBuilder(getString(R.string.Energy)).append(": -10").toString());
        confirm.setText(confirmMessage);
        dialog.show();

        // Confirming reuses the request built in onClick and runs it through NetworkConnection as
        // a new TrainingOperations task.
        yes_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrainingStatsActivity.trackEvent("TrainingActivity", "button_press",
                        "accept_training_button_pressed", 1L);
                NetworkConnection.executeTask(new TrainingOperations(message, trainingType), TrainingStatsActivity.this);
                dialog.dismiss();
            }
        });

        no_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrainingStatsActivity.trackEvent("TrainingActivity", "button_press",
                        "reject_training_button_pressed", 1L);
                dialog.dismiss();
            }
        });
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove every row of "tasks". It runs before
     * new tasks are saved, so the table holds only the latest reply from the server.
     */
    public void deleteTasksFromDatabase() {
        DataBaseManager database = new DataBaseManager(this);
        SQLiteDatabase db = database.getWritableDatabase();
        db.delete("tasks", null, null);
        db.close();
    }

    /**
     * Sends the training request off the UI thread and handles the server's reply. The String
     * params passed to execute are not read.
     */
    private class TrainingOperations extends AsyncTask<String, Void, String> {
        private CustomProgressDialog pd;
        private ClientRequest message;
        private String trainingType;

        public TrainingOperations(ClientRequest message, String trainingType) {
            this.message = message;
            this.trainingType = trainingType;
        }

        /**
         * A progress dialog with a hint text stays up until onPostExecute dismisses it.
         */
        protected void onPreExecute() {
            pd = new CustomProgressDialog(TrainingStatsActivity.this, Variables.getHintFromList(TrainingStatsActivity.this));
            pd.show();
        }

        /**
         * Any exception is printed and leaves the result null, which onPostExecute treats like an
         * empty reply.
         */
        protected String doInBackground(String... params) {
            String result = null;
            try {
                result = SocketConnector.connect(message.toJson(), "game-server.example", 5360);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            pd.dismiss();

            // If the helper treats the reply as a server-unavailable case, handling stops here.
            if (Util.checkIsServerUnAvailableMessage(result, TrainingStatsActivity.this, this, message.getCommand())) {
                return;
            }

            // An empty or null reply is retried with a fresh task and the same request and type,
            // because an AsyncTask instance can run only once.
            if (Util.isEmptyStr(result)) {
                NetworkConnection.executeTask(new TrainingOperations(message, trainingType), TrainingStatsActivity.this);
            } else {
                // Any non-empty reply resets the shared connection error counter, even if the
                // server reports failure.
                NetworkConnection.connectionErrorCount = 0;
                ServerResponse serverResponse = ServerResponse.fromJson(result);
                if (serverResponse.isSuccess()) {
                    CRTaskItemList taskItemList = CRTaskItemList.fromJson(serverResponse.getData());
                    // Stored tasks are cleared on every successful reply, so an empty task list
                    // leaves the table empty and saves no training state.
                    deleteTasksFromDatabase();
                    if (taskItemList.getCrTaskItems().size() > 0) {
                        for (CRTaskItem task : taskItemList.getCrTaskItems()) {
                            // Each task is stamped with the device's current time before it is
                            // saved.
                            task.setCurrentClientDate(new Date(System.currentTimeMillis()));
                        }
                        DataBaseManager database = new DataBaseManager(TrainingStatsActivity.this);
                        database.saveTasks(taskItemList);
                        saveTrainingState(database, message.getCommand());
                        // Only the first task marked as a training or team action opens
                        // StartTrainingActivity, with the task as JSON. This screen then finishes
                        // and returns, so at most one activity is started.
                        for (CRTaskItem crTaskItem : taskItemList.getCrTaskItems()) {
                            if(crTaskItem.isTrainingAction() || crTaskItem.isTeamAction()){
                                Intent intent = new Intent(TrainingStatsActivity.this, StartTrainingActivity.class);
                                intent.putExtra("obj", crTaskItem.toJson());
                                startActivity(intent);
                                TrainingStatsActivity.this.finish();
                                return;
                            }
                        }
                    }
                } else {
                	// On failure only an analytics event with the message name is sent; nothing is
                	// stored or shown.
                	TrainingStatsActivity.trackEvent("TrainingActivity", "onPostExecute",
                			"ServerResponse False " + serverResponse.getMessage().name(), 1L);
                }
            }
        }
    }

    /**
     * Reads fresh property values and saves the trained property's current value. The next
     * onCreate compares against it to show the change. Example: PASSING saved at 60.0 and later
     * read as 62.5 shows " +2.5". A command outside the eight cases saves nothing.
     */
    private void saveTrainingState(DataBaseManager database, Command command) {

        HashMap<Property, Double> propertyList = DecisionMaker.fillPropertyValues();

        Double last = (double) 0;
        switch (command) {
            case TEAM_RUNNING:
                last = propertyList.get(Property.RUNNING);
                database.saveLastTrainingInfo(Property.RUNNING, last);
                break;

            case TEAM_DRIBBLING:
                last = propertyList.get(Property.DRIBBLING);
                database.saveLastTrainingInfo(Property.DRIBBLING, last);
                break;

            case TEAM_PASSING:
                last = propertyList.get(Property.PASSING);
                database.saveLastTrainingInfo(Property.PASSING, last);
                break;

            case TEAM_SHOOTING:
                last = propertyList.get(Property.SHOOTING);
                database.saveLastTrainingInfo(Property.SHOOTING, last);
                break;

            case TEAM_CLOSE_MARKING:
                last = propertyList.get(Property.CLOSE_MARKING);
                database.saveLastTrainingInfo(Property.CLOSE_MARKING, last);
                break;

            case TEAM_FREEKICK:
                last = propertyList.get(Property.FREEKICK);
                database.saveLastTrainingInfo(Property.FREEKICK, last);
                break;

            case TEAM_TECHNIQUE:
                last = propertyList.get(Property.TECHNIQUE);
                database.saveLastTrainingInfo(Property.TECHNIQUE, last);
                break;

            case TEAM_STRENGTH:
                last = propertyList.get(Property.STRENGTH);
                database.saveLastTrainingInfo(Property.STRENGTH, last);
                break;

        }

    }

    // TextViews
    private TextView tr1, tr2, tr3, tr4, tr5, tr6, tr7, tr8;
    // ProgressBars
    private ProgressBar pb1, pb2, pb3, pb4, pb5, pb6, pb7, pb8;
    // ImageButtons
    private ImageButton imgBtn1, imgBtn2, imgBtn3, imgBtn4, imgBtn5, imgBtn6, imgBtn7, imgBtn8;
    // Ratio Text
    private TextView rat1, rat2, rat3, rat4, rat5, rat6, rat7, rat8;

    /**
     * Change labels, one per row, made visible only when a property's value differs from its last
     * saved training value.
     */
    private TextView plusRat1, plusRat2, plusRat3, plusRat4, plusRat5, plusRat6, plusRat7, plusRat8;

    private ActionBar mActionBar;

    /**
     * Holds the most recent confirmation dialog; the energy dialog uses a local variable instead.
     */
    private Dialog dialog;

    private DataBaseManager database;
    /**
     * Set once in onCreate from the current values and read by setViewWithPropertyValues to pick
     * each bar's color.
     */
    private Double leastValue, highestValue, averageInterval;

    private HashMap<Property, Double> trainingList;
    /**
     * May be null or empty, which setViewWithPropertyValues checks before computing any change.
     */
    private HashMap<Property, Double> lastTrainingState;

    /**
     * Index-aligned row lists: label, percent text, change text, bar and icon for the same row
     * share one index.
     */
    private List<TextView> textViewList;
    private List<TextView> pbTextList;
    private List<TextView> plusTextList;
    private List<ProgressBar> pbList;
    private List<ImageButton> imageList;

    /**
     * Sends one event to the analytics tracker; used by the dialog buttons and by the failure path
     * of TrainingOperations.
     */
    public static void trackEvent(String category, String action, String label, long value) {
        EasyTracker.getTracker().trackEvent(category, action, label, value);
    }

}
