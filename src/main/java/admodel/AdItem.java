/*
 * A mutable holder with public fields; network and placement start as their Null constants, so
 * neither is null until a caller sets it.
 */
package admodel;

import ads3.AdNetwork;
import callback2.StatusListener;

/**
 * One show request: where it was asked for, what it shows, and who hears the result.
 */
public class AdItem {
    public StatusListener listener;
    public int position;
    public boolean forced;
    public AdNetwork network = AdNetwork.Null;
    public AdType.AdPlacement placement = AdType.AdPlacement.Null;
}
