/*
 * Shows a promotional activity dialog with a title, a remote content image and a go button, styled
 * with a shared typeface. Its content comes either from a parameter map, where the activity type
 * selects a set of strings from PTController, or directly from constructor arguments. onCreate
 * builds the views and hands the image URL to BitmapLoadTask. It wires the close button to
 * CloseDialogListener and the go button to ShareClickListener. openWebWithUrl opens a URL in
 * MOWebLoaderActivity.
 */
package com.ralnelia.lohsy.sdk;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelia.sdk.facebook.Share;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;

public class DLActivityDialog extends com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog{
    PTActivity activity;
    private Share mShare;
    private PTUser mUser;
    private PTGameUser mGameUser;
    public static final String Activity_type_model2="Activity_type_model2";
    public static final String Activity_type_model3="Activity_type_model3";
    public static final String ARG_Activity_type="arg.sns.ARG_Activity_type";
    public static final String ARG_ASHARE = "arg.sns.share";
    public static final String ARG_AUSER = "arg.sns.user";
    public static final String ARG_AGAMEUSER = "arg.sns.gameuser";

    private String title;
    private  String contentimageUrl;
    private  String goBTN_title;
    String ok_link;
    String gameRole,serverID,activityId;

    /**
     * The map must hold the type string and a PTGameUser. A null type makes the switch throw
     * NullPointerException, and an unknown type leaves title, image, button text, link and
     * activity id null.
     */
    public DLActivityDialog(PTActivity activity, HashMap<String, Object> param) {
        super(activity, R.style.mosdk_style_update_tipDialog);
        this.activity = activity;

        mShare = (Share) param.get(ARG_ASHARE);
        mUser = (PTUser) param.get(ARG_AUSER);
        mGameUser = (PTGameUser) param.get(ARG_AGAMEUSER);

        String type = (String) param.get(ARG_Activity_type);

        // Model2 and model3 read the same five keys, each under its own prefix.
        PTController controller = PTController.instance();
        switch (type) {
            case Activity_type_model2:
                title = controller.getValue("mosdk_model_model2_title");
                contentimageUrl = controller.getValue("mosdk_model_model2_image ");
                goBTN_title = controller.getValue("mosdk_model_model2_buttonword");
                ok_link = controller.getValue("mosdk_model_model2_link");
                activityId = controller.getValue("mosdk_model_model2_activityId");
                break;
            case Activity_type_model3:
                title = controller.getValue("mosdk_model_model3_title");
                contentimageUrl = controller.getValue("mosdk_model_model3_image ");
                goBTN_title = controller.getValue("mosdk_model_model3_buttonword");
                ok_link = controller.getValue("mosdk_model_model3_link");
                activityId = controller.getValue("mosdk_model_model3_activityId");
                break;
        }

        // Server and role ids come from the game user, so a map without ARG_AGAMEUSER fails here.
        serverID=mGameUser.getServerId();
        gameRole=mGameUser.getRoleId();

    }

    /**
     * Takes every display value directly; share, user and game user stay null.
     */
    public DLActivityDialog(@NonNull PTActivity activity, String title, String contentimageUrl,
                            String go_buttonTitle, String link, String gamerole, String serverId,String
                                    activityId) {
        super(activity, R.style.mosdk_style_update_tipDialog);
        this.activity = activity;
        this.title = title;
        this.contentimageUrl = contentimageUrl;
        this.goBTN_title = go_buttonTitle;
        this.ok_link = link;
        this.gameRole = gamerole;
        this.serverID = serverId;
        this.activityId = activityId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mosdk_activity_form_layout);

        activity.getAssets();
        Typeface tf =  FontUtil.getTypeface(activity);

        TextView txttitle = (TextView) findViewById(R.id.mosdk_id_activity_model2_title);
        txttitle.setTypeface(tf);
        txttitle.setText(title);

        Button closebtn = (Button) findViewById(R.id.mosdk_id_activity_model2_close_btn);
        closebtn.setOnClickListener(new CloseDialogListener(this));

        ImageView imgview_content = (ImageView) findViewById(R.id.mosdk_id_activity_model2_content_imageview);


        // The content image is not set here. Loading goes through BitmapLoadTask, and its result
        // goes to ImageLoadListenerImpl, which holds this dialog and the image view.
        BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(activity);
        bitmapLoadTask.setCallback(new ImageLoadListenerImpl(this,imgview_content));
        bitmapLoadTask.load(contentimageUrl);

        PTController controller = PTController.instance();

        Button gobtn = (Button) findViewById(R.id.mosdk_id_activity_model2_go_btn);
        gobtn.setText(goBTN_title);
        gobtn.setTypeface(tf);
        // The go button's action lives in ShareClickListener, built with this dialog and the
        // controller singleton.
        gobtn.setOnClickListener(new ShareClickListener(this, controller));
    }

    /**
     * Builds the intent from the application context and passes the URL under the extra key
     * urlforload, the name the loader must read it by.
     */
    final void openWebWithUrl(String url) {
        Intent intent = new Intent(activity.getApplicationContext(), MOWebLoaderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("urlforload", url);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
