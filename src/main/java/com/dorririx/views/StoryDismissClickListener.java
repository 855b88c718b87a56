/*
 * Click handler whose every click calls discardLocalCopy on its NewStoryUnitView.
 */
package com.dorririx.Views;

import android.view.View;

class StoryDismissClickListener implements View.OnClickListener {
	final NewStoryUnitView view;
	StoryDismissClickListener(NewStoryUnitView parent) {
		view = parent;
	}

	@Override
	public void onClick(View v) {
		view.discardLocalCopy();
	}

}
