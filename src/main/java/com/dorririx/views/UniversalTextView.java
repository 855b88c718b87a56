/*
 * TextView that retries measuring when the platform measure throws IndexOutOfBoundsException. For
 * spanned text it copies the text into a builder, inserts spaces around spans until one measure
 * succeeds, then removes those spaces one at a time wherever measuring still passes. Plain text,
 * or a span pass without a successful result, is measured as a bare String. Every retry goes
 * through setText, so the view keeps the modified text it last measured.
 */
package com.dorririx.Views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UniversalTextView extends TextView {
	private static final String TAG = UniversalTextView.class.getSimpleName();

	public UniversalTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UniversalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public UniversalTextView(Context context) {
		super(context);

	}

	/**
	 * Only IndexOutOfBoundsException triggers the fallback; other exceptions propagate unchanged.
	 */
	@Override
	protected void onMeasure(int paramInt1, int paramInt2) {
		try {
			super.onMeasure(paramInt1, paramInt2);
		}
		catch (IndexOutOfBoundsException ex) {
			measureText(paramInt1, paramInt2);
		}
	}
	
	private void measureText(int paramInt1, int paramInt2) {
		CharSequence text = getText();
		if (text instanceof Spanned) {
			SpannableStringBuilder builder = new SpannableStringBuilder(text);
			measureWithSpans(builder, paramInt1, paramInt2);
			return;
		}
		
		measurePlainText(paramInt1, paramInt2);
		
	}
	
	private void measureWithSpans(SpannableStringBuilder builder, int paramInt1, int paramInt2) {
		System.currentTimeMillis();
		
		ListResult results = findFittingSpans(builder, paramInt1, paramInt2);
		
		if (results.success) {
			trimSpanSpaces(paramInt1, paramInt2, builder, results);
		}
		else {
			measurePlainText(paramInt1, paramInt2);
		}

	}
	
	/**
	 * Walks spans in getSpans order, padding each side that touches a non-space character and
	 * measuring after each span; spaces from earlier spans stay in place. It returns at the first
	 * successful measure with the spans that got leading and trailing spaces, or
	 * ListResult.empty() when there are no spans or every attempt throws.
	 */
	private ListResult findFittingSpans(SpannableStringBuilder builder, int widthSpec, int heightSpec) {
		Object[] spans = builder.getSpans(0, builder.length(), Object.class);
		List<Object> startSpace = new ArrayList<Object>(spans.length);
		List<Object> endSpace = new ArrayList<Object>(spans.length);

		for (int index = 0; index < spans.length; index ++) {
			Object span = spans[index];
			int spanStart = builder.getSpanStart(span);
			if (isNotSpaceAt(builder, spanStart - 1)) {
				builder.insert(spanStart, " ");
				startSpace.add(span);
			}
			
			int spanEnd = builder.getSpanEnd(span);
			if (isNotSpaceAt(builder, spanEnd)) {
				builder.insert(spanEnd, " ");
				endSpace.add(span);
			}
			
			try {
				setTextAndMeasure(builder, widthSpec, heightSpec);
			}
			catch (IndexOutOfBoundsException ex) {
				// move on to next span
				continue;
			}
			
			return ListResult.withItems(startSpace, endSpace);
		}
		
		return ListResult.empty();
	}
	
	/**
	 * Out-of-range indices count as space, so the very start and end of the text get no padding: a
	 * span starting at 0 checks index -1 and gets no leading space.
	 */
	private boolean isNotSpaceAt(CharSequence sequence, int index) {
		return index >= 0 && index < sequence.length() && sequence.charAt(index) != ' ';
	}
	
	private void setTextAndMeasure(CharSequence text, int widthSpec, int heightSpec) {
		setText(text);
		super.onMeasure(widthSpec, heightSpec);
	}
	
	/**
	 * Tries dropping each trailing space, then each leading space, keeping a removal only when the
	 * measure succeeds and reinserting the space otherwise.
	 */
	private void trimSpanSpaces(int widthSpec, int heightSpec, SpannableStringBuilder builder, ListResult result) {
		for (Object span: result.secondaryItems) {
			int spanEnd = builder.getSpanEnd(span);
			
			// Deletes the single character right after the span end.
			builder.delete(spanEnd, spanEnd + 1);
			try {
				setTextAndMeasure(builder, widthSpec, heightSpec);
			}
			catch(IndexOutOfBoundsException ex) {
				builder.insert(spanEnd, " ");
			}
		}
		
		boolean measurePlainText = true;
		// remove the spaces added before spans where measuring still succeeds without them
		for (Object span: result.items) {
			int spanStart = builder.getSpanStart(span);
			
			// Deletes the character just before the span start.
			builder.delete(spanStart - 1, spanStart);

			try {
				setTextAndMeasure(builder, widthSpec, heightSpec);
				measurePlainText = false;
			}
			catch(IndexOutOfBoundsException ex) {
				// put the space back into its original location
				builder.insert(spanStart - 1, " ");
				measurePlainText = true;
			}
		}
		
		// True when there were no leading-space spans or the last removal failed; this final
		// measure runs outside any try, so an exception here reaches the caller.
		if (measurePlainText) {
			setText(builder);
			super.onMeasure(widthSpec, heightSpec);
		}
	}
	
	/**
	 * toString drops every span, so this measure sees bare characters; it is not wrapped in a try,
	 * so a failure here propagates.
	 */
	private void measurePlainText(int paramInt1, int paramInt2) {
		String text = getText().toString();
		setTextAndMeasure(text, paramInt1, paramInt2);
	}
	
}
