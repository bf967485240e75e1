/*
 * Puts a loaded bitmap on an image button once the bitmap load finishes.
 */
package com.ralnelia.sdk.facebook;

import android.graphics.Bitmap;
import android.widget.ImageButton;

import com.ralnelia.lohsy.sdk.BitmapLoadTask.BitmapCallback;

final class ButtonImageCallback implements BitmapCallback {
	
	final SnsViewForm form;
	final ImageButton button;

	ButtonImageCallback(SnsViewForm form, ImageButton button) {
		this.form = form;
		this.button = button;
	}

	@Override
	public final void onLoaded(int aType, Bitmap aImgs) {
		// Only type 0 sets the image; any other type leaves the button unchanged.
		if (aType == 0)
			this.button.setImageBitmap(aImgs);
	}

}
