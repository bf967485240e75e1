/*
 * Clears the DraggableFlagView's view animation once an animator ends, so no leftover animation
 * stays attached to the view afterwards.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class ClearAnimationListener extends AnimatorListenerAdapter {
    final DraggableFlagView flagView;

    ClearAnimationListener(DraggableFlagView flagView) {
        this.flagView = flagView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.flagView.clearAnimation();
    }
}
