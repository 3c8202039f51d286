// Stand-in for the GCM client library's GCMBaseIntentService: the IntentService the app extends to
// hear about registration and push messages. A registration intent (from GCMRegistrar.register)
// stores the id and calls onRegistered; any other intent is a push message for onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = this;
        if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            if (registrationId == null || registrationId.length() == 0) {
                onError(context, "SERVICE_NOT_AVAILABLE");
                return;
            }
            GCMRegistrar.storeRegistrationId(context, registrationId);
            onRegistered(context, registrationId);
        } else {
            // Any other action counts as a message; the library sends only RECEIVE intents here.
            onMessage(context, intent);
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);
}
