/*
 * A single callback, which the SCAR units call only after a successful load.
 */
package ads.scar.common;

/**
 * Told when a SCAR ad unit has loaded.
 */
public interface AdLoadedListener {
    void onAdLoaded();
}
