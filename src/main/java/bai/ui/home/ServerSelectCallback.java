/*
 * Handles the server-select dialog opened by MessageHandler code 2. Showing opens the server list
 * for a result with request code 1, and an error falls back to the default smart connection. Both
 * paths then show a full-screen ad with 5.
 */
package bai.ui.home;

import android.content.Intent;

import bai.ui.ServerListActivity;

import app.config.AdSdk;

import app.callbacks.AdEventListener;
import app.callbacks.CallbackUtil;

class ServerSelectCallback implements AdEventListener {
    final MessageHandler messageHandler;

    ServerSelectCallback(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    @Override
    public void onShow() {
        messageHandler.homeActivity.startActivityForResult(new Intent(messageHandler.homeActivity, ServerListActivity.class), 1);
        AdSdk.showFullScreenAd(messageHandler.homeActivity, 5);
    }

    @Override
    public void onError() {
        messageHandler.homeActivity.showSmartConnectDefault();
        AdSdk.showFullScreenAd(messageHandler.homeActivity, 5);
    }

    @Override
    public void onDismiss() {
        // Dismissal is passed to the shared helper and triggers no local action.
        CallbackUtil.notifyDismiss(this);
    }
}
