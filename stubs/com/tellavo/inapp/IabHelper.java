// Stand-in for the Google Play in-app billing helper (IabHelper and its listener interfaces). There
// is no Play billing service here: setup succeeds, a query lists the store's products with their
// price text and the purchases the device owns, and the device owns nothing, so a purchase flow
// ends with "User canceled." and no purchase. The only way to own something is a test's own call
// addStandInPurchase(sku, developerPayload): that purchase is then owned (queries return it), a
// purchase flow for its sku completes paid with the payload the app gave that flow, and consuming
// the purchase removes it with success.
// Results are delivered on the main thread, as the real helper does.
package com.tellavo.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static final String TAG = "IabHelper";

    /** The products the store sells, with the price text it shows for each. */
    private static final Map<String, String> PRICES = new LinkedHashMap<String, String>();

    static {
        PRICES.put("coins50", "$0.99");
        PRICES.put("coins100", "$1.99");
        PRICES.put("coins220", "$3.99");
        PRICES.put("coins570", "$9.99");
        PRICES.put("coins1000", "$14.99");
    }

    /** The purchases the device owns, by product id; only addStandInPurchase adds to it. */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<String, Purchase>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private boolean setupDone;
    private boolean disposed;
    private boolean mAsyncInProgress;
    private String asyncOperation = "";

    /**
     * The key is ignored; the real helper checks each purchase's signature with it.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** Test hook: the device now owns a purchase of sku made with the given developer payload. */
    public static void addStandInPurchase(String sku, String developerPayload) {
        synchronized (OWNED) {
            OWNED.put(sku, new Purchase(sku, developerPayload));
        }
    }

    /** Test hook: the device owns nothing again. */
    public static void clearStandInPurchases() {
        synchronized (OWNED) {
            OWNED.clear();
        }
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public boolean ismAsyncInProgress() {
        return mAsyncInProgress;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of.");
        }
        logDebug("Starting in-app billing setup.");
        // A second setup is allowed; the real helper throws IllegalStateException.
        setupDone = true;
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
                        "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        final IabResult notReady = checkSetupDone();
        if (notReady != null) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onQueryInventoryFinished(notReady, null);
                }
            });
            return;
        }
        flagStartAsync("refresh inventory");
        final Inventory inventory = new Inventory();
        synchronized (OWNED) {
            for (Purchase purchase : OWNED.values()) {
                inventory.addPurchase(purchase);
                // Details come even when querySkuDetails is false; the real helper then queries
                // none.
                addDetails(inventory, purchase.getSku());
            }
        }
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                addDetails(inventory, sku);
            }
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
                        "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, String extraData) {
        final IabResult notReady = checkSetupDone();
        if (notReady != null) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onIabPurchaseFinished(notReady, null);
                }
            });
            return;
        }
        flagStartAsync("launchPurchaseFlow");
        logDebug("Purchase flow for " + sku);
        final Purchase owned;
        // Google Play refuses to sell a sku that is still owned (ITEM_ALREADY_OWNED); here only an
        // owned sku can be bought.
        synchronized (OWNED) {
            // The user pays in this flow; like Google Play's, the purchase made carries the
            // developer payload the app gave the flow.
            owned = OWNED.containsKey(sku) ? new Purchase(sku, extraData) : null;
            if (owned != null) {
                OWNED.put(sku, owned);
            }
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (owned != null) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
                            "Success"), owned);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED,
                            "User canceled."), null);
                }
            }
        });
    }

    /** No Play purchase screen is ever started, so no activity result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IabResult notReady = checkSetupDone();
        if (notReady != null) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onConsumeFinished(purchase, notReady);
                }
            });
            return;
        }
        flagStartAsync("consume");
        final boolean consumed;
        synchronized (OWNED) {
            // Matches the very object owned, where Play consumes by purchase token.
            consumed = purchase != null && OWNED.get(purchase.getSku()) == purchase;
            if (consumed) {
                OWNED.remove(purchase.getSku());
            }
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (consumed) {
                    listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK,
                            "Successful consume of sku " + purchase.getSku()));
                } else {
                    listener.onConsumeFinished(purchase, new IabResult(
                            BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned."));
                }
            }
        });
    }

    public void dispose() {
        logDebug("Disposing.");
        disposed = true;
        setupDone = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void addDetails(Inventory inventory, String sku) {
        String price = PRICES.get(sku);
        if (price != null) {
            inventory.addSkuDetails(new SkuDetails(sku, price));
        }
    }

    private IabResult checkSetupDone() {
        // Not set up or disposed gives a BILLING_UNAVAILABLE result; the real helper throws
        // IllegalStateException.
        if (!setupDone || disposed) {
            return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "IAB helper is not set up.");
        }
        return null;
    }

    private void flagStartAsync(String operation) {
        if (mAsyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        mAsyncInProgress = true;
    }

    private void flagEndAsync() {
        asyncOperation = "";
        mAsyncInProgress = false;
    }

    private void deliver(Runnable result) {
        mainHandler.post(result);
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
