/* Stand-in for Google Mobile Ads' MediaContent: a native ad's media, reached for its video controller. */
package com.google.android.gms.ads;

public interface MediaContent {
    VideoController getVideoController();
}
