package com.transsion.gamead.proguard;

import android.content.DialogInterface;
import android.view.View;

/**
 * Passes a click on a prompt button to its DialogInterface listener with the built dialog.
 */
final class DialogButtonClickListener implements View.OnClickListener {
    private final UpgradeDialog upgradeDialog;
    private final DialogInterface.OnClickListener listener;

    DialogButtonClickListener(UpgradeDialog upgradeDialog, DialogInterface.OnClickListener listener) {
        this.upgradeDialog = upgradeDialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(upgradeDialog.dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
