/*
 * Lists sponsor offers as rows and lets the user accept one through a confirmation dialog that
 * sends the choice to the game server. getView binds each row and attaches a click handler that
 * opens the dialog, and the dialog's yes button starts a background task that carries the sponsor
 * id with the ADD_SPONSOR command. On a successful reply the task removes the offer from the list
 * it shares with the adapter, redraws the rows and rewrites the local sponsor table from the
 * sponsor list in the reply. On failure it shows a message, naming the sponsor category when the
 * server reports that the limit for that type is reached.
 */
package com.tellavo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tellavo.act.CustomProgressDialog;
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
import com.tellavo.socket.sponsor.CRSponsorList;
import com.tellavo.socket.sponsor.SponsorData;
import com.tellavo.socket.sponsor.SponsorRule;
import com.tellavo.socket.sponsor.SponsorType;

import java.util.List;

public class SponsorOffersAdapter extends BaseAdapter {
	/**
	 * The list is held by reference, not copied, and the accept task removes entries from it, so
	 * the caller's list shrinks too.
	 */
	private List<SponsorData> sponsorDataList;
	private Context context;
	
	public SponsorOffersAdapter(List<SponsorData> sponsorDataList, Context context) {
		this.sponsorDataList = sponsorDataList;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return sponsorDataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return sponsorDataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so this adapter gives the list view no stable ids.
		return 0;
	}

	/**
	 * Reuses the recycled row and its ViewHolder when there is one, so findViewById runs only when
	 * a row is first inflated.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.my_sponsors_row, null);
			holder = new ViewHolder();
			holder.sponsorName = (TextView) convertView.findViewById(R.id.txt_my_sponsor_name);
			holder.sponsorType = (TextView) convertView.findViewById(R.id.txt_my_sponsor_type);
			holder.duration = (TextView) convertView.findViewById(R.id.txt_my_sponsor_duration);
			holder.price = (TextView) convertView.findViewById(R.id.txt_my_sponsor_price);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final SponsorData sData = sponsorDataList.get(position);
		// The localized type label is computed once here and passed on, so the row and the dialog
		// show the same text.
		final String sponsorType = getSponsorType(sData);
		
		holder.sponsorName.setText(sData.getName().toString());
		holder.sponsorType.setText(sponsorType);
		// The row shows the duration as a bare number; only the dialog adds the localized days
		// unit.
		holder.duration.setText(Integer.toString(sData.getDuration()));
		// The row formats the base price through Util.decimalFormat, while the dialog prints the
		// raw integer, so the two may differ in form.
		holder.price.setText(Util.decimalFormat(Double.valueOf(sData.getBasePrice())) + "$");

		// The click listener is set again on every bind, so a recycled row always opens the dialog
		// for the offer it now shows.
		initateRow(convertView, position, sData, sponsorType, this.sponsorDataList);
		return convertView;
	}

	class ViewHolder {
		public TextView sponsorName;
		public TextView sponsorType;
		public TextView duration;
		public TextView price;
	}
	
	/**
	 * The row position is captured here so the task can later remove the accepted offer by index.
	 */
	private void initateRow(View row, final int position, final SponsorData sData, final String sponsorType, final List<SponsorData> sponsorDataList) {
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openDialogBox(sData, sponsorType, sponsorDataList, position);
			}
		});
	}
	
	/**
	 * Builds a title-less dialog with a transparent window background that closes on back or on an
	 * outside touch. It fills a label column and a value column, then shows the dialog.
	 */
	private void openDialogBox(final SponsorData sData, final String sponsorType, final List<SponsorData> sponsorDataList, final int position) {
		final Dialog dialog;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.sponsor_dialog);
		dialog.setCancelable(true);
		dialog.closeOptionsMenu();
		dialog.setCanceledOnTouchOutside(true);
		
		final TextView txtsponsorName = (TextView) dialog.findViewById(R.id.txt_sponsor_name_dialog);
		final TextView txtsponsorType = (TextView) dialog.findViewById(R.id.txt_sponsor_type_dialog);
		final TextView txtsponsorDuration = (TextView) dialog.findViewById(R.id.txt_sponsor_duration_dialog);
		final TextView txtsponsorPrice = (TextView) dialog.findViewById(R.id.txt_sponsor_price_dialog);
		final TextView txtsponsorRules = (TextView) dialog.findViewById(R.id.txt_sponsor_rules_dialog);
		
		final TextView txtsponsorNameTitle = (TextView) dialog.findViewById(R.id.txt_sponsor_name_title_dialog);
		final TextView txtsponsorTypeTitle = (TextView) dialog.findViewById(R.id.txt_sponsor_type_title_dialog);
		final TextView txtsponsorDurationTitle = (TextView) dialog.findViewById(R.id.txt_sponsor_duration_title_dialog);
		final TextView txtsponsorPriceTitle = (TextView) dialog.findViewById(R.id.txt_sponsor_price_title_dialog);
		final TextView txtsponsorRulesTitle = (TextView) dialog.findViewById(R.id.txt_sponsor_rules_title_dialog);
		
		txtsponsorNameTitle.setText(context.getString(R.string.name) + " :");
		txtsponsorTypeTitle.setText(context.getString(R.string.Type) + " :");
		txtsponsorDurationTitle.setText(context.getString(R.string.Duration) + " :");
		txtsponsorPriceTitle.setText(context.getString(R.string.Price) + " :");
		txtsponsorRulesTitle.setText(context.getString(R.string.Rule) + " :");
		
		final Button btnYes = (Button) dialog.findViewById(R.id.btn_yes_sponsor_dialog);
		final Button btnNo = (Button) dialog.findViewById(R.id.btn_no_sponsor_dialog);
		
		// A rule with no case in getSponsorRules leaves this text empty.
		final String rules = getSponsorRules(sData);
		
		txtsponsorName.setText(sData.getName().toString());
		txtsponsorType.setText(sponsorType);
		txtsponsorDuration.setText((Integer.toString(sData.getDuration())) + " " + context.getString(R.string.days));
		txtsponsorPrice.setText((Integer.toString(sData.getBasePrice())) + "$");
		txtsponsorRules.setText(rules);
		
		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The dialog is dismissed before the network task starts, so the progress dialog
				// shown by the task is not covered by it.
				NetworkConnection.executeTask(new SponsorOfferAnswer(sData, Command.ADD_SPONSOR, sponsorDataList, position), context);
			}
		});
		
		btnNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Maps the offer's rule enum to a localized sentence; values with no case give an empty
	 * string, and a null rule makes the switch throw a NullPointerException.
	 */
	private String getSponsorRules(final SponsorData sData) {
		final SponsorRule rules = sData.getRule();
		String ruleDescription = "";
		
		switch(rules) {
			case All_MATCHES: 
				ruleDescription = context.getResources().getString(R.string.rule_all_matches); break;
			case WINNER_SIDE: 
				ruleDescription = context.getResources().getString(R.string.rule_winner_side); break;
			case FIRST_THREE: 
				ruleDescription = context.getResources().getString(R.string.rule_first_three); break;
			case MIN_THREE_GOALS: 
				ruleDescription = context.getResources().getString(R.string.rule_min_three_goals); break;
		}
		return ruleDescription;
	}
	
	/**
	 * Gives the same labels as getCategory but reads them through getResources(); a type with no
	 * case gives an empty string.
	 */
	private String getSponsorType(final SponsorData sData) {
		final SponsorType type = sData.getType();
		String typeDescription = "";
		
		switch(type) {
			case TEAM: 
				typeDescription = context.getResources().getString(R.string.Team); break;
			case STADIUM: 
				typeDescription = context.getResources().getString(R.string.stadium); break;
			case SHIRT: 
				typeDescription = context.getResources().getString(R.string.Shirt); break;
		}
		
		return typeDescription;
	}
	
	/**
	 * Sends the accept request in the background and applies the reply on the UI thread. It is an
	 * inner class, so it can call notifyDataSetChanged and use the adapter's context directly.
	 */
	private class SponsorOfferAnswer extends AsyncTask<String, Void, String> {
		private ClientRequest message;
		private CustomProgressDialog pd;
		private int sponsorId;
		private Command command;
		private List<SponsorData> sponsorDataList;
		private int position;
		private SponsorData sData;
		
		public SponsorOfferAnswer(SponsorData sData, Command command, List<SponsorData> sponsorDataList, int position) {
			this.sData = sData;
			// Only the id is sent to the server; sData is kept so the offer can be removed by
			// value and resent on a retry.
			this.sponsorId = sData.getId();
			this.command = command;
			this.sponsorDataList = sponsorDataList;
			this.position = position;
		}

		/**
		 * Runs on the UI thread before the network call. It builds the request from the app
		 * version code and the stored session id, then shows a progress dialog with a hint text.
		 */
		@Override
		protected void onPreExecute() {
			StringBuilder sessionId = new StringBuilder();
			// The session id is written into the StringBuilder passed as an output argument, not
			// returned.
			Util.setSessionIdFromSharedPref(context, sessionId);
			message = new ClientRequest(Util.getVersionCode(context), sessionId.toString());
			message.setCommand(command);
			message.setParams(Integer.toString(sponsorId));
			
			pd = new CustomProgressDialog(context, Variables.getHintFromList(context));
			pd.show();
		}

		/**
		 * Runs off the UI thread. Any exception is only printed, which leaves result null, so
		 * onPostExecute receives a null reply.
		 */
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = SocketConnector.connect(message.toJson(), "fms1.gameserver.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();
			// When the helper handles a server-unavailable reply, nothing else happens here.
			if (Util.checkIsServerUnAvailableMessage(result, context, this, message.getCommand())) return;
			// An empty reply means the request did not get through, so it is sent again
			if (Util.isEmptyStr(result)) {
				// The retry is a fresh task with the same offer, command, list and position,
				// because a finished task cannot be run again.
				NetworkConnection.executeTask(new SponsorOfferAnswer(sData, command, sponsorDataList, position), context);
				return;
			}
			ServerResponse serverResponse = ServerResponse.fromJson(result);
			// A parsed reply counts as a working connection, so the shared error counter is reset
			// to zero.
			NetworkConnection.connectionErrorCount = 0;
			
			if (serverResponse.isSuccess()) {
				// Removal by index can fail if the list has shrunk since the row was bound, for
				// example an index of 3 in a list of 3. In that case the offer is removed by value
				// instead.
				try {
					sponsorDataList.remove(position);
				} catch (Exception e) {
					sponsorDataList.remove(sData);
				}
				
				notifyDataSetChanged();
				Util.alert(context, context.getString(R.string.operation_succesful));
				
				// The reply data holds the current sponsor list. All rows of the local sponsor
				// table are deleted first, so the save that follows replaces the stored list
				// rather than adding to it.
				CRSponsorList crSponsorList = CRSponsorList.fromJson(serverResponse.getData());
				DataBaseManager database = new DataBaseManager(context);
				SQLiteDatabase db = database.getWritableDatabase();
				db.delete("sponsor", null, null);
				database.saveSponsorData(crSponsorList);
				db.close();
				
			} else {
				ResponseMessage responseMessage = serverResponse.getMessage();
				if (responseMessage == ResponseMessage.MAX_LIMIT_REACHED) {
					String category = context.getString(R.string.same_type_warning);
					// The warning text holds the placeholder ":sponsorcategory", which is swapped
					// for the localized category name of the rejected offer.
					String newCategory = category.replace(":sponsorcategory", getCategory(sData.getType()));
					System.out.println("newCategory: " + newCategory );
					Util.alert(context, newCategory);
				}
				else
					Util.alert(context, context.getString(R.string.operation_unsuccesful));
			}
		}
	}

	/**
	 * Returns the localized label for a sponsor type, or an empty string for a type with no case.
	 */
	public String getCategory(final SponsorType type) {
		String category = "";
		switch(type) {
			case TEAM: category = context.getString(R.string.Team); break;
			case STADIUM: category = context.getString(R.string.stadium); break;
			case SHIRT: category = context.getString(R.string.Shirt); break;
		}
		return category;
	}
}
