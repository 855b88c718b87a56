/*
 * Inflates a fixed layout into this RelativeLayout and adds no logic of its own; only the
 * XML-inflation constructor exists.
 */
package com.dorririx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dorririx.android.R;
import com.dorririx.core.util.AppContext;

public class AllShareUnitView extends RelativeLayout {
	
	public AllShareUnitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateView();
	}

	public void inflateView() {
		// The inflater comes from the app-wide context rather than the context given to the
		// constructor.
		LayoutInflater inflater = (LayoutInflater)AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.allshareunitview, this, true);
	}

}
