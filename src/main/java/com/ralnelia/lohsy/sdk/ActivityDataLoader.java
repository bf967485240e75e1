/*
 * Sends a POST with form-style arguments to a configured endpoint on a worker thread and reports
 * the parsed result back through a Handler. load or loadWithoutAppId shows a loading indicator and
 * starts a thread that calls sendRequest. That thread posts the returned status code and a result
 * map to ResultHandler, which hides the indicator and routes the outcome to error text, onError or
 * onSuccess. init must run first, because it sets the activity, endpoint and handler that the
 * other methods read.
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

public class ActivityDataLoader
{

    /**
     * Built in init with Handler's no-argument constructor, so it is bound to the Looper of the
     * thread that calls init; the worker threads post their Message here.
     */
    ResultHandler handler;
	private RequestCallback callback;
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
        handler = new ResultHandler(this);
    }

    public void setCallback(RequestCallback aCallback) {
		callback = aCallback;
	}

	public RequestCallback getCallback() {
		return callback;
	}

	/**
	 * Passes data to onSuccess for every code it is given, server errors included, so callback
	 * must be non-null whenever this runs.
	 */
	protected void deliver(int code, Object data) throws JSONException {
		callback.onSuccess(data);
	}

	/**
	 * Shows the loading indicator on the calling thread, then runs the request on an
	 * ActivityDataThread, which adds the appid argument; the result arrives later on the handler's
	 * thread.
	 */
	public void load(Map<String, String> aData)
	{
		this.activity.showLoading("");
		new ActivityDataThread(this, aData).start();
	}

	/**
	 * Same as load but through ActivityDataNoAppIdThread, so the body carries only the given
	 * arguments.
	 */
	public void loadWithoutAppId(Map<String, String> aData)
	{
		this.activity.showLoading("");
		new ActivityDataNoAppIdThread(this, aData).start();
	}

    /**
     * Blocking call made from a worker thread: it builds the body, posts it, fills result and
     * returns a status code. Returns 0 with result holding data when ret is 0, and 500200 with
     * code and message when ret is non-zero. Returns 100101 when the body is not JSON, has no
     * integer ret, or has a data field that is not an object, and 100100 when the response is null
     * or empty.
     */
    int sendRequest(Map result, Map args, boolean withAppId)
    {
        PTController controller = PTController.instance();

        String requestUrl = url;
        int requestPort = port;
        String requestPath = path;
        String appId = controller.getValue("mosdk_caltanix_app_id");

        StringBuilder argsBuilder = (new StringBuilder());
        // Each pair is written as &key=value, so the body starts with an ampersand; an app id of 7
        // with args {lv=3} gives &appid=7&lv=3, with args in the map's iteration order.
        if (withAppId)
        {
            argsBuilder.append("&appid=");
            argsBuilder.append(appId);
        }

        if (args != null)
            for (Iterator iterator = args.entrySet().iterator(); iterator.hasNext(); ) {
                java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                argsBuilder.append((new StringBuilder("&")).append(key).append("=").toString());
                argsBuilder.append(value);
            }

        String httpargs = argsBuilder.toString();
        PTLog.info((new StringBuilder("http_request=======================")).append(requestUrl).append(":").append(requestPort).append(":").append(requestPath).append(":").append(httpargs).toString());
        String response = MOUtil.httpRequest("POST", requestUrl, requestPath, "", httpargs);
        if (response != null && !response.isEmpty())
        {
            try
            {
                PTLog.info((new StringBuilder("getActivityData=======================")).append(response).toString());

                JSONObject json = new JSONObject(response);

                int code = json.getInt("ret");
                // "error" is read before ret is checked; a success may leave it out.
                String message = json.optString("error");
                if (code == 0)
                {
                    Object data = null;
                    // data stays null when the field is absent, but the data key is still stored
                    // below, so the handler always finds it on success.
                    if (json.has("data"))
                        data = json.getJSONObject("data");

                    result.put("data", data);
                } else
                {
                    result.put("code", code);
                    result.put("message", message);
                    return 500200;
                }
            }
            catch (JSONException e)
            {
                PTLog.info((new StringBuilder("getActivityData==JSONException=====================")).append(e.toString()).toString());
                return 100101;
            }
        } else
        {
            return 100100;
        }
        return 0;
    }

    private static final class ResultHandler extends Handler
    {
        ActivityDataLoader loader;

        ResultHandler(ActivityDataLoader loader)
        {
            this.loader = loader;
        }

        /** Shows the failure as the string name and tells the callback, when one is set. */
        private void fail(int code, String name)
        {
            MOUtil.showErrorText(loader.activity, name);
            if (loader.callback != null)
                loader.callback.onError(new PTError(code, MOUtil.getStringResource(loader.activity, name)));
        }

        /**
         * Hides the loading indicator before every branch, then dispatches on the code; the three
         * local failure codes and any unknown code go through fail.
         */
        public final void handleMessage(Message message)
        {
            int code = message.what;
            Object data = message.obj;
            PTActivity.hideLoading();

            switch (code) {
                case 100100:
                    PTLog.info("requestActivityData failed - network.");
                    fail(code, "mosdk_str_i_network_error");
                    return;

                case 100101:
                    PTLog.info("invalid requestActivityData data");
                    fail(code, "mosdk_str_i_data_error");
                    return;

                case 100103:
                    PTLog.info("requestActivityData failed - args.");
                    fail(code, "mosdk_str_i_args_error");
                    return;

                // A server error reaches onSuccess, not onError, with the map holding code and
                // message as its argument.
                case 500200:
                    try {
                        loader.deliver(500200, data);
                    } catch (JSONException e) {
                        PTLog.info("mosdk: " + e.toString());
                    }

                    return;

                // With no callback set a success is dropped without feedback; otherwise the
                // callback gets the JSONObject, or null when the response had no data field.
                case 0:
                    if (loader.callback != null)
                        try
                        {
                            HashMap map = (HashMap) data;

                            if (map.containsKey("data"))
                                if (map.get("data") == null)
                                    loader.deliver(code, null);
                                else
                                    loader.deliver(code, map.get("data"));
                            else
                                loader.deliver(code, null);
                            return;
                        }
                        catch (JSONException e)
                        {
                            PTLog.info((new StringBuilder("getActivityData==JSONException=====================")).append(e.toString()).toString());
                            // A JSONException thrown from onSuccess is shown as data error text;
                            // onError is not called for it.
                            MOUtil.showErrorText(loader.activity, "mosdk_str_i_data_error");
                        }
                    return;

                default:
                    PTLog.info("requestActivityData failed - unknown.");
                    fail(code, "mosdk_str_i_unknown_error");
                    return;
            }
        }
    }
}
