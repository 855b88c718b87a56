/*
 * Click handler that calls FragmentNavigator.showAviaryFragment on every click.
 */
package com.dorririx.Views;

import android.view.View;

import com.dorririx.utils.FragmentNavigator;

class LockedClickListener implements View.OnClickListener {
	final LockedUnitView view;
	
	LockedClickListener(LockedUnitView parent) {
		view = parent;
	}

	@Override
	public void onClick(View v) {
		FragmentNavigator.showAviaryFragment();
	}

}
