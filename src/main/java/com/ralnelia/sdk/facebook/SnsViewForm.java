/*
 * Builds and runs a tabbed dialog whose tabs come from the comma-separated config value
 * mosdk_activity_type, which defaults to like, share, invite and model1. show builds the header
 * through initUI. changeTab then either requests activity data over HTTP while actData is empty,
 * or builds the page for the chosen tab. Each page is built once, cached in contentTab by tab
 * index and later only made visible again, while the footer is cleared and rebuilt on every visit.
 * Alongside this, onStart asks the shared FileTransfer for an ad whose image reaches the share
 * page through adInfo, downloaded and flushImage, and share and invite results arrive through the
 * ShareResultListener callbacks and are reported to the server.
 */
package com.ralnelia.sdk.facebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.ralnelia.lohsy.sdk.BitmapLoadTask;
import com.ralnelia.lohsy.sdk.FileTransfer;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.MOWebLoaderActivity;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTGameUser;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.R;
import com.ralnelia.lohsy.sdk.aas.AdInfo;
import com.ralnelia.lohsy.ljsomsh.facebook.Plugin;
import com.ralnelia.lohsy.ljsomsh.ui.ActivityDialog;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Dialog that is also the ad, download and share-result listener; the per-tab lists below are
 * indexed by the tab's position in tableTypes.
 */
@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class SnsViewForm extends ActivityDialog implements PTConstants, FileTransfer.AdListener,
		FileTransfer.DownloadListener, ShareResultListener {
	public static final String TAG = "SnsView";
	/**
	 * Keys into the constructor's args map; the value under ARG_ASHARE must be a Share, because
	 * the constructor calls setResultListener on it.
	 */
	public static final String ARG_ASHARE = "arg.sns.share";
	public static final String ARG_AUSER = "arg.sns.user";
	public static final String ARG_AGAMEUSER = "arg.sns.gameuser";
	/**
	 * The same slot name is passed to requestAd in onStart and to cancelAd in onStop, so both
	 * calls refer to one request.
	 */
	public static final String AD_NAME = "fbshare";

	/**
	 * Tokens matched against the entries of mosdk_activity_type; getIndex and changeTab use them
	 * to find a tab's position and its page builder.
	 */
	private String activity_like_type_str = "like";
	private String activity_share_type_str = "share";
	private String activity_invite_type_str = "invite";
	private String activity_mode1_type_str = "model1";
	private Context mContext;
	private View mSnsView;
	PTGameUser mGameUser;
	PTUser mUser;
	Share mShare;

	/**
	 * fbTab holds the header buttons, fbTabIcon one icon name prefix per tab, and fbTabLine only
	 * the 1 dp dividers, so with two or more tabs fbTabLine has one entry fewer than fbTab.
	 */
	List<Button> fbTab = new ArrayList<Button>();
	List<String> fbTabIcon = new ArrayList<String>();
	List<View> fbTabLine = new ArrayList<View>();
	/**
	 * The split mosdk_activity_type entries in header order; initUI sets this before getIndex can
	 * be used.
	 */
	String[] tableTypes = null;
	/**
	 * One page per tab. initUI fills each slot with null and a create method replaces its slot on
	 * the first visit, so a non-null slot means the page already exists.
	 */
	List<ScrollView> contentTab = new ArrayList<ScrollView>();
	/**
	 * changeLikeNum reads likeDataTab rows and likeNumTab thresholds in pairs by index, and each
	 * threshold must parse as an int.
	 */
	List<RelativeLayout> likeDataTab = new ArrayList<RelativeLayout>();
	List<String> likeNumTab = new ArrayList<String>();
	List<String> tableTitles = new ArrayList<String>();
	/**
	 * Activity data keyed by activity id: changeLikeNum reads "1" and createInvite reads "3".
	 * While the map is empty, changeTab requests data instead of building a page.
	 */
	HashMap<String, RewardInfo> actData = new HashMap<String, RewardInfo>();

	/**
	 * Stored red flag bits as last re-read by a create method; the value starts at 0 in each new
	 * dialog.
	 */
	private int redVal;
	private RelativeLayout footerLayout;
	private RelativeLayout contentLayout;
	private RelativeLayout mDesView;
	private ImageView scrollArrowImg;
	private ImageView fbClose;
	private RelativeLayout fbMainContent;
	/**
	 * Used to turn dp sizes into pixels with TypedValue.applyDimension.
	 */
	private DisplayMetrics metrics;
	PTActivity mActivity;

	int fblikeOpen;
	/**
	 * Current like count; changeLikeNum compares it with each threshold and sends it with the like
	 * request.
	 */
	int mLikeCount;
	private boolean mIsObjectLiked;

	/**
	 * Reads the Share, user and game user from args and registers this dialog on the Share, so
	 * share and invite outcomes reach the onShare and onInvite methods.
	 */
	public SnsViewForm(PTActivity activity, HashMap<String, Object> args) {
		super(activity, R.style.CustomDialog);
		metrics = activity.getResources().getDisplayMetrics();
		mActivity = activity;
		mContext = this.getContext();
		mShare = (Share) args.get(ARG_ASHARE);
		mUser = (PTUser) args.get(ARG_AUSER);
		mGameUser = (PTGameUser) args.get(ARG_AGAMEUSER);
		mShare.setResultListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The share tab's ad; the answer comes back in adInfo.
		PTController.instance().getTransfer().requestAd(mActivity, AD_NAME, 0, 0, 0, this);
	}

	/**
	 * Stops both parts of the ad flow started in onStart: the ad request and, once adInfo has
	 * stored an ad, the download keyed by its image URL.
	 */
	@Override
	public void onStop() {
		super.onStop();
		FileTransfer ft = PTController.instance().getTransfer();
		ft.cancelAd(AD_NAME);
		if (info != null) {
			ft.cancelDownload(info.getImageUrl());
		}
	}

	/**
	 * Maps a tab type to its header text from config. Only model1 falls back to a fixed text when
	 * the value is missing or empty; an unknown type is logged and returns null, which leaves that
	 * tab's button without text.
	 */
	private String getTitle(String type) {
		PTController ctrler = PTController.instance();
		String result = null;
		if (activity_like_type_str.equals(type)) {
			result = ctrler.getValue("mosdk_facebook_t_like");
		} else if (activity_share_type_str.equals(type)) {
			result = ctrler.getValue("mosdk_facebook_t_share");
		} else if (activity_invite_type_str.equals(type)) {
			result = ctrler.getValue("mosdk_facebook_t_invite");
		} else if (activity_mode1_type_str.equals(type)) {
			result = ctrler.getValue("mosdk_model_model1_title");
			if (result == null || result.isEmpty()) {
				result = "model1";
			}
		} else {
			PTLog.info("mosdk：mosdk_activity_type 配置错误");
		}
		PTLog.info("result = " + result);
		return result;

	}

	/**
	 * Returns the position of str in tableTypes, or 0 when it is absent, so a missing type
	 * resolves to the first slot; for example, with "share,invite", getIndex("like") gives 0.
	 */
	private int getIndex(String str) {
		int index = 0;
		for (int i = 0; i < tableTypes.length; i++) {
			if (tableTypes[i].equals(str)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Builds the header tabs from mosdk_activity_type and opens tab 0. It sets the content view
	 * itself, and show calls it only after super.show.
	 */
	@SuppressLint("ResourceAsColor")
	public void initUI() {
		PTLog.info("SnsView.==================initUI");
		PTController ctrler = PTController.instance();
		this.setContentView(R.layout.mosdk_facebook_form);
		fbMainContent = (RelativeLayout) this
				.findViewById(R.id.mosdk_facebook_maincontent);

		String activity_type = ctrler.getValue("mosdk_activity_type");
		if (activity_type == null || activity_type.isEmpty()) {
			activity_type = "like,share,invite,model1";
		}
		PTLog.info("activity_type = " + activity_type);
		// Splitting on commas keeps empty entries between commas but drops trailing ones; for
		// example, "like,share," gives two tabs.
		String[] fbtables = activity_type.split("\\,");

		tableTypes = fbtables;
		int len = fbtables.length;
		Button tabButton = null;
		int id;
		View line = null;
		// Width in dp chosen so that len tabs plus len-1 dividers of 1 dp fill 315 dp; with 4
		// tabs, (315-3)/4 = 78 dp each, and 4*78+3 = 315.
		float tabWidth = (315 - (len - 1)) / (float) len;
		if (!tableTitles.isEmpty())
			tableTitles.clear();
		fbTabLine.clear();
		RelativeLayout fbHeader = (RelativeLayout) this
				.findViewById(R.id.mosdk_facebook_header);
		for (int i = 0; i < len; i++) {
			String type = fbtables[i];
			// changeTab reads the type at each index from tableTitles to choose the page builder.
			tableTitles.add(i,type);
			String title = getTitle(type);

			tabButton = new Button(mActivity);
			id = getViewCustomId();
			tabButton.setId(id);
			tabButton.setShadowLayer(3, 0, 0, mActivity.getResources().getColor(R.color.mosdk_fb_table_shadow_color));
			tabButton.setOnClickListener(new TabClickListener(this,i));
			tabButton.setTextColor(Color.rgb(252, 124, 33));
			tabButton.setText(title);
			tabButton.setBackgroundColor(Color.WHITE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					MOUtil.dpToPx(mActivity, tabWidth), ViewGroup.LayoutParams.MATCH_PARENT);
			RelativeLayout.LayoutParams lineParams = null;
			// The first tab aligns to the parent's start; every later tab sits right of the
			// divider after the previous tab; only tabs before the last get a divider, so a single
			// tab gets none.
			if (i == 0) {
				fbTabIcon.add(i, "mosdk_facebook_button_like_");
				params.addRule(RelativeLayout.ALIGN_PARENT_START);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				if (len > 1) {// 至少有两个table
					line = new View(mActivity);
					id = getViewCustomId();
					line.setId(id);
					int color = Color.rgb(0xb7, 0xb7, 0xb7);
					line.setBackgroundColor(color);
					lineParams = new RelativeLayout.LayoutParams(
							MOUtil.dpToPx(mActivity, 1), ViewGroup.LayoutParams.MATCH_PARENT);
					lineParams.addRule(RelativeLayout.RIGHT_OF, tabButton.getId());
				} else {
					line = null;
				}
			} else if (i != len - 1) {
				fbTabIcon.add(i, "mosdk_facebook_button_share_");
				// The divider made at the previous step; every tab before the last added exactly
				// one, so index i - 1 lines up.
				params.addRule(RelativeLayout.RIGHT_OF,
						fbTabLine.get(i - 1).getId());
				line = new View(mActivity);
				id = getViewCustomId();
				line.setId(id);
				int color = Color.rgb(0xb7, 0xb7, 0xb7);
				line.setBackgroundColor(color);
				lineParams = new RelativeLayout.LayoutParams(
						MOUtil.dpToPx(mActivity, 1), ViewGroup.LayoutParams.MATCH_PARENT);
				lineParams.addRule(RelativeLayout.RIGHT_OF, tabButton.getId());
			} else {
				fbTabIcon.add(i, "mosdk_facebook_button_invite_");
				params.addRule(RelativeLayout.RIGHT_OF, fbTabLine.get(i - 1).getId());
				line = null;
			}
			fbHeader.addView(tabButton, params);
			if (line != null) {
				fbHeader.addView(line, lineParams);
				fbTabLine.add(line);
			}
			fbTab.add(i, tabButton);
			// Placeholder so that contentTab.set can later store this tab's page at index i.
			contentTab.add(i, null);
		}
		fbClose = (ImageView) this.findViewById(R.id.mosdk_facebook_close);
		fbClose.setOnClickListener(new FloatWindowClickListener(this));
		RelativeLayout fbContent = (RelativeLayout) this
				.findViewById(R.id.mosdk_facebook_content);
		RelativeLayout fbBottomContent = (RelativeLayout) this
				.findViewById(R.id.mosdk_facebook_bottom_content);
		contentLayout = fbContent;
		footerLayout = fbBottomContent;
		// Opening tab 0 also sends the activity data request while actData is empty.
		changeTab(0);// 默认进入的第0个tab
	}

	/**
	 * View.generateViewId is used only above API 17 (JELLY_BEAN_MR1); API 17 and older take ids
	 * from MOUtil.nextId.
	 */
	private int getViewCustomId() {
		int id;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
			id = View.generateViewId();
		} else {
			id = MOUtil.nextId();
		}
		return id;
	}

	/**
	 * Last ad received by adInfo; onStop and downloaded read its image URL and image name from it.
	 */
	private AdInfo info;
	/**
	 * The share page sets both views when it is built; until then flushImage has nowhere to show
	 * the ad image.
	 */
	ImageButton adButton;
	ImageView ivIcon;

	/**
	 * Local ad image, taken from the cache in adInfo or from a finished download.
	 */
	private File file;

	/**
	 * Stores the ad, and applies its background color and description if the share page's ad
	 * button already exists. A cached file with the ad's image name is shown at once; otherwise
	 * the image URL is downloaded and handled in downloaded. A null ad is only logged, and any
	 * earlier ad is kept.
	 */
	@Override
	public void adInfo(Activity activity, AdInfo ai) {
		if (ai == null) {
			PTLog.info("SnsV.ai: null");
			return;
		}
		info = ai;
		if (adButton != null) {
			adButton.setBackgroundColor(ai.getBackgroundColor());
			adButton.setContentDescription(ai.getDescription());
		}
		File f = FileTransfer.getFile(activity, 0x3f, "", ai.getImageName());
		if (f == null || !f.exists() || f.isDirectory()) {
			FileTransfer ft = PTController.instance().getTransfer();
			ft.download(activity, ai.getImageUrl(), this);
		} else {
			file = f;
			flushImage();
		}
	}

	/**
	 * A null file is ignored. A file whose id differs from the current ad's image name is deleted;
	 * a matching or null id keeps the file and shows it. info was set by adInfo before that method
	 * started the download.
	 */
	@Override
	public void downloaded(Context activity, String uri, File f, String id) {
		if (f == null) {
			return;
		}

		String imgId = info.getImageName();
		PTLog.info("FBShare.downloaded: " + imgId);

		// 下载的文件不属于当前广告时删除
		if (id != null && !id.equals(imgId)) {
			PTLog.info("FBShare.rm: " + id);
			f.delete();
		} else {
			file = f;
			flushImage();
		}
	}

	/**
	 * Decodes the file into the ad button and hides the loading icon. Nothing changes if the file
	 * or button is not yet set, or if the file does not decode into a bitmap.
	 */
	private void flushImage() {
		if (file == null) {
			return;
		}
		if (adButton == null) {
			return;
		}
		String path = file.getAbsolutePath();
		Bitmap bm = BitmapFactory.decodeFile(path);
		if (bm == null) {
			return;
		}
		adButton.setImageBitmap(bm);
		ivIcon.setVisibility(View.INVISIBLE);
	}

	/**
	 * Opens the current ad's link in the browser; nothing happens when no ad has arrived or when
	 * the link is null or empty.
	 */
	public void onAdPressed() {
		if (info == null) {
			PTLog.info("SnsV: Invalid the Ad Info!");
			return;
		}

		String uri = info.getLink();
		if (uri == null || uri.isEmpty()) {
			return;
		}
		MOUtil.openUrlInBrowser(getActivity(), uri);
	}

	/**
	 * Requests activity data for this user and game user; the callback receives idx, the tab that
	 * was being opened.
	 */
	private void requestActivityData(int idx) {
		FacebookActivityHttp http = new FacebookActivityHttp(mActivity);
		TabChangeCallback callback = new TabChangeCallback(this,idx);
		http.setCallback(callback);
		String account = mUser.getID();
		http.requestActivity(account,  mGameUser);
	}

	/*
	 * 切换tab并显示对应内容
	 */
	final void changeTab(int idx) {
		// Highlights tab idx in orange with white text and resets every other tab to white with
		// black text.
		for (int i = 0; i < fbTab.size(); i++) {
			if (i != idx) {
				fbTab.get(i).setBackgroundColor(Color.WHITE);
				fbTab.get(i).setTextColor(Color.BLACK);
			} else {
				fbTab.get(idx).setBackgroundColor(Color.rgb(252, 124, 33));
				fbTab.get(idx).setTextColor(Color.WHITE);
			}
		}
		// Pages are built only once actData has data; until then, every tab change sends a new
		// request. Otherwise the type stored at idx picks the builder, and an unknown type is only
		// logged.
		if (actData.size() == 0) {
			requestActivityData(idx);
		} else {
			String typeString = tableTitles.get(idx);
			PTLog.info("String typeString = tableTitles.get(idx) = " + typeString);
			if ("like".equals(typeString)) {
				createLike();
			} else if ("share".equals(typeString)) {
				createShare();
			} else if ("invite".equals(typeString)) {
				createInvite();
			} else if ("model1".equals(typeString)) {
				creatModel1();
			} else {
				PTLog.info("mosdk：mosdk_activity_type 配置错误");
			}
		}
	}

	/*
	 * 隐藏显示内容tab
	 */
	private void hideContent(int idx) {
		// Hides every built page except the one at idx; slots that are still null are skipped.
		for (int i = 0; i < contentTab.size(); i++) {
			if (i != idx) {
				ScrollView tab = contentTab.get(i);
				if (tab != null) {
					PTLog.info("hideContent=======================" + i);
					tab.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/*
	 * 隐藏滚动箭头提示
	 */
	private void hideArrow() {
		if (scrollArrowImg != null)
			scrollArrowImg.setVisibility(View.INVISIBLE);
	}

	private void showArrow() {
	}

	/**
	 * Adds the description as a 315 by 229 dp overlay on the main content, first removing any
	 * earlier overlay so at most one exists. The text view has its own click listener, so a tap on
	 * the text is consumed there instead of reaching the overlay's listener.
	 */
	final void showDes(String description) {
		closeDes();
		int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				315, metrics);
		int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				229, metrics);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				w, h);
		mDesView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(
				R.layout.mosdk_facebook_form_des, null);
		mDesView.setLayoutParams(layoutParams);
		TextView desText = (TextView) mDesView
				.findViewById(R.id.mosdk_facebook_des_content);
		desText.setText(description);
		ImageView imageView = (ImageView) mDesView
				.findViewById(R.id.mosdk_facebook_des_close);
		imageView.setOnClickListener(new CloseDesClickListener(this));
		mDesView.setOnClickListener(new CloseDesButtonListener(this));
		desText.setOnClickListener(new EmptyClickListener(this));
		fbMainContent.addView(mDesView);
	}

	/**
	 * Removes the overlay and clears mDesView, so a second call does nothing.
	 */
	final void closeDes() {
		if (mDesView != null) {
			fbMainContent.removeView(mDesView);
			mDesView = null;
		}
	}

	/**
	 * Builds the small button that passes the tab's description to showDes. like, share and model1
	 * each have their own key, and model1 falls back to a fixed text; any other value, including
	 * invite, uses the invite text. The later width and height assignments replace the
	 * constructor's 14 by 26, so the button ends up 20 by 20 dp with a 10 dp end margin,
	 * vertically centered at the footer's end.
	 */
	private TextView createExplanation(String para) {
		String des1, des2, activity_des = null;
		PTController ctrler = PTController.instance();
		des1 = ctrler.getValue("mosdk_facebook_t_act_desc");
		des2 = ctrler.getValue("mosdk_fb_activity_desc_"+para);
		switch (para) {
		case "like":
			activity_des = ctrler.getValue("mosdk_facebook_txt_act_desc_like");
			break;
		case "share":
			activity_des = ctrler.getValue("mosdk_facebook_txt_act_desc_share");
			break;
		case "model1":
			activity_des = ctrler.getValue("mosdk_model_model1_describe");
			if (activity_des == null || activity_des.isEmpty()) {
				activity_des = "medel1描述文字";
			}
			break;
		default:
			activity_des = ctrler.getValue("mosdk_facebook_txt_act_desc_invite");
			break;
		}

		int pixels = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 14, metrics);// 图标大小
		int height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 26, metrics);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				pixels, height);
		textParams.rightMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
		textParams.height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
		textParams.width = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		Button btn = new Button(mActivity);
		btn.setBackgroundResource(R.drawable.mosdk_common_activity_show_actvity_des_btn_bg);
		btn.setLayoutParams(textParams);
		btn.setOnClickListener(new ShowDesClickListener(this,activity_des));
		return btn;
	}

	/**
	 * tab内容为like时
	 **/
	private void createLike() {
		// Builds or reshows the like page, then rebuilds the footer with the like button, the tier
		// states and the description button.
		PTController ctrler = PTController.instance();
		PTActivity activity = getActivity();
		RelativeLayout footer = footerLayout;
		// Bits 1, 2 and 4 mark the like, share and invite tabs in the stored "caltanix_facebook_red"
		// value. redVal is re-read after the write, so a later visit in this dialog skips it.
		if (!FacebookCacheUtil.hasFlag(redVal, 1)) {
			FacebookCacheUtil.addCacheInt(mActivity,
					"caltanix_facebook_red", 1);
			redVal = FacebookCacheUtil.getCacheInt(mActivity,"caltanix_facebook_red");
		}

		// hideContent runs first so that only the like page, in its slot from tableTypes, stays
		// visible.
		int idx = getIndex(activity_like_type_str);
		hideContent(idx);
		// Footer views belong to one tab, so they are cleared and rebuilt on every visit, while
		// the page above them is built only once.
		footer.removeAllViews();
		hideArrow();
		ScrollView tab = contentTab.get(idx);
		if (tab != null) {// 防止出现重复
			tab.setVisibility(View.VISIBLE);
		} else {
			// The image loads asynchronously; ImageLoadCallback receives the button it is shown
			// in.
			ScrollView valueScroll = new ScrollView(activity);// 内容滚动
			valueScroll.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ImageButton btn = new ImageButton(activity);
			BitmapLoadTask loader = new BitmapLoadTask(activity);
			loader.setCallback(new ImageLoadCallback(this, btn));
			String url = ctrler.getValue("mosdk_like_image_url");
			if (url == null || url.isEmpty()) {
				url = "http://img5.duitang.com/uploads/item/201411/26/20141126144404_dc5Qk.png";
			}
			loader.load(url);
			valueScroll.addView(btn, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			// Caching the page here makes later visits take the reshow branch instead of adding a
			// second copy.
			contentTab.set(idx, valueScroll);
			contentLayout.addView(valueScroll);
			PTLog.info("likeContent=======================end");
		}
		Plugin plugin = Plugin.getInstance();
		String title = ctrler.getValue("mosdk_facebook_t_like_btn");
		if (title == null || title.isEmpty()) {
			title = "赞";
		}
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		btnParams.width = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 57, metrics);
		btnParams.height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, metrics);
		Button button = new Button(mActivity);
		button.setText(title);
		button.setTextSize(12);
		button.setTextColor(Color.WHITE);
		button.setPadding(1, 1, 1, 1);
		button.setLayoutParams(btnParams);
		button.setBackgroundColor(Color.rgb(252, 124, 33));
		button.setOnClickListener(new PluginInviteClickListener(this,plugin));
		footerLayout.addView(button);
		// changeLikeNum reads actData entry "1", so the data must contain it.
		changeLikeNum();
		footerLayout.addView(createExplanation("like"));
		PTLog.info("fbBottomContent=======================end");
	}

	/**
	 * Opens url in MOWebLoaderActivity, passing it under the extra key "urlforload".
	 */
	final void openWebWithUrl(String url) {
		Intent intent = new Intent(mActivity.getApplicationContext(),
				MOWebLoaderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("urlforload", url);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

	/*
	 * 根据点赞数更新各档奖励的达成状态
	 */
	private void changeLikeNum() {
		// Tier i uses the threshold likeNumTab.get(i) and appears as i + 1 in the user's reward
		// list. With thresholds 10 and 50, 30 likes and rewards [1], tier 1 is reached and already
		// claimed and tier 2 is unreached, so no request is sent; with rewards [], one like
		// request is sent with the count 30.
		PTController ctrler = PTController.instance();
		boolean hasUnclaimedTier = false;
		List<Integer> list = actData.get("1").getUserRewards();
		String unreachedText = ctrler.getValue("mosdk_facebook_t_like_unreach");
		String reachedText = ctrler.getValue("mosdk_facebook_t_like_reached");
		int like_normal = MOUtil.getDrawableResourceId(mActivity,
				"mosdk_facebook_icon_reach");
		int like_gift = MOUtil.getDrawableResourceId(mActivity,
				"mosdk_facebook_icon_unreach");
		int like_textcolor = MOUtil.getColorResource(mActivity,
				"mosdk_fb_like_color_text");
		int like_textcolor_1 = MOUtil.getColorResource(mActivity,
				"mosdk_fb_like_color_text_yes");
		for (int i = 0; i < likeNumTab.size(); i++) {
			RelativeLayout layout = likeDataTab.get(i);
			// A null row is skipped: its tier is neither styled nor counted.
			if (layout != null) {
				Button button = (Button) layout
						.findViewById(R.id.mosdk_facebook_like_detail_status);
				String number = likeNumTab.get(i);
				// A non-numeric threshold throws NumberFormatException here.
				int num = Integer.parseInt(number);
				if (mLikeCount >= num) {
					button.setBackgroundResource(like_gift);
					button.setText(reachedText);
					button.setTextColor(like_textcolor_1);
					if (!list.contains(i + 1)) {
						hasUnclaimedTier = true;
					}
				} else {
					button.setBackgroundResource(like_normal);
					button.setText(unreachedText);
					button.setTextColor(like_textcolor);
				}
			}
		}
		// At most one like request is sent per call, however many tiers are unclaimed.
		if (hasUnclaimedTier) {
			FacebookOnlikeRequest http = new FacebookOnlikeRequest(mActivity);
			Tab1DataCallback recv = new Tab1DataCallback(this);
			http.setCallback(recv);
			String account = mUser.getID();
			http.requestLike(account, mGameUser, mLikeCount);
		}
	}

	/**
	 * tab内容为share时
	 * */
	private void createShare() {
		// Builds or reshows the share page with the ad button and the loading animation, then
		// rebuilds the footer with the share button and the description button; the red flag uses
		// bit 2.
		PTController ctrler = PTController.instance();
		PTActivity activity = getActivity();
		RelativeLayout footer = footerLayout;
		if (!FacebookCacheUtil.hasFlag(redVal, 2)) {
			FacebookCacheUtil.addCacheInt(activity,
					"caltanix_facebook_red", 2);
			redVal = FacebookCacheUtil.getCacheInt(activity,"caltanix_facebook_red");
		}

		int idx = getIndex(activity_share_type_str);
		hideContent(idx);

		footer.removeAllViews();
		hideArrow();

		ScrollView tab = contentTab.get(idx);
		if (tab != null) {
			tab.setVisibility(View.VISIBLE);
		} else {
			ScrollView valueScroll = new ScrollView(activity);// 内容滚动
			valueScroll.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			int rsId;
			rsId = R.layout.mosdk_facebook_form_share;
			LayoutInflater inflater = LayoutInflater.from(activity);
			RelativeLayout box = (RelativeLayout) inflater.inflate(rsId, null);
			valueScroll.addView(box);

			ivIcon = (ImageView) box.findViewById(R.id.mosdk_id_img);
			// The background of the mosdk_id_img view must be an AnimationDrawable. The animation
			// starts here and is handed to IconLoadCallback.
			AnimationDrawable anim = (AnimationDrawable) ivIcon.getBackground();
			anim.start();
			
			ImageButton btn = (ImageButton) box
					.findViewById(R.id.mosdk_id_ad);
			btn.setOnClickListener(new EmptyClickListener2(this));
			MOUtil.measureView(box);// 重新计算box大小
			// From this point, adInfo can style the button and flushImage can fill it.
			adButton = btn;
			BitmapLoadTask loader = new BitmapLoadTask(activity);
			loader.setCallback(new IconLoadCallback(this, anim));
			String u = ctrler.getValue("mosdk_model_share_image");
			if (u == null || u.isEmpty()) {
				u = "http://img5.duitang.com/uploads/item/201411/26/20141126144404_dc5Qk.png";
			}
			loader.load(u);

			contentTab.set(idx, valueScroll);
			contentLayout.addView(valueScroll);
		}
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		btnParams.width = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 57, metrics);
		btnParams.height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, metrics);
		String title = ctrler.getValue("mosdk_facebook_t_share_btn");
		Button button = new Button(activity);
		button.setBackgroundColor(Color.rgb(252, 124, 33));
		button.setText(title);
		button.setTextSize(12);
		button.setTextColor(Color.WHITE);
		button.setPadding(1, 1, 1, 1);
		button.setLayoutParams(btnParams);
		button.setOnClickListener(new ShareClickListener(this,activity));

		footer.addView(button);
		footer.addView(createExplanation("share"));

	}

	/**
	 * 发起facebook邀请
	 * */
	final void doInvite() {
		// The invite message comes from Plugin under "invite_msg"; results come back through the
		// onInvite methods because the constructor registered this dialog on mShare.
		Plugin plugin = Plugin.getInstance();
		Bundle outBundle = new Bundle();
		outBundle.putString("invite_msg", plugin.getInviteMessage());
		mShare.invite(mActivity, outBundle);
	}

	/**
	 * Invite count and goal from actData entry "3". They are kept in fields because later visits
	 * reuse the cached page, skip the branch that reads them, and still need them for the progress
	 * bar.
	 */
	private int mInviteNum;
	private int mInviteMax;

	/**
	 * tab内容为invite时
	 * */
	private void createInvite() {
		// Builds or reshows the invite page of reward rows, then rebuilds the footer with a
		// progress bar and the description button; the red flag uses bit 4.
		PTController ctrler = PTController.instance();
		if (!FacebookCacheUtil.hasFlag(redVal, 4)) {
			FacebookCacheUtil.addCacheInt(mActivity,
					"caltanix_facebook_red", 4);
			redVal = FacebookCacheUtil.getCacheInt(mActivity,"caltanix_facebook_red");
		}

		int idx = getIndex(activity_invite_type_str);
		hideContent(idx);

		footerLayout.removeAllViews();
		showArrow();

		ScrollView tab = contentTab.get(idx);
		if (tab != null) {
			tab.setVisibility(View.VISIBLE);
		} else {
			// Requires actData entry "3". Each reward gives one row: "content" names a config key
			// suffix and "num" is the target count.
			RewardInfo data = actData.get("3");
			List<HashMap<String, String>> rewards = data.getRewards();
			mInviteNum = data.getNum();
			mInviteMax = data.getNmax();
			PTLog.info("HashMap=======================" + data.toString() + ":"
					+ rewards + ":" + mInviteMax);
			ScrollView valueScroll = new ScrollView(mActivity);// 内容滚动
			valueScroll.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			RelativeLayout box = new RelativeLayout(mActivity);
			box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			List<View> views = new ArrayList<View>();
			if (data != null) {
				for (int i = 0; i < rewards.size(); i++) {
					HashMap<String, String> valmap = rewards.get(i);// 每个奖励项
					String contentKey = valmap.get("content");
					String num = valmap.get("num");
					LayoutInflater inflater = LayoutInflater.from(mActivity);
					RelativeLayout valueLayout = (RelativeLayout) inflater
							.inflate(R.layout.mosdk_facebook_form_invite, null);
					TextView targetView = (TextView) valueLayout
							.findViewById(R.id.mosdk_facebook_invite_detail_target);
					TextView contentView = (TextView) valueLayout
							.findViewById(R.id.mosdk_facebook_invite_detail_content);
					Button inviteBtn = (Button) valueLayout
							.findViewById(R.id.mosdk_facebook_invite_detail_button);
					String inviteStr = ctrler
							.getValue("mosdk_facebook_t_invite_btn");
					inviteBtn.setText(inviteStr);
					inviteBtn.setOnClickListener(new InviteClickListener(this));
					String format = ctrler
							.getValue("mosdk_facebook_t_invite_num");
					String content = ctrler.getValue("mosdk_" + contentKey);
					// The target text formats num into mosdk_facebook_t_invite_num; the content
					// text is the config value at "mosdk_" plus the content key.
					targetView.setText(String.format(format, num));
					contentView.setText(content);
					views.add(i, valueLayout);
					// Rows are placed by top margin because a RelativeLayout would otherwise draw
					// them over each other; row i starts at i * 47 dp, so row 2 starts at 94 dp.
					if (i > 0) {
						float offsetDp = i * 47.0f;
						int topMargin = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, offsetDp, metrics);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						layoutParams.topMargin = topMargin;
						box.addView(valueLayout, layoutParams);

					} else {
						box.addView(valueLayout);
					}
				}
			}
			valueScroll.addView(box);
			contentTab.set(idx, valueScroll);
			contentLayout.addView(valueScroll);
		}
		String text = ctrler.getValue("mosdk_facebook_txt_invite_desc");
		String pb = ctrler.getValue("mosdk_facebook_txt_invite_pb");
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textParams.leftMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mActivity)
				.inflate(R.layout.mosdk_facebook_form_invite_progress, null);
		layout.setLayoutParams(textParams);
		ProgressBar proBar = (ProgressBar) layout
				.findViewById(R.id.mosdk_facebook_progressBar);

		// Integer percent: 3 invites of a goal of 8 give 300 / 8 = 37.
		int percent = mInviteNum * 100 / mInviteMax;
		proBar.setIndeterminate(false);
		proBar.setProgress(percent);
		TextView progressText = (TextView) layout
				.findViewById(R.id.mosdk_facebook_progressBar_text);
		// pb is formatted with the count and then the goal, for example 3 and 8.
		progressText.setText(String.format(pb, mInviteNum, mInviteMax));
		PTLog.info("HashMap=1======================"
				+ MOUtil.getStringResource(mActivity,
						"mosdk_fb_invite_invite_text") + ":" + mInviteNum
				+ ":" + mInviteMax);
		PTLog.info("HashMap=2======================"
				+ String.format(MOUtil.getStringResource(mActivity,
						"mosdk_fb_invite_invite_text"), mInviteNum, mInviteMax));

		footerLayout.addView(layout);
		footerLayout.addView(createExplanation("invite"));
	}

	/**
	 * tab内容为model1时
	 * */
	private void creatModel1() {
		// Same pattern as the like page: an image button loaded from mosdk_model_model1_image and
		// a footer with a configurable button titled model1 by default. Unlike like, share and
		// invite, this page sets no red flag bit.
		PTController ctrler = PTController.instance();
		PTActivity activity = getActivity();
		RelativeLayout footer = footerLayout;

		int idx = getIndex(activity_mode1_type_str);
		hideContent(idx);

		footer.removeAllViews();
		hideArrow();

		ScrollView tab = contentTab.get(idx);
		if (tab != null) {// 防止出现重复
			tab.setVisibility(View.VISIBLE);
		} else {
			ScrollView valueScroll = new ScrollView(activity);// 内容滚动
			valueScroll.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			ImageButton btn = new ImageButton(activity);
			BitmapLoadTask loader = new BitmapLoadTask(activity);
			loader.setCallback(new ButtonImageCallback(this,btn));
			String url = ctrler.getValue("mosdk_model_model1_image");
			if (url == null || url.isEmpty()) {
				url = "http://img5.duitang.com/uploads/item/201411/26/20141126144404_dc5Qk.png";
			}
			loader.load(url);

			valueScroll.addView(btn, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			contentTab.set(idx, valueScroll);
			contentLayout.addView(valueScroll);
		}
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		btnParams.width = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 57, metrics);
		btnParams.height = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 30, metrics);
		String title = ctrler.getValue("mosdk_model_model1_buttonword");
		if (title == null || title.isEmpty()) {
			title = "model1";
		}
		Button button = new Button(activity);
		button.setBackgroundColor(Color.rgb(252, 124, 33));
		button.setText(title);
		button.setTextSize(12);
		button.setTextColor(Color.WHITE);
		button.setPadding(1, 1, 1, 1);
		button.setLayoutParams(btnParams);
		button.setOnClickListener(new ActivityClickListener(this,ctrler));

		footer.addView(button);
		footer.addView(createExplanation(activity_mode1_type_str));

	}

	/**
	 * Reports the share for this user and game user; the success text goes to the callback rather
	 * than being shown here.
	 */
	@Override
	public void onShareSuccess() {
		PTController ctrler = PTController.instance();
		String str = ctrler.getValue("mosdk_facebook_txt_success");
		FacebookOnshareRequest httptask = new FacebookOnshareRequest(mActivity);
		ShareUrlCallback callback = new ShareUrlCallback(this,str);
		httptask.setCallback(callback);
		String account = mUser.getID();
		httptask.requestShare(account,mGameUser);

	}

	/**
	 * The error text is run through String.format with an empty argument, so a placeholder in it
	 * shows nothing; onInviteError fills the same text with the exception instead.
	 */
	@Override
	public void onShareError() {
		PTController ctrler = PTController.instance();
		String str = ctrler.getValue("mosdk_facebook_txt_error");
		MOUtil.showInfo(mActivity, String.format(str, ""));
	}

	@Override
	public void onShareCancel() {
		PTController ctrler = PTController.instance();
		String str = ctrler.getValue("mosdk_facebook_txt_cancel");
		MOUtil.showInfo(mActivity, str);
	}

	/**
	 * Shows the success text at once, then reports the invited user IDs to the server.
	 */
	@Override
	public void onInviteSuccess(List<String> userIDs) {
		PTLog.info("onInviteSuccess  - args.==================");
		PTController ctrler = PTController.instance();
		String str = ctrler.getValue("mosdk_facebook_txt_success");
		MOUtil.showInfo(mActivity, str);
		FacebookInviteHttp httptask = new FacebookInviteHttp(mActivity);
		Tab3DataCallback callback = new Tab3DataCallback(this);
		httptask.setCallback(callback);
		String account = mUser.getID();
		httptask.requestInvite(account, mGameUser, userIDs);

	}

	@Override
	public void onInviteError(FacebookException error) {
		PTController ctrler = PTController.instance();
		String str = ctrler.getValue("mosdk_facebook_txt_error");
		MOUtil.showInfo(mActivity, String.format(str, error.toString()));
	}

	@Override
	public void onInviteCancel() {
		PTController ctrler = PTController.instance();
		String str = ctrler.getValue("mosdk_facebook_txt_cancel");
		MOUtil.showInfo(mActivity, str);
	}

	/**
	 * The layout is built after super.show, and again on each later show.
	 */
	@Override
	public void show() {
		super.show();
		initUI();
	}

	/**
	 * Back closes the dialog through close instead of through the default dialog handling.
	 */
	@Override
	public void onBackPressed() {
		close();
	}

	/**
	 * Dismisses through the hosting PTActivity returned by getActivity.
	 */
	public void close() {
		PTActivity activity = getActivity();
		activity.dismiss();
	}
}
