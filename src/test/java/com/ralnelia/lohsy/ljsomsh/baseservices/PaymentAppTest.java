/*
 * Base of the payment tests. loginAsGuest launches the app, logs in as a guest, then wraps the
 * game's PTTradeCallBack in a recording proxy and adds an event listener. From then on, callbacks
 * land in calls and event names in events. awaitCall and last read calls from the newest end, and
 * requestProducts builds on them. order and logCount supply a fixed order map and counts of MOSDK
 * log lines. After each test the billing stub is set back to unpaid.
 */
package com.ralnelia.lohsy.ljsomsh.baseservices;

import android.app.Activity;

import com.android.vending.billing.IInAppBillingService;
import com.caltanix.sdk.login.ui.LoginSteps;
import com.cyrinor.tcjnh.AppTest;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTGoods;
import com.ralnelia.lohsy.sdk.PTTradeCallBack;

import org.junit.After;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubhost.Start;
import stubserver.StubServer;

/**
 * The payment tests' start: the app up, terms agreed, logged in as a guest from the login form,
 * the game's trade callbacks and the SDK's events seen on their way.
 */
public abstract class PaymentAppTest extends AppTest {
    /**
     * Set only by loginAsGuest, so a test must call that before using main or any helper that
     * passes it on.
     */
    protected Activity main;
    /** The game's trade callbacks in order: name, argument. */
    protected final List<Object[]> calls = new ArrayList<>();
    protected final List<String> events = new ArrayList<>();

    @After
    public void unpaid() {
        // setPaid is called on the Stub class itself, so the paid flag is reset here to keep it
        // from reaching the next test.
        IInAppBillingService.Stub.setPaid(false);
    }

    protected void loginAsGuest() throws Exception {
        main = Start.launch();
        LoginSteps.loginAsGuest(() -> Plugin.getInstance().getCurrentUser() != null);
        PTController pt = PTController.instance();
        // The game's own listener is read first so the proxy can forward to it after recording.
        PTTradeCallBack game = pt.getTradeListener();
        pt.setTradeListener((PTTradeCallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PTTradeCallBack.class}, (proxy, method, args) -> {
                    // Only the first argument is kept, and that is what awaitCall and last hand
                    // back.
                    calls.add(new Object[]{method.getName(), args[0]});
                    // Forwards the call with the same arguments, so the game still sees every
                    // callback, and the proxy returns the game's result.
                    return method.invoke(game, args);
                }));
        // add returns true for a list, so the && false makes the listener always return false
        // after recording the name.
        pt.addListener(event -> events.add(event.getName()) && false);
    }

    /** The argument of the latest callback named name, after waiting for it. */
    protected Object awaitCall(String name) throws InterruptedException {
        // The search runs from the newest entry, so a callback from an earlier step with the same
        // name also ends the wait. Tests clear calls first when they need a fresh one.
        Start.loopUntil(() -> last(name) != null);
        return last(name);
    }

    protected Object last(String name) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i)[0].equals(name)) {
                return calls.get(i)[1];
            }
        }
        return null;
    }

    /** The game asks for the products and gets them. */
    protected Map<String, PTGoods> requestProducts() throws InterruptedException {
        PTController.instance().requestProducts(main);
        Map<String, PTGoods> byId = new HashMap<>();
        // The success callback's argument is the PTGoods array. Keying it by identifier lets tests
        // pick goods by product id, and a later duplicate id replaces an earlier one.
        for (PTGoods g : (PTGoods[]) awaitCall("requestProductsSuccess")) {
            byId.put(g.getIdentifier(), g);
        }
        return byId;
    }

    protected static HashMap<String, String> order() {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("server", "s 1");
        kv.put("role", "hero");
        kv.put("number", "2");
        return kv;
    }

    /** How many SDK log lines so far hold each of parts. */
    protected static int logCount(String... parts) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MOSDK")) {
            boolean all = true;
            for (String part : parts) {
                // Every part must appear somewhere in the message. With no parts, every MOSDK line
                // counts.
                all &= item.msg.contains(part);
            }
            n += all ? 1 : 0;
        }
        return n;
    }
}
