/* Stand-in for Play Billing's QueryProductDetailsResult: the products a query found. */
package com.android.billingclient.api;

import java.util.List;

public final class QueryProductDetailsResult {
    private final List<ProductDetails> productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        this.productDetailsList = productDetailsList;
    }

    /** The products found. */
    public List<ProductDetails> a() {
        return productDetailsList;
    }
}
