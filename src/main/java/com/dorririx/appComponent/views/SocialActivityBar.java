/*
 * Shows a social bar under a feed item: whether it is liked, a like or view count, a preview of
 * the latest comment, and the comment count. updateViews reads its child views from a ViewHolder
 * that must already be stored as the view's tag, and reads data from feedItem. refresh checks that
 * a model is present before redrawing. normalizeModel swaps the held model for the instance looked
 * up by its id. The constructor adds a weak reference to AuthStateTracker's listener list, so that
 * list does not keep the bar alive.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorririx.appComponent.R;
import com.dorririx.appComponent.activities.di.AppComponentHolder;
import com.dorririx.appComponent.model.CommentItem;
import com.dorririx.appComponent.model.ListRequestParams;
import com.dorririx.appComponent.model.FeedItem;
import com.dorririx.appComponent.model.ProductModel;
import com.dorririx.appComponent.model.StoryItem;
import com.dorririx.appComponent.util.AuthStateTracker;
import com.dorririx.appComponent.activities.di.AppComponent;
import com.dorririx.common.baseui.IconUnitView;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.core.ui.UIPref;
import com.dorririx.core.util.CustomLinkify;
import com.dorririx.core.util.IntentUtils;
import com.dorririx.core.util.UrlUtils;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import reporting.CrashReportingManager;
import resource.ResourceProvider;
import zj.ContactCache;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialActivityBar extends LinearLayout {

    private CrashReportingManager logger;
    /**
     * Defaults to true. The showLastComment XML attribute can turn the comment preview off.
     */
    boolean showLastComment = true;

    /**
     * Holds the URL last loaded into cardImage, so refreshing with the same comment image skips
     * the load.
     */
    private String lastImageUrl = "";

    private FeedItem feedItem;
    private ResourceProvider resources;

    public SocialActivityBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = ResourceProviderComponentHolder.Companion.getComponent().getResourceProvider();
        AppComponent appComponent = AppComponentHolder.INSTANCE.getDependencies().invoke();
        logger = appComponent.getCrashReporter();

        // Sets 10dp of horizontal padding, converted to pixels, and no vertical padding.
        int padding = DimensionUtils.dpToPx(10.0f);
        this.setPadding(padding, 0, padding, 0);
        this.setOrientation(VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.social_bar, this, true);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SocialActivityBar,
                0, 0
        );
        try {
            showLastComment = a.getBoolean(R.styleable.SocialActivityBar_showLastComment, true);
        } finally {
            a.recycle();
        }

        // A weak reference lets the bar and its context be garbage collected while they are still
        // in the shared listener list.
        WeakReference<SocialActivityBar> weakReference = new WeakReference<>(this);
        AuthStateTracker.listeners.add(weakReference);
    }

    /**
     * Needs the tag to hold a ViewHolder and feedItem to be non-null. refresh makes the null check
     * before calling it.
     */
    public void updateViews() {
        final ViewHolder holder = (ViewHolder) getTag();
        if (feedItem.isLiked()) {
            holder.likeIcon.setText(com.dorririx.common.R.string.icon_liked);
            holder.likeIcon.setTextColor(resources.resolveColor(com.dorririx.common.R.color.heart_color));
        } else {
            holder.likeIcon.setText(com.dorririx.common.R.string.icon_like);
            holder.likeIcon.setTextColor(resources.resolveColor(com.dorririx.common.R.color.dorririx_grey));
        }

        // Only a StoryItem has a view count. Any other model keeps 0 here, which fails the check
        // below, so it always shows the like count.
        int viewCount = 0;
        if (feedItem instanceof StoryItem) {
            viewCount = ((StoryItem) feedItem).viewCount;
        }
        // Show the view count instead of likes when views are enabled and there is more than one
        if ((feedItem.isViewCountVisible() || UIPref.getInstance().showViews) && viewCount > 1) {
            holder.likeCountText.setVisibility(VISIBLE);
            final int capturedViewCount = viewCount;
            holder.likeCountText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getFeedItem(SocialActivityBar.this) != null && !holder.likeCountText.getText().toString().equals(resources.getString(com.dorririx.common.R.string.no_like_text))) {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("ty", "svcb");
                            jo.put("lc", getFeedItem(SocialActivityBar.this).getLikeCount());
                            jo.put("id", getFeedItem(SocialActivityBar.this).getId());
                            jo.put("vc", capturedViewCount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            holder.likeCountText.setText(String.format(Locale.getDefault(), "%d %s", viewCount, viewCount == 1 ? "View" : "Views"));
        } else {
            // With zero or negative likes, the "no like" text shows only when there are also no
            // comments. Otherwise the like count is hidden and the comment count stands alone.
            int likeCount = feedItem.getLikeCount();
            if (likeCount <= 0) {
                if (feedItem.getCommentCount() <= 0) {
                    holder.likeCountText.setVisibility(VISIBLE);
                    holder.likeCountText.setText(com.dorririx.common.R.string.no_like_text);
                } else {
                    holder.likeCountText.setVisibility(GONE);
                }
            } else {
                holder.likeCountText.setVisibility(VISIBLE);
                // The label follows the count, so 1 shows "1 Like" and 7 shows "7 Likes". The
                // digits are formatted in the default locale.
                holder.likeCountText.setText(String.format(Locale.getDefault(), "%d %s", likeCount, feedItem.getLikeCount() == 1 ? "Like" : "Likes"));
                holder.likeCountText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.likeCountText.getText().toString().equals(resources.getString(com.dorririx.common.R.string.no_like_text))) {
                        }
                    }
                });
            }
        }
        List<CommentItem> commentList = feedItem.getComments();
        // Hidden first, so a reused bar does not keep an older preview when the new model has no
        // comments or previews are off.
        holder.commentsLayout.setVisibility(GONE);
        if (showLastComment) {
            if (commentList != null && commentList.size() != 0) {
                holder.commentsLayout.setVisibility(VISIBLE);
                // The element at index 0 is the one shown as the preview.
                CommentItem lastComment = commentList.get(0);
                if (lastComment != null) {
                    // A comment with a user shows that user's avatar. A comment without one shows
                    // its own image in cardImage.
                    if (lastComment.getUser() != null) {
                        // User comment
                        holder.cardImage.setVisibility(GONE);
                        holder.userImage.setVisibility(VISIBLE);
                        holder.userImage.setUser(lastComment.getUser());
                    } else {
                        holder.userImage.setVisibility(GONE);
                        holder.cardImage.setVisibility(VISIBLE);
                        // Loads only when the URL differs from the one last loaded into cardImage,
                        // then stores the new URL.
                        if (!lastImageUrl.equals(lastComment.getImageUrl())) {
                            String imageUrl = lastComment.getImageUrl();
                            ImageUtilKt.loadImage(holder.cardImage, imageUrl);
                            lastImageUrl = imageUrl;
                        }
                    }
                    holder.timeText.setVisibility(VISIBLE);
                    holder.timeText.setText(lastComment.getDisplayTime());
                    String lastCommentText = lastComment.getText();
                    if (lastComment.isVerified()) {
                        holder.verifiedIcon.setVisibility(VISIBLE);
                    } else {
                        holder.verifiedIcon.setVisibility(GONE);
                    }
                    holder.captionText.setText(lastCommentText);
                    // Links are added after setText, on the text that is now in the view.
                    setHashtagAndMentions(holder.captionText);
                }
            }
        }
        // A count below 1 clears and hides the text. For example, 3 gives "3 Comments" and 1 gives
        // "1 Comment". actionsLayout is made visible only in the non-empty branch, and this method
        // never hides it.
        if (feedItem.getCommentCount() < 1) {
            holder.commentCountText.setText("");
            holder.commentCountText.setVisibility(GONE);
        } else {
            holder.actionsLayout.setVisibility(VISIBLE);
            holder.commentCountText.setText(String.format(Locale.getDefault(), "%d", feedItem.getCommentCount()));
            if (feedItem.getCommentCount() != 1) {
                holder.commentCountText.setVisibility(VISIBLE);
                holder.commentCountText.append(" Comments");
            } else {
                holder.commentCountText.setVisibility(VISIBLE);
                holder.commentCountText.append(" Comment");
            }
        }

    }

    /**
     * Holds the bar's child views, read back from the view's tag in updateViews.
     */
    private static class ViewHolder {
        IconUnitView likeIcon;
        IconUnitView verifiedIcon;
        TextView likeCountText;
        TextView commentCountText;
        TextView timeText;
        TextView captionText;
        RelativeLayout actionsLayout;
        LinearLayout commentsLayout;
        UserImageTextUnitView userImage;
        ImageView cardImage;
    }

    /**
     * The anonymous listeners call these static accessors, which read the fields when called, so a
     * click sees the model held at that moment.
     */
    static FeedItem getFeedItem(SocialActivityBar bar) {
        return bar.feedItem;
    }

    static ResourceProvider getResources(SocialActivityBar bar) {
        return bar.resources;
    }

    public void refresh() {
        if (feedItem == null) {
            return;
        }
        updateViews();
    }

    // Replaces the held model with the current instance for its id
    public void normalizeModel() {
        // A null model is left as it is. Each instanceof check tests the value the previous check
        // may have replaced, so a result that also matches a later type is looked up again by that
        // type.
        if (feedItem == null) {
            return;
        }
        if (feedItem instanceof StoryItem) {
            feedItem = StoryItem.getById(feedItem.getId());
        }
        if (feedItem instanceof ListRequestParams) {
            feedItem = ListRequestParams.getById(feedItem.getId());

        }
        if (feedItem instanceof ProductModel) {
            feedItem = ProductModel.getById(feedItem.getId());

        }
    }

    /**
     * Returns the held model's id, or null when no model is held.
     */
    public String getEid() {
        if (feedItem != null) {
            return feedItem.getId();
        }
        return null;
    }

    void setHashtagAndMentions(TextView text) {
        try {
            Linkify.addLinks(text, Patterns.WEB_URL, "http://");
            Pattern hashtagMatcher = Pattern.compile("([#@][a-zA-Z0-9_-]+)");
            Matcher matcher = hashtagMatcher.matcher(text.getText());
            while (matcher.find()) {
                String mention = matcher.group(1);
                int start = matcher.start();
                int end = matcher.end();
                // The lookup key is lower-cased, so "@Ana" is looked up as "@ana". A token that is
                // not found stays plain text.
                if (ContactCache.getEntries().get(mention.toLowerCase()) == null) {
                    continue;
                }
                String mentionTagOut = UrlUtils.getTagUrl(mention);
                // The URL is copied to a final local so the anonymous callback can capture it.
                final String url = mentionTagOut;
                CustomLinkify.linkifyWithCallback(text, url, start, end, new BasicCallBack() {
                    @Override
                    public void onResult(CallBackSuccessCode code, Object data) {
                        IntentUtils.openLink(getContext(), url, null);
                    }
                });
            }
        } catch (Exception e) {
            logger.logException(e);
        }
    }
}
