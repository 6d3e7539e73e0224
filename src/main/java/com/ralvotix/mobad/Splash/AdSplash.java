/*
 * Shows a full-screen splash ad inside a publisher's container and then hands control to the
 * publisher's next activity. loadAd first tries a response preloaded by AdSplashManager; if it is
 * still valid it goes straight to the image download, otherwise it checks the network and fetches
 * a fresh response through fetchAd. setAdProperties copies the first ad's fields into instance
 * state that downloadAndFillImage, styleSplash and bindEvents then read, so it must succeed before
 * they run. Once the bitmap arrives, the views are built, a countdown with skip and optional click
 * handlers starts, impressions are tracked, and the next ad is preloaded. Each error path reports
 * a code to the listener and calls startMainActivity.
 */
package com.ralvotix.mobad.Splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.ralvotix.mobad.Ad;
import com.ralvotix.mobad.AdError;
import com.ralvotix.mobad.AdTracker;
import com.ralvotix.mobad.Constants;
import com.ralvotix.mobad.ImageDownloader;
import com.ralvotix.mobad.WebViewActivity;
import com.ralvotix.mobad.request.AdRequest;
import com.ralvotix.mobad.request.ResponseCallback;
import com.ralvotix.mobad.api.nano.BidResponse;
import com.ralvotix.mobad.api.nano.BidResponse$Ad;
import com.ralvotix.mobad.api.nano.BidResponse$Ad$MaterialMeta;
import com.ralvotix.mobad.api.nano.BidResponse$Ad$MaterialMeta$Image;
import com.ralvotix.mobad.util.AndroidUtil;
import com.ralvotix.mobad.util.ImageValidator;
import com.ralvotix.mobad.util.Logger;
import com.ralvotix.mobad.util.NetworkUtil;

import java.util.HashMap;

/**
 * A publisher will interact with this class directly
 * to display an ad
 */
public final class AdSplash implements Ad {
    /**
     * Countdown length in milliseconds; with the 1000 ms tick in bindEvents this gives a
     * two-second splash.
     */
    private static final int DURATION = 2000;
    /**
     * Base text of the skip label; the remaining seconds are appended to it on each countdown
     * tick.
     */
    private static final String skipAdText = "跳过广告";
    Activity activity;
    ViewGroup container;
    /**
     * Activity to open after the splash. When null, the splash neither finishes the host activity
     * nor starts another, so the host must react to listener callbacks itself.
     */
    Intent intent;
    /**
     * Created in bindEvents and cancelled by skip, by an ad click, or by destroy.
     */
    CountDownTimer timer;
    String appId;
    private AdRequest adRequest;
    /**
     * These three fields are filled by setAdProperties from the first ad of the response.
     */
    private BidResponse$Ad ad;
    private BidResponse$Ad$MaterialMeta creative;
    private BidResponse$Ad$MaterialMeta$Image rspImage;
    /**
     * Starts as a no-op so callbacks can be invoked unconditionally. setAdListener replaces it, so
     * events raised before that call are lost.
     */
    AdSplashListener listener;
    String adId;
    String[] showUrls;
    String[] clickUrls;
    String targetUrl;
    /**
     * Drawable resource id for the bottom logo; the default 0 means setLogo was never called.
     */
    private int partnerLogo;
    /**
     * True only when the ad carries a non-empty target URL; it decides whether the image gets a
     * click handler.
     */
    private boolean clickable = false;

    /**
     * Leaves container null. preloadAd uses this form only to fetch, but styleSplash dereferences
     * container, so setContainer must be called before an ad from this instance is displayed.
     */
    public AdSplash(String appId, Activity activity) {
        this.listener = new AdSplashListener() {
            @Override
            public void onAdExposure(AdSplash adSplash) {
            }

            @Override
            public void onAdClicked(AdSplash adSplash) {
            }

            @Override
            public void onAdSkip(AdSplash adSplash) {
            }

            @Override
            public void onAdFinished(AdSplash adSplash) {
            }

            @Override
            public void onError(AdSplash adSplash, int code) {
            }
        };

        this.activity = activity;
        this.appId = appId;
    }

    public AdSplash(String appId, Activity activity, ViewGroup container) {
        this.listener = new AdSplashListener() {
            @Override
            public void onAdExposure(AdSplash adSplash) {
            }

            @Override
            public void onAdClicked(AdSplash adSplash) {
            }

            @Override
            public void onAdSkip(AdSplash adSplash) {
            }

            @Override
            public void onAdFinished(AdSplash adSplash) {
            }

            @Override
            public void onError(AdSplash adSplash, int code) {
            }
        };

        this.appId = appId;
        this.activity = activity;
        this.container = container;
    }

    /**
     * Full form: with an intent, the splash finishes the host activity and starts this intent when
     * it ends.
     */
    public AdSplash(String appId, Activity activity, ViewGroup container, Intent intent) {
        this.listener = new AdSplashListener() {
            @Override
            public void onAdExposure(AdSplash adSplash) {
            }

            @Override
            public void onAdClicked(AdSplash adSplash) {
            }

            @Override
            public void onAdSkip(AdSplash adSplash) {
            }

            @Override
            public void onAdFinished(AdSplash adSplash) {
            }

            @Override
            public void onError(AdSplash adSplash, int code) {
            }
        };

        this.appId = appId;
        this.activity = activity;
        this.container = container;
        this.intent = intent;
    }

    /**
     * New views are created on every call and replace the container's contents. The next ad is
     * preloaded from here, so a later launch can use the stored response instead of waiting on a
     * request.
     */
    final void afterAdImageLoaded(Bitmap bitmap) {
        TextView skipView = new TextView(activity);
        ImageView splashView = new ImageView(activity);
        ImageView logoView = new ImageView(activity);
        styleSplash(splashView, bitmap, logoView, skipView);

        bindEvents(skipView, splashView);
        AdSplashManager.preloadAd(appId, activity);
    }

    private void bindEvents(final TextView skipView, ImageView splashView) {
        // The countdown starts even when the ad is not clickable. The splash then ends in onFinish
        // or on a tap on the skip label.
        timer = new CountDownTimer(DURATION, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The +99 rounds up ticks that arrive a little under a whole second: at 1950 ms
                // left, (1950+99)/1000 = 2; at 999 ms, (999+99)/1000 = 1.
                skipView.setText(skipAdText + " " + (millisUntilFinished + 99) / 1000);
            }

            @Override
            public void onFinish() {
                // The listener is told in every case; the host activity finishes before the next
                // one starts.
                listener.onAdFinished(AdSplash.this);
                if (intent != null) {
                    activity.finish();
                    activity.startActivity(intent);
                }
            }
        };

        timer.start();

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first keeps onFinish from also firing and starting the main activity
                // a second time.
                timer.cancel();
                listener.onAdSkip(AdSplash.this);
                startMainActivity();
            }
        });

        if (clickable) {
            splashView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timer.cancel();
                    listener.onAdClicked(AdSplash.this);
                    // Click trackers are fired before the landing page opens.
                    new AdTracker(activity).sendTrackingRequests(clickUrls);
                    Intent browserIntent = new Intent(activity, WebViewActivity.class);
                    browserIntent.putExtra("url", targetUrl);
                    if (intent != null) {
                        // The intent must name an explicit component, since getComponent() is
                        // dereferenced. WebViewActivity receives the main activity's class name
                        // and the splash activity finishes.
                        browserIntent.putExtra("main_activity", intent.getComponent().getClassName());
                        activity.startActivity(browserIntent);
                    } else {
                        // Without an intent, the page is opened for a result so the host sees the
                        // return in onActivityResult with this request code.
                        activity.startActivityForResult(browserIntent, Constants.WEB_VIEW_ACTIVITY_REQUEST_CODE);
                    }
                    if (intent != null) {
                        activity.finish();
                    }
                }
            });
        }
    }

    private boolean hasLogo() {
        return partnerLogo != 0;
    }

    /**
     * Does nothing when no intent was given. It starts the next activity before finishing, whereas
     * onFinish finishes first.
     */
    final void startMainActivity() {
        if (intent != null) {
            activity.startActivity(intent);
            activity.finish();
        }
    }

    private void styleSplash(ImageView splashView, Bitmap bitmap,
                             ImageView logoView, TextView skipView) {
        RelativeLayout.LayoutParams screenLayoutParams;

        splashView.setImageBitmap(bitmap);
        splashView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Outside full-screen mode a negative bottom margin equal to the status bar height
        // stretches the image past the container's bottom; for a 24 px bar the margin is -24. In
        // full-screen mode the image keeps the default parameters that addView supplies.
        if (!AndroidUtil.isFullScreen(activity)) { //calculate ad space according to above status bar
            int offset = AndroidUtil.getStatusBarHeight(activity);

            screenLayoutParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
            screenLayoutParams.setMargins(0, 0, 0, -offset);
            splashView.setLayoutParams(screenLayoutParams);
        }

        RelativeLayout.LayoutParams skipViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        // These margins are raw pixels, while the padding and border below are converted from dp.
        skipViewLayoutParams.setMargins(0, 24, 24, 0);
        skipViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        skipViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        int borderWidth = AndroidUtil.dpToPx(activity, 1);
        int borderRadius = AndroidUtil.dpToPx(activity, 16);
        // ARGB colours: a black fill at 0x66 alpha and a white border at 0x4D alpha, both
        // translucent over the image.
        int viewColor = Color.parseColor("#66000000");
        int borderColor = Color.parseColor("#4DFFFFFF");

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(viewColor);
        gradientDrawable.setCornerRadius(borderRadius);
        gradientDrawable.setStroke(borderWidth, borderColor);

        // setBackground exists only from API 16; on older devices the label has no rounded
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            skipView.setBackground(gradientDrawable);
        }

        int paddingHor = AndroidUtil.dpToPx(activity, 10);
        int paddingVer = AndroidUtil.dpToPx(activity, 5);

        skipView.setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
        skipView.setText(skipAdText);

        skipView.setLayoutParams(skipViewLayoutParams);

        // Whatever the publisher placed in the container is cleared. The image is added first and
        // the skip label last, so the logo and the label draw on top of the image.
        container.removeAllViews();
        container.addView(splashView);

        if (hasLogo()) {
            RelativeLayout.LayoutParams logoParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

            logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            logoView.setLayoutParams(logoParams);
            HashMap<String, Integer> screenSize = NetworkUtil.getScreenSize(activity);
            // The logo may take at most a fifth of the screen height: on a 1920 px screen, 1920 *
            // 20 / 100 = 384 px.
            logoView.setMaxHeight(screenSize.get("height") * 20 / 100);
            logoView.setAdjustViewBounds(true);
            logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            logoView.setImageResource(partnerLogo);
            container.addView(logoView);
        }
        container.addView(skipView);
    }

    /**
     * Requires adRequest, which fetchAd creates just before calling this.
     */
    public void buildRequestBody() {
        adRequest.setApp(appId, "", "", false);
        adRequest.setDevice();
        adRequest.setNetwork();
        adRequest.setAdSlot();
    }

    /*** Implement with Ad interface ***/
    @Override
    public void destroy() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void downloadAndFillImage(final BidResponse bidResponse) {
        // rspImage comes from setAdProperties, so this runs only after that call succeeded.
        if (!ImageValidator.isValidImage(rspImage)) {
            Logger.warn("ad response: ad structure error");
            listener.onError(AdSplash.this, AdError.RESPONSE_ERROR);
            startMainActivity();
        } else {
            ImageDownloader imageDownloader = new ImageDownloader(rspImage.url, rspImage.width, rspImage.height);
            ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
                public void onErrorResponse(VolleyError error) {
                    Logger.error("splash image download error", error);
                    listener.onError(AdSplash.this, AdError.IMAGE_DOWNLOAD_ERROR);
                    startMainActivity();
                }

                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley may call onResponse with a null bitmap first when the image is not
                    // cached yet; nothing happens until a real bitmap arrives.
                    Bitmap bitmap = response.getBitmap();
                    if (bitmap != null) {
                        // The stored preload for this ad id is dropped once it is being shown, so
                        // the same ad is not reused from storage on the next launch.
                        AdSplashManager.removePreloadedAd(activity, adId);

                        afterAdImageLoaded(bitmap);
                        // Tracking runs after afterAdImageLoaded, so monitorView gets a container
                        // that already holds the ad views.
                        AdTracker adTracker = new AdTracker(activity);
                        adTracker.sendTrackingRequests(showUrls);
                        adTracker.recordImpression(appId, adId);
                        adTracker.monitorView(container, appId, adId);

                        Logger.info("splash image downloaded successfully");

                        listener.onAdExposure(AdSplash.this);
                    }
                }
            };

            imageDownloader.download(activity, imageListener);
        }
    }

    /**
     * A new AdRequest is built on each call. The callback runs only after the bytes parse as a
     * BidResponse and setAdProperties succeeds, so the instance fields are ready when it runs.
     */
    public void fetchAd(final ResponseCallback callback) {
        adRequest = new AdRequest(activity, appId);
        buildRequestBody();
        adRequest.send(new Response.Listener<byte[]>() {
            public void onResponse(byte[] response) {
                BidResponse bidResponse;
                try {
                    bidResponse = BidResponse.parseFrom(response);
                } catch (InvalidProtocolBufferNanoException e) {
                    Logger.error("ad response: protobuf response parse error" + e.toString(), e);
                    listener.onError(AdSplash.this, AdError.RESPONSE_ERROR);
                    startMainActivity();
                    return;
                }

                if (!setAdProperties(bidResponse)) {
                    startMainActivity();
                    return;
                }
                callback.onResponse(bidResponse);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // A timeout only changes the log text; both branches report NETWORK_ERROR.
                if (error instanceof TimeoutError) {
                    Logger.error("ad request timeout:" + error.toString(), error);
                } else {
                    Logger.error("ad request:" + error.toString(), error);
                }
                listener.onError(AdSplash.this, AdError.NETWORK_ERROR);
                startMainActivity();
            }
        });
    }

    @Override
    public String getAdId() {
        return adId;
    }

    @Override
    public void loadAd() {
        // Reads a stored response written earlier by AdSplashManager.preloadAd.
        String preloadedAd = AdSplashManager.getPreloadedAd(activity);
        if (preloadedAd != "") {
            BidResponse bidResponse = AdSplashManager.fromString(preloadedAd);

            // setAdProperties runs before the expiry check, so even an expired response fills the
            // fields; ad.adId is then used to remove the stale entry.
            if (!setAdProperties(bidResponse)) {
                startMainActivity();
                return;
            }

            // A fresh preload skips the network entirely; downloadAndFillImage removes it from
            // storage once the image arrives.
            if (!AdSplashManager.isPreloadedAdExpired(bidResponse)) {
                Logger.info("use preloaded ad");
                downloadAndFillImage(bidResponse);
                return;
            } else {
                AdSplashManager.removePreloadedAd(activity, ad.adId);
            }
        }

        // A 2G connection is treated the same as no network and ends the splash with
        // NETWORK_UNAVAILABLE.
        if (NetworkUtil.getNetworkType(activity) == "NO_NETWORK" || NetworkUtil.getMobileNetworkType(activity) == "2G") {
            Logger.warn("network unavailable");
            listener.onError(AdSplash.this, AdError.NETWORK_UNAVAILABLE);
            startMainActivity();
            return;
        }

        Logger.info("use realtime loaded ad");
        fetchAd(new ResponseCallback() {
            @Override
            public void onResponse(BidResponse bidResponse) {
                downloadAndFillImage(bidResponse);
            }
        });
    }

    /**
     * allows a publisher to listen to various ad events
     * including click, skip, finished and exposure.
     * Each can be used to achieve corresponding actions
     */
    public void setAdListener(AdSplashListener listener) {
        // Call before loadAd; otherwise early errors go to the no-op listener.
        this.listener = listener;
    }

    /**
     * Uses only the first ad of the response. A null response, missing creative or null target URL
     * throws inside the try and is reported as RESPONSE_ERROR. On false the error has already been
     * reported, and callers only need to call startMainActivity.
     */
    boolean setAdProperties(BidResponse response) {
        try {
            BidResponse$Ad[] ads = response.ads;
            if (ads == null || ads.length == 0) {
                Logger.warn("no ad in server response");
                listener.onError(AdSplash.this, AdError.NO_AD);
                return false;
            }

            ad = ads[0];
            adId = ad.adId;
            creative = ad.creative;
            showUrls = creative.showUrl;
            clickUrls = creative.clickUrl;
            targetUrl = creative.targetUrl;
            clickable = !targetUrl.equals("");

            rspImage = creative.image;
        } catch (Exception e) {
            Logger.error("ad response: response structure error" + e.toString(), e);
            listener.onError(AdSplash.this, AdError.RESPONSE_ERROR);
            return false;
        }
        return true;
    }

    /**
     * a publisher will call this function to set the container
     * that will hold the ad.
     */
    public void setContainer(ViewGroup container) {
        // Must be set before the image finishes downloading, because styleSplash adds the views to
        // this container.
        this.container = container;
    }

    /**
     * The publisher can use this function to set a logo that
     * will be displayed in the lower part of splash screen
     */
    public void setLogo(int resId) {
        // Pass 0 to leave the splash without a logo.
        this.partnerLogo = resId;
    }
}
