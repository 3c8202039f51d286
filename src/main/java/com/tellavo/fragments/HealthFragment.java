/*
 * Runs the health section of the store: three image buttons (doctor, injection, doping) each open
 * a confirmation dialog built from localized strings, and confirming it starts StoreBuyTask
 * through NetworkConnection.executeTask. StoreBuyTask builds a BUY_STORE_ITEM request from the
 * saved session id and sends it over a socket on a background thread. On success it records the
 * bought item in the local database and starts GetCoinInfo. GetCoinInfo asks the server for the
 * current coin balance, stores it in shared preferences and shows it on the menu screen when one
 * is open. Both tasks start a new copy of themselves when the reply is empty, and reset
 * NetworkConnection.connectionErrorCount once a non-empty reply arrives.
 */
package com.tellavo.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.tellavo.act.Application;
import com.tellavo.act.CustomProgressDialog;
import com.tellavo.act.MenuActivity;
import com.tellavo.act.NewMainActivity;
import com.tellavo.act.R;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ResponseMessage;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.store.Inventory;
import com.tellavo.socket.store.StoreItemName;

/**
 * This class is management class of store page.
 * */
public class HealthFragment extends SherlockFragment implements View.OnClickListener {

    /**
     * Store buttons looked up in onCreateView; this fragment is the click listener for all three
     * of them.
     */
    private ImageButton        injection, doctor, doping;
    /**
     * The dialog most recently opened by openDialogBox; its yes and no listeners dismiss it
     * through this field, so each new dialog replaces the reference.
     */
    private Dialog             dialog;

    public HealthFragment() {
    }

    @Override
    public SherlockFragmentActivity getSherlockActivity() {
        return super.getSherlockActivity();
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.health_fragment, container, false);

        injection = (ImageButton) view.findViewById(R.id.btn_injection_store_fragment);
        doctor = (ImageButton) view.findViewById(R.id.btn_doctor_store_fragment);
        doping = (ImageButton) view.findViewById(R.id.btn_doping_store_fragment);

        injection.setOnClickListener(this);

        doctor.setOnClickListener(this);

        doping.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, and each case checks isAdded() first because openDialogBox needs
        // the host activity for resources and as the Dialog context. The doctor and doping buttons
        // pass their matching enum, while the injection button always buys the 20-unit pack
        // INJECTION20.
        switch (v.getId()) {
        case R.id.btn_doctor_store_fragment:
            if (isAdded()) {
                openDialogBox(getSherlockActivity().getResources().getString(R.string.doctor), StoreItemName.DOCTOR);
            }
            break;
        case R.id.btn_injection_store_fragment:
            if (isAdded()) {
                openDialogBox(getSherlockActivity().getResources().getString(R.string.injection), StoreItemName.INJECTION20);
            }
            break;
        case R.id.btn_doping_store_fragment:
            if (isAdded()) {
                openDialogBox(getSherlockActivity().getResources().getString(R.string.Doping), StoreItemName.DOPING);
            }
            break;
        default:
            break;
        }
    }




    /**
     * This method shows dialog box when clicked buttons.
     * @param itemName : item name that will be purchased in store.
     * @param storeItemName:It's Enum object that represent store items.
     * */
    private void openDialogBox(String itemName, final StoreItemName storeItemName) {
        // A fresh Dialog is built on every click, with no title bar and a transparent window
        // background so only the layout's own background drawable shows.
        dialog = new Dialog(getSherlockActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.training_dialog);

        RelativeLayout rl = (RelativeLayout) dialog.findViewById(R.id.rl_training_dialog);
        rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.recuest_2));

        TextView title = (TextView) dialog.findViewById(R.id.txt_training_title);
        Button yes_dialog = (Button) dialog.findViewById(R.id.btn_dialog_yes);
        Button no_dialog = (Button) dialog.findViewById(R.id.btn_dialog_no);
        TextView confirm = (TextView) dialog.findViewById(R.id.txt_are_your_sure);
        // Stays empty when itemName matches none of the branches below, in which case the
        // confirmation text is blank.
        String infoText = "";

        // The branches below compare itemName with localized strings, so the caller must pass the
        // same resource text it read from R.string for a branch to match.
        title.setText(itemName);
        String oldShoe = getSherlockActivity().getString(R.string.info_shoe_1);
        if (itemName.equals(getSherlockActivity().getString(R.string.shooter_shoe))) {
            String shoe = oldShoe.replace(":x", getSherlockActivity().getString(R.string.Shooting));
            String goTo = getSherlockActivity().getString(R.string.go_to_section);
            String newGoTo = goTo.replace(":sectionname", getSherlockActivity().getString(R.string.inventory));
            infoText = (getSherlockActivity().getString(R.string.benefits)) + " +15 " + getSherlockActivity().getString(R.string.Shooting) + " +10 " + getSherlockActivity().getString(R.string.Speed) + " +10"
                    + getSherlockActivity().getString(R.string.Strength) + ". " + shoe + " " + newGoTo;
        } else if (itemName.equals(getSherlockActivity().getString(R.string.speed_shoe))) {

            String shoe = oldShoe.replace(":x", getSherlockActivity().getString(R.string.Speed));
            String goTo = getSherlockActivity().getString(R.string.go_to_section);
            String newGoTo = goTo.replace(":sectionname", getSherlockActivity().getString(R.string.inventory));
            infoText = (getSherlockActivity().getString(R.string.benefits)) + " +25 " + getSherlockActivity().getString(R.string.Speed) + " +10 " + getSherlockActivity().getString(R.string.Shooting) + " +7 "
                    + getSherlockActivity().getString(R.string.Strength) + ". " + shoe + " " + newGoTo;
        } else if (itemName.equals(getString(R.string.doctor))) {
            // The doctor text fills the :number placeholder of its template with the fixed value
            // 15.
            String txt = getSherlockActivity().getString(R.string.info_doctor_1);
            String result = txt.replace(":number", "15");
            infoText = result;
        } else if (itemName.equals(getSherlockActivity().getString(R.string.injection))) {
            // The injection text joins two info strings and the go_to_section template, with
            // :sectionname replaced by the inventory label.
            String goTo = getSherlockActivity().getString(R.string.go_to_section);
            String newGoTo = goTo.replace(":sectionname", getSherlockActivity().getString(R.string.inventory));
            infoText = getSherlockActivity().getString(R.string.info_injection_1) + " " + getSherlockActivity().getString(R.string.info_injection_2) + " " + newGoTo;

            // Only for injections, the confirmation text gets a 30-pixel top margin; setMargins
            // takes raw pixels, not density-independent units.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 30, 0, 0);
            confirm.setLayoutParams(params);

        } else if (itemName.equals(getSherlockActivity().getString(R.string.Doping))) {
            // Doping text is the info string followed by the same go_to_section sentence pointing
            // at the inventory.
            String goTo = getSherlockActivity().getString(R.string.go_to_section);
            String newGoTo = goTo.replace(":sectionname", getSherlockActivity().getString(R.string.inventory));
            infoText = getSherlockActivity().getString(R.string.info_doping) + " " + newGoTo;
        }

        confirm.setText(infoText);
        dialog.show();
        yes_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAdded() covers the fragment being detached while the dialog was open; the
                // dialog is dismissed in either case.
                if (isAdded()) {
                    // storeItemName is captured from the method parameter, which is why it is
                    // final, so the task buys the item this dialog was opened for.
                    NetworkConnection.executeTask(new StoreBuyTask(storeItemName), getSherlockActivity());
                }
                dialog.dismiss();
            }
        });

        no_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    
    /**
     * This method returns item name.
     * @param itemName : StoreItemName Enum object .
     * @return String 
     * */
    public String getItemName(StoreItemName itemName) {
        // Maps each enum to a localized display name; all three injection packs share the same
        // injection label, and any value not listed falls back to the enum's own getItemName()
        // string.
        switch (itemName) {
        case COACH:
            return getSherlockActivity().getString(R.string.coach);
        case DOCTOR:
            return getSherlockActivity().getString(R.string.doctor);
        case INJECTION20:
            return getSherlockActivity().getString(R.string.injection);
        case SHOE_SHOOTER:
            return getSherlockActivity().getString(R.string.shooter_shoe);
        case SHOE_SPEEDY:
            return getSherlockActivity().getString(R.string.speed_shoe);
        case INJECTION60:
            return getSherlockActivity().getString(R.string.injection);
        case INJECTION1:
            return getSherlockActivity().getString(R.string.injection);
        case DOPING:
            return getSherlockActivity().getString(R.string.Doping);
        default:
            return itemName.getItemName();

        }
    }

    /**
     * This method returns how many units the purchased item adds: 20 or 60 for injection packs, otherwise 1.
     * @param storeItemName : StoreItemName enum object
     * @return int
     * */
    public int getCountOfItem(StoreItemName storeItemName) {
        // Used by StoreBuyTask as the count written to the inventory record, so an INJECTION60
        // purchase is stored with count 60 and a DOCTOR purchase with count 1.
        return storeItemName == StoreItemName.INJECTION20 ? 20 : storeItemName == StoreItemName.INJECTION60 ? 60 : 1;
    }

    /**
     * This class is an asynchronous task. It is getting coin information from server.
     * */
    private class GetCoinInfo extends AsyncTask<String, Void, String> {
        /**
         * Built on the UI thread in onPreExecute, then read in doInBackground and onPostExecute,
         * so it is always set before the socket call runs.
         */
        private ClientRequest message;

        public GetCoinInfo() {
        }

        @Override
        protected void onPreExecute() {
            StringBuilder sessionId = new StringBuilder();
            // The builder is passed in so Util can write the session id stored in shared
            // preferences into it; the request is then built from its string value.
            Util.setSessionIdFromSharedPref(getSherlockActivity(), sessionId);

            message = new ClientRequest(Util.getVersionCode(getSherlockActivity()), sessionId.toString());
            message.setCommand(Command.GET_MY_COIN);

        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;

            try {
                // Returns JSON string after connect to Server
                response = SocketConnector.connect(message.toJson(), "game-server.example", 5360);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
           
            // Continues only when the server-unavailable check returns false; this task and the
            // request command are passed along to that check.
            if (!Util.checkIsServerUnAvailableMessage(result, getSherlockActivity(),this,message.getCommand())) {
                if (Util.isEmptyStr(result)) {
                    // An empty or missing reply starts a new GetCoinInfo instead of reusing this
                    // one, since an AsyncTask instance can be executed only once.
                    NetworkConnection.executeTask(new GetCoinInfo(), getSherlockActivity());
                } else {
                    // A non-empty reply counts as a working connection, so the shared error
                    // counter is reset to zero.
                    NetworkConnection.connectionErrorCount = 0;

                    ServerResponse serverResponse = ServerResponse.fromJson(result);

                    if (serverResponse.isSuccess()) {
                        // On success the data field holds the balance as a decimal string; it is
                        // parsed here and written back as a string below.
                        int coin = Integer.parseInt(serverResponse.getData());

                        // Saved under Coin_Info in the FanaticProfileData preferences file opened
                        // with mode 0, the private mode.
                        SharedPreferences sp = Application.getContext().getSharedPreferences("FanaticProfileData", 0);
                        SharedPreferences.Editor edit = sp.edit();

                        edit.putString("Coin_Info", Integer.toString(coin));
                        edit.commit();

                        // Both the static menu activity reference and its coin label are
                        // null-checked, because no menu screen may be open when this reply
                        // arrives.
                        if (MenuActivity.currentMenuActivity != null && MenuActivity.currentMenuActivity.txtCoin != null) {

                            MenuActivity.currentMenuActivity.txtCoin.setText(Integer.toString(coin));
                        }

                    } else {
                        // On a failed reply the user sees the failure toast and is sent to
                        // NewMainActivity.
                        Toast.makeText(getSherlockActivity(), getSherlockActivity().getString(R.string.operation_unsuccesful), Toast.LENGTH_LONG).show();
                        startActivity(new Intent(getSherlockActivity(), NewMainActivity.class));
                    }

                }
            }
        }

    }

    /**
     * This class is an asynchronous task.
     * In this task sends commands to server and get response from server.
     * Then shows results to client.
     * */
    public class StoreBuyTask extends AsyncTask<String, Void, String> {
        private ClientRequest message;
        /**
         * Item chosen in the dialog; it becomes the request parameter, the name in the success
         * alert and the key for the inventory record.
         */
        private StoreItemName storeItemName;
        /**
         * Progress dialog shown in onPreExecute and dismissed at the very start of onPostExecute,
         * before any other check.
         */
        private CustomProgressDialog pd;

        public StoreBuyTask(StoreItemName storeItemName) {
            this.storeItemName = storeItemName;

        }

        @Override
        protected void onPreExecute() {

            StringBuilder sessionId = new StringBuilder();
            Util.setSessionIdFromSharedPref(getSherlockActivity(), sessionId);

            message = new ClientRequest(Util.getVersionCode(getSherlockActivity()), sessionId.toString());
            message.setCommand(Command.BUY_STORE_ITEM);
            // The enum's getItemName() string is the parameter that names the item to the server.
            message.setParams(storeItemName.getItemName());
            // The progress dialog text comes from Variables.getHintFromList.
            pd = new CustomProgressDialog(getSherlockActivity(), Variables.getHintFromList(getSherlockActivity()));
           
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;

            try {
                // Returns JSON string after connect to Server
                response = SocketConnector.connect(message.toJson(), "game-server.example", 5360);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
        	
        	// Dismissed first so it closes even when the host activity is gone and the method
        	// returns early.
        	pd.dismiss();
        	// A null activity means the fragment was detached during the request; every later step
        	// needs it for strings, alerts and the database.
        	if (getSherlockActivity() == null) {
        		return;
        	}
        	
            if (!Util.checkIsServerUnAvailableMessage(result,getSherlockActivity(),this,message.getCommand())) {
                if (Util.isEmptyStr(result)) {
                    // The retry uses a new task for the same item, and only while the fragment is
                    // still attached.
                    if (isAdded()) {
                        NetworkConnection.executeTask(new StoreBuyTask(storeItemName), getSherlockActivity());
                    }
                } else {
                    NetworkConnection.connectionErrorCount = 0;
                    ServerResponse serverResponse = ServerResponse.fromJson(result);

                    if (serverResponse.isSuccess()) {

                        // The success alert joins the localized success text, a hyphen and the
                        // display name from getItemName, so a DOCTOR purchase ends with the doctor
                        // label.
                        Util.alert(getSherlockActivity(), getSherlockActivity().getString(R.string.operation_succesful) + "-" + getItemName(storeItemName));

                        Inventory inventory = new Inventory();
                        // All three injection packs are recorded under INJECTION1, and the pack
                        // size travels in the count; an INJECTION20 purchase becomes an INJECTION1
                        // record with count 20.
                        if ((storeItemName == StoreItemName.INJECTION1 || storeItemName == StoreItemName.INJECTION20 || storeItemName == StoreItemName.INJECTION60)) {
                            inventory.setName(StoreItemName.INJECTION1);
                        } else {
                            inventory.setName(storeItemName);
                        }
                        inventory.setCount(getCountOfItem(storeItemName));
                        // How updateInventoryCountInDatabase combines this count with rows already
                        // stored is decided inside DataBaseManager.
                        DataBaseManager database = new DataBaseManager(getSherlockActivity());
                        database.updateInventoryCountInDatabase(inventory);

                        // After a successful purchase the balance is fetched again by a separate
                        // GetCoinInfo request.
                        NetworkConnection.executeTask(new GetCoinInfo(), getSherlockActivity());

                    } else {
                        ResponseMessage responseMessage = serverResponse.getMessage();
                        // Only NOT_ENOUGH_COIN gets its own text naming the item; every other
                        // message, including any not listed here, shows the generic failure alert.
                        if (responseMessage == ResponseMessage.FMPLAYER_NOT_FOUND) {
                            Util.alert(getSherlockActivity(), getSherlockActivity().getString(R.string.operation_unsuccesful)

                            );
                        } else if (responseMessage == ResponseMessage.FMPLAYER_ID_IS_EMPTY) {
                            Util.alert(getSherlockActivity(), getSherlockActivity().getString(R.string.operation_unsuccesful)

                            );
                        } else if (responseMessage == ResponseMessage.ERROR) {
                            Util.alert(getSherlockActivity(), getSherlockActivity().getString(R.string.operation_unsuccesful)

                            );
                        } else if (responseMessage == ResponseMessage.NOT_ENOUGH_COIN) {
                            Util.alert(getSherlockActivity(), getSherlockActivity().getString(R.string.not_enough_money) + "-" + getItemName(storeItemName)

                            );
                        } else {
                            Util.alert(getSherlockActivity(), getSherlockActivity().getString(R.string.operation_unsuccesful)

                            );
                        }

                    }
                }
            }
        }

    }

}
