/*
 * When an icon load finishes, stops the loading animation and hides the form's loading icon. For
 * type 0, it also puts the bitmap on the form's ad button.
 */
package com.ralnelia.sdk.facebook;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.ralnelia.lohsy.sdk.BitmapLoadTask.BitmapCallback;

/**
 * 图标加载的回调
 *
 */
final class IconLoadCallback implements BitmapCallback {
	
	final SnsViewForm form;
	final AnimationDrawable drawable;

	IconLoadCallback(SnsViewForm form, AnimationDrawable ad) {
		this.form = form;
		this.drawable = ad;
	}

	@Override
	public final void onLoaded(int aType, Bitmap aImg) {
		// The animation stops and the icon hides for every type, so a failed load still clears the
		// loading state.
		drawable.stop();
        form.ivIcon.setVisibility(View.INVISIBLE);
        if (aType == 0) {
            form.adButton.setImageBitmap(aImg);
        }
	}
}
