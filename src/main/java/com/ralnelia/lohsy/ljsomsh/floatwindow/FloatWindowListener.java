/*
 * Callback that receives a selected float-window menu item as an index and a type tag.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow;

public interface FloatWindowListener {
    void didSelectItem(int index, String type);
}
