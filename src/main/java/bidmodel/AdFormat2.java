/*
 * Lists the three ad formats a bid can be requested for.
 */
package bidmodel;

/**
 * The ad formats a bid is asked for.
 */
public enum AdFormat2 {
    INTERSTITIAL, NATIVE, REWARDED_VIDEO
}
