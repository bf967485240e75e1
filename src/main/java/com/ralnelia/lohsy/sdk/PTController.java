/*
 * A single process-wide controller sets up an Android SDK, keeps registries of plugin modules,
 * auth providers, billing managers and share handlers, and turns most public calls into named
 * events. Each event is a NamedParams object passed to trigger, which offers it to listeners in
 * order until one accepts it. Query results, such as the current user, come back in that same
 * params object. A second channel, slots, maps names to numeric ids and delivers message maps to
 * SlotHandler receivers through an Android Handler. init(Application) must run first because it
 * stores the application that setLocale, the second init step and several helpers read;
 * init(AasClient, ProgressCounter) then sets locale and logging, loads plugins by short name and
 * initializes each one.
 */
package com.ralnelia.lohsy.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.ralnelia.lohsy.sdk.aas.AasClient;
import com.ralnelia.lohsy.ljsomsh.gamecontrol.PTGameControlCallBack;
import com.ralnelia.lohsy.ljsomsh.gamecontrol.Plugin;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class PTController implements PTConstants {
	/**
	 * Created eagerly when the class loads; every caller, including SlotMessageHandler, reaches
	 * shared state through instance().
	 */
	private static PTController gInstance = new PTController();

	/**
	 * The canonical codes reported by getLocales; setLocale maps each input it accepts to one of
	 * these.
	 */
	private String[] mLocales = new String[]{"en","zh-Hans","zh-Hant","ko-KR","ja-JP"};
	/**
	 * Stays empty until setLocale first applies a locale, and is compared there so the same code
	 * is not applied twice.
	 */
	private String mLocale = "";
	private Application app;
	/**
	 * A Vector keeps listeners in insertion order, and that order decides which listener gets the
	 * first chance at each event in trigger.
	 */
	private Vector<ParamsFilter> mEventListeners = new Vector<>();
	private SlotMessageHandler mSlotHandler = new SlotMessageHandler();
	/**
	 * Together with mSlotsById this gives two views of the same Slot objects, by name and by
	 * numeric id; slotRegister and slotUnregister update both maps together.
	 */
	private HashMap<String, Slot> mSlots = new HashMap<>();
	private HashMap<Integer, Slot> mSlotsById = new HashMap<>();

	/**
	 * Next numeric slot id. It starts at 1000 and only grows, so the id of a removed slot is never
	 * handed out again.
	 */
	private int mSlotIndex = 1000;
	/**
	 * Keyed by pluginId(). HashMap iteration order is unspecified, so the order in which lifecycle
	 * calls reach plugins does not follow load order.
	 */
	private HashMap<String, PTModule> mPlugins = new HashMap<>();
	private HashMap<String, MOAuth> mAuths = new HashMap<>();

	private PTInitCallBack mInitListener;
	private PTLoginCallBack mLoginListener;
	private PTLogoutCallBack mLogoutListener;
	private PTTradeCallBack mTradeListener;
	private PTGameControlCallBack mGameControlListener;
	private HashMap<PTShareType, PTShare> mShares = new HashMap<>();
	private HashMap<MOBillingType, TradeManager> mBillings = new HashMap<>();
	/**
	 * The default billing manager read by canProcessPayments and isProcessPayments. It is kept
	 * apart from the per-type map in mBillings.
	 */
	private TradeManager mBilling;

	/**
	 * Set by init from the launcher intent; stays empty if init stops before that point.
	 */
	private String activityName = "";
	private PTShareCallBack mShareListener;

	/**
	 * init registers this one object three ways: as the receiver of the sync slot, as activity
	 * lifecycle callbacks, and as a PTActivity listener. destroy undoes all three.
	 */
	private LaunchHandler alCallbacks = new LaunchHandler();
	private HashMap<String, String> playerInfo = new HashMap<>();

	private FileTransfer transfer = new FileTransfer();

	/**
	 * Private so that gInstance is the only instance.
	 */
	@SuppressLint("UseSparseArrays")
	private PTController() {
		// Do nothing
	}

	public static PTController instance() { return gInstance; }

	/**
	 * 判断是否安装了 com.caltanix.mo
	 * @param context
	 * @return 已安装返回 true，否则返回 false
	 */
	public boolean isMOInstalled(Context context){
		// A null context reports not installed instead of throwing.
		if (context == null) {
			return false;
		}
		try {
			PackageManager packageManager = context.getPackageManager();
			// The lookup throws NameNotFoundException when the package is absent, so reaching the
			// final return means it was found.
			packageManager.getApplicationInfo("com.caltanix.mo", PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	public void setLocale(String locale) {
		// Null or empty input leaves the current locale untouched.
		if (locale == null || locale.isEmpty()) {
			return;
		}

		Locale tmp = null;

		// Aliases are rewritten to the canonical code stored in mLocale. For example, "zh-TW"
		// becomes "zh-Hant" with TRADITIONAL_CHINESE, and an unlisted code such as "fr" becomes
		// "en" with ENGLISH.
		switch (locale) {
			case "en":
				tmp = Locale.ENGLISH;
				break;
			case "zh-Hans":
				tmp = Locale.SIMPLIFIED_CHINESE;
				break;
			case "zh-Hant":
				tmp = Locale.TRADITIONAL_CHINESE;
				break;
			case "ko-KR":
				tmp = Locale.KOREA;
				break;
			case "zh-CN":
				locale = "zh-Hans";
				tmp = Locale.SIMPLIFIED_CHINESE;
				break;
			case "zh-HK":
			case "zh-MO":
			case "zh-TW":
			case "zh-SG":
				locale = "zh-Hant";
				tmp = Locale.TRADITIONAL_CHINESE;
				break;
			case "ja":
				locale = "ja-JP";
				tmp = Locale.JAPAN;
				break;
			case "ja-JP":
				tmp = Locale.JAPAN;
				break;
			default:
				locale = "en";
				tmp = Locale.ENGLISH;
				break;
		}

		if (tmp == null) {
			PTLog.info("CentralController.setLocale: invalid - " + locale);
			return;
		}
		Application app = this.app;
		// Before init has stored the application nothing is applied and mLocale stays unchanged,
		// so a later call with the same code still takes effect.
		if (app == null) {
			return;
		}
		// The check uses the normalized code, so calling with "zh-CN" after "zh-Hans" does
		// nothing.
		if (mLocale.equals(locale)) {
			return;
		}

		Locale ol = Locale.getDefault();
		String olstr = ol.getLanguage() + "-" + ol.getCountry();
		PTLog.info("CentralController.setLocale: " + olstr + " > " + locale);
		// Updates both the JVM default locale and the configuration of the application-level
		// Resources.
		Locale.setDefault(tmp);
		mLocale = locale;
		Resources res = app.getResources();
		Configuration config = res.getConfiguration();
		DisplayMetrics dm = res.getDisplayMetrics();
		config.locale = tmp;
		res.updateConfiguration(config, dm);
	}

	public String getLocale() { return mLocale; }
	public String[] getLocales() { return mLocales; }

	public Application getApplication() { return app; }

	public void init(Application app) {
		PTLog.info("CentralController.init");
		
		// Each failed check reports through initFailure and returns before app is assigned, so the
		// controller stays uninitialized.
		if (app == null) {
			initFailure("Invalid application");
			return;
		}
		Context appContext = app.getApplicationContext();
		if (appContext == null) {
			initFailure("Invalid application context");
			return;
		}

		PackageManager mPackageManager = app.getPackageManager();
		Intent mainIntent = mPackageManager.getLaunchIntentForPackage(app
				.getPackageName());
		if (mainIntent == null) {
			initFailure("Failed to get the launch intent");
			return;
		}
		ComponentName compName = mainIntent.getComponent();
		if (compName == null) {
			initFailure("Failed to get the intent component name");
			return;
		}
		String compActivity = compName.getClassName();
		if (compActivity == null || compActivity.isEmpty()) {
			initFailure("Invalid main activity name");
			return;
		}
		activityName = compActivity;
		PTLog.info("Main activity: " + compActivity);
		
		// Assigned only after every check has passed; the getApplication() call below depends on
		// it.
		this.app = app;

		// One FileTransfer object receives download, upload and ad slot messages; slotHandled is
		// given the slot name, which is all that tells the three apart.
		slotRegister("slot.platform.download", transfer);
		slotRegister("slot.platform.upload", transfer);
		slotRegister("slot.platform.ad", transfer);

		// Register the application callbacks
		slotRegister("slot.alc.sync", alCallbacks);
		// Lifecycle callbacks are registered on the application, so they cover every activity in
		// the process.
		getApplication().registerActivityLifecycleCallbacks(alCallbacks);
		PTActivity.addListener(alCallbacks);

		DeviceInfo deviceInfo = DeviceInfo
				.getInstance();
		String packageName = app.getPackageName();
		deviceInfo.packageName = packageName;
		deviceInfo.device = MOUtil.getDeviceUniqueId(app
				.getApplicationContext());
		PackageInfo packageInfo = null;
		// A failed package lookup is ignored, and buildNo and verNo keep whatever DeviceInfo
		// already held.
		try {
			packageInfo = mPackageManager.getPackageInfo(packageName, 0);
		} catch (Exception e) {

		}
		if (packageInfo != null) {
			deviceInfo.buildNo = String
					.valueOf(packageInfo.versionCode);
			deviceInfo.verNo = packageInfo.versionName;
		}

		// Game
		if (loadPlugin("gamecontrol")) {
			getPlugin("com.ralnelia.lohsy.ljsomsh.gamecontrol.Plugin").pluginInit(appContext);
		}else {
			PTLog.info("mosdk:PLUGIN_ID_GameControl 加载失败");
		}

		PTLog.info("mosdk:httpheader = " + deviceInfo.toString());
	}



	/**
	 * 从服务器获取状态信息
	 */
	public void getStatusInforFromServer(Activity activity){
		// The event is sent and forgotten: whichever listener accepts it handles the activity, and
		// no result is read back.
		NamedParams Event = new NamedParams(instance(), "event.platform.get.server.status");
		Event.put("arg.activity", activity);
		instance().trigger(Event);
	}

	/**
	 * 通知应进入 server0
	 */
	public void applicationShouldGoToServer0(Activity activity) {
		NamedParams event = new NamedParams(instance(),
				"event.platform.should.goto.server0");
		event.put("arg.activity", activity);
		instance().trigger(event);
	}

	/**
	 * 通知游戏流程处于管控状态
	 */

	public void gameFlowIsUnderControl(Activity activity) {
		NamedParams event = new NamedParams(instance(),
				"event.platform.game.flow.under.control");
		event.put("arg.activity", activity);
		instance().trigger(event);
	}

	/**
	 * 通知游戏流程不处于管控状态
	 */

	public void gameFlowIsWithoutControl(Activity activity) {
		NamedParams event = new NamedParams(instance(),
				"event.platform.game.flow.without.control");
		event.put("arg.activity", activity);
		instance().trigger(event);
	}

	/**
	 * 游戏流程报错，仅记录日志
	 */
	public void gameFlowHasError(Activity activity) {
		// Only logs; no event is triggered and the activity is not used.
		PTLog.error("mosdk:gameFlowHasError");

	}

	/**
	 * 启动同步请求
	 */
	public void startSyncRequest(Activity activity) {
		// Hands off straight to LaunchHandler without going through the event bus.
		alCallbacks.startSync(activity);
	}

	public void destroy() {
		// Unregister the application callbacks
		LaunchHandler alc = alCallbacks;
		Application app = getApplication();
		// Unregistering the lifecycle callbacks needs the application, so without a prior
		// successful init only the three transfer slots are removed.
		if (app != null) {
			PTActivity.removeListener(alc);
			app.unregisterActivityLifecycleCallbacks(alc);
			slotUnregister("slot.alc.sync");
		}

		slotUnregister("slot.platform.ad");
		slotUnregister("slot.platform.upload");
		slotUnregister("slot.platform.download");
	}

	public void addListener(ParamsFilter listener) {
		if (listener == null) {
			return;
		}
		// Duplicates are kept, so a listener added twice is offered each event twice unless it
		// accepts the first time.
		mEventListeners.addElement(listener);
	}

	public void removeListener(ParamsFilter listener) {
		if (listener == null) {
			return;
		}
		mEventListeners.removeElement(listener);
	}

	public void trigger(NamedParams event) {
		if (event == null) {
			return;
		}
		// The first listener whose accept returns true consumes the event, and later listeners
		// never see it. If no listener accepts, the event is silently dropped.
		Vector<ParamsFilter> vlist = mEventListeners;
		for (int i = 0, c = vlist.size(); i < c; ++i) {
			ParamsFilter listener = vlist.elementAt(i);
			if (listener.accept(event)) {
				return;
			}
		}
	}

	/**
	 * 注册事件监听器
	 * @param slotId 监听器ID
	 * @param sh 监听器
	 * @return 是否注册成功
	 */
	public boolean slotRegister(String slotId, SlotHandler sh) {
		if (slotId == null || slotId.isEmpty()) {
			return false;
		}
		if (sh == null) {
			return false;
		}

		HashMap<String, Slot> slots = mSlots;
		// Registering a name that already exists keeps its numeric id and only swaps the receiver,
		// so messages already queued for that id reach the new receiver.
		if (slots.containsKey(slotId)) {
			slots.get(slotId).receiver = sh;
			return true;
		}

		// A new name gets the next counter value; for example, the first registration gets 1000
		// and the second gets 1001.
		int iid = mSlotIndex;
		mSlotIndex++;
		Slot tmpSlot = new Slot();
		tmpSlot.slotId = iid;
		tmpSlot.slotName = slotId;
		tmpSlot.receiver = sh;
		slots.put(slotId, tmpSlot);
		mSlotsById.put(iid, tmpSlot);

		return true;
	}

	/**
	 * 解除绑定的事件监听
	 * @param slotId 监听器ID
	 */
	public void slotUnregister(String slotId) {
		if (slotId == null || slotId.isEmpty()) {
			return;
		}
		HashMap<String, Slot> slots = mSlots;
		Slot tmpSlot = slots.get(slotId);
		if (tmpSlot == null) {
			return;
		}
		HashMap<Integer, Slot> slotsById = mSlotsById;
		// Once the slot is gone from both maps, SlotMessageHandler finds nothing for messages
		// already queued under this id and skips them.
		slots.remove(tmpSlot.slotName);
		slotsById.remove(tmpSlot.slotId);
	}

	/**
	 * 发送消息
	 * @param slotId 监听器ID
	 * @param msgBody 消息内容
	 * @return 是否发送成功
	 */
	public boolean slotMessage(String slotId, Map<String, Object> msgBody) {
		if (slotId == null || slotId.isEmpty()) {
			return false;
		}
		Slot slot = mSlots.get(slotId);
		if (slot == null) {
			PTLog.info("CentralController.slotSend: invalid slot id - "
							+ slotId);
			return false;
		}
		// mSlotHandler was built with the default Handler constructor, so it runs on the looper of
		// the thread that created the singleton. Delivery is asynchronous, so true means only that
		// the message was queued.
		Message msg = Message.obtain(mSlotHandler);
		msg.what = slot.slotId;
		// The map is stored by reference, so changes the caller makes before the message is
		// handled are visible to the receiver.
		msg.obj = msgBody;
		msg.sendToTarget();
		return true;
	}

	/**
	 * 检查事件监听是否存在
	 * @param slotId 监听器ID
	 * @return 是否存在
	 */
	public boolean sloExists(String slotId) {
		if (slotId == null || slotId.isEmpty()) {
			return false;
		}
		return mSlots.containsKey(slotId);
	}

	/**
	 * Returns null when the key is empty or aasClient is null; otherwise it returns the app
	 * variable string from the client.
	 */
	public String getValue(String key) {
		if (key == null || key.isEmpty()) {
			return null;
		}
		AasClient client = aasClient;
		if (client == null) {
			return null;
		}
		return client.getAppVar(key);
	}

	public boolean getBoolean(String key, boolean defValue) {
		String val = getValue(key);
		if (val == null || val.isEmpty()) {
			return defValue;
		}
		// Only these six exact spellings count as true, so "Yes" or "1" gives false rather than
		// defValue. A missing or empty value gives defValue.
		if (val.equals("Y") || val.equals("y") || val.equals("YES")
				|| val.equals("yes") || val.equals("TRUE")
				|| val.equals("true")) {
			return true;
		}
		return false;
	}

	public int getInt(String key, int defValue) {
		String val = getValue(key);
		if (val == null || val.isEmpty()) {
			return defValue;
		}
		// A value that is not numeric falls back to defValue through parseIntOrDefault.
		return MOUtil.parseIntOrDefault(val, defValue);
	}

	/**
	 * Plugin
	 * @param plugin plugin
	 * @return Whether the plugin was added
	 */
	public boolean addPlugin(PTModule plugin) {
		if (plugin == null) {
			return false;
		}
		HashMap<String, PTModule> plugins = mPlugins;
		String pid = plugin.pluginId();
		// A duplicate id is rejected and the first plugin is kept; loadPlugin passes the false on,
		// which stops loadPlugins.
		if (plugins.containsKey(pid)) {
			PTLog.info("CentralController.addPlugin: plugin exists - "
							+ pid);
			return false;
		}
		plugins.put(pid, plugin);

		return true;
	}

	public void removePlugin(PTModule plugin) {
		if (plugin == null) {
			return;
		}
		removePlugin(plugin.pluginId());
	}

	/**
	 * Remove the plugin
	 * @param pluginId Plugin ID
	 */
	public void removePlugin(String pluginId) {
		if (pluginId == null || pluginId.isEmpty()) {
			return;
		}
		mPlugins.remove(pluginId);

	}

	public PTModule getPlugin(String pluginId) {
		return mPlugins.get(pluginId);
	}

	/**
	 * Check has the plugin or not
	 * @param pluginId Plugin ID
	 * @return Whether the plugin is existed
	 */
	public boolean hasPlugin(String pluginId) {
		return mPlugins.containsKey(pluginId);
	}

	public int getPluginsCount() {
		return mPlugins.size();
	}

	public String[] getPluginIds() {
		HashMap<String, PTModule> vals = mPlugins;
		String[] array = new String[vals.size()];
		array = vals.keySet().toArray(array);
		return array;
	}

	/**
	 * Auth
	 * @param auth auth
	 * @return boolean
	 */
	public boolean addAuth(MOAuth auth) {
		if (auth == null) {
			return false;
		}
		String pid = auth.getId();
		// Unlike addPlugin, an auth with the same id replaces the existing one.
		mAuths.put(pid, auth);
		return true;
	}

	public void removeAuth(MOAuth auth) {
		if (auth == null) {
			return;
		}
		removeAuth(auth.getId());
	}

	public void removeAuth(String authId) {
		if (authId == null || authId.isEmpty()) {
			return;
		}
		mAuths.remove(authId);
	}

	public MOAuth getAuth(String authId) {
		if (authId == null || authId.isEmpty()) {
			return null;
		}
		return mAuths.get(authId);
	}

	public boolean hasAuth(String authId) {
		if (authId == null || authId.isEmpty()) {
			return false;
		}
		return mAuths.containsKey(authId);
	}

	public int getAuthsCount() {
		return mAuths.size();
	}

	public String[] getAuthIds() {
		HashMap<String, MOAuth> vals = mAuths;
		String[] array = new String[vals.size()];
		array = vals.keySet().toArray(array);
		return array;
	}

	/**
	 * Billing
	 * @param billing TradeManager
	 */
	public void setBilling(TradeManager billing) {
		mBilling = billing;
	}

	public TradeManager getBilling() {
		return mBilling;
	}

	public boolean isBillingSet() {
		return (mBilling != null);
	}

	public void setBillings(MOBillingType type, TradeManager billing) {
		mBillings.put(type, billing);
	}

	public TradeManager getBilling(MOBillingType type) {
		// A missing key and a stored null both give null.
		if(mBillings.containsKey(type)){
			return mBillings.get(type);
		}
		return null;
	}

	public HashMap<MOBillingType, TradeManager> getBillings(){
		// Returns the live map, so changes the caller makes alter the registry itself.
		return mBillings ;
	}

	/**
	 * Application has destoryed
	 * @param context context
	 */
	public void onDestroy(Context context) {
		HashMap<String, PTModule> vals = this.mPlugins;
		// Every plugin gets pluginOnDestroy, whatever it returns.
		for (String key : vals.keySet()) {
			vals.get(key).pluginOnDestroy(context);
		}
	}

	/**
	 * Application has actived
	 * @param context context
	 */
	public void active(Context context) {
		HashMap<String, PTModule> vals = this.mPlugins;
		for (String key : vals.keySet()) {
			// Stops at the first plugin that returns true, so plugins later in HashMap order are
			// not notified.
			if (vals.get(key).pluginActived(context)) {
				break;
			}
		}
	}

	/**
	 * Application has inactived
	 * @param context context
	 */
	public void inactive(Context context) {
		HashMap<String, PTModule> vals = this.mPlugins;
		for (String key : vals.keySet()) {
			if (vals.get(key).pluginInactived(context)) {
				break;
			}
		}
	}
	

	public boolean onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		final Set<Map.Entry<String, PTModule>> entrys = this.mPlugins.entrySet();
		for(final Map.Entry<String, PTModule> entry : entrys) {
			// The first plugin that reports the result as handled ends the search; false means no
			// plugin claimed it.
			if(entry.getValue().pluginActivityResult(activity, requestCode, resultCode, data)) {
				return true;
			}
		}
		
		return false;
	}

	public boolean onNewIntent(Activity activity, Intent intent) 
	{
		final Set<Map.Entry<String, PTModule>> entrys = this.mPlugins.entrySet();
		for(final Map.Entry<String, PTModule> entry : entrys) {
			if(entry.getValue().pluginNewIntent(activity, intent)) {
				return true;
			}
		}
		
		return false;
	}

	// Listeners
	public void setInitListener(PTInitCallBack listener) {
		mInitListener = listener;
	}

	public PTInitCallBack getInitListener() {
		return mInitListener;
	}

	public void setLoginListener(PTLoginCallBack listener) {
		mLoginListener = listener;
	}

	public PTLoginCallBack getLoginListener() {
		return mLoginListener;
	}

	public void setLogoutListener(PTLogoutCallBack listener) {
		mLogoutListener = listener;
	}

	public PTLogoutCallBack getLogoutListener() {
		return mLogoutListener;
	}

	public void setTradeListener(PTTradeCallBack listener) {
		mTradeListener = listener;
	}

	public PTTradeCallBack getTradeListener() {
		return mTradeListener;
	}

	public void setShareListener(PTShareCallBack listener) {
		mShareListener = listener;
	}

	public PTShareCallBack getShareListener() {
		return mShareListener;
	}

	public void setmGameControlListener(PTGameControlCallBack listener) {
		mGameControlListener = listener;
	}

	public PTGameControlCallBack getmGameControlListener() {
		return mGameControlListener;
	}




	/**
	 * Package-visible. getValue and its typed helpers read app variables from it and return
	 * defaults while it is null.
	 */
	AasClient aasClient = null;
	public boolean isAuthorize = false;

	/**
	 * 登陆
	 */
	public void login(Context context) {
		PTLoginCallBack listener = mLoginListener;
		if (listener == null) {
			PTLog.info("CentralController.login: invalid listener");
			return;
		}
		if (context == null) {
			PTLog.info("CentralController.login: invalid context");
			// A missing listener is only logged, while a missing context is reported to the
			// listener as PTError 100103.
			listener.loginFailure(new PTError(100103,
					"Invalid context"));
			return;
		}
		NamedParams Event = new NamedParams(instance(), "event.platform.login");
		Event.put("arg.context", context);
		instance().trigger(Event);
	}


	public void logout(Context context) {
		PTLoginCallBack listener = mLoginListener;
		if (listener == null) {
			PTLog.info("CentralController.logout: invalid listener");
			return;
		}

		if (context == null) {
			PTLog.info("CentralController.logout: invalid context");
			// Logout is guarded by the login listener and reports its error through loginFailure;
			// mLogoutListener is not consulted here.
			listener.loginFailure(new PTError(100103,
					"Invalid context"));
			return;
		}

		NamedParams Event = new NamedParams(instance(), "event.platform.logout");
		Event.put("arg.context", context);
		instance().trigger(Event);
	}

	/**
	 * 判断用户是否登陆
	 */

	public boolean logined() {
		// Each call runs a full event dispatch through getUser.
		return getUser() == null ? false : true;
	}

	/**
	 * 显示用户中心标志
	 * @param activity activity
	 * @param place 显示位置
	 */
	public void showUserCenterLogo(Activity activity,MOLogoPlace place){
		NamedParams Event = new NamedParams(instance(),
				"event.platform.uc.logo");
		Event.put("arg.activity",activity);
		Event.put("arg.place",place);
		instance().trigger(Event);
	}

	/**
	 * 显示用户中心
	 *
	 * @param activity
	 *            activity
	 */
	public void showUserCenter(Activity activity) {
		NamedParams Event = new NamedParams(instance(), "event.platform.uc");
		Event.put("arg.activity", activity);
		instance().trigger(Event);
	}

	/**
	 * 获取登陆用户
	 */
	public PTUser getUser() {
		// A query event: a listener is expected to fill "arg.user". A missing value, or one that
		// is not a PTUser, gives null.
		NamedParams Event = new NamedParams(instance(), "event.platform.user");
		instance().trigger(Event);

		Object obj = Event.get("arg.user");
		if (obj == null || !(obj instanceof PTUser)) {
			return null;
		}
		return (PTUser) obj;
	}

	/**
	 * 获取商品列表
	 * @param activity activity
	 */
	public void requestProducts(Activity activity) {
		NamedParams Event = new NamedParams(instance(), "event.platform.products");
		Event.put("arg.activity", activity);
		instance().trigger(Event);
	}

	/**
	 * 显示支付方式列表
	 * @param activity activity
	 * @param item 商品对象
	 * @param kv 附加参数
	 */
	public void showPaymentList(Activity activity, PTGoods item, Map<String, String> kv)
	{
		NamedParams Event = new NamedParams(instance(), "event.platform.paymentlist");
		Event.put("arg.activity", activity);
		Event.put("arg.product", item);
		Event.put("arg.params",kv);
		instance().trigger(Event);
	}

	/**
	 * 商品交易
	 * @param activity activity
	 * @param item	商品对象
	 * @param kv    key:server 服务器, role 角色, extra1, extra2, number 数量
	 */
	public void buyProduct(Activity activity, PTGoods item, Map<String, String> kv) {
		// The defaults are empty strings, so every argument key is always put on the event even
		// when kv lacks it.
		PTTradeCallBack listener = mTradeListener;
		String serverId = "";
		String gameRole = "";
		String gameAttr1 = "";
		String gameAttr2 = "";
		String number = "";
		if (listener == null) {
			PTLog.info("CentralController.buyProduct: invalid trade listener");
			return;
		}

		if (activity == null) {
			listener.buyProductFailure(new PTError(100103,
					"Activity is null"));
			return;
		}
		if (item == null) {
			listener.buyProductFailure(new PTError(300100,
					"MOProduct is null"));
			return;
		}

		// Null or empty entries in kv count as absent and keep the empty default.
		if (kv != null) {
			String serId = kv.get("server");
			if (serId != null && !serId.isEmpty()) {
				serverId = serId;
			}
			String grole = kv.get("role");
			if (grole != null && !grole.isEmpty()) {
				gameRole = grole;
			}
			String gattr1 = kv.get("extra1");
			if (gattr1 != null && !gattr1.isEmpty()) {
				gameAttr1 = gattr1;
			}
			String gattr2 = kv.get("extra2");
			if (gattr2 != null && !gattr2.isEmpty()) {
				gameAttr2 = gattr2;
			}
			String count = kv.get("number");
			if (count != null && !count.isEmpty()) {
				number = count;
			}
		}
		NamedParams Event = null;
		// Branch order decides the flow. The game-control flag wins first; otherwise a third-pay
		// value of "Y" starts web pay; otherwise the pay-record setting picks between a record
		// fetch and the plain purchase event.
		String thirdPayEnable = getValue("mosdk_gppackage_thirdpay_enable");
		if (((Plugin)getPlugin("com.ralnelia.lohsy.ljsomsh.gamecontrol.Plugin")).isFlowUnderControl()) {
			Event = new NamedParams(instance(), "event.platform.purcharse");// 1.进入计费过程
		}else if (thirdPayEnable != null && thirdPayEnable.equals("Y")) {
			Event = new NamedParams(instance(), "event.platform.webpay.start");
		}else {
			// 判断是否需要先从服务器获取支付记录
			String test_getpayrecord = getValue("mosdk_platform_should_get_pay_record_from_server");
			if (test_getpayrecord != null && "Y".equals(test_getpayrecord)) {
				com.ralnelia.lohsy.ljsomsh.baseservices.Plugin plugin = (com.ralnelia.lohsy.ljsomsh.baseservices.Plugin) getPlugin("com.ralnelia.lohsy.ljsomsh.ptkj.Plugin");
				String user_id = plugin.getCurrentUser().getID();
				SharedPreferences share = activity.getApplicationContext().getSharedPreferences("mosdk",android.content.Context.MODE_PRIVATE);
				// The per-user flag is stored under a fixed prefix joined with the user id and
				// defaults to true, so a user with no stored value goes to the record fetch first.
				boolean getRecordFromServerOrNot = share.getBoolean("mosdk_should_get_pay_record_from_server"+user_id, true);
				if (getRecordFromServerOrNot) {
					Event = new NamedParams(instance(), "event.platform.purcharse.record");
				}else {
					Event = new NamedParams(instance(), "event.platform.webpay.start");
				}
			}else {
				Event = new NamedParams(instance(), "event.platform.purcharse");// 1.进入计费过程
			}
		}
		// Every branch receives the same set of arguments; only the event name differs.
		Event.put("arg.activity", activity);
		Event.put("arg.product", item);
		Event.put("arg.product.number",number);
		Event.put("arg.server", serverId);
		Event.put("arg.role", gameRole);
		Event.put("arg.extra.1",gameAttr1);
		Event.put("arg.extra.2",gameAttr2);
		instance().trigger(Event);
	}

	/**
	 * 查询是否可以处理支付
	 */

	public boolean canProcessPayments() {
		TradeManager billing = mBilling;

		if (billing == null) {
			PTLog.info("canProcessPayments: invalid billing");
			return false;
		}
		// Both conditions are required: a billing manager must be set and it must report that it
		// is initialized.
		return billing.isInitialized();
	}

	public boolean isProcessPayments() {
		TradeManager billing = mBilling;

		if (billing == null) {
			PTLog.info("isProcessPayments: invalid billing");
			return false;
		}
		return billing.isPaying();
	}

	public PTShare getShare(PTShareType tp) {
		if (mShares.containsKey(tp)) {
			return mShares.get(tp);
		} else {
			return null;
		}
	}

	public boolean setShare(PTShareType tp, PTShare share) {
		// The first share registered for a type is kept. Because the existence check runs first, a
		// null share for a type already taken is logged as "exists".
		if (mShares.containsKey(tp)) {
			PTLog.info("CentralController.setShare: share exists - " + tp);
			return false;
		}
		if (share == null) {
			PTLog.info("CentralController.setShare: share object is null");
			return false;
		}
		mShares.put(tp, share);
		return true;
	}

	public void share(Activity activity, PTShareType tp, Bundle data) {
		// Types with no registered share are only logged.
		if (mShares.containsKey(tp)) {
			mShares.get(tp).share(activity, data);
		} else {
			PTLog.info("CentralController.share: share not exists - " + tp);
		}
	}

	public String getMainActivityName() { return activityName; }

	public FileTransfer getTransfer() { return transfer; }

	/**
	 * =============Slots Handler========================================
	 */
	private final class Slot {
		public int slotId; // Slot Id
		public String slotName; //Slot name
		public SlotHandler receiver;

		Slot() {
		}
	}

	private static final class SlotMessageHandler extends Handler {
		SlotMessageHandler() {
			// Do nothing.
		}

		@Override
		public final void handleMessage(Message msg) {
			// A static class has no reference to an outer instance, so it reaches the slot maps
			// through the singleton.
			PTController controller = PTController.instance();
			int iid = msg.what;
			// The slot may have been unregistered between sending and handling; such messages are
			// ignored.
			Slot tmpSlot = controller.mSlotsById.get(iid);
			if (tmpSlot != null) {
				// msg.obj is whatever map slotMessage received, including null, cast without a
				// check.
				tmpSlot.receiver.slotHandled(tmpSlot.slotName,
						(Map<String, Object>) msg.obj);
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * The second init step reads app at once, so init(Application) must have succeeded first.
	 */
	boolean init(AasClient client, ProgressCounter pc) {
		Context context = app.getApplicationContext();

		// The locale counts as one progress step; loadPlugins and initPlugins add their own steps
		// to the total.
		pc.addTotal(1);
		pc.setLabel("set locale");

		String locale = client.getAppVar("mosdk_locale");
		PTLog.info("client.getValue(ARG_MOSDK_LOCALE)" + locale);
		if (locale == null || locale.isEmpty()) {
			PTLog.info("CentralController.init: default locale");
			// Traditional Chinese is used when the client has no locale value.
			locale = "zh-Hant";
			setLocale(locale);
		} else {
			PTLog.info("CentralController.init: locale - " + locale);
			setLocale(locale);
		}
		pc.increment();

		// Log Status
		setLogStatus(client);

		String plugins = client.getAppVar("mosdk_plugins");
		// Two plugin names are always appended; for example, the value "google" becomes
		// "google;wyzf;floatwindow".
		plugins = plugins+";wyzf;floatwindow";
		PTLog.info("client.getValue(ARG_MOSDK_PLUGINS) = "+plugins);
		if (plugins == null || plugins.isEmpty()) {
			pc.setLabel("Invalid plugins");
			return false;
		}
		if (!loadPlugins(plugins, pc)) {
			return false;
		}

		// The IP status event fires after plugins load but before they are initialized, so only
		// listeners already registered can take it.
		getIpStatus(app.getApplicationContext());
		return initPlugins(context, pc);
	}

	public boolean isSdkLogEnable;
	private void setLogStatus(AasClient client) {
		String value = client.getAppVar("mosdk_log_enable");//取值
		String versionname = DeviceInfo.getInstance().verNo;
		// Logging is switched on only when the app's version name exactly matches an entry in the
		// comma list. For example, the list "1.2,1.3" with version "1.3" enables it.
		if(value == null || value.isEmpty()) {
			isSdkLogEnable = false;
		}else {
			String[] strs = value.split("\\,");//注意反斜杠
			for(int i=0;i < strs.length;i++) {
				if(strs[i].equals(versionname)) {
					isSdkLogEnable = true;
					break;
				}
			}
		}
	}

	/**
	 * 获取IP状态
	 */
	private void getIpStatus(Context context) {
		NamedParams event = new NamedParams(instance(), "event.platform.ip.status");
		event.put("arg.context", context);
		instance().trigger(event);
	}

	void initSuccess() {
		PTLog.info("CentralController.initSuccess");
		PTInitCallBack mInitListener = this.mInitListener;
		if (mInitListener == null) {
			return;
		}
		// Passes the controller itself to the listener.
		mInitListener.initSuccess(this);
	}

	void initFailure(String msg) {
		// A null message becomes an empty string; the failure always carries code 100102.
		if (msg == null) {
			msg = "";
		}
		PTLog.info("CentralController.initFailure: "
				+ msg);
		PTInitCallBack mInitListener = this.mInitListener;
		if (mInitListener == null) {
			return;
		}
		mInitListener.initFailure(
				new PTError(100102, msg));
	}

	public boolean loadPlugins(String plugins, ProgressCounter pc) {

		// The base plugin always counts as its own step before the listed ones.
		pc.addTotal(1);
		pc.setLabel("Load plugin: " + "caltanix");
		if (!loadPlugin("caltanix")) {
			pc.setLabel("Invalid plugin: " + "caltanix");
			return false;
		}
		pc.increment();

		// "caltanix" is always loaded first and skipped if listed again. Loading stops at the first
		// bad entry and leaves earlier plugins registered. A name listed twice fails because
		// addPlugin rejects duplicates, and an empty entry between separators fails because it
		// maps to no class. For example, "google;facebook" loads caltanix, google, facebook.
		String[] arr = plugins.split(";");
		// The whole array counts toward the total, and skipped entries still increment, so the
		// counts stay matched.
		pc.addTotal(arr.length);
		for (String item : arr) {
			if ("caltanix".equals(item)) {
				pc.increment();
				continue;
			}
			pc.setLabel("Load plugin: " + item);
			if (!loadPlugin(item)) {
				pc.setLabel("Invalid plugin: " + item);
				return false;
			}
			pc.increment();
		}
		pc.setLabel("");
		return true;
	}

	private boolean loadPlugin(String plugin) {

		// Converts the short name to a class name; an unknown name gives "", and then loading
		// fails.
		String newPlugin = getPluginIdWithPluginName(plugin);

		if (newPlugin == null || newPlugin.isEmpty()) {
			return false;
		}
		// The instance is created reflectively from the class name; a null result counts as a
		// failed load.
		PTModule pim = (PTModule) MOUtil.newInstanceOf(
				newPlugin, PTModule.class);
		if (pim == null) {
			return false;
		}
		return addPlugin(pim);
	}

	private String getPluginIdWithPluginName(String pluginName){
		if (pluginName == null || pluginName.isEmpty()) {
			return "";
		}
		String newPlugin = "";
		// Matching is exact, so case variants such as "Google" fall to the default and map to "".
		switch (pluginName) {
			case "caltanix":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.baseservices.Plugin";
				break;
			case "google":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.google.Plugin";
				break;
			case "facebook":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.facebook.Plugin";
				break;
			case "partytrack":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.partytrack.Plugin";
				break;
			case "appsflyer":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.appsflyer.Plugin";
				break;
			case "talkingdata":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.talkingdata.Plugin";
				break;
			case "mycard":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.mycard.Plugin";
				break;
			case "onestore":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.onestore.Plugin";
				break;
			case "kakao":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.kakao.Plugin";
				break;
			case "cafe":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.cafe.Plugin";
				break;
			case "test":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.test.Plugin";
				break;
			case "igaworks":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.igaworks.Plugin";
				break;
			case "mol":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.mol.Plugin";
				break;
			case "paypal":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.paypal.Plugin";
				break;
			case "helpshft":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.helpshft.Plugin";
				break;
			case "bugly":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.bugly.Plugin";
				break;
			case "wyzf":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.webpay.Plugin";
				break;
			case "floatwindow":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.floatwindow.Plugin";
				break;
			case "gamecontrol":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.gamecontrol.Plugin";
				break;
			case "alipay":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.chinaPay.alipay.Plugin";
				break;
			case "wechatpay":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.chinaPay.wechatpay.Plugin";
				break;
			case "chinaPay":
				newPlugin = "com.ralnelia.lohsy.ljsomsh.chinaPay.Plugin";
				break;
			default:
				newPlugin = "";
				break;
		}
		return newPlugin;
	}

	private boolean initPlugins(Context ctx, ProgressCounter pc) {
		HashMap<String, PTModule> plugins = mPlugins;
		Iterator<String> pIt = plugins.keySet().iterator();

		// Stops at the first plugin whose init fails. Plugins already initialized stay so, and the
		// rest are not initialized.
		pc.addTotal(plugins.size());
		while (pIt.hasNext()) {
			final String key = pIt.next();
			pc.setLabel("Init plugin: " + key);
			if (!plugins.get(key).pluginInit(ctx)) {
				pc.setLabel("Init plugin failed: " + key);
				return false;
			}
			pc.increment();
		}
		pc.setLabel("");
		return true;
	}


	/**
	 * 显示helpSHift FAQ界面
	 * @param activity activity
	 */
	public void showFAQs(Activity activity){
		NamedParams Event = new NamedParams(instance(), "event.platform.helpshdt.showFAQs");
		// This argument key uses underscores, unlike the dotted keys of most other events.
		Event.put("arg_helpshft_activity",activity);
		instance().trigger(Event);
	}

	/**
	 * 显示helpShift 会话页面
	 * @param activity activity
	 */
	public void showConversation(Activity activity){
		NamedParams Event = new NamedParams(instance(), "event.platform.helpshft.showConversation");
		Event.put("arg_helpshft_activity",activity);
		instance().trigger(Event);
	}


	/** floatwindow
	 * 显示浮窗
	 * @param activity activity
	 * @param gameUser 游戏用户数据
	 */

	public void showFloatWindow(Activity activity, PTGameUser gameUser){
		//服务器配置未开启浮窗时不显示
		String floatWindowEnable = getValue("mosdk_fw_enable");
		// Only an exact "Y" shows the window; a null value, including the one returned while
		// aasClient is null, returns early.
		if (!"Y".equals(floatWindowEnable)) {
			return;
		}
		NamedParams Event = new NamedParams(instance(), "event.platform.floatwindow.showfloatwindow");
		Event.put("arg_floatwindow_activity",activity);
		Event.put("arg_floatwindow_gameuser",gameUser);
		instance().trigger(Event);

	}


	/**
	 * 关闭浮窗
	 * @param activity activity
	 */
	public void dismisFloatWindow(Activity activity){
		// The listener must match this exact event name, which uses a different naming style from
		// the show event.
		NamedParams Event = new NamedParams(instance(), "EVENT_floatwindow_dismissfloatwindow");
		Event.put("arg_floatwindow_activity",activity);
		instance().trigger(Event);
	}

	/**
	 * 显示公告
	 * @param activity activity
	 */
	public void showAnnouncement(Activity activity) {
		AnnouncementDialog dialog = new AnnouncementDialog(activity);
		dialog.show();
	}


	/**
	 * The flag is inverted: floatWindowExpaned returns true once disableFloatWondowToShow has run.
	 */
	private boolean floatwindowItemCanBeShown = true;
	public boolean floatWindowExpaned(Context context){
		return !floatwindowItemCanBeShown;
	}

	public void disableFloatWondowToShow(Context context) {
		this.floatwindowItemCanBeShown = false;
	}

	public void enableFloatWondowToShow(Context context) {
		this.floatwindowItemCanBeShown = true;
	}



	/**
	 * 数据统计
	 */

	/**自定义统计**/
	public void customEventStatistics(String value){
		// Reads app directly, so it needs a prior successful init.
		Context applicationContext = app.getApplicationContext();
		if (applicationContext == null) {
			PTLog.info("mosdk: customEventStatistics context == null");
			return;
		}
		NamedParams event = new NamedParams(instance(),"event.platform.event.statistics");
		event.put("arg.context",applicationContext);
		event.put("arg.event.statistics.name",value);
		instance().trigger(event);
	}

	public void customEventStatistics(Context context,String value){
		if (context == null) {
			PTLog.info("mosdk: customEventStatistics context == null");
			return;
		}
		NamedParams event = new NamedParams(instance(),"event.platform.event.statistics");
		event.put("arg.context",context);
		event.put("arg.event.statistics.name",value);
		instance().trigger(event);
	}

	/** 选择游戏区服 **/
	public void selectGameServer(Context context){
		// These three helpers send fixed statistic names through the context-taking overload.
		customEventStatistics(context,"gameserver");
	}

	/** 创建角色 **/
	public void createRole(Context context){
		customEventStatistics(context,"role");
	}

	/** 新手教程 **/
	public void throughTheNoviceTutorial(Context context){
		customEventStatistics(context,"novicetutorial");
	}



	public String getVersion(){
		return "1.0.20021";
	}





	/**
	 * Returns at once on null; a non-null map is neither read nor stored, and playerInfo is not
	 * touched.
	 */
	public void submitPlayerInfo(Map<String, String> args){
		if (args == null) {
			return;
		}
	}

}
