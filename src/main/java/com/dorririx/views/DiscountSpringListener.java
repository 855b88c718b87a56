/*
 * Spring listener that turns each spring update into a scale for the discount circle and applies
 * that scale on the UI thread through a ScaleRunnable.
 */
package com.dorririx.Views;

import android.app.Activity;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.dorririx.utils.FragmentNavigator;

class DiscountSpringListener extends SimpleSpringListener {
	final View circleView;
	final MagicLikeView owner;
	DiscountSpringListener(MagicLikeView view, View anotherView) {
		owner = view;
		circleView = anotherView;
	}

	@Override
	public void onSpringUpdate(Spring spring) {
		// maps the spring value 0..1 to a scale of 0.5..0.4
		float mappedValue = 0.5f - (float) spring.getCurrentValue() * 0.1f;

		// The cast requires FragmentNavigator's context to be an Activity; posting the runnable
		// keeps the view change on the UI thread.
		Activity activity = (Activity)FragmentNavigator.getContext();
		activity.runOnUiThread(new ScaleRunnable(this, mappedValue));
	}

}
