/*
 * Backs a ListView with one image button per pay style string. getView picks each button's
 * background from its style and stores the style as the button's tag. Every button uses this
 * adapter as its click listener, so onClick reads the tag back to tell the rows apart. A click
 * first dismisses the optional dialog and then calls the matching PayStyleListener method.
 * Unrecognised styles get the gp background and go to onDefaultStyle.
 */
package com.ralnelia.lohsy.ljsomsh.webpay;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.R;

/**
 * 支付样式选择适配
 */
public final class PayStyleAdapter extends BaseAdapter implements View.OnClickListener, PTConstants {

    /**
     * 参见 方法onClick
     */
    private PayStyleListener listener = null;

    // 支付配置文件
    private String[] styles = null;

    // 上下文
    private Context context = null;

    // 窗口
    private Dialog dialog = null;

    /**
     * 构建一个根据支付配置文件数据进行显示的具体按钮事件，某按钮事件设置后点击自动关闭窗口
     *
     * @param context  上下文
     * @param styles   支付配置文件中支付方式（参加props中的配置项mosdk_gppackage_thirdpay_options）
     * @param listener 相关支付按钮处理包装事件
     * @param dialog   窗口，在选择支付方式后可关闭该窗口，非必须有。
     */
    public PayStyleAdapter(Context context, String[] styles, PayStyleListener listener, Dialog dialog) {
        // Both context and dialog may be null. A null context is replaced in getView by the list's
        // own context, and a null dialog means a click does not close any window.
        this.context = context;
        this.styles = styles;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final int getCount() {
        // With no styles array the list shows zero rows, so getItem and getView are not called.
        if (styles == null) {
            return 0;
        }
        return styles.length;
    }

    @Override
    public final Object getItem(int i) {
        // Returns the raw style string at that position, for example "paypal" for index 1 of
        // {"gp","paypal"}.
        return styles[i];
    }

    @Override
    public final long getItemId(int i) {
        // The row id is just its position, because the styles have no ids of their own.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        // Fills in a missing context from the first parent that asks for a row, so later resource
        // lookups have a context.
        if (context == null) {
            this.context = viewgroup.getContext();
        }
        // A recycled row is reused as it is, and a new cell is inflated only when the list has
        // none to hand back.
        if (view == null) {
            view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.mosdk_webpay_select_pay_style_listview_cell, null);
        }

        String style = this.styles[i];
        ImageButton btn = (ImageButton) view.findViewById(R.id.mosdk_webpay_select_pay_style_listview_cell_btn);

        this.context.getResources();
        int resId;
        // Chooses the button background from the style. gpextra and any unknown value, such as an
        // empty entry from a config like "gp,,ali", reuse the gp image, so those rows look the
        // same as gp.
        switch (style) {
            case "gp":
                resId = R.drawable.mosdk_webpay_select_pay_style_gp_btn_bg;
                break;
            case "ali":
                resId = R.drawable.mosdk_webpay_select_pay_style_ali_btn_bg;
                break;
            case "mol":
                resId = R.drawable.mosdk_webpay_select_pay_style_mol_btn_bg;
                break;
            case "paypal":
                resId = R.drawable.mosdk_webpay_select_pay_style_paypal_btn_bg;
                break;
            case "mycard":
                resId = R.drawable.mosdk_webpay_select_pay_style_mycard_btn_bg;
                break;
            case "gpextra":
                resId = R.drawable.mosdk_webpay_select_pay_style_gp_btn_bg;
                break;
            case "paymentwall":
                resId = R.drawable.mosdk_webpay_select_pay_style_paymentwall_btn_bg;
                break;
            case "others":
                resId = R.drawable.mosdk_webpay_select_pay_style_others_btn_bg;
                break;
            default:
                resId = R.drawable.mosdk_webpay_select_pay_style_gp_btn_bg;
                break;

        }

        // The background, tag and listener are all reset on every bind, because a recycled view
        // may still hold an earlier row's style.
        btn.setBackgroundResource(resId);
        // The tag is how the shared onClick knows which style was pressed.
        btn.setTag(style);
        PTLog.info("mosdk:SelectPaySytleListViewAdapter.getView : " + style);
        btn.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClick(View view) {
        // The window closes before any dispatch, even when no listener is set.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        // With no listener the click only closes the window and logs.
        if (this.listener == null) {
            PTLog.info("mosdk:select pay style adapterListener 为空");
            return;
        }
        // Reads back the style string stored as the tag in getView.
        String style = (String) view.getTag();

        // Uses the same style strings as getView, but gpextra gets its own onGpExtra call even
        // though its button looks like gp. Anything else, including an empty string, calls
        // onDefaultStyle.
        switch (style) {
            case "gp":
                this.listener.onGooglePay();
                break;
            case "ali":
                this.listener.onAli();
                break;
            case "mol":
                this.listener.onMol();
                break;
            case "paypal":
                this.listener.onPaypal();
                break;
            case "mycard":
                this.listener.onMycard();
                break;
            case "gpextra":
                this.listener.onGpExtra();
                break;
            case "paymentwall":
                this.listener.onPaymentWall();
                break;
            case "others":
                this.listener.onOthers();
                break;
            default:
                this.listener.onDefaultStyle();
                break;

        }
    }

    /**
     * 支付样式监听
     */
    public interface PayStyleListener {

        /**
         * google payment
         */
        void onGooglePay();

        /**
         * Alipay payment
         */
        void onAli();

        /**
         * Mol payment
         */
        void onMol();

        /**
         * paypal payment
         */
        void onPaypal();

        /**
         * mycard payment
         */
        void onMycard();

        /**
         * other payment style
         */
        void onDefaultStyle();

        /**
         * PaymentWall payment
         */
        void onPaymentWall();

        /**
         * other payment style
         */
        void onOthers();

        /**
         * google extra payment style
         */
        void onGpExtra();
    }

}
