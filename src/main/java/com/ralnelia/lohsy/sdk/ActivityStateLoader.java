/*
 * Posts form-style arguments to a configured endpoint on a worker thread and reports the outcome
 * read from the response's state field. load shows a loading indicator and starts an
 * ActivityStateThread, which calls sendRequest and posts its code and result map to ResultHandler.
 * handleResult then hides the indicator and shows error text, shows a server error code, or calls
 * onSuccess. init must run first because it sets the activity, endpoint and handler.
 */
package com.ralnelia.lohsy.sdk;

import android.os.Handler;
import android.os.Message;

import com.ralnelia.lohsy.ljsomsh.ui.PTActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStateLoader
{
    private PTActivity activity;
    private String url;
    private int port;
    private String path;

    public void init(PTActivity activity, String url, String path)
    {
        this.activity = activity;
        this.url = url;
        this.port = 443;
        this.path = path;
        // The Handler binds to the Looper of the thread calling init, which is where handleResult
        // later runs.
        handler = new ResultHandler(this);
    }

    public void setCallback(RequestCallback aCallback) {
        callback = aCallback;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    private RequestCallback callback;
    ResultHandler handler;

    public void load(Map<String, String> aData)
    {
        activity.showLoading("");
        new ActivityStateThread(this, aData).start();
    }

    /**
     * Blocking; returns 0 when state is 0 and 500200, with code and message in result, when state
     * is non-zero. Returns 100101 when the body is not JSON, has no integer state, or a failed
     * state lacks a message string, and 100100 for a null or empty response. It adds no arguments
     * of its own, so the body is only the given pairs, each written as &key=value.
     */
    int sendRequest(Map result, Map args)
    {
        String requestUrl = url;
        int requestPort = port;
        String requestPath = path;

        StringBuilder argsBuilder = (new StringBuilder());
        if (args != null)
            for (Iterator iterator = args.entrySet().iterator(); iterator.hasNext(); ) {
                java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                argsBuilder.append((new StringBuilder("&")).append(key).append("=").toString());
                argsBuilder.append(value);
            }

        String request = argsBuilder.toString();
        PTLog.info((new StringBuilder("http_request=======================")).append(requestUrl).append(":").append(requestPort).append(":").append(requestPath).append(":").append(request).toString());

        String response = MOUtil.httpRequest("POST", requestUrl, requestPath, "", request);

        if (response != null && !response.isEmpty())
        {
            try
            {
                PTLog.info((new StringBuilder("get =======================")).append(response).toString());
                JSONObject json = new JSONObject(response);
                int state = json.getInt("state");
                // result gets the state as code even on success; nothing is stored under data.
                result.put("code", Integer.valueOf(state));

                if (state != 0)
                {
                    String message = json.getString("message");
                    result.put("code", state);
                    result.put("message", message);
                    return 500200;
                }
            }
            catch (JSONException e)
            {
                PTLog.info((new StringBuilder("==JSONException=====================")).append(e.toString()).toString());
                return 100101;
            }
        }
        else
        {
            return 100100;
        }

        return 0;
    }

    private static final class ResultHandler extends Handler
    {
        ActivityStateLoader loader;

        ResultHandler(ActivityStateLoader loader)
        {
            this.loader = loader;
        }

        public final void handleMessage(Message message)
        {
            loader.handleResult(message.what, message.obj);

        }
    }

    /**
     * Runs on the handler's thread for each posted result and hides the loading indicator before
     * any branch.
     */
    public final void handleResult(int code, Object data)
    {
        PTActivity.hideLoading();

        switch (code) {
            case 100100:
                PTLog.info("requestActivityData failed - network.");
                MOUtil.showErrorText(this.activity, "mosdk_str_i_network_error");
                return;

            case 100101:
                PTLog.info("invalid requestActivityData data");
                MOUtil.showErrorText(this.activity, "mosdk_str_i_data_error");
                return;

            case 100103:
                PTLog.info("requestActivityData failed - args.");
                MOUtil.showErrorText(this.activity, "mosdk_str_i_args_error");
                return;

            // The map holds an Integer code here because sendRequest stores it before returning
            // 500200; that code is shown through MOUtil.showErrorCode.
            case 500200:
                Integer integer = (Integer)((HashMap)data).get("code");
                MOUtil.showErrorCode(activity, integer.intValue());
                return;

            // Since sendRequest stores no data entry, a success reaches onSuccess with null; with
            // no callback set it is dropped. A JSONException from onSuccess becomes data error
            // text.
            case 0:
                if (this.callback != null)
                    try
                    {
                        HashMap map = (HashMap)data;

                        if (map.containsKey("data"))
                            deliver(code, map.get("data"));
                        else
                            deliver(code, null);
                        return;
                    }
                    catch (JSONException e)
                    {
                        PTLog.info((new StringBuilder("getActivityData==JSONException=====================")).append(e.toString()).toString());
                        MOUtil.showErrorText(this.activity, "mosdk_str_i_data_error");
                    }
                return;

            default:
                PTLog.info("requestActivityData failed - unknown.");
                MOUtil.showErrorText(this.activity, "mosdk_str_i_unknown_error");
                return;
        }
    }

    /**
     * Assumes a callback is set; handleResult checks for one before calling this.
     */
    protected void deliver(int code, Object data) throws JSONException
    {
        callback.onSuccess(data);
    }
}
