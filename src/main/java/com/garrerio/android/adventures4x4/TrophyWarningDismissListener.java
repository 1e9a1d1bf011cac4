/*
 * Handles the Ok button of the trophy mode warning alert by cancelling the dialog passed to
 * onClick, which is how that non-cancelable alert closes.
 */
package com.garrerio.android.adventures4x4;

import android.content.DialogInterface;

final class TrophyWarningDismissListener implements DialogInterface.OnClickListener {
    final TrophyModeWarningDialog warningDialog;

    TrophyWarningDismissListener(TrophyModeWarningDialog warningDialog) {
        this.warningDialog = warningDialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
