/* Stand-in for Play In-App Review's ReviewInfo: the token a review request hands back for launching the flow. */
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
