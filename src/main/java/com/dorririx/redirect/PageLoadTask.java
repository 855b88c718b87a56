/*
 * Resolves a redirect url into the real page. The fetch runs off the UI thread, and the JSON reply
 * is parsed on the UI thread afterwards. When "gsc" is "700" and data holds a "url", the
 * fragment's url, version and user agent are set and hideKeyboard loads the page. Every other
 * outcome shows an error toast and presses back.
 */
package com.dorririx.redirect;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dorririx.utils.FragmentNavigator;
import com.dorririx.utils.DorririxHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class PageLoadTask extends AsyncTask<String, Void, Void> {

	final RedirectFragment fragment;
	String response = "", url;

	public PageLoadTask(RedirectFragment f, String url) {
		this.fragment = f;
		this.url = url;
	}

	@Override
	protected Void doInBackground(
			String... params) {

		// The response may be null; onPostExecute treats null as a failure.
		response = DorririxHttpClient.fetch(url, 1);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		JSONObject json;
		try {
			String gsc = null;
			if (response != null) {
				json = new JSONObject(response);
			} else {
				json = null;
			}
			if (json != null) {
				// getString throws JSONException when "gsc" is missing, and that ends up in the
				// catch below.
				gsc = json.getString("gsc");
			} else {
				Toast.makeText(FragmentNavigator.getContext(),
						"An error occurred while opening this page. Please try again.", Toast.LENGTH_LONG).show();
				((Activity) FragmentNavigator.getContext()).onBackPressed();
				return;
			}
			// Only the exact gsc value "700" continues; any other value fails.
			if (gsc.equals("700")) {
				JSONObject data = json.optJSONObject("data");
				if (data == null) {
					Toast.makeText(FragmentNavigator.getContext(),
							"An error occurred while opening this page. Please try again.", Toast.LENGTH_LONG).show();
					((Activity) FragmentNavigator.getContext()).onBackPressed();
				} else {
					// url must be set before hideKeyboard, because hideKeyboard loads
					// fragment.url.
					fragment.url = data.optString("url", null);
					fragment.version = data.optString("v", null);
					fragment.userAgent = data.optString("ua", null);
					if (fragment.url == null) {
						Toast.makeText(FragmentNavigator.getContext(),
								"An error occurred while opening this page. Please try again.", Toast.LENGTH_LONG).show();
						((Activity) FragmentNavigator.getContext()).onBackPressed();
					} else if (fragment.webView != null) {
						// The server-supplied user agent replaces the one set from prefs in
						// onCreateView, and only when the reply provides one.
						if (fragment.userAgent != null) {
							fragment.webView.getSettings().setUserAgentString(fragment.userAgent);
						}
						fragment.hideKeyboard();
					}
				}
			} else {
				Toast.makeText(FragmentNavigator.getContext(),
						"An error occurred while opening this page. Please try again.", Toast.LENGTH_LONG).show();
				((Activity) FragmentNavigator.getContext()).onBackPressed();
			}
		} catch (JSONException e) {
			Toast.makeText(FragmentNavigator.getContext(),
					"An error occurred while opening this page. Please try again.", Toast.LENGTH_LONG).show();
			((Activity) FragmentNavigator.getContext()).onBackPressed();
		}

	}
}
