/*
 * Reloads the listener's banner AdView with the listener's stored request; BannerAdListener posts
 * it after a failure.
 */
package app.admob;

class BannerReloadTask implements Runnable {
    final BannerAdListener bannerListener;

    BannerReloadTask(BannerAdListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @Override
    public void run() {
        bannerListener.view.loadAd(bannerListener.request);
    }
}
