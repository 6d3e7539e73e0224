/*
 * Drives two launches of SplashActivity in Robolectric against a StandInAdServer that holds two
 * ads for the example's app id, printing what the container shows and what the server saw. The
 * first launch bids for an ad to show and, after handing over, bids again to preload the next one.
 * The second launch shows that preloaded ad without a bid before it. Constants.AD_SERVER_URL and
 * the Wi-Fi network must both be set before any launch, since the splash reads them when it loads.
 * showUntilHandedOver steps the paused main looper through idleUntil and prints each change that
 * describe reports.
 */
package com.ralvotix.mobad.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotix.mobad.AdTracker;
import com.ralvotix.mobad.Constants;
import com.ralvotix.mobad.Splash.AdSplashManager;
import com.ralvotix.mobad.util.AndroidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import adserver.StandInAdServer;

/**
 * Runs the example app under Robolectric, the host, against the stand-in ad server:
 * mvn -q test -Dtest=SplashExample
 */
@RunWith(RobolectricTestRunner.class)
public class SplashExample {
    @Test
    public void run() throws Exception {
        StandInAdServer server = new StandInAdServer();
        try {
            // The tests give an ad a negative last argument to make it expired; the positive one
            // here keeps both ads showable.
            server.addAd(SplashActivity.APP_ID, "ad-1", "ad.png", "https://publisher.test/landing/1", 3600);
            server.addAd(SplashActivity.APP_ID, "ad-2", "ad.png", "https://publisher.test/landing/2", 3600);
            // AdRequest reads this static at send time, so it must point at the server before the
            // first launch.
            Constants.AD_SERVER_URL = server.url("/bid");
            useWifi();

            System.out.println("first launch, ad server " + Constants.AD_SERVER_URL);
            // setup() runs the activity through create, start and resume, so onCreate's loadAd has
            // already begun when get() returns.
            Activity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
            showUntilHandedOver(first);
            System.out.println("stand-in: " + server.bids() + " bids, " + server.hits("/show/ad-1")
                    + " show of ad-1; impressions of ad-1: " + AndroidUtil.getSharedPreference(first,
                    AdTracker.IMPRESSION_FILE, SplashActivity.APP_ID + "_ad-1"));

            // Read before the second launch, because showing a stored ad removes it from the
            // store.
            String preloaded = preloadedAdId(first);
            System.out.println("second launch, with " + preloaded + " preloaded by bid " + server.bids());
            Activity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
            showUntilHandedOver(second);
            System.out.println("stand-in: " + server.bids() + " bids, " + server.hits("/show/" + preloaded)
                    + " show of " + preloaded + "; no bid came before it, the last one preloaded "
                    + preloadedAdId(second) + " for the next launch");
        } finally {
            server.stop();
        }
    }

    /**
     * Runs the looper through the countdown and the next ad's preload, printing what the container
     * shows as it changes.
     */
    private static void showUntilHandedOver(final Activity splash) throws InterruptedException {
        // A one-element array lets the lambda remember the last description, since captured locals
        // must be effectively final.
        final String[] shown = {""};
        idleUntil(() -> {
            String now = describe(splash);
            if (!now.equals(shown[0])) {
                System.out.println("container:" + now);
                shown[0] = now;
            }
            // Peeking leaves the intent in place for getNextStartedActivity below; the loop waits
            // for both the handover and the next ad's preload.
            return shadowOf(splash).peekNextStartedActivity() != null && AdSplashManager.hasPreloadedAd(splash);
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("started next: " + next.getComponent().getClassName()
                + (splash.isFinishing() ? ", splash finished" : ""));
    }

    private static String preloadedAdId(Activity activity) {
        return AdSplashManager.fromString(AdSplashManager.getPreloadedAd(activity)).ads[0].adId;
    }

    /**
     * Relies on SplashActivity's container being the content view's first child. A TextView is
     * printed as a label, the first other child is taken as the ad image holding a bitmap, and any
     * later one is taken as the logo.
     */
    private static String describe(Activity splash) {
        ViewGroup content = splash.findViewById(android.R.id.content);
        ViewGroup container = (ViewGroup) content.getChildAt(0);
        StringBuilder views = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextView) {
                views.append(" [label \"").append(((TextView) child).getText()).append("\"]");
            } else if (i == 0) {
                Bitmap bitmap = ((BitmapDrawable) ((ImageView) child).getDrawable()).getBitmap();
                views.append(" [ad image ").append(bitmap.getWidth()).append("x").append(bitmap.getHeight()).append("]");
            } else {
                views.append(" [logo]");
            }
        }
        return views.toString();
    }

    /** Robolectric's default network is 2G, on which the splash makes no request. */
    public static void useWifi() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Runs the paused main looper 100 ms at a time, so Volley's replies arrive and the countdown
     * ticks, until done holds (for at most 30 s of looper time).
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 300 steps of 100 ms make up the 30 s, and done is checked before each step. The real 10
        // ms sleep gives Volley's worker threads, which the looper clock does not drive, time to
        // answer.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
