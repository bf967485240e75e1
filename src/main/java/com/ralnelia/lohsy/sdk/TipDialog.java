/*
 * Modal tip dialog showing a title, text and one button that opens a URL in the browser. Touching
 * outside does not cancel it, back is ignored, and the button click does not dismiss it, so the
 * dialog stays open once shown.
 */
package com.ralnelia.lohsy.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.TextView;

public final class TipDialog extends Dialog
{

	/**
	 * activity and url are package-private so TipDialogClickListener can read them.
	 */
	Activity activity = null;

	private String title;
	private String content;
	private String buttonText;
	String url;

	public TipDialog(@NonNull Activity activity, String title, String content, String buttonText, String url)
	{
		super(activity, R.style.mosdk_style_update_tipDialog);
		this.activity = activity;

		this.title = title;
		this.content = content;
		this.buttonText = buttonText;

		this.url = url;
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// The view lookups below need this layout set first; the constructor's strings are applied
		// here, when the dialog is first created.
		setContentView(R.layout.mosdk_u_tip_form_layout);
		setCanceledOnTouchOutside(false);

		TextView textView = (TextView) this.findViewById(R.id.id_mosdk_u_tip_title_textView);
		textView.setText(this.title);
		textView = (TextView) this.findViewById(R.id.id_mosdk_u_tip_content_textView);
		textView.setText(this.content);

		Button button = (Button) this.findViewById(R.id.id_mosdk_u_tip_ok_button);
		button.setText(this.buttonText);

		button.setOnClickListener(new TipDialogClickListener(this));
	}

	public void show()
	{
		super.show();
	}

	// 在提示对话框时, 屏蔽返回按键禁止回退;
	public void onBackPressed()
	{
        /**
         * Do nothing.
         */
    }
}
