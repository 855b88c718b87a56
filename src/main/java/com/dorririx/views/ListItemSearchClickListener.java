/*
 * Click handler that shows a content list through FragmentNavigator for the feed item's id, with
 * ContentType.LIST.
 */
package com.dorririx.Views;

import android.view.View;

import com.dorririx.content.FeedItem;
import com.dorririx.utils.ContentType;
import com.dorririx.utils.FragmentNavigator;

import java.util.ArrayList;

class ListItemSearchClickListener implements View.OnClickListener {
	final ListUnitView view;
	final FeedItem item;
	
	ListItemSearchClickListener(ListUnitView containerView, FeedItem feed) {
		view = containerView;
		item = feed;

	}

	@Override
	public void onClick(View v) {
		// The list argument is always new and empty, so no items from this view are passed along.
		FragmentNavigator.showContentList(item.getId(), new ArrayList(), ContentType.LIST);
	}
}
