// Stand-in for the Google Play in-app billing helper's Purchase: an owned product, with the
// developer payload that was given when it was bought.
package com.tellavo.inapp;

public class Purchase {

    private final String sku;
    private final String developerPayload;

    /**
     * Takes sku and payload directly, unlike the helper, which parses them from the purchase JSON.
     */
    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
