/*
 * Builds status dialog type 29 with a SupperCallback for its outcome, adds an extra button that
 * opens the protocol chooser, and shows it.
 */
package bai.ui.home;

import android.content.Intent;

import app.dialog.StatusDialog;

import app.res.ByteStringDecoder;

import bai.ui.VpnProtocolChoseActivity;

class VpnProtocolDialogRunnable implements Runnable {
    final HomeActivity homeActivity;

    VpnProtocolDialogRunnable(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void run() {
        StatusDialog statusDialog = new StatusDialog(homeActivity, 29, new SupperCallback(this));
        statusDialog.setExtraClickListener(v -> {
            // When the launcher is null, the extra button does nothing. Otherwise the chooser is
            // launched with an int extra of 2.
            if (homeActivity.protocolLauncher != null) {
                Intent intent = new Intent(homeActivity, VpnProtocolChoseActivity.class);
                intent.putExtra(ByteStringDecoder.decode(new byte[]{}, new byte[]{}), 2);
                homeActivity.protocolLauncher.launch(intent);
            }
        });
        statusDialog.show();
    }
}
