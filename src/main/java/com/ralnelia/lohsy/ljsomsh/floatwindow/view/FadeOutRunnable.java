/*
 * When run, dims a FloatLayout to alpha 0.3 unless its menu is expanded, so an open menu stays
 * fully visible.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow.view;

final class FadeOutRunnable implements Runnable {
    final FloatLayout layout;

    FadeOutRunnable(FloatLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        if (!this.layout.menuExpanded) {
            this.layout.setAlpha(0.3F);
        }
    }
}
