/*
 * Callback for the dialog's content image load. With status 0 the bitmap goes into the image view
 * captured at construction; any other status leaves the view unchanged.
 */
package com.ralnelia.lohsy.ljsomsh.activitymodes;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.ralnelia.lohsy.sdk.BitmapLoadTask;

final class ContentImageLoadListener implements BitmapLoadTask.BitmapCallback {
    final ActivityMode1 mode;
    final ImageView imageView;

    ContentImageLoadListener(ActivityMode1 mode, ImageView imageView) {
        this.mode = mode;
        this.imageView = imageView;
    }

	@Override
	public final void onLoaded(int status, Bitmap bmp) {
		if (status == 0) {
			imageView.setImageBitmap(bmp);
		}
	}
}
