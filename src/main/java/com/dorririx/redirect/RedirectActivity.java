/*
 * A full-screen host activity that reads the "url" extra from its launching intent and places a
 * RedirectFragment carrying that url into the R.id.fragment container.
 */
package com.dorririx.redirect;

import android.os.Bundle;
import android.support.v4.app.ai;
import android.support.v4.app.o;
import android.view.Window;
import android.view.WindowManager;

import com.dorririx.android.R;
import com.dorririx.utils.FragmentNavigator;

public class RedirectActivity extends o {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers itself in onCreate and again in onResume so that later
		// FragmentNavigator.getContext casts to Activity reach this screen.
		FragmentNavigator.setContext(this);
		RedirectFragment fragment;
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Bundle bundle = getIntent().getExtras();
		setContentView(R.layout.redirect_activty);
		// The launching intent must carry extras; otherwise bundle is null here.
		String url = bundle.getString("url");
		ai frag = f().a();
		// Only the url is passed on to the fragment, not the rest of the intent's extras.
		bundle = new Bundle();
		bundle.clear();
		bundle.putString("url", url);
		fragment = new RedirectFragment();
		fragment.setArguments(bundle);
		frag.b(R.id.fragment, fragment);
		frag.b();
	}

	@Override
	public void onResume() {
		super.onResume();
		FragmentNavigator.setContext(this);
	}
}
