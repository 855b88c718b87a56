/*
 * Plain holder of package-visible references to a unit layout's child views, filled and read by
 * other code; it has no methods or logic of its own.
 */
package com.dorririx.Views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.sephiroth.android.library.widget.HListView;

class UnitViewHolder {
	View root;
	LinearLayout header;
	UniversalTextView titleText;
	UniversalTextView subtitleText;
	UniversalTextView infoText;
	ImageView image;
	LinearLayout footer;
	UniversalTextView likesText;
	UniversalTextView commentsText;
	UniversalTextView shareText;
	LinearLayout actionBar;
	UniversalTextView messageText;
	HListView horizontalList;
	EntityOptionsUnitView options;
	SocialActivityBar socialBar;
	
	FrameLayout overlay;
}
