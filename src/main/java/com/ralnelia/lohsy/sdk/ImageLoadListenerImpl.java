/*
 * Bitmap-load callback that puts a loaded image into the given ImageView; any status other than 0
 * leaves the view as it was.
 */
package com.ralnelia.lohsy.sdk;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageLoadListenerImpl implements BitmapLoadTask.BitmapCallback {
    final DLActivityDialog dialog;
    final ImageView imageView;

    ImageLoadListenerImpl(DLActivityDialog dialog, ImageView imageView) {
        this.dialog = dialog;
        this.imageView = imageView;
    }

    @Override
    public void onLoaded(int status, final Bitmap image) {
        if(status == 0) {
            imageView.setImageBitmap(image);
        }
    }
}
