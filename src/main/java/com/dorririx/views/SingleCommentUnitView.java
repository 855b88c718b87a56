/*
 * Renders one comment row in a recycler list. bindData looks up a Comment by the item's id, stamps
 * it with the adapter's eid extra and hands it to bind. bind fills in the author, the text or
 * media, the creator tag, the like state, the time and the badge. Like taps go through
 * CommentLikeListener and CommentLikeCallback, which both call updateLikeState; that method
 * toggles based on the like button's current text. Event subscriptions exist only while the row is
 * attached to a window. Asynchronous GIF loads compare the bound comment before touching views,
 * because the holder may have been rebound meanwhile.
 */
package com.dorririx.views;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.dorririx.android.R;
import com.dorririx.core.adapter.BaseRecyclerViewAdapter;
import com.dorririx.core.events.EventManager;
import com.dorririx.core.events.EventType;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.logging.ErrorLogger;
import com.dorririx.core.models.ProfileModel;
import com.dorririx.core.ui.BaseViewHolder;
import com.dorririx.core.util.ActionCallback;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.sharedPref.SharedPrefHelper;
import com.dorririx.core.views.CustomEllipsizeTextView;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.core.views.UniversalRecyclerView;
import com.dorririx.core.views.UserImageTextUnitView;
import com.dorririx.model.Comment;
import com.dorririx.model.ContentEntity;
import com.dorririx.model.LoginUser;
import com.dorririx.util.AnalyticsTracker;
import com.dorririx.util.CommentActionHelper;
import com.dorririx.util.notification.EngagementTracker;
import com.dorririx.util.notification.MoEngageSender;

import app.common.analytics.EventTracker;
import app.common.media.ImageLoadTracker;

import org.json.JSONObject;

public class SingleCommentUnitView extends BaseViewHolder<JSONObject> implements EventManager.EventListener {
    /**
     * Key of the adapter extra that bindData reads and stores on each comment as its eid.
     */
    public static String EID_KEY = "comment_vh_eid";
    /**
     * These three are package-private so CommentLikeListener and CommentLikeCallback can pass them
     * to updateLikeState.
     */
    IconUnitView likeIcon;
    TextView likeCount;
    TextView likeButton;
    private FrameLayout giftFrame;
    private TextView userName;
    private View grainOverlay;
    private CustomEllipsizeTextView commentText;
    private ImageView userImage;
    private UserImageTextUnitView userImageText;
    private TextView replyButton;
    /**
     * The currently bound comment. Click listeners and async callbacks read this field when they
     * fire, so they act on whatever comment is bound at that moment.
     */
    private Comment comment;
    /**
     * Starts as the delete handler built in the constructor; bind replaces it with its argument as
     * its last step.
     */
    private BasicCallBack callBack;
    private IconUnitView badgeIcon;
    private View rootView;
    private TextView timeView;
    private ImageView gifImage;
    private FrameLayout reloadLayout;

    SingleCommentUnitView(View itemView, BaseRecyclerViewAdapter adapter) {
        super(itemView);
        // On SUCCESS with a String result, the row is removed from the adapter and the optional
        // "deleteItemAtPosition" action is told the index. The adapter must be a
        // UniversalRecyclerView.UniversalAdapter, or the cast throws ClassCastException.
        callBack = new BasicCallBack() {
            @Override
            public void onResult(CallBackSuccessCode callBackSuccessCode, Object resultObject) {
                if (callBackSuccessCode == CallBackSuccessCode.SUCCESS) {
                    if (resultObject instanceof String) {
                        // The position is read before removal, so the action receives the index
                        // the row had.
                        int position = getAdapterPosition();
                        ((UniversalRecyclerView.UniversalAdapter) adapter).removeItemAt(position);
                        ActionCallback callback = adapter.getAction("deleteItemAtPosition");
                        if (callback != null) {
                            callback.onSuccess(position);
                        }
                    }
                }
            }
        };
        // Returning true consumes the long press, so no ordinary click follows it.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CommentActionHelper.showActions(comment, callBack);
                return true;
            }
        });
        rootView = itemView;

        // Subscribing on attach and unsubscribing on detach means only on-screen rows receive
        // comment events. A detached holder stays out of EventManager's listeners.
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventManager.getInstance().subscribe(SingleCommentUnitView.this, EventType.COMMENT_UPDATED);
                EventManager.getInstance().subscribe(SingleCommentUnitView.this, EventType.COMMENT_STATUS_CHANGED);
                EventManager.getInstance().subscribe(SingleCommentUnitView.this, EventType.COMMENT_REPLY);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventManager.getInstance().unsubscribe(SingleCommentUnitView.this, EventType.COMMENT_UPDATED);
                EventManager.getInstance().unsubscribe(SingleCommentUnitView.this, EventType.COMMENT_STATUS_CHANGED);
                EventManager.getInstance().unsubscribe(SingleCommentUnitView.this, EventType.COMMENT_REPLY);
            }
        });

        likeIcon = itemView.findViewById(R.id.like_comment_icon);
        likeCount = itemView.findViewById(R.id.number_of_likes);
        likeButton = itemView.findViewById(R.id.comment_like);
        replyButton = itemView.findViewById(R.id.comment_reply);
        grainOverlay = itemView.findViewById(R.id.white_grain_overlay);
        giftFrame = itemView.findViewById(R.id.frame_gift_gif);
        commentText = itemView.findViewById(R.id.comment_text);
        userImage = itemView.findViewById(R.id.comment_user_image);
        userImageText = itemView.findViewById(R.id.user_image_dorririx);
        userName = itemView.findViewById(R.id.comment_user_name);
        gifImage = itemView.findViewById(R.id.comment_gif);
        reloadLayout = itemView.findViewById(R.id.reload_layout);
        badgeIcon = itemView.findViewById(R.id.user_badge_comment);

        // Publishes the comment bound at tap time. onEvent has no branch for COMMENT_REPLY, so
        // this holder itself does nothing on it.
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventManager.getInstance().publish(EventType.COMMENT_REPLY, comment);
            }
        });

        // Both the user frame and the user name open the author's profile.
        itemView.findViewById(R.id.comment_user_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.openProfile(comment.getUserId());
            }
        });

        itemView.findViewById(R.id.comment_user_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.openProfile(comment.getUserId());
            }
        });
    }

    /**
     * Clears any background left from an earlier binding, then picks by the media "ty" value. A
     * "gift" uses "giftGif" when that key exists and otherwise falls back to "full". A "gif" uses
     * "full". Any other type leaves the frame empty with no background.
     */
    private void bindMedia(FrameLayout frameLayout, Comment commentModel) {
        frameLayout.setBackground(null);
        String type = commentModel.getMedia().optString("ty");

        switch (type) {
            case "gift":
                if (commentModel.getMedia().has("giftGif")) {
                    showGiftBadge(frameLayout, commentModel.getMedia().optString("giftGif"));
                } else {
                    showGiftBadge(frameLayout, commentModel.getMedia().optString("full"));
                }
                break;
            case "gif":
                showGifPreview(frameLayout, commentModel.getMedia().optString("full"));
                break;
        }
    }

    /**
     * The tag is shown only when the story owner's id equals the comment author's id.
     */
    private void showCreatorTag(Comment commentModel) {
        TextView creatorTag = rootView.findViewById(R.id.text_creator_tag);
        ContentEntity contentEntity = ContentEntity.fromId(commentModel.getStoryId());
        // With no known story, the tag is hidden.
        if (contentEntity == null) {
            creatorTag.setVisibility(View.GONE);
            return;
        }
        boolean isCreatorsComment = contentEntity.getOwner().getId().equals(commentModel.getUserId());
        if (isCreatorsComment) {
            creatorTag.setVisibility(View.VISIBLE);
            // Rounded background with 2dp corners.
            GradientDrawable bg = DimenUtils.createRoundedDrawable(Color.parseColor("#878787"), DimenUtils.dpToPx(2f), 0, 0);
            creatorTag.setBackground(bg);
        } else {
            creatorTag.setVisibility(View.GONE);
        }
    }

    /**
     * The callback reports the outcome for this url to ImageLoadTracker; grey_d2 is passed as a
     * color resource.
     */
    private void loadGrainImage(ImageView image, String url) {
        ImageUtilKt.loadImageWithCallback(image, url, createLoadCallback(url), 0, 0, com.dorririx.ads.R.color.grey_d2);
    }

    private ActionCallback createLoadCallback(final String url) {
        return new ActionCallback() {
            @Override
            public void onFailure(Object... exception) {
                ImageLoadTracker.trackImageLoad(false, url);
            }

            @Override
            public void onSuccess(Object... response) {
                ImageLoadTracker.trackImageLoad(true, url);
            }
        };
    }

    /**
     * Resets any gift styling left from an earlier binding: no elevation, no padding, a flat
     * background and wrap-content size. It then fetches the drawable asynchronously and sizes the
     * image from the GIF's first frame. The grey frame background stays as a placeholder until the
     * GIF is loaded.
     */
    private void showGifPreview(final FrameLayout frameLayout, final String url) {
        final ImageView gifImage = frameLayout.findViewById(R.id.comment_gif);
        // Captured so the async callbacks can tell whether the holder was rebound to another
        // comment before they ran.
        final Comment boundComment = comment;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gifImage.setElevation(0);
            frameLayout.setElevation(0);
        }

        final TextView giftBadge = frameLayout.findViewById(R.id.text_gift_badge);
        final float size = DimenUtils.dpToPx(126f);

        giftBadge.setVisibility(View.GONE);
        frameLayout.setPadding(0, 0, 0, 0);
        GradientDrawable layoutBackground = DimenUtils.createRoundedDrawable(DimenUtils.getColor(com.dorririx.ads.R.color.grey_d2), 0, 0, 0);
        frameLayout.setBackground(layoutBackground);

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(layoutParams);
        giftBadge.setVisibility(View.GONE);

        ImageUtilKt.fetchDrawable(url, new ActionCallback(){

            @Override
            public void onSuccess(Object... response) {
                // A recycled holder now shows a different comment, so this result is dropped.
                if (comment != boundComment) {
                    return;
                }
                // Only GifDrawable results are sized and loaded; any other drawable, or a missing
                // first frame, leaves the placeholder.
                if (response[0] instanceof GifDrawable) {
                    GifDrawable drawable = (GifDrawable) response[0];

                    Bitmap bitmap = drawable.getFirstFrame();


                    if (bitmap == null) {
                        return;
                    }

                    int gifHeight = bitmap.getHeight();
                    int gifWidth = bitmap.getWidth();

                    // Height is fixed at 126dp and width follows the aspect ratio. A 200x100 frame
                    // gives 252dp, which is capped to 250dp below; a 100x200 frame gives 63dp.
                    float prefWidth = size * ((float) gifWidth / gifHeight);

                    if (prefWidth < DimenUtils.dpToPx(250f)) {
                        //Smaller than max gif physical length
                    } else {
                        prefWidth = DimenUtils.dpToPx(250f);
                    }

                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) prefWidth, (int) size);
                    params.setMargins(0, 0, 0, 0);
                    gifImage.setLayoutParams(params);
                    // The GIF load is posted to run later, so the comment is checked again inside
                    // the runnable. The background is cleared only then.
                    itemView.post(() -> {
                        if (comment != boundComment) {
                            return;
                        }
                        frameLayout.setBackground(null);
                        ImageUtilKt.loadGif(gifImage, url);
                    });
                }
            }

            // On failure nothing changes and the grey placeholder stays.
            @Override
            public void onFailure(Object... exception) {

            }
        });

        // Clears any reply listener a gift binding set on this recycled frame.
        frameLayout.setOnClickListener(null);
    }

    /**
     * Draws the gift as a 126dp circle with an 8dp bottom margin, a centered 76dp image and a
     * round gradient badge. On Lollipop and later it adds a 4dp shadow. Tapping the circle
     * publishes COMMENT_REPLY.
     */
    private void showGiftBadge(final FrameLayout frameLayout, final String url) {
        ImageView gifImage = frameLayout.findViewById(R.id.comment_gif);
        final TextView giftBadge = frameLayout.findViewById(R.id.text_gift_badge);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(126f), DimenUtils.dpToPx(126f));
        layoutParams.bottomMargin = DimenUtils.dpToPx(8f);
        frameLayout.setLayoutParams(layoutParams);
        GradientDrawable layoutBackground = DimenUtils.createRoundedDrawable(Color.parseColor("#f3f3f3"), 0, 0, 0);
        layoutBackground.setShape(GradientDrawable.OVAL);
        frameLayout.setBackground(layoutBackground);

        FrameLayout.LayoutParams gifLayoutParams = new FrameLayout.LayoutParams(DimenUtils.dpToPx(76f), DimenUtils.dpToPx(76f));
        gifLayoutParams.gravity = Gravity.CENTER;
        gifImage.setLayoutParams(gifLayoutParams);

        // Loads the url with load tracking; loadResizedImage below loads the same url into the
        // same view again.
        loadGrainImage(gifImage, url);

        giftBadge.setVisibility(View.VISIBLE);
        giftBadge.setText(com.dorririx.ads.R.string.icon_gift);

        GradientDrawable background = DimenUtils.createRoundedDrawable(DimenUtils.getColor(com.dorririx.ads.R.color.white), 0, 0, 0);
        background.setOrientation(GradientDrawable.Orientation.TL_BR);
        background.setShape(GradientDrawable.OVAL);
        background.setColors(new int[]{
                Color.parseColor("#f54ea2"),
                Color.parseColor("#ff7676")
        });
        giftBadge.setBackground(background);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            frameLayout.setElevation(DimenUtils.dpToPx(4f));
            // The shadow follows the outline from RoundedOutlineProvider rather than the view
            // bounds.
            frameLayout.setOutlineProvider(new RoundedOutlineProvider());
        }

        // The frame size minus twice 25dp, which is 76dp in pixels; at a density of 2 that is 252
        // - 100 = 152.
        int radius = (int) ((float) DimenUtils.dpToPx(126f) - DimenUtils.dpToPx(25f) * 2);
        ImageUtilKt.loadResizedImage(gifImage, url, null, radius, radius);

        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().publish(EventType.COMMENT_REPLY, comment);
            }
        });
    }

    /**
     * Toggles from the button's text, not from the comment's liked flag. The current count is
     * parsed from likeCount's text, so that text must be an integer or parseInt throws. Like: "3"
     * becomes "4", the button shows unlike and the like event is sent. Unlike: "3" becomes "2"
     * with a grey icon, while "1" becomes 0 and hides both count and icon. Calling it twice
     * restores the previous text and count, which CommentLikeCallback relies on. The model gets
     * only the new count; its liked flag is not changed here.
     */
    final void updateLikeState(TextView likeButton, IconUnitView likeIcon, TextView likeCount, int position, Comment commentModel) {
        int likes = Integer.parseInt(likeCount.getText().toString());
        likeIcon.setVisibility(View.VISIBLE);

        if (likeButton.getText().toString().equals(AppContext.get().getString(com.dorririx.ads.R.string.like))) {
            likeButton.setText(AppContext.get().getString(com.dorririx.ads.R.string.unlike));
            likeButton.setTextColor(ContextCompat.getColor(context, com.dorririx.ads.R.color.fade_black_text_color));
            likeIcon.setText(com.dorririx.ads.R.string.icon_liked);
            likeIcon.setTextColor(AppContext.get().getResources().getColor(com.dorririx.ads.R.color.heart_color));
            likeCount.setVisibility(View.VISIBLE);
            likes = likes + 1;
            likeCount.setText(String.valueOf(likes));
            commentModel.setLikeCount(likes);
            sendLikeEvent();
        } else {
            likeButton.setText(AppContext.get().getString(com.dorririx.ads.R.string.like));
            likeButton.setTextColor(ContextCompat.getColor(context, com.dorririx.ads.R.color.red_text_color));
            int currentCount = Integer.parseInt(likeCount.getText().toString()) - 1;
            if (currentCount > 0) {
                likeCount.setVisibility(View.VISIBLE);
                likeCount.setText(String.valueOf(currentCount));
                commentModel.setLikeCount(currentCount);
                likeIcon.setText(com.dorririx.ads.R.string.icon_liked);
                likeIcon.setTextColor(Color.parseColor("#dddddd"));
            } else {
                commentModel.setLikeCount(0);
                likeCount.setText(String.valueOf(0));
                likeCount.setVisibility(View.GONE);
                likeIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing when no comment is bound. Otherwise it sends "comment_liked" with the story id
     * and the logged-in user's id to both EventTracker and MoEngageSender.
     */
    private void sendLikeEvent() {
        if (this.comment != null) {
            Comment comment = this.comment;
            String storyId = comment.getStoryId();
            String userEid = LoginUser.getInstance().getUserId();

            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("story_id", storyId);
            params.put("user_eid",userEid);
            com.moengage.core.b eventPropertries = EngagementTracker.instance.buildProperties(params);
            EventTracker.instance.logEvent("comment_liked", params);
            MoEngageSender.instance.trackEvent(context.getApplicationContext(), "comment_liked", eventPropertries);
        }
    }

    /**
     * A null comment returns without touching the row. Every step runs inside one try, so an
     * exception is logged and the remaining steps are skipped. The row can then be half updated,
     * and callBack is not replaced because that is the last step.
     */
    public void bind(Comment comment, BasicCallBack callBack) {
        if (comment == null) {
            return;
        }
        try {
            int color = ContextCompat.getColor(context, com.dorririx.ads.R.color.comment_text_color);

            // Set before the listeners below are built, since they read this field when clicked.
            this.comment = comment;
            showCreatorTag(comment);
            this.commentText.setColor(color);
            this.commentText.setPostfix("more");
            this.commentText.setMaxLines(3);
            this.commentText.setAddLinks(false);
            this.commentText.setMoreColor(color);
            // Tapping the "more" postfix expands the text in place.
            this.commentText.setMoreClick(new BasicCallBack() {
                @Override
                public void onResult(CallBackSuccessCode callBackSuccessCode, Object resultObject) {
                    SingleCommentUnitView.this.commentText.showExpanded();
                }
            });

            reloadLayout.setVisibility(View.GONE);

            // Clears the image and name left from the previous binding of this recycled holder
            // before the new values load.
            userImage.setImageBitmap(null);
            userName.setText(null);

            // The image-text model wins when present. Otherwise, when the author is the logged-in
            // user and a cached "userjson" exists, the image and name come from that profile; in
            // every other case the comment's image URL is used. A malformed cached JSON throws
            // into the outer catch.
            if (comment.getUserImageText() != null) {
                userImage.setVisibility(View.GONE);
                userImageText.setVisibility(View.VISIBLE);
                userImageText.bindUser(comment.getUserImageText());
            } else if (comment.getUserId().equals(LoginUser.getInstance().getUserId())) {
                if (!TextUtils.isEmpty(SharedPrefHelper.instance.getString("userjson", null))) {
                    JSONObject jsonObject = new JSONObject(SharedPrefHelper.instance.getString("userjson", null));

                    ProfileModel profileModel = ProfileModel.fromJson(jsonObject);
                    userImageText.setVisibility(View.GONE);
                    userImage.setVisibility(View.VISIBLE);
                    ImageUtilKt.loadCircularImage(userImage, profileModel.getImageUrl());
                    userName.setText(profileModel.getName());
                } else {
                    userImageText.setVisibility(View.GONE);
                    userImage.setVisibility(View.VISIBLE);
                    ImageUtilKt.loadCircularImage(userImage, comment.getUserImageUrl());
                }
            } else {
                userImageText.setVisibility(View.GONE);
                userImage.setVisibility(View.VISIBLE);
                ImageUtilKt.loadCircularImage(userImage, comment.getUserImageUrl());
            }


            // No media, or an empty JSON object, means a text comment shown in bold; otherwise the
            // text is hidden and the media frame is shown.
            if (comment.getMedia() == null || comment.getMedia().toString().equals("{}")) {
                commentText.setVisibility(View.VISIBLE);
                giftFrame.setVisibility(View.GONE);
                commentText.setMakeBold(true);
                commentText.setOriginalText(this.comment.getText().trim());
            } else {
                commentText.setVisibility(View.GONE);
                giftFrame.setVisibility(View.VISIBLE);
                String url = comment.getMedia().optString("full");
                // Clears the previous GIF so it does not show while the new media loads.
                gifImage.setImageBitmap(null);
                Log.d("SingleComment", "fill: " + comment.getMedia().optString("ty"));
                bindMedia(giftFrame, comment);
            }

            // An empty name leaves any name set earlier in this bind in place.
            if (!TextUtils.isEmpty(comment.getUserName())) {
                userName.setText(comment.getUserName());
            }
            badgeIcon.setVisibility(View.GONE);
            likeIcon.setVisibility(View.VISIBLE);
            // With a positive count, the button and icon follow isLiked. With zero likes, the
            // button always shows like and the count and icon are hidden, whatever isLiked says.
            // The button text set here is what updateLikeState reads later.
            if (comment.getLikeCount() > 0) {
                likeCount.setVisibility(View.VISIBLE);
                if (comment.isLiked()) {
                    likeButton.setText(AppContext.get().getString(com.dorririx.ads.R.string.unlike));
                    likeButton.setTextColor(ContextCompat.getColor(context, com.dorririx.ads.R.color.fade_black_text_color));
                    likeIcon.setText(com.dorririx.ads.R.string.icon_liked);
                    likeIcon.setTextColor(AppContext.get().getResources().getColor(com.dorririx.ads.R.color.heart_color));
                } else {
                    likeButton.setText(AppContext.get().getString(com.dorririx.ads.R.string.like));
                    likeButton.setTextColor(ContextCompat.getColor(context, com.dorririx.ads.R.color.red_text_color));
                    likeIcon.setText(com.dorririx.ads.R.string.icon_liked);
                    likeIcon.setTextColor(Color.parseColor("#dddddd"));
                }
            } else {
                likeButton.setText(AppContext.get().getString(com.dorririx.ads.R.string.like));
                likeButton.setTextColor(ContextCompat.getColor(context, com.dorririx.ads.R.color.red_text_color));
                likeCount.setVisibility(View.GONE);
                likeIcon.setVisibility(View.GONE);
                likeIcon.setText(com.dorririx.ads.R.string.icon_liked);
                likeIcon.setTextColor(Color.parseColor("#dddddd"));
            }

            // The count text is set even when hidden, so updateLikeState can always parse it.
            int likeCnt = comment.getLikeCount();
            likeCount.setText(String.valueOf(likeCnt));
            likeCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsTracker.openUserList("v4/likers/" + comment.getId(), AppContext.get().getString(com.dorririx.ads.R.string.liked_by), false, null);
                }
            });
            // A new listener per bind captures this comment; its second argument is the like count
            // at bind time.
            likeButton.setOnClickListener(new CommentLikeListener(this, likeCnt, comment));

            timeView = (TextView) rootView.findViewById(R.id.comment_time);
            String lastModified = this.comment.getTimeText();
            if (lastModified != null) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(lastModified);
            } else {
                timeView.setVisibility(View.GONE);
            }
            if (this.comment.hasBadge()) {
                badgeIcon.setVisibility(View.VISIBLE);
            } else {
                badgeIcon.setVisibility(View.GONE);
            }
            // Becomes the handler for later bindData calls, which pass this field back into bind.
            this.callBack = callBack;
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * COMMENT_UPDATED expects a video id and an edited message. It applies the message only when
     * the bound comment has a pending edit for that same video, and only the model changes here.
     * COMMENT_STATUS_CHANGED with a String id marks the matching bound comment as flagged in the
     * login user's cache.
     */
    @Override
    public boolean onEvent(int eventId, Object... args) {
        if (eventId == EventType.COMMENT_UPDATED) {
            if (args.length > 1) {
                String videoId = (String) args[0];
                String editedMessege = (String) args[1];
                if (this.comment != null && this.comment.isEditPending() && this.comment.getVideoId() != null && this.comment.getVideoId().equals(videoId) && !TextUtils.isEmpty(editedMessege)) {
                    this.comment.setEditedMessage(editedMessege);
                    this.comment.setEditPending(false);
                }
            }
        } else if (eventId == EventType.COMMENT_STATUS_CHANGED && args != null && args.length > 0 && args[0] instanceof String) {
            String commentId = (String) args[0];
            if (!TextUtils.isEmpty(commentId) && this.comment != null && this.comment.getCommentId().equals(commentId)) {
                LoginUser.getInstance().getCache().commentFlags.put(this.comment.getCommentId(), true);
            }
        }
        return false;
    }

    /**
     * Outline of the gift circle, in fixed pixels rather than the view's own size: from 4dp to
     * 126dp across and 0 to 126dp down. The corner radius equals the full 126dp width.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public class RoundedOutlineProvider extends ViewOutlineProvider {
        @Override
        public void getOutline(View view, Outline outline) {

            int left = 0;
            int top = 0;
            int width = DimenUtils.dpToPx(126f);
            int height = DimenUtils.dpToPx(126f);
            int radius = width;

            left += DimenUtils.dpToPx(4f);

            outline.setRoundRect(left, top, width, height, radius);
        }
    }

    /**
     * Looks the comment up by the item's "id"; optString gives an empty string when the key is
     * missing. An unknown id leaves the row showing whatever it showed before. The eid is set
     * before bind so the comment carries it while bound.
     */
    @Override
    public void bindData(JSONObject itemObj, BaseRecyclerViewAdapter adapter) {
        Comment comment = Comment.fromId(itemObj.optString("id"));

        if (comment != null) {
            comment.setEid((String) adapter.getExtra(EID_KEY));
            bind(comment, callBack);
        }
    }
}
