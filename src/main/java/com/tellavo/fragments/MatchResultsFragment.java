/*
 * Shows the last five friendly-match results in a list, fetched from the game server the first
 * time and read from the local database afterwards. onCreateView inflates the layout and clears
 * the match-result notification flag. It then either starts the Offer task or loads the cached
 * results, and both paths end in setMatchResultsToViews, which binds a MatchResultsAdapter to the
 * list. Offer sends the JSON request on a background thread. On a successful reply it shows and
 * saves the results, then clears Variables.isFirstForMatchResults so later views use the saved
 * copy.
 */
package com.tellavo.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.tellavo.act.NewMainActivity;
import com.tellavo.act.R;
import com.tellavo.adapter.MatchResultsAdapter;
import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.database.DataBaseManager;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;
import com.tellavo.socket.NetworkConnection;
import com.tellavo.socket.commandresults.CRMatchResults;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class MatchResultsFragment extends SherlockFragment {
	private ListView lstMatchResults;
	private DataBaseManager database;
	/**
	 * Passed to Util.setSessionIdFromSharedPref and then read with toString() to build the
	 * ClientRequest, so it holds the session id only after that call.
	 */
	private StringBuilder sessionId;

	@Override
	public SherlockFragmentActivity getSherlockActivity() {
		return super.getSherlockActivity();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rl = (ViewGroup) inflater.inflate(
				R.layout.friendly_match_results, container, false);
		// sessionId, lstMatchResults and database are all set here, so Offer and
		// setMatchResultsToViews, which use them, work only after onCreateView has run.
		sessionId = new StringBuilder();
		lstMatchResults = (ListView) rl
				.findViewById(R.id.listView_friendly_match_result);
		database = new DataBaseManager(getSherlockActivity());
		Variables.notifyFlags.setHasMatchResult(false);
		// The flag is cleared once a fetch has saved the results, so view creations fetch from the
		// server until then; later ones read the cached copy from the database.
		if (Variables.isFirstForMatchResults) {
			Util.setSessionIdFromSharedPref(getSherlockActivity(), sessionId);
			ClientRequest clientReq = new ClientRequest(Util.getVersionCode(getSherlockActivity()), sessionId.toString());
			clientReq.setCommand(Command.GET_LAST_5_MATCHES_FOR_FRIENDLY_MATCH);
			NetworkConnection.executeTask(new Offer(clientReq), getSherlockActivity());
		} else {
			CRMatchResults m = database.getMatchResultsFromDatabase();
			setMatchResultsToViews(m);
		}

		return rl;
	}

	private void setMatchResultsToViews(CRMatchResults matchResults) {
		// A null result is replaced with one holding an empty list, so the adapter gets a value
		// and the list shows no rows; the case is reported to analytics.
		if (matchResults == null) {
			matchResults = new CRMatchResults();
			matchResults.setMatchResults(new ArrayList<>());
			EasyTracker.getTracker().sendException("MatchResultFragment matchResults null", false);
		}
		try {
			MatchResultsAdapter adapter = new MatchResultsAdapter(
					matchResults, getSherlockActivity());
			lstMatchResults.setAdapter(adapter);		
			adapter.notifyDataSetChanged();			
		} catch (Throwable e) {
			EasyTracker.getTracker().sendException("MatchResultFragment throws for with message: " + ExceptionUtils.getStackTrace(e), false);
		}
	}
	
	private class Offer extends AsyncTask<String, Void, String> {
		ClientRequest clientReq;

		public Offer(ClientRequest clientReq) {
			this.clientReq = clientReq;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				response = SocketConnector.connect(clientReq.toJson(),
						"game-server.example", 5360);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// When this returns true, onPostExecute does nothing more with the result.
			boolean isServerUnAvailable = Util.checkIsServerUnAvailableMessage(result, getSherlockActivity(), this, clientReq.getCommand());
			
			if (!isServerUnAvailable){
				if (Util.isEmptyStr(result)) {
					// Empty response: resend the request while the fragment is still attached
					if (MatchResultsFragment.this.isAdded()){
						NetworkConnection.executeTask(new Offer(clientReq), getSherlockActivity());
					}
				} else {
					// Any non-empty reply resets the shared connection error counter, even if the
					// response later turns out unsuccessful.
					NetworkConnection.connectionErrorCount = 0;
					ServerResponse response = ServerResponse.fromJson(result);
	
					if (response.isSuccess()) {
						switch (clientReq.getCommand()) {
						case GET_LAST_5_MATCHES_FOR_FRIENDLY_MATCH:
							CRMatchResults matchResults = null;
							// On a parse failure the user sees a toast, NewMainActivity is started
							// and this activity finished; the break leaves the switch, so nothing
							// is shown or saved and the first-fetch flag stays set.
							try { matchResults = CRMatchResults.fromJson(response.getData());
							} catch (Exception e) {
								Toast.makeText(getSherlockActivity(), getSherlockActivity().getString(R.string.operation_unsuccesful) + " " + getSherlockActivity().getString(R.string.retry), Toast.LENGTH_LONG).show();
								startActivity(new Intent(getSherlockActivity(), NewMainActivity.class));
								getSherlockActivity().finish();
								break;
							}
												
							// Results are shown, then saved, and only then is the flag cleared, so
							// the next onCreateView reads exactly this saved copy.
							setMatchResultsToViews(matchResults);
							database.saveMatchResults(matchResults);
							Variables.isFirstForMatchResults = false;
							break;
						default:
							break;
						}
					}else {
						// An unsuccessful response is only reported; the list stays empty and the
						// flag remains set, so the next view creation asks the server again.
						EasyTracker.getTracker().sendException("MatchResultFragment else state", false);
					}
				}			
			}		
		}
	}
}
