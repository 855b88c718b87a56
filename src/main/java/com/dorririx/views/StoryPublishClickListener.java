/*
 * Click handler whose every click calls retryUpload on its NewStoryUnitView.
 */
package com.dorririx.Views;

import android.view.View;

class StoryPublishClickListener implements View.OnClickListener {
	final NewStoryUnitView view;
	StoryPublishClickListener(NewStoryUnitView parent) {
		view = parent;
	}
	
	@Override
	public void onClick(View v) {
		view.retryUpload();
	}

}
