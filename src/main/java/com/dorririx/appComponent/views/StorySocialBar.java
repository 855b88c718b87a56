/*
 * Renders the social strip under a feed entry: like, comment and share controls, a like-or-view
 * count, a comment count, an optional caption and up to two recent comments. bind must run first,
 * because it stores the entry, keeps the child views in a holder set as this view's tag, and wires
 * the click listeners that the like and share methods rely on. A like tap redraws the icon and
 * count at once through updateLikeUi, tells the caller's callback what the tap means, and sends
 * the toggle; when that call reports back, onLikeResult redraws from the stored entry through
 * refreshLikeView. Each bar adds a weak reference to itself to a shared registry when it is built,
 * and like results pass the entry's eid to that registry.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorririx.appComponent.R;
import com.dorririx.appComponent.activities.di.AppComponent;
import com.dorririx.appComponent.activities.di.AppComponentHolder;
import com.dorririx.appComponent.model.Comment;
import com.dorririx.appComponent.model.FeedItem;
import com.dorririx.appComponent.model.ListRequestParams;
import com.dorririx.appComponent.model.ProductModel;
import com.dorririx.appComponent.model.StoryItem;
import com.dorririx.appComponent.util.AuthStateTracker;
import com.dorririx.appComponent.util.ShareHelper2;
import com.dorririx.common.baseui.IconUnitView;
import com.dorririx.common.constants.BasicCallBack;
import com.dorririx.common.constants.ShareOptions;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.core.ui.UIPref;
import com.dorririx.core.util.DataTracker;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;
import com.dorririx.platform.share.ShareIntentHelper;
import com.dorririx.platform.share.abstraction.SharedEntity;
import reporting.CrashReportingManager;
import resource.ResourceProvider;
import social.SocialActionHelper;
import format.CountFormatter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class StorySocialBar extends LinearLayout {

    /**
     * Click callback handed in by bind; onLikeClicked tells it whether the tap means like (true)
     * or unlike (false). It stays null until bind runs.
     */
    private BasicCallBack callBack;
    private ViewHolder viewHolder;
    /**
     * Controls whether bind shows the recent-comments block. It comes from the showLastComment
     * styled attribute and defaults to true.
     */
    private boolean showLastComment = true;
    /**
     * Entry from the last bind. getEid, refresh, the like methods and upgradeEntity all read it,
     * and refreshLikeView does nothing while it is null.
     */
    private FeedItem entity;
    /**
     * Both collaborators come from their component holders when the view is constructed, so those
     * holders must be ready before this view is inflated.
     */
    private ResourceProvider resourcePref = ResourceProviderComponentHolder.Companion.getComponent().getResourceProvider();
    private CrashReportingManager logger = ((AppComponent) AppComponentHolder.INSTANCE.getDependencies().invoke()).getCrashReporter();

    public StorySocialBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Padding is 8dp on the left, right and bottom, with none on top.
        int paddingOffset = DimensionUtils.dpToPx(8);
        setPadding(paddingOffset,0, paddingOffset ,paddingOffset);
        setOrientation(VERTICAL);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children sit directly under this LinearLayout, and
        // bind can find them with findViewById on this view.
        layoutInflater.inflate(R.layout.story_social_bar, this, true);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.SocialActivityBar,
                0, 0);

        // The read sits in try/finally so the TypedArray is recycled even if reading the attribute
        // throws.
        try {
            showLastComment = a.getBoolean(R.styleable.SocialActivityBar_showLastComment, true);
        } finally {
            a.recycle();
        }

        // Register this bar so it can be updated when its entity changes
        WeakReference<StorySocialBar> storySocialBarWeakReference = new WeakReference<>(this);
        // A weak reference lets the registry list this bar without keeping a discarded view alive.
        AuthStateTracker.socialBarRegistry.add(storySocialBarWeakReference);

    }

    /**
     * Rebinds the whole bar to one entry, and a null feedItem leaves the previous binding as it
     * was. viewType decides whether the caption shows, fullText goes to both the caption and the
     * options view, and clickCallBack becomes the like callback.
     */
    public void bind(final FeedItem feedItem, final int viewType, final BasicCallBack storyOptionsMenuCallback,
                     ListRequestParams params, final BasicCallBack listRequestCallback, DataTracker dataTracker, BasicCallBack clickCallBack, boolean fullText)
    {
        if(feedItem == null) return;
        entity = feedItem;
        // The holder is kept as this view's tag, so the findViewById lookups run only on the first
        // bind and later binds, such as a recycled list row, reuse it. updateLikeUi and
        // refreshLikeView cast the same tag, so they need a prior bind.
        if(getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.countsLayout = findViewById(R.AppComponentViewIds.counts_layout);
            viewHolder.commentCount = findViewById(R.AppComponentViewIds.comment_count_num);
            viewHolder.viewAllComments = findViewById(R.AppComponentViewIds.viewAllComments);
            viewHolder.likeCount = findViewById(R.AppComponentViewIds.like_count_num);
            viewHolder.repostCount = findViewById(R.AppComponentViewIds.repost_num);
            viewHolder.lastCommentLayout = findViewById(R.AppComponentViewIds.last_comment_linear_layout);
            viewHolder.ssbText = findViewById(R.AppComponentViewIds.ssb_text);
            viewHolder.lastCommentText = findViewById(R.AppComponentViewIds.last_comment_text);
            viewHolder.lastCommentUserName = findViewById(R.AppComponentViewIds.last_comment_user_name);
            viewHolder.lastCommentBadge = findViewById(R.AppComponentViewIds.user_badge_comment_last);
            viewHolder.lastCommentContainer = findViewById(R.AppComponentViewIds.last_comment_layout);
            viewHolder.secondLastCommentText = findViewById(R.AppComponentViewIds.sec_last_comment_text);
            viewHolder.secondLastCommentUserName = findViewById(R.AppComponentViewIds.sec_last_comment_user_name);
            viewHolder.secondLastCommentBadge = findViewById(R.AppComponentViewIds.sec_user_badge_comment_last);
            viewHolder.secondLastCommentContainer = findViewById(R.AppComponentViewIds.second_last_comment_layout);
            viewHolder.likeIcon = findViewById(R.AppComponentViewIds.icon_like);
            viewHolder.shareIcon = findViewById(R.AppComponentViewIds.icon_share);
            viewHolder.entityOptions = findViewById(R.AppComponentViewIds.social_entity_options);
            viewHolder.likeText = findViewById(R.AppComponentViewIds.icon_like_text);
            viewHolder.shareText = findViewById(R.AppComponentViewIds.share_social_text);
            viewHolder.commentText = findViewById(R.AppComponentViewIds.comment_text);
            setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) getTag();
        }
        // dataTracker may be null. When present it is tagged with the entry's eid, and the like
        // listeners below capture the same tracker.
        if(dataTracker != null) {
            dataTracker.setEid(feedItem.getEid());
        }
        // Listeners are replaced on every bind, so each one captures the current feedItem and not
        // one from an earlier binding.
        viewHolder.shareIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                share(feedItem);
            }
        });
        viewHolder.shareText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                share(feedItem);
            }
        });

        // The repost count is hidden on every bind.
        viewHolder.repostCount.setVisibility(GONE);
        viewHolder.likeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onLikeClicked(dataTracker);
            }
        });
        viewHolder.likeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onLikeClicked(dataTracker);
            }
        });

        // The experiment flag shrinks the three action labels from 15 to 13. setTextSize(float)
        // reads these values as sp.
        if(AuthStateTracker.isPersonalDataExperiment) {
            viewHolder.likeText.setTextSize(13);
            viewHolder.commentText.setTextSize(13);
            viewHolder.shareText.setTextSize(13);
        } else {
            viewHolder.likeText.setTextSize(15);
            viewHolder.commentText.setTextSize(15);
            viewHolder.shareText.setTextSize(15);
        }

        // The caption is only shown for view types 1 and 4
        if (viewType != 1 && viewType != 4) {
            viewHolder.ssbText.setOriginalText("");
            viewHolder.ssbText.setVisibility(View.GONE);
        } else {
            // The caption starts hidden and is made visible only once there is text to show.
            viewHolder.ssbText.setVisibility(View.GONE);
            // Title and text are joined with a newline when both exist. For example, title "A" and
            // text "B" give "A\nB", text alone gives "B", and neither leaves the string empty, so
            // the caption stays hidden.
            String text = "";
            if(!TextUtils.isEmpty(feedItem.getTitle())) {
                text = feedItem.getTitle();
            }
            if(!TextUtils.isEmpty(feedItem.getText())) {
                if(text.isEmpty()) {
                    text = text + feedItem.getText();
                } else {
                    text = text + "\n"+feedItem.getText();
                }
            }
            if(!TextUtils.isEmpty(text)){
                viewHolder.ssbText.setVisibility(View.VISIBLE);
                viewHolder.ssbText.setPostfix("more");
                viewHolder.ssbText.setUrl(feedItem.getUrl());
                viewHolder.ssbText.setShowFullText(fullText);
                // The text is trimmed, so leading and trailing whitespace is not shown.
                viewHolder.ssbText.setOriginalText(text.trim());
            } else {
                viewHolder.ssbText.setOriginalText("");
                viewHolder.ssbText.setVisibility(View.GONE);
            }
        }
        // The options view is set up again on each bind with this entry's eid, the view type and
        // both list callbacks.
        viewHolder.entityOptions.setupClickWithOption(getContext(), feedItem.getEid(), viewType, storyOptionsMenuCallback, params, listRequestCallback, null, fullText);
        // entity was already set above, so refreshLikeView draws the counts for this entry.
        refreshLikeView();

        // All comment containers are hidden first, so a reused bar never keeps the comments of its
        // previous entry. The branch below reopens only the slots this entry fills.
        viewHolder.lastCommentLayout.setVisibility(GONE);
        viewHolder.lastCommentContainer.setVisibility(GONE);
        viewHolder.secondLastCommentContainer.setVisibility(GONE);

        if(showLastComment) {

            List<Comment> comments = feedItem.getComments();
            if(comments != null && comments.size() != 0) {
                Comment lastComment = null;
                Comment secondLastComment = null;
                // "View all" shows when the total count is higher than the number of comments the
                // item carries. A count of 5 with 2 loaded shows it, and a count of 2 with 2
                // loaded hides it.
                if (feedItem.getCommentCount() > comments.size()) {
                    viewHolder.viewAllComments.setVisibility(VISIBLE);
                } else {
                    viewHolder.viewAllComments.setVisibility(GONE);
                }
                viewHolder.lastCommentLayout.setVisibility(VISIBLE);
                // The first list element fills the "last comment" slot and the second, if present,
                // fills the "second last" slot. Further elements are not shown.
                lastComment = comments.get(0);
                if(comments.size() > 1) {
                    secondLastComment = comments.get(1);
                }

                if (lastComment != null) {
                    viewHolder.lastCommentUserName.setVisibility(VISIBLE);
                    viewHolder.lastCommentContainer.setVisibility(VISIBLE);
                    viewHolder.lastCommentUserName.setText(lastComment.getUserName());
                    String commentText = lastComment.getText();
                    if (lastComment.isVerified()) {
                        viewHolder.lastCommentBadge.setVisibility(VISIBLE);
                    } else {
                        viewHolder.lastCommentBadge.setVisibility(GONE);
                    }
                    viewHolder.lastCommentText.setText(commentText);
                    // The plain text is set first, then the same view and text are passed to
                    // linkifyComment.
                    AuthStateTracker.linkifyComment(getContext(), viewHolder.lastCommentText, commentText);
                }
                if (secondLastComment != null) {
                    viewHolder.secondLastCommentUserName.setVisibility(VISIBLE);
                    viewHolder.secondLastCommentContainer.setVisibility(VISIBLE);
                    viewHolder.secondLastCommentUserName.setText(secondLastComment.getUserName());
                    String commentText = secondLastComment.getText();
                    if (secondLastComment.isVerified()) {
                        viewHolder.secondLastCommentBadge.setVisibility(VISIBLE);
                    } else {
                        viewHolder.secondLastCommentBadge.setVisibility(GONE);
                    }
                    viewHolder.secondLastCommentText.setText(commentText);
                    AuthStateTracker.linkifyComment(getContext(), viewHolder.secondLastCommentText, commentText);
                }
            }
        }

        // Assigned at the end of bind; onLikeClicked reads it on each tap.
        callBack = clickCallBack;
    }

    /**
     * Builds a suffix that depends on the entry type. A story with a named user gets a "Post
     * created by" line, a product with a named seller gets its title, " | " and the seller's
     * display name, and a list with a named user gets a "List created by" line. Without a name the
     * suffix stays empty.
     */
    private void share(FeedItem entity) {

        StringBuilder addToTitle = new StringBuilder();

        if(entity instanceof StoryItem) {
            if(entity.getUser() != null && !TextUtils.isEmpty(entity.getUser().getName())) {
                addToTitle.append("Post created by " +  entity.getUser().getName() + " on Clipora");
            }
        } else if(entity instanceof ProductModel) {
            ProductModel pentity = (ProductModel)entity;
            if(pentity.getSeller() != null && !TextUtils.isEmpty(pentity.getSeller().getDisplayName())) {
                addToTitle.append(entity.getTitle() + " | " + ((ProductModel) entity).getSeller().getDisplayName());
            }
        } else if((entity instanceof ListRequestParams)) {
            if(entity.getUser() != null && !TextUtils.isEmpty(entity.getUser().getName())) {
                addToTitle.append("List created by " +  entity.getUser().getName() + " on Clipora");
            }
        }

        // ShareHelper2 is called with SharedEntity.STORY and the short hashtag string for every
        // entry type. The suffix is appended straight after its text, with no separator.
        ShareIntentHelper.shareText(getContext(), ShareHelper2.getShareText(null, entity, SharedEntity.STORY, com.dorririx.common.R.string.hash_tags_list_short, ShareOptions.WHATSAPP, "") + addToTitle);
    }

    /**
     * The UI flips before the network call. updateLikeUi returns true when the entry was not
     * liked, meaning the tap is a like, and false for an unlike. The caller's callback hears that
     * value first, then toggleLike is sent with it, tagged "heartclick", along with the entry's
     * source and the social-bar setting from UIPref.
     */
    void onLikeClicked(final DataTracker dataTracker) {
        final Boolean shouldMakeLikeCall = updateLikeUi(entity);
        // Now set default callback to update like count
        BasicCallBack basicCallBack = new BasicCallBack() {
            @Override
            public void onResult(CallBackSuccessCode code, Object o) {
                onLikeResult(code);
            }
        };
        if(callBack != null) {
            callBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, shouldMakeLikeCall);
        }
        SocialActionHelper.toggleLike(getContext(), entity.getEid(), basicCallBack, shouldMakeLikeCall, "heartclick", entity.getSource(), UIPref.getInstance().whichSocialBar, dataTracker, null);
    }

    /**
     * Redraws from the stored entry instead of keeping the early counts, then passes the eid to
     * the shared registry when an entry is bound. Returns true only for SUCCESS.
     */
    public boolean onLikeResult(BasicCallBack.CallBackSuccessCode code) {
        refreshLikeView();
        if(entity != null) {
            AuthStateTracker.socialBarRegistry.update(entity.getEid());
        }
        return code == BasicCallBack.CallBackSuccessCode.SUCCESS;
    }

    /**
     * Shows the toggled state before the server answers and returns the new liked state, without
     * changing the item. For example, a liked item with 5 likes gets the grey outline icon, a
     * count of 4 and returns false. An unliked item with 0 likes gets the heart-coloured icon, a
     * "1 Like" label and returns true.
     */
    public boolean updateLikeUi(FeedItem item) {
        logger.log("Like Clicked through social bar");
        ViewHolder holder = (ViewHolder) getTag();
        boolean isSelected = true;
        int likeCount = item.getLikeCount();
        if (item.isLiked()) {
            likeCount--;
            holder.likeIcon.setText(com.dorririx.common.R.string.icon_like_new);
            holder.likeIcon.setTextColor(resourcePref.getColor(com.dorririx.common.R.color.grey666));
            isSelected = false;
        } else {
            likeCount++;
            holder.likeIcon.setText(com.dorririx.common.R.string.icon_liked);
            holder.likeIcon.setTextColor(resourcePref.getColor(com.dorririx.common.R.color.heart_color));
        }
        // When views are enabled for the entry or globally and the stored entry has a positive
        // view count, the label is showing views. In that case only the icon changes and the label
        // is left as it is.
        int viewCount = (entity instanceof StoryItem) ? ((StoryItem)entity).viewCount : 0;
        if (entity.isViewCountEnabled() || UIPref.getInstance().showViews) {
            if (viewCount > 0) return isSelected;
        }

        // With no likes, the label shows the no-like text only when there are also no comments;
        // otherwise it is hidden.
        if (likeCount <= 0) {
            if (entity.getCommentCount() <= 0) {
                holder.likeCount.setText(com.dorririx.common.R.string.no_like_text);
                holder.likeCount.setVisibility(VISIBLE);
            } else {
                holder.likeCount.setVisibility(GONE);
            }
        } else {
            holder.likeCount.setVisibility(VISIBLE);
            String likeCountStr = CountFormatter.format(likeCount);
            // The number goes through CountFormatter, while singular or plural is chosen from the
            // raw count.
            holder.likeCount.setText(String.format(Locale.getDefault(), "%s %s", likeCountStr, likeCount==1?"Like":"Likes"));
        }
        return isSelected;
    }

    public String getEid() {
        if(entity != null) {
            return entity.getEid();
        }
        return null;
    }

    /**
     * Redraws the icon, the like-or-view label and the comment count purely from the stored entry,
     * and returns early before any bind. The view label takes priority over the like label when
     * views are enabled and the view count is positive.
     */
    public void refreshLikeView() {
        if(entity == null) return;
        final ViewHolder holder = (ViewHolder) getTag();
        if (entity.isLiked()) {
            holder.likeIcon.setText(com.dorririx.common.R.string.icon_liked);
            holder.likeIcon.setTextColor(resourcePref.getColor(com.dorririx.common.R.color.heart_color));
        } else {
            holder.likeIcon.setText(com.dorririx.common.R.string.icon_like_new);
            holder.likeIcon.setTextColor(resourcePref.getColor(com.dorririx.common.R.color.grey666));
        }
        int viewCount = (entity instanceof StoryItem) ? ((StoryItem)entity).viewCount : 0;
        if ((entity.isViewCountEnabled() || UIPref.getInstance().showViews) && viewCount > 0) {
            holder.likeCount.setVisibility(VISIBLE);
            holder.likeCount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shown text is compared with the no-like string to tell a real count from
                    // the placeholder.
                    if (!holder.likeCount.getText().toString().equals(resourcePref.getString(com.dorririx.common.R.string.no_like_text))) {
                        JSONObject jsonLikeGen = new JSONObject();
                        try {
                            jsonLikeGen.put("ty", "svcb");
                            jsonLikeGen.put("id", entity.getEid());
                            jsonLikeGen.put("lc", entity.getLikeCount());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            String likeCountStr = CountFormatter.format(viewCount);
            // A view count of 1 reads "View" and any other count reads "Views", after the
            // formatted number.
            holder.likeCount.setText(String.format(Locale.getDefault(), "%s %s", likeCountStr, viewCount == 1 ? "View" : "Views"));
        } else {
            int likeCount = entity.getLikeCount();

            if (likeCount <= 0) {
                if (entity.getCommentCount() <= 0) {
                    holder.likeCount.setVisibility(VISIBLE);
                    holder.likeCount.setText(com.dorririx.common.R.string.no_like_text);
                } else {
                    holder.likeCount.setVisibility(GONE);
                }
            } else {
                holder.likeCount.setVisibility(VISIBLE);

                String likeCountStr = CountFormatter.format(likeCount);
                holder.likeCount.setText(String.format(Locale.getDefault(), "%s %s", likeCountStr, entity.getLikeCount() == 1 ? "Like" : "Likes"));
            }
        }

        // A comment count below 1 hides the label, 1 reads "1 Comment", and any other count such
        // as 3 reads "3 Comments". This number is printed with %d rather than CountFormatter, and
        // countsLayout is made visible only in this branch.
        if (entity.getCommentCount() < 1) {
            holder.commentCount.setText("");
            holder.commentCount.setVisibility(GONE);
        } else {
            holder.countsLayout.setVisibility(VISIBLE);
            holder.commentCount.setText(String.format(Locale.getDefault(), "%d", entity.getCommentCount()));
            if (entity.getCommentCount() != 1) {
                holder.commentCount.setVisibility(VISIBLE);
                holder.commentCount.append(" Comments");
            } else {
                holder.commentCount.setVisibility(VISIBLE);
                holder.commentCount.append(" Comment");
            }
        }
    }

    /**
     * Public redraw that does nothing until an entry is bound.
     */
    public void refresh() {
        if(entity == null) return;
        refreshLikeView();
    }

    /**
     * Replaces the stored entry with the object fromEid returns for the same eid, choosing the
     * lookup by the entry's type. Nothing is redrawn here; refresh or refreshLikeView must run to
     * show the new state.
     */
    public void upgradeEntity() {
        if(entity == null) return;
        if (entity instanceof StoryItem) {
            entity = StoryItem.fromEid(entity.getEid());
        }

        // Each check runs against the entity as it stands after the previous check.
        if (entity instanceof ListRequestParams) {
            entity = ListRequestParams.fromEid(entity.getEid());
        }

        if (entity instanceof ProductModel) {
            entity = ProductModel.fromEid(entity.getEid());
        }
    }

    /**
     * Child views looked up once in bind and kept as this view's tag. Every field is assigned only
     * there.
     */
    private static class ViewHolder {
        RelativeLayout countsLayout;
        TextView commentCount;
        TextView viewAllComments;
        TextView likeCount;
        TextView repostCount;
        LinearLayout lastCommentLayout;
        CustomEllipsizeTextView ssbText;
        TextView lastCommentText;
        TextView lastCommentUserName;
        IconUnitView lastCommentBadge;
        LinearLayout lastCommentContainer;
        TextView secondLastCommentText;
        TextView secondLastCommentUserName;
        IconUnitView secondLastCommentBadge;
        LinearLayout secondLastCommentContainer;
        IconUnitView likeIcon;
        IconUnitView shareIcon;
        EntityOptionsUnitView entityOptions;
        TextView likeText;
        TextView shareText;
        TextView commentText;
    }
}
