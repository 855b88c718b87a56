/*
 * A FrameLayout that inflates an options bar and binds it to one profile. The bookmark controls
 * open AddToListFragment, the share controls show a share dialog, and an entity options view
 * receives the user id. bindData caches the child views in a holder kept in the view tag, so the
 * lookups run only on the first bind, and each later bind replaces the click listeners.
 */
package com.dorririx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.common.analytics.EventTracker;

import com.dorririx.android.R;
import com.dorririx.core.models.ProfileModel;
import com.dorririx.core.util.ActionSource;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.dialogs.ShareDialog;
import com.dorririx.fragments.AddToListFragment;
import com.dorririx.model.ParentEntity;
import com.dorririx.model.SharableEntity;
import com.dorririx.util.ShareUtil;

public class UserOptionsBarUnitView extends FrameLayout {

    View contentView;

    public UserOptionsBarUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.user_options_bar, this, true);
    }

    public void bindData(final ProfileModel profile, final ParentEntity source, final BasicCallBack callback) {
        OptionsViewHolder holder;
        // The holder is stored as this view's tag, so any other object set as the tag would make
        // the cast fail.
        if (getTag() == null) {
            holder = new OptionsViewHolder();
            holder.bookmarkIcon = (IconUnitView) contentView.findViewById(R.id.icon_bookmark);
            holder.bookmarkText = (TextView) contentView.findViewById(R.id.icon_bookmark_text);
            holder.shareIcon = (IconUnitView) contentView.findViewById(R.id.icon_share);
            holder.shareText = (TextView) contentView.findViewById(R.id.icon_share_text);
            holder.socialOptions = (EntityOptionsUnitView) contentView.findViewById(R.id.social_entity_options);
            setTag(holder);
        } else {
            holder = (OptionsViewHolder) getTag();
        }

        // The text and the icon share one action: log an event and open AddToListFragment with the
        // user id and type "u".
        holder.bookmarkText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("u", "add_to_list_button", "user_card");
                AddToListFragment.open(profile.getUserId(), "u");
            }
        });

        holder.bookmarkIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("u", "add_to_list_button", "user_card");
                AddToListFragment.open(profile.getUserId(), "u");
            }
        });
        if (profile.getUserName() == null) {
            profile.getUserId();
        }

        final ActionSource actionSource = new ActionSource("u", "profile");
        actionSource.setEntityId(profile.getUserId());
        actionSource.setEntityType("u");


        // A new dialog is built on every bind and shown at once, before any click. The share icon
        // and share text show this same instance again.
        final ShareDialog shareDialog = new ShareDialog(getContext());

        // The dialog gets these three share options, the profile wrapped as a SharableEntity, and
        // the action source built above.
        ShareUtil.ShareOptions[] shareOptionsArr = {ShareUtil.ShareOptions.DORRIRIX,
                ShareUtil.ShareOptions.INSTAGRAM, ShareUtil.ShareOptions.DOWNLOAD};
        shareDialog.setShareData(shareOptionsArr, new SharableEntity(profile), "", actionSource, UserOptionsBarUnitView.class.getName());
        shareDialog.show();
        holder.shareIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.show();
            }
        });

        holder.shareText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.show();
            }
        });

        // First bound without a callback or source. When a source exists, it is bound again with
        // both and shown; otherwise it is hidden.
        holder.socialOptions.bindClickAction(profile.getUserId(), 0, null, null, null, null);

        if (source != null) {
            holder.socialOptions.setVisibility(View.VISIBLE);
            holder.socialOptions.bindClickAction(profile.getUserId(), 0, callback, source, null, null);
        } else
            holder.socialOptions.setVisibility(View.GONE);
    }


    private static class OptionsViewHolder {
        IconUnitView bookmarkIcon, shareIcon;
        TextView bookmarkText, shareText;
        EntityOptionsUnitView socialOptions;
    }


}
