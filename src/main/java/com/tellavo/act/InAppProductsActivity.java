/*
 * Sells five consumable coin packs through in-app billing and reports each consumed pack to the
 * game server. onCreate shows a progress dialog and starts the billing helper asynchronously; once
 * setup succeeds it queries the inventory for the five SKUs, fills the price labels, dismisses the
 * dialog and consumes at most one owned pack whose payload matches. A click on a pack starts the
 * purchase flow with a freshly generated payload, the store result comes back through
 * onActivityResult into the helper, and a verified purchase is then consumed. Each successful
 * consumption sends the SKU and player id to the server through SendPurchaseInfoTask. Every
 * callback returns early once onDestroy has disposed the helper and set it to null.
 */
package com.tellavo.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.tellavo.api.Variables;
import com.tellavo.inapp.IabHelper;
import com.tellavo.inapp.IabResult;
import com.tellavo.inapp.Inventory;
import com.tellavo.inapp.Purchase;
import com.tellavo.match.Util;
import com.tellavo.socket.NetworkConnection;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InAppProductsActivity extends MenuActivity {

    // The helper object
    private IabHelper mHelper;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    // items
    private TextView _50coin, _100coin, _1000coin, _220coin, _570coin;

    // price
    private TextView price50, price100, price220, price570, price1000;

    /**
     * Payload of the latest purchase attempt, held only in memory; it stays null until buyItem
     * runs, and while it is null verifyDeveloperPayload rejects every purchase.
     */
    private String payLoad = null;

    /**
     * Store product ids; the inventory listener reads details for all five, so each must be known
     * to the store.
     */
    static final String SKU_COIN50 = "coins50";
    static final String SKU_COIN100 = "coins100";
    static final String SKU_COIN1000 = "coins1000";
    static final String SKU_COIN220 = "coins220";
    static final String SKU_COIN570 = "coins570";

    /**
     * Shown from onCreate and dismissed only after a successful inventory query, so it stays up
     * when setup or the query fails.
     */
    private CustomProgressDialog pd;

    /**
     * Builds player id, a colon and the current time in milliseconds, e.g. player 42 at 123456 ms
     * gives "42:123456", and stores it so the purchase callback compares against the same value;
     * each call overwrites the previous payload.
     */
    private String generatePayLoad() {
	payLoad = new StringBuilder(String.valueOf(Util.getFmPlayerId()))
		.append(":").append(System.currentTimeMillis()).toString();
	return payLoad;
    }

    private String getPayload() {
	return payLoad;
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_in_app_products);

	pd = new CustomProgressDialog(this, Variables.getHintFromList(this));
	pd.show();

	Util.setBackgroundImageToActivity(this,
		R.id.linear_inAppProductsActivity);

	Util.initAds(this, R.id.ll_adMob_inAppProductsActivity);
	initCoins();

	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	mHelper = new IabHelper(Application.getContext(),
		base64EncodedPublicKey);

	// enable debug logging (for a production application, you should set
	// this to false).
	mHelper.enableDebugLogging(false);

	// Start setup. This is asynchronous and the specified listener
	// will be called once setup completes.
	mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	    // On failure the error goes to analytics and nothing more happens: no inventory query,
	    // price labels stay empty and the progress dialog stays open.
	    public void onIabSetupFinished(IabResult result) {

		if (!result.isSuccess()) {
		    // Oh noes, there was a problem.

		    EasyTracker.getTracker().sendException(
			    "Problem setting up in-app billing: " + result,
			    false);
		    return;
		}

		// Have we been disposed of in the meantime? If so, quit.
		if (mHelper == null)
		    return;

		// IAB is fully set up. Now, let's get an inventory of stuff we
		// own.
		List<String> additionalSkuList = new ArrayList<String>();
		// All five SKUs are requested because the inventory listener reads the price of each one.
		additionalSkuList.add(SKU_COIN100);
		additionalSkuList.add(SKU_COIN1000);
		additionalSkuList.add(SKU_COIN220);
		additionalSkuList.add(SKU_COIN50);
		additionalSkuList.add(SKU_COIN570);

		// Passing true asks for product details as well as owned purchases, which the price labels
		// need.
		mHelper.queryInventoryAsync(true, additionalSkuList,
			mGotInventoryListener);
	    }
	});
    }

    /**
     * init click listeners
     */
    private void initCoins() {
	// Every one of these ids must exist in the layout; a missing view leaves a null field and the
	// listener setup below throws.
	_50coin = (TextView) findViewById(R.id.txt_50_coin);
	_100coin = (TextView) findViewById(R.id.txt_100_coin);
	_1000coin = (TextView) findViewById(R.id.txt_1000_coin);
	_220coin = (TextView) findViewById(R.id.txt_220_coin);
	_570coin = (TextView) findViewById(R.id.txt_570_coin);
	price50 = (TextView) findViewById(R.id.txt_50_coin_price);
	price100 = (TextView) findViewById(R.id.txt_100_coin_price);
	price220 = (TextView) findViewById(R.id.txt_220_coin_price);
	price570 = (TextView) findViewById(R.id.txt_570_coin_price);
	price1000 = (TextView) findViewById(R.id.txt_1000_coin_price);

	// Only the pack labels take clicks, with this activity as listener; the price labels are
	// display-only.
	_50coin.setOnClickListener(this);
	_100coin.setOnClickListener(this);
	_1000coin.setOnClickListener(this);
	_220coin.setOnClickListener(this);
	_570coin.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	// The coin icon in the action bar is disabled on this screen so tapping it does nothing; this
	// needs the menu item to have an action view containing img_custom_coin.
	super.onCreateOptionsMenu(menu);

	// hide the clickable attribute of the coin imageView`
	ImageView imgCoin = (ImageView) menu.findItem(R.id.menu_action_coin)
		.getActionView().findViewById(R.id.img_custom_coin);
	imgCoin.setClickable(false);
	imgCoin.setEnabled(false);

	return true;
    }

    /**
     * listen to click operations of items
     */
    @Override
    public void onClick(View v) {

	// Each pack case buys only when the helper has no asynchronous operation running; otherwise
	// the click is reported and ignored. Ids not matched here go to MenuActivity.
	switch (v.getId()) {
	case R.id.txt_50_coin:
	    if (!mHelper.ismAsyncInProgress()) {
		buyItem(SKU_COIN50);
	    } else {
		EasyTracker.getTracker().sendException(
			"InAppProductsActivity -> Clicked before Async "
				+ "operation hasn't finished", false);
	    }

	    break;
	case R.id.txt_100_coin:
	    if (!mHelper.ismAsyncInProgress()) {
		buyItem(SKU_COIN100);
	    } else {
		EasyTracker.getTracker().sendException(
			"InAppProductsActivity -> Clicked before Async "
				+ "operation hasn't finished", false);
	    }
	    break;
	case R.id.txt_220_coin:
	    if (!mHelper.ismAsyncInProgress()) {
		buyItem(SKU_COIN220);
	    } else {
		EasyTracker.getTracker().sendException(
			"InAppProductsActivity -> Clicked before Async "
				+ "operation hasn't finished", false);
	    }
	    break;
	case R.id.txt_570_coin:
	    if (!mHelper.ismAsyncInProgress()) {
		buyItem(SKU_COIN570);
	    } else {
		EasyTracker.getTracker().sendException(
			"InAppProductsActivity -> Clicked before Async "
				+ "operation hasn't finished", false);
	    }
	    break;
	case R.id.txt_1000_coin:
	    if (!mHelper.ismAsyncInProgress()) {
		buyItem(SKU_COIN1000);
	    } else {
		EasyTracker.getTracker().sendException(
			"InAppProductsActivity -> Clicked before Async "
				+ "operation hasn't finished", false);
	    }
	    break;
	default:
	    super.onClick(v);
	    break;
	}
    }

    // Listener that's called when we finish querying the items and
    // subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	// Runs after the inventory query; on success it shows all five prices, hides the progress
	// dialog and may consume one owned pack.
	public void onQueryInventoryFinished(IabResult result,
		Inventory inventory) {

	    // Have we been disposed of in the meantime? If so, quit.
	    if (mHelper == null)
		return;

	    // Is it a failure?
	    if (result.isFailure()) {

		EasyTracker.getTracker().sendException(
			"Failed to query inventory: " + result, false);
		return;
	    }

	    // foreach item query price

	    String price50 = inventory.getSkuDetails(SKU_COIN50).getPrice();
	    String price100 = inventory.getSkuDetails(SKU_COIN100).getPrice();
	    String price220 = inventory.getSkuDetails(SKU_COIN220).getPrice();
	    String price570 = inventory.getSkuDetails(SKU_COIN570).getPrice();
	    String price1000 = inventory.getSkuDetails(SKU_COIN1000).getPrice();

	    InAppProductsActivity.this.price50.setText(price50);
	    InAppProductsActivity.this.price100.setText(price100);
	    InAppProductsActivity.this.price220.setText(price220);
	    InAppProductsActivity.this.price570.setText(price570);
	    InAppProductsActivity.this.price1000.setText(price1000);

	    pd.dismiss();

	    // Consume the first owned coin purchase with a valid payload
	    Purchase item100 = inventory.getPurchase(SKU_COIN100);

	    // Owned packs are checked in the order 100, 50, 220, 570, 1000 and only the first one with
	    // a matching payload is consumed per query. Because the payload lives only in this
	    // instance, a pack owned from an earlier session matches only if buyItem has run since the
	    // activity was created.
	    if (item100 != null && verifyDeveloperPayload(item100)) {
		mHelper.consumeAsync(inventory.getPurchase(SKU_COIN100),
			mConsumeFinishedListener);
	    } else {

		Purchase item50 = inventory.getPurchase(SKU_COIN50);
		if (item50 != null && verifyDeveloperPayload(item50)) {
		    mHelper.consumeAsync(inventory.getPurchase(SKU_COIN50),
			    mConsumeFinishedListener);
		} else {
		    Purchase item220 = inventory.getPurchase(SKU_COIN220);
		    if (item220 != null && verifyDeveloperPayload(item220)) {
			mHelper.consumeAsync(inventory.getPurchase(SKU_COIN220),
				mConsumeFinishedListener);
		    } else {
			Purchase item570 = inventory.getPurchase(SKU_COIN570);
			if (item570 != null && verifyDeveloperPayload(item570)) {
			    mHelper.consumeAsync(
				    inventory.getPurchase(SKU_COIN570),
				    mConsumeFinishedListener);
			} else {
			    Purchase item1000 = inventory.getPurchase(SKU_COIN1000);
			    if (item1000 != null
				    && verifyDeveloperPayload(item1000)) {
				mHelper.consumeAsync(
					inventory.getPurchase(SKU_COIN1000),
					mConsumeFinishedListener);
			    }
			}
		    }
		}

	    }

	}
    };

    // Verify item's authenticity.
    boolean verifyDeveloperPayload(Purchase p) {
	// True only when both payloads are non-null and equal: a purchase carrying "42:123456" after
	// buyItem generated "42:123456" passes, while a null payload on either side fails.
	boolean result = false;
	String pPayload = p.getDeveloperPayload();
	if (pPayload != null) {
	    String cPayload = getPayload();

	    if (cPayload != null) {
		result = cPayload.equals(pPayload);
	    } else {
		result = false;
	    }
	}

	return result;
    }

    /**
     * A new payload is generated for each attempt; the result arrives in mPurchaseFinishedListener
     * once onActivityResult hands it to the helper.
     */
    private void buyItem(String itemName) {
	mHelper.launchPurchaseFlow(this, itemName, RC_REQUEST,
		mPurchaseFinishedListener, generatePayLoad());
    }

    // Callback for when an item purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	// A failed or unverified purchase is only reported to analytics and is not consumed, so no
	// coins are sent to the server for it.
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	    if (mHelper == null)
		return;

	    if (result.isFailure()) {

		EasyTracker.getTracker().sendException(
			"Error purchasing: " + result, false);
		return;
	    } else if (!verifyDeveloperPayload(purchase)) {
		EasyTracker
			.getTracker()
			.sendException(
				"Error purchasing. "
					+ "Authenticity verification failed with code."
					+ result.getResponse() + " message:"
					+ result.getMessage(), false);
		return;
	    }

	    // Coin purchases are consumed right away
	    List<String> addedSkuList = Arrays.asList(SKU_COIN100, SKU_COIN50,
		    SKU_COIN220, SKU_COIN570, SKU_COIN1000);
	    if (addedSkuList.contains(purchase.getSku())) {

		mHelper.consumeAsync(purchase, mConsumeFinishedListener);

	    }

	}
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
	// The server is told about a pack only after the store confirms consumption; a failed
	// consumption is reported and nothing is sent.
	public void onConsumeFinished(Purchase purchase, IabResult result) {
	    if (mHelper == null)
		return;

	    if (result.isSuccess()) {

		// send add coins command to the server
		NetworkConnection.executeTask(new SendPurchaseInfoTask(Util
			.getFmPlayerId(), InAppProductsActivity.this,
			purchase.getSku()), InAppProductsActivity.this);
	    } else {

		EasyTracker.getTracker().sendException(
			"Error while consuming: " + result, false);
	    }
	}
    };

    @Override
    protected void onDestroy() {
	// Nulling the helper after dispose is what the callbacks check so they stop once the activity
	// is gone.
	super.onDestroy();

	if (mHelper != null) {
	    mHelper.dispose();
	    mHelper = null;
	}

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Results the helper does not claim go to the superclass; once the helper is null, no one
	// receives the result.
	if (mHelper != null) {

	    // Pass on the activity result to the helper for handling
	    if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
		super.onActivityResult(requestCode, resultCode, data);
	    }
	}
    }

}
