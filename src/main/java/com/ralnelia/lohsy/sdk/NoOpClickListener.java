/*
 * Dialog click listener that takes no action on click; it only keeps the LaunchHandler it was
 * built with.
 */
package com.ralnelia.lohsy.sdk;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    final LaunchHandler owner;

    NoOpClickListener(LaunchHandler handler) {
        this.owner = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
    }
}
