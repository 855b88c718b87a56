/*
 * Draws the social bar under a story: like, comment and share controls, a like-or-view count, a
 * comment count, optional title and description text, and up to two preview comments. The
 * constructor inflates the layout, reads whether previews are shown and adds the bar to a
 * weak-reference registry. bindEntity must run before anything else, because it stores the cached
 * child views as the view's tag, which toggleLike and updateCounts read back. A like tap goes
 * onLikeClicked → toggleLike, which updates the icon and label at once, then to LikeService, whose
 * reply reaches onLikeResult, which redraws everything from the entity through updateCounts.
 */
package com.dorririx.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorririx.android.R;
import com.dorririx.core.logging.ErrorLogger;
import com.dorririx.core.models.ProfileModel;
import com.dorririx.core.ui.AppConfig;
import com.dorririx.core.util.ActionSource;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.Callback;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.views.CustomEllipsizeTextView;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.model.Comment;
import com.dorririx.model.CommentItem;
import com.dorririx.model.ContentEntity;
import com.dorririx.model.ListEntity;
import com.dorririx.model.LoginUser;
import com.dorririx.model.ProductItem;
import com.dorririx.util.AnalyticsTracker;
import com.dorririx.util.LinkUtil;
import com.dorririx.util.ShareUtil;
import com.dorririx.util.Utilities;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class StorySocialBar extends LinearLayout {

    /**
     * Replaced by AppContext.getContext() on every bind; used only to load colour resources.
     */
    private Context context;
    /**
     * Null until the first non-null bindEntity, so refresh and updateCounts return early before
     * then; like and comment clicks read this field when they fire.
     */
    private Comment entity;
    /**
     * Picks white over grey666 for the unliked heart; it starts false.
     */
    private boolean isDark;
    /**
     * Starts true and is overwritten from the styled attribute in the constructor; when false,
     * bindEntity skips the preview comments.
     */
    private boolean showComments = true;
    /**
     * Stored at the end of bindEntity; onLikeClicked reports the new liked state to it before the
     * server call is made.
     */
    private BasicCallBack likeCallBack;
    private ViewHolder viewHolder;

    public StorySocialBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 8dp padding on the left, right and bottom, none on top.
        int dp8 = DimenUtils.dpToPx(8.0f);
        setPadding(dp8, 0, dp8, dp8);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.story_social_bar, this, true);
        // Reads index 0 of the SocialActivityBar styleable, defaulting to true, and recycles the
        // TypedArray in finally so it is returned even if the read throws.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SocialActivityBar, 0, 0);
        try {
            showComments = attributes.getBoolean(0, true);
        } finally {
            attributes.recycle();
        }
        // Registers the bar in a shared list through a WeakReference, so the registry never keeps
        // a discarded bar alive; onLikeResult later calls Utilities.weakRefs.update with the
        // entity id.
        Utilities.weakRefs.add(new WeakReference<>(this));
    }


    /**
     * When a user is logged in, the count sent on is the entity's count plus LoginUser's local
     * count for getEid(); for example 5 + 2 gives 7. Anything that is not a ContentEntity is
     * reported as public, and the tracker also receives the eid, the entity type and the constant
     * 1.
     */
    private void openCommentScreen(Comment commentable) {
        ProfileModel loggedInUser = LoginUser.getInstance().getUser();
        int commentCount = commentable.getCommentCount();
        if (loggedInUser != null) {
            commentCount = commentCount + LoginUser.getInstance().getLocalCommentCount(getEid());
        }
        boolean isPublicVisibility = commentable instanceof ContentEntity ? ((ContentEntity) commentable).isPublic() : true;
        AnalyticsTracker.openComments(commentable.getEid(), commentable.getEntityType(), commentCount,
                isPublicVisibility, 1);
    }

    /**
     * Builds a prefix by type: a ContentEntity or ListEntity whose user has a name gets a creator
     * line, and a ProductItem with a seller display name gets "title | seller". Other types, or
     * missing names, leave the prefix empty. The share itself waits for the asynchronous short
     * link.
     */
    private void shareEntity(Comment entity, int type_tag, ActionSource source) {
        StringBuilder text = new StringBuilder();

        if (entity instanceof ContentEntity) {
            if (entity.getUser() != null && !TextUtils.isEmpty(entity.getUser().getName())) {
                text.append("Post created by " + entity.getUser().getName() + " on Clipora");
            }
        } else if (entity instanceof ProductItem) {
            ProductItem item = (ProductItem) entity;
            if (item.getSeller() != null && !TextUtils.isEmpty(item.getSeller().getDisplayName())) {
                text.append(entity.getTitle() + " | " + item.getSeller().getDisplayName());
            }
        } else if (entity instanceof ListEntity) {
            if (entity.getUser() != null && !TextUtils.isEmpty(entity.getUser().getName())) {
                text.append("List created by " + entity.getUser().getName() + " on Clipora");
            }
        }

        LinkUtil.getShortLink(AppContext.getContext(), entity.getUrl(), null, 0, new Callback() {
            @Override
            public void onCallback(Object... args) {
                // Only a non-empty first argument leads to a share, so a failed or empty short
                // link shares nothing. A space goes before the url only when a prefix exists: an
                // empty prefix plus url u gives "u". The WhatsApp text is the built share text
                // followed by this prefix and link.
                if (args != null && args.length > 0 && !TextUtils.isEmpty((String) args[0])) {
                    String url = (String) args[0];
                    text.append(text.length() > 0 ? " " : "").append(url);
                    ShareUtil.shareToWhatsApp(ShareUtil.buildShareText(null, entity, ShareUtil.SharedEntity.STORY, com.dorririx.ads.R.string.hash_tags_list_short, ShareUtil.ShareOptions.WHATSAPP, "") + text.toString());

                }
            }
        });
    }

    /**
     * A null entity returns at once and leaves the previous binding and its listeners in place.
     * Share and comment listeners capture the entity passed here, while like taps go through the
     * field.
     */
    public void bindEntity(final Comment entity, int type_tag, BasicCallBack deleteCallback, ListEntity list,
                           BasicCallBack comment_callback, ActionSource source, BasicCallBack likeCallBack, boolean showFull) {
        if (entity == null) return;
        this.entity = entity;
        this.context = AppContext.getContext();
        // The first bind looks up every child view and keeps them in the tag; later binds of the
        // same bar reuse them and skip findViewById.
        if (getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.countsLayout = findViewById(R.id.counts_layout);
            viewHolder.commentCount = findViewById(R.id.comment_count_num);
            viewHolder.viewAllComments = findViewById(R.id.viewAllComments);
            viewHolder.likeCount = findViewById(R.id.like_count_num);
            viewHolder.repostCount = findViewById(R.id.repost_num);
            viewHolder.lastCommentContainer = findViewById(R.id.last_comment_linear_layout);
            viewHolder.text = findViewById(R.id.ssb_text);
            viewHolder.lastCommentText = findViewById(R.id.last_comment_text);
            viewHolder.lastCommentUserName = findViewById(R.id.last_comment_user_name);
            viewHolder.lastCommentBadge = findViewById(R.id.user_badge_comment_last);
            viewHolder.lastCommentLayout = findViewById(R.id.last_comment_layout);
            viewHolder.secondLastCommentText = findViewById(R.id.sec_last_comment_text);
            viewHolder.secondLastCommentUserName = findViewById(R.id.sec_last_comment_user_name);
            viewHolder.secondLastCommentBadge = findViewById(R.id.sec_user_badge_comment_last);
            viewHolder.secondLastCommentLayout = findViewById(R.id.second_last_comment_layout);
            viewHolder.likeIcon = findViewById(R.id.icon_like);
            viewHolder.commentIcon = findViewById(R.id.icon_comment);
            viewHolder.shareIcon = findViewById(R.id.icon_share);
            viewHolder.entityOptions = findViewById(R.id.social_entity_options);
            viewHolder.likeText = findViewById(R.id.icon_like_text);
            viewHolder.shareText = findViewById(R.id.share_social_text);
            viewHolder.commentText = findViewById(R.id.comment_text);
            viewHolder.commentLayout = findViewById(R.id.comment_layout);
            viewHolder.likeLayout = findViewById(R.id.like_layout);
            viewHolder.shareLayout = findViewById(R.id.share_layout);
            setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) getTag();
        }
        // Stamps the entity id on the source before the like and share listeners capture it.
        if (source != null) {
            source.setEntityId(entity.getEid());
        }
        viewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareEntity(entity, type_tag, source);
            }
        });

        viewHolder.shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareEntity(entity, type_tag, source);
            }
        });

        // The repost count is hidden on every bind.
        viewHolder.repostCount.setVisibility(View.GONE);


        // Like icon and like text do the same thing; onLikeClicked acts on the entity field, so
        // after refreshEntity swaps it, a tap affects the reloaded object.
        viewHolder.likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClicked(source);
            }
        });

        viewHolder.likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClicked(source);
            }
        });


        viewHolder.commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComments(entity);
            }
        });

        viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComments(entity);
            }
        });

        // setTextSize(float) is in sp: 13 on narrow screens, 15 otherwise, for all three action
        // labels.
        if (Utilities.isNarrowScreen) {
            viewHolder.likeText.setTextSize(13);
            viewHolder.commentText.setTextSize(13);
            viewHolder.shareText.setTextSize(13);
        } else {
            viewHolder.likeText.setTextSize(15);
            viewHolder.commentText.setTextSize(15);
            viewHolder.shareText.setTextSize(15);
        }

        // Title and description text is shown only for these entity types
        if (type_tag == 1 || type_tag == 4) {
            viewHolder.text.setVisibility(View.GONE);
            // The title and description are joined with a newline only when both are present:
            // title "A" and description "B" give "A\nB", a description alone gives "B", and
            // neither hides the text view.
            String entityText = "";
            if (!TextUtils.isEmpty(entity.getTitle())) {
                entityText = entity.getTitle();
            }
            if (!TextUtils.isEmpty(entity.getDescription())) {
                if (entityText.isEmpty()) {
                    entityText = entityText + entity.getDescription();
                } else {
                    entityText = entityText + "\n" + entity.getDescription();
                }
            }
            if (!TextUtils.isEmpty(entityText)) {
                viewHolder.text.setVisibility(View.VISIBLE);
                viewHolder.text.setPostfix("more");
                viewHolder.text.setUrl(entity.getUrl());
                viewHolder.text.setShowFullText(showFull);
                viewHolder.text.setOriginalText(entityText.trim());
            } else {
                // Clearing the text, not only hiding it, keeps a reused bar from holding the
                // previous entity's text.
                viewHolder.text.setOriginalText("");
                viewHolder.text.setVisibility(View.GONE);
            }
        } else {
            viewHolder.text.setOriginalText("");
            viewHolder.text.setVisibility(View.GONE);
        }

        // The options view gets the eid, type_tag, the delete and comment callbacks, and the list,
        // and sets up its own click handling.
        viewHolder.entityOptions.bindClickActionWithFlag(entity.getEid(), type_tag, deleteCallback, list, comment_callback, null, showFull);

        viewHolder.commentCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComments(entity);
            }
        });

        setLastCommentClick(viewHolder.lastCommentContainer);
        // Redraws the icon and the count labels before the preview rows are laid out.
        updateCounts();

        // Every preview row is hidden first, so a rebind with fewer comments than the last entity
        // shows no stale rows.
        viewHolder.lastCommentContainer.setVisibility(View.GONE);
        viewHolder.lastCommentLayout.setVisibility(View.GONE);
        viewHolder.secondLastCommentLayout.setVisibility(View.GONE);

        if (showComments) {
            List<CommentItem> comments = entity.getComments();
            if (comments != null && comments.size() != 0) {
                // "View all" appears when the total count is larger than the loaded list; for
                // example a count of 10 with 2 loaded shows it.
                if (entity.getCommentCount() > comments.size()) {
                    viewHolder.viewAllComments.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.viewAllComments.setVisibility(View.GONE);
                }
                viewHolder.lastCommentContainer.setVisibility(View.VISIBLE);
                // Index 0 fills the "last" row and index 1 the "second last" row; any further
                // items are not shown.
                CommentItem lastComment = comments.get(0);
                CommentItem secLastComment = null;
                if (comments.size() > 1) {
                    secLastComment = comments.get(1);
                }

                if (lastComment != null) {
                    viewHolder.lastCommentUserName.setVisibility(View.VISIBLE);
                    viewHolder.lastCommentLayout.setVisibility(View.VISIBLE);
                    viewHolder.lastCommentUserName.setText(lastComment.getUserName());
                    String commentUserText = lastComment.getText();
                    if (lastComment.isVerified()) {
                        viewHolder.lastCommentBadge.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.lastCommentBadge.setVisibility(View.GONE);
                    }
                    viewHolder.lastCommentText.setText(commentUserText);
                    // Link handling is applied after setText on the same string, so it works on
                    // the text just set.
                    Utilities.applyLinks(viewHolder.lastCommentText, commentUserText);
                }

                if (secLastComment != null) {
                    viewHolder.secondLastCommentUserName.setVisibility(View.VISIBLE);
                    viewHolder.secondLastCommentLayout.setVisibility(View.VISIBLE);
                    viewHolder.secondLastCommentUserName.setText(secLastComment.getUserName());
                    String commentUserText = secLastComment.getText();
                    if (secLastComment.isVerified()) {
                        viewHolder.secondLastCommentBadge.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.secondLastCommentBadge.setVisibility(View.GONE);
                    }
                    viewHolder.secondLastCommentText.setText(commentUserText);
                    Utilities.applyLinks(viewHolder.secondLastCommentText, commentUserText);
                }
            }
        }

        viewHolder.viewAllComments.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openComments(entity);
            }
        });

        this.likeCallBack = likeCallBack;
    }


    void openComments(Comment entity) {
        openCommentScreen(entity);
    }

    /**
     * toggleLike updates the views first and returns the new liked state: true when the entity was
     * not liked. That state is sent to likeCallBack as SUCCESS at once, before LikeService
     * replies; the reply then reaches onLikeResult through the local callback.
     */
    void onLikeClicked(ActionSource source) {
        Boolean result = toggleLike(entity);

        BasicCallBack callBack = new BasicCallBack() {
            @Override
            public void onResult(BasicCallBack.CallBackSuccessCode success, Object source) {
                onLikeResult(success);
            }
        };

        if (likeCallBack != null) likeCallBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, result);

        shared.modules.like.LikeService.sendLike(entity.getEid(), callBack, result, "heartclick", entity.getEntityType(), AppConfig.getInstance().screenName, source, null);
    }

    /**
     * Redraws from the entity's stored state and notifies the weak-reference registry whatever the
     * outcome; only the returned boolean tells success from failure.
     */
    public boolean onLikeResult(BasicCallBack.CallBackSuccessCode success) {
        updateCounts();
        if (entity != null) {
            Utilities.weakRefs.update(entity.getEid());
        }
        return (success == BasicCallBack.CallBackSuccessCode.SUCCESS);
    }

    public String getEid() {
        if (entity != null) {
            return entity.getEid();
        }
        return null;
    }

    /**
     * Works only on the shown icon and label, using a count derived from the entity, which is read
     * here and not changed. For example, liked with 3 likes gives "2 Likes", and unliked with 0
     * gives "1 Like". A result of 0 shows no_like_text when there are no comments and hides the
     * label when there are some.
     */
    public boolean toggleLike(Comment entity) {
        ErrorLogger.log("Like Clicked through social bar");
        // Requires a previous bindEntity; the tag is the ViewHolder stored there.
        ViewHolder viewHolder = (ViewHolder) getTag();
        Boolean likedByMe = true;
        int like_count = entity.getLikeCount();
        if (entity.isLiked()) {
            --like_count;
            viewHolder.likeIcon.setText(com.dorririx.ads.R.string.icon_like_new);
            if (isDark) {
                viewHolder.likeIcon.setTextColor(context.getResources().getColorStateList(com.dorririx.ads.R.color.white));
            } else {
                viewHolder.likeIcon.setTextColor(context.getResources().getColorStateList(com.dorririx.ads.R.color.grey666));
            }
            likedByMe = false;

        } else {
            ++like_count;
            viewHolder.likeIcon.setText(com.dorririx.ads.R.string.icon_liked);
            viewHolder.likeIcon.setTextColor(context.getResources().getColorStateList(com.dorririx.ads.R.color.heart_color));
        }

        // The like count is shown unless the view count takes its place
        int views_count = this.entity instanceof ContentEntity ? ((ContentEntity) this.entity).viewCount : 0;
        if ((!this.entity.isViewCountShown() && !AppConfig.getInstance().viewsEnabled) || views_count <= 0) {
            if (like_count <= 0) {
                if (this.entity.getCommentCount() <= 0) {
                    viewHolder.likeCount.setText(com.dorririx.ads.R.string.no_like_text);
                    viewHolder.likeCount.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.likeCount.setVisibility(View.GONE);
                }
            } else {
                viewHolder.likeCount.setVisibility(View.VISIBLE);
                String count = DimenUtils.formatCount(like_count);
                // Only a count of exactly 1 uses the singular word; the number itself comes from
                // DimenUtils.formatCount.
                viewHolder.likeCount.setText(String.format(Locale.getDefault(), "%s %s", count, like_count == 1 ? "Like" : "Likes"));
            }
        }
        return likedByMe;
    }


    /**
     * Redraws the heart, the like-or-view label and the comment label entirely from the entity, so
     * it also undoes any display left by toggleLike that the entity no longer matches.
     */
    public void updateCounts() {
        if (entity == null) return;
        ViewHolder viewHolder = (ViewHolder) getTag();

        if (entity.isLiked()) {
            viewHolder.likeIcon.setText(com.dorririx.ads.R.string.icon_liked);
            viewHolder.likeIcon.setTextColor(context.getResources().getColorStateList(com.dorririx.ads.R.color.heart_color));
        } else {
            viewHolder.likeIcon.setText(com.dorririx.ads.R.string.icon_like_new);
            if (isDark) {
                viewHolder.likeIcon.setTextColor(context.getResources().getColorStateList(com.dorririx.ads.R.color.white));
            } else {
                viewHolder.likeIcon.setTextColor(context.getResources().getColorStateList(com.dorririx.ads.R.color.grey666));
            }
        }

        // Same rule as toggleLike: a ContentEntity with viewCount 120 and views enabled goes to
        // the else branch and shows the formatted 120 followed by "Views".
        int views_count = entity instanceof ContentEntity ? ((ContentEntity) entity).viewCount : 0;
        if ((!entity.isViewCountShown() && !AppConfig.getInstance().viewsEnabled) || views_count <= 0) {
            int like_count = entity.getLikeCount();
            if (like_count <= 0) {
                if (entity.getCommentCount() <= 0) {
                    viewHolder.likeCount.setVisibility(View.VISIBLE);
                    viewHolder.likeCount.setText(com.dorririx.ads.R.string.no_like_text);

                } else {
                    viewHolder.likeCount.setVisibility(View.GONE);
                }
            } else {
                viewHolder.likeCount.setVisibility(View.VISIBLE);
                String count = DimenUtils.formatCount(like_count);
                viewHolder.likeCount.setText(String.format(Locale.getDefault(), "%s %s", count, like_count == 1 ? "Like" : "Likes"));
                // The likers listener is attached only when the count is above 0. The click still
                // checks that the label is not no_like_text. The action text is "1 like" for 1 and
                // "5 likes" for 5, and the screen name is "v4/likers/" plus the eid.
                viewHolder.likeCount.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!viewHolder.likeCount.getText().toString().equals(getResources().getString(com.dorririx.ads.R.string.no_like_text))) {
                            String screenName = "v4/likers/" + entity.getEid();
                            String action = like_count + (like_count > 1 ? " likes" : " like");
                            AnalyticsTracker.openLikers(screenName, action, false, null);
                        }
                    }
                });
            }
        } else {
            viewHolder.likeCount.setVisibility(View.VISIBLE);
            // In view mode a tap sends a JSON payload with keys ty, id and lc (the current like
            // count) and the action "Views and Likes"; a JSONException during put is printed and
            // the screen opens anyway.
            viewHolder.likeCount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!viewHolder.likeCount.getText().toString().equals(getResources().getString(com.dorririx.ads.R.string.no_like_text))) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("ty", "svcb");
                            data.put("id", entity.getEid());
                            data.put("lc", entity.getLikeCount());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String screenName = "v4/likers/" + entity.getEid();
                        AnalyticsTracker.openLikers(screenName, "Views and Likes", false, data);
                    }
                }
            });
            String count = DimenUtils.formatCount(views_count);
            viewHolder.likeCount.setText(String.format(Locale.getDefault(), "%s %s", count, views_count == 1 ? "View" : "Views"));
        }

        // Below 1, the label is cleared and hidden. Otherwise it shows the number plus a word: 1
        // gives "1 Comment" and 3 gives "3 Comments". countsLayout is made visible only in this
        // branch.
        if (entity.getCommentCount() < 1) {
            viewHolder.commentCount.setText("");
            viewHolder.commentCount.setVisibility(View.GONE);
        } else {
            viewHolder.countsLayout.setVisibility(VISIBLE);
            viewHolder.commentCount.setText(String.format(Locale.getDefault(), "%d", entity.getCommentCount()));
            if (entity.getCommentCount() != 1) {
                viewHolder.commentCount.setVisibility(View.VISIBLE);
                viewHolder.commentCount.append(" Comments");
            } else {
                viewHolder.commentCount.setVisibility(View.VISIBLE);
                viewHolder.commentCount.append(" Comment");
            }
        }
    }

    public void refresh() {
        if (entity == null) return;
        updateCounts();
    }

    /**
     * Reloads the entity by eid through its type's findByEid lookup but redraws nothing; call
     * refresh afterwards to show the new counts.
     */
    public void refreshEntity() {
        if (entity == null) return;
        if (entity instanceof ContentEntity) entity = ContentEntity.findByEid(entity.getEid());
        if (entity instanceof ListEntity) entity = ListEntity.findByEid(entity.getEid());
        if (entity instanceof ProductItem) entity = ProductItem.findByEid(entity.getEid());
    }

    /**
     * The listener reads the entity field when tapped, not at the time it was set.
     */
    void setLastCommentClick(LinearLayout layout) {
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openComments(entity);
            }
        });
    }

    /**
     * Child views looked up once per bar and kept as the view's tag; all fields stay null until
     * the first bindEntity.
     */
    private static class ViewHolder {
        TextView likeCount;
        TextView commentCount;
        TextView viewAllComments;
        TextView repostCount;
        LinearLayout lastCommentContainer;
        CustomEllipsizeTextView text;
        TextView lastCommentText;
        TextView lastCommentUserName;
        IconUnitView lastCommentBadge;
        LinearLayout lastCommentLayout;
        TextView secondLastCommentText;
        TextView secondLastCommentUserName;
        IconUnitView secondLastCommentBadge;
        LinearLayout secondLastCommentLayout;
        EntityOptionsUnitView entityOptions;
        IconUnitView likeIcon;
        IconUnitView commentIcon;
        IconUnitView shareIcon;
        TextView likeText;
        TextView commentText;
        TextView shareText;
        LinearLayout commentLayout;
        LinearLayout likeLayout;
        LinearLayout shareLayout;
        RelativeLayout countsLayout;
    }
}
