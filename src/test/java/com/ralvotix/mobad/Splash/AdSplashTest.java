/*
 * Exercises AdSplash inside a bare Robolectric Activity against a StandInAdServer, which each test
 * starts with ad-1 and ad-2 for test-app on a simulated Wi-Fi network. launch builds the splash
 * with a listener that records every event in order. Each test then compares that list, what the
 * activity started and the server's counters. The tests share process-wide state through
 * Constants.AD_SERVER_URL and the app's preferences, where stored ads sit in the PRELOADED_AD file
 * keyed by ad id. They step the paused main looper with idleUntil or idleFor.
 */
package com.ralvotix.mobad.Splash;

import static com.ralvotix.mobad.example.SplashExample.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvotix.mobad.AdError;
import com.ralvotix.mobad.AdTracker;
import com.ralvotix.mobad.Constants;
import com.ralvotix.mobad.WebViewActivity;
import com.ralvotix.mobad.example.MainActivity;
import com.ralvotix.mobad.example.SplashExample;
import com.ralvotix.mobad.util.AndroidUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.StandInAdServer;

@RunWith(RobolectricTestRunner.class)
public class AdSplashTest {
    private static final String APP_ID = "test-app";
    /**
     * One entry per callback in arrival order, such as "exposure ad-1" or "error 3".
     */
    private final List<String> events = new ArrayList<>();
    private StandInAdServer server;
    private Activity activity;
    private RelativeLayout container;

    @Before
    public void setUp() throws IOException {
        server = new StandInAdServer();
        server.addAd(APP_ID, "ad-1", "ad.png", "https://publisher.test/1", 3600);
        server.addAd(APP_ID, "ad-2", "ad.png", "https://publisher.test/2", 3600);
        // Reset for every test, since errorsReportCodeAndHandOver points it elsewhere.
        Constants.AD_SERVER_URL = server.url("/bid");
        SplashExample.useWifi();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails.
        server.stop();
    }

    /** A splash in a publisher's launch screen, as the example builds it. */
    private AdSplash launch(String appId, boolean withIntent) {
        // Each call replaces activity and container, so the assertions after a second launch see
        // only the new splash.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.setContentView(container);
        // A null intent makes the landing page return its result to this activity instead of
        // starting MainActivity.
        AdSplash splash = new AdSplash(appId, activity, container,
                withIntent ? new Intent(activity, MainActivity.class) : null);
        splash.setAdListener(new AdSplashListener() {
            @Override
            public void onAdExposure(AdSplash splash) {
                events.add("exposure " + splash.getAdId());
            }

            @Override
            public void onAdClicked(AdSplash splash) {
                events.add("clicked " + splash.getAdId());
            }

            @Override
            public void onAdSkip(AdSplash splash) {
                events.add("skip " + splash.getAdId());
            }

            @Override
            public void onAdFinished(AdSplash splash) {
                events.add("finished " + splash.getAdId());
            }

            @Override
            public void onError(AdSplash splash, int code) {
                events.add("error " + code);
            }
        });
        // The listener is set first, since loadAd can report an exposure before returning.
        splash.loadAd();
        return splash;
    }

    private String nextStartedClass() {
        // Consumes the intent, so a later call finds the next one or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private String stored(String adId) {
        return AndroidUtil.getSharedPreference(activity, "PRELOADED_AD", adId);
    }

    @Test
    public void showsAdFromNetworkThenHandsOverAndPreloadsNext() throws Exception {
        launch(APP_ID, true);
        // Waits for the handover, one show hit for ad-1, and ad-2 stored by the follow-up bid.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null
                && server.hits("/show/ad-1") == 1 && !stored("ad-2").isEmpty());

        // There is neither a skip nor a click: the countdown ran out.
        assertEquals(Arrays.asList("exposure ad-1", "finished ad-1"), events);
        BitmapDrawable image = (BitmapDrawable) ((ImageView) container.getChildAt(0)).getDrawable();
        assertEquals(90, image.getBitmap().getWidth());
        assertEquals(160, image.getBitmap().getHeight());
        // A single show counts one impression and one view.
        assertEquals("1", AndroidUtil.getSharedPreference(activity, AdTracker.IMPRESSION_FILE, APP_ID + "_ad-1"));
        assertEquals("1", AndroidUtil.getSharedPreference(activity, AdTracker.VIEW_FILE, APP_ID + "_ad-1"));
        assertEquals(MainActivity.class.getName(), nextStartedClass());
        assertTrue(activity.isFinishing());
        // One bid fetched the shown ad and the other preloaded ad-2.
        assertEquals(2, server.bids());
    }

    @Test
    public void skipLabelEndsSplash() throws Exception {
        launch(APP_ID, true);
        idleUntil(() -> container.getChildCount() > 0);
        // The skip label is the container's last child, after the ad image.
        TextView skipView = (TextView) container.getChildAt(container.getChildCount() - 1);
        assertEquals("跳过广告 2", skipView.getText().toString());
        // Clicking and then idling 3 s shows whether the countdown would still finish; the events
        // must end at skip.
        skipView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(Arrays.asList("exposure ad-1", "skip ad-1"), events);
        assertEquals(MainActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void destroyCancelsCountdown() throws Exception {
        AdSplash splash = launch(APP_ID, true);
        idleUntil(() -> container.getChildCount() > 0);
        // Destroyed after exposure, so the next 3 s must bring neither a finish nor a handover.
        splash.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(Arrays.asList("exposure ad-1"), events);
        assertNull(nextStartedClass());
    }

    @Test
    public void tapOpensLandingPage() throws Exception {
        launch(APP_ID, true);
        idleUntil(() -> container.getChildCount() > 0);
        // The first child is the ad image; tapping it reports the click url.
        container.getChildAt(0).performClick();
        idleUntil(() -> server.hits("/click/ad-1") == 1);

        assertEquals(Arrays.asList("exposure ad-1", "clicked ad-1"), events);
        // With an intent, the landing page gets the ad's url and the main activity's class name,
        // and the splash finishes.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://publisher.test/1", web.getStringExtra("url"));
        assertEquals(MainActivity.class.getName(), web.getStringExtra("main_activity"));
        assertTrue(activity.isFinishing());

        // Without an intent, the landing page is started for a result under the shared request
        // code, and the splash stays to receive it.
        launch(APP_ID, false);
        idleUntil(() -> container.getChildCount() > 0);
        container.getChildAt(0).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Constants.WEB_VIEW_ACTIVITY_REQUEST_CODE, forResult.requestCode);
        assertNull(forResult.intent.getStringExtra("main_activity"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storedAdIsShownWithoutBidUnlessExpired() throws Exception {
        // The negative last argument makes stale-app's first ad expired; its second ad is valid.
        server.addAd("stale-app", "old", "ad.png", "https://publisher.test/old", -3600);
        server.addAd("stale-app", "new", "ad.png", "https://publisher.test/new", 3600);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Stores ad-1 from a bid without showing anything.
        AdSplashManager.preloadAd(APP_ID, activity);
        idleUntil(() -> !stored("ad-1").isEmpty());

        // No reply can arrive before the looper runs: the stored ad is shown at once.
        launch(APP_ID, true);
        assertEquals(Arrays.asList("exposure ad-1"), events);
        // Showing a stored ad removes it from the store.
        assertTrue(stored("ad-1").isEmpty());

        idleUntil(() -> !stored("ad-2").isEmpty());
        // Clears the ad that test-app's launch preloaded, leaving neither of test-app's ads
        // stored.
        AdSplashManager.removePreloadedAd(activity, "ad-2");
        events.clear();
        AdSplashManager.preloadAd("stale-app", activity);
        idleUntil(() -> !stored("old").isEmpty());
        // The bid count before launch, kept to prove that the expired ad forces a new bid.
        int bids = server.bids();
        launch("stale-app", true);
        // An expired stored ad is neither shown at once nor kept.
        assertTrue(events.isEmpty());
        assertTrue(stored("old").isEmpty());
        idleUntil(() -> !events.isEmpty());
        // The ad shown is stale-app's valid one, from that new bid.
        assertEquals(Arrays.asList("exposure new"), events);
        assertTrue(server.bids() > bids);
    }

    /**
     * The stored ad must give the same expiry answer whether it is checked through the activity,
     * as the string, or as the parsed object.
     */
    private void assertExpiredInAllForms(boolean expired) {
        String stored = AdSplashManager.getPreloadedAd(activity);
        assertEquals(expired, AdSplashManager.isPreloadedAdExpired(activity));
        assertEquals(expired, AdSplashManager.isPreloadedAdExpired(stored));
        assertEquals(expired, AdSplashManager.isPreloadedAdExpired(AdSplashManager.fromString(stored)));
    }

    @Test
    public void preloadedAdExpiryAgreesInAllForms() throws Exception {
        server.addAd("stale-app", "old", "ad.png", "https://publisher.test/old", -3600);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdSplashManager.preloadAd(APP_ID, activity);
        idleUntil(() -> AdSplashManager.hasPreloadedAd(activity));
        assertExpiredInAllForms(false);

        // Removes test-app's ad so the expiry checks see stale-app's expired one.
        AdSplashManager.removePreloadedAd(activity, "ad-1");
        AdSplashManager.preloadAd("stale-app", activity);
        idleUntil(() -> AdSplashManager.hasPreloadedAd(activity));
        assertExpiredInAllForms(true);
    }

    /**
     * Every failure must report exactly one error with its code and still hand over to
     * MainActivity.
     */
    private void assertHandOver(String appId, int code) throws Exception {
        events.clear();
        launch(appId, true);
        idleUntil(() -> !events.isEmpty());
        assertEquals(Arrays.asList("error " + code), events);
        assertEquals(MainActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void errorsReportCodeAndHandOver() throws Exception {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // No active network at all.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertHandOver(APP_ID, AdError.NETWORK_UNAVAILABLE);
        // A connected 2G mobile network counts as unavailable too.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        assertHandOver(APP_ID, AdError.NETWORK_UNAVAILABLE);
        // Neither case sent a bid.
        assertEquals(0, server.bids());
        SplashExample.useWifi();

        int closedPort;
        // Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
        // the bid's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Constants.AD_SERVER_URL = "http://localhost:" + closedPort + "/bid";
        assertHandOver(APP_ID, AdError.NETWORK_ERROR);

        Constants.AD_SERVER_URL = server.url("/bid");
        // The server has no ads for this app id.
        assertHandOver("unknown-app", AdError.NO_AD);

        // The show url answers plain text, which is no BidResponse.
        Constants.AD_SERVER_URL = server.url("/show/none");
        assertHandOver(APP_ID, AdError.RESPONSE_ERROR);

        Constants.AD_SERVER_URL = server.url("/bid");
        // The bid returns an ad whose image cannot be downloaded.
        server.addAd("broken-app", "ad-x", "missing.png", "https://publisher.test/x", 3600);
        assertHandOver("broken-app", AdError.IMAGE_DOWNLOAD_ERROR);
    }
}
