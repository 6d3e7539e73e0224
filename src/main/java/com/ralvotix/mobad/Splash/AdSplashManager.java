/*
 * Stores fetched bid responses in shared preferences as Base64 protobuf, keyed by ad id, so a
 * later splash can be shown without waiting on a request. preloadAd fetches through a separate
 * AdSplash with no container or intent, saves the response, and requests its image with empty
 * callbacks. AdSplash.loadAd reads the stored value, checks it with isPreloadedAdExpired, and
 * calls removePreloadedAd once the ad is shown or has expired.
 */
package com.ralvotix.mobad.Splash;

import android.app.Activity;
import android.util.Base64;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.ralvotix.mobad.ImageDownloader;
import com.ralvotix.mobad.request.ResponseCallback;
import com.ralvotix.mobad.api.nano.BidResponse;
import com.ralvotix.mobad.api.nano.BidResponse$Ad$MaterialMeta$Image;
import com.ralvotix.mobad.util.AndroidUtil;
import com.ralvotix.mobad.util.Logger;

import java.util.Date;

public class AdSplashManager {
    private static final String SP_FILE_NAME = "PRELOADED_AD";

    /**
     * Returns null when the bytes do not parse. Callers that dereference the result catch the
     * resulting exception and treat it as an error or as expired.
     */
    public static BidResponse fromString(String ad) {
        byte[] adBytes = Base64.decode(ad, Base64.DEFAULT);
        BidResponse bidResponse = null;

        try {
            bidResponse = BidResponse.parseFrom(adBytes);
        } catch (InvalidProtocolBufferNanoException e) {
            Logger.error("parse preloaded ad" + e.toString(), e);
        }

        return bidResponse;
    }

    /**
     * Which stored entry counts as first is decided by AndroidUtil.getFirstSharedPreference.
     */
    public static String getPreloadedAd(Activity activity) {
        return AndroidUtil.getFirstSharedPreference(activity, SP_FILE_NAME);
    }

    public static boolean hasPreloadedAd(Activity activity) {
        return getPreloadedAd(activity) != "";
    }

    /**
     * The three overloads share one rule. expirationTime is in seconds and becomes milliseconds;
     * an expiry equal to the current time still counts as valid. Any exception, including a null
     * parse result, leaves the answer as expired.
     */
    public static boolean isPreloadedAdExpired(Activity activity) {
        boolean expired = true;
        String preloadedAd = getPreloadedAd(activity);
        if (preloadedAd != "") {
            BidResponse response = fromString(preloadedAd);

            try {
                // The long literal forces 64-bit arithmetic, so a seconds value near 1.7 billion
                // becomes 1.7 trillion milliseconds without overflowing an int.
                Date expireTime = new Date(response.expirationTime * 1000L);
                Date curTime = new Date();
                if (expireTime.compareTo(curTime) >= 0) {
                    expired = false;
                }
            } catch (Exception e) {
                Logger.error("parse expire date: " + e.toString(), e);
            }
        }

        return expired;
    }

    public static boolean isPreloadedAdExpired(BidResponse response) {
        boolean expired = true;
        try {
            // in milliseconds
            Date expireTime = new Date(response.expirationTime * 1000L);
            Date curTime = new Date();

            if (expireTime.compareTo(curTime) >= 0) {
                expired = false;
            }
        } catch (Exception e) {
            Logger.error("parse expire date: " + e.toString(), e);
        }

        return expired;
    }

    public static boolean isPreloadedAdExpired(String preloadedAd) {
        boolean expired = true;
        BidResponse response = fromString(preloadedAd);

        try {
            Date expireTime = new Date(response.expirationTime * 1000L);
            Date curTime = new Date();
            if (expireTime.compareTo(curTime) >= 0) {
                expired = false;
            }
        } catch (Exception e) {
            Logger.error("parse expire date: " + e.toString(), e);
        }

        return expired;
    }

    public static void preloadAd(String appId, final Activity activity) {
        AdSplash splash = new AdSplash(appId, activity);
        splash.fetchAd(new ResponseCallback() {
            @Override
            public void onResponse(BidResponse bidResponse) {
                // ads[0] is present here because fetchAd calls back only after setAdProperties
                // found at least one ad. The whole response is saved under that ad's id.
                AndroidUtil.saveSharePreference(activity, SP_FILE_NAME,
                        bidResponse.ads[0].adId, Base64.encodeToString(BidResponse.toByteArray(bidResponse), Base64.DEFAULT));

                BidResponse$Ad$MaterialMeta$Image rspImage = bidResponse.ads[0].creative.image;

                ImageDownloader imageDownloader = new ImageDownloader(rspImage.url, rspImage.width, rspImage.height);
                ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    }
                };

                // The downloaded image is not used here; both callbacks are empty.
                imageDownloader.download(activity, imageListener);
            }
        });
    }

    /**
     * Removes only the entry stored under this ad id.
     */
    public static void removePreloadedAd(Activity activity, String adId) {
        AndroidUtil.removeSharedPreference(activity, SP_FILE_NAME, adId);
    }
}
