/*
 * Robolectric tests for WebViewActivity. Each one launches it through open() with a url extra and
 * an optional main_activity class name, then presses back. With a class name, back must start that
 * activity and finish. Without one, it must start nothing, set RESULT_OK and finish.
 */
package com.ralvotix.mobad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralvotix.mobad.example.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * With a null argument the main_activity key is still put, holding a null value, so the
     * activity reads null for that extra.
     */
    private WebViewActivity open(String mainActivity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://publisher.test/1").putExtra("main_activity", mainActivity);
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // loadUrl has already run when the test checks.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsUrlAndOnBackStartsMainActivity() {
        WebViewActivity activity = open(MainActivity.class.getName());
        // The cast needs the WebView to be the first child of android.R.id.content; a different
        // layout throws ClassCastException here.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://publisher.test/1", shadowOf(webView).getLastLoadedUrl());

        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithoutMainActivityReturnsOk() {
        WebViewActivity activity = open(null);
        activity.onBackPressed();
        // getNextStartedActivity gives null when no startActivity call was recorded.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
