/*
 * A WebView client for RedirectFragment that hands the fragment to BaseRedirectClient.
 */
package com.dorririx.redirect;

class RedirectWebClient extends BaseRedirectClient {
	final RedirectFragment fragment;

	RedirectWebClient(RedirectFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}
}
