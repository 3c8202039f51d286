/*
 * Holds the app on a waiting screen while the game server is down and polls the server until it
 * answers. A background thread sleeps 30 seconds and then starts a ServerIsAvailable check, unless
 * a check is still outstanding as tracked by requestSent. The static busy flag keeps that loop
 * running. A successful reply clears busy and opens StartActivity with FLAG_ACTIVITY_CLEAR_TOP.
 * onDestroy also clears busy to end the loop, and the retry button ends the whole process.
 */
package com.tellavo.act;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tellavo.api.ClientRequest;
import com.tellavo.api.ServerResponse;
import com.tellavo.api.SocketConnector;
import com.tellavo.api.Variables;
import com.tellavo.match.Util;
import com.tellavo.socket.Command;

public class ServerUnavailableActivity extends MenuActivity {
	/**
	 * busy keeps the polling loop alive and requestSent is true while a check is outstanding; both
	 * are static, so they are shared across instances and outlive any one of them.
	 */
	private static boolean busy = false;
	private static boolean requestSent = false;
	private Thread thread;
	private Button btnRetryApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_unavailable);

		setBackgroundImage(R.id.linear_serverUnavailableActivity);
		
		btnRetryApp = (Button) findViewById(R.id.btn_retry_application);

		busy = true;

		thread = new Thread() {
			@Override
			public void run() {
				while (busy) {
					try {
						// after 30 sec sending a new request 
						Thread.sleep(30000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// requestSent is cleared only in onPostExecute, so a new check starts only
					// after the previous one has reported back.
					boolean networkAccess = requestSent;

					if (!networkAccess) {
						requestSent = true;
						new ServerIsAvailable(ServerUnavailableActivity.this).execute();
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		thread.start();
		
		btnRetryApp.setOnClickListener(new View.OnClickListener() {			

			@Override
			public void onClick(View v) {
				finish();
				// System.exit follows finish, so the whole process ends, not just this screen.
				System.exit(0);		
			}
		});
	}
	
	private void setBackgroundImage(int elementResourceId){
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(elementResourceId );		
		relativeLayout.setBackgroundDrawable(Variables.getBackgroundImage(this));
	}
	
	@Override
	public void onBackPressed(){
		
	}

	@Override
	protected void onDestroy() {
		// Clearing busy lets the loop end after its current sleep; the thread itself is not
		// interrupted.
		busy = false;
		if (thread != null)
			try {
				thread = null;
			} catch (Exception e) {

			}
		super.onDestroy();
	}

	private class ServerIsAvailable extends AsyncTask<String, Void, String> {

		private ClientRequest message;
		private Context context;

		public ServerIsAvailable(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					// The retry button stays disabled while a check is in flight and is enabled
					// again in onPostExecute.
					btnRetryApp.setEnabled(false);					
				}
			});
			
			// The availability check passes null as the session id.
			message = new ClientRequest(Util.getVersionCode(context), null);
			message.setCommand(Command.IS_SERVER_AVAILABLE);			

		}

		@Override
		protected String doInBackground(String... params) {
			String serverResponse = null;
			try {
				serverResponse = SocketConnector.connect(message.toJson(), "game1.server.example", 5360);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return serverResponse;
		}

		@Override
		protected void onPostExecute(String serverResponse) {
			
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					btnRetryApp.setEnabled(true);					
				}
			});
			
			requestSent = false;

			// An empty reply leaves busy as it was and a non-success reply sets it to true, so
			// polling continues; only a success reply stops the loop and leaves this screen.
			if (!Util.isEmptyStr(serverResponse)) {
				ServerResponse response = ServerResponse.fromJson(serverResponse);
				if (response.isSuccess()) {
					busy = false;
					Intent intent = new Intent(ServerUnavailableActivity.this, StartActivity.class);					
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					busy = true;
				}
			}
		}
	}
}
