/*
 * Fetches and keeps the server configuration that drives the SDK: string app vars, an init result
 * code and a modified time. syncWithAas loads the config saved in the "mosdk" preferences. It then
 * either authorizes a first run or asks the server for changes since the saved modified time, and
 * saves each new config back as JSON through toJson. applyConfig fills every client, from the
 * saved JSON and from server replies alike, so both forms share the keys "modified", "initResult"
 * and "appVars". fetchAd separately requests one ad record as an AdInfo.
 */
package com.ralnelia.lohsy.sdk.aas;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ralnelia.lohsy.sdk.MOException;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTController;
import com.ralnelia.lohsy.sdk.PTLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public final class AasClient extends BaseClient
        implements
        PTConstants {

    /**
     * Server's modified stamp, sent back as "time" so the server can answer that nothing changed.
     */
    private String modifiedTime = null;
    /**
     * Stays -1 until a config sets it; LaunchHandler treats any value other than 0 or 1 as an
     * error.
     */
    private int initResult = -1;
    /**
     * Merged by applyConfig: keys from later configs overwrite or add entries, and none are
     * removed.
     */
    private Hashtable<String, String> appVars = new Hashtable<>();


    protected AasClient() {
    }


    /**
     * Returns null on any failure, which is only logged; the endpoint is fixed rather than taken
     * from the sync link.
     */
    public static AdInfo fetchAd(Context context, String space, int so, int w, int h) {
        AdInfo record = null;
        try {
            URL aasUrl = null;
            try {
                aasUrl = new URL("https://ad.vendor.example/api/");
            } catch (MalformedURLException e) {
                throw new MOException(e);
            }
            record = requestAd(context, aasUrl, space, so, w, h);
        } catch (MOException e) {
            PTLog.error(e.toString());
        }
        return record;
    }

    public static AasClient syncWithAas(Context context) {

        AasClient result = null;
        String link = "";

        try {

            // The link comes from preferences first, then the controller's "mosdk.aas.link" value,
            // then the built-in default. It is saved back so later runs reuse it.
            SharedPreferences sp = context.getSharedPreferences("mosdk", Activity.MODE_PRIVATE);
            link = sp.getString("mosdk.aas.link", "");
            if (link == null || link.isEmpty()) {
                link = "";
            }

            if (link == null || link.isEmpty()) {
                link = PTController.instance().getValue("mosdk.aas.link");
                if (link == null || link.isEmpty()) {
                    link = "https://login.game.example:443";
                }
            }

            {    //save aas link into preference.
                Editor editable = context.getSharedPreferences("mosdk", Activity.MODE_PRIVATE).edit();
                editable.putString("mosdk.aas.link", link == null ? "" : link);
                editable.apply();
            }

            // The saved config is parsed first, so a later failure in the update branch still
            // returns the saved client, and the caller sees success with the old settings.
            boolean authorize = true;
            String savedConfig = loadSavedConfig(context);
            if (savedConfig != null && !savedConfig.isEmpty()) {
                result = parseConfig(savedConfig);
                authorize = false;
            }

            URL aasUrl = null;
            try {
                aasUrl = new URL(link);
            } catch (MalformedURLException e) {
                throw new MOException(e);
            }

            if (authorize) {
                result = authorize(context, aasUrl);
                PTLog.info("mosdk: authorize");
            } else {
                String modifiedTime = result.modifiedTime;
                String deviceId = MOUtil.getDeviceUniqueId(context);
                // The device id and package info act only as preconditions here; failing either
                // throws and leaves the saved client as the result.
                if (deviceId == null || deviceId.isEmpty()) {
                    throw new MOException("Invalid device id");
                }
                String model = (Build.BRAND == null ? "" : Build.BRAND) + ','
                        + (Build.MODEL == null ? "" : Build.MODEL) + ','
                        + (Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE) + ','
                        + Locale.getDefault().getLanguage() + '-' + Locale.getDefault().getCountry();
                PackageInfo packageInfo = MOUtil.getPackageInfo(context);
                if (packageInfo == null) {
                    throw new MOException("Invalid package info");
                }
                Hashtable<String, String> params = new Hashtable<String, String>();
                params.put("model", model);
                // A saved config without a modified time asks for the whole config again.
                params.put("time", modifiedTime == null ? "" : modifiedTime);
                // Unlike authorize, this request is signed with an empty sh.
                String response = postRequest(aasUrl, "/platform/config/zzzinit", params, "");
                if (response == null || response.isEmpty()) {
                    throw new MOException("Can't connect to AAS.");
                }
                try {
                    JSONObject j = new JSONObject(response);
                    int code = j.getInt("ret");
                    String message = j.getString("error");
                    // ret 0 merges the reply into the saved client and saves it. -12 keeps the
                    // saved client as it was. Any other code throws, and the saved client is still
                    // returned.
                    if (code == 0) { // 0:Updated.
                        result = applyConfig(result, j);
                        saveConfig(context, result.toJson());
                    } else if (code != -12) { // -12: Not changed.
                        throw new MOException(code + ":" + message);
                    }
                } catch (JSONException e) {
                    throw new MOException(e);
                }
                PTLog.info("mosdk: aasSync");
            }
            PTLog.info("mosdk: "+"result.getInitResult() = " + result.getInitResult());
        } catch (MOException e) {
            PTLog.error(e.toString());
        }
        return result;
    }

    /**
     * First-run request: it sends time "0" and signs with the MD5 of the app's signing hash,
     * refusing apps with zero or several signatures. Only ret 0 is accepted, and the new config is
     * saved.
     */
    private static AasClient authorize(Context context, URL aasUrl) throws MOException {
        String deviceId = MOUtil.getDeviceUniqueId(context);
        if (deviceId == null || deviceId.isEmpty()) {
            throw new MOException("Invalid device id");
        }
        // Example: brand "abc", model "x1", release "13" and locale en_US give "abc,x1,13,en-US";
        // null build fields become empty.
        String model = (Build.BRAND == null ? "" : Build.BRAND) + ','
                + (Build.MODEL == null ? "" : Build.MODEL) + ','
                + (Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE) + ','
                + Locale.getDefault().getLanguage() + '-' + Locale.getDefault().getCountry();
        PackageInfo packageInfo = MOUtil.getPackageInfo(context);
        if (packageInfo == null) {
            throw new MOException("Invalid package info");
        }
        String[] hashes = MOUtil.getSignatureHashes(context);
        if (hashes == null || 1 != hashes.length) {
            throw new MOException("Invalid app signature");
        }
        String sh = MOUtil.md5(hashes[0]);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("model", model);
        params.put("time", "0");
        String response = postRequest(aasUrl, "/platform/config/zzzinit", params, sh);
        if (response == null || response.isEmpty()) {
            throw new MOException("Can't connect to AAS.");
        }
        AasClient result = null;
        try {
            JSONObject j = new JSONObject(response);
            int code = j.getInt("ret");
            String message = j.getString("error");
            if (code == 0) {
                result = applyConfig(null, j);
            } else {
                throw new MOException(code + ":" + message);
            }
        } catch (JSONException e) {
            throw new MOException(e);
        }
        // The result should not be null here.
        if (result != null) {
            saveConfig(context, result.toJson());
        }
        return result;
    }

    /**
     * Builds the ad query from the device, package, channel, screen metrics and the space, so, w
     * and h arguments, sent by GET with the signature hash. The reply uses "result" and "desc"
     * where the config uses "ret" and "error".
     */
    private static AdInfo requestAd(Context context, URL aasUrl, String space, int so, int w, int h) throws MOException {
        String deviceId = MOUtil.getDeviceUniqueId(context);
        if (deviceId == null || deviceId.isEmpty()) {
            throw new MOException("Invalid device id");
        }
        String model = (Build.BRAND == null ? "" : Build.BRAND) + ','
                + (Build.MODEL == null ? "" : Build.MODEL) + ','
                + (Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE) + ','
                + Locale.getDefault().getLanguage() + '-' + Locale.getDefault().getCountry();
        if (space == null) {
            space = "";
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        PackageInfo packageInfo = MOUtil.getPackageInfo(context);
        if (packageInfo == null) {
            throw new MOException("Invalid package info");
        }
        String[] hashes = MOUtil.getSignatureHashes(context);
        if (hashes == null || 1 != hashes.length) {
            throw new MOException("Invalid app signature");
        }
        String sh = MOUtil.md5(hashes[0]);
        int channel = 0;
        // A missing or empty "mosdk_aas_channel" resource leaves the channel at 0.
        String chnStr = MOUtil.getStringResource(context, "mosdk_aas_channel");
        if (chnStr != null && !chnStr.isEmpty()) {
            channel = MOUtil.parseIntOrDefault(chnStr, 0);
        }
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("c", "info");
        params.put("dt", "json");
        params.put("platform", "android");
        params.put("package", packageInfo.packageName);
        params.put("ver_code", Integer.toString(packageInfo.versionCode));
        params.put("ver_name", packageInfo.versionName == null ? "" : packageInfo.versionName);
        params.put("device", deviceId);
        params.put("model", model);
        params.put("channel", Integer.toString(channel));
        params.put("s", space);
        params.put("m", Integer.toString(so));
        params.put("w", Integer.toString(w));
        params.put("h", Integer.toString(h));
        params.put("sw", Integer.toString(metrics.widthPixels));
        params.put("sh", Integer.toString(metrics.heightPixels));
        params.put("dpi", Integer.toString(metrics.densityDpi));
        String response = getRequest(aasUrl, params, sh, "");
        if (response == null || response.isEmpty()) {
            throw new MOException("Can't connect to ADS.");
        }
        try {
            JSONObject j = new JSONObject(response);
            int code = j.getInt("result");
            String message = j.getString("desc");
            AdInfo result = null;
            // Every field of "record" is required; a missing one throws JSONException, which is
            // turned into MOException.
            if (code == 0) {
                JSONObject k = j.getJSONObject("record");
                int mode = k.getInt("modifiers");
                int duration = k.getInt("duration");
                String image = k.getString("image");
                String link = k.getString("link");
                String title = k.getString("title");
                String content = k.getString("desc");
                int width = k.getInt("width");
                int height = k.getInt("height");
                int color = k.getInt("bgcolor");
                String digest = k.getString("digest");
                result = new AdInfo(mode, duration, image, link, title, content, width, height, color, digest);
            } else {
                throw new MOException(code + ":" + message);
            }
            return result;
        } catch (JSONException e) {
            throw new MOException(e);
        }
    }

    /**
     * Returns null for a null or empty key and for a key no config has set.
     */
    public final String getAppVar(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        return this.appVars.get(key);
    }

    /**
     * Throws only for text that is not JSON at all; missing fields are handled inside applyConfig.
     */
    private static AasClient parseConfig(String j) throws MOException {
        try {
            return applyConfig(null, new JSONObject(j));
        } catch (JSONException e) {
            throw new MOException(e);
        }
    }

    /**
     * Fills a new client when result is null, else merges into the given one, and never returns
     * null. A missing field is logged, not thrown, and the fields after it are skipped. For
     * example, {"modified":"t1"} sets modifiedTime to "t1", leaves initResult at -1 and adds no
     * app vars.
     */
    private static AasClient applyConfig(AasClient result, JSONObject j) throws MOException {
        try {
            if (result == null) {
                result = new AasClient();
            }
            result.modifiedTime = j.getString("modified");
            result.initResult = j.getInt("initResult");
            JSONObject k = j.getJSONObject("appVars");
            Iterator<String> it = k.keys();
            Hashtable<String, String> appVars = result.appVars;
            while (it.hasNext()) {
                String key = it.next();
                appVars.put(key, k.getString(key));
            }
        } catch (JSONException e) {
            PTLog.error("mosdk: " + e.toString());
        }
        return result;
    }

    /**
     * Sends params, signed with sh, as a POST body to qpath on the link's host.
     */
    private static String postRequest(URL aasUrl, String qpath, Map<String, String> params, String sh) throws MOException {

        String bodyString = MOUtil.signAndBuildQuery(params, sh);
        String host = aasUrl.getHost();
        int port = aasUrl.getPort();

        PTLog.info("mosdk: " + bodyString);
        PTLog.info("mosdk: " + host);
        PTLog.info("mosdk: " + port);
        PTLog.info("mosdk: " + qpath);

        String response = MOUtil.httpRequest("POST", host, qpath, "", bodyString);
        return response;
    }

    /**
     * Appends the signed query to the link's path, so "/api/" becomes "/api/?" followed by the
     * query. The link's protocol, host and port are kept.
     */
    private static String getRequest(URL aasUrl, Map<String, String> params, String sh, String postData) throws MOException {
        String path = aasUrl.getPath();
        String bodyString = MOUtil.signAndBuildQuery(params, sh);
        StringBuilder appendStringBuilder = new StringBuilder(path);
        appendStringBuilder.append((path.indexOf('?') >= 0) ? '&' : '?');
        appendStringBuilder.append(bodyString);
        URL reqU = null;
        try {
            reqU = new URL(aasUrl.getProtocol(), aasUrl.getHost(), aasUrl.getPort(), appendStringBuilder.toString());
        } catch (MalformedURLException e) {
            throw new MOException(e);
        }
        return MOUtil.doHttpRequest(reqU, "GET", postData, true);
    }

    /**
     * Stored under "mosdk.aas.json"; apply updates the in-memory preferences at once and writes to
     * disk in the background, so a following loadSavedConfig sees it.
     */
    private static void saveConfig(Context context, String j) {
        Editor editable = context.getSharedPreferences("mosdk", Activity.MODE_PRIVATE).edit();
        editable.putString("mosdk.aas.json", j == null ? "" : j);
        editable.apply();
    }

    /**
     * A saved config is what tells a later run from a first run, both in syncWithAas and in
     * LaunchHandler.initOnce.
     */
    public static boolean hasSavedConfig(Context context) {
        String savedConfig = loadSavedConfig(context);
        if (savedConfig != null && savedConfig.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Never returns null: a missing entry gives an empty string.
     */
    private static String loadSavedConfig(Context context) {
        SharedPreferences sp = context.getSharedPreferences("mosdk", Activity.MODE_PRIVATE);
        String json = sp.getString("mosdk.aas.json", "");
        if (json != null && !json.isEmpty()) {
            return json;
        }
        return "";
    }

    /**
     * Writes the same three keys applyConfig reads, so a saved config parses back to the same
     * values. org.json's put drops a key given null, so a client without modifiedTime is saved
     * without "modified".
     */
    private String toJson() throws MOException {
        try {
            JSONObject j = new JSONObject();
            Hashtable<String, String> appVars = this.appVars;
            JSONObject appVarsJsonObject = new JSONObject();
            for (Entry<String, String> entry : appVars.entrySet()) {
                appVarsJsonObject.put(entry.getKey(), entry.getValue());
            }
            j.put("appVars", appVarsJsonObject);
            j.put("modified", this.modifiedTime);
            j.put("initResult", this.initResult);
            return j.toString();
        } catch (JSONException e) {
            PTLog.error("mosdk:" + e.toString());
            throw new MOException(e);
        }
    }

    /**
     * Read by LaunchHandler to choose the game flow; -1 means no config set it.
     */
    public final int getInitResult() {
        return this.initResult;
    }

}
