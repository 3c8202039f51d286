/*
 * Collects a feedback message, a category, an email and a phone model, and sends them to the game
 * server as a SEND_FEEDBACK request. The spinner is filled from FeedbackCategory in enum order
 * with localized labels. getFeedbackCategory maps the chosen label back by string comparison, so
 * both methods must use the same string resources. If all three text fields are empty, the screen
 * just thanks the user and returns to the main menu with no network call. Otherwise
 * SendMessageToServer builds the request, talks to the server off the UI thread and returns to the
 * main menu on success.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.FeedbackCategory;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.SendFeedback;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

public class SendFeedbackActivity extends MenuActivity {

	private EditText userMessage;
	private Button sendMessage;
	private EditText edtEmail;
	private EditText edtPhoneModel;
	private Spinner categories;
	private TextView txtProvideFeedback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_feedback);
		Util.setBackgroundImageToActivity(this, R.id.linear_sendFeedbackActivity);

		Util.initAds(this, R.id.ll_adMob_sendFeedbackActivity);

		categories = (Spinner) findViewById(R.id.spn_feedback_category);
		userMessage = (EditText) findViewById(R.id.edt_user_feedback_message);		
		sendMessage = (Button) findViewById(R.id.btn_send_feedback);

		edtEmail = (EditText) findViewById(R.id.edt_email_feedback);
		edtPhoneModel = (EditText) findViewById(R.id.edt_phone_model_feedback);
		txtProvideFeedback = (TextView) findViewById(R.id.txt_provide_feedback);

		// Any :tellavo token in the provide_feedback text is replaced with the app_name resource;
		// if the token is absent, the text is shown unchanged.
		String dummy = getString(R.string.provide_feedback);
		String info = dummy.replace(":tellavo", getString(R.string.app_name));
		txtProvideFeedback.setText(info);
		
		initCategoriesList();		
		
		sendMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				// The selected item is a plain label string, because the spinner's adapter holds
				// the localized labels built by fillList.
				String spinnerItem = (String) categories.getSelectedItem();
				FeedbackCategory fCategory = getFeedbackCategory(spinnerItem);
				String msg = userMessage.getText().toString();
				String email = edtEmail.getText().toString();
				String pModel = edtPhoneModel.getText().toString();
				// The send is skipped only when message, email and phone model are all empty; a
				// single non-empty field, even just the email, triggers a server request.
				if (Util.isEmptyStr(msg) && Util.isEmptyStr(email) && Util.isEmptyStr(pModel)){
					Toast.makeText(SendFeedbackActivity.this, getString(R.string.thanks_feedback), Toast.LENGTH_LONG).show();
					Intent intent = new Intent(SendFeedbackActivity.this, NewMainActivity.class);
					startActivity(intent);
					finish();		
				}else{
					SendMessageToServer sendMessageToServer =  new SendMessageToServer(msg, fCategory, email, pModel);
					NetworkConnection.executeTask(sendMessageToServer,SendFeedbackActivity.this);
				}
			}
		});

	}	
	
	/**
	 * Compares the label with the same string resources that fillList uses, and falls back to
	 * OTHER when nothing matches; spinnerItem must not be null, since equals is called on it.
	 */
	protected FeedbackCategory getFeedbackCategory(String spinnerItem) {
		
		if (spinnerItem.equals(getString(R.string.system_crashes))) {
			return FeedbackCategory.SYSTEM_CRASH;
		} else if (spinnerItem.equals(getString(R.string.app_confusing))) {
			return FeedbackCategory.APP_CONFUSING;
		} else if (spinnerItem.equals(getString(R.string.not_funny))) {
			return FeedbackCategory.NOT_FUNNY;
		} else if (spinnerItem.equals(getString(R.string.new_properties))) {
			return FeedbackCategory.PROPERTY_SUGGESTION;
		} else if (spinnerItem.equals(getString(R.string.other))) {
			return FeedbackCategory.OTHER;
		}
		return FeedbackCategory.OTHER;
	}

	/**
	 * Binds the labels to the spinner and preselects the last label, which belongs to the last
	 * FeedbackCategory constant that fillList recognises.
	 */
	private void initCategoriesList() {
		List<String> sellLst = new ArrayList<String>();
		List<String> list = fillList();
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categories.setAdapter(dataAdapter);
		categories.setSelection(list.size() - 1);
	}
	

	private List<String> fillList() {
		List<String> list = new ArrayList<String>();
		// Walks FeedbackCategory.values() in declaration order and adds one label per known
		// constant, so the spinner order follows the enum; a constant not named in this chain gets
		// no entry.
		for (int i = 0; i < FeedbackCategory.values().length; i++) {
			if(FeedbackCategory.values()[i] == FeedbackCategory.SYSTEM_CRASH){
				list.add(getString(R.string.system_crashes));
			}else if(FeedbackCategory.values()[i] == FeedbackCategory.APP_CONFUSING){
				list.add(getString(R.string.app_confusing));
			}else if(FeedbackCategory.values()[i] == FeedbackCategory.NOT_FUNNY){
				list.add(getString(R.string.not_funny));
			}else if(FeedbackCategory.values()[i] == FeedbackCategory.PROPERTY_SUGGESTION){
				list.add(getString(R.string.new_properties));
			}else if(FeedbackCategory.values()[i] == FeedbackCategory.OTHER){
				list.add(getString(R.string.other));
			}
		}
		return list;
	}
	
	public static void trackEvent(String category, String action, String label, long value) {
		EasyTracker tracker = EasyTracker.getTracker();
		tracker.trackEvent(category, action, label, value);
	}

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
	 * One feedback send: onPreExecute builds the request and shows a progress dialog on the UI
	 * thread, doInBackground makes the blocking socket call, and onPostExecute closes the dialog
	 * and handles the reply.
	 */
	private class SendMessageToServer extends AsyncTask<String, Void, String> {

		private ClientRequest message;
		private FeedbackCategory fCategory;
		private String userMessage;
		private String email;
		private String phoneModel;
		private CustomProgressDialog pd;
		
		public SendMessageToServer(String userMessage,	FeedbackCategory fCategory, String email, String phoneModel) {
			this.userMessage = userMessage;
			this.fCategory = fCategory;
			this.email = email;
			this.phoneModel = phoneModel;
		}

		@Override
		protected void onPreExecute() {
			StringBuilder s = new StringBuilder();			
			// Util writes the stored session id into the builder, which is then passed to the
			// ClientRequest below.
			Util.setSessionIdFromSharedPref(SendFeedbackActivity.this, s);

			SendFeedback sendFeedback = new SendFeedback();
			// The player id is read from the static NewMainActivity.fmPLayerId at send time.
			sendFeedback.setFmPlayerId(NewMainActivity.fmPLayerId);
			sendFeedback.setUserMessage(userMessage);
			sendFeedback.setFeedbackCategory(fCategory);
			sendFeedback.setEmail(email);
			sendFeedback.setPhoneModel(phoneModel);

			message = new ClientRequest(Util.getVersionCode(SendFeedbackActivity.this), s.toString());
			message.setCommand(Command.SEND_FEEDBACK);
			message.setParams(sendFeedback.toJson());	
			
			pd = new CustomProgressDialog(SendFeedbackActivity.this,Variables.getHintFromList(SendFeedbackActivity.this));
			pd.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Any exception from the socket call is printed and swallowed, so onPostExecute
			// receives null.
			String serverResponse = null;
			try {
				serverResponse = SocketConnector.connect(message.toJson(), "game1.server.example", 5360);				 
			} catch (Exception e) {
				e.printStackTrace();
			}

			return serverResponse;
		}

		@Override
		protected void onPostExecute(String serverResponse) {
			// The dialog is dismissed first so that it closes on every path, including the early
			// return for an unavailable server.
			pd.dismiss();
			// stop here if the response reported the server as unavailable
			boolean serverUnavailable = Util.checkIsServerUnAvailableMessage(serverResponse, SendFeedbackActivity.this ,this, message.getCommand());
			if(serverUnavailable){
				return;
			}
			
			// empty response: send the feedback again
			if (Util.isEmptyStr(serverResponse)) {				
				// A new task instance is needed because an AsyncTask can be executed only once; it
				// resends the same four inputs.
				SendMessageToServer sendMessageToServer = new SendMessageToServer(userMessage, fCategory, email, phoneModel);
				NetworkConnection.executeTask(sendMessageToServer, SendFeedbackActivity.this);
			} else {

				// Any non-empty reply resets the shared connection error counter in
				// NetworkConnection.
				NetworkConnection.connectionErrorCount = 0;
				ServerResponse response = ServerResponse.fromJson(serverResponse);

				if (response.isSuccess()) {
					Toast.makeText(SendFeedbackActivity.this, getString(R.string.thanks_feedback), Toast.LENGTH_LONG).show();
					Intent intent = new Intent(SendFeedbackActivity.this, NewMainActivity.class);
					startActivity(intent);
					finish();					
				} else {
					Toast.makeText(SendFeedbackActivity.this, getString(R.string.thanks_feedback), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
