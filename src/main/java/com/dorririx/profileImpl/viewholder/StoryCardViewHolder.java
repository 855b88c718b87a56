/*
 * Binds a story item, held as a JSON object, to a card with a thumbnail, a tag, a rounded view
 * tag, a moderation badge and a meta overlay with an optional call-to-action. fill drives
 * everything: it resolves the story by id, picks a thumbnail source, sets the click listener, then
 * binds each section in turn, with bindModerationState running late so its badge can hide the view
 * tag. Fields carry state from fill to the click listener: moderationState chooses between opening
 * the story and showing the status screen, and ctaActionUrl, itemId and imageUrl feed the click
 * callback and the status arguments.
 */
package com.dorririx.profileImpl.viewholder;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseListAdapter;
import app.listener.EventListenerBase;
import app.story2.DTagModel;
import app.story2.MediaDescriptor;
import app.story2.StoryModel;
import app.story2.StoryStatusUiModel;
import app.story2.UserSession;
import app.tips.ItemCache;
import callbacks.EventCallbacks;

import com.dorririx.common.baseui.RoundedCornerImageView;
import com.dorririx.common.gson.GsonParser;
import com.dorririx.common.utils.DrawableUtils;
import com.dorririx.common.utils.DisplayUtils;
import com.dorririx.common.utils.FileUtils3;
import com.dorririx.common.utils.FragmentUtils;
import com.dorririx.core.activities.BaseActivity;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.models.StoryModerationState;
import com.dorririx.core.models.StoryModerationStateModel;
import com.dorririx.core.models.StoryStatusArguments;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.core.ui.RecyclerVH;
import com.dorririx.core.util.AvUtils;
import com.dorririx.profileImpl.R;
import com.dorririx.profileImpl.di.ProfileComponentHolder;
import com.dorririx.profileImpl.di.ProfileDependencies;

import activity.ActivityResolver;

import org.json.JSONObject;

public class StoryCardViewHolder extends RecyclerVH<JSONObject> {

    private RoundedCornerImageView thumbnail;
    private TextView tagView;
    private ImageView tagImage;
    private StoryModel story;
    /**
     * CTA action URL of the current item, cleared on each fill and sent with the item-click
     * callback.
     */
    private String ctaActionUrl;
    private LinearLayout viewTagLayout;
    private TextView viewTagText;
    private IconUnitView viewIcon;
    private FrameLayout overlayLayout;
    private TextView metaText;
    private TextView ctaView;
    /**
     * Built lazily by createDefaultTagBackground and reused for every later default tag in this
     * holder.
     */
    private Drawable defaultTagBackground;
    /**
     * Captured from the layout in the constructor and restored when a view tag gives no colour, so
     * a recycled card does not keep an earlier item's text colour.
     */
    private ColorStateList defaultViewTagTextColors;
    private TextView moderationStatusView;
    private ImageView viewsHiddenIcon;
    /**
     * Set only by bindModerationState; null means the item carried no moderation data, which the
     * click listener treats like a published story.
     */
    private StoryModerationStateModel moderationState = null;
    /**
     * Id of the item last bound; fill skips all work when asked to bind the same id again.
     */
    private String itemId;
    /**
     * Thumbnail URL chosen during the last fill, later passed to the story status screen.
     */
    String imageUrl = null;

    public StoryCardViewHolder(View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.gstuv_image_view);
        tagView = itemView.findViewById(R.id.tag);
        tagImage = itemView.findViewById(R.id.tag_image);
        viewTagLayout = itemView.findViewById(R.id.view_tag_layout);
        viewTagText = itemView.findViewById(R.id.view_tag);
        defaultViewTagTextColors = viewTagText.getTextColors();
        viewIcon = itemView.findViewById(R.id.view_icon);
        overlayLayout = itemView.findViewById(R.id.overlay_layout);
        metaText = itemView.findViewById(R.id.meta_text);
        ctaView = itemView.findViewById(R.id.cta_view);
        moderationStatusView = itemView.findViewById(R.id.story_moderation_status);
        viewsHiddenIcon = itemView.findViewById(R.id.icon_views_hidden);
    }

    /**
     * Builds the coral-to-pink left-to-right gradient with 2dp corners on first use and caches it,
     * so each call returns the same Drawable instance.
     */
    private Drawable createDefaultTagBackground() {
        if (defaultTagBackground == null) {
            int[] colors = new int[2];
            colors[0] = resourceProvider.getColor(com.dorririx.common.R.color.coral);
            colors[1] = resourceProvider.getColor(com.dorririx.common.R.color.bright_pink);
            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT, colors);
            gd.setCornerRadius(DisplayUtils.dpToPxCeil(2.0F));
            defaultTagBackground = gd;
        }
        return defaultTagBackground;
    }

    @Override
    public void fill(final JSONObject json, @NonNull final BaseListAdapter adapter) {
        String id = json.optString("id");

        // Rebinding the same id returns at once, leaving every view, listener and field as the
        // previous fill left them.
        if(itemId != null && itemId.equals(id)) {
            return;
        }
        // Cleared before binding so the click listener cannot see moderation data from a previous
        // item; bindModerationState sets it again further down.
        moderationState = null;

        int customWidth = json.optInt("custom_width");

        // optInt gives 0 when the key is missing, so only a positive custom width makes the card
        // wrap its content and fixes the thumbnail width; otherwise the layout params are left
        // untouched.
        if (customWidth > 0) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setLayoutParams(lp);
            ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
            params.width = customWidth;
            thumbnail.setLayoutParams(params);
        }
        itemId = id;

        // Placeholder colour shown until the loadThumbnail callback clears it.
        thumbnail.setBackgroundResource(com.dorririx.common.R.color.image_default_color);

        story = StoryModel.fromId(json.optString("id"));
        if (story != null) {
            boolean handled = false;
            // When UserSession.isSameUser accepts the story's profile, a cached media entry
            // matched by the item id is preferred over the remote image. File type code 3 loads
            // the URL as a local path and code 0 through the animated loader; any other code, or
            // no usable cache entry, leaves handled false and falls back to story.getImageUrl.
            if (UserSession.isSameUser(story.getUserProfile())) {
                MediaDescriptor cachedMedia = ItemCache.getInstance().getFirstMatching(itemId);
                if (cachedMedia != null && cachedMedia.getUrl() != null) {
                    final String path = FileUtils3.toFilePath(cachedMedia.getUrl());
                    int imageType = FileUtils3.getFileType(path);
                    imageUrl = cachedMedia.getUrl();
                    if (imageType == 3) {
                        loadThumbnail(imageUrl, true);
                        handled = true;
                    } else if (imageType == 0) {
                        imageUrl = cachedMedia.url;
                        loadThumbnail(imageUrl, false);
                        handled = true;
                    }
                }
            }
            if (!handled) {
                imageUrl = story.getImageUrl("220", true);
                loadThumbnail(imageUrl, false);
            }
        }

        // The listener reads moderationState, story and ctaActionUrl at click time, so it acts on
        // the latest fill; json and adapter are captured from this call.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No moderation data or a PUBLISHED state opens the story through the profile
                // navigator and then reports the click; any other state opens the status screen
                // instead.
                if(moderationState == null || moderationState.getModerationState() == StoryModerationState.PUBLISHED) {
                    String type = json.optString("ty");
                    String id = json.optString("id");
                    ProfileDependencies dependencies = ProfileComponentHolder.INSTANCE.getComponentProvider().invoke();
                    dependencies.getProfileNavigator().openEid(view.getContext(), id);
                    // The onItemClick callback fires only when the story and its user profile are
                    // known, with type, id, user label and CTA URL as its payload.
                    if (story != null && story.getUserProfile() != null) {
                        String userId = story.getUserProfile().getLabel();
                        EventCallbacks callbacks = adapter.getEventCallback("onItemClick");
                        if (callbacks != null) {
                            callbacks.notifySecond(type, id, userId, ctaActionUrl);
                        }
                    }
                } else {
                    showStatusFor(story.getShortLink());
                }
            }
        });

        // The story's own tag gets the default gradient here; the dTag block below then sets the
        // final visibility of both tag views.
        String tag = story != null ? story.getTag() : null;
        if (TextUtils.isEmpty(tag)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setVisibility(View.VISIBLE);
            tagView.setBackground(createDefaultTagBackground());
            tagView.setText(tag);
        }

        JSONObject dt = json.optJSONObject("dTag");
        DTagModel model = null;
        if (dt != null) {
            // optString with a null fallback keeps absent colour and image keys null, which the
            // branches below test; the text falls back to an empty string.
            model = new DTagModel(dt.optString("txt", ""),
                    dt.optString("startColor", null),
                    dt.optString("endColor", null),
                    dt.optString("imgUrl", null)
            );
        }
        if (model != null) {
            // An image URL takes precedence: the text tag is hidden and the image is loaded in its
            // place.
            if (model.getImageUrl() != null) {
                tagView.setVisibility(View.GONE);
                tagImage.setVisibility(View.VISIBLE);
                ImageUtilKt.loadImage(tagImage, model.getImageUrl());
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagImage.setVisibility(View.GONE);
                tagView.setText(model.getTag());
                // Both colours give a left-to-right gradient, a start colour alone gives a solid
                // fill, and neither, or a malformed colour string, gives the shared default gradient.
                try {
                if (model.getBackgroundStartColor() != null && model.getBackgroundEndColor() != null) {
                    GradientDrawable gd = new GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(model.getBackgroundStartColor()), Color.parseColor(model.getBackgroundEndColor())});
                    gd.setCornerRadius(DisplayUtils.dpToPxCeil(2.0F));
                    tagView.setBackground(gd);
                } else if (model.getBackgroundStartColor() != null) {

                    GradientDrawable gd = DrawableUtils
                            .createRoundedDrawable(Color.parseColor(model.getBackgroundStartColor()),
                                    DisplayUtils.dpToPxCeil(2.0F),0,0);
                    tagView.setBackground(gd);
                } else {
                    tagView.setBackground(createDefaultTagBackground());
                }
                } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                    tagView.setBackground(createDefaultTagBackground());
                }
            }
        } else {
            // Without a dTag both tag views are hidden, whatever the story tag set above.
            tagView.setVisibility(View.GONE);
            tagImage.setVisibility(View.GONE);
        }

        // Reset first so a recycled card shows no view tag or hidden-views icon unless this item
        // supplies them.
        viewTagLayout.setVisibility(View.GONE);
        viewsHiddenIcon.setVisibility(View.GONE);
        JSONObject viewTagJson = json.optJSONObject("viewTag");
        if(viewTagJson != null){
            String  txt = viewTagJson.optString("txt");
            // The pill is shown only for non-empty text.
            if(!TextUtils.isEmpty(txt)){
                viewTagText.setText(txt);
                String txtCol = viewTagJson.optString("txtCol");
                if(!TextUtils.isEmpty(txtCol)){
                    viewTagText.setTextColor(Color.parseColor(txtCol));
                } else {
                    viewTagText.setTextColor(defaultViewTagTextColors);
                }
                boolean showIc = viewTagJson.optBoolean("showIc");
                if(showIc){
                    viewIcon.setVisibility(View.VISIBLE);
                } else {
                    viewIcon.setVisibility(View.GONE);
                }
                JSONObject bgColJson = viewTagJson.optJSONObject("bgCol");
                GradientDrawable gd = new GradientDrawable();
                // An oversized corner radius rounds the ends into a pill shape.
                gd.setCornerRadius(Float.MAX_VALUE);
                int[] c;
                // Both bgCol colours give a left-to-right gradient and a start colour alone gives
                // a solid fill; a missing bgCol or start colour gives white. For example, startCol
                // alone yields a solid pill of that colour.
                if(bgColJson != null){
                    String startColor = bgColJson.optString("startCol");
                    String endColor = bgColJson.optString("endCol");
                    if(!TextUtils.isEmpty(startColor) && !TextUtils.isEmpty(endColor)){
                        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        c = new int[]{Color.parseColor(startColor), Color.parseColor(endColor)};
                        gd.setColors(c);
                    }
                    else if(!TextUtils.isEmpty(startColor)){
                        gd.setColor(Color.parseColor(startColor));
                    } else {
                        gd.setColor(Color.WHITE);
                    }
                } else {
                    gd.setColor(Color.WHITE);
                }
                viewTagLayout.setBackground(gd);
                viewTagLayout.setVisibility(View.VISIBLE);
                viewsHiddenIcon.setVisibility(View.GONE);
            }
        }

        // Runs after the view tag so a moderation badge, when present, hides the pill shown above.
        bindModerationState(json.optJSONObject("modStateTag"));

        // Cleared so an item without a CTA does not send the previous item's URL with its click.
        ctaActionUrl = null;
        JSONObject meta = json.optJSONObject("meta");

        // The overlay appears whenever meta exists, even if both its CTA and its text end up
        // hidden.
        if(meta != null){
            overlayLayout.setVisibility(View.VISIBLE);
            JSONObject cta = meta.optJSONObject("cta");
            if(cta != null){
                ctaView.setText(cta.optString("txt"));
                ctaActionUrl = cta.optString("actionUrl");
                final GradientDrawable gd = new GradientDrawable();
                gd.setCornerRadius(Float.MAX_VALUE);
                gd.setColor(resourceProvider.getColor(com.dorririx.common.R.color.white));
                ctaView.setBackground(gd);
                ctaView.setVisibility(View.VISIBLE);
            } else {
                ctaView.setVisibility(View.GONE);
            }
            String txt = meta.optString("txt");
            if(!TextUtils.isEmpty(txt)){
                metaText.setText(txt);
                metaText.setVisibility(View.VISIBLE);
            } else {
                metaText.setVisibility(View.GONE);
            }
        } else {
            overlayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posting defers the load to the view's message queue on the UI thread. The size is 200 * 1.5
     * = 300, passed with 200 to either loader, and each loader's listener clears the placeholder
     * background set in fill when it is called back.
     */
    private void loadThumbnail(final String url, final boolean isLocalPath) {
        this.itemView.post(new Runnable() {
            @Override
            public void run() {
                final int size = (int) (200 * 1.5f);
                if (isLocalPath) {
                    ImageUtilKt.loadPathWithSize(thumbnail, url, new EventListenerBase() {
                        @Override
                        public void notifySecond(final Object... payload) {
                            thumbnail.setBackgroundResource(0);
                        }
                    }, null, size, 200);
                } else {
                    ImageUtilKt.loadImageAnimated(thumbnail, url, new EventListenerBase() {
                        @Override
                        public void notifySecond(final Object... payload) {
                            thumbnail.setBackgroundResource(0);
                        }
                    }, null, size, 200, 0, false, false);
                }
            }
        });
    }

    /**
     * Clears the badge, the hidden-views icon and moderationState first, so an item without
     * modStateTag leaves them cleared. A modStateTag object is parsed with Gson into
     * StoryModerationStateModel; when that gives a model, its UI model supplies the badge text and
     * background, the hidden-views icon is shown and the view tag is hidden.
     */
    private void bindModerationState(JSONObject json) {
        moderationState = null;
        moderationStatusView.setVisibility(View.GONE);
        viewsHiddenIcon.setVisibility(View.GONE);

        if (json != null) {
            moderationState = GsonParser.INSTANCE.fromJson(json.toString(), StoryModerationStateModel.class);

            if (moderationState != null) {
                StoryStatusUiModel uiModel = StoryStatusUiModel.Companion.fromModerationState(moderationState);
                moderationStatusView.setText(uiModel.getText());
                moderationStatusView.setBackground(uiModel.getBackground());
                moderationStatusView.setVisibility(View.VISIBLE);
                viewsHiddenIcon.setVisibility(View.VISIBLE);
                viewTagLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the story status screen, and returns without effect when no story is bound. The
     * creation date is formatted as dd-MM-yyyy, the user name stays null without a user, and the
     * arguments carry itemId, moderationState and the imageUrl chosen in fill, with the given
     * value last. The profile navigator creates the fragment, which replaces the content of the
     * activity found from mContext, cast to BaseActivity.
     */
    private void showStatusFor(String status) {

        if (story == null) {
            return;
        }

        String storyCreatedDate = AvUtils.formatDate(story.getCreatedAt(), "dd-MM-yyyy");

        String userName = null;
        if (story.getUser() != null) {
            userName = story.getUser().getName();
        }

        StoryStatusArguments arguments = new StoryStatusArguments(
                itemId,
                moderationState,
                story.caption,
                imageUrl,
                storyCreatedDate,
                userName,
                status
        );
        ProfileDependencies dependencies = ProfileComponentHolder.INSTANCE.getComponentProvider().invoke();
        Fragment fragment = dependencies.getProfileNavigator().createStoryFragment(arguments);
        FragmentUtils.replaceFragmentInContent((BaseActivity) ActivityResolver.findActivity(mContext), fragment, true, 0);
    }
}
