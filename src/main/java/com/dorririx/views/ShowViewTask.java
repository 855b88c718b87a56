/*
 * Timer task for one step of MagicLikeView's sequence: it posts a ShowViewRunnable to the UI
 * thread, since the timer thread must not touch views, then asks the owner to schedule the next
 * step.
 */
package com.dorririx.Views;

import android.app.Activity;
import android.view.View;

import com.dorririx.utils.FragmentNavigator;

import java.util.TimerTask;

class ShowViewTask extends TimerTask {
	final MagicLikeView owner;
	final View view;
	final int step;
	
	ShowViewTask(MagicLikeView parent, View target, int newStep) {
		owner = parent;
		view = target;
		step = newStep;
	}
	
	@Override
	public void run() {
		Activity activity = (Activity)FragmentNavigator.getContext();
		activity.runOnUiThread(new ShowViewRunnable(this));
		owner.scheduleStep(step);
	}

}
