/*
 * Timer task for the text step: it posts a TextStepRunnable to the UI thread of the Activity from
 * FragmentNavigator, then schedules the next step; created by scheduleStep(1), its step is 2,
 * which schedules nothing further.
 */
package com.dorririx.Views;

import android.app.Activity;

import com.dorririx.utils.FragmentNavigator;

import java.util.TimerTask;

class TextStepTask extends TimerTask {
	final MagicLikeView owner;
	final int step;

	TextStepTask(MagicLikeView parent, int newStep) {
		owner = parent;
		step = newStep;
	}

	@Override
	public void run() {
		Activity activity = (Activity)FragmentNavigator.getContext();
		activity.runOnUiThread(new TextStepRunnable(this));
		owner.scheduleStep(step);
	}
}
