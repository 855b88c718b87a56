/*
 * Handles clicks on the redirect screen's back view by navigating back through
 * FragmentNavigator.goBack.
 */
package com.dorririx.redirect;

import android.view.View;

import com.dorririx.utils.FragmentNavigator;

class BackClickListener implements View.OnClickListener {
	final RedirectFragment fragment;

	BackClickListener(RedirectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		FragmentNavigator.goBack();
	}
}
