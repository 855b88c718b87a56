/*
 * Copies WebView load progress into the hosting Activity's window progress, and restores the app
 * name as the title once loading completes.
 */
package com.dorririx.redirect;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorririx.android.R;
import com.dorririx.utils.FragmentNavigator;

class ProgressChromeClient extends WebChromeClient {

	final RedirectFragment fragment;

	ProgressChromeClient(RedirectFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * WebView reports progress from 0 to 100 while Activity.setProgress takes 0 to 10000, hence
	 * the factor of 100: 50 becomes 5000.
	 */
	@Override
	public void onProgressChanged(WebView webView, int progress) {
		((Activity) FragmentNavigator.getContext())
				.setProgress(progress * 100);
		if (progress == 100) {
			((Activity) FragmentNavigator.getContext())
					.setTitle(R.string.app_name);
		}
	}

}
