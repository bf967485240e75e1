/*
 * Bitmap-load callback that puts a loaded image onto one ImageButton. Only state 0 applies the
 * bitmap; any other state leaves the button's current image unchanged.
 */
package com.ralnelia.sdk.facebook;

import android.graphics.Bitmap;
import android.widget.ImageButton;

import com.ralnelia.lohsy.sdk.BitmapLoadTask;

final class ImageLoadCallback implements BitmapLoadTask.BitmapCallback {
    final SnsViewForm form;
    final ImageButton button;
    ImageLoadCallback(SnsViewForm form, ImageButton button) {
        this.form = form;
        this.button = button;
    }

    @Override
    public void onLoaded(int state, Bitmap bmp) {
        if (state == 0) {
            button.setImageBitmap(bmp);
        }
    }
}
