/*
 * Loads the URL from the "auth_url" extra in a WebView with JavaScript on, and checks every
 * request the page makes. As soon as a request URL contains the open_app redirect path, it returns
 * that URL to the caller as the "tw_oauth_url" extra with RESULT_OK and closes. If the activity
 * was started with intent data that begins with the open_app intent address, it returns that data
 * instead.
 */
package com.dorririx.creation.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dorririx.creation.R;

public class TwitterShareActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Intent intent = getIntent();
        final String url = intent.getStringExtra("auth_url");
        WebView  webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url != null && url.contains("dorririx.com/open_app")) {
                    Intent reply = new Intent();
                    reply.putExtra("tw_oauth_url", url);
                    setResult(RESULT_OK, reply);
                    finish();
                }
                return null;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Newer callback form; the URL is taken from the request object before the same
                // open_app check runs.
                if (request != null) {
                    String url = request.getUrl().toString();
                    if (url != null && url.contains("dorririx.com/open_app")) {
                        Intent reply = new Intent();
                        reply.putExtra("tw_oauth_url", url);
                        setResult(RESULT_OK, reply);
                        finish();
                    }
                }
                return null;
            }
        });
        webView.loadUrl(url);
        // loadUrl only starts loading, so this check on the launch data runs before any page
        // request is seen. A matching deep link closes the activity at once.
        if (intent.getData() != null && intent.getData().toString().startsWith("intent://www.dorririx.com/open_app")) {
            Intent reply = new Intent();
            reply.setData(intent.getData());
            setResult(RESULT_OK, reply);
            finish();
        } else {
            String shareURL = intent.getStringExtra("auth_url");
        }
    }
}
