/*
 * Supplies a fixed two-row settings list whose labels come from string resources chosen by
 * position. Row views are recycled when possible and colour-banded by even and odd position. Every
 * row gets the same icon and indicator drawables, so only the label differs between rows. The row
 * order here must match SettingItemClickListener, which turns positions 0 and 1 into onHelp and
 * onAbout.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.R;

public final class SettingListAdapter extends BaseAdapter {

    public SettingListAdapter() {
        super();
    }

    @Override
    public final int getCount() {
        // The count is fixed at 2, so adding a row means extending the label switch in getView and
        // the position switch in the click listener together.
        return 2;
    }

    @Override
    public final Object getItem(int position) {
        // 构造数据
        String text = "";

        // Every position yields the same item, so callers identify rows by position rather than by
        // getItem.
        return text;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // 获取 上下文
        Context context = parent.getContext();

        // 1.加载布局
        View itemView = convertView;
        if (itemView == null) {
            int viewId = R.layout.mosdk_form_setting_item;
            itemView = LayoutInflater.from(context).inflate(viewId, parent, false);
        }

        // 2.为不同的行设置不同的背景色
        if (position % 2 == 0) {
            // 奇数行；id:mosdk_platform_color_line_{odd,even}
            itemView.setBackgroundColor(MOUtil.getColorResource(context, "mosdk_platform_color_line_odd"));

        } else {
            // 偶数行；id:mosdk_platform_color_line_{odd,even}
            itemView.setBackgroundColor(MOUtil.getColorResource(context, "mosdk_platform_color_line_even"));
        }

        // 3.构造数据
        String text = "";

        // Position 0 gets the first label and position 1 the second; with the count at 2, no other
        // position reaches this switch.
        switch (position) {
            case 0:
                text = MOUtil.getStringResource(context, "mosdk_str_settingt_form_i0");
                break;
            case 1:
                text = MOUtil.getStringResource(context, "mosdk_str_settingt_form_i4");
                break;
        }


        // 4.表单展示
        TextView textView = (TextView) itemView.findViewById(R.id.mosdk_tv_text);
        textView.setText(text);

        ImageView iconView = (ImageView) itemView.findViewById(R.id.mosdk_iv_icon);

        ImageView gtView = (ImageView) itemView.findViewById(R.id.mosdk_iv_gt);

        // mosdk_platform_r1
        iconView.setImageResource(MOUtil.getDrawableResourceId(context, "mosdk_platform_r1"));

        // mosdk_platform_gt2
        gtView.setImageResource(MOUtil.getDrawableResourceId(context, "mosdk_platform_gt2"));

        // 颜色
        textView.setTextColor(MOUtil.getColorResource(context, "mosdk_view_list_item_name_cr3"));

        return itemView;
    }
}
