/*
 * A plain enum of three constants, declared in the order banner, interstitial, rewarded.
 */
package adformat;

/**
 * The ad formats signals are collected for.
 */
public enum AdFormatType {
    BANNER, INTERSTITIAL, REWARDED
}
