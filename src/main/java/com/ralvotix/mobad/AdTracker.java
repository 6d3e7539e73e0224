/*
 * Sends an ad's tracking urls as uncached GETs on the shared Volley queue and keeps per-ad
 * counters of impressions and views. Each counter lives in its own preferences file under the key
 * appId_adId. recordImpression counts at once, while monitorView counts once, on the first draw
 * pass that finds the container visible.
 */
package com.ralvotix.mobad;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralvotix.mobad.request.AdRequest;
import com.ralvotix.mobad.util.AndroidUtil;
import com.ralvotix.mobad.util.Logger;

/**
 * Reports an ad's show and click urls and counts its impressions and views per ad in the app's
 * shared preferences.
 */
public class AdTracker {
    public static final String IMPRESSION_FILE = "AD_IMPRESSION";
    public static final String VIEW_FILE = "AD_VIEW";
    private final Context context;

    public AdTracker(Context context) {
        this.context = context;
    }

    public void sendTrackingRequests(String[] urls) {
        for (final String url : urls) {
            // The reply body is ignored; only failures are logged, together with the url.
            StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.error("tracking request " + url, error);
                }
            });
            // Without caching, every call reaches the server, so repeating a url counts again
            // there.
            request.setShouldCache(false);
            AdRequest.getRequestQueue(context).add(request);
        }
    }

    public void recordImpression(String appId, String adId) {
        increment(IMPRESSION_FILE, appId, adId);
    }

    /**
     * Records one view the first time the container is shown with a visible area, then stops
     * watching.
     */
    public void monitorView(final View container, final String appId, final String adId) {
        container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (container.isShown() && container.getGlobalVisibleRect(new Rect())) {
                    // Removed before counting so later draws cannot count the same view twice.
                    container.getViewTreeObserver().removeOnPreDrawListener(this);
                    increment(VIEW_FILE, appId, adId);
                    Logger.info("ad " + adId + " viewed");
                }
                // Returning true lets every draw go ahead, whether or not a view was counted.
                return true;
            }
        });
    }

    private void increment(String file, String appId, String adId) {
        String key = appId + "_" + adId;
        String count = AndroidUtil.getSharedPreference(context, file, key);
        // A missing key reads as the empty string and starts the count at 1; a stored "4" becomes
        // 5.
        int next = count.isEmpty() ? 1 : Integer.parseInt(count) + 1;
        AndroidUtil.saveSharePreference(context, file, key, String.valueOf(next));
    }
}
