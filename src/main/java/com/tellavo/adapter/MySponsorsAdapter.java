/*
 * Shows the player's current sponsors from a CRSponsorList and lets the user cancel one. The
 * constructor flattens the sponsor map into two parallel lists, sponsor data and its date, that
 * share indices; getView binds name, type, duration and price and makes each row open a detail
 * dialog. Confirming that dialog runs SponsorOfferAnswer, which sends a REMOVE_SPONSOR request
 * over a socket and, on success, drops the entry from both lists and from the local database
 * before the list is refreshed.
 */
package com.tellavo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.act.CustomProgressDialog;
import com.tellavo.act.NewMainActivity;
import com.tellavo.act.R;
import com.tellavo.api.ClientRequest;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MySponsorsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Parallel to dateList: index i in both lists describes the same sponsor, so every removal has
	 * to hit both lists to keep them aligned.
	 */
	private List<SponsorData> sponsorDataList;
	private List<Date> dateList;
	private CRSponsorList mySponsorList;

	public MySponsorsAdapter(CRSponsorList mySponsorList, Context context) {
		this.mySponsorList = mySponsorList;
		this.context = context;
		this.sponsorDataList = new ArrayList<SponsorData>();
		dateList = new ArrayList<Date>();

		// Each map key is looked up through getData for the sponsor and its value becomes the
		// date; row order is the map's iteration order.
		for (Map.Entry<Integer, Date> e : mySponsorList.getList().entrySet()) {
			sponsorDataList.add(mySponsorList.getData(e.getKey()));
			dateList.add(e.getValue());
		}
	}

	@Override
	public int getCount() {
		return sponsorDataList.size();
	}

	@Override
	public Object getItem(int index) {
		return sponsorDataList.get(index);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int index, View row, ViewGroup arg2) {

		ViewHolder holder;

		if (row == null) {
			row = View.inflate(context, R.layout.my_sponsors_row, null);
			holder = new ViewHolder();
			holder.sponsorName = (TextView) row
					.findViewById(R.id.txt_my_sponsor_name);
			holder.sponsorType = (TextView) row
					.findViewById(R.id.txt_my_sponsor_type);
			holder.duration = (TextView) row
					.findViewById(R.id.txt_my_sponsor_duration);
			holder.price = (TextView) row.findViewById(R.id.txt_my_sponsor_price);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		// Data and date are read at the same index, which is what keeps one sponsor's name and
		// date together on a row.
		final SponsorData sData = (SponsorData) getItem(index);
		final Date date = dateList.get(index);

		String sponsorType = getSponsorType(sData);

		holder.sponsorName.setText(sData.getName().toString());
		holder.sponsorType.setText(sponsorType);
		holder.duration.setText(Integer.toString(sData.getDuration()));
		// The row price goes through Util.decimalFormat and gets a "$" suffix, while the dialog
		// prints the raw integer.
		holder.price.setText(Util.decimalFormat(Double.valueOf(sData.getBasePrice())) + "$");

		// The click handler is attached on every bind so a recycled row opens the dialog for its
		// current index.
		initateRow(row, date, sData, sponsorType, sponsorDataList, dateList, index);

		return row;
	}

	/**
	 * Captures the bound values in final parameters so the click listener opens the dialog for
	 * exactly this sponsor, date and position.
	 */
	private void initateRow(View row, final Date date, final SponsorData sData,
			final String sponsorType, final List<SponsorData> sponsorDataList,
			final List<Date> dateList, final int position) {
		
		row.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				openDialogBox(date, sData,sponsorType, sponsorDataList, dateList, position);
			}
		});
	}

	private void openDialogBox(final Date date, final SponsorData sData,
			String sponsorType,List<SponsorData> sponsorDataList,List<Date> dateList,final int position) {

		final Dialog dialog = new Dialog(context);
		// A window feature has to be requested before setContentView, so this call comes first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ColorDrawable(0) is fully transparent, letting the layout's own background show instead
		// of the default window frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.my_sponsor_dialog);
		dialog.setCancelable(true);
		dialog.closeOptionsMenu();
		dialog.setCanceledOnTouchOutside(true);
		
		TextView txtsponsorName = (TextView) dialog
				.findViewById(R.id.txt_mysponsor_name_dialog);
		TextView txtsponsorType = (TextView) dialog
				.findViewById(R.id.txt_mysponsor_type_dialog);
		TextView txtsponsorDate = (TextView) dialog
				.findViewById(R.id.txt_mysponsor_date_dialog);
		TextView txtsponsorDuration = (TextView) dialog
				.findViewById(R.id.txt_mysponsor_duration_dialog);
		TextView txtsponsorPrice = (TextView) dialog
				.findViewById(R.id.txt_mysponsor_price_dialog);
		TextView txtsponsorRules = (TextView) dialog
				.findViewById(R.id.txt_mysponsor_rules_dialog);
		
		TextView txtsponsorNameTitle = (TextView) dialog
				.findViewById(R.id.txt_my_sponsor_name_title);
		TextView txtsponsorTypeTitle = (TextView) dialog
				.findViewById(R.id.txt_my_sponsor_type_title);
		TextView txtsponsorDateTitle = (TextView) dialog
				.findViewById(R.id.txt_my_sponsor_date_title);
		TextView txtsponsorDurationTitle = (TextView) dialog
				.findViewById(R.id.txt_my_sponsor_time_title);
		TextView txtsponsorPriceTitle = (TextView) dialog
				.findViewById(R.id.txt_my_sponsor_price_title);
		TextView txtsponsorRulesTitle = (TextView) dialog
				.findViewById(R.id.txt_my_sponsor_rule_title);
		
		Button btnYes = (Button) dialog
				.findViewById(R.id.btn_yes_mysponsor_dialog);
		Button btnNo = (Button) dialog
				.findViewById(R.id.btn_no_mysponsor_dialog);

		String rules = getSponsorRules(sData);
		
		txtsponsorName.setText(sData.getName().toString());
		txtsponsorType.setText(sponsorType);
		
		// A duration of 30 reads as "30 " followed by the localized word for days.
		txtsponsorDuration.setText(new StringBuilder().append(Integer.toString(sData.getDuration())).append(" ").append(context.getString(R.string.days)).toString());
		// A base price of 250 shows as "250$".
		txtsponsorPrice.setText(new StringBuilder().append(Integer.toString(sData.getBasePrice())).append("$").toString());
		
		txtsponsorRules.setText(rules);
		txtsponsorDate.setText(date.toLocaleString());
		
		// Each title is its localized label followed by " :".
		txtsponsorNameTitle.setText(new StringBuilder().append(context.getString(R.string.name)).append(" :").toString());
		txtsponsorTypeTitle.setText(new StringBuilder().append(context.getString(R.string.Type)).append(" :").toString());
		txtsponsorDurationTitle.setText(new StringBuilder().append(context.getString(R.string.Duration)).append(" :").toString());
		txtsponsorPriceTitle.setText(new StringBuilder().append(context.getString(R.string.Price)).append(" :").toString());
		txtsponsorRulesTitle.setText(new StringBuilder().append(context.getString(R.string.Rule)).append(" :").toString());
		txtsponsorDateTitle.setText(new StringBuilder().append(context.getString(R.string.Time)).append(" :").toString());

		btnYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The position and date go with the task so it can remove this exact entry from
				// the parallel lists once the server agrees.
				NetworkConnection.executeTask(
						new SponsorOfferAnswer(sData, Command.REMOVE_SPONSOR,position,date),
						context);
				dialog.dismiss();
			}
		});

		btnNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Any rule not listed yields an empty string, so the dialog shows no rule text for it.
	 */
	private String getSponsorRules(SponsorData sData) {
		SponsorRule rules = sData.getRule();
		String rule = "";
		switch (rules) {
		case All_MATCHES:
			rule = context.getResources().getString(R.string.rule_all_matches);
			break;
		case WINNER_SIDE:
			rule = context.getResources().getString(R.string.rule_winner_side);
			break;
		case FIRST_THREE:
			rule = context.getResources().getString(R.string.rule_first_three);
			break;
		case MIN_THREE_GOALS:
			rule = context.getResources().getString(R.string.rule_min_three_goals);
			break;
		default:
			rule = "";
			break;
		}
		return rule;
	}

	/**
	 * Any type not listed yields an empty string, leaving the type field blank on the row and in
	 * the dialog.
	 */
	private String getSponsorType(SponsorData sData) {
		SponsorType type = sData.getType();
		String sponsorType = "";
		switch (type) {
		case TEAM:
			sponsorType = context.getResources().getString(R.string.Team);
			break;

		case STADIUM:
			sponsorType = context.getResources().getString(R.string.stadium);
			break;

		case SHIRT:
			sponsorType = context.getResources().getString(R.string.Shirt);
			break;
			
		default:
			sponsorType = "";
			break;
		}
		
		return sponsorType;
	}

	class ViewHolder {

		public TextView sponsorName;
		public TextView sponsorType;
		public TextView duration;
		public TextView price;

	}

	/**
	 * Sends one sponsor command for sData and updates the adapter from the reply; it reads and
	 * changes the outer adapter's lists, which relies on onPostExecute running on the UI thread.
	 */
	private class SponsorOfferAnswer extends AsyncTask<String, Void, String> {

		private ClientRequest message;
		private CustomProgressDialog pd;
		private SponsorData sData;
		private Command command;
		private int position;
		private Date date;

		public SponsorOfferAnswer(SponsorData sData, Command command, int i, Date date) {
			this.sData = sData;
			this.command = command;
			this.position = i;
			this.date = date;
		}

		@Override
		protected void onPreExecute() {

			// Without a player id the request cannot be built: the user is sent to NewMainActivity
			// with a retry toast and the task is cancelled, so onPostExecute, and with it the use
			// of pd, does not run.
			if (NewMainActivity.fmPLayerId == null) {

				Intent intent = new Intent(context, NewMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

				Toast.makeText(
						context,
						context.getString(R.string.operation_unsuccesful) + " "
								+ context.getString(R.string.retry),
						Toast.LENGTH_LONG).show();
				cancel(true);
			} else {
				StringBuilder sessionId = new StringBuilder();
				// The session id is written into the builder by this call.
				Util.setSessionIdFromSharedPref(context, sessionId);

				message = new ClientRequest(Util.getVersionCode(context),
						sessionId.toString());
				message.setCommand(command);
				// The request's only parameter is the sponsor id as a decimal string.
				message.setParams(Integer.toString(sData.getId()));

				pd = new CustomProgressDialog(context,
						Variables.getHintFromList(context));
				pd.show();
			}

		}

		@Override
		protected String doInBackground(String... params) {

			String result = null;

			// Any failure is printed and leaves result null for onPostExecute to examine.
			try {
				result = SocketConnector.connect(message.toJson(),
						"socket.game-server.example", 5360);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.dismiss();

			// When the helper reports the server as unavailable it deals with the reply itself,
			// and this method returns before notifyDataSetChanged.
			if (Util.checkIsServerUnAvailableMessage(result, context, this,
					message.getCommand())) {
				return;
			} else if (Util.isEmptyStr(result)) {
				NetworkConnection.executeTask(
						new SponsorOfferAnswer(sData, command,position,date), context);
			} else {

				ServerResponse serverResponse = ServerResponse
						.fromJson(result);

				// A parsed reply counts as a working connection, so the shared error counter goes
				// back to zero.
				NetworkConnection.connectionErrorCount = 0;

				if (serverResponse.isSuccess()) {
					
					try {
						// Removing by the bound position keeps both lists aligned; if that index
						// throws, the catch removes by equality instead, sData from one list and
						// date from the other.
						sponsorDataList.remove(position);
						dateList.remove(position);
					} catch (Exception e) {
						sponsorDataList.remove(sData);
						dateList.remove(date);
					}
					
					DataBaseManager dataBaseManager = new DataBaseManager(
							context);

					// The stored copy is removed too, so the database matches the list shown.
					dataBaseManager.removeSponsorFromDatabase(sData);
					Util.alert(
							context,
							context.getString(R.string.operation_succesful));
				} else {
					Util.alert(context,
							context.getString(R.string.operation_unsuccesful));
				}
			}
			
			// Runs after both success and failure so the ListView redraws from the current lists.
			notifyDataSetChanged();
		}
	}
}
