/*
 * Shows a web page in a WebView with JavaScript, DOM storage and caching enabled, plus a back
 * button and a progress bar. The url comes from the fragment arguments. A url containing
 * "/redirectmobile/" is first resolved by PageLoadTask, which replaces url and the user agent and
 * then calls hideKeyboard; any other url loads at once. hideKeyboard is the only place pages are
 * loaded, and it passes matching session cookies as extra request headers. confirm lets the
 * WebView's history absorb back presses before deferring to BaseFragment.
 */
package com.dorririx.redirect;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorririx.Services.HttpRequestClient;
import com.dorririx.Views.ProgressBarUnitView;
import com.dorririx.android.R;
import com.dorririx.screens.BaseFragment;
import com.dorririx.utils.AppHelper;
import com.dorririx.utils.DorririxHttpClient;
import com.dorririx.utils.SessionCookies;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.impl.cookie.BrowserCompatSpec;

public class RedirectFragment extends BaseFragment {
	View rootView;
	public String url;
	String version, userAgent;
	WebView webView;
	ProgressBarUnitView progressBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.redirect_fragment, container,
				false);

		// The "url" argument must be set; url.contains below would otherwise throw.
		url = (String) getArguments().getString("url");
		webView = (WebView) rootView.findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAppCacheEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// for debugging webview
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (inflater.getContext().getApplicationInfo().flags
				& ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		// The first run stores the WebView's default user agent in prefs, and later runs apply the
		// stored value.
		String userAgentStr = AppHelper.getPrefs().getString("useragent", null);
		if (userAgentStr != null) {
			webSettings.setUserAgentString(userAgentStr);
		} else {
			userAgentStr = webSettings.getUserAgentString();
			SharedPreferences.Editor editor = AppHelper.getPrefs().edit();
			if (editor != null) {
				editor.putString("useragent", userAgentStr);
				editor.apply();
			}
		}
		// 8 * 1024 * 1024 = 8388608 bytes of app cache.
		webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		// Page scripts reach the JsInterface object under the name HTMLOUT.
		webView.addJavascriptInterface(new JsInterface(this), "HTMLOUT");
		webView.setWebChromeClient(new ProgressChromeClient(this));
		webView.setWebViewClient(new RedirectWebClient(this));

		View backView = rootView.findViewById(R.id.back);
		backView.setClickable(true);
		backView.setOnClickListener(new BackClickListener(this));

		progressBar = (ProgressBarUnitView) rootView
				.findViewById(R.id.progressBar1);

		// For a redirect url the page loads only after PageLoadTask finishes and calls
		// hideKeyboard.
		if (url.contains("/redirectmobile/")) {
			PageLoadTask task = new PageLoadTask(this, url);
			task.execute();
		} else {
			hideKeyboard();
		}

		return rootView;
	}

	/**
	 * Shows the progress bar and loads the current url. The cookie map is passed as additional
	 * HTTP headers, so each entry is sent as a header named after its cookie.
	 */
	final void hideKeyboard() {
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url, getSessionCookies());
	}

	/**
	 * Builds a fresh session, applies the stored cookies to it, and keeps only cookies that
	 * BrowserCompatSpec matches to the page origin and that have one of the six listed names. The
	 * map is empty when the url has no host.
	 */
	private Map<String, String> getSessionCookies() {
		Map<String, String> cookies = new Hashtable<>();
		CookieOrigin origin = getCookieOrigin(url);
		if (origin == null) {
			return cookies;
		}
		CookieSpec cookieSpec = new BrowserCompatSpec();
		HttpRequestClient session = DorririxHttpClient.createDefaultSession();
		SessionCookies.applyCookies(session);
        List<Cookie> sessionCookies = session.getHttpClient().getCookieStore().getCookies();
        for (int i = 0; i < sessionCookies.size(); i++) {
            Cookie cookie = sessionCookies.get(i);
            if (!cookieSpec.match(cookie, origin)) {
                continue;
            }
            String name = cookie.getName();
            if (name.equals("guestId") || name.equals("device")
                    || name.equals("sugar") || name.equals("spice")
                    || name.equals("auth") || name.equals("genh")) {
                cookies.put(name, cookie.getValue());
            }
        }
		return cookies;
	}

	/**
	 * Turns the page url into a cookie origin. Example: an https url with no port and an empty
	 * path gives port 443, path "/" and secure true; an http url gets port 80. Returns null when
	 * the url has no host.
	 */
	private static CookieOrigin getCookieOrigin(String pageUrl) {
		Uri uri = Uri.parse(pageUrl);
		String host = uri.getHost();
		if (host == null) {
			return null;
		}
		boolean secure = "https".equalsIgnoreCase(uri.getScheme());
		int port = uri.getPort();
		if (port < 0) {
			port = secure ? 443 : 80;
		}
		String path = uri.getPath();
		if (path == null || path.length() == 0) {
			path = "/";
		}
		return new CookieOrigin(host, port, path, secure);
	}

	/**
	 * clearCache(true) also deletes the WebView's cached disk files.
	 */
	@Override
	public void onDestroyView() {
		if (webView != null)
			webView.clearCache(true);
		super.onDestroyView();
	}

	/**
	 * Returns true when keepOpen is set. Otherwise, if the WebView has history, it steps back
	 * within the page and returns false; only when there is no history does it defer to
	 * BaseFragment.
	 */
	@Override
	public Boolean confirm() {
		Boolean ret = false;
		if (keepOpen) {
			ret = true;
		} else if (webView.canGoBack()) {
			webView.goBack();
			ret = false;
		} else {
			ret = super.confirm();
		}
		return ret;
	}
}
