/*
 * Shows a leaderboard from a TopListItemInfoList, one top_list_row per entry with rank, title,
 * score, level and nation flag. Rows reuse their views through a tagged ViewHolder, and the entry
 * whose id equals NewMainActivity.fmPLayerId is marked with red lines in place of the gray one. A
 * click on another player's row opens FmPlayerProfileActivity with that id. A click on the row
 * matching Util.getFmPlayerId() instead starts the ViewProfile AsyncTask through
 * NetworkConnection.executeTask. That task requests GET_PROFILE_DATA from the server and opens
 * ProfileActivity with the reply, starting a new task when the reply is empty.
 */
package com.tellavo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.act.CustomProgressDialog;
import com.tellavo.act.FmPlayerProfileActivity;
import com.tellavo.act.NewMainActivity;
import com.tellavo.act.ProfileActivity;
import com.tellavo.act.R;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.match.Nation;
import com.tellavo.match.TopListItemInfo;
import com.tellavo.match.TopListItemInfoList;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commandresults.ProfileData;

public class TopListAdapter extends BaseAdapter {

	private TopListItemInfoList topList;
	private Context context;

	public TopListAdapter(TopListItemInfoList topList, Context context) {
		this.topList = topList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Count and items are read from topList's inner list on every call, so the adapter
		// reflects whatever that list holds at the time.
		return topList.getList().size();
	}

	@Override
	public Object getItem(int position) {
		return topList.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holds a row's views so recycled rows skip findViewById; the three line images carry the
	 * highlight state.
	 */
	class ViewHolder {

		TextView rank;
		TextView name;
		TextView score;
		TextView level;
		ImageView nation;

		ImageView verticalGray;
		ImageView verticalRed;
		ImageView horizontalRed;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.top_list_row, null);

			holder = new ViewHolder();

			holder.rank = (TextView) convertView.findViewById(R.id.txt_top_list_team_rank);
			holder.name = (TextView) convertView.findViewById(R.id.txt_top_list_team_name);
			holder.score = (TextView) convertView.findViewById(R.id.txt_top_list_score);
			holder.nation = (ImageView) convertView.findViewById(R.id.img_nations_top_list);
			holder.level = (TextView) convertView.findViewById(R.id.txt_top_list_level);

			holder.verticalGray = (ImageView) convertView.findViewById(R.id.img_vertical_gray_topList);
			holder.verticalRed = (ImageView) convertView.findViewById(R.id.img_vertical_red_topList);
			holder.horizontalRed = (ImageView) convertView.findViewById(R.id.img_red_line_topList);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TopListItemInfo topListItemInfo = (TopListItemInfo) topList.getList().get(position);

		// The rank is looked up by player id through topList.getRank rather than derived from the
		// row position, so the shown number comes from topList and need not equal position + 1.
		holder.rank.setText(Integer.toString(topList.getRank(topListItemInfo.getFMPlayerId())));
		holder.name.setText(topListItemInfo.getTitle());
		holder.score.setText(Integer.toString(topListItemInfo.getScore()));
		holder.nation.setImageDrawable(getNationFlag(topListItemInfo.getNation()));
		holder.level.setText(Integer.toString(topListItemInfo.getLevel()));

		// Both branches set all three line images because rows are recycled: a row that once
		// showed the highlighted entry would otherwise keep its red lines after being rebound to
		// another entry.
		if (topListItemInfo.getFMPlayerId().equals(NewMainActivity.fmPLayerId)) {
			holder.verticalGray.setVisibility(View.GONE);
			holder.verticalRed.setVisibility(View.VISIBLE);
			holder.horizontalRed.setVisibility(View.VISIBLE);
		} else {
			holder.verticalGray.setVisibility(View.VISIBLE);
			holder.verticalRed.setVisibility(View.GONE);
			holder.horizontalRed.setVisibility(View.GONE);
		}

		openProfileActivity(convertView, topListItemInfo);

		return convertView;
	}

	/**
	 * Maps each Nation constant in the chain to a flag drawable by testing them one after another.
	 * A nation missing from the chain, or null, yields null, which leaves the ImageView with no
	 * image.
	 */
	private Drawable getNationFlag(Nation nation) {
		return nation == Nation.AMERICAN ? context.getResources().getDrawable(R.drawable.flag_usa)
				: nation == Nation.ARGENTINE ? context.getResources().getDrawable(R.drawable.flag_argentina)
						: nation == Nation.BRAZILIAN ? context.getResources().getDrawable(R.drawable.flag_brasil)
								: nation == Nation.CHILEAN ? context.getResources().getDrawable(R.drawable.flag_chile)
										: nation == Nation.DUTCH ? context.getResources().getDrawable(R.drawable.flag_netherlands)
												: nation == Nation.ENGLISH ? context.getResources().getDrawable(R.drawable.flag_england)
														: nation == Nation.FRENCH ? context.getResources().getDrawable(R.drawable.flag_france)
																: nation == Nation.GERMAN ? context.getResources().getDrawable(R.drawable.flag_germany)
																		: nation == Nation.GHANAIAN ? context.getResources().getDrawable(R.drawable.flag_ghana)
																				: nation == Nation.INDIAN ? context.getResources().getDrawable(R.drawable.flag_india)
																						: nation == Nation.INDONESIAN ? context.getResources().getDrawable(R.drawable.flag_indonesia)
																								: nation == Nation.ITALIAN ? context.getResources().getDrawable(R.drawable.flag_italy)
																										: nation == Nation.MALAY ? context.getResources().getDrawable(R.drawable.flag_malaysia)
																												: nation == Nation.NIGERIAN ? context.getResources().getDrawable(R.drawable.flag_nigeria)
																														: nation == Nation.PORTUGUESE ? context.getResources().getDrawable(R.drawable.flag_portugal)
																																: nation == Nation.ROMANIAN ? context.getResources().getDrawable(R.drawable.flag_romania)
																																		: nation == Nation.RUSSIAN ? context.getResources().getDrawable(R.drawable.flag_russia)
																																				: nation == Nation.SPANISH ? context.getResources().getDrawable(R.drawable.flag_spain)
																																						: nation == Nation.SUDANESE ? context.getResources().getDrawable(R.drawable.flag_saudi_arabi)
																																								: nation == Nation.TURK ? context.getResources().getDrawable(R.drawable.flag_turkey)
																																										: nation == Nation.POLISH ? context.getResources().getDrawable(R.drawable.flag_polish)
																																												: nation == Nation.THAI ? context.getResources().getDrawable(R.drawable.flag_thai)
																																														: nation == Nation.VIETNAMESE ? context.getResources().getDrawable(R.drawable.flag_vietnamese) : null;
	}

	/**
	 * Replaces the row's click listener on each bind so it refers to the entry the row currently
	 * shows. The own-profile test here compares against Util.getFmPlayerId(), while the highlight
	 * in getView compares against NewMainActivity.fmPLayerId.
	 */
	private void openProfileActivity(View convertView, final TopListItemInfo topListItemInfo) {

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (Util.getFmPlayerId().equals(topListItemInfo.getFMPlayerId())) {

					// The player's own profile is fetched from the server before ProfileActivity
					// opens, whereas for other players only the id travels in the intent.
					NetworkConnection.executeTask(new ViewProfile(Util.getFmPlayerId()), context);

				} else {
					Intent i = new Intent(context, FmPlayerProfileActivity.class);
					i.putExtra("fm_player_id_extra", topListItemInfo.getFMPlayerId());
					// FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an
					// Activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			}
		});

	}

	/**
	 * Fetches profile data for userID over a socket on a background thread and opens
	 * ProfileActivity with it. onPreExecute builds the request and shows the progress dialog on
	 * the UI thread before doInBackground runs, so message is always set when the background step
	 * reads it.
	 */
	private class ViewProfile extends AsyncTask<String, Void, String> {

		private ClientRequest message;
		private Dialog pd;
		private String userID;

		public ViewProfile(String userID) {
			this.userID = userID;
		}

		@Override
		protected void onPreExecute() {
			StringBuilder sessionId = new StringBuilder();
			// Util writes the stored session id into the passed StringBuilder; it is sent together
			// with the app's version code.
			Util.setSessionIdFromSharedPref(context, sessionId);
			message = new ClientRequest(Util.getVersionCode(context), sessionId.toString());
			message.setCommand(Command.GET_PROFILE_DATA);
			message.setParams(userID);

			pd = new CustomProgressDialog(context, Variables.getHintFromList(context));

			pd.show();
		}

		@Override
		protected String doInBackground(String... uri) {
			String data = null;

			try {
				// Any exception is printed and not rethrown, leaving data null for onPostExecute
				// to handle.
				data = SocketConnector.connect(message.toJson(), "fms1.game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String data) {

			// The dialog is dismissed first, so it closes on every outcome, including the early
			// return below.
			this.pd.dismiss();

			// When this check reports the server as unavailable, it receives this task and the
			// command, and this method does nothing further.
			if (Util.checkIsServerUnAvailableMessage(data, context, this, message.getCommand())) {
				return;
			}

			// an empty answer means the request is sent again
			if (Util.isEmptyStr(data)) {
				// A fresh ViewProfile is created because an AsyncTask instance can be executed
				// only once.
				NetworkConnection.executeTask(new ViewProfile(userID), context);
			} else {

				// A non-empty reply resets the shared connection error counter before the response
				// is parsed.
				NetworkConnection.connectionErrorCount = 0;
				ServerResponse resp = ServerResponse.fromJson(data);
				if (resp.isSuccess()) {
					ProfileData profileData = ProfileData.fromJson(resp.getData());
					Intent p = new Intent(context, ProfileActivity.class);
					p.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The profile is passed as ProfileData re-serialized to JSON in the obj extra,
					// with isDirectlySent set to the string "false".
					p.putExtra("obj", profileData.toJson());
					p.putExtra("isDirectlySent", "false");
					context.startActivity(p);

				} else {
					// On failure the toast shows the name of the message enum constant carried by
					// the response.
					Toast.makeText(context, resp.getMessage().name(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

}
