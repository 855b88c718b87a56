/*
 * Click handler that ignores which view was clicked and opens the search screen through
 * FragmentNavigator with a newly constructed CollectionFilter and FilterType.Colors.
 */
package com.dorririx.Views;

import android.view.View;

import com.dorririx.content.CollectionFilter;
import com.dorririx.utils.FilterType;
import com.dorririx.utils.FragmentNavigator;

class ColourClickListener implements View.OnClickListener {
	final ColourUnitView view;
	ColourClickListener(ColourUnitView parent) {
		view = parent;
	}

	@Override
	public void onClick(View v) {
		FragmentNavigator.showSearchFragment(new CollectionFilter(), FilterType.Colors);
	}

}
