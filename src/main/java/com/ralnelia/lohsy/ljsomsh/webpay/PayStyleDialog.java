/*
 * Non-cancelable dialog that shows a title, a close button and a list of pay styles. The styles
 * come from the comma-separated config value mosdk_gppackage_thirdpay_options. PayStyleAdapter
 * builds the rows, with the plugin as its PayStyleListener and this dialog as the window to
 * dismiss. Choosing a style or pressing close both end the dialog.
 */
package com.ralnelia.lohsy.ljsomsh.webpay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.R;

/**
 * 支付样式窗口
 */
public final class PayStyleDialog extends Dialog {

    // 活动
    private Activity activity = null;

    // 插件
    private Plugin plugin = null;

    // 标题
    private String title = null;

    /**
     * 构建一个支付窗口
     *
     * @param activity 活动
     * @param plugin   插件
     * @param title    标题
     */
    public PayStyleDialog(Activity activity, Plugin plugin, String title) {
        super(activity);
        // Requested in the constructor so it happens before the setContentView in onCreate, which
        // Dialog requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches do not close it, so only the close button or a style choice
        // can.
        this.setCancelable(false);
        // Zero decor padding lets the form layout reach the window edges.
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        this.activity = activity;
        this.plugin = plugin;
        this.title = title;
    }

    /**
     * 创建时的回调
     *
     * @param savedInstance 保存数据
     */
    @Override
    protected final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        this.setContentView(R.layout.mosdk_webpay_select_pay_style_form);

        // Title
        ((TextView) this.findViewById(R.id.mosdk_webpay_select_pay_style_form_title)).setText(this.title);

        // 窗口关闭
        ImageButton closeBtn = (ImageButton) this.findViewById(R.id.mosdk_webpay_select_pay_style_form_colse_btn);
        closeBtn.setOnClickListener(new CloseDialogListener(this));

        // 支付方式列表
        String ptoptions = PTController.instance().getValue("mosdk_gppackage_thirdpay_options");
        // The value is split on commas, so "gp,paypal,mycard" gives three rows in that order;
        // trailing empty pieces are dropped by split.
        String[] styles = ptoptions.split("\\,");

        // 支付方式列表显示
        PayStyleAdapter adapter = new PayStyleAdapter(this.activity.getApplicationContext(), styles, this.plugin, this);
        ListView payStyleListView = (ListView) this.findViewById(R.id.mosdk_webpay_select_pay_style_form_content_listview);
        payStyleListView.setAdapter(adapter);
    }

    /**
     * 当停止时的事件
     */
    @Override
    protected final void onStop() {
        super.onStop();
    }
}
