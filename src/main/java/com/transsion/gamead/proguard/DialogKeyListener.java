package com.transsion.gamead.proguard;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes Back, so the upgrade prompt closes only through its buttons.
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
