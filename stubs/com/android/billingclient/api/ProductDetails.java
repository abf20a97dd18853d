/* Stand-in for Play Billing's ProductDetails: the asked product id with no price; a subscription has one offer with an empty token. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        // Every subscription gets one offer with an empty token, unlike Play Billing, which
        // returns the product's real offers.
        this.subscriptionOfferDetails = "inapp".equals(productType)
                ? null : Collections.singletonList(new SubscriptionOfferDetails(""));
    }

    /** The product id. */
    public String c() {
        return productId;
    }

    /** Null for a one-time product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        /** The offer token. */
        public String a() {
            return offerToken;
        }
    }
}
