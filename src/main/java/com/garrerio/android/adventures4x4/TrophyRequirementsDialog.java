/*
 * Runnable that shows a non-cancelable alert titled with the trophy challenge requirements and
 * carrying the message given at construction. Its Ok button, through
 * RequirementsDialogDismissListener, closes it.
 */
package com.garrerio.android.adventures4x4;

import android.app.AlertDialog;

final class TrophyRequirementsDialog implements Runnable {
    final LevelSelectScene owner;
    private final String message;

    TrophyRequirementsDialog(LevelSelectScene levelSelectScene, String str) {
        this.owner = levelSelectScene;
        this.message = str;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity);
        builder.setTitle("Trophy Challenge Requirements");
        builder.setMessage(this.message).setCancelable(false).setNegativeButton("Ok", new RequirementsDialogDismissListener(this));
        builder.create().show();
    }
}
