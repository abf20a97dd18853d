/* Stand-in for Glide's entry point: Glide.with(context) gives a RequestManager that loads images into views, with no network. */
package com.bumptech.glide;

import android.content.Context;

public final class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
