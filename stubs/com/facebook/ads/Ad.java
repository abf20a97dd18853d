/* Stand-in for Meta Audience Network's Ad: the type every ad object has; listeners are handed the ad. */
package com.facebook.ads;

public interface Ad {
}
