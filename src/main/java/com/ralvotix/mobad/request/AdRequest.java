/*
 * Collects a bid body in insertion-ordered maps: the constructor puts the appId, and setApp,
 * setDevice, setNetwork and setAdSlot each add one nested object. send turns the whole map into
 * JSON once and posts it, uncached, on the single static Volley queue. The reply's raw bytes go to
 * the listener without being parsed.
 */
package com.ralvotix.mobad.request;

import android.content.Context;
import android.os.Build;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.ralvotix.mobad.Constants;
import com.ralvotix.mobad.util.NetworkUtil;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A bid request for one splash ad. The set methods fill its parts; send posts it to
 * Constants.AD_SERVER_URL as JSON and hands the raw reply, a serialized BidResponse, on.
 */
public class AdRequest {
    /**
     * Shared by every request and built on the application context, so it never holds on to an
     * activity.
     */
    private static RequestQueue requestQueue;
    private final Context context;
    /**
     * A LinkedHashMap keeps the JSON keys in the order the set methods were called.
     */
    private final Map<String, Object> body = new LinkedHashMap<>();

    public AdRequest(Context context, String appId) {
        this.context = context;
        body.put("appId", appId);
    }

    /**
     * The one Volley queue that bids, tracking requests and images share.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public void setApp(String appId, String channelId, String appVersion, boolean debug) {
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("appId", appId);
        app.put("packageName", context.getPackageName());
        app.put("channelId", channelId);
        app.put("appVersion", appVersion);
        app.put("debug", debug);
        body.put("app", app);
    }

    /**
     * The width and height here and in setAdSlot come from the same display metrics, so a
     * 1080x1920 screen reports 1080 and 1920 in both objects.
     */
    public void setDevice() {
        HashMap<String, Integer> screenSize = NetworkUtil.getScreenSize(context);
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("os", "ANDROID");
        device.put("osVersion", Build.VERSION.RELEASE);
        device.put("model", Build.MODEL);
        device.put("screenWidth", screenSize.get("width"));
        device.put("screenHeight", screenSize.get("height"));
        body.put("device", device);
    }

    public void setNetwork() {
        Map<String, Object> network = new LinkedHashMap<>();
        // Both values are read from the active network; on Wi-Fi the mobile type is UNKNOWN.
        network.put("type", NetworkUtil.getNetworkType(context));
        network.put("mobileType", NetworkUtil.getMobileNetworkType(context));
        body.put("network", network);
    }

    public void setAdSlot() {
        HashMap<String, Integer> screenSize = NetworkUtil.getScreenSize(context);
        Map<String, Object> adSlot = new LinkedHashMap<>();
        adSlot.put("type", "SPLASH");
        adSlot.put("width", screenSize.get("width"));
        adSlot.put("height", screenSize.get("height"));
        body.put("adSlot", adSlot);
    }

    /**
     * Timeouts, refused connections and non-2xx replies reach errorListener.
     */
    public void send(final Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        // The body is fixed here, so set calls made after send do not change a request already
        // queued; nested maps become nested JSON objects.
        final byte[] content = new JSONObject(body).toString().getBytes(Charset.forName("UTF-8"));
        Request<byte[]> request = new Request<byte[]>(Request.Method.POST, Constants.AD_SERVER_URL, errorListener) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return content;
            }

            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                // The bytes are passed on untouched; turning them into a BidResponse is left to
                // the listener.
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(byte[] response) {
                listener.onResponse(response);
            }
        };
        // Turned off so each bid reaches the server rather than being answered from Volley's disk
        // cache.
        request.setShouldCache(false);
        getRequestQueue(context).add(request);
    }
}
