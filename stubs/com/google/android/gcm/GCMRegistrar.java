// Stand-in for the GCM client library's GCMRegistrar: keeps the device's registration id and
// registers the device. There is no push server: register makes a registration id on the device
// and delivers it to the app's GCMIntentService (<package>.GCMIntentService), which stores it and
// calls onRegistered. getRegistrationId returns "" until that has happened.
// Test hook: setStandInRegistrationId(id) chooses the id the next register call hands out.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_SENDER = "sender";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private static String nextRegistrationId;

    private GCMRegistrar() {
    }

    /** Test hook: the registration id the next register call gives out (null: a new random one). */
    public static synchronized void setStandInRegistrationId(String registrationId) {
        nextRegistrationId = registrationId;
    }

    /** Every device can register with this stand-in, so there is nothing to refuse. */
    public static void checkDevice(Context context) {
    }

    /** The stand-in needs no permissions or receivers of its own, so there is nothing to refuse. */
    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        // The stored id is kept across app updates; the library returns "" once the app version
        // changes.
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        String registrationId;
        synchronized (GCMRegistrar.class) {
            registrationId = nextRegistrationId != null ? nextRegistrationId
                    : UUID.randomUUID().toString();
            nextRegistrationId = null;
        }
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setClassName(context.getPackageName(), getServiceClassName(context));
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        if (senderIds.length > 0) {
            intent.putExtra(EXTRA_SENDER, senderIds[0]);
        }
        context.startService(intent);
    }

    static String getServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }

    static void storeRegistrationId(Context context, String registrationId) {
        getPreferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
