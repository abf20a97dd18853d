/* Stand-in for Vungle's InitializationListener: told when VungleAds.init ends. */
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError error);
}
