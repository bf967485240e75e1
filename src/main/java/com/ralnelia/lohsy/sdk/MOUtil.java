/*
 * Static helpers used across the SDK: URL encoding and MD5 request signing, blocking HTTP(S)
 * calls, device identifiers, name-based resource lookup, toasts, input validators and small
 * conversions. A signed request flows through signAndBuildQuery, which sorts and hashes the
 * parameters with md5 and toHex, then through httpRequest and doHttpRequest, which add device
 * headers and return the response body as text. The only shared state is the single Toast reused
 * by the show methods and the atomic counter behind nextId. Android refuses network I/O on the
 * main thread, so the request methods must be called from a worker thread.
 */
package com.ralnelia.lohsy.sdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;

public final class MOUtil implements PTConstants {
    /**
     * Lowercase digits indexed by nibble value, so toHex, and with it md5, always produces
     * lowercase hex.
     */
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Holds the next value nextId hands out. It starts at 1 and is advanced by compare-and-set, so
     * concurrent callers never get the same value before wrap-around.
     */
    private static final AtomicInteger sequence = new AtomicInteger(1);

    /**
     * Form-encodes with UTF-8: spaces become '+' and reserved characters become percent escapes,
     * e.g. "a b&c" gives "a+b%26c"; null or empty input gives "".
     */
    public static String urlEncode(String s) {
        return urlEncode(s, "UTF-8");
    }

    private static String urlEncode(String s, String charset) {
        String result = "";
        if (s == null || s.isEmpty()) return result;
        if (charset.isEmpty()) return result;
        // UTF-8 is always supported, so the catch does not fire for the public overload; an
        // unknown charset leaves the result as "".
        try {
            result = URLEncoder.encode(s, charset);
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }


    /**
     * Adds sign_type and sign to the caller's map before encoding it, so the map is changed in
     * place. Calling it again on the same map gives the same sign, because the old sign entry is
     * skipped when hashing. A null map gives "".
     */
    public static String signAndBuildQuery(Map<String, String> paramsMap, String secret) {
        if (paramsMap == null) return "";
        // sign_type is put in first so that the hash covers it.
        paramsMap.put("sign_type", "md5");
        String sign = md5toLowerCase(paramsMap,secret);
        paramsMap.put("sign", sign);
        return buildQueryString(paramsMap);
    }

    /**
     * Hashes the parameters in sorted key order with the secret last. For {b=2, a=1,
     * sign_type=md5} and secret S, the hashed text is "a=1&b=2&sign_type=md5&secret=S"; values are
     * not URL-encoded here, unlike in buildQueryString.
     */
    private static String md5toLowerCase(Map<String, String> paramsMap, String secret) {
        Set<String> keySet = paramsMap.keySet();
        String[] paramsArray = new String[keySet.size()];
        keySet.toArray(paramsArray);
        // Sorting by String order (UTF-16 code units, so uppercase keys come before lowercase)
        // makes the text independent of the map's iteration order.
        Arrays.sort(paramsArray);
        StringBuilder paramsblder = new StringBuilder();
        for (String key : paramsArray) {
            if (key.equals("sign")) {
                continue;
            }
            String value = paramsMap.get(key);
            // A null value still contributes its key, as "key=".
            if (value == null) {
                value = "";
            }
            paramsblder.append(key);
            paramsblder.append("=");
            paramsblder.append(value);
            paramsblder.append('&');
        }
        paramsblder.append("secret=");
        // A null secret is appended as the text "null".
        paramsblder.append(secret);
        return MOUtil.md5(paramsblder.toString());
    }


    /**
     * Joins key=value pairs with '&' in the map's own iteration order, encoding both sides; null
     * or empty values produce "key=".
     */
    private static String buildQueryString(Map<String, String> queryMap) {
        StringBuilder stringBuilder = new StringBuilder();
        String ue = "UTF-8";
        Set<String> keySet = queryMap.keySet();
        for (String key : keySet) {
            String uvalue = queryMap.get(key);
            if (uvalue == null) {
                uvalue = "";
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.append('&');
            }
            stringBuilder.append(MOUtil.urlEncode(key, ue));
            stringBuilder.append("=");
            stringBuilder.append(MOUtil.urlEncode(uvalue, ue));
        }
        return stringBuilder.toString();
    }

    /**
     * Starts an ACTION_VIEW intent for the URL. It returns false only for a null context or a null
     * or empty URL, and otherwise true once startActivity returns. startActivity throws
     * ActivityNotFoundException when nothing can handle the URI.
     */
    public static boolean openUrlInBrowser(Context ctx, String url) {
        if (ctx == null) return false;
        if (url == null) return false;
        if (url.isEmpty()) return false;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        ctx.startActivity(intent);
        return true;
    }

    public static String httpRequest(String method, String serverHost, String path, String query, String postData) {
        StringBuilder stb = new StringBuilder();
        stb.append("https://");
        stb.append(serverHost);
        stb.append(path);
        if (!query.isEmpty()) {
            stb.append('?');
            stb.append(query);
        }
        try {
            String urlPath = stb.toString();
            URL url = new URL(urlPath);
            Boolean useDeviceHeaders = true;
            return doHttpRequest(url, method, postData, useDeviceHeaders);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Sends one request and returns the response body as text, or "" on any IOException or
     * NullPointerException, so an empty body and a failure look the same. A null or empty method
     * means GET.
     */
    public static String doHttpRequest(URL url, String method, String prama, Boolean useDeviceHeaders) {
        String result = "";
        HttpURLConnection conn = null;
        try {
            if (method == null || method.isEmpty()) {
                method = "GET";
            }
            String urlPath = url.toString();
            PTLog.info("http_request urlPath = " + urlPath);
            PTLog.info("http_request prama = " + prama);
            // The scheme check is on the URL text: https URLs get an HttpsURLConnection, anything
            // else a plain one.
            if (urlPath.startsWith("https")) {
                try {
                    conn = (HttpsURLConnection) url.openConnection();
                } catch (Exception e) {
                    conn = null;
                }
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            // Use A URLConnection for Output, so let the system know that; not for GET, which
            // the platform's connection would then send as POST.
            conn.setDoOutput(!"GET".equals(method));
            // Also, we want to read the server's answer.
            conn.setDoInput(true);
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            // Every request is labelled as form-encoded, the format buildQueryString produces.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Device headers come from the DeviceInfo singleton and are sent with the values held
            // there.
            if (useDeviceHeaders) {
                DeviceInfo deviceInfo = DeviceInfo.getInstance();
                conn.setRequestProperty("device", deviceInfo.device);
                conn.setRequestProperty("vercode", deviceInfo.buildNo);
                conn.setRequestProperty("vername", deviceInfo.verNo);
                conn.setRequestProperty("packagename", deviceInfo.packageName);
                conn.setRequestProperty("devicetype", "android");
                conn.setRequestProperty("platform", "android");
                PTLog.info("http_request  header =" + deviceInfo.toString());
            }
            // Connect
            conn.connect();
            // Write the request body
            if (prama != null && !prama.isEmpty()) {
                // DataOutputStream.writeBytes keeps only the low eight bits of each char, so the
                // body must be ASCII, such as an already URL-encoded query.
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.writeBytes(prama);
                out.flush();
                out.close();
            }
            // Get Answer
            final InputStream istr = conn.getInputStream();
            // getInputStream throws IOException for 4xx and 5xx statuses, so error responses end
            // up as "". The reader decodes with the platform default charset, which is UTF-8 on
            // Android.
            InputStreamReader is = new InputStreamReader(istr);
            StringBuilder sb = new StringBuilder();
            char[] b = new char[128];
            int byteRead = 0;
            // Reads in 128-char chunks until read returns -1 at end of stream.
            while ((byteRead = is.read(b)) > 0) {
                sb.append(b, 0, byteRead);
            }
            result = sb.toString();
            PTLog.info("http_request result = " + result);
            is.close();
            conn.disconnect();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after the explicit disconnect above, so failed
            // requests also drop the connection.
            if (conn != null) conn.disconnect();
        }
        return "";
    }

    /**
     * Works like doHttpRequest without device headers, but hands back the open response stream;
     * the caller reads and closes it, and the connection is not disconnected here. method and
     * postParams must be non-null. Returns null on IOException or NullPointerException.
     */
    public static InputStream openInputStream(URL url, String method, String postParams) {
        try {
            if (method.isEmpty()) {
                method = "GET";
            }
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Use A URLConnection for Output, so let the system know that; not for GET, which
            // the platform's connection would then send as POST.
            conn.setDoOutput(!"GET".equals(method));
            // Also, we want to read the server's answer.
            conn.setDoInput(true);
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Connect
            conn.connect();
            // Write the request body
            if (!postParams.isEmpty()) {
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.writeBytes(postParams);
                out.flush();
                out.close();
            }
            // Get Answer
            InputStream istr = conn.getInputStream();
            return istr;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex chars, or "" only when MD5 is
     * unavailable. A null argument throws NullPointerException, which is not caught.
     */
    public static String md5(String string) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            try {
                md.update(string.getBytes("UTF8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the wlan0 hardware address as colon-separated uppercase hex, or "" when none is
     * found or on error.
     */
    private static String getMacAddress(Context context) {
        if (context == null) return "";
        // From API 23 (M) the address is read from the network interfaces instead of WifiManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    // Only the first interface named wlan0, in any case, is used; a null address
                    // there ends the search with "".
                    if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon; six bytes give
                        // 18 chars, trimmed to 17 by removing the last colon.
                        res1.append(String.format("%02X:", b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            } catch (SocketException e) {
                PTLog.error("mosdk: getMacAddress error = " + e.toString());
            }
            return "";
        }
        // Below API 23 the address comes from the current Wi-Fi connection info.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String str = wifiInfo.getMacAddress();
        if (str == null) return "";
        return str;
    }

    /**
     * Picks the first available identifier and prefixes its source: "imei:", then "sim:", then
     * "mac:", and finally "uuid:" with a random UUID. The uuid case gives a different value on
     * every call, so only the first three are stable across calls.
     */
    public static String getDeviceUniqueId(Context context) {
        String uid = "";
        //获取imei值
        String imei = getDeviceImeiByTelephonyManger(context);

        //获取sim卡值
        if (imei == null || imei.isEmpty()) {
            String sim = getSimSerialNumber(context);
            if (sim != null && !sim.isEmpty()) {
                uid = "sim:" + sim;
            } else {
                //获取mac地址
                String macAddress = getMacAddress(context);
                if (macAddress == null || macAddress.isEmpty()) {
                    //获取uuid
                    String uuid = UUID.randomUUID().toString();
                    if (uuid != null && !uuid.isEmpty()) {
                        uid = "uuid:" + uuid;
                    }
                } else {
                    uid = "mac:" + macAddress;
                }
            }
        } else {
            uid = "imei:" + imei;
        }
        return uid;
    }

    /**
     * Returns the device ID, or "" when the context is null, READ_PHONE_STATE is not granted, or
     * the call throws SecurityException or returns null.
     */
    private static String getDeviceImeiByTelephonyManger(Context context) {
        String device_id = "";
        if (context == null) return "";

        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return device_id;
        }
        try {
            device_id = tm.getDeviceId();
        } catch (SecurityException e) { // refused to normal apps since Android 10
            return "";
        }
        if (device_id == null) return "";
        PTLog.info("device id:"+device_id);
        return device_id;
    }

    /**
     * Applies the same checks and "" results as the IMEI lookup, for the SIM serial number.
     */
    private static String getSimSerialNumber(Context context) {
        String str = "";
        if (context == null) return "";
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return str;
        }
        try {
            str = tm.getSimSerialNumber();
        } catch (SecurityException e) { // refused to normal apps since Android 10
            return "";
        }
        if (str == null) return "";
        PTLog.info("device id:"+str);
        return str;
    }

    /**
     * Returns this package's PackageInfo with no extra flags, or null if the package is not found.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi;
        PackageManager manager;
        try {
            String pkg = context.getPackageName();
            manager = context.getPackageManager();
            pi = manager.getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            pi = null;
        }
        return pi;
    }

    /**
     * Hashes each signing certificate with SHA (SHA-1) and Base64-encodes the digest without line
     * breaks, one string per signature. A null context or lookup failure gives an empty array.
     */
    public static String[] getSignatureHashes(Context context) {
        try {
            if (context == null) return new String[0];
            String pkg = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pkginfo;
            pkginfo = packageManager.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            List<String> hashes = new ArrayList<String>();
            for (Signature signature : pkginfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                hashes.add(Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
            return hashes.toArray(new String[hashes.size()]);
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        return new String[0];
    }

    /**
     * Resolves a resource ID in this app's package by type and name. It returns 0 when the name is
     * null, empty or unknown; typeName must be non-null.
     */
    private static int getResourceId(Context context, String typeName, String name) {
        if (context == null) return 0;
        if (typeName.isEmpty()) return 0;
        if (name == null) return 0;
        if (name.isEmpty()) return 0;
        return context.getResources().getIdentifier(name,
                typeName, context.getPackageName());
    }

    public static int getIdResourceId(Context context, String name) {
        return getResourceId(context, "id", name);
    }

    /**
     * Returns the string resource's text, or "" when context or name is missing or no string of
     * that name exists.
     */
    public static String getStringResource(Context context, String name) {
        if (context == null) return "";
        if (name == null) return "";
        if (name.isEmpty()) return "";
        final Resources res = context.getResources();
        final int id = res.getIdentifier(name, "string",context.getPackageName());
        if (id == 0) return "";
        return res.getString(id);
    }
    /**
     * Like {@link java.lang.String#format(String, Object...)}, but built
     * on {@link #getStringResource(Context, String)} for getting the format string.
     * <p/>
     */
    public static String getFormattedString(Context context, String name, Object... args) {
        // An unknown name formats "" and yields ""; a found string with fewer placeholders than
        // args ignores the extra args.
        return String.format(getStringResource(context, name), args);
    }

    public static int getColorResource(Context context, String colorName)
    {
        int id = getResourceId(context, "color", colorName);
        // Returns -1 when no color resource of that name exists, otherwise its ARGB value.
        if(id == 0) return -1;
        return context.getResources().getColor(id);
    }

    public static int getDrawableResourceId(Context context, String name) {
        return getResourceId(context, "drawable", name);
    }

    public static int getLayoutResourceId(Context context, String name) {
        return getResourceId(context, "layout", name);
    }

    public static int getStyleResourceId(Context context, String name){
        return getResourceId(context, "style", name);
    }


    /**
     * Generate an appropriate human-readable string for a given account
     * for display on the form.
     */
    public static String getAccountFormName(Context context, PTUser user) {
        // Chooses the label by account kind. A bound guest shows its bound account and an unbound
        // guest uses the guest string; otherwise it checks for a Facebook ID, then a Google ID,
        // and falls back to the user name. Every case passes the user ID as the last format
        // argument.
        if (context == null) return "";
        if (user == null) return "";
        final String ID = user.getID();
        final String name = user.getName();
        String result;
        if (user.isGuestAccount()) {
            if (user.guestAccountHadBeenBound()) {
                result = MOUtil.getFormattedString(context, "mosdk_str_account_form_name_ta",
                        user.getBindAccount(), ID);
            } else {
                result = MOUtil.getFormattedString(context, "mosdk_str_account_form_name_guest",
                        ID);
            }
        } else if (!user.getFacebookID().isEmpty()) {
            result = MOUtil.getFormattedString(context, "mosdk_str_account_form_name_ta",
                    "Facebook", ID);
        } else if (!user.getGoogleID().isEmpty())  {
            result = MOUtil.getFormattedString(context, "mosdk_str_account_form_name_ta",
                    "Google", ID);
        } else {
            result = MOUtil.getFormattedString(context, "mosdk_str_account_form_name_ta",
                    name, ID);
        }
        return result;
    }

    /**
     * One Toast is shared by all show methods; showing a new one cancels the previous, so messages
     * replace each other rather than queue.
     */
    private static Toast toast;

    public static void showToast(Context context, String msg) {
        if (context == null) return;
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * A shorcut to
     * {@link #showToast(Context, String)}.
     * @param context
     * @param msg
     */
    public static void showInfo(Context context, String msg) {
        showToast(context, msg);
    }

    /**
     * A shorcut to
     * {@link #showToast(Context, String)}.
     * @param context
     * @param name
     */
    public static void showInfoText(Context context, String name) {
        // A name with no string resource shows an empty toast.
        showToast(context, getStringResource(context, name));
    }

    /**
     * A shorcut to
     * {@link #showToast(Context, String)}.
     * @param context
     * @param name
     */
    public static void showWarning(Context context, String name) {
        showToast(context, getStringResource(context, name));
    }

    /**
     * A shorcut to
     * {@link #showToast(Context, String)}.
     * @param context
     * @param msg
     */
    public static void showError(Context context, String msg) {
        showToast(context, msg);
    }
    /**
     * A shorcut to
     * {@link #showToast(Context, String)}.
     * @param context
     * @param name
     */
    public static void showErrorText(Context context, String name) {
        showToast(context, getStringResource(context, name));
    }
    /**
     * A shorcut to
     * {@link #showToast(Context, String)}.
     * @param context
     * @param errCode
     */
    public static void showErrorCode(Context context, int errCode) {
        showToast(context, getErrorMessage(context, errCode));
    }

    /**
     * Generate a human-readable error string for a given error code.
     *
     * @param code the error code
     * @return the error string for this error code
     */
    public static String getErrorMessage(Context context, int code) {
        // Looks up the string named "mosdk_" plus the code, e.g. 1001 gives "mosdk_1001". An empty
        // result, or text that itself begins with "mosdk_", falls back to the generic
        // unknown-error string.
        String errStringName = new StringBuffer("mosdk_")
                .append(code).toString();
        String errString = getStringResource(context, errStringName);
        if (errString == null || errString.isEmpty()
                || errString.startsWith("mosdk_")) {
            return getStringResource(context, "mosdk_unkown_server_error_code");
        }
        return errString;
    }

    /**
     * Measures with UNSPECIFIED width and height, so getMeasuredWidth and getMeasuredHeight
     * afterwards report the size the view asks for.
     */
    public static void measureView(View child) {
        if (child == null) return;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    /**
     * Helper method to instantiate a new instance of a class given a
     * class name string and a given interface that the instance's
     * class is required to implement. If the class couldn't be
     * initialized, this method returns null.  If the instantiated
     * class doesn't implement the given interface, null is also returned.
     * @param className the name of the class to instantiate
     * @param requiredInterface the interface that this should implement
     * @return null on failure, or the instantiated object
     */
    public static Object newInstanceOf(final String className,
                                       final Class<?> requiredInterface) {
        if (className == null || className.isEmpty()){
            return null;
        }
        Object result = null;
        try {
            // Class.forName also runs the class's static initializer. newInstance needs an
            // accessible no-argument constructor, and any failure is logged and gives null.
            final Class<?> factoryClass = Class.forName(className);
            if (requiredInterface.isAssignableFrom(factoryClass)) {
                result = factoryClass.newInstance();
            }
        } catch (Exception e) {
            PTLog.info("MOUtil.newInstance: " + e.toString());
        }
        return result;
    }

    public static boolean isAlphanumeric(String s) {
        if (s == null) return false;
        if (s.isEmpty()) return false;
        // Only ASCII letters and digits match.
        return s.matches("^[A-Za-z0-9]+$");
    }

    public static boolean isNonEmpty(String s) {
        return (s != null && !s.isEmpty());
    }

    public static boolean hasText(String str) {
        return (str != null && !str.isEmpty());
    }

    public static boolean isEmail(String s) {
        if (s == null) return false;
        if (s.isEmpty()) return false;
        String pattern = "^([0-9a-zA-Z_\\-\\.]+)@(([0-9a-zA-Z\\-]+\\.)+[a-zA-Z]{2,4})$";
        return s.matches(pattern);
    }

    public static boolean isMd5Hex(String s) {
        if (s == null) return false;
        if (s.isEmpty()) return false;
        String pattern = "^([0-9a-fA-F]+)$";
        // Requires exactly 32 hex digits in either case; isMd5HexLower below accepts only the
        // lowercase form md5 produces.
        final boolean isLength32 = (s.length() == 32);
        return isLength32 && s.matches(pattern);
    }

    public static boolean isMd5HexLower(String s) {
        if (s == null) return false;
        if (s.isEmpty()) return false;
        String pattern = "^([0-9a-f]+)$";
        final boolean isLength32 = (s.length() == 32);
        return isLength32 && s.matches(pattern);
    }

    public static boolean isAtLeastSixChars(String s) {
        if (s == null) return false;
        if (s.isEmpty()) return false;
        // Counts UTF-16 chars, so any six characters are enough.
        return 6 <= s.length();
    }

    public static boolean isAlnum32(String s) {
        if (s == null) return false;
        if (s.isEmpty()) return false;
        String pattern = "^([0-9a-zA-Z]+)$";
        // Requires exactly 32 ASCII letters or digits.
        final boolean isLength32 = (s.length() == 32);
        return isLength32 && s.matches(pattern);
    }

    public static String toHex(byte[] bs) {
        StringBuilder sb = new StringBuilder(bs.length << 1);
        for (byte b : bs) {
            // Writes two lowercase hex chars per byte, high nibble first. Masking with 0xF0 before
            // the shift keeps negative bytes in range, e.g. (byte)-1 gives "ff".
            sb.append(HEX_DIGITS[(b & 0xF0) >>> 4]);
            sb.append(HEX_DIGITS[b & 0X0F]);
        }
        return sb.toString();
    }

    /**
     * Returns true if string contains only digits (0...9).
     * @param s   the string to be checked.
     * @return true if string contains ONLY digits (0...9).
     *         false, otherwise.
     *         In particular, returns false if s is empty ("").
     */
    public static boolean isDigits(String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        final int length = s.length();
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            // Only ASCII 0-9 pass, so signs, spaces and other Unicode digits give false.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses 's' for a <code>int</code> and returns its value.
     * If 's' doesn't contain a parsable <code>int</code>, the value
     * specified by 'defInt' is returned.
     *
     * @param s   The <code>String</code> to be parsed.
     * @param defInt   The default value to be returned if s doesn't
     *                 contain a parsable <code>int</code>.
     *
     * @return the value contained by 's', or the value specified
     *         by 'defInt', if s doesn't contain a parsable <code>int</code>.
     */
    public static int parseIntOrDefault(String s, int defInt) {
        if (s == null || s.isEmpty()) {
            return defInt;
        }
        try {
            // Integer.parseInt accepts a leading + or -, but spaces or values beyond the int range
            // throw and give defInt; e.g. "+7" gives 7 and "2147483648" gives defInt.
            return Integer.parseInt(s);
        } catch (NumberFormatException ex) {
            return defInt;
        }
    }

    /**
     * Generates a unique ID within this process based on a 24-bit
     * sequence integer.
     * @return a unique integer, which is distinct from previously
     *         generated ID(s) until the sequence wraps around. The return
     *         integer has its first (leading) 8 bits be zero, so applications
     *         could safely use upper 8 bits of an int for special values.
     */
    public static int nextId() {
        // Returns the value before advancing it. Starting from 1, calls give 1, 2, 3 and so on up
        // to 16777215 (2^24 - 1); the counter then resets, the next call gives 1 again, and 0 is
        // never returned. If another thread changes the counter between get and compareAndSet, the
        // loop retries with the new value.
        int id;
        int seq;
        do {
            seq = sequence.get();
            id = (seq >= 16777215) ? 1 : seq + 1;
        } while (!sequence.compareAndSet(seq, id));
        return seq;
    }

    public static int dpToPx(Context ctx, float dp) {
        final Resources resources = ctx.getResources();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values, e.g. 10dp
        // at density 2.75 gives 27.5 + 0.5 = 28 px.
        final int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }


}
