/*
 * Animator listener that restarts the host's flipAnimator1 each time an animation ends while
 * host.animating is true; clearing that flag ends the loop after the current run.
 */
package com.dorririx.Views;

import android.animation.Animator;

class LoopAnimatorListener implements Animator.AnimatorListener {
	final IntroIconView host;
	LoopAnimatorListener(IntroIconView view) {
		host = view;
	}

	@Override
	public void onAnimationCancel(Animator arg0) { }

	@Override
	public void onAnimationEnd(Animator arg0) {
		if (host.animating) {
			host.flipAnimator1.start();
		}
	}

	@Override
	public void onAnimationRepeat(Animator arg0) { }

	@Override
	public void onAnimationStart(Animator arg0) { }

}
