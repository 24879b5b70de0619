/*
 * Wraps Volley GET requests that deliver their outcome to an ObjectCallback: a String body on
 * success or the VolleyError on failure, which callers tell apart with instanceof Exception.
 * requestDecoded first passes the body through WeatherUtils.decodeAndDecompress, while requestRaw
 * hands it over as received; both build, configure and enqueue the request the same way.
 */
package com.studio.weather.network;

import app.util.DebugLog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.studio.weather.BaseApplication;
import com.studio.weather.util.WeatherUtils;

public class ApiRequest {

    public void requestDecoded(final String url, final String requestTag, final boolean isCancel, final ObjectCallback cb) {
        DebugLog.notice("URL: " + url);
        Request<String> stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {

                    // A null result from decodeAndDecompress is turned into an empty string, so
                    // success always hands callers a String.
                    String result = WeatherUtils.decodeAndDecompress(response);
                    if (cb != null) {
                        cb.onResult(result == null ? "" : result);
                    }

                }, error -> {
                    DebugLog.error("VolleyError:\n" + error);
                    if (cb != null) {
                        cb.onResult(error);
                    }
                }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String utf8String = new String(response.data, "UTF-8");
                    return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return null;
                }
            }
        };

        // 5000 ms initial timeout, one retry, backoff multiplier 1.0: Volley's retry adds timeout
        // × multiplier, so the second attempt gets 10000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        // Responses are not stored in Volley's cache, so every call goes to the network.
        stringRequest.setShouldCache(false);

        // When isCancel is true, queued or running requests with the same tag are cancelled first,
        // so only this one delivers; any exception while getting the queue or enqueueing is
        // caught, and the callback is then not called.
        try {
            if (isCancel) {
                BaseApplication.getInstance().getRequestQueue().cancelAll(requestTag);
            }
            BaseApplication.getInstance().addToRequestQueue(stringRequest, requestTag);
        } catch (Exception e) {
        }
    }

    /**
     * Same as requestDecoded, except the body reaches the callback undecoded and a null body
     * becomes an empty string.
     */
    public void requestRaw(final String url, final String requestTag, final boolean isCancel, final ObjectCallback cb) {
        DebugLog.notice("URL: " + url);
        Request<String> stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {

                    if (cb != null) {
                        cb.onResult(response == null ? "" : response);
                    }

                }, error -> {
                    DebugLog.error("VolleyError:\n" + error);
                    if (cb != null) {
                        cb.onResult(error);
                    }
                }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    String utf8String = new String(response.data, "UTF-8");
                    return Response.success(utf8String, HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception e) {
                    return null;
                }
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        stringRequest.setShouldCache(false);

        try {
            if (isCancel) {
                BaseApplication.getInstance().getRequestQueue().cancelAll(requestTag);
            }
            BaseApplication.getInstance().addToRequestQueue(stringRequest, requestTag);
        } catch (Exception e) {
        }
    }
}
