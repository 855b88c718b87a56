/*
 * Binds a user card's action bar: add-to-list (bookmark icon and text), share, and social entity
 * options. bind stores the child views in an OptionsHolder kept as this view's tag, so later binds
 * skip the lookups. Each bind replaces the click listeners with ones that capture the new user. A
 * share dialog is built on every bind with a fixed set of share targets and a DataTracker for the
 * user. It is shown right away and again when the share icon or text is tapped. The social options
 * are shown only when list parameters are given.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import analytics.Analytics;
import com.dorririx.appComponent.R;
import com.dorririx.appComponent.dialogs.ShareDialog;
import com.dorririx.appComponent.fragments.AddToListFragment;
import com.dorririx.appComponent.model.ListRequestParams;
import com.dorririx.appComponent.model.ShareEntity;
import com.dorririx.appComponent.model.SharableEntity;
import com.dorririx.common.baseui.IconUnitView;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.constants.ShareOptions;
import com.dorririx.common.user.FollowRequest;
import com.dorririx.core.util.DataTracker;

public class UserOptionsBarUnitView extends FrameLayout {

  /**
   * inflate with attachToRoot true returns the root passed in, so this refers to this view itself.
   */
  View barView;

  public UserOptionsBarUnitView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  private void initViews(Context context) {
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    barView = inflater.inflate(R.layout.user_options_bar, this, true);
  }

  public void bind(
      final Context context,
      final FollowRequest user,
      final ListRequestParams listParams,
      final BasicCallBack callback) {
    OptionsHolder optionsHolder;
    // The tag is used only as the holder cache. Any other object stored as the tag would make the
    // cast below fail.
    if (getTag() == null) {
      optionsHolder = new OptionsHolder();
      optionsHolder.bookmarkIcon = (IconUnitView) barView.findViewById(R.AppComponentViewIds.icon_bookmark);
      optionsHolder.bookmarkText = (TextView) barView.findViewById(R.AppComponentViewIds.icon_bookmark_text);
      optionsHolder.shareIcon = (IconUnitView) barView.findViewById(R.AppComponentViewIds.icon_share);
      optionsHolder.shareText = (TextView) barView.findViewById(R.AppComponentViewIds.icon_share_text);
      optionsHolder.socialOptions =
          (EntityOptionsUnitView) barView.findViewById(R.AppComponentViewIds.social_entity_options);
      setTag(optionsHolder);
    } else {
      optionsHolder = (OptionsHolder) getTag();
    }

    // The bookmark text and icon log the same event and then open the same add-to-list screen for
    // this user.
    optionsHolder.bookmarkText.setOnClickListener(
            new OnClickListener() {
              @Override
              public void onClick(View v) {
                Analytics.logEvent("u", "add_to_list_button", "user_card");
                AddToListFragment.show(context, user.getId(), "u");
              }
            });

    optionsHolder.bookmarkIcon.setOnClickListener(
            new OnClickListener() {
          @Override
          public void onClick(View v) {
            Analytics.logEvent("u", "add_to_list_button", "user_card");
            AddToListFragment.show(context, user.getId(), "u");
          }
        });

    if (user.getHandle() == null) {
      user.getId();
    }
    // Ties the share events to this user's id and entity type.
    final DataTracker dataTracker = new DataTracker("u", "profile");
    dataTracker.setEntityId(user.getId());
    dataTracker.setEntityType("u");

    // Created fresh on each bind and shown at once. The share icon and text below reopen this same
    // instance.
    final ShareDialog shareDialog =
        new ShareDialog(
            getContext());
    ShareOptions[] shareOptions = {
            ShareOptions.DORRIRIX, ShareOptions.INSTAGRAM, ShareOptions.INSTA_FEED,
            ShareOptions.INSTA_STORY, ShareOptions.DOWNLOAD
    };
    shareDialog.setup(shareOptions,
            new SharableEntity(user), "", dataTracker, getClass().getName(), ShareEntity.Companion.defaultSource());
    shareDialog.show();

    optionsHolder.shareIcon.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            shareDialog.show();
          }
        });
    optionsHolder.shareText.setOnClickListener(
        new OnClickListener() {
          @Override
          public void onClick(View v) {
            shareDialog.show();
          }
        });
    // Clears the options first. When list params exist, the second call sets them up again with
    // the caller's callback and params.
    optionsHolder.socialOptions.setupClick(
        context, user.getId(), 0, null, null, null, null);
    if (listParams != null) {
      optionsHolder.socialOptions.setVisibility(VISIBLE);
      optionsHolder.socialOptions.setupClick(
          context,
          user.getId(),
          0,
          callback,
          listParams,
          null,
          null);
    } else {
      optionsHolder.socialOptions.setVisibility(GONE);
    }
  }

  /**
   * Caches the bar's child views between binds.
   */
  private static class OptionsHolder {
    IconUnitView bookmarkIcon;
    TextView bookmarkText;
    IconUnitView shareIcon;
    TextView shareText;
    EntityOptionsUnitView socialOptions;
  }
}
