/*
 * Row view for one user profile: the constructor inflates user_unit_view, and bindUser fills it
 * from a UserProfile, caching the child lookups in a UnitViewHolder2 kept as the view's tag.
 * Binding also attaches click listeners and hands the model and a refresh callback to the
 * FollowUnitView; updateFollowersCount later rewrites the subtitle from the bound user.
 */
package com.dorririx.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.b.a.b.g_2;
import com.dorririx.android.R;
import com.dorririx.content.UserProfile;

public class UserUnitView extends LinearLayout {

	UserProfile user;

	public UserUnitView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.user_unit_view, this, true);
	}

	public void bindUser(UserProfile model) {
		if (model == null) {
			return;
		}
		// A profile whose id equals the bound one is ignored entirely, including any changed
		// fields; the new model's getId() must be non-null.
		if (user != null && model.getId().equals(user.getId())) {
			return;
		}

		user = model;

		UnitViewHolder2 holder;
		// After the first bind the tag holds the holder, so the findViewById calls run once per
		// view.
		if (getTag() == null) {
			holder = new UnitViewHolder2();

			holder.image = (OurImageView)findViewById(R.id.user_image_unit_view);
			holder.leftLayout = (LinearLayout)findViewById(R.id.user_info_unit_view);
			holder.title = (UniversalTextView)findViewById(R.id.user_name_unit_view);
			holder.subtitle = (UniversalTextView)findViewById(R.id.user_followers_unit_view);
			holder.followView = (FollowUnitView)findViewById(R.id.follow_user_unit_view);
			holder.rightLayout = (LinearLayout)findViewById(R.id.message_user_layout);

			holder.countText = (UniversalTextView)findViewById(R.id.message_user);

			setTag(holder);
		}
		else {
			holder = (UnitViewHolder2)getTag();
		}

		// An empty source hides the right-hand layout; any other value, null included, shows it
		// with that text.
		if ("".equals(model.getSource())) {
			holder.rightLayout.setVisibility(View.GONE);
			holder.countText.setText("");
		}
		else {
			holder.rightLayout.setVisibility(View.VISIBLE);
			holder.countText.setText(model.getSource());
		}

		// Clearing first keeps the previous user's image from showing; with a null avatar URL it
		// stays cleared because loader.a is not called.
		holder.image.setImageBitmap(null);

		g_2 loader = g_2.a();
		String avatarUrl = model.getAvatarUrl();
		if (avatarUrl != null) {
			loader.a(avatarUrl, holder.image);
		}

		// New listener objects replace the old ones on every bind that passes the checks above.
		holder.image.setOnClickListener(new UserUnitClickListener(this));
		holder.title.setOnClickListener(new UserUnitAltClickListener(this));
		holder.leftLayout.setOnClickListener(new UserUnitOtherClickListener(this));

		holder.title.setText(model.getUsername());

		holder.subtitle.setText("" + model.getFeedCount());

		UserUnitRefreshCallback callback = new UserUnitRefreshCallback(this);
		holder.followView.bindUser(model, callback);

	}

	/**
	 * Requires an earlier successful bindUser, since the tag and user are read without null
	 * checks; it writes the same feed count that bindUser shows.
	 */
	public void updateFollowersCount() {
		UnitViewHolder2 holder = (UnitViewHolder2)getTag();
		holder.subtitle.setText(user.getFeedCount() + "");
	}

}
