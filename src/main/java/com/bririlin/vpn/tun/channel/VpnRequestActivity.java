/*
 * Obtains VPN consent through VpnService.prepare, asks VpnHostManager to start the VPN service
 * once consent is granted, and finishes itself in every case.
 */
package com.bririlin.vpn.tun.channel;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import app.vpn.VpnHostManager;

/**
 * Opened by TunVpnService when it is started without VPN permission: asks for it and, once granted,
 * starts the service again.
 */
public class VpnRequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = VpnService.prepare(this);
        // A null intent means consent was already given, so the result path runs directly with
        // RESULT_OK.
        if (intent != null) {
            startActivityForResult(intent, 1);
        } else {
            onActivityResult(1, RESULT_OK, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A declined consent dialog just finishes the activity.
        if (resultCode == RESULT_OK) {
            VpnHostManager.INSTANCE.startVpnService();
        }
        finish();
    }
}
