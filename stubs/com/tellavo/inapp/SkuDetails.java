// Stand-in for the Google Play in-app billing helper's SkuDetails: a product's id and its price
// text as the store shows it.
package com.tellavo.inapp;

public class SkuDetails {

    private final String sku;
    private final String price;

    /**
     * Takes sku and price directly, unlike the helper, which parses them from JSON.
     */
    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
