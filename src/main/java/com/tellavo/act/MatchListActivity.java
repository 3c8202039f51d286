/*
 * Shows the user's matches in a ListView, fetched with two chained socket requests. onCreate and
 * onNewIntent start GetMyQuickMatchList; on success it passes the parsed quick matches to
 * GetMyFriendlyMatchList, whose result is merged with them and handed to MatchListAdapter. Both
 * tasks resend the same command when the reply is empty, and on a failed reply they log the
 * message, show a toast, open NewMainActivity and finish. EasyTracker is started and stopped with
 * the activity.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.tellavo.adapter.MatchListAdapter;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commandresults.CRMatchList;
import com.google.analytics.tracking.android.EasyTracker;

public class MatchListActivity extends MenuActivity
{

  private ListView matchesListView;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_match_list);
    Util.setBackgroundImageToActivity(this, R.id.linear_matchListActivity);
    Util.initAds(this, R.id.ll_adMob_matchListActivity);
    // Opening the list clears the pending match notification flag.
    Variables.notifyFlags.setHasMatchNotif(false);
    this.matchesListView = (ListView)findViewById(R.id.listView_match_list);
    // The friendly list is requested only after this quick list arrives.
    NetworkConnection.executeTask(new GetMyQuickMatchList(Command.GET_MY_QUICK_MATCHES), this);
  }

  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    // A new intent to the running activity reloads both lists.
    NetworkConnection.executeTask(new GetMyQuickMatchList(Command.GET_MY_QUICK_MATCHES), this);
  }

  /**
   * Static wrapper both tasks use to log analytics events.
   */
  public static void trackEvent(String category, String action, String label, long value)
  {
    EasyTracker.getTracker().trackEvent(category, action, label, value);
  }

  protected void onStart()
  {
    super.onStart();
    // Paired with activityStop in onStop so analytics records the span this activity is visible.
    EasyTracker.getInstance().activityStart(this);
  }

  protected void onStop()
  {
    super.onStop();
    EasyTracker.getInstance().activityStop(this);
  }

  protected void onDestroy()
  {
    super.onDestroy();
  }

  private class GetMyFriendlyMatchList extends AsyncTask<String, Void, String>
  {
    private Command command;
    /**
     * Quick matches from the first request, appended to the friendly ones before display.
     */
    private CRMatchList matchListQuick;
    private CustomProgressDialog pd2;
    private ClientRequest message;

    public GetMyFriendlyMatchList(Command command, CRMatchList matchListQuick)
    {
      this.command = command;
      this.matchListQuick = matchListQuick;
    }

    protected void onPreExecute()
    {
      StringBuilder sessionId = new StringBuilder();
      // Runs on the UI thread: the session id is written into the StringBuilder, then sent with
      // the app version code.
      Util.setSessionIdFromSharedPref(MatchListActivity.this, sessionId);
      this.message = new ClientRequest(Util.getVersionCode(MatchListActivity.this), sessionId.toString());
      this.message.setCommand(this.command);
      // The dialog shows a hint from Variables and stays up until onPostExecute dismisses it.
      this.pd2 = new CustomProgressDialog(MatchListActivity.this, Variables.getHintFromList(MatchListActivity.this));
      this.pd2.show();
    }

    protected String doInBackground(String[] params)
    {
      String sResult = null;
      try
      {
        // Sends the request JSON and returns the reply; any exception is printed and null is
        // returned, which onPostExecute handles like any other result.
        sResult = SocketConnector.connect(this.message.toJson(), "match-server.example", 5360);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return sResult;
    }

    protected void onPostExecute(String result)
    {
      this.pd2.dismiss();
      // When this helper returns true, nothing more is done here.
      if (!Util.checkIsServerUnAvailableMessage(result, MatchListActivity.this, this, this.message.getCommand()))
        if (Util.isEmptyStr(result)) {
          // An empty reply resends the same request with a new task, as an AsyncTask instance runs
          // only once.
          NetworkConnection.executeTask(new GetMyFriendlyMatchList(this.command, this.matchListQuick), MatchListActivity.this);
        } else {
          // A non-empty reply resets the shared connection error count.
          NetworkConnection.connectionErrorCount = 0;
          ServerResponse serverResponse = ServerResponse.fromJson(result);

          if (serverResponse.isSuccess()) {
            CRMatchList matchListFriendly = null;
            try {
              // A reply that fails to parse logs an event, shows a long toast (length 1 is
              // LENGTH_LONG) with a retry hint and returns to NewMainActivity.
              matchListFriendly = CRMatchList.fromJson(serverResponse.getData());
            } catch (Exception e) {
              MatchListActivity.trackEvent("MatchListActivity", "onPost", "try_catch", 1L);
              Toast.makeText(MatchListActivity.this, MatchListActivity.this.getString(R.string.operation_unsuccesful) + " " + MatchListActivity.this.getString(R.string.retry), 1).show();
              MatchListActivity.this.startActivity(new Intent(MatchListActivity.this, NewMainActivity.class));
              MatchListActivity.this.finish();
              return;
            }

            // Quick matches go after the friendly ones, so friendly matches are listed first.
            matchListFriendly.getMatchList().addAll(this.matchListQuick.getMatchList());

            MatchListAdapter matchListAdapter = new MatchListAdapter(matchListFriendly, MatchListActivity.this);
            MatchListActivity.this.matchesListView.setAdapter(matchListAdapter);
            matchListAdapter.notifyDataSetChanged();
          } else {
            // Logs the name of the server's failure message before leaving for NewMainActivity.
            MatchListActivity.trackEvent("MatchListActivity", "onPostExecute", new StringBuilder().append("CRFailedOperationMessage").append(serverResponse.getMessage().name()).toString(), 1L);

            Toast.makeText(MatchListActivity.this, 
              MatchListActivity.this.getString(R.string.operation_unsuccesful), 
              1).show();
            
            MatchListActivity.this.startActivity(new Intent(MatchListActivity.this, 
              NewMainActivity.class));
            MatchListActivity.this.finish();
          }
        }
    }
  }

  private class GetMyQuickMatchList extends AsyncTask<String, Void, String>
  {
    private Command command;
    private CustomProgressDialog pd;
    private ClientRequest message;

    public GetMyQuickMatchList(Command command)
    {
      this.command = command;
    }

    protected void onPreExecute() {
      StringBuilder sessionId = new StringBuilder();
      Util.setSessionIdFromSharedPref(MatchListActivity.this, sessionId);
      this.message = new ClientRequest(Util.getVersionCode(MatchListActivity.this), sessionId.toString());
      this.message.setCommand(this.command);
      this.pd = new CustomProgressDialog(MatchListActivity.this, Variables.getHintFromList(MatchListActivity.this));
      this.pd.show();
    }

    protected String doInBackground(String[] params)
    {
      String sResult = null;
      try
      {
        sResult = SocketConnector.connect(this.message.toJson(), "match-server.example", 5360);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return sResult;
    }

    protected void onPostExecute(String result)
    {
      this.pd.dismiss();
      if (!Util.checkIsServerUnAvailableMessage(result, MatchListActivity.this, this, this.message.getCommand()))
        if (Util.isEmptyStr(result)) {
          // Same retry as the friendly task: a new task with the same command.
          NetworkConnection.executeTask(new GetMyQuickMatchList(this.command), MatchListActivity.this);
        } else {
          NetworkConnection.connectionErrorCount = 0;
          ServerResponse serverResponse = ServerResponse.fromJson(result);

          if (serverResponse.isSuccess()) {
            // The quick list is not shown yet; it is carried into the friendly request and merged
            // there.
            CRMatchList matchList = CRMatchList.fromJson(serverResponse.getData());

            NetworkConnection.executeTask(new GetMyFriendlyMatchList(Command.GET_MY_FRIENDLY_MATCHES, matchList), MatchListActivity.this);
          } else {
            MatchListActivity.trackEvent("MatchListActivity", "onPostExecute", new StringBuilder().append("CRFailedOperationMessage").append(serverResponse.getMessage().name()).toString(), 1L);

            Toast.makeText(MatchListActivity.this, 
              MatchListActivity.this.getString(R.string.operation_unsuccesful), 
              1).show();
            
            MatchListActivity.this.startActivity(new Intent(MatchListActivity.this, 
              NewMainActivity.class));
            MatchListActivity.this.finish();
          }
        }
    }
  }
}
