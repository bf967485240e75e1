/*
 * Supplies the rows of a list of auth entries held by the PTController singleton. The count, each
 * item and each row view read the controller again on every call, with no cached copy. A row's
 * position indexes the array from getAuthIds, and that id is looked up with getAuth, so the id
 * array must keep the same order and length as getAuthsCount. Rows alternate background colours:
 * positions 0, 2 and 4 take the first colour, and 1, 3 and 5 the second. Each row shows a
 * localized label, a small icon and a fixed indicator drawable.
 */
package com.caltanix.sdk.login.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelia.lohsy.sdk.MOAuth;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.R;

public final class AuthListAdapter2 extends BaseAdapter {

    public AuthListAdapter2() {
        super();
    }

    @Override
    public final int getCount() {
        // 获取
        return PTController.instance().getAuthsCount();
    }

    @Override
    public final Object getItem(int position) {
        // 从控制器获取
        PTController controller = PTController.instance();
        // 1.临时获取 auth
        String keys[] = controller.getAuthIds();
        // Position maps straight to an index in the id array, so a position at or past its length
        // throws ArrayIndexOutOfBoundsException.
        String tmpKey = keys[position];

        return controller.getAuth(tmpKey);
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
        // A recycled row from the list is reused, and the layout is inflated only when convertView
        // is null. Inflating with attachToRoot false lets the ListView add the row itself.
        if (itemView == null) {
            int viewId = R.layout.mosdk_form_talist_item;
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
        // 3.1 从控制器获取
        PTController controller = PTController.instance();

        // 3.2 临时获取 auth
        String keys[] = controller.getAuthIds();
        String tmpKey = keys[position];

        // The auth's token doubles as the string resource name for the label, and its small image
        // name is resolved to a drawable id for the icon.
        MOAuth auth = controller.getAuth(tmpKey);

        // 3.3 根据资源 Key, 返回对应的字符串
        String text = MOUtil.getStringResource(context, auth.getToken());

        // 4.表单展示
        TextView textView = (TextView) itemView.findViewById(R.id.mosdk_tv_text);
        textView.setText(text);

        ImageView iconView = (ImageView) itemView.findViewById(R.id.mosdk_iv_icon);

        ImageView gtView = (ImageView) itemView.findViewById(R.id.mosdk_iv_gt);

        iconView.setImageResource(MOUtil.getDrawableResourceId(context, auth.getImageUrl(MOAuth.SIZE.SMALL)));

        // mosdk_platform_gt2
        gtView.setImageResource(MOUtil.getDrawableResourceId(context, "mosdk_platform_gt2"));

        // 颜色
        textView.setTextColor(MOUtil.getColorResource(context, "mosdk_view_list_item_name_cr3"));

        return itemView;
    }
}
