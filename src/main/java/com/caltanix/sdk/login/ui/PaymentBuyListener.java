/*
 * Buys the first product in the payment form whose type equals this listener's billing type, after
 * making that billing the controller's current one. Without a TradeManager for the type, it logs
 * and stops. With one but no matching product, it shows an argument error. Once a purchase is
 * started, it closes the payment form.
 */
package com.caltanix.sdk.login.ui;

import android.view.View;

import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.MOBillingType;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTGoods;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.TradeManager;

final class PaymentBuyListener implements View.OnClickListener {

    // 引用
    final PaymentListForm form;

    // 引用
    final MOBillingType billingType;

    // 上下文
    final PTActivity activity;

    PaymentBuyListener(PaymentListForm form, MOBillingType billingType, PTActivity activity) {
        super();
        this.form = form;
        this.billingType = billingType;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // 购买逻辑

        // 1. 获取 billing Instance
        PTController controller = PTController.instance();
        // setBilling runs before the product search, so the controller's current billing changes
        // even when no matching product is found. Only the first matching product is bought,
        // because break stops the loop at the first match.
        TradeManager tm = controller.getBilling(this.billingType);

        // 检查
        if (tm == null) {
            PTLog.info("key==================================" + this.billingType + ":" + this.billingType.getMOBillingType());
            return;
        } else {
            // 默认设置当前 billing
            controller.setBilling(tm);
        }

        // 是否找到 product
        boolean search = false;

        // 2. 查找对应类型的 product
        for (PTGoods p : this.form.mProducts) {
            // 查找
            if (this.billingType.getMOBillingType().equals(p.getType())) {
                // 标识
                search = true;

                // 购买
                controller.buyProduct(this.form.mContext, p, this.form.mParams);

                // 跳出
                break;
            }
        }

        // 检查
        if (!search) {
            // 显示信息
            MOUtil.showErrorText(this.activity, "mosdk_str_i_args_error");
        } else {
            // 关闭 帐单窗口.
            this.form.self.onClose();
        }

        // 调试
        PTLog.info("key==================================" + this.billingType + ":" + this.billingType.getMOBillingType());
    }
}
