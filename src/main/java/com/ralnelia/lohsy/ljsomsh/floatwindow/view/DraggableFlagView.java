/*
 * A plain View that adds nothing but the offset field and the inflation constructor; it has no
 * drawing code of its own.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Badge view; FlagUpdateListener sets offset and redraws it, ClearAnimationListener clears its
 * animation when the animator ends.
 */
public class DraggableFlagView extends View {

    int offset;

    public DraggableFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
