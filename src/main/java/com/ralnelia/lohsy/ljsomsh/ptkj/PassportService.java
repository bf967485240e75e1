/*
 * Sends account, product-catalog and Google Play payment requests as POST form strings and turns
 * the JSON replies into entries of a map the caller supplies. setAppInfo and setServers must run
 * before any request, because every method reads appName and appKey and sends to passportHost or
 * serviceHost, which hold empty strings until then. Each request method follows one pattern:
 * validate the arguments, concatenate key=value pairs with &, call MOUtil.httpRequest, then parse
 * the reply. All methods share one return-code scheme: 0 success, 100103 bad arguments, 100100
 * null or empty reply, 100101 JSON parse failure, and 500200 when the server reports an error. The
 * instance holds only configuration, never per-request state, so calls can come in any order once
 * setup is done.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj;

import com.ralnelia.lohsy.ljsomsh.baseservices.Plugin;
import com.ralnelia.lohsy.sdk.PTConstants;
import com.ralnelia.lohsy.sdk.PTGoods;
import com.ralnelia.lohsy.sdk.PTLog;
import com.ralnelia.lohsy.sdk.PTUser;
import com.ralnelia.lohsy.sdk.MOUtil;
import com.ralnelia.lohsy.sdk.OrderInfo;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * passport module: account, product and payment requests to the platform servers
 *
 */
public final class PassportService
        implements PTConstants{
    /**
     * Every field starts empty or zero, so the getters return "" rather than null before
     * setAppInfo, and any request sent before setup carries an empty app value.
     */
    public PassportService() {
        passportHost = "";
        passportPort = 0;
        serviceHost = "";
        servicePort = 0;
        appName = "";
        appKey = "";
    }


    //----------------------------------------------------------------------
    // setup
    //----------------------------------------------------------------------

    public final void setAppInfo(String name, String key) {
        // appName is sent under different keys per endpoint (appid, appId, app or app_name).
        // appKey is sent only as register's sign and bindAccount's app_key.
        appName = name;
        appKey = key;
    }


    public final  void setServers(String passport, String service) {
        // Both ports are fixed at 443 whatever host string is given, and only the host strings are
        // handed to MOUtil.httpRequest.
        passportHost = passport;
        passportPort = 443;
        serviceHost = service;
        servicePort = 443;
    }

    /**
     * Expose the values stored by setAppInfo; both are "" until it has been called.
     */
    public final String getAppName() { return appName; }
    public final String getAppKey() { return appKey; }


    //----------------------------------------------------------------------
    // passport api methods
    //----------------------------------------------------------------------

    /**
     * Register user logic.<br>
     * Http Request: POST passport/platform/passport/register<br>
     * Dictionary: {account=..., password=..., email=..., appid=..., device=..., sign=...} <br>
     * Response include: {ret = 0, error = ..., data = {uid=..., account=...,
     * token=...}}<br>
     * @param result receives the user fields or the server error
     * @param account user_name
     * @param password use md5 string
     * @param email  user_email
     * @param device device_code
     * @return
     * <code>0</code>: response OK<br>
     * <code>500200</code>: server returned an error<br>
     * <code>100101</code>: response json parse fail<br>
     * <code>100103</code>: parameter error<br>
     * <code>100100</code>: request fail<br>
     */
    public final  int register(Map<String, Object> result, String account, String password, String email, String device) {
        String                      strResult, request, params;
        JSONObject                  jsonObject, jsonDetail;
        int                         retCode;
        String                      errorText;
        String                      uid, userName, userToken;

        // check whether each field is valid
        if( !MOUtil.isAlphanumeric(account) ||
                !MOUtil.isMd5HexLower(password) ||
                !MOUtil.isEmail(email) ) {
            // Validation runs before any network call, so 100103 means nothing was sent and result
            // was not touched. The password has to pass MOUtil.isMd5HexLower, so callers pass the
            // hashed form named in the javadoc.
            return 100103;
        }
        // The relative path goes to MOUtil.httpRequest as its own argument, next to passportHost.
        request = "/platform/passport/register";
        params = "";

        // Values are appended as they are, without URL encoding. For example account "bob" and
        // device "D1" give
        // "account=bob&password=<hash>&email=<email>&appid=<appName>&device=D1&sign=<appKey>".
        // String.valueOf turns a null device into the text null.
        params = params.concat("account=");
        params = params.concat(String.valueOf(account));

        params = params.concat("&");
        params = params.concat("password=");
        params = params.concat(String.valueOf(password));

        params = params.concat("&");
        params = params.concat("email=");
        params = params.concat(String.valueOf(email));

        params = params.concat("&");
        params = params.concat("appid=");
        params = params.concat(String.valueOf(appName));

        params = params.concat("&");
        params = params.concat("device=");
        params = params.concat(String.valueOf(device));

        params = params.concat("&");
        params = params.concat("sign=");
        // sign carries appKey exactly as it was stored by setAppInfo.
        params = params.concat(String.valueOf(appKey));

        // All account methods post to passportHost. A null or empty return is treated as a failed
        // request and never parsed.
        strResult = MOUtil.httpRequest("POST",
                passportHost, request, "",
                params);

        if( strResult == null || strResult.isEmpty() ) {
            // response null = request fail
            return 100100;
        } else {
            try {
                // Any missing key or wrong type from here on throws JSONException and ends in
                // 100101 with result unchanged.
                jsonObject = new JSONObject(strResult);

                // ret and error are both read before the branch, so even a success reply must
                // carry an error key, or getString throws and the call returns 100101.
                retCode = jsonObject.getInt("ret");
                errorText = jsonObject.getString("error");

                if( retCode == 0 ) {
                    // success
                    jsonDetail = jsonObject.getJSONObject("data");

                    // All three fields are read before the first put, so a reply missing token
                    // leaves result with no user.* entries rather than a partial set.
                    uid = jsonDetail.getString("uid");
                    userName = jsonDetail.getString("account");
                    userToken = jsonDetail.getString("token");

                    // write user id
                    result.put("user.id", uid);
                    result.put("user.name", userName);
                    result.put("user.token", userToken);
                    return 0;
                } else {
                    // On a server error result gets code (autoboxed Integer) and message. The map
                    // is never cleared, so entries from earlier calls stay alongside them.
                    result.put("code", retCode);
                    result.put("message", errorText);

                    return 500200;
                }
            } catch (JSONException e) {
                return 100101;
            }
        }
    }

    /**
     * Binds an account name, password and e-mail to the user uid.
     */
    public final int bindAccount(Map<String, Object> result,
                                 String uid,
                                 String name,
                                 String password,
                                 String email,
                                 String device) {
        String                      strResult, request, params;
        JSONObject                  jsonObject, jsonDetail;
        int                         retCode;
        String                      errorText;
        String                      userId, userName, userToken;
        String                      facebookId, googleId;


        // check whether each field is valid
        if( !MOUtil.hasText(uid) ||
                !MOUtil.isAlphanumeric(name) ||
                !MOUtil.isMd5HexLower(password) ||
                !MOUtil.isEmail(email) ) {
            // Unlike register, a uid must also be present, checked with MOUtil.hasText, in
            // addition to the same name, password and email checks.
            return 100103;
        }
        request = "/platform/passport/bind";
        params = "";

        // The key names differ from register. For example uid "42" and name "bob" give
        // "app_name=<appName>&app_key=<appKey>&uid=42&user=bob&password=<hash>&email=<email>&device=<device>&sign=".
        params = params.concat("app_name=");
        params = params.concat(String.valueOf(appName));

        params = params.concat("&");
        params = params.concat("app_key=");
        params = params.concat(String.valueOf(appKey));

        params = params.concat("&");
        params = params.concat("uid=");
        params = params.concat(String.valueOf(uid));

        params = params.concat("&");
        params = params.concat("user=");
        params = params.concat(String.valueOf(name));

        params = params.concat("&");
        params = params.concat("password=");
        params = params.concat(String.valueOf(password));

        params = params.concat("&");
        params = params.concat("email=");
        params = params.concat(String.valueOf(email));

        params = params.concat("&");
        params = params.concat("device=");
        params = params.concat(String.valueOf(device));

        params = params.concat("&");
        params = params.concat("sign=");
        // sign is appended with an empty value, so the body always ends in "&sign=".
        params = params.concat("");

        strResult = MOUtil.httpRequest("POST",
                passportHost, request, "",
                params);

        if( strResult == null || strResult.isEmpty() ) {
            // response null = request fail
            return 100100;
        } else {
            try {
                jsonObject = new JSONObject(strResult);

                retCode = jsonObject.getInt("ret");
                errorText = jsonObject.getString("error");

                if( retCode == 0 ) {
                    // success
                    jsonDetail = jsonObject.getJSONObject("data");

                    // data must carry uid, name, token, facebook and google. The user name comes
                    // from key name here, not account as in the login methods. All five are read
                    // before any put.
                    userId = jsonDetail.getString("uid");
                    userName = jsonDetail.getString("name");
                    userToken = jsonDetail.getString("token");
                    facebookId = jsonDetail.getString("facebook");
                    googleId = jsonDetail.getString("google");

                    // write user id
                    result.put("user.id", userId);
                    result.put("user.name", userName);
                    result.put("user.token", userToken);
                    result.put("user.facebook", facebookId);
                    result.put("user.google", googleId);

                    return 0;
                } else {
                    result.put("code", retCode);
                    result.put("message", errorText);
                    return 500200;
                }
            } catch (JSONException e) {
                return 100101;
            }
        }
    }


    /**
     * Account login logic<br>
     * Http Request: POST passport/platform/passport/login <br>
     * Dictionary: <br>
     * {account=..., password=..., appid=..., device=...} <br>
     * Response include: {ret = 0, error = ..., data = {uid=..., account=...,
     * token=...}} <br>
     * @param result receives the user fields or the server error
     * @param account user_name
     * @param password use md5 string
     * @param device device_code
     * @return <code>0</code>: response OK<br>
     * <code>500200</code>: server returned an error<br>
     * <code>100101</code>: response json parse
     * fail<br>
     * <code>100103</code>: parameter
     * error<br>
     * <code>100100</code>: request fail<br>
     */
    public final int login(Map<String, Object> result, String account, String password,
                           String device) {
        String                      strResult, request, params;
        JSONObject                  jsonObject, jsonDetail;
        int                         retCode;
        String                      errorText;
        String                      userId, userName, userToken;

        // check whether each field is valid
        if( !MOUtil.isAlphanumeric(account) ||
                !MOUtil.isMd5HexLower(password) ) {
            // No email is needed here. account and the hashed password get the same checks as in
            // register.
            return 100103;
        }

        request = "/platform/passport/login";
        params = "";

        // No sign field is sent. For example
        // "account=bob&password=<hash>&appid=<appName>&device=D1".
        params = params.concat("account=");
        params = params.concat(String.valueOf(account));

        params = params.concat("&");
        params = params.concat("password=");
        params = params.concat(String.valueOf(password));

        params = params.concat("&");
        params = params.concat("appid=");
        params = params.concat(String.valueOf(appName));

        params = params.concat("&");
        params = params.concat("device=");
        params = params.concat(String.valueOf(device));

        strResult = MOUtil.httpRequest("POST",
                passportHost, request, "",
                params);

        if( strResult == null || strResult.isEmpty() ) {
            // response null = request fail
            return 100100;
        } else {
            try {
                jsonObject = new JSONObject(strResult);

                retCode = jsonObject.getInt("ret");
                errorText = jsonObject.getString("error");

                if( retCode == 0 ) {
                    // success
                    jsonDetail = jsonObject.getJSONObject("data");

                    userId = jsonDetail.getString("uid");
                    userName = jsonDetail.getString("account");
                    userToken = jsonDetail.getString("token");

                    // Logs the uid and account at info level. retCode is always 0 on this path.
                    PTLog.info("login success - %d|%s|%s,%s", retCode,errorText,userId,userName);
                    // write user id
                    result.put("user.id", userId);
                    result.put("user.name", userName);
                    result.put("user.token", userToken);
                    return 0;
                } else {
                    result.put("code", retCode);
                    result.put("message", errorText);
                    return 500200;
                }
            } catch (JSONException e) {
                return 100101;
            }
        }
    }

    /**
     * Tourist Login
     * @param result receives the user fields or the server error
     * @param deviceSn device serial number
     * @return 0 on success, else an error code
     */
    public final int visitorLogin(Map<String, Object> result, String deviceSn) {
        String strResult, request, params;
        JSONObject jsonObject, jsonDetail;
        int retCode;
        String errorText;
        String userId, userName, userToken;
        String bindingAccount;

        // check whether each field is valid
        if( deviceSn == null || deviceSn.isEmpty() ) {
            // Only the device serial is checked. appName may still be empty if setAppInfo has not
            // run.
            return 100103;
        }
        request = "/platform/passport/visitor";
        params = "";

        params = params.concat("devicesn=");
        // deviceSn is appended directly and os is fixed, giving for example
        // "devicesn=ABC&appid=<appName>&os=android".
        params = params.concat(deviceSn);

        params = params.concat("&");
        params = params.concat("appid=");
        params = params.concat(String.valueOf(appName));

        params = params.concat("&");
        params = params.concat("os=android");

        strResult = MOUtil.httpRequest("POST",
                passportHost, request, "",
                params);

        if( strResult == null || strResult.isEmpty() ) {
            // response null = request fail
            return 100100;
        } else {
            try {
                jsonObject = new JSONObject(strResult);

                retCode = jsonObject.getInt("ret");
                errorText = jsonObject.getString("error");

                if( retCode == 0 ) {
                    // success
                    bindingAccount = jsonObject.optString("account");
                    jsonDetail = jsonObject.getJSONObject("data");

                    userId = jsonDetail.getString("uid");
                    userName = jsonDetail.getString("account");
                    userToken = jsonDetail.getString("token");

                    // write user id
                    result.put("user.id", userId);
                    result.put("user.name", userName);
                    result.put("user.token", userToken);


                    // arg.user.bindaccount is written only for a non-empty value, so callers must
                    // treat a missing key as no bound account.
                    if (bindingAccount != null && bindingAccount.length() > 0){
                        result.put("arg.user.bindaccount",bindingAccount);
                    }




                    return 0;
                } else {
                    result.put("code", retCode);
                    result.put("message", errorText);
                    return 500200;
                }
            } catch (JSONException e) {
                return 100101;
            }
        }
    }

    /**
     * facebook login
     * @param result receives the user fields or the server error
     * @param signature must not be empty; it is not sent
     * @param thirdLibId facebook id
     * @param accessToken facebook access token
     * @return 0 on success, else an error code
     */
    public final int facebookLogin(Map<String, Object> result,
                                   String signature,
                                   String thirdLibId,
                                   String accessToken) {
        String                      strResult, request, params;
        JSONObject                  jsonObject, jsonDetail;
        int                         retCode;
        String                      errorText;
        String                      userId, userName, userToken;

        // check whether each field is valid

        if( signature == null || signature.isEmpty() ||
                thirdLibId == null || thirdLibId.isEmpty() ||
                accessToken == null || accessToken.isEmpty()) {
            // All three arguments must be non-null and non-empty, even though only thirdLibId and
            // accessToken go into params.
            return 100103;
        }
        request = "/platform/passport/thirdlogin";
        params = "";

        // params starts with the separator. For example id "123" and token "tok" give
        // "&appid=<appName>&type=facebook&thirdlibid=123&accesstoken=tok".
        params = params.concat("&");
        params = params.concat("appid=");
        params = params.concat(String.valueOf(appName));

        params = params.concat("&");
        params = params.concat("type=facebook");

        params = params.concat("&");
        params = params.concat("thirdlibid=");
        params = params.concat(thirdLibId);

        params = params.concat("&");
        params = params.concat("accesstoken=");
        params = params.concat(accessToken);

        strResult = MOUtil.httpRequest("POST",
                passportHost, request, "",
                params);

        if( strResult == null || strResult.isEmpty() ) {
            // response null = request fail
            return 100100;
        } else {
            try {
                jsonObject = new JSONObject(strResult);

                retCode = jsonObject.getInt("ret");
                errorText = jsonObject.getString("error");

                if( retCode == 0 ) {
                    // success
                    jsonDetail = jsonObject.getJSONObject("data");

                    // The reply has the same data layout as login: uid, account and token, all
                    // required.
                    userId = jsonDetail.getString("uid");
                    userName = jsonDetail.getString("account");
                    userToken = jsonDetail.getString("token");

                    // write user id
                    result.put("user.id", userId);
                    result.put("user.name", userName);
                    result.put("user.token", userToken);
                    return 0;
                } else {
                    result.put("code", retCode);
                    result.put("message", errorText);
                    return 500200;
                }
            } catch (JSONException e) {
                return 100101;
            }
        }
    }

    /**
     * Logs in with a Google id alone, through the same thirdlogin endpoint as facebookLogin, with
     * type=google and no access token. It has the same return codes and fills user.id, user.name
     * and user.token on success, or code and message on a server error.
     */
    public final int googleLogin(Map<String, Object> result,
                                 String thirdLibId) {
        String                      strResult, request, params;
        JSONObject                  jsonObject, jsonDetail;
        int                         retCode;
        String                      errorText;
        String                      userId, userName, userToken;

        // check whether each field is valid
        if( thirdLibId == null || thirdLibId.isEmpty() ) {
            return 100103;
        }

        request = "/platform/passport/thirdlogin";
        params = "";

        // The body is built the same way as in facebookLogin, for example
        // "&appid=<appName>&type=google&thirdlibid=g42".
        params = params.concat("&");
        params = params.concat("appid=");
        params = params.concat(String.valueOf(appName));

        params = params.concat("&");
        params = params.concat("type=google");

        params = params.concat("&");
        params = params.concat("thirdlibid=");
        params = params.concat(thirdLibId);

        strResult = MOUtil.httpRequest("POST",
                passportHost, request, "",
                params);

        if( strResult == null || strResult.isEmpty() ) {
            // response null = request fail
            return 100100;
        } else {
            try {
                jsonObject = new JSONObject(strResult);

                retCode = jsonObject.getInt("ret");
                errorText = jsonObject.getString("error");

                if( retCode == 0 ) {
                    // success
                    jsonDetail = jsonObject.getJSONObject("data");

                    userId = jsonDetail.getString("uid");
                    userName = jsonDetail.getString("account");
                    userToken = jsonDetail.getString("token");

                    // write user id
                    result.put("user.id", userId);
                    result.put("user.name", userName);
                    result.put("user.token", userToken);

                    return 0;
                } else {
                    result.put("code", retCode);
                    result.put("message", errorText);
                    return 500200;
                }
            } catch (JSONException e) {
                return 100101;
            }
        }
    }


    /**
     * Convenience login method<br>
     * @param result receives the user fields or the server error
     * @param user the saved user
     * @return <code>0</code>: response OK<br>
     * <code>500200</code>: server returned an error<br>
     * <code>100101</code>: response json parse fail<br>
     * <code>100103</code>: parameter error<br>
     * <code>100100</code>: request fail<br>
     */
    public final int reloginWithUser(Map<String, Object> result, PTUser user) {
        String strResult, strUrlParams;
        String host = passportHost, request, appNameEntry;
        StringBuilder instring = null;
        JSONObject jsonObject, jsonDetail;
        int retCode;
        String errorText;
        String userId, userName, userToken;
        String   bindingAccount;



        // A null user is the only argument check. The token and the account parts taken from user
        // are sent without validation.
        if (user == null)
        {
            return 100103;
        }

        appNameEntry = appName;
        // Reuses the login endpoint, sending the saved token in place of a password.
        request ="/platform/passport/login";


        instring = new StringBuilder();

        instring.append("account=");

        // The account value encodes the account kind. A guest sends device plus "@yk". A
        // Facebook-bound social account sends device, '@', Facebook id. Any other social account
        // sends Google id plus "@google". A normal account sends its name. For example device "D1"
        // with Facebook id "555" gives "account=D1@555".
        if (user.isGuestAccount()) { // guest account
            instring.append(user.getDevice());
            instring.append("@yk");
        } else if (user.isQuickAccount()) { //social  account
            if (user.isFacebookBound()) {
                instring.append(user.getDevice());
                instring.append('@');
                instring.append(user.getFacebookID());
            } else{ //google
                instring.append(user.getGoogleID());
                instring.append("@google");
            }
        } else { // normal account
            instring.append(user.getName());
        }


        // StringBuilder.append writes "null" for a null token. A normal account gives for example
        // "account=bob&token=t1&appid=<appName>".
        instring.append("&token=");
        instring.append(user.getToken());
        instring.append("&appid=");
        instring.append(appNameEntry);
        strUrlParams = instring.toString();



        strResult = MOUtil.httpRequest("POST",
                host, request, "",
                strUrlParams);

        if ((strResult == null) || (strResult.isEmpty())) {
            // response null = request fail
            return 100100;
        } else {
            try {
                jsonObject = new JSONObject(strResult);

                retCode = jsonObject.getInt("ret");
                errorText = jsonObject.getString("error");

                if (retCode == 0) {
                    // success
                    jsonDetail = jsonObject.getJSONObject("data");

                    userId = jsonDetail.getString("uid");
                    userName = jsonDetail.getString("account");
                    userToken = jsonDetail.getString("token");

                    // write user id
                    result.put("user.id", userId);
                    result.put("user.name", userName);
                    result.put("user.token", userToken);


                    // The top-level account is read as the bound account only when the returned
                    // name ends in "@yk". It goes under the same arg.user.bindaccount key that
                    // visitorLogin uses, and is skipped when empty.
                    if(userName.endsWith("@yk") ){
                        bindingAccount = jsonObject.optString("account");
                        if (bindingAccount != null && bindingAccount.length() > 0){
                            result.put("arg.user.bindaccount",bindingAccount);
                        }
                    }



                    return 0;
                } else {
                    result.put("code", retCode);
                    result.put("message", errorText);
                    return 500200;
                }
            } catch (JSONException e) {
                return 100101;
            }
        }
    }


    //----------------------------------------------------------------------
    // service api methods
    //----------------------------------------------------------------------

    /**
     * fetch product list
     * @param result       receives the products or the server error
     * @param channel      sent as the name parameter
     * @param locale       user locale
     * @return 0 on success, else an error code
     */
    public final int fetchProducts(Map<String, Object> result, String channel, String locale) {
        String        strResult, host, request, params;
        JSONObject    jsonObject, jsonDetail;
        int           retCode;
        int           index;
        String        errorText;
        JSONArray     jsonArray;
        String        productId, productName, productChannel, productLocale, productTitle,
                productDescription, productPrice, currencyCode, currencySymbol;
        long          priceAmount;
        PTGoods[]     products;

        // check whether each field is valid

        if( channel == null || locale == null || locale.isEmpty() ) {
            // channel may be empty but not null. locale must be non-empty.
            return 100103;
        }

        // Product requests go to serviceHost, not passportHost.
        host = serviceHost;
        request = "/mproduct/plist";

        params = "";

        // For example channel "gp" and locale "en_US" give "app=<appName>&locale=en_US&name=gp".
        params = params.concat("app=");
        params = params.concat(String.valueOf(appName));

        params = params.concat("&");
        params = params.concat("locale=");
        params = params.concat(locale);

        params = params.concat("&");
        params = params.concat("name=");
        params = params.concat(channel);

        // Logs the whole request body at info level before sending.
        PTLog.info("RP>%s", params);

        strResult = MOUtil.httpRequest("POST",
                host, request, "",
                params);

        if( strResult == null || strResult.isEmpty() ) {
            // response null = request fail
            return 100100;
        } else {
            try {
                jsonObject = new JSONObject(strResult);

                // This endpoint uses keys r and d instead of ret and error. d is required on both
                // paths and becomes message on failure.
                retCode = jsonObject.getInt("r");
                errorText = jsonObject.getString("d");

                if (retCode == 0) { // success
                    // A missing products key throws and gives 100101. An empty array puts a
                    // zero-length PTGoods array under products.
                    jsonArray = jsonObject.getJSONArray("products");
                    if( jsonArray != null ) {
                        index = jsonArray.length();
                        products  = new PTGoods[index];

                        // The array is filled completely before it is put, so one malformed entry
                        // makes the whole call return 100101 with no products written.
                        for( index = 0; index < products.length; ++index ) {
                            jsonDetail = jsonArray.getJSONObject(index);

                            productId = jsonDetail.getString("id");
                            productName = jsonDetail.getString("name");
                            productChannel = jsonDetail.getString("channel");
                            productLocale = jsonDetail.getString("locale");
                            productTitle = jsonDetail.getString("title");
                            productDescription = jsonDetail.getString("desc");
                            productPrice = jsonDetail.getString("price");
                            currencyCode = jsonDetail.getString("curCode");
                            currencySymbol = jsonDetail.getString("curSym");
                            // price is kept as text while priceAM is parsed as a long; both are
                            // passed to PTGoods.
                            priceAmount = jsonDetail.getLong("priceAM");

                            // PTGoods takes the name first and the id last, not in the order the
                            // keys were read.
                            products[index] = new PTGoods(productName, productChannel,
                                    productLocale, productTitle, productDescription, productPrice,
                                    currencyCode, currencySymbol, priceAmount, productId);
                        }

                        result.put("products", products);

                    }

                    PTLog.info("RP success - %d|%s|%s", retCode, errorText,
                            (jsonArray == null) ? "" : jsonArray.toString());

                    return 0;

                } else {   // fail
                    result.put("code", retCode);
                    result.put("message", errorText);

                    PTLog.info("RP failed - %d|%s", retCode, errorText);
                    return 500200;
                }

            } catch (JSONException e) {
                return 100101;
            }
        }
    }



    /**
     * Fetches the catalog for several channels in one request from the config endpoint, and
     * returns the products together with the reply's modified value. Unlike fetchProducts, it
     * needs a current user on plugin, sends a comma-joined channel list and reads ret, error and a
     * data wrapper. It returns the same codes as the other methods.
     */
    public final int fetchConfigProducts(Plugin plugin, Map<String,Object> result,
                                         String[] channels, String locale){
        String              strResult, host, request, params;
        JSONObject          jsonObject, jsonDetail, jsonData;
        int                 retCode;// 返回值
        int                 index;
        String              errorText;// 返回结果
        JSONArray           jsonArray; //商品数组
        String              productId, productName, productChannel, productLocale, productTitle,
                productDescription, productPrice, currencyCode, currencySymbol;
        long                priceAmount;
        String modifiedString;
        PTGoods[]           products;
        PTUser              user;

        // channels may be empty. Each element goes through String.valueOf, so a null element is
        // sent as the text null.
        if (channels == null || locale == null || locale.isEmpty()) {
            return 100103;
        }

        // plugin is dereferenced without a check, so it must not be null. The user is only tested
        // for presence and is not sent.
        user = plugin.getCurrentUser();
        if (user == null) {
            return 100103;
        }

        host = serviceHost;
        request = "/platform/config/getproduct";
        params = "appId=";
        params = params.concat(String.valueOf(appName));

        params = params.concat("&");
        params = params.concat("locale=");
        params = params.concat(locale);

        params = params.concat("&");
        params = params.concat("channel=");
        // Channels are joined with commas and no trailing comma. For example {"gp","ss"} gives
        // "channel=gp,ss", and an empty array gives "channel=".
        for (index=0; index<channels.length; ++index){
            if (index > 0){
                params = params.concat(",");
            }
            params = params.concat(String.valueOf(channels[index]));
        }


        params = params.concat("&");
        // names always goes with an empty value, for example
        // "appId=<appName>&locale=en_US&channel=gp,ss&names=".
        params = params.concat("names=");


        strResult = MOUtil.httpRequest("POST",
                host, request, "",
                params);

        if( strResult == null || strResult.isEmpty() ) {
            // response null = request fail
            return 100100;
        } else {
            try {
                jsonObject = new JSONObject(strResult);

                retCode = jsonObject.getInt("ret");
                errorText = jsonObject.getString("error");

                if (retCode == 0) { // success
                    // modified is required at the top level, and products sits inside data.
                    // Missing either throws and gives 100101.
                    modifiedString = jsonObject.getString("modified");
                    jsonData = jsonObject.getJSONObject("data");
                    jsonArray = jsonData.getJSONArray("products");
                    if( jsonArray != null ) {
                        index = jsonArray.length();
                        products  = new PTGoods[index];

                        for( index = 0; index < products.length; ++index ) {
                            jsonDetail = jsonArray.getJSONObject(index);

                            // The key names differ from fetchProducts: productId, productName,
                            // productChannelName, localeCode, description, currencySymbol and
                            // priceMillion.
                            productId = jsonDetail.getString("productId");
                            productName = jsonDetail.getString("productName");
                            productChannel = jsonDetail.getString("productChannelName");
                            productLocale = jsonDetail.getString("localeCode");
                            productTitle = jsonDetail.getString("title");
                            productDescription = jsonDetail.getString("description");
                            currencyCode = jsonDetail.getString("currencyCode");
                            productPrice = jsonDetail.getString("price");
                            currencySymbol = jsonDetail.getString("currencySymbol");
                            // priceMillion fills the same PTGoods amount argument that
                            // fetchProducts fills from priceAM.
                            priceAmount = jsonDetail.getLong("priceMillion");


                            products[index] = new PTGoods(productName, productChannel,
                                    productLocale, productTitle, productDescription, productPrice,
                                    currencyCode, currencySymbol, priceAmount, productId);
                        }
                        // modified and products are written together, only after every entry has
                        // parsed.
                        result.put("modified", modifiedString);
                        result.put("products", products);

                    }

                    PTLog.info("RP success - %d|%s|%s|%s", retCode, errorText,
                            modifiedString,
                            (jsonArray == null) ? "" : jsonArray.toString());

                    return 0;

                } else {   // fail
                    result.put("code", retCode);
                    result.put("message", errorText);

                    PTLog.info("RP failed - %d|%s", retCode, errorText);
                    return 500200;
                }

            } catch (JSONException e) {
                return 100101;
            }
        }
    }
    // asks the passport server whether the user has the qualification
    public final int checkQualification(Map<String, Object> result,
                                        Map<String, String> params){

        String                  strResult, host, request;
        StringBuffer            strUrlParams = new StringBuffer();
        JSONObject              jsonObject;
        int                     retCode;
        String                  errorText;
        int                     recordCode;


        // Sent to passportHost although the path is under config, whereas fetchConfigProducts uses
        // serviceHost.
        host = passportHost;
        request = "/platform/config/checkUserQualification";

        strUrlParams.append("appid=").append(appName);

        // Only the userid entry of params is used. StringBuffer.append writes "null" for a missing
        // entry, and a null params map throws. For example userid "42" gives
        // "appid=<appName>&userid=42".
        strUrlParams.append("&userid=").append(params.get("userid"));

        strResult = MOUtil.httpRequest("POST",
                host, request, "",
                strUrlParams.toString());

        if( strResult == null || strResult.isEmpty() ) {
            // response null = request fail
            return 100100;
        } else {
            try {
                jsonObject = new JSONObject(strResult);

                retCode = jsonObject.getInt("ret");
                errorText = jsonObject.getString("error");

                if( retCode == 0 ) { // success
                    // isHaveQualification must be an int. Success stores it as hasRecord and also
                    // puts code 0, so code is present in result on both paths.
                    recordCode = jsonObject.getInt("isHaveQualification");

                    result.put("hasRecord", recordCode);
                    result.put("code", retCode);

                    PTLog.info("CO success - %d|%s", retCode, errorText);

                    return 0;
                } else {   // fail
                    result.put("code", retCode);
                    result.put("message", errorText);

                    PTLog.info("CO failed - %d|%s", retCode, errorText);
                    return 500200;
                }

            } catch (JSONException e) {
                return 100101;
            }
        }

    }


    //----------------------------------------------------------------------
    // pay module
    //----------------------------------------------------------------------

    /**
     * create pay order
     * @param result  return params
     * @param order order info
     * @return 0 on success, else an error code
     */
    public final  int createGooglePlayOrder  (Map<String, Object> result, OrderInfo order) {
        String                      strResult, host, request, params;
        JSONObject                  jsonObject;
        int                         retCode;
        String                      errorText;
        String                      orderId;
        int                         isTest;


        // Only null is rejected. The fields of order are not checked here, and order.toQueryString
        // supplies the whole body.
        if( order == null) {
            return 100103;
        }

        // Payment requests go to serviceHost.
        host = serviceHost;

        request = "/platform/pay/googlePlayCreateOrder";

        params = order.toQueryString();  // &分隔参数


        strResult = MOUtil.httpRequest("POST",
                host, request, "",
                params);


        if( strResult == null || strResult.isEmpty() ) {
            // response null = request fail
            return 100100;
        } else {
            try {
                jsonObject = new JSONObject(strResult);

                // Logs the full reply through PTLog.error on every parsed reply, whether it
                // succeeds or not.
                PTLog.error("JSONObject = " + jsonObject.toString());

                retCode = jsonObject.getInt("ret");
                errorText = jsonObject.getString("error");

                // On success nothing goes into result. The order id is stored in the order object
                // instead.
                if( retCode == 0 ) {
                    // success
                    orderId = jsonObject.getString("orderId");
                    // orderId and isTest are both read before setOrderId, so a reply missing
                    // isTest returns 100101 and leaves the order unchanged.
                    isTest = jsonObject.getInt("isTest");

                    // save order ID
                    order.setOrderId(orderId);
                    // An isTest value of exactly 1 calls markConsumed on the order immediately;
                    // any other value leaves it as it is.
                    if( 1 == isTest) {
                        order.markConsumed();
                    }


                    PTLog.info("CO success - %d|%s", retCode, orderId);
                    return 0;
                } else {
                    // Failure stores only code, with no message, unlike the other methods;
                    // errorText goes only to the log.
                    result.put("code", retCode);
                    PTLog.info("CO failed - %d|%s", retCode, errorText);
                    return 500200;
                }
            } catch (JSONException e) {
                // Logs a fixed text; the exception detail is not logged.
                PTLog.error("MyaError.MOERROR_DATA_ERROR");
                return 100101;
            }
        }
    }


    /**
     * Reports a Google Play purchase; every other String entry of result is sent URL-encoded.
     * @param result arguments, including arg.channel and arg.order
     * @return 0 on success, else an error code
     */
    public final int reportGooglePlayCallback (Map<String, Object> result) {
        String                      strResult, host, request, params;
        StringBuilder               strAppend;
        JSONObject                  jsonObject;
        int                         retCode;
        String                      errorText;
        String                      orderId;
        Object                      objectValue;
        String                      strKey;

        String                      channel, order;

        Iterator                    iterator;
        Map.Entry<String, Object>   entry;


        // check parameters
        if( result == null) {
            // result is both input and output. The arguments arrive as its entries, and code and
            // message are written back into it on a server error.
            return 100103;
        }



        objectValue = result.get("arg.channel");
        // arg.channel and arg.order must both be Strings. A missing key or any other type gives
        // 100103 before any request is built.
        if( objectValue == null || !(objectValue instanceof String) ) {
            return 100103;
        }
        channel = (String)objectValue;

        objectValue = result.get("arg.order");
        if( objectValue == null || !(objectValue instanceof String) ) {
            return 100103;
        }
        order = (String)objectValue;


        host = serviceHost;

        request = "/platform/pay/googlePlayCallback";

        strAppend = new StringBuilder();

        // appName, channel and order are appended without encoding, unlike the extra entries added
        // in the loop below.
        strAppend.append("appId=");
        strAppend.append(appName);

        strAppend.append("&");
        strAppend.append("channel=");
        strAppend.append(channel);

        strAppend.append("&");
        strAppend.append("orderId=");
        strAppend.append(order);


        // Every other entry with a String value is appended as key=MOUtil.urlEncode(value), in the
        // map's iteration order. Keys are not encoded, and non-String values are skipped. For
        // example {"arg.channel":"gp","arg.order":"o1","sig":"x"} gives
        // "appId=<appName>&channel=gp&orderId=o1&sig=" followed by the encoded "x".
        for( iterator = result.entrySet().iterator(); iterator.hasNext(); ) {
            // The raw Iterator type is why this cast is needed.
            entry = (Map.Entry<String, Object>)iterator.next();
            strKey = entry.getKey();


            // The two required arguments were already sent as channel and orderId, so they are not
            // repeated under their arg.* keys.
            if( "arg.channel".equals(strKey) || "arg.order".equals(strKey) ) {
                continue;
            }
            objectValue = entry.getValue();
            if( objectValue == null || !(objectValue instanceof String) ) {
                continue;
            }

            strAppend.append('&');
            strAppend.append(strKey);
            strAppend.append('=');
            strAppend.append(MOUtil.urlEncode((String) objectValue));

        }
        params = strAppend.toString();



        strResult = MOUtil.httpRequest("POST",
                host, request, "",
                params);


        if( strResult == null || strResult.isEmpty() ) {
            // response null = request fail
            return 100100;
        } else {
            try {
                jsonObject = new JSONObject(strResult);


                retCode = jsonObject.getInt("ret");
                errorText = jsonObject.getString("error");
                // orderId is read before ret is checked, so even a failure reply must contain
                // orderId or the call returns 100101.
                orderId = jsonObject.getString("orderId");

                // Success adds nothing to result; the returned orderId is only logged.
                if( retCode == 0 ) {
                    // success
                    PTLog.info("CHO success - %d|%s|%s", retCode, errorText, orderId);
                    return 0;
                } else {
                    result.put("code", retCode);
                    result.put("message", errorText);

                    PTLog.info("CHO failed - %d|%s", retCode, errorText);
                    return 500200;
                }
            } catch (JSONException e) {
                return 100101;
            }
        }
    }


    //----------------------------------------------------------------------
    // attributes
    //----------------------------------------------------------------------

    private String        passportHost;
    private int           passportPort;
    /**
     * serviceHost takes the product and payment requests. passportHost takes the account requests
     * and checkQualification.
     */
    private String        serviceHost;
    private int           servicePort;

    /**
     * Both are set only through setAppInfo, and stay "" from the constructor until then.
     */
    private String        appName;
    private String        appKey;

}
