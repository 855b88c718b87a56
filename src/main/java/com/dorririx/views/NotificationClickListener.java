/*
 * Click handler that passes the notification's c() and d() values, in that order, to
 * NotificationRouter.routeUrl.
 */
package com.dorririx.Views;

import android.view.View;

import com.dorririx.utils.NotificationRouter;

class NotificationClickListener implements View.OnClickListener {
	final NotificationUnitView view;
	
	NotificationClickListener(NotificationUnitView parent) {
		view = parent;
	}

	@Override
	public void onClick(View arg0) {
		String thatUrl = view.notification.c();
		String thisUrl = view.notification.d();
		NotificationRouter.routeUrl(thatUrl, thisUrl);
	}

}
