/*
 * Renders one grid tile for a post or a user: a cover image, an optional name strip with a
 * verification tick, like/comment/repost badges, and an optional tag shown as text or as an image.
 * fill picks the cover source, sets the tile's aspect ratio, and sends a tap to a deep link or to
 * a screen opened from a bundle. It then sets each overlay from the item JSON. For the current
 * user's own posts, the cover can come from a local media item found through EventCache and
 * ItemCache in place of the item's img URL. Views are found and styled once in the constructor,
 * and fill resets the overlays so a reused holder shows only the new item.
 */
package com.dorririx.homeImpl.viewholder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.adapter.BaseListAdapter;
import app.listener.EventListenerBase;
import app.story2.DTagModel;
import app.story2.MediaDescriptor;
import app.story2.UserSession;
import app.tips.ItemCache;

import com.dorririx.common.baseui.RoundedCornerImageView;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.DrawableUtils;
import com.dorririx.common.utils.FileUtils3;
import com.dorririx.common.utils.StringUtils;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.core.ui.RecyclerVH;
import com.dorririx.core.util.DeeplinkNavigator;
import com.dorririx.homeImpl.R;
import com.dorririx.homeImpl.util.NavigationHelper;

import eventlog.EventCache;

import org.json.JSONObject;

public class PostGridViewHolder extends RecyclerVH<JSONObject> {

    /**
     * Id of the last fill; it must match together with lastBoundJson for a fill to be skipped.
     */
    private String lastBoundId;

    /**
     * Compared by reference, so an equal but newly built JSON object is bound again.
     */
    private JSONObject lastBoundJson;

    /**
     * The tag's layout background, put back when a tag has no color or a color that fails to
     * parse.
     */
    private Drawable defaultTagBackground;

    private RoundedCornerImageView imageView;

    private IconUnitView likeAction;

    private IconUnitView commentAction;

    private IconUnitView repostAction;

    private IconUnitView blueTickView;

    private TextView userNameView;

    private TextView tagView;

    private LinearLayout nameLayout;

    /**
     * 5dp in pixels, used when working out the name's width.
     */
    private int margin;

    private ImageView tagImageView;

    /**
     * One third of the screen width, the width budget the name text is fitted into.
     */
    private int thirdScreenWidth;

    public PostGridViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.gstuv_image_view);
        likeAction = itemView.findViewById(R.id.like_action);
        commentAction = itemView.findViewById(R.id.comment_action);
        repostAction = itemView.findViewById(R.id.repost_action);
        userNameView = itemView.findViewById(R.id.user_name);
        blueTickView = itemView.findViewById(R.id.blue_tick);
        nameLayout = itemView.findViewById(R.id.name_layout);
        tagView = itemView.findViewById(R.id.tag);
        tagImageView = itemView.findViewById(R.id.tag_image);
        defaultTagBackground = tagView.getBackground();
        margin = DisplayUtils.dpToPxWithContext(5, mContext);
        thirdScreenWidth = DisplayUtils.displayMetrics.widthPixels / 3;


        // The name strip's background runs from the black_o_60 color to transparent.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColors(new int[]{resourceProvider.getColor(com.dorririx.common.R.color.black_o_60), resourceProvider.getColor(com.dorririx.common.R.color.transparent)});
        // Set the gradient direction (from bottom to top)
        gradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        nameLayout.setBackground(gradientDrawable);
        // One white oval drawable instance backs all three action badges.
        GradientDrawable gradientDrawableWhiteBackground = DrawableUtils.createRoundedDrawable(resourceProvider.getColor(com.dorririx.common.R.color.white), 0, 0, 0);
        gradientDrawableWhiteBackground.setShape(GradientDrawable.OVAL);
        likeAction.setBackground(gradientDrawableWhiteBackground);
        commentAction.setBackground(gradientDrawableWhiteBackground);
        repostAction.setBackground(gradientDrawableWhiteBackground);
        // These stay hidden until fill finds the matching keys.
        likeAction.setVisibility(View.GONE);
        commentAction.setVisibility(View.GONE);
        repostAction.setVisibility(View.GONE);
        userNameView.setVisibility(View.GONE);
        blueTickView.setVisibility(View.GONE);
    }

    @Override
    public void fill(JSONObject json, @NonNull BaseListAdapter adapter) {

        final String id = json.optString("id");
        final String url;
        final String name;
        final JSONObject mActivities;
        String imageUrl;

        // Only a repeated fill with the same object and the same id is skipped.
        if (this.lastBoundJson == json && this.lastBoundId != null && this.lastBoundId.equals(id)) {
            return;
        }

        this.lastBoundId = id;
        this.lastBoundJson = json;
        // A placeholder color shows while the cover loads; loadImage clears it once its listener
        // fires.
        imageView.setBackgroundResource(com.dorririx.common.R.color.image_default_color);
        imageUrl = json.optString("img");

        boolean isImageSet = false;
        // The cached card's db field holds the post owner's id; only the current user's own posts
        // look for a local media item.
        JSONObject cardObject = EventCache.getInstance().getJson(lastBoundId);
        if (cardObject != null) {
            final String postOwnerId = cardObject.optString("db");
            if (postOwnerId.equals(UserSession.getInstance().getCurrentUserId())) {
                MediaDescriptor descriptor = ItemCache.getInstance().getFirstMatching(lastBoundId);
                if (descriptor != null) {
                    if (descriptor.getUrl() != null) {
                        String ext = FileUtils3.getExtension(descriptor.getUrl());
                        // The category comes from the file extension: 3 loads the URL as a local
                        // path, and 0 loads it at 200x200 through loadImage. Any other category,
                        // or no descriptor, falls back to the img URL.
                        int category = FileUtils3.getMediaType(ext);
                        if (category == 3) {
                            imageUrl = descriptor.getUrl();
                            isImageSet = true;
                            ImageUtilKt.loadPath(imageView, imageUrl);
                        } else if (category == 0) {
                            imageUrl = descriptor.url;
                            isImageSet = true;
                            loadImage(imageUrl);
                        }
                    }
                }
            }
        }
        if (!isImageSet) {
            ImageUtilKt.loadImage(imageView, imageUrl);
        }

        url = json.optString("url");
        name = json.optString("name");
        mActivities = json.optJSONObject("activities");

        String entType = json.optString("entType");
        // USER tiles are square with corner type -1; all other tiles use a 1:1.5 ratio and corner
        // type 0.
        final ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        if (lp != null) {
            if (entType.equals("USER")) {
                lp.dimensionRatio = "1:1";
                imageView.setCornerType(-1);
            } else {
                imageView.setCornerType(0);
                lp.dimensionRatio = "1:1.5";
            }
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A URL containing _nav reads that query parameter. A value of 1, as in
                // ...?_nav=1, opens a screen with the URL, this item's id and profile as the page
                // source. Any other number opens the deep link. A missing or non-numeric value
                // throws inside the try, and the tap does nothing.
                if (url.contains("_nav")) {
                    Uri uri = Uri.parse(url);
                    String navType = uri.getQueryParameter("_nav");
                    try {
                        int nav = Integer.parseInt(navType);
                        if (nav == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            bundle.putString("initialEid", id);
                            bundle.putString("pageSource", "profile");
                            NavigationHelper.openWithBundle(mContext, bundle);
                        } else {
                            DeeplinkNavigator.openUrlWithSource(mContext, url, null);
                        }
                    } catch (Exception e) {
                        // ignore
                    }

                } else {
                    DeeplinkNavigator.openUrlWithSource(mContext, url, null);
                }
            }
        });

        if (!TextUtils.isEmpty(name)) {
            nameLayout.setVisibility(View.VISIBLE);
            userNameView.setVisibility(View.VISIBLE);
            userNameView.setText(StringUtils.capitalizeWords(name));
            int maxWidth;
            if (json.optBoolean("tick", false)) {
                // The width left after the margins ((margin + 2dp) on each side) and the strip's
                // padding, minus 16dp more when the tick is shown. For example, at 3 px per dp on
                // a 1080 px screen: 360 - 42 = 318 px with no padding, or 270 px with the tick.
                maxWidth = thirdScreenWidth - DisplayUtils.dpToPxWithContext(16, mContext) - ((margin + DisplayUtils.dpToPxWithContext(2, mContext)) * 2 + nameLayout.getPaddingRight() + nameLayout.getPaddingLeft());
                blueTickView.setVisibility(View.VISIBLE);
            } else {
                maxWidth = thirdScreenWidth - (((margin + DisplayUtils.dpToPxWithContext(2, mContext)) * 2 + nameLayout.getPaddingRight() + nameLayout.getPaddingLeft()));
                blueTickView.setVisibility(View.GONE);
            }
            userNameView.setMaxWidth(maxWidth);
        } else {
            nameLayout.setVisibility(View.GONE);
        }

        // The badges are hidden first so a reused tile shows only the keys present in this item's
        // activities.
        likeAction.setVisibility(View.GONE);
        commentAction.setVisibility(View.GONE);
        repostAction.setVisibility(View.GONE);
        if (mActivities != null) {
            if (mActivities.has("likes")) {
                likeAction.setVisibility(View.VISIBLE);
            }
            if (mActivities.has("comment")) {
                commentAction.setVisibility(View.VISIBLE);
            }
            if (mActivities.has("repost")) {
                repostAction.setVisibility(View.VISIBLE);
            }
        }

        JSONObject dTagJson = json.optJSONObject("dTag");
        DTagModel dTagModel = null;
        if (dTagJson != null) {
            // Missing colors and a missing image URL become null; missing text becomes empty.
            String txt = dTagJson.optString("txt", "");
            String startColorCode = dTagJson.optString("startColor", null);
            String endColorCode = dTagJson.optString("endColor", null);
            String tagImageUrl = dTagJson.optString("imgUrl", null);
            dTagModel = new DTagModel(txt, startColorCode, endColorCode, tagImageUrl);
        }

        if (dTagModel != null) {
            // An image URL takes precedence over the text tag.
            if (dTagModel.getImageUrl() != null) {
                tagView.setVisibility(View.GONE);
                tagImageView.setVisibility(View.VISIBLE);
                ImageUtilKt.loadImage(tagImageView, dTagModel.getImageUrl());
            } else {
                tagImageView.setVisibility(View.GONE);
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(dTagModel.getTag());
                // Both colors give a left-to-right gradient with 2dp corners. Only a start color
                // gives a solid fill. With neither, the layout's default background is used.
                try {
                    if (dTagModel.getBackgroundStartColor() != null && dTagModel.getBackgroundEndColor() != null) {
                        GradientDrawable gradientDrawable = new GradientDrawable(
                                GradientDrawable.Orientation.LEFT_RIGHT,
                                new int[]{
                                        Color.parseColor(dTagModel.getBackgroundStartColor()),
                                        Color.parseColor(dTagModel.getBackgroundEndColor())
                                });
                        gradientDrawable.setCornerRadius(DisplayUtils.dpToPxCeil(2.0F));
                        tagView.setBackground(gradientDrawable);
                    } else if (dTagModel.getBackgroundStartColor() != null) {
                        tagView.setBackground(DrawableUtils.createRoundedDrawable(Color.parseColor(dTagModel.getBackgroundStartColor()), DisplayUtils.dpToPxCeil(2.0F), 0, 0));
                    } else {
                        tagView.setBackground(defaultTagBackground);
                    }
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                    tagView.setBackground(defaultTagBackground);
                }
            }
        } else {
            tagView.setVisibility(View.GONE);
            tagImageView.setVisibility(View.GONE);
        }

    }

    /**
     * Loads the cover at 200x200 and removes the placeholder color when the listener's
     * notifySecond is called.
     */
    private void loadImage(String url) {
        ImageUtilKt.loadImageWithSize(imageView, url, new EventListenerBase() {
            @Override
            public void notifySecond(Object... args) {
                imageView.setBackgroundResource(0);
            }
        }, null, 200, 200);
    }
}
