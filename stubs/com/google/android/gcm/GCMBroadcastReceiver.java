// Stand-in for the GCM client library's GCMBroadcastReceiver: the receiver the manifest declares
// for push intents. It hands each intent to the app's GCMIntentService (<package>.GCMIntentService).
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.setClassName(context.getPackageName(), GCMRegistrar.getServiceClassName(context));
        context.startService(intent);
    }
}
