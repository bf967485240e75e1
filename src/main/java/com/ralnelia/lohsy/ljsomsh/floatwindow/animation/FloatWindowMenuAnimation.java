/*
 * A final holder with no members besides the nested enum of the two menu sides.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow.animation;

/**
 * Menu placement for FloatLayout.
 */
public final class FloatWindowMenuAnimation {

    /**
     * Side of the float button the menu opens on.
     */
    public enum floatMenuOrientation {
        floatMenuOrientationLeft,
        floatMenuOrientationRiht
    }
}
