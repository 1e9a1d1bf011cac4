/*
 * Handles the Ok button of the trophy requirements alert by cancelling the dialog passed to
 * onClick, which is how that non-cancelable alert closes.
 */
package com.garrerio.android.adventures4x4;

import android.content.DialogInterface;

final class RequirementsDialogDismissListener implements DialogInterface.OnClickListener {
    final TrophyRequirementsDialog dialog;

    RequirementsDialogDismissListener(TrophyRequirementsDialog trophyRequirementsDialog) {
        this.dialog = trophyRequirementsDialog;
    }

    @Override
    public final void onClick(DialogInterface dismiss, int which) {
        dismiss.cancel();
    }
}
