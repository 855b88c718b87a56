/*
 * Applies the listener's scale doubled on both axes, so mapped spring values of 0.5 to 0.4 give
 * circle scales of 1.0 to 0.8.
 */
package com.dorririx.Views;

class ScaleRunnable implements Runnable {
	final DiscountSpringListener owner;
	final float scale;
	ScaleRunnable(DiscountSpringListener listener, float value) {
		owner = listener;
		scale = value;
	}
	
	@Override
	public void run() {
		owner.circleView.setScaleX(scale * 2 );
		owner.circleView.setScaleY(scale * 2 );
	}
	
}
