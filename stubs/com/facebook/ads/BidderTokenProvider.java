/* Stand-in for Meta Audience Network's BidderTokenProvider: a token made on the device, one per install. */
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

public class BidderTokenProvider {
    private static String token;

    public static String getBidderToken(Context context) {
        if (token == null) {
            // The token is a random UUID, kept only while the process lives.
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
