/*
 * Handles a tap on one menu button of a FloatLayout: it passes the button's index and label to the
 * layout's listener if one is set, reports the click to the layout, then collapses the menu if it
 * is expanded.
 */
package com.ralnelia.lohsy.ljsomsh.floatwindow.view;

import android.util.Log;
import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
    final FloatLayout layout;
    final int index;
    final String label;

    ButtonClickListener(FloatLayout layout, int index, String label) {
        this.layout = layout;
        this.index = index;
        this.label = label;
    }

    @Override
    public final void onClick(View view) {
        Log.i("floatwindow", "点击了第 " + this.index + " 个按钮");
        if (layout.listener != null) {
            layout.listener.didSelectItem(index, label);
        }
        FloatLayout.onItemClicked(layout, index);
        if (layout.menuExpanded) {
            layout.collapseMenu();
        }
    }
}
