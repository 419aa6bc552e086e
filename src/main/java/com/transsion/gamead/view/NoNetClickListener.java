package com.transsion.gamead.view;

import android.view.View;

/**
 * A tap on the no-network notice closes it.
 */
final class NoNetClickListener implements View.OnClickListener {
    private final NoNetDialog dialog;

    NoNetClickListener(NoNetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
