/*
 * Shows a dialog with one image button per billing channel that the controller reports, each wired
 * to a PaymentBuyListener for that channel. The args map supplies the host activity, the product
 * array and string params. The buttons are positioned by hand in a RelativeLayout. Back and close
 * both dismiss the activity.
 */
package com.caltanix.sdk.login.ui;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ralnelia.lohsy.sdk.MOBillingType;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTGoods;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.sdk.TradeManager;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;
import java.util.Map;

public class PaymentListForm extends ActivityDialog implements PTConstants {
    PaymentListForm self = this;
    Activity mContext;
    PTGoods[] mProducts;
    HashMap<String, String> mParams;

    public PaymentListForm(PTActivity activity, HashMap<String, Object> args) {
        super(activity);

        Context context = getContext();
        setContentView(R.layout.mosdk_form_paymentlist);

        // These casts are unchecked. Product and params must both be present, because the log line
        // below calls toString on each.
        mContext = (Activity) args.get("arg.context");
        mProducts = (PTGoods[]) args.get("arg.product");
        mParams = (HashMap<String, String>) args.get("arg.params");
        PTLog.info("mProducts==================================", mProducts.toString(), mParams.toString());
        PTController controller = PTController.instance();
        HashMap<MOBillingType, TradeManager> billings = controller.getBillings();

        ImageButton closeButton = (ImageButton) findViewById(R.id.mosdk_id_close);
        closeButton.setOnClickListener(new PaymentListCloseListener(this));
        String pkg = context.getPackageName();
        PTLog.info("PaymentListForm.<init>: package - " + pkg);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.mosdk_id_payment_channel);

        // The index sets each button's vertical slot. HashMap iteration has no defined order, so
        // the channel order on screen can vary.
        int i = 0;
        for (Map.Entry<MOBillingType, TradeManager> entry : billings.entrySet()) {

            MOBillingType key = entry.getKey();
            PTLog.info("key==================================" + key + ":" + key.getMOBillingType());
            layout.addView(createPayment(activity, key, i++));
        }

    }


    private ImageButton createPayment(PTActivity activity, MOBillingType billingType, int i) {
        // buttons are stacked vertically, 70dp apart with a 10dp top offset
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0F + 70.0F * i, activity.getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.topMargin = (int) px;
        param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageButton imageButton = new ImageButton(activity);
        imageButton.setBackgroundColor(MOUtil.getColorResource(activity, "mosdk_platform_color_0"));
        // The drawable name is "mosdk_payment_" followed by the billing type value, so each
        // channel needs a matching drawable.
        imageButton.setBackgroundResource(MOUtil.getDrawableResourceId(activity, "mosdk_payment_" + billingType.getMOBillingType()));
        imageButton.setLayoutParams(param);
        imageButton.setOnClickListener(new PaymentBuyListener(this, billingType, activity));

        return imageButton;
    }


    @Override
    public void onStop() {
        super.onStop();
        PTLog.info("LoginForm.onStop");
    }

    @Override
    public void onBackPressed() {
        // self is this form, so back behaves the same as the close button.
        self.onClose();
    }

    void onClose() {
        PTActivity activity = this.getActivity();


        activity.dismiss();
    }

}
