/*
 * Spring listener that sets the text size to the mapped scale times baseSize on every spring
 * update.
 */
package com.dorririx.Views;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;

class TextScaleSpringListener extends SimpleSpringListener {
	final float baseSize;
	final MagicLikeView owner;
	final UniversalTextView textView;
	
	TextScaleSpringListener(MagicLikeView view, UniversalTextView text, float size) {
		owner = view;
		textView = text;
		baseSize = size;
	}

	@Override
	public void onSpringUpdate(Spring spring) {
		// maps the spring value 0..1 to a scale of 0.5..0.4
		float mappedValue = 0.5f - (float) spring.getCurrentValue() * 0.1f;
		
		// With baseSize 120, a spring value of 0 gives size 60 and a value of 1 gives 48; values
		// past 1 give sizes below 48.
		textView.setTextSize(mappedValue * baseSize);
	}

}
