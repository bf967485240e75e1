/*
 * Runs account login and in-app purchase as a plugin for a host controller. pluginInit reads the
 * app settings. It then registers this object with the controller, with the activity listener
 * list, under eleven slot names and with the default and per-type billing managers; pluginDestory
 * removes those registrations. Platform events arrive in accept, which opens a screen or starts a
 * worker thread, and slot results are handled in slotHandled, which shows errors, stores accounts
 * and fires follow-up events. Accounts live in the users list and currentUser, saved as
 * tab-separated records. A purchase lives in purchasing, purchaseActivity and currentOrder from
 * its start until it completes or fails.
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralnelia.lohsy.sdk.AuthCallback;
import com.ralnelia.lohsy.sdk.MOAuth;
import com.ralnelia.lohsy.sdk.MOBillingType;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.NamedParams;
import com.ralnelia.lohsy.sdk.OrderInfo;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTError;
import com.ralnelia.lohsy.sdk.PTGoods;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.PTLoginCallBack;
import com.ralnelia.lohsy.sdk.PTLogoutCallBack;
import com.ralnelia.lohsy.sdk.PTModule;
import com.ralnelia.lohsy.sdk.PTTradeCallBack;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.ParamsFilter;
import com.ralnelia.lohsy.sdk.SlotHandler;
import com.ralnelia.lohsy.sdk.TradeManager;
import com.caltanix.sdk.login.ui.AccountForm;
import com.caltanix.sdk.login.ui.BindForm;
import com.caltanix.sdk.login.ui.JoinForm;
import com.caltanix.sdk.login.ui.LoginForm;
import com.caltanix.sdk.login.ui.PaymentListForm;
import com.caltanix.sdk.login.ui.TermsForm;
import com.ralnelia.lohsy.ljsomsh.ptkj.PassportService;
import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * One instance acts as module, event filter, slot handler, billing listener, trade callback and
 * activity listener at once, so the controller and every billing manager call back into the same
 * fields. The controller's own trade listener is separate: most callbacks here end by forwarding
 * to it, and do nothing more than log when it is null.
 */
public class Plugin implements PTConstants, PTModule, PTTradeCallBack, SlotHandler,
        TradeManager.Listener, ParamsFilter, PTActivity.ActivityListener {
    /**
     * Set by each constructor call, so it refers to the most recently built Plugin; getInstance
     * and loadUsers read it.
     */
    static       Plugin           instance;
    private      boolean          initialized;
    private      boolean          prefsLoaded;
    /**
     * channelId and channelKey are set to empty strings by pluginInit and later written into the
     * app config by onLoginEvent.
     */
    private      String           channelId;
    private      String           channelKey;
    /**
     * Holds the parsed screen-modifiers setting; pluginInit refuses to start without a digits-only
     * value for it.
     */
    private      int              screenModifiers;
    /**
     * Each of these three flags is true unless its setting is exactly "N", so a missing setting
     * also counts as true.
     */
    private      boolean          moIconVisible;
    private      boolean          appIconVisible;
    private      boolean          settingVisible;
    /**
     * The logged-in account, or null. upsertUser and setCurrentUser set it to the account they
     * just placed in users, logout clears it, and loadUsers restores it from the stored last-user
     * id.
     */
    PTUser currentUser;
    /**
     * purchasing, purchaseActivity and currentOrder are set together when accept starts a purchase
     * and cleared together by the failure helpers and by a successful completion; while purchasing
     * is true a second purchase request is refused with error 300103.
     */
    private      boolean          purchasing;
    private      Activity         purchaseActivity;
    private      OrderInfo     currentOrder;
    /**
     * The purchase-record event waiting for the server's answer; the pay-record slot renames it
     * and triggers it again.
     */
    private      NamedParams pendingEvent;
    PassportService passport;
    /**
     * Stored accounts, newest first: upsertUser and setCurrentUser move an account to index 0. The
     * login slot handlers refuse a new id once five accounts are stored.
     */
    private      Vector<PTUser>   users;
    private      Plugin.UserComparator userComparator;
    /**
     * Sent with each product request and replaced by the "modified" value of each successful
     * product response, so the next request carries the value the server last returned.
     */
    private      String           lastModified;
    /**
     * Product list from the last successful product response; it is emptied before each refill.
     */
    private      Vector<PTGoods>  goods;
    /**
     * Passed as the form arguments when onCreated opens the payment-list screen.
     */
    HashMap<String, Object> params;

    public static Plugin getInstance() { return instance; }

    /**
     * Creating a Plugin also makes it the static instance. The account list stays empty and
     * currentUser null until loadUsers runs on the first login event.
     */
    public Plugin() {
        instance = this;
        (this.passport = new PassportService()).setServers("passport.example",
                "passport.example");
        this.users = new Vector();
        this.userComparator = new Plugin.UserComparator();
        this.lastModified = "2000-01-01 00:00:00";
        this.goods = new Vector();
        this.params = new HashMap();
    }

    /**
     * Returns true at once when already initialized. It returns false for a null context, a
     * missing app id, or a screen-modifiers value that is empty or fails the digit check; in those
     * cases no field changes and nothing is registered, so the call can simply be retried. Only
     * after every check passes does it store settings and register.
     */
    @Override
    public boolean pluginInit(Context context) {
        if (this.initialized) {
            PTLog.info("Appin: re-inited");
            return true;
        } else if (context == null) {
            PTLog.info("Appin: invalid context");
            return false;
        } else {
            PTController controller = PTController.instance();
            String appId = controller.getValue("mosdk_caltanix_app_id");
            if (appId != null && !appId.isEmpty()) {
                String modifiersValue = controller.getValue("mosdk_app_screen_modifiers");
                if (modifiersValue != null && !modifiersValue.isEmpty()) {
                    if (!MOUtil.isDigits(modifiersValue)) {
                        PTLog.info("Appin: invalid screen modifiers");
                        return false;
                    } else {
                        // For example "12" gives 12; 0 is the fallback handed to
                        // parseIntOrDefault.
                        int modifiers = MOUtil.parseIntOrDefault(modifiersValue, 0);
                        this.moIconVisible = !"N".equals(controller.getValue("mosdk_mo_icon_visible"));
                        this.appIconVisible = !"N".equals(controller.getValue("mosdk_app_icon_invisible"));
                        this.settingVisible = !"N".equals(controller.getValue("mosdk_setting_invisible"));
                        // The app id goes into the passport with an empty second value; orders
                        // later read the app name back through getAppName, and onLoginEvent saves
                        // getAppKey and getAppName into the app config.
                        this.passport.setAppInfo(appId, "");
                        this.channelId = "";
                        this.channelKey = "";
                        this.screenModifiers = modifiers;
                        this.initialized = true;
                        PTLog.info("Appin: inited");
                        controller = PTController.instance();
                        // From here on, controller events reach accept, activity callbacks reach
                        // onCreated and onResult, and each slot name below sends its result to
                        // slotHandled.
                        controller.addListener(this);
                        PTActivity.addListener(this);
                        controller.slotRegister("slot.appin.join", this);
                        controller.slotRegister("slot.appin.bind", this);
                        controller.slotRegister("slot.appin.login", this);
                        controller.slotRegister("slot.appin.guest", this);
                        controller.slotRegister("slot.appin.facebook", this);
                        controller.slotRegister("slot.appin.google", this);
                        controller.slotRegister("slot.appin.token", this);
                        controller.slotRegister("slot.appin.rp", this);
                        controller.slotRegister("slot.appin.co", this);
                        controller.slotRegister("slot.appin.cho", this);
                        controller.slotRegister("slot.appin.pay.record", this);
                        // A missing default billing is only logged here; the product and purchase
                        // paths check it again and report a failure at that point.
                        TradeManager billing = controller.getBilling();
                        if (billing == null) {
                            PTLog.info("Caltanix.init: invalid billing");
                        } else {
                            billing.setListener(this);
                            billing.setTradeCallBack(this);
                        }

                        // Every per-type billing manager also reports to this object, so readiness
                        // and trade results come back here whichever payment type handles a
                        // purchase.
                        Map billings = controller.getBillings();
                        Iterator iterator = billings.entrySet().iterator();

                        while(iterator.hasNext()) {
                            Map.Entry entry = (Map.Entry)iterator.next();
                            MOBillingType type = (MOBillingType)entry.getKey();
                            TradeManager typeBilling = (TradeManager)entry.getValue();
                            PTLog.info("key==================================" + type + ":" + type.getMOBillingType());
                            typeBilling.setListener(this);
                            typeBilling.setTradeCallBack(this);
                        }

                        return true;
                    }
                } else {
                    PTLog.info("Appin: invalid screen modifiers");
                    return false;
                }
            } else {
                PTLog.info("Appin: invalid app name");
                return false;
            }
        }
    }

    /**
     * Removes the billing, slot, PTActivity and controller registrations made in pluginInit, so
     * that a later pluginInit makes them again.
     */
    @Override
    public void pluginDestory() {
        PTController controller = PTController.instance();
        TradeManager billing = controller.getBilling();
        if (billing == null) {
            PTLog.info("Caltanix.init: invalid billing");
        } else {
            // Passing null stops the default and per-type managers from calling onReady or the
            // trade callbacks on this object after teardown.
            billing.setListener(null);
            billing.setTradeCallBack(null);
        }
        for (TradeManager typeBilling : controller.getBillings().values()) {
            typeBilling.setListener(null);
            typeBilling.setTradeCallBack(null);
        }
        this.initialized = false;

        controller.slotUnregister("slot.appin.cho");
        controller.slotUnregister("slot.appin.co");
        controller.slotUnregister("slot.appin.rp");
        controller.slotUnregister("slot.appin.token");
        controller.slotUnregister("slot.appin.google");
        controller.slotUnregister("slot.appin.facebook");
        controller.slotUnregister("slot.appin.guest");
        controller.slotUnregister("slot.appin.login");
        controller.slotUnregister("slot.appin.bind");
        controller.slotUnregister("slot.appin.join");
        controller.slotUnregister("slot.appin.pay.record");
        PTActivity.removeListener(this);
        controller.removeListener(this);
    }

    /**
     * Returns true for every event name handled below, even when its arguments are invalid and
     * only a log line results, and false for any other name. The "event.platform.user" case
     * answers by writing into the event itself.
     */
    @Override
    public final boolean accept(NamedParams event) {
        switch (event.getName()) {
            case "event.platform.login":
                this.onLoginEvent(event);
                break;
            case "event.platform.logout": {
                // Logout needs a Context to save the list; without one nothing changes, not even
                // currentUser.
                Object contextArg = event.get("arg.context");
                if (contextArg != null && contextArg instanceof Context) {
                    Context context = (Context) contextArg;
                    PTUser user = this.currentUser;
                    if (user != null) {
                        String id = user.getID();
                        // The user is cleared and the list saved before anyone is told, so
                        // saveUsers has already received an empty last-user id when the logouted
                        // event and the logout listener run. A user with an empty id is still
                        // cleared, but no one is notified.
                        this.currentUser = null;
                        if (context != null) {
                            this.saveUsers(context);
                        }
                        if (id != null && !id.isEmpty()) {
                            PTController controller = PTController.instance();
                            NamedParams logouted = new NamedParams(this, "event.platform.billing.logouted");
                            logouted.put("arg.user.id", id);
                            controller.trigger(logouted);
                            PTLogoutCallBack logoutListener = controller.getLogoutListener();
                            if (logoutListener == null) {
                                PTLog.info("Caltanix.logoutSuccess: invalid logout listener");
                                break;
                            }
                            logoutListener.logoutSuccess(id);
                            break;
                        }
                        PTLog.info("Caltanix.logoutSuccess: invalid user id");
                    }
                    break;
                }
                PTLog.info("Caltanix.logout: invalid context");
                break;
            }
            case "event.platform.user":
                // The caller reads arg.user back from the same event; it is null when nobody is
                // logged in.
                event.put("arg.user", this.currentUser);
                break;
            case "event.platform.uc": {
                PTLog.info("Caltanix.showUserCenter");
                Object activityArg = event.get("arg.activity");
                if (activityArg != null && activityArg instanceof Activity) {
                    Activity activity = (Activity) activityArg;
                    // Without a logged-in user, the user-center request becomes the login flow,
                    // using the same event, which then carries the activity as its context.
                    if (this.currentUser == null) {
                        event.put("arg.context", activity);
                        this.onLoginEvent(event);
                        break;
                    }
                    // With a user, the account screen opens; onCreated maps this case string to
                    // the account form.
                    PTActivity.start(activity, "case.user.center");
                    break;
                }
                PTLog.info("Caltanix.showUserCenter: invalid activity");
                break;
            }
            case "event.platform.uc.logo": {
                // Only checks and logs; a valid activity leads to no further action here.
                PTLog.info("Caltanix.showUserCenterLogo");
                Object activityArg = event.get("arg.activity");
                if (activityArg != null && activityArg instanceof Activity) {
                    break;
                }
                PTLog.info("Caltanix.showUserCenterLogo: invalid activity");
                break;
            }
            case "event.platform.products": {
                PTLog.info("Caltanix.requestProducts");
                Object activityArg = event.get("arg.activity");
                if (activityArg != null && activityArg instanceof Activity) {
                    Activity activity = (Activity) activityArg;
                    PTController controller = PTController.instance();
                    // The controller's trade listener must exist before anything starts, because
                    // every outcome of the request is reported to it; a missing billing is
                    // reported as error 100102.
                    PTTradeCallBack tradeListener = controller.getTradeListener();
                    if (tradeListener == null) {
                        PTLog.info("Caltanix.requestProducts: invalid trade listener");
                        break;
                    }
                    TradeManager billing = controller.getBilling();
                    if (billing == null) {
                        PTLog.info("Caltanix.requestProducts: invalid billing");
                        tradeListener.requestProductsFailure(new PTError(100102, "Invalid billing"));
                        break;
                    }
                    // Attaching again makes sure the billing returned now reports to this object,
                    // whatever was attached at init.
                    billing.setListener(this);
                    billing.setTradeCallBack(this);
                    String modified = this.lastModified;
                    // The request carries a one-element channel list taken from the billing's
                    // getOrderId, the controller locale and lastModified. The rp slot result is
                    // handled by onRequestProducts.
                    String[] channels = new String[]{billing.getOrderId()};
                    String locale = controller.getLocale();
                    new RedPacketThread(this, channels, locale, modified, activity).start();
                    break;
                }
                PTLog.info("Caltanix.requestProducts: invalid activity");
                break;
            }
            case "event.platform.purcharse": {
                // Each argument must be present and of the expected type. When one is missing or
                // wrong, the purchase is only logged and nothing is sent to the trade listener;
                // failures are reported back only from the trade-listener check on.
                PTLog.info("Caltanix.purchase");
                Object activityArg = event.get("arg.activity");
                if (activityArg != null && activityArg instanceof Activity) {
                    Activity activity = (Activity) activityArg;
                    Object productArg = event.get("arg.product");
                    if (productArg != null && productArg instanceof PTGoods) {
                        PTGoods product = (PTGoods) productArg;
                        Object serverArg = event.get("arg.server");
                        if (serverArg != null && serverArg instanceof String) {
                            String server = (String) serverArg;
                            Object roleArg = event.get("arg.role");
                            if (roleArg != null && roleArg instanceof String) {
                                String role = (String) roleArg;
                                Object extra1Arg = event.get("arg.extra.1");
                                if (extra1Arg != null && extra1Arg instanceof String) {
                                    String extra1 = (String) extra1Arg;
                                    Object extra2Arg = event.get("arg.extra.2");
                                    if (extra2Arg != null && extra2Arg instanceof String) {
                                        String extra2 = (String) extra2Arg;
                                        PTTradeCallBack tradeListener = PTController.instance().getTradeListener();
                                        if (tradeListener == null) {
                                            PTLog.error("Caltanix.purchase: invalid trade listener");
                                            break;
                                        }
                                        // An empty or missing device id ends the purchase with
                                        // error 100102 before any purchase state is touched.
                                        String deviceId = MOUtil.getDeviceUniqueId(activity);
                                        if (deviceId != null && !deviceId.isEmpty()) {
                                            // Checked before the user, so a purchase already in
                                            // progress keeps its activity and order untouched.
                                            if (this.purchasing) {
                                                PTLog.error("Caltanix.purchase: purchasing");
                                                tradeListener.buyProductFailure(new PTError(300103, "Purchasing"));
                                                break;
                                            }
                                            // A current user is needed, since its id goes into
                                            // the order. Without one the purchase fails.
                                            PTUser user = this.currentUser;
                                            if (user == null) {
                                                PTLog.error("Caltanix.purchase: invalid user");
                                                tradeListener.buyProductFailure(new PTError(100102, "Invalid user"));
                                                break;
                                            }
                                            PassportService client = this.passport;
                                            // The order is built from an empty first and last
                                            // value, the current user's id, the device id and the
                                            // passport app name, followed by the caller's server,
                                            // role, product and two extras.
                                            OrderInfo order = new OrderInfo("", user.getID(), deviceId, client.getAppName(),
                                                    server, role, product, extra1, extra2, "");
                                            // The state is set before the thread starts, so that
                                            // the co and cho slots, onReady and the failure
                                            // helpers find the activity and order. It stays set
                                            // until completion or a failure helper clears it.
                                            this.purchasing = true;
                                            this.purchaseActivity = activity;
                                            this.currentOrder = order;
                                            new ContractThread(this, order).start();
                                            break;
                                        }
                                        tradeListener.buyProductFailure(new PTError(100102, "invalid device id"));
                                        break;
                                    }
                                    PTLog.info("Caltanix.purchase: invalid extra 2");
                                    break;
                                }
                                PTLog.info("Caltanix.purchase: invalid extra 1");
                                break;
                            }
                            PTLog.info("Caltanix.purchase: invalid role");
                            break;
                        }
                        PTLog.info("Caltanix.purchase: invalid server");
                        break;
                    }
                    PTLog.info("Caltanix.purchase: invalid product");
                    break;
                }
                PTLog.info("Caltanix.purchase: invalid activity");
                break;
            }
            case "event.platform.paymentlist": {
                // Only the activity is checked. The product and the params map go to the
                // payment-token thread as found in the event, null included.
                PTLog.info("Caltanix.purchase");
                Object activityArg = event.get("arg.activity");
                PTGoods product = (PTGoods) event.get("arg.product");
                HashMap<String, Object> paymentParams = (HashMap<String, Object>) event.get("arg.params");
                if (activityArg != null && activityArg instanceof Activity) {
                    Activity activity = (Activity) activityArg;
                    new PaymentTokenThread(this, product, activity, paymentParams).start();
                    break;
                }
                PTLog.info("Caltanix.purchase: invalid activity");
                break;
            }
            case "event.platform.purcharse.record":
                // The event is kept so the pay-record slot can reuse it, renamed, as either a
                // purchase or a web-payment start. A second record request made before the answer
                // arrives replaces it.
                this.pendingEvent = event;
                new PayRecordThread(this).start();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Each login-type slot follows the same steps: re-enable the form buttons, hide the loading
     * view, then either map the result code to an error text or store the account and announce the
     * login. Result 0 is success, 100103 an argument error, 500200 a server error whose code and
     * message come in the map, 100100 network, 100101 data, and any other value is unknown.
     */
    @Override
    public void slotHandled(String slot, Map<String, Object> map) {
        // Only the token slot's server-error path uses these two, to search the stored accounts.
        int index = 0;
        PTUser foundUser = null;
        switch (slot) {
            case "slot.appin.join": {
                Object returnArg = map.get("arg.return");
                if (returnArg != null && returnArg instanceof Integer) {
                    int result = (Integer) returnArg;
                    Object activityArg = map.get("arg.activity");
                    if (activityArg != null && activityArg instanceof PTActivity) {
                        PTActivity activity = (PTActivity) activityArg;
                        JoinForm joinForm = activity.getJoinForm();
                        if (joinForm != null) {
                            joinForm.setAllBtnSendersEnable();
                        }
                        PTActivity.hideLoading();
                        if (result != 0) {
                            if (result != 100103) {
                                if (result != 500200) {
                                    switch (result) {
                                        case 100100:
                                            PTLog.info("join failed - network.");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_network_error");
                                            return;
                                        case 100101:
                                            PTLog.info("invalid join data");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_data_error");
                                            return;
                                        default:
                                            PTLog.info("join failed - unknown.");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_unknown_error");
                                            return;
                                    }
                                }
                                // Only result 500200 reaches here, and the server's own code picks
                                // the shown text; a map with code 7 and message "x" logs "join
                                // failed - 7|x".
                                int code = (Integer) map.get("code");
                                String message = (String) map.get("message");
                                PTLog.info("join failed - %s|%s", Integer.valueOf(code), message);
                                MOUtil.showErrorCode(activity, code);
                                return;
                            }
                            PTLog.info("join failed - args.");
                            MOUtil.showErrorText(activity, "mosdk_str_i_args_error");
                            return;
                        }
                        String id = (String) map.get("user.id");
                        String name = (String) map.get("user.name");
                        String token = (String) map.get("user.token");
                        // A new id is refused once five accounts are stored, but an id already in
                        // the list may always log in again. With five stored accounts, a sixth id
                        // shows the limit text while a stored one goes ahead.
                        if (!this.hasUser(id) && this.users.size() >= 5) {
                            MOUtil.showErrorText(activity, "mosdk_str_i_acc_num_limit");
                            return;
                        }
                        PTUser user = this.addUser(activity, id, name, token);
                        if (user == null) {
                            MOUtil.showErrorText(activity, "mosdk_str_i_internal_error");
                            return;
                        }
                        // Every success path ends in onLoginSuccess, which fires the logined event
                        // with this user and activity.
                        this.onLoginSuccess(activity, user);
                        return;
                    }
                    PTLog.info("HYActivity.onJoin: invalid activity");
                    return;
                }
                PTLog.info("HYActivity.onJoin: invalid return");
                return;
            }
            // Binding has no five-account limit. It replaces or adds the account together with its
            // Facebook and Google values and makes it current.
            case "slot.appin.bind": {
                Object returnArg = map.get("arg.return");
                if (returnArg != null && returnArg instanceof Integer) {
                    int result = (Integer) returnArg;
                    Object activityArg = map.get("arg.activity");
                    if (activityArg != null && activityArg instanceof PTActivity) {
                        PTActivity activity = (PTActivity) activityArg;
                        BindForm bindForm = activity.getBindForm();
                        if (bindForm != null) {
                            bindForm.setAllBtnSendersEnable();
                        }
                        PTActivity.hideLoading();
                        if (result != 0) {
                            if (result != 100103) {
                                if (result != 500200) {
                                    switch (result) {
                                        case 100100:
                                            PTLog.info("bind failed - network.");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_network_error");
                                            return;
                                        case 100101:
                                            PTLog.info("invalid bind data");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_data_error");
                                            return;
                                        default:
                                            PTLog.info("bind failed - unknown.");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_unknown_error");
                                            return;
                                    }
                                }
                                int code = (Integer) map.get("code");
                                String message = (String) map.get("message");
                                PTLog.info("bind failed - %s|%s", Integer.valueOf(code), message);
                                MOUtil.showErrorCode(activity, code);
                                return;
                            }
                            PTLog.info("bind failed - args.");
                            MOUtil.showErrorText(activity, "mosdk_str_i_args_error");
                            return;
                        }
                        String id = (String) map.get("user.id");
                        String name = (String) map.get("user.name");
                        String token = (String) map.get("user.token");
                        String facebookId = (String) map.get("user.facebook");
                        String googleId = (String) map.get("user.google");
                        // The record starts with an empty fourth value, false and 0 modifiers, but
                        // upsertUser copies the modifiers of a stored account with the same id, so
                        // the guest warning bit survives the bind.
                        PTUser user = this.upsertUser(activity,
                                new PTUser(id, name, token, "", false, facebookId, googleId, 0), true);
                        if (user == null) {
                            MOUtil.showErrorText(activity, "mosdk_str_i_internal_error");
                            return;
                        }
                        this.onLoginSuccess(activity, user);
                        return;
                    }
                    PTLog.info("MyaActivity.onJoin: invalid activity");
                    return;
                }
                PTLog.info("MyaActivity.onJoin: invalid return");
                return;
            }
            case "slot.appin.login": {
                Object returnArg = map.get("arg.return");
                if (returnArg != null && returnArg instanceof Integer) {
                    int result = (Integer) returnArg;
                    Object activityArg = map.get("arg.activity");
                    if (activityArg != null && activityArg instanceof PTActivity) {
                        PTActivity activity = (PTActivity) activityArg;
                        // The login, guest, Facebook, Google and token slots all share the login
                        // form, so its buttons are re-enabled whatever the result.
                        resetLoginButtons(activity);
                        PTActivity.hideLoading();
                        if (result != 0) {
                            if (result != 100103) {
                                if (result != 500200) {
                                    switch (result) {
                                        case 100100:
                                            PTLog.info("login failed - network.");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_network_error");
                                            return;
                                        case 100101:
                                            PTLog.info("invalid login data");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_data_error");
                                            return;
                                        default:
                                            PTLog.info("login failed - unknown.");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_unknown_error");
                                            return;
                                    }
                                }
                                int code = (Integer) map.get("code");
                                String message = (String) map.get("message");
                                PTLog.info("login failed - %s|%s", Integer.valueOf(code), message);
                                MOUtil.showErrorCode(activity, code);
                                return;
                            }
                            PTLog.info("login failed - args.");
                            MOUtil.showErrorText(activity, "mosdk_str_i_args_error");
                            return;
                        }
                        String id = (String) map.get("user.id");
                        String name = (String) map.get("user.name");
                        String token = (String) map.get("user.token");
                        if (!this.hasUser(id) && this.users.size() >= 5) {
                            MOUtil.showErrorText(activity, "mosdk_str_i_acc_num_limit");
                            return;
                        }
                        PTUser user = this.addUser(activity, id, name, token);
                        if (user == null) {
                            MOUtil.showErrorText(activity, "mosdk_str_i_internal_error");
                            return;
                        }
                        this.onLoginSuccess(activity, user);
                        return;
                    }
                    PTLog.info("MyaActivity.onJoin: invalid activity");
                    return;
                }
                PTLog.info("MyaActivity.onJoin: invalid return");
                return;
            }
            case "slot.appin.guest": {
                Object returnArg = map.get("arg.return");
                if (returnArg != null && returnArg instanceof Integer) {
                    int result = (Integer) returnArg;
                    Object activityArg = map.get("arg.activity");
                    if (activityArg != null && activityArg instanceof PTActivity) {
                        PTActivity activity = (PTActivity) activityArg;
                        resetLoginButtons(activity);
                        PTActivity.hideLoading();
                        if (result != 0) {
                            if (result != 100103) {
                                if (result != 500200) {
                                    switch (result) {
                                        case 100100:
                                            PTLog.info("guest failed - network.");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_network_error");
                                            return;
                                        case 100101:
                                            PTLog.info("invalid guest data");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_data_error");
                                            return;
                                        default:
                                            PTLog.info("guest failed - unknown.");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_unknown_error");
                                            return;
                                    }
                                }
                                int code = (Integer) map.get("code");
                                String message = (String) map.get("message");
                                PTLog.info("guest failed - %s|%s", Integer.valueOf(code), message);
                                MOUtil.showErrorCode(activity, code);
                                return;
                            }
                            PTLog.info("guest failed - args.");
                            MOUtil.showErrorText(activity, "mosdk_str_i_args_error");
                            return;
                        }
                        String id = (String) map.get("user.id");
                        String name = (String) map.get("user.name");
                        String token = (String) map.get("user.token");
                        // The guest account id is written before the limit check, so it is kept
                        // even when the account itself is refused; a missing id is stored as an
                        // empty string.
                        String guestAccountId = (String) map.get("arg.guest.account.id");
                        String bindAccount = (String) map.get("arg.user.bindaccount");
                        SharedPreferences.Editor editor = activity.getSharedPreferences("mosdk", Context.MODE_PRIVATE).edit();
                        editor.putString("mosdk.guest.account.id", guestAccountId == null ? "" : guestAccountId);
                        editor.apply();
                        if (!this.hasUser(id) && this.users.size() >= 5) {
                            MOUtil.showErrorText(activity, "mosdk_str_i_acc_num_limit");
                            return;
                        }
                        // Guest logins carry the bind-account value into the stored record, which
                        // saveUsers writes as field 7.
                        PTUser user = this.addUserWithExtra(activity, id, name, bindAccount, token);
                        if (user == null) {
                            MOUtil.showErrorText(activity, "mosdk_str_i_internal_error");
                            return;
                        }
                        // Bit 1 marks that the guest risk warning was already shown.
                        int modifiers = user.getModifiers();
                        if ((modifiers & 1) == 0) {
                            user.setModifiers(modifiers | 1);
                            this.saveUsers(activity);
                            MOUtil.showWarning(activity, "mosdk_str_i_guest_risks");
                        }
                        this.onLoginSuccess(activity, user);
                        return;
                    }
                    PTLog.info("MyaActivity.onJoin: invalid activity");
                    return;
                }
                PTLog.info("MyaActivity.onJoin: invalid return");
                return;
            }
            case "slot.appin.facebook": {
                Object returnArg = map.get("arg.return");
                if (returnArg != null && returnArg instanceof Integer) {
                    int result = (Integer) returnArg;
                    Object activityArg = map.get("arg.activity");
                    if (activityArg != null && activityArg instanceof PTActivity) {
                        PTActivity activity = (PTActivity) activityArg;
                        resetLoginButtons(activity);
                        PTActivity.hideLoading();
                        if (result != 0) {
                            if (result != 100103) {
                                if (result != 500200) {
                                    switch (result) {
                                        case 100100:
                                            PTLog.info("facebook failed - network.");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_network_error");
                                            return;
                                        case 100101:
                                            PTLog.info("invalid facebook data");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_data_error");
                                            return;
                                        default:
                                            PTLog.info("facebook failed - unknown.");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_unknown_error");
                                            return;
                                    }
                                }
                                int code = (Integer) map.get("code");
                                String message = (String) map.get("message");
                                PTLog.info("facebook failed - %s|%s", Integer.valueOf(code), message);
                                MOUtil.showErrorCode(activity, code);
                                return;
                            }
                            PTLog.info("facebook failed - args.");
                            MOUtil.showErrorText(activity, "mosdk_str_i_args_error");
                            return;
                        }
                        String id = (String) map.get("user.id");
                        String name = (String) map.get("user.name");
                        String token = (String) map.get("user.token");
                        if (!this.hasUser(id) && this.users.size() >= 5) {
                            MOUtil.showErrorText(activity, "mosdk_str_i_acc_num_limit");
                            return;
                        }
                        PTUser user = this.addUser(activity, id, name, token);
                        if (user == null) {
                            MOUtil.showErrorText(activity, "mosdk_str_i_internal_error");
                            return;
                        }
                        this.onLoginSuccess(activity, user);
                        return;
                    }
                    PTLog.info("MyaActivity.onJoin: invalid activity");
                    return;
                }
                PTLog.info("MyaActivity.onJoin: invalid return");
                return;
            }
            case "slot.appin.google": {
                Object returnArg = map.get("arg.return");
                if (returnArg != null && returnArg instanceof Integer) {
                    int result = (Integer) returnArg;
                    Object activityArg = map.get("arg.activity");
                    if (activityArg != null && activityArg instanceof PTActivity) {
                        PTActivity activity = (PTActivity) activityArg;
                        resetLoginButtons(activity);
                        PTActivity.hideLoading();
                        if (result != 0) {
                            if (result != 100103) {
                                if (result != 500200) {
                                    switch (result) {
                                        case 100100:
                                            PTLog.info("goolge failed - network.");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_network_error");
                                            return;
                                        case 100101:
                                            PTLog.info("invalid goolge data");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_data_error");
                                            return;
                                        default:
                                            PTLog.info("goolge failed - unknown.");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_unknown_error");
                                            return;
                                    }
                                }
                                int code = (Integer) map.get("code");
                                String message = (String) map.get("message");
                                PTLog.info("goolge failed - %s|%s", Integer.valueOf(code), message);
                                MOUtil.showErrorCode(activity, code);
                                return;
                            }
                            PTLog.info("goolge failed - args.");
                            MOUtil.showErrorText(activity, "mosdk_str_i_args_error");
                            return;
                        }
                        String id = (String) map.get("user.id");
                        String name = (String) map.get("user.name");
                        String token = (String) map.get("user.token");
                        if (!this.hasUser(id) && this.users.size() >= 5) {
                            MOUtil.showErrorText(activity, "mosdk_str_i_acc_num_limit");
                            return;
                        }
                        PTUser user = this.addUser(activity, id, name, token);
                        if (user == null) {
                            MOUtil.showErrorText(activity, "mosdk_str_i_internal_error");
                            return;
                        }
                        this.onLoginSuccess(activity, user);
                        return;
                    }
                    PTLog.info("MyaActivity.onJoin: invalid activity");
                    return;
                }
                PTLog.info("MyaActivity.onJoin: invalid return");
                return;
            }
            // Unlike the other login slots, the server-error branch tries to log in again with the
            // stored account named by svc.user, instead of only showing a message.
            case "slot.appin.token": {
                Object returnArg = map.get("arg.return");
                if (returnArg != null && returnArg instanceof Integer) {
                    int result = (Integer) returnArg;
                    Object activityArg = map.get("arg.activity");
                    if (activityArg != null && activityArg instanceof PTActivity) {
                        PTActivity activity = (PTActivity) activityArg;
                        resetLoginButtons(activity);
                        PTActivity.hideLoading();
                        if (result != 0) {
                            if (result != 100103) {
                                if (result != 500200) {
                                    switch (result) {
                                        case 100100:
                                            PTLog.info("token failed - network.");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_network_error");
                                            return;
                                        case 100101:
                                            PTLog.info("invalid token data");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_data_error");
                                            return;
                                        default:
                                            PTLog.info("token failed - unknown.");
                                            MOUtil.showErrorText(activity, "mosdk_str_i_unknown_error");
                                            return;
                                    }
                                }
                                int code = (Integer) map.get("code");
                                String message = (String) map.get("message");
                                PTLog.info("token failed - %s|%s", Integer.valueOf(code), message);
                                // Find the stored account the server rejected.
                                String serviceUserId = (String) map.get("svc.user");
                                if (serviceUserId != null && !serviceUserId.isEmpty()) {
                                    // A linear search by id. When svc.user is missing or matches
                                    // no account, foundUser stays null and only the error code is
                                    // shown.
                                    Vector<PTUser> userVector = this.users;
                                    int size = userVector.size();
                                    for (; index < size; index++) {
                                        PTUser candidate = userVector.elementAt(index);
                                        if (serviceUserId.equals(candidate.getID())) {
                                            foundUser = candidate;
                                            break;
                                        }
                                    }
                                }
                                if (foundUser == null) {
                                    MOUtil.showErrorCode(activity, code);
                                    return;
                                }
                                // Recovery depends on the account kind. A guest account logs in as
                                // guest again. A quick account re-runs Facebook or Google binding,
                                // Facebook first, and a quick account bound to neither ends here
                                // without a message.
                                if (foundUser.isGuestAccount()) {
                                    this.startGuestLogin(activity);
                                    return;
                                }
                                if (foundUser.isQuickAccount()) {
                                    if (foundUser.isFacebookBound()) {
                                        authLogin(activity, "auth.facebook");
                                        return;
                                    }
                                    if (foundUser.isGoogleBound()) {
                                        authLogin(activity, "auth.google");
                                        return;
                                    }
                                    return;
                                }
                                // Any other account goes back to the login form, prefilled with
                                // its name, followed by the repeat-account text.
                                HashMap<String, Object> formArgs = new HashMap<>();
                                formArgs.put("arg.user.name", foundUser.getName());
                                activity.state(LoginForm.class, formArgs);
                                MOUtil.showErrorText(activity, "mosdk_str_i_acc_repeat");
                                return;
                            }
                            PTLog.info("token failed - args.");
                            MOUtil.showErrorText(activity, "mosdk_str_i_args_error");
                            return;
                        }
                        String id = (String) map.get("user.id");
                        String name = (String) map.get("user.name");
                        String token = (String) map.get("user.token");
                        if (!this.hasUser(id) && this.users.size() >= 5) {
                            MOUtil.showErrorText(activity, "mosdk_str_i_acc_num_limit");
                            return;
                        }
                        // A non-empty bind account is kept in the stored record; otherwise the
                        // plain addUser path is used.
                        String bindAccount = (String) map.get("arg.user.bindaccount");
                        PTUser user;
                        if (bindAccount != null && bindAccount.length() > 0) {
                            user = this.addUserWithExtra(activity, id, name, bindAccount, token);
                        } else {
                            user = this.addUser(activity, id, name, token);
                        }
                        if (user == null) {
                            MOUtil.showErrorText(activity, "mosdk_str_i_internal_error");
                            return;
                        }
                        this.onLoginSuccess(activity, user);
                        return;
                    }
                    PTLog.info("MyaActivity.onJoin: invalid activity");
                    return;
                }
                PTLog.info("MyaActivity.onJoin: invalid return");
                return;
            }
            // Product results are handled by onRequestProducts, which reports failures through the
            // trade listener.
            case "slot.appin.rp":
                this.onRequestProducts(map);
                return;
            case "slot.appin.co": {
                Object returnArg = map.get("arg.return");
                if (returnArg != null && returnArg instanceof Integer) {
                    int result = (Integer) returnArg;
                    // Order creation needs the purchase activity saved by accept. Without it the
                    // purchase fails through onPurchaseFailure, which clears the purchase state
                    // and reports error 300104.
                    Activity activity = this.purchaseActivity;
                    if (activity == null) {
                        PTLog.info("MyaActivity.onCreateOrder: invalid activity");
                        this.onPurchaseFailure("CO: failed - activity");
                        return;
                    }
                    if (result != 0) {
                        if (result != 100103) {
                            if (result != 500200) {
                                switch (result) {
                                    case 100100:
                                        MOUtil.showErrorText(activity, "mosdk_str_i_network_error");
                                        this.onPurchaseFailure("CO: failed - network.");
                                        return;
                                    case 100101:
                                        MOUtil.showErrorText(activity, "mosdk_str_i_data_error");
                                        this.onPurchaseFailure("CO: failed - data");
                                        return;
                                    default:
                                        MOUtil.showErrorText(activity, "mosdk_str_i_unknown_error");
                                        this.onPurchaseFailure("CO: failed - unknown.");
                                        return;
                                }
                            }
                            int code = (Integer) map.get("code");
                            String reason = "CO: failed - " + code + "|" + (String) map.get("message");
                            MOUtil.showErrorCode(activity, code);
                            this.onPurchaseFailure(reason);
                            return;
                        }
                        MOUtil.showErrorText(activity, "mosdk_str_i_args_error");
                        this.onPurchaseFailure("CO: failed - args.");
                        return;
                    }
                    // On success the order goes to the billing manager's pay. purchasing stays
                    // true, so onReady and the cho slot can still find the order.
                    PTLog.info("Caltanix.coSuccess");
                    PTController controller = PTController.instance();
                    PTTradeCallBack tradeListener = controller.getTradeListener();
                    if (tradeListener == null) {
                        PTLog.error("Caltanix.coFailure: invalid trade listener");
                        return;
                    }
                    Activity orderActivity = this.purchaseActivity;
                    OrderInfo order = this.currentOrder;
                    if (order == null) {
                        PTLog.error("Caltanix.coSuccess: invalid order");
                        tradeListener.buyProductFailure(new PTError(100102, "MOOrder is null"));
                        return;
                    }
                    TradeManager billing = controller.getBilling();
                    if (billing == null) {
                        PTLog.info("Caltanix.coSuccess: invalid billing");
                        this.purchasing = false;
                        this.purchaseActivity = null;
                        this.currentOrder = null;
                        tradeListener.buyProductFailure(new PTError(100102, "Invalid billing"));
                        return;
                    }
                    // pay receives the activity and order that accept stored, not anything from
                    // this slot's map.
                    billing.pay(orderActivity, order);
                    return;
                }
                PTLog.info("MyaActivity.onCreateOrder: invalid return");
                this.onPurchaseFailure("CO: failed - return");
                return;
            }
            case "slot.appin.cho": {
                // Completion failures show text only when a purchase activity is still held, but
                // always go through onCompleteOrderFailure, which clears the purchase and reports
                // error 300105.
                Object returnArg = map.get("arg.return");
                if (returnArg != null && returnArg instanceof Integer) {
                    int result = (Integer) returnArg;
                    Activity activity = this.purchaseActivity;
                    if (activity == null) {
                        PTLog.info("MyaActivity.onCompleteOrder: invalid activity");
                    }
                    if (result != 0) {
                        if (result != 100103) {
                            if (result != 500200) {
                                switch (result) {
                                    case 100100:
                                        if (activity != null) {
                                            MOUtil.showErrorText(activity, "mosdk_str_i_network_error");
                                        }
                                        this.onCompleteOrderFailure("CHO: failed - network.");
                                        return;
                                    case 100101:
                                        if (activity != null) {
                                            MOUtil.showErrorText(activity, "mosdk_str_i_data_error");
                                        }
                                        this.onCompleteOrderFailure("CHO: failed - data");
                                        return;
                                    default:
                                        if (activity != null) {
                                            MOUtil.showErrorText(activity, "mosdk_str_i_unknown_error");
                                        }
                                        this.onCompleteOrderFailure("CHO: failed - unknown.");
                                        return;
                                }
                            }
                            int code = (Integer) map.get("code");
                            String reason = "CHO: failed - " + code + "|" + (String) map.get("message");
                            if (activity != null) {
                                MOUtil.showErrorCode(activity, code);
                            }
                            this.onCompleteOrderFailure(reason);
                            return;
                        }
                        if (activity != null) {
                            MOUtil.showErrorText(activity, "mosdk_str_i_args_error");
                        }
                        this.onCompleteOrderFailure("CHO: failed - args.");
                        return;
                    }
                    PTLog.info("Caltanix.choSuccess");
                    PTController controller = PTController.instance();
                    PTTradeCallBack tradeListener = controller.getTradeListener();
                    TradeManager billing = controller.getBilling();
                    // The success path depends on whether a purchase is still held. With one, it
                    // reports success and fires the billing end event before releasing; without
                    // one, it only releases the billing.
                    if (this.purchasing) {
                        Activity orderActivity = this.purchaseActivity;
                        if (orderActivity == null) {
                            PTLog.error("Caltanix.choSuccess: invalid activity");
                            return;
                        }
                        OrderInfo order = this.currentOrder;
                        if (order == null) {
                            PTLog.error("Caltanix.choSuccess: invalid order");
                            return;
                        }
                        String orderId = order.getOrderId();
                        PTGoods product = order.getGoods();
                        // Purchase state is cleared before the trade listener runs, so a purchase
                        // started from inside buyProductSuccess is not refused as already
                        // purchasing.
                        this.purchasing = false;
                        this.purchaseActivity = null;
                        this.currentOrder = null;
                        if (tradeListener == null) {
                            PTLog.error("Caltanix.choSuccess: invalid trade listener");
                            return;
                        }
                        HashMap<String, Object> purchased = new HashMap<>();
                        purchased.put("arg.product", product);
                        tradeListener.buyProductSuccess(purchased);
                        if (billing == null) {
                            PTLog.info("Caltanix.choSuccess: invalid billing");
                            tradeListener.consumeFailure(new PTError(100102, "Invalid billing"));
                            return;
                        }
                        // The end event carries the billing channel, order id, product and
                        // activity, matching the start event that onReady fires.
                        NamedParams end = new NamedParams(this, "event.platform.billing.end");
                        end.put("arg.channel", billing.getOrderId());
                        end.put("arg.order", orderId);
                        end.put("arg.product", product);
                        end.put("arg.context", orderActivity);
                        controller.trigger(end);
                    } else if (billing == null) {
                        PTLog.info("Caltanix.choSuccess: invalid billing");
                        if (tradeListener != null) {
                            tradeListener.consumeFailure(new PTError(100102, "Invalid billing"));
                        }
                        return;
                    }
                    // Reached after the end event, or directly when no purchase is held and a
                    // billing exists. A held purchase without an activity or an order returns
                    // before this point.
                    billing.release();
                    return;
                }
                PTLog.info("MyaActivity.onCompleteOrder: invalid return");
                this.onCompleteOrderFailure("CHO: failed - return");
                return;
            }
            case "slot.appin.pay.record": {
                // Works on pendingEvent from accept. The purchaseActivity read here serves only
                // for error text, and is null when no purchase is running.
                Object returnArg = map.get("arg.return");
                if (returnArg != null && returnArg instanceof Integer) {
                    int result = (Integer) returnArg;
                    Activity activity = this.purchaseActivity;
                    if (activity == null) {
                        PTLog.info("MyaActivity.onCompleteOrder: invalid activity");
                    }
                    if (result != 0) {
                        if (result != 100103) {
                            if (result != 500200) {
                                switch (result) {
                                    case 100100:
                                        if (activity != null) {
                                            MOUtil.showErrorText(activity, "mosdk_str_i_network_error");
                                            return;
                                        }
                                        return;
                                    case 100101:
                                        if (activity != null) {
                                            MOUtil.showErrorText(activity, "mosdk_str_i_data_error");
                                            return;
                                        }
                                        return;
                                    default:
                                        if (activity != null) {
                                            MOUtil.showErrorText(activity, "mosdk_str_i_unknown_error");
                                        }
                                        return;
                                }
                            }
                            // Server errors appear as a toast of the form code|message, such as
                            // "7|denied".
                            String text = ((Integer) map.get("code")).intValue() + "|" + (String) map.get("message");
                            if (activity != null) {
                                MOUtil.showToast(activity, text);
                            }
                            return;
                        }
                        if (activity != null) {
                            MOUtil.showErrorText(activity, "mosdk_str_i_args_error");
                            return;
                        }
                        break;
                    }
                    // Without a payment record the normal purchase flow runs, otherwise the web payment.
                    if (((Integer) map.get("hasRecord")).intValue() == 0) {
                        this.pendingEvent.setName("event.platform.purcharse");
                    } else {
                        this.pendingEvent.setName("event.platform.webpay.start");
                        // The flag key is the fixed prefix joined with the current user's id, so
                        // each account has its own pay-record flag; it is set to false once a
                        // record is found.
                        Context applicationContext = ((Activity) this.pendingEvent.get("arg.activity")).getApplicationContext();
                        String id = this.currentUser.getID();
                        SharedPreferences.Editor editor = applicationContext.getSharedPreferences("mosdk", 0).edit();
                        editor.putBoolean("mosdk_should_get_pay_record_from_server" + String.valueOf(id), false);
                        editor.apply();
                    }
                    // The renamed event goes back through the controller; the purchase case of
                    // accept handles the "event.platform.purcharse" name.
                    PTController.instance().trigger(this.pendingEvent);
                    return;
                }
                PTLog.info("MyaActivity.onCompleteOrder: invalid return");
                this.onCompleteOrderFailure("CHO: failed - return");
                return;
            }
            default:
                break;
        }
    }

    /**
     * Called by a billing manager when it is ready. It fires the billing start event, with that
     * manager's channel, only while a purchase is held, and reads currentOrder, which is set
     * whenever purchasing is true.
     */
    @Override
    public final void onReady(TradeManager billing) {
        if(!this.purchasing) {
            PTLog.error("Caltanix.startBuyProduct: is not purchasing");
        } else {
            Activity activity = this.purchaseActivity;
            OrderInfo order = this.currentOrder;
            String      orderId  = order.getOrderId();
            PTGoods product  = order.getGoods();
            PTController  controller  = PTController.instance();
            NamedParams start  = new NamedParams(this, "event.platform.billing.start");
            start.put("arg.channel", billing.getOrderId());
            start.put("arg.order", orderId);
            start.put("arg.product", product);
            start.put("arg.context", activity);
            controller.trigger(start);
        }
    }

    /**
     * Product results from a billing manager pass straight to the controller's trade listener, or
     * are only logged when there is none.
     */
    @Override
    public void requestProductsSuccess(PTGoods[] products) {
        PTTradeCallBack tradeListener = PTController.instance().getTradeListener();
        if(tradeListener == null) {
            PTLog.error("Caltanix.requestProductsSuccess: invalid trade listener");
        } else {
            tradeListener.requestProductsSuccess(products);
        }

    }

    @Override
    public void requestProductsFailure(PTError error) {
        PTTradeCallBack tradeListener = PTController.instance().getTradeListener();
        if(tradeListener == null) {
            PTLog.error("Caltanix.requestProductsFailure: invalid trade listener");
        } else {
            tradeListener.requestProductsFailure(error);
        }

    }

    /**
     * The trade listener's buyProductSuccess is called from the cho slot handler, not from here.
     * This method checks for a billing and starts ChoiceThread with the billing's result map.
     */
    @Override
    public void buyProductSuccess(Map<String, Object> map) {
        PTController  controller = PTController.instance();
        PTTradeCallBack tradeListener = controller.getTradeListener();
        if(tradeListener == null) {
            PTLog.error("Caltanix.buyProductSuccess: invalid trade listener");
        } else if(controller.getBilling() == null) {
            PTLog.info("Caltanix.buyProductSuccess: invalid billing");
            tradeListener.buyProductFailure(new PTError(100102, "Invalid billing"));
        } else {
            new ChoiceThread(this, map).start();
        }

    }

    /**
     * Clears the purchase state before forwarding, so a new purchase is accepted afterwards even
     * when no trade listener is set.
     */
    @Override
    public void buyProductFailure(PTError error) {
        PTTradeCallBack tradeListener = PTController.instance().getTradeListener();
        this.purchasing = false;
        this.purchaseActivity = null;
        this.currentOrder = null;
        if(tradeListener == null) {
            PTLog.error("Caltanix.buyProductFailure: invalid trade listener");
        } else {
            tradeListener.buyProductFailure(error);
        }

    }

    /**
     * Consume results pass unchanged to the controller's trade listener, in this method and the
     * next.
     */
    @Override
    public void consumeSuccess(Map<String, Object> map) {
        PTTradeCallBack tradeListener = PTController.instance().getTradeListener();
        if(tradeListener == null) {
            PTLog.error("Caltanix.consumeSuccess: invalid trade listener");
        } else {
            tradeListener.consumeSuccess(map);
        }

    }

    @Override
    public void consumeFailure(PTError error) {
        PTTradeCallBack tradeListener = PTController.instance().getTradeListener();
        if(tradeListener == null) {
            PTLog.error("Caltanix.consumeFailure: invalid trade listener");
        } else {
            tradeListener.consumeFailure(error);
        }

    }

    /**
     * Opens the form that matches the intent's case extra and returns true. A missing, empty or
     * unknown case returns false.
     */
    @Override
    public final boolean onCreated(PTActivity activity) {
        Intent intent = activity.getIntent();
        String type;
        if((type = intent.getStringExtra("case")) != null && !type.isEmpty()) {
            PTLog.info("Caltanix.onCreate: " + type);
            int kind = -1;
            // The hash switch only picks a candidate and equals decides, so a different string
            // whose hash collides with one of these still leaves kind at -1.
            switch(type.hashCode()) {
                case -549623420:
                    if(type.equals("case.payment.list")) {
                        kind = 3;
                    }
                    break;
                case -190470630:
                    if(type.equals("case.user.center")) {
                        kind = 2;
                    }
                    break;
                case 1665026308:
                    if(type.equals("case.user.login")) {
                        kind = 1;
                    }
                    break;
                case 1672127266:
                    if(type.equals("case.user.terms")) {
                        kind = 0;
                    }
                    break;
            }

            PTUser user;
            switch(kind) {
            case 0:
                activity.state(TermsForm.class);
                break;
            case 1:
                activity.state(LoginForm.class);
                break;
            case 2:
                // The account screen takes its user from the controller's getUser, not from
                // currentUser. Without one it only logs, and the method still returns true.
                PTController controller = PTController.instance();
                user = controller.getUser();
                if(user == null) {
                    PTLog.info("HYActivity.onCreate: invalid user");
                } else {
                    HashMap<String, Object> formArgs = new HashMap();
                    formArgs.put("arg.user", user);
                    activity.state(AccountForm.class, formArgs);
                }
                break;
            case 3:
                // The payment-list form receives the params field as its arguments.
                activity.state(PaymentListForm.class, params);
                break;
            default:
                return false;
            }
        } else {
            PTLog.info("Caltanix.onCreate: invalid type");
            return false;
        }

        return true;
    }

    public static void showLoginForm(PTActivity activity) {
        activity.state(LoginForm.class);
    }

    /**
     * Activity results are handed to the controller, and its answer is returned.
     */
    @Override
    public final boolean onResult(PTActivity activity, int requestCode, int resultCode, Intent data) {
        return PTController.instance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Rebuilds users and currentUser from preferences, after first moving any legacy accounts.
     * Migrated accounts survive the clear further down only because each upsertUser call saves the
     * list before it is read back.
     */
    private void loadUsers(Context context) {
        // Accounts kept in the legacy store are moved into the user list, then removed.
        SharedPreferences legacyPrefs = context.getSharedPreferences("caltanix_accounts", Context.MODE_PRIVATE);
        String uidList = legacyPrefs.getString("account_uid", "");
        if (uidList != null && !uidList.isEmpty()) {
            String nameList = legacyPrefs.getString("account_user", "");
            String tokenList = legacyPrefs.getString("account_token", "");
            Log.d("MOSDK", "ACC: " + uidList + "/" + nameList);
            // The three legacy lists are comma-separated and matched by position. "1,2", "a,b" and
            // "x,y" give accounts (1, a, x) and (2, b, y). Empty entries are kept, so "x," gives
            // tokens "x" and "".
            String[] uids = uidList.split(",");
            String[] names = nameList.split(",", -1);
            String[] tokens = tokenList.split(",", -1);
            // Uses the static instance rather than this; with a single Plugin the two are the same
            // object.
            Plugin plugin = instance;
            for (int index = 0; index < uids.length; index++) {
                String uid = uids[index];
                String name = names[index];
                String token = tokens[index];
                plugin.upsertUser(context, new PTUser(uid, name, token), false);
            }
            // The legacy store is emptied after migration, so its accounts are moved only once.
            SharedPreferences.Editor editor = legacyPrefs.edit();
            editor.clear();
            editor.apply();
        }
        // Empty or missing values become empty strings, which yield no records and no current
        // user.
        String userList = context.getSharedPreferences("mosdk", Context.MODE_PRIVATE).getString("mosdk.user.list", "");
        if (userList == null || userList.isEmpty()) {
            userList = "";
        }
        String lastUserId = context.getSharedPreferences("mosdk", Context.MODE_PRIVATE).getString("mosdk.user.last", "");
        if (lastUserId == null || lastUserId.isEmpty()) {
            lastUserId = "";
        }
        Vector<PTUser> userVector = this.users;
        userVector.clear();
        String[] lines = userList.split("\n");
        PTUser lastUser = null;
        for (String line : lines) {
            if (line != null && !line.isEmpty()) {
                // Each record is 20 tab-separated fields; other records are skipped.
                String[] fields = line.split("\t", 20);
                if (20 == fields.length) {
                    String id = fields[0];
                    // Field 10 holds the modifiers; an empty or non-numeric value becomes 0, so
                    // "3" gives 3 and "x" gives 0.
                    String modifiersValue = fields[10];
                    int modifiers;
                    if (modifiersValue != null && !modifiersValue.isEmpty()) {
                        try {
                            modifiers = Integer.parseInt(modifiersValue);
                        } catch (NumberFormatException e) {
                            modifiers = 0;
                        }
                    } else {
                        modifiers = 0;
                    }
                    String bindAccount = fields[7];
                    if (bindAccount == null || bindAccount.isEmpty()) {
                        bindAccount = "";
                    }
                    PTUser user = new PTUser(id, fields[1], bindAccount, fields[2], fields[3], "Y".equals(fields[4]),
                            fields[5], fields[6], modifiers);
                    userVector.addElement(user);
                    // If several records share the last-user id, the last of them wins; with no
                    // match currentUser ends up null.
                    if (id.equals(lastUserId)) {
                        lastUser = user;
                    }
                }
            }
        }
        this.currentUser = lastUser;
        PTLog.info("loadUsers " + userVector.size());
    }

    /**
     * Writes one line per account, in list order, in the 20-field tab-separated form that
     * loadUsers reads back. It then saves the current user's id, or an empty string, as the last
     * user.
     */
    public final void saveUsers(Context context) {
        Vector<PTUser> userVector = this.users;
        StringBuilder globalBuilder = new StringBuilder();
        int size = userVector.size();
        for (int index = 0; index < size; index++) {
            PTUser user = userVector.elementAt(index);
            if (globalBuilder.length() > 0) {
                globalBuilder.append('\n');
            }
            String bindAccount = user.getBindAccount();
            if (bindAccount == null || bindAccount.isEmpty()) {
                bindAccount = "";
            }
            globalBuilder.append(user.getID());
            globalBuilder.append('\t');
            globalBuilder.append(user.getName());
            globalBuilder.append('\t');
            globalBuilder.append(user.getToken());
            globalBuilder.append('\t');
            globalBuilder.append(user.getDevice());
            globalBuilder.append('\t');
            globalBuilder.append(user.isGuestAccount() ? 'Y' : 'N');
            globalBuilder.append('\t');
            globalBuilder.append(user.getFacebookID());
            globalBuilder.append('\t');
            globalBuilder.append(user.getGoogleID());
            globalBuilder.append('\t');
            globalBuilder.append(bindAccount);
            // Three tabs leave fields 8 and 9 empty, so the modifiers land in field 10, where
            // loadUsers reads them.
            globalBuilder.append("\t\t\t");
            globalBuilder.append(user.getModifiers());
            // Nine more tabs end field 10 and leave fields 11 to 19 empty, giving exactly 20
            // fields per line.
            globalBuilder.append("\t\t\t\t\t\t\t\t\t");
        }
        SdkPreferences.saveUserList(context, globalBuilder.toString());
        PTUser current = this.currentUser;
        SdkPreferences.saveLastUser(context, current != null ? current.getID() : "");
        PTLog.info("saveUsers " + userVector.size());
    }

    /**
     * Like addUser, but the stored account also keeps a bind-account value.
     */
    private PTUser addUserWithExtra(Context context, String id, String name, String bindAccount, String token) {
        return this.upsertUser(context, new PTUser(id, name, bindAccount, token), true);
    }

    /**
     * Adds or replaces the account with this id and makes it current, through upsertUser.
     */
    public final PTUser addUser(Context context, String id, String name, String token) {
        return this.upsertUser(context, new PTUser(id, name, token), true);
    }

    /**
     * Replaces the account with the same id or adds a new one, in both cases at the front. It then
     * makes it current if asked and always saves. With A, B and C stored, upserting a new B gives
     * B, A, C, and the new B carries the old B's modifiers.
     */
    private PTUser upsertUser(Context context, PTUser user, boolean makeCurrent) {
        String id = user.getID();
        Vector<PTUser> userVector = this.users;
        int size = userVector.size();
        int index = 0;
        PTUser replaced;
        while (true) {
            if (index >= size) {
                replaced = null;
                break;
            }
            PTUser existing = userVector.elementAt(index);
            if (!id.equals(existing.getID())) {
                index++;
                continue;
            }
            // Copying the modifiers keeps per-account flags, such as the guest warning bit, across
            // repeated logins.
            user.setModifiers(existing.getModifiers());
            userVector.removeElementAt(index);
            userVector.insertElementAt(user, 0);
            replaced = user;
            break;
        }
        if (replaced == null) {
            userVector.insertElementAt(user, 0);
        } else {
            user = replaced;
        }
        if (makeCurrent) {
            this.currentUser = user;
        }
        // Saving on every call is what makes each login, bind and migration step persist.
        this.saveUsers(context);
        return user;
    }

    /**
     * Moves or adds the account the same way upsertUser does, then saves and reloads. After the
     * reload, users and currentUser are the objects read back from storage, not the ones passed
     * in. A null user changes nothing.
     */
    public final void setCurrentUser(Context context, PTUser user) {
        if (user == null) {
            return;
        }
        String id = user.getID();
        Vector<PTUser> userVector = this.users;
        int size = userVector.size();
        int index = 0;
        int found;
        while (true) {
            if (index >= size) {
                found = 0;
                break;
            }
            PTUser existing = userVector.elementAt(index);
            if (!id.equals(existing.getID())) {
                index++;
                continue;
            }
            user.setModifiers(existing.getModifiers());
            userVector.removeElementAt(index);
            userVector.insertElementAt(user, 0);
            found = 1;
            break;
        }
        if (found == 0) {
            userVector.insertElementAt(user, 0);
        }
        this.currentUser = user;
        this.saveUsers(context);
        this.loadUsers(context);
    }

    /**
     * Removes only the first account with the id and does not save; saveUsers has to run
     * afterwards for the removal to persist.
     */
    public final boolean removeUser(String id) {
        if(id != null && !id.isEmpty()) {
            Vector<PTUser> userVector = this.users;
            int size = userVector.size();

            for(int index = 0; index < size; ++index) {
                if(id.equals(userVector.elementAt(index).getID())) {
                    userVector.removeElementAt(index);
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * A null or empty id is never found.
     */
    public final boolean hasUser(String id) {
        if(id != null && !id.isEmpty()) {
            Vector<PTUser> userVector = this.users;
            int size = userVector.size();

            for(int index = 0; index < size; ++index) {
                if(id.equals(userVector.elementAt(index).getID())) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    public final int getUserCount() {
        return this.users.size();
    }

    /**
     * Index 0 is the most recently used account. Negative or too-large indexes give null, such as
     * index 5 with five accounts.
     */
    public final PTUser getUser(int index) {
        if(index < 0) {
            return null;
        } else {
            Vector<PTUser> userVector;
            return index >= (userVector = this.users).size()?null:userVector.elementAt(index);
        }
    }

    /**
     * getCurrentUser and getLoginUser both return the same field.
     */
    public final PTUser getCurrentUser() { return this.currentUser; }

    public final PTUser getLoginUser() { return this.currentUser; }

    public final boolean isSettingVisible() { return this.settingVisible; }

    /**
     * Gives every configured auth the same callback and activity arguments. Already logged-in
     * auths are skipped, and the loop stops at the first auth whose authorize returns false; null
     * auth ids start nothing.
     */
    public static void authorize(PTActivity activity, AuthCallback callback) {
        PTController controller = PTController.instance();
        String[] authIds = controller.getAuthIds();
        if (authIds == null) {
            return;
        }
        HashMap<String, Object> args = new HashMap<>();
        args.put("arg.fragment.activity", activity);
        args.put("arg.activity", activity);
        args.put("arg.context", activity);
        for (String authId : authIds) {
            MOAuth auth = controller.getAuth(authId);
            auth.setCallback(callback);
            if (!auth.isLoggedIn() && !auth.authorize(args)) {
                break;
            }
        }
    }

    /**
     * Tells the controller's login listener that login was cancelled, or only logs when none is
     * set.
     */
    public static void cancelLogin() {
        PTLog.info("Login cancelled");

        PTLoginCallBack loginListener;
        if((loginListener = PTController.instance().getLoginListener()) == null) {
            PTLog.info("cancelLogin.cancelLogin: invalid listener");
        } else {
            loginListener.loginCancelled();
        }

    }

    /**
     * The start methods share one pattern: show the loading view, then run a worker thread; the
     * slot handlers hide the loading view again.
     */
    public final void startJoin(PTActivity activity, String account, String password, String email) {
        activity.showLoading("");
        (new JoinThread(this, account, password, email, activity)).start();
    }

    public final void startBind(PTActivity activity, String uid, String name, String password, String email) {
        activity.showLoading("");

        BindThread bindThread = new BindThread(this, uid, name, password, email, activity);
        bindThread.start();
    }

    public final void startLogin(PTActivity activity, String account, String password) {
        activity.showLoading("");
        (new LoginThread(this, account, password, activity)).start();
    }

    public final void startGuestLogin(PTActivity activity) {
        activity.showLoading("");
        GuestLoginThread guestThread = new GuestLoginThread(this, activity);
        guestThread.start();
    }

    /**
     * A null or empty id is only logged; otherwise the auth registered under that id is used.
     */
    public static void authLogin(PTActivity activity, String authId) {
        if(authId != null && !authId.isEmpty()) {
            authLogin(activity, PTController.instance().getAuth(authId));
        } else {
            PTLog.info("Caltanix.authLogin: invalid id");
        }
    }

    /**
     * Binding runs only for an auth that is already logged in. The activity goes in under three
     * keys, and the permissions key is present with a null value.
     */
    public static void authLogin(PTActivity activity, MOAuth auth) {
        if(auth == null) {
            PTLog.info("Caltanix.authLogin: invalid auth");
        } else if(!auth.isLoggedIn()) {
            PTLog.info("HYActivity.authLogin: invalid auth - " + auth.getId());
        } else {
            HashMap<String, Object> args = new HashMap();
            args.put("arg.fragment.activity", activity);
            args.put("arg.activity", activity);
            args.put("arg.context", activity);
            args.put("arg.permissions", null);
            auth.bindAccount(args);
        }
    }

    /**
     * Facebook login sends the user id and the token, Google login only the user id. The hash only
     * narrows the id, and equals confirms it.
     */
    public final void loginWithAuth(PTActivity activity, MOAuth auth) {
        activity.showLoading("");
        // The login form's buttons are re-enabled while the loading view shows, before the auth
        // kind is decided.
        resetLoginButtons(activity);
        String authId = auth.getId();
        int kind = -1;
        switch (authId.hashCode()) {
            case -1440286401:
                if (authId.equals("auth.google")) {
                    kind = 1;
                }
                break;
            case 1530563660:
                if (authId.equals("auth.facebook")) {
                    kind = 0;
                }
                break;
        }

        switch (kind) {
            case 0:
                // Facebook receives the auth's nickname and email; Google below receives only the
                // nickname. Any other auth id starts no thread.
                new FacebookLoginThread(this, activity, auth.getNickname(), auth.getEmail()).start();
                return;
            case 1:
                new GoogleLoginThread(this, auth.getNickname(), activity).start();
                break;
            default:
                break;
        }
    }

    /**
     * A null user starts nothing and shows no loading view.
     */
    public final void startTokenLogin(PTActivity activity, PTUser user) {
        if(user == null) {
            return;
        }

        activity.showLoading("");
        (new TokenThread(this, user, activity)).start();
    }

    /**
     * Needs a Context in arg.context. The first call for this instance saves the app config and
     * loads the stored accounts; later calls go straight to choosing the screen.
     */
    private void onLoginEvent(NamedParams event) {
        Object contextArg;
        if((contextArg = event.get("arg.context")) != null && contextArg instanceof Context) {
            Context context = (Context)contextArg;
            if(!this.prefsLoaded) {
                this.prefsLoaded = true;
                PassportService client = this.passport;
                SdkPreferences.saveAppConfig(context, client.getAppKey(), client.getAppName(), this.channelId,
                        this.channelKey);
                this.loadUsers(context);
            }

            // The terms screen opens only when the terms are not yet agreed and both terms URL
            // resources are non-empty; otherwise the login screen opens directly.
            if(!SdkPreferences.isTermsAgreed(context)) {
                String termsUrl1 = MOUtil.getStringResource(context, "mosdk_terms_url1");
                String termsUrl2 = MOUtil.getStringResource(context, "mosdk_terms_url2");
                if(termsUrl1 != null && !termsUrl1.isEmpty() && termsUrl2 != null && !termsUrl2.isEmpty()) {
                    PTActivity.start(context, "case.user.terms");
                    return;
                }
            }

            PTActivity.start(context, "case.user.login");
        } else {
            PTLog.info("Caltanix.login: invalid context");
        }
    }

    private static void resetLoginButtons(PTActivity activity) {
        LoginForm loginform = activity.getLogingForm();
        if (loginform != null) {
            loginform.setAllBtnSendersEnable();
        }
    }

    /**
     * Handles the rp slot result. A missing or non-Integer return fails through
     * failRequestProducts, and a missing or wrong activity is only logged; neither path touches
     * goods or lastModified.
     */
    private void onRequestProducts(Map<String, Object> map) {
        Object returnArg = map.get("arg.return");
        if (returnArg != null && returnArg instanceof Integer) {
            Object activityArg = map.get("arg.activity");
            if (activityArg != null && activityArg instanceof Activity) {
                Activity activity = (Activity) activityArg;
                int result = (Integer) returnArg;
                // Only result 500200 shows anything on screen; the other failures only reach the
                // trade listener, with error 300101.
                if (result != 0) {
                    if (result != 100103) {
                        if (result != 500200) {
                            switch (result) {
                                case 100100:
                                    failRequestProducts("RP: failed - network.");
                                    return;
                                case 100101:
                                    failRequestProducts("RP: failed - data");
                                    return;
                                default:
                                    failRequestProducts("RP: failed - unknown.");
                                    return;
                            }
                        }
                        int code = (Integer) map.get("code");
                        String reason = "RP: failed - " + code + "|" + (String) map.get("message");
                        MOUtil.showErrorCode(activity, code);
                        failRequestProducts(reason);
                        return;
                    }
                    failRequestProducts("RP: failed - args.");
                    return;
                }
                // goods is cleared before the refill, so it matches the latest response. A null
                // product array counts as empty, and the billing then receives an empty array.
                String modified = (String) map.get("modified");
                this.goods.clear();
                PTGoods[] products = (PTGoods[]) map.get("products");
                if (products != null) {
                    for (int index = 0; index < products.length; index++) {
                        this.goods.addElement(products[index]);
                    }
                } else {
                    products = new PTGoods[0];
                }
                // lastModified is replaced before the billing check, so the next request carries
                // the new value even if no billing received the goods.
                String previous = lastModified;
                lastModified = modified;
                PTLog.info("RP: " + modified + "/" + previous + "/" + products.length);
                TradeManager billing = PTController.instance().getBilling();
                if (billing == null) {
                    failRequestProducts("Caltanix.rpSuccess: invalid billing");
                    return;
                }
                billing.setGoods(products);
                return;
            }
            PTLog.info("MyaActivity.onRequestProducts: invalid activity");
            return;
        }
        failRequestProducts("RP: failed - return.");
    }

    /**
     * Every product failure reaches the trade listener as error 300101, with the reason as its
     * message.
     */
    private static void failRequestProducts(String reason) {
        PTLog.info(reason);
        PTTradeCallBack tradeListener;
        if((tradeListener = PTController.instance().getTradeListener()) == null) {
            PTLog.error("Caltanix.rpFailure: invalid trade listener");
        } else {
            tradeListener.requestProductsFailure(new PTError(300101, reason));
        }

    }

    /**
     * Used for order-creation failures: clears the purchase state, then reports error 300104 with
     * the reason.
     */
    private void onPurchaseFailure(String reason) {
        PTLog.info(reason);
        this.purchasing = false;
        this.purchaseActivity = null;
        this.currentOrder = null;
        PTTradeCallBack tradeListener;
        if((tradeListener = PTController.instance().getTradeListener()) == null) {
            PTLog.error("Caltanix.coFailure: invalid trade listener");
        } else {
            tradeListener.buyProductFailure(new PTError(300104, reason));
        }
    }

    /**
     * Used for completion failures: clears the purchase state the same way, then reports error
     * 300105.
     */
    private void onCompleteOrderFailure(String reason) {
        PTLog.info("Caltanix.choFailure: " + reason);
        this.purchasing = false;
        this.purchaseActivity = null;
        this.currentOrder = null;
        PTTradeCallBack tradeListener;
        if((tradeListener = PTController.instance().getTradeListener()) == null) {
            PTLog.error("Caltanix.choFailure: invalid trade listener");
        } else {
            tradeListener.buyProductFailure(new PTError(300105, reason));
        }
    }

    /**
     * Announces a login to the controller. By this point the slot handlers have already stored the
     * account and made it current through addUser or upsertUser.
     */
    public final void onLoginSuccess(PTActivity activity, PTUser user) {
        if(user == null) {
            PTLog.info("Caltanix.loginSuccess: invalid user");
        } else {
            PTController controller = PTController.instance();
            NamedParams logined = new NamedParams(this, "event.platform.billing.logined");
            logined.put("arg.user", user);
            logined.put("arg.activity", activity);
            controller.trigger(logined);
        }
    }

    @Override
    public final void onDestroyed() {}

    /**
     * These module callbacks report nothing as handled; activity results reach the controller
     * through onResult instead.
     */
    @Override
    public boolean pluginActivityResult(Activity activity, int req, int resp, Intent data) {
        return false;
    }

    @Override
    public boolean pluginNewIntent(Activity activity, Intent intent) {
        return false;
    }

    @Override
    public boolean pluginActived(Context context) {
        return false;
    }

    @Override
    public boolean pluginInactived(Context context) {
        return false;
    }

    @Override
    public void pluginOnDestroy(Context context) {

    }

    /**
     * pluginId, pluginName and the two version methods each return a fixed string.
     */
    @Override
    public String pluginId() {
        return "com.ralnelia.lohsy.ljsomsh.ptkj.Plugin";
    }

    @Override
    public String pluginName() {
        return "Base Services";
    }

    @Override
    public String pluginVersion() {
        return "1.0.10001";
    }

    @Override
    public String pluginInVersion() {
        return "1.0.10011";
    }

    /**
     * Sorts guest accounts first, then quick accounts, then all others. Among quick accounts,
     * those not bound to Facebook come before bound ones. Pairs of the same kind, other than the
     * Facebook case, compare equal.
     */
    final class UserComparator implements Comparator {
        boolean preferCurrent;
        PTUser current;

        @Override
        public final int compare(Object first, Object second) {
            PTUser left = (PTUser)first;
            PTUser right = (PTUser)second;
            PTUser preferred = this.current;
            // When preferCurrent is set, a pair that contains current is decided before the kinds:
            // 0 when current is the first argument, -1 when it is the second.
            if(this.preferCurrent) {
                if(left == preferred) {
                    return 0;
                }

                if(right == preferred) {
                    return -1;
                }
            }

            // Guest versus quick gives -1, quick versus guest gives 1, and two guests give 0.
            if(left.isGuestAccount()) {
                if(!right.isGuestAccount()) {
                    return -1;
                }
            } else {
                if(!left.isQuickAccount()) {
                    if(right.isGuestAccount() || right.isQuickAccount()) {
                        return 1;
                    }

                    return 0;
                }

                if(right.isGuestAccount()) {
                    return 1;
                }

                if(!right.isQuickAccount()) {
                    return -1;
                }

                // Both quick: an account not bound to Facebook against a Facebook-bound one gives
                // -1, and the reverse pair gives 1.
                if(!left.isFacebookBound()) {
                    if(right.isFacebookBound()) {
                        return -1;
                    }

                    return 0;
                }

                if(!right.isFacebookBound()) {
                    return 1;
                }
            }

            return 0;
        }

        public UserComparator() {}
    }
}
