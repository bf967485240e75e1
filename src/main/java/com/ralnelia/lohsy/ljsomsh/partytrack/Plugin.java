/*
 * Reports completed purchases to the PartyTrack SDK through the module system. pluginInit reads a
 * debug flag, a numeric app id and an app key from PTController settings. It hands them to the
 * SDK, marks the plugin inited and registers it as a listener. Later calls return true without
 * repeating any of this. accept ignores events until init has succeeded, and reports only
 * billing-end events that carry a PTGoods product.
 */
package com.ralnelia.lohsy.ljsomsh.partytrack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.NamedParams;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTGoods;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.PTModule;
import com.ralnelia.lohsy.sdk.ParamsFilter;

import it.partytrack.sdk.b;
import it.partytrack.sdk.m;
import it.partytrack.sdk.n;

public class Plugin implements PTConstants, PTModule, ParamsFilter {
  /**
   * debugEnabled, appId and appKey are set only by a successful init; inited guards both re-init
   * and accept.
   */
  private boolean debugEnabled;
  private String appKey = "";
  private int appId;
  private boolean inited;

  @Override
  public boolean pluginInit(Context aContext) {
    if (inited) {
      PTLog.info("PartyTrack: re-inited");
      return true;
    }

    if (aContext == null) {
      PTLog.info("PartyTrack: invalid context");
      return false;
    }

    PTController c = PTController.instance();
    String sDebug = c.getValue("mosdk_partytrack_debug");
    // Debug is true only when the setting is exactly "Y"; null, empty, "y" or any other value
    // gives false.
    boolean debug = sDebug == null || sDebug.isEmpty() ? false : "Y".equals(sDebug);
    String sAppId = c.getValue("mosdk_partytrack_app_id");
    // A missing or non-digit app id returns true but leaves inited false and registers no
    // listener, while a missing key returns false.
    if (sAppId == null || sAppId.isEmpty() || !MOUtil.isDigits(sAppId)) {
      PTLog.info("PartyTrack: app id is not setup");
      return true;
    }

    // The digits were already checked, so the default 0 applies only if parsing still fails.
    int appId = MOUtil.parseIntOrDefault(sAppId, 0);
    String key = c.getValue("mosdk_partytrack_app_key");
    if (key == null || key.isEmpty()) {
      PTLog.info("PartyTrack: invalid app key");
      return false;
    }

    b.a(debug);

    b.a(aContext, appId, key);

    // The fields are recorded only after both SDK calls return.
    debugEnabled = debug;
    this.appId = appId;
    appKey = key;
    inited = true;
    PTLog.info("PartyTrack: inited");

    // listen
    c.addListener(this);
    return true;
  }

  @Override
  public void pluginDestory() {
    PTController.instance().removeListener(this);
  }

  @Override
  public String pluginId() {
    return "com.ralnelia.lohsy.ljsomsh.partytrack.Plugin";
  }

  @Override
  public String pluginInVersion() {
    return "1.0.10003";
  }

  @Override
  public String pluginName() {
    return "PartyTrack SDK";
  }

  @Override
  public String pluginVersion() {
    return "1.13.0";
  }

  @Override
  public boolean accept(NamedParams params) {
    // Before init, or with no params, every event is rejected.
    if (!inited || params == null) {
      return false;
    }

    String name = params.getName();
    if (name == null || name.isEmpty()) {
      return false;
    }

    switch (name) {
    // Billing start is recognised but does nothing and falls through to return false.
    case "event.platform.billing.start": {
      // DO NOTHING NOW
    }
      break;
    case "event.platform.billing.end": {
      // "arg.product" must be a PTGoods; anything else returns false without a report.
      Object p = params.get("arg.product");
      if (p == null || !(p instanceof PTGoods)) {
        return false;
      }

      PTGoods g = (PTGoods) p;
      String t = g.getType();
      String prodId = g.getName();
      String cur = g.getCurrencyCode();
      float pay = g.getFloatPrice();

      // For type "mycard" the currency is forced to USD and the amount is micros times 0.032; for
      // example, 5,000,000 micros gives 160000.0.
      if ("mycard".equals(t)) {
        cur = "USD";
        pay = g.getPriceAmountMicros() * 0.032f;
      }

      PTLog.info("mosdk: partytrack " + cur + pay);
      // The product id, amount and currency go into m, which is wrapped in n; start() is then
      // called on it.
      m product = new m(prodId, pay, cur);
      n report = new n(product);
      report.start();
    }
      break;
    default:
      return false;
    }
    // Every path through accept returns false.
    return false;
  }

  @Override
  public boolean pluginActived(Context aContext) {
    return false;
  }

  @Override
  public void pluginOnDestroy(Context aContext) {

  }

  @Override
  public boolean pluginNewIntent(Activity activity, Intent intent) {
    return false;
  }

  @Override
  public boolean pluginActivityResult(Activity activity, int requestId, int resultId, Intent intent) {
    return false;
  }

  @Override
  public boolean pluginInactived(Context aContext) {
    return false;
  }

}
