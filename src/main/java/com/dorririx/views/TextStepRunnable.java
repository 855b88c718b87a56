/*
 * Runs on the UI thread for MagicLikeView's text step: it writes fixed strings into the layout5
 * title and text views, makes the title visible and fades both in.
 */
package com.dorririx.Views;

import android.view.View;

import com.dorririx.android.R;

class TextStepRunnable implements Runnable {
	final TextStepTask task;
	final UniversalTextView titleView;
	final UniversalTextView textView;
	
	TextStepRunnable(TextStepTask t) {
		task = t;
		// Both lookups happen once, in the constructor, which TextStepTask calls on its timer
		// thread before posting this runnable.
		titleView = (UniversalTextView)task.owner.contentView.findViewById(R.id.layout5_title);
		textView = (UniversalTextView)task.owner.contentView.findViewById(R.id.layout5_text);
	}
	
	@Override
	public void run() {
		titleView.setText("Like products & get discounts");
		textView.setText("We will notify you when products you loved go on sale.");
		
		titleView.setVisibility(View.VISIBLE);
		
		titleView.startAnimation(task.owner.fadeIn);
		textView.startAnimation(task.owner.fadeIn);
	}
}
