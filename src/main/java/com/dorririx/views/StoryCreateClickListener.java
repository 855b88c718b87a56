/*
 * Click handler whose every click calls discardUpload on its NewStoryUnitView.
 */
package com.dorririx.Views;

import android.view.View;

class StoryCreateClickListener implements View.OnClickListener {
	final NewStoryUnitView view;
	
	StoryCreateClickListener(NewStoryUnitView parent) {
		view = parent;
	}

	@Override
	public void onClick(View v) {
		view.discardUpload();
	}

}
