/*
 * Click handler that, like the primary one, opens ProfileFragment.openUrl with the feed item
 * user's id; getUser() must not return null.
 */
package com.dorririx.Views;

import android.view.View;

import com.dorririx.content.FeedItem;
import com.dorririx.screens.ProfileFragment;

class ListItemTertiaryClickListener implements View.OnClickListener {
	final ListUnitView view;
	final FeedItem item;
	
	ListItemTertiaryClickListener(ListUnitView containerView, FeedItem feed) {
		view = containerView;
		item = feed;

	}

	@Override
	public void onClick(View v) {
		ProfileFragment.openUrl(item.getUser().getId());
	}
}
