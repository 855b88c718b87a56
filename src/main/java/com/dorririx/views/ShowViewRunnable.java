/*
 * Runs on the UI thread to make the task's view visible and start the owner's shared fadeIn
 * animation on it.
 */
package com.dorririx.Views;

import android.view.View;

class ShowViewRunnable implements Runnable {
	final ShowViewTask task;
	ShowViewRunnable(ShowViewTask t) {
		task = t;
	}
	
	@Override
	public void run() {
		task.view.setVisibility(View.VISIBLE);
		task.view.startAnimation(task.owner.fadeIn);
	}
}
