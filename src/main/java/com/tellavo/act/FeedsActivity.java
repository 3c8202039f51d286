/*
 * Shows the user's activity feed in a pull-to-refresh list backed by the shared ActivityStream. On
 * create and on each pull, GetMyActivityStream sends GET_ACTIVITY_WRAPPER_LIST with the stored
 * session id. A successful reply is split into tasks and events and added through ActivityTracker,
 * checkLimits trims the stream after each addition, and the adapter is then told to redraw.
 * Opening the screen clears the activity notification flag and hides the menu's feed warning.
 */
package com.tellavo.act;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.tellavo.adapter.FeedsAdapter;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.feeds.ActivityWrapper;
import com.tellavo.feeds.ActivityWrapperList;
import com.tellavo.feeds.base.ActivityStream;
import com.tellavo.feeds.base.ActivityTracker;
import com.tellavo.feeds.base.Event;
import com.tellavo.feeds.base.Task;
import com.tellavo.feeds.base.TaskStatus;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.google.analytics.tracking.android.EasyTracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class FeedsActivity extends MenuActivity {

	private boolean isFirst;
	private FeedsAdapter adapter;
	private PullToRefreshListView pullToRefreshListView;
	private ImageView background;
	public SharedPreferences prefs = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feeds);
		background = (ImageView) findViewById(R.id.img_background_anim_feeds);
		
		Variables.notifyFlags.setHasActivityNotif(false);
		
		if (currentMenuActivity.warningFeed != null) {
			currentMenuActivity.warningFeed.setVisibility(View.INVISIBLE);			
		}	
		
		// isFirstFeedsActivity is a global one-shot flag: the first instance takes it and clears
		// it, so later instances keep isFirst false and leave the background as laid out.
		if(Variables.isFirstFeedsActivity){
			Variables.isFirstFeedsActivity = false;
			isFirst = true;
		}
		
		if(isFirst){
			if (background != null) {
				background.setVisibility(View.VISIBLE);
			} else {
				System.out.println("background NULL activity");
			}
		}
		
		Util.setBackgroundImageToActivity(this, R.id.linear_feedsActivity);
		Util.initAds(this, R.id.ll_adMob_feedsActivity);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_listview);

		// The adapter reads straight from the ActivityStream singleton, so entries added by
		// ActivityTracker appear after notifyDataSetChanged.
		adapter = new FeedsAdapter(ActivityStream.instance(), this);
		pullToRefreshListView.setAdapter(adapter);

		NetworkConnection.executeTask(new GetMyActivityStream(FeedsActivity.this), FeedsActivity.this);

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				NetworkConnection.executeTask(new GetMyActivityStream(FeedsActivity.this), FeedsActivity.this);
			}
		});
	}

	private class GetMyActivityStream extends AsyncTask<String, Void, String> {
		
		private ClientRequest message;
		private Context context;

		public GetMyActivityStream(Context context) {
			this.context = context;
			
			StringBuilder sessionId = new StringBuilder();
			// The helper writes the stored session id into the builder; the request is built here
			// and its command is set in onPreExecute.
			Util.setSessionIdFromSharedPref(context, sessionId);
			
			message = new ClientRequest(Util.getVersionCode(context), sessionId.toString());
		}

		@Override
		protected void onPreExecute() {
			message.setCommand(Command.GET_ACTIVITY_WRAPPER_LIST);
		}

		@Override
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
			// If the server is unavailable or no network
			if (!Util.checkIsServerUnAvailableMessage(result, this.context, this, message.getCommand())) {
				if (Util.isEmptyStr(result)) {
					// An empty or failed reply starts a new request, and onRefreshComplete is not
					// called on this path, so the retry's reply is what ends the pull indicator.
					NetworkConnection.executeTask(new GetMyActivityStream(context), context);
				} else {
					ServerResponse serverResponse = ServerResponse.fromJson(result);
					NetworkConnection.connectionErrorCount = 0;
					if (serverResponse.isSuccess()) {
						ActivityWrapperList wrapperList = ActivityWrapperList.fromJson(serverResponse.getData());
						
						// A failure while adding is only printed, and the adapter still redraws
						// with whatever entries were added before it.
						try {
							addActivitiesToStream(wrapperList);
						} catch (Exception e) {
							e.printStackTrace();
						}

						adapter.notifyDataSetChanged();
					} else {
						Util.alert(this.context, this.context.getString(R.string.server_error));
					}
					// Call onRefreshComplete when the list has been refreshed.
					pullToRefreshListView.onRefreshComplete();
				}
			}
		}
	}

	/**
	 * Runs only when the stream holds at least 15 entries and, of those, at least 15 are events.
	 * It then removes the event count minus 10 entries, each pass scanning from the end and
	 * dropping the last entry that is an event or a completed task. Example: 18 events give 8
	 * removals, and some of them may be completed tasks rather than events.
	 */
	private void checkLimits(ActivityStream activityStream) {
		List<ActivityWrapper> al = activityStream.getActivityList();
		if (al.size() >= 15) {
			int eventCount = 0;
			for (ActivityWrapper x : al)
			{
				if ((x.getActivity() == null) || x.isTask())
					continue;
				eventCount++;
			}

			if (eventCount >= 15) {
				eventCount -= 10;
				for (; eventCount > 0; eventCount--) {
					for (int i = al.size() - 1; i >= 0; i--) {

						ActivityWrapper x = al.get(i);
						if ((x.getActivity() == null) || (x.isTask() && ((Task) x.getActivity()).getStatus() != TaskStatus.COMPLETED))
							continue;
						al.remove(i);
						break;
					}
				}
			}
		}
	}

	/**
	 * Wrappers with no activity are reported to analytics and skipped, tasks go to addTask, and
	 * every other wrapper is cast to Event; checkLimits runs after each single addition.
	 */
	public void addActivitiesToStream(ActivityWrapperList wrapperList) {
		for (ActivityWrapper wrapper : wrapperList.getList()) {
			
			if (wrapper.getActivity() != null) {
				if (wrapper.isTask()) {
					ActivityTracker.instance().addTask((Task) wrapper.getActivity());
				} else {
					ActivityTracker.instance().addEvent((Event) wrapper.getActivity());
				}
				checkLimits(ActivityStream.instance());
				
			} else{
				EasyTracker.getTracker().sendException("FeedsActivity fromJson ", false);
			}
		}
	}

}
