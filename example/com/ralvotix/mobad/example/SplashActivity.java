/*
 * Builds a full-screen RelativeLayout as the launch screen's only content and hands it to an
 * AdSplash. The AdSplash also gets an intent for MainActivity, the screen to move to when the
 * splash is over. A logo and a listener that prints each splash event are set before loadAd starts
 * the ad.
 */
package com.ralvotix.mobad.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralvotix.mobad.Splash.AdSplash;
import com.ralvotix.mobad.Splash.AdSplashListener;

/**
 * A publisher's launch screen: a full-screen container that the splash ad fills.
 */
public class SplashActivity extends Activity {
    /**
     * Public so the example run can register ads under the same id and read preferences keyed by
     * it.
     */
    public static final String APP_ID = "example-app";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout container = new RelativeLayout(this);
        setContentView(container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        AdSplash adSplash = new AdSplash(APP_ID, this, container, new Intent(this, MainActivity.class));
        adSplash.setLogo(android.R.drawable.star_big_on);
        adSplash.setAdListener(new AdSplashListener() {
            @Override
            public void onAdExposure(AdSplash splash) {
                System.out.println("event: exposure of " + splash.getAdId());
            }

            @Override
            public void onAdClicked(AdSplash splash) {
                System.out.println("event: click on " + splash.getAdId());
            }

            @Override
            public void onAdSkip(AdSplash splash) {
                System.out.println("event: skip of " + splash.getAdId());
            }

            @Override
            public void onAdFinished(AdSplash splash) {
                System.out.println("event: finished " + splash.getAdId());
            }

            @Override
            public void onError(AdSplash splash, int code) {
                System.out.println("event: error " + code);
            }
        });
        // Comes last because the tests show loadAd can report an exposure before it returns when
        // an ad is already stored, so the listener must already be in place.
        adSplash.loadAd();
    }
}
