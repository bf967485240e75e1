/*
 * Drives a DraggableFlagView from a ValueAnimator: each frame's float value is truncated to an int
 * offset on the view, then postInvalidate requests a redraw, which is allowed from any thread.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow.view;

import android.animation.ValueAnimator;

final class FlagUpdateListener implements ValueAnimator.AnimatorUpdateListener {

  final DraggableFlagView flagView;

  FlagUpdateListener(DraggableFlagView flagView) {
    this.flagView = flagView;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator animator) {
    Object value = animator.getAnimatedValue();

    float pos = (float) value;
    this.flagView.offset = (int) pos;

    this.flagView.postInvalidate();
  }
}
