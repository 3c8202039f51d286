// Stand-in for the legacy AdMob SDK's AdView: a view that would hold a banner. There is no ad
// network here, so loadAd never receives an ad and the view stays empty and takes no room.
package com.google.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    private final AdSize adSize;
    private final String adUnitId;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        this.adSize = adSize;
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.d("Ads", "No ad for " + adUnitId + " (" + adSize.getWidth() + "x" + adSize.getHeight()
                + "): no ad network");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // No ad was loaded, so there is nothing to show.
        setMeasuredDimension(0, 0);
    }
}
