/*
 * Displays a user row with an avatar (image or text avatar), name, handle, badge and follow
 * button. setUser ignores null and repeat binds of the same id, and stores child views in a
 * ViewHolder kept as the tag. Every tap target routes to dispatchClick, which notifies callBack
 * with the deeplink and then navigates. Handle visibility comes from two flags and is applied only
 * when the holder is first created, so setUserWithVisibility sets them before binding.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorririx.appComponent.R;
import com.dorririx.appComponent.storyNavigation.views.FollowView;
import com.dorririx.appComponent.util.DeeplinkUtils;
import com.dorririx.common.baseui.IconUnitView;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.common.user.FollowRequest;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.ShapeUtils;
import com.dorririx.core.util.IntentUtils;

public class UserUnitView extends LinearLayout {

  /**
   * The last bound user, read for the repeat check and on every click.
   */
  FollowRequest user;
  BasicCallBack callBack;
  /**
   * handleVisible wins. Otherwise handleInvisible keeps the space, and with both false the handle
   * is GONE.
   */
  private boolean handleVisible = true;
  private boolean handleInvisible = false;

  public UserUnitView(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.user_unit_view, this, true);
  }

  public void setUser(final FollowRequest user) {
    if (user == null) {
      return;
    }
    // nothing to do when the same user is bound again
    if (this.user != null && user.getId().equals(this.user.getId())) {
      return;
    }
    // Only ids are compared above, so binding another object with the same id keeps the old
    // display.
    this.user = user;
    final ViewHolder viewHolder;
    if (getTag() == null) {
      viewHolder = new ViewHolder();
      viewHolder.avatarView = (OurImageView) findViewById(R.AppComponentViewIds.user_image_unit_view);
      viewHolder.dorririxAvatarView =
          (UserImageTextUnitView) findViewById(R.AppComponentViewIds.user_image_dorririx);
      viewHolder.nameView = (TextView) findViewById(R.AppComponentViewIds.user_name_unit_view);
      viewHolder.followView = (FollowView) findViewById(R.AppComponentViewIds.follow_user_unit_view);
      viewHolder.badgeView = (IconUnitView) findViewById(R.AppComponentViewIds.user_badge_user);
      viewHolder.handleView = (TextView) findViewById(R.AppComponentViewIds.user_handle_unit_view);
      // Caps the handle at half the screen width.
      viewHolder.handleView.setMaxWidth((int) (DimensionUtils.displayMetrics.widthPixels * 0.5));
      viewHolder.handleView.setVisibility(
          handleVisible ? View.VISIBLE : handleInvisible ? View.INVISIBLE : View.GONE);
      viewHolder.badgeView.setVisibility(View.GONE);
      setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) getTag();
    }
    if (user.hasBadge()) {
      viewHolder.badgeView.setVisibility(View.VISIBLE);
    } else {
      viewHolder.badgeView.setVisibility(View.GONE);
    }
    if (user.getHandle() != null) {
      viewHolder.handleView.setText(user.getHandle());
    } else {
      viewHolder.handleView.setText(null);
    }
    // Clears any earlier bitmap so a reused row never shows the previous user's image while
    // loading or when there is no URL.
    viewHolder.avatarView.setImageBitmap(null);
    String profileImage = user.getImageUrl();
    // Any non-null avatar text, even an empty one, picks the text avatar over the image.
    if (user.getAvatarText() != null) {
      viewHolder.avatarView.setVisibility(View.GONE);
      viewHolder.dorririxAvatarView.setVisibility(View.VISIBLE);
      viewHolder.dorririxAvatarView.setTextWithBackground(user.getAvatarText());
    } else {
      viewHolder.avatarView.setVisibility(View.VISIBLE);
      viewHolder.dorririxAvatarView.setVisibility(View.GONE);
      if (profileImage != null) {
        ImageUtilKt.loadImage(viewHolder.avatarView, profileImage);
      }
    }
    // The avatar, text avatar, name and whole row all lead to the same click handling.
    viewHolder.avatarView.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            dispatchClick();
          }
        });
    viewHolder.dorririxAvatarView.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            dispatchClick();
          }
        });
    viewHolder.nameView.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            dispatchClick();
          }
        });
    setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            dispatchClick();
          }
        });
    FollowRequest.bindName(user, viewHolder.nameView);
    // Shown only when the user allows it. The button gets icon glyphs, white text and a rounded
    // 5dp background filled with a fixed color.
    if (user.showFollowButton()) {
      final String followText = "\ue729";
      final String followingText = "\ue72a";
      viewHolder.followView.setIconSize(16);
      viewHolder.followView.setFollowIcon(followText);
      viewHolder.followView.setFollowingIcon(followingText);
      viewHolder.followView.setVisibility(View.VISIBLE);
      viewHolder.followView.setIconSize(8);
      viewHolder.followView.setIconStyle(1);
      viewHolder.followView.bindAction(getContext(), user, false, null, "user_card");
      viewHolder.followView.setPaddingDp(10, 4, 10, 4);
      viewHolder.followView.setFollowTextColor(Color.WHITE);
      GradientDrawable shapeDrawable =
          ShapeUtils.createRoundedDrawable(
              Color.parseColor("#d7264e"),
                  DimensionUtils.dpToPxFloat(5.0F),
              0,
              0);
      viewHolder.followView.setBackground(shapeDrawable);
    } else {
      viewHolder.followView.setVisibility(View.GONE);
    }
  }

  /**
   * The callback is told first, and navigation happens whether or not a callback is set: the
   * deeplink if present, otherwise the profile by id.
   */
  private void dispatchClick() {
    if (callBack != null) {
      callBack.onCallBack(BasicCallBack.CallBackSuccessCode.SUCCESS, user.getDeeplink());
    }
    // open the user's deeplink when there is one, else the profile by id
    if (user != null && !TextUtils.isEmpty(user.getDeeplink())) {
      IntentUtils.openDeeplink(getContext(), user.getDeeplink(), null);
    } else if (user != null) {
      DeeplinkUtils.openProfile(getContext(), user.getId());
    }
  }

  /**
   * The callback is stored after binding, which works because clicks read the field when the tap
   * happens.
   */
  public void setUserWithCallBack(FollowRequest user, BasicCallBack callBack) {
    setUser(user);
    this.callBack = callBack;
  }

  /**
   * The flags are set before setUser so they are in place when the holder is first created.
   */
  public void setUserWithVisibility(FollowRequest user, boolean visible, boolean invisible) {
    handleVisible = visible;
    handleInvisible = invisible;
    setUser(user);
  }

  /**
   * Caches the row's child views between binds.
   */
  static class ViewHolder {
    OurImageView avatarView;
    UserImageTextUnitView dorririxAvatarView;
    TextView nameView;
    FollowView followView;
    IconUnitView badgeView;
    TextView handleView;
  }
}
