/*
 * Animator listener that, on each animation end, advances the owner's iconPosition, shows the
 * matching icon string if a text view was given, and starts flipAnimator4.
 */
package com.dorririx.Views;

import android.animation.Animator;

class TextCycleListener implements Animator.AnimatorListener {
	final IntroIconView owner;
	final UniversalTextView textView;
	
	TextCycleListener(IntroIconView view, UniversalTextView text) {
		owner = view;
		textView = text;
	}

	@Override
	public void onAnimationCancel(Animator arg0) {		
	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		owner.iconPosition++;
		
		if (textView != null) {
			// The modulo wraps the position: with 4 ids, position 5 shows index 1.
			textView.setText(IntroIconView.iconResIds[owner.iconPosition % IntroIconView.iconResIds.length]);
		}
		
		owner.flipAnimator4.start();
	}

	@Override
	public void onAnimationRepeat(Animator arg0) { }

	@Override
	public void onAnimationStart(Animator arg0) { }

}
