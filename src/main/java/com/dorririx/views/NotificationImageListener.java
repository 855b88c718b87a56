/*
 * Implements com.b.a.b.f.a_2 to set the unit view's notificationImage: the two-argument a clears
 * its bitmap, the a taking failReason and b both show the dorririx_icon_action_bar drawable, and
 * the Bitmap variant leaves the image as it is.
 */
package com.dorririx.Views;

import android.graphics.Bitmap;
import android.view.View;

import com.dorririx.android.R;

class NotificationImageListener implements com.b.a.b.f.a_2 {
	final NotificationUnitView unitView;
	NotificationImageListener(NotificationUnitView v) {
		unitView = v;
	}

	@Override
	public void a(String imageUri, View view) {
		unitView.notificationImage.setImageBitmap(null);
	}

	@Override
	public void a(String imageUri, View view, com.b.a.b.a.b_2 failReason) {
		unitView.notificationImage.setImageDrawable(unitView.getResources().getDrawable( R.drawable.dorririx_icon_action_bar));
	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) { }

	@Override
	public void b(String imageUri, View view) {
		unitView.notificationImage.setImageDrawable(unitView.getResources().getDrawable(R.drawable.dorririx_icon_action_bar));
	}
}
