/*
 * Touch listener that passes every event on the view to its host's gesture detector and returns
 * true, so the view keeps receiving the rest of each gesture.
 */
package com.dorririx.Views;

import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
	final MagicLikeView host;
	GestureTouchListener(MagicLikeView view) {
		host = view;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		host.gestureDetector.onTouchEvent(event);
		return true;
	}

}
