/*
 * A LinearLayout that lets its superclass measure it as usual, then overrides the result so its
 * height always equals that measured width.
 */
package com.dorririx.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLayout extends LinearLayout
{
	int maxDimension = 1000000000;

	public SquareLayout(Context context)
	{
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	// height always follows the measured width
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// This must run first so getMeasuredWidth reflects this pass; the height it chose is then
		// discarded, so a 480-pixel width yields a 480 by 480 view.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = getMeasuredWidth();
		setMeasuredDimension(measuredWidth, measuredWidth);
	}
}
