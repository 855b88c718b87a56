/*
 * Shows one story's reach: a view count, or a coin count with a link to the earn-coins page, plus
 * either an inline share row or a "liked by" header with a share action. Input is a JSON object
 * whose "id" selects a StoryItem. bind reuses a recycled convertView of this type, or builds a new
 * one, and then calls populate. populate fills the views only when the id differs from the one
 * already bound, so re-binding the same story keeps the current content. Click listeners read the
 * bound storyId when clicked, so they act on the story shown at that moment.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorririx.appComponent.R;
import com.dorririx.appComponent.dialogs.ShareDialog;
import com.dorririx.appComponent.model.FeedItem;
import com.dorririx.appComponent.model.ShareEntity;
import com.dorririx.appComponent.model.SharableEntity;
import com.dorririx.appComponent.model.StoryItem;
import com.dorririx.appComponent.model.UserSession;
import com.dorririx.appComponent.util.DeeplinkUtils;
import com.dorririx.common.baseui.IconUnitView;
import com.dorririx.common.constants.ShareOptions;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.common.user.UserApi;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.core.ui.UIPref;
import com.dorririx.core.util.DataTracker;
import com.dorririx.core.util.IntentUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import resource.ResourceProvider;
import formatting.CountFormatter;

import org.json.JSONObject;

public class StoryViewsUnitView extends RelativeLayout {
    /**
     * Id of the story now shown; null until a lookup succeeds. populate uses it to skip
     * re-filling, and the share listener uses it to fetch the item again at click time.
     */
    String storyId;
    /**
     * Taken from the DI component holder when the view is built; used for strings that are not set
     * by resource id.
     */
    private ResourceProvider resources = ResourceProviderComponentHolder.Companion.getComponent().getResourceProvider();
    public StoryViewsUnitView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public StoryViewsUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    /**
     * Attaching to this view (attachToRoot true) makes the layout's views direct children, so
     * findViewById on this view finds them.
     */
    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.story_views_unit_view, this, true);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Adapter-style entry point. A null convertView gets a new view. A convertView of any other
     * type is dropped and a new view is built, so the result is always a StoryViewsUnitView with
     * data applied.
     */
    public static View bind(JSONObject data, View convertView, ViewGroup parent) {
        StoryViewsUnitView someView;
        if (convertView == null) {
            someView = new StoryViewsUnitView(parent.getContext());
            convertView = someView;
        }
        if (convertView instanceof StoryViewsUnitView) {
            someView = (StoryViewsUnitView) convertView;
        } else {
            someView = new StoryViewsUnitView(parent.getContext());
        }
        someView.populate(data, parent);
        return someView;
    }

    /**
     * A null data object changes nothing. A repeated id returns without touching the views. For
     * example, two calls with {"id":"a"} fill the views once.
     */
    public void populate(JSONObject data, ViewGroup parentView) {
        TextView likeTitle, topText, viewCount, bottomText, shareText;
        View line2;
        IconUnitView shareIcon, backpressButton;
        ImageView storyTumbnail;

        if (data == null)
            return;

        bound = true;
        // optString gives "" rather than null for a missing "id", so storyId is never null past
        // this check.
        if (storyId == null || !storyId.equals(data.optString("id"))) {

            // The id is recorded before the StoryItem lookup and cleared again if this lookup
            // finds nothing, so a later call with the same id still binds.
            storyId = data.optString("id");
            final StoryItem item = StoryItem.fromId(storyId);
            if (item == null) {
                storyId = null;
                return;
            }

            likeTitle = (TextView) findViewById(R.AppComponentViewIds.svuv_like_title);
            topText = (TextView) findViewById(R.AppComponentViewIds.svu_top_text);
            viewCount = (TextView) findViewById(R.AppComponentViewIds.svuv_view_count);
            bottomText = (TextView) findViewById(R.AppComponentViewIds.svu_bottom_text);
            shareText = (TextView) findViewById(R.AppComponentViewIds.svu_share_text);
            line2 = (View) findViewById(R.AppComponentViewIds.svu_line_2);
            shareIcon = (IconUnitView) findViewById(R.AppComponentViewIds.svu_share_icon);
            backpressButton = (IconUnitView) findViewById(R.AppComponentViewIds.user_view_backpress);
            storyTumbnail = (ImageView) findViewById(R.AppComponentViewIds.story_view_header_img);
            // The thumbnail is loaded only when the item has an image base; its URL is the base
            // followed by the image path, with a light grey placeholder.
            if (item.getImageBase() != null)
                ImageUtilKt.loadImageWithPlaceholder(storyTumbnail, item.getImageBase() + item.getImagePath(), null, null, 0, 0, com.dorririx.common.R.color.light_grey);

            backpressButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeeplinkUtils.openHome(getContext());
                }
            });
            shareText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fetches the item again by the current storyId, so the dialog shares whatever
                    // story is bound when the button is tapped.
                    FeedItem item = StoryItem.fromId(storyId);
                    DataTracker dt = new DataTracker();
                    dt.setType(item.getType());
                    dt.setSourceId(item.getSourceId());

                    ShareDialog shareDialog = new ShareDialog(StoryViewsUnitView.this.getContext());
                    shareDialog.share(
                            new ShareOptions[]{ShareOptions.DORRIRIX},
                            new SharableEntity(item),
                            "", dt, "likes_and_views", ShareEntity.DEFAULT.create());
                    shareDialog.show();
                }
            });

            // A coinCount of -1 selects the views layout; any other value shows coins.
            long coins = item.coinCount;
            ImageView coinImageView = (ImageView) findViewById(R.AppComponentViewIds.img_storycoins);
            TextView coinsTextView = (TextView) findViewById(R.AppComponentViewIds.text_earncoins);
            if (coins == -1) {
                String views = "";
                // When the story belongs to the signed-in user, the wording is "you inspired N
                // people/person". Otherwise it is "N Views" with the top text hidden.
                if (item.getUser() != null && UserSession.current().getUserId().equals(item.getUser().getId())) {
                    topText.setText(com.dorririx.common.R.string.you_inspired);
                    views = CountFormatter.format(item.viewCount);

                    // Singular only when viewCount is 0 or 1, e.g. 1 gives "person" and 2 gives
                    // "people".
                    if (item.viewCount > 1) {
                        bottomText.setText(com.dorririx.common.R.string.people);
                    } else {
                        bottomText.setText(com.dorririx.common.R.string.person);
                    }

                    topText.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.GONE);
                } else {
                    views = CountFormatter.format(item.viewCount);
                    bottomText.setText(com.dorririx.common.R.string.Views);
                    topText.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                }
                viewCount.setText(views);
                coinImageView.setVisibility(View.GONE);
                coinsTextView.setVisibility(View.GONE);
            } else {
                // Coins layout: the coin count takes the place of the view count, and the coin
                // icon and underlined link are shown.
                String views = CountFormatter.format(coins);
                viewCount.setText(views);
                bottomText.setText(resources.getString(com.dorririx.common.R.string.coins_on_video_text));
                coinImageView.setVisibility(View.VISIBLE);
                coinsTextView.setVisibility(View.VISIBLE);
                topText.setVisibility(View.GONE);
                coinsTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                coinsTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uri.Builder.path replaces any path in baseUrl with the configured
                        // earn-coin URL value.
                        Uri uri = Uri.parse(UserApi.baseUrl).buildUpon().path(UIPref.getInstance().earnCoinContent.getUrl()).build();
                        IntentUtils.openUri(getContext(), uri);
                    }
                });
            }
            final CustomShareRecycleView shareView = (CustomShareRecycleView) findViewById(R.AppComponentViewIds.view_count_share_view);
            // Example: an empty shareLabel and a share count of 0 show the inline share row. A
            // share count of 3 shows the "liked by" header instead.
            if (TextUtils.isEmpty(item.shareLabel) && item.getShareCount() <= 0) {
                if (parentView != null)
                    parentView.setBackgroundColor(Color.WHITE);
                likeTitle.setText(com.dorririx.common.R.string.share_this_post);
                DataTracker dt = new DataTracker();
                dt.setType("st");
                dt.setSourceId(item.getSourceId());
                // Inline row offers four share targets. Tracking type is "st", and this class's
                // name is passed as the source tag.
                shareView.shareEntity(new ShareOptions[]{ShareOptions.DORRIRIX, ShareOptions.COPY_LINK, ShareOptions.DOWNLOAD, ShareOptions.TWITTER},
                        new SharableEntity(item), "", dt, this.getClass().getName());
                shareView.setVisibility(View.VISIBLE);
                shareText.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                shareIcon.setText(resources.getString(com.dorririx.common.R.string.icon_share));
                shareIcon.setVisibility(View.GONE);
            } else {
                shareView.setVisibility(View.GONE);
                likeTitle.setText(com.dorririx.common.R.string.liked_by);
                // The cast assumes likeTitle sits in a FrameLayout. The header moves to the left
                // with a 16dp margin, and setLayoutParams is called again so the changed params
                // are applied.
                if (likeTitle.getLayoutParams() != null) {
                    ((FrameLayout.LayoutParams) likeTitle.getLayoutParams()).leftMargin = DimensionUtils.dpToPx(16.0F);
                    ((FrameLayout.LayoutParams) likeTitle.getLayoutParams()).gravity = Gravity.LEFT;
                    likeTitle.setLayoutParams(likeTitle.getLayoutParams());
                }
                shareText.setVisibility(View.VISIBLE);
                shareIcon.setVisibility(View.VISIBLE);
                shareIcon.setText(resources.getString(com.dorririx.common.R.string.icon_liked));
            }
        }
    }

    /**
     * True once populate gets non-null data; reset to false when the view leaves the window.
     */
    private boolean bound;

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before the framework's detach handling runs.
        bound = false;
        super.onDetachedFromWindow();
    }

}
