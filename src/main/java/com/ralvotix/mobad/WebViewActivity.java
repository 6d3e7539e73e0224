/*
 * A single WebView fills the screen, and the back key ends the activity instead of stepping back
 * through pages.
 */
package com.ralvotix.mobad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an ad's landing page, the "url" extra. Leaving it starts the activity named by the
 * "main_activity" extra or, with none, returns RESULT_OK to the activity that started it.
 */
public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link taps inside this WebView rather than passing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        String mainActivity = getIntent().getStringExtra("main_activity");
        if (mainActivity != null) {
            // The extra is resolved as a class in this app's package; the splash tests show it set
            // to MainActivity.
            startActivity(new Intent().setClassName(this, mainActivity));
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }
}
