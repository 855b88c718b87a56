/*
 * Shows the like, view and comment summary under a feed item (a Comment) and a preview of its
 * first comment. The constructor inflates the social_bar layout and reads showComments from XML.
 * updateView then fills the ViewHolder stored in the view tag from the current activity, and
 * refresh calls it only once an activity is set. resolveEntity swaps activity for a copy looked up
 * by its id, and getEid exposes that id. The last-comment row is wired through setLastCommentClick
 * and setLastCommentTextClick, which open comments through openActivity and log an analytics
 * event.
 */
package com.dorririx.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorririx.android.R;
import com.dorririx.core.logging.ErrorLogger;
import com.dorririx.core.database.tags.DatabaseHolder;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.ui.AppConfig;
import com.dorririx.core.models.ProfileModel;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.CustomLinkify;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.core.views.UserImageTextUnitView;
import com.dorririx.model.CommentPreview;
import com.dorririx.model.Comment;
import com.dorririx.model.ContentEntity;
import com.dorririx.model.LoginUser;
import com.dorririx.model.Post;
import com.dorririx.model.ProductItem;
import com.dorririx.util.AnalyticsTracker;
import com.dorririx.util.LinkHandler;
import com.dorririx.util.Utilities;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialActivityBar extends LinearLayout {
    /**
     * The item being shown. refresh and resolveEntity return early while it is null, but
     * updateView and the click handlers read it directly, so it must be set before they run.
     */
    private Comment activity;
    /**
     * Used by setVerb. updateView reads its own holder from the view tag instead, so both must
     * refer to the inflated children before those methods run.
     */
    ViewHolder viewHolder;
    private Context context;
    /**
     * When true and the item is not liked, the like icon is drawn white instead of grey.
     */
    private boolean highlighted;
    /**
     * Read from the first SocialActivityBar styleable attribute in the constructor, with a default
     * of true. When false, updateView keeps the last-comment row hidden.
     */
    boolean showComments = true;
    /**
     * Caches the child views of the inflated social_bar layout so updateView does not look them up
     * on every refresh.
     */
    private static class ViewHolder {
        RelativeLayout container;
        IconUnitView likeIcon;
        IconUnitView verifiedIcon;
        TextView likeCount;
        TextView commentCount;
        TextView verbText;
        ImageView lastCommentImage;
        UserImageTextUnitView userView;
        TextView lastCommentUser;
        TextView lastCommentText;
        LinearLayout lastCommentLayout;
    }

    public SocialActivityBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Ten dp of horizontal padding, converted to pixels for the screen density. Top and bottom
        // padding stay zero.
        int dp10 = DimenUtils.dpToPx(10.0F);
        setPadding(dp10, 0, dp10, 0);
        setOrientation(VERTICAL);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the layout's views directly under this LinearLayout.
        li.inflate(R.layout.social_bar, this, true);
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,R.styleable.SocialActivityBar,0, 0);
        try {
            // Index 0 is the first attribute in the SocialActivityBar styleable. When the
            // attribute is absent, the result is true.
            showComments = a.getBoolean(0, true);
        } finally {
            // Recycling in finally returns the TypedArray even if reading the attribute throws.
            a.recycle();
        }
        // Registers this view in a shared list through a WeakReference, so the list alone does not
        // keep the view or its Context from being garbage collected.
        WeakReference ref = new WeakReference<>(this);
        Utilities.weakRefs.add(ref);
    }

    /**
     * Sends the open-comments analytics event. The count starts from the item's comment count and,
     * for a logged-in user, adds LoginUser's count for this bar's id (getEid, not e's id). For
     * example, 4 comments plus a stored count of 1 reports 5. Shareable defaults to true and is
     * taken from the item only when it is a ContentEntity.
     */
    private void logActivityEvent(Comment e) {
        ProfileModel user = LoginUser.getInstance().getUser();
        int likeCount = e.getCommentCount();
        if(user != null)
            likeCount+= LoginUser.getInstance().getCountFor(getEid());
        boolean sharable = true;
        if(e instanceof ContentEntity) {
            ContentEntity e2 = (ContentEntity)e;
            sharable = e2.isShareable();
        }
        AnalyticsTracker.openComments(e.getId(),e.getCategory(), likeCount, sharable,1);
    }

    /**
     * Entry point for both last-comment click handlers; it only logs the analytics event.
     */
    void openActivity(Comment e) {
        logActivityEvent(e);        
    }

    /**
     * Rebuilds each part of the bar from activity. It can run repeatedly on the same view, so the
     * like count and comment preview have their visibility set on every call rather than relying
     * on an earlier call.
     */
    public void updateView() {
        // The holder comes from the view tag, not the field, and the tag must hold a ViewHolder or
        // the cast fails.
        final ViewHolder viewHolder = (ViewHolder)getTag();
        // A liked item shows the filled icon in the heart colour whatever highlighted is.
        if(activity.isLiked()) {
            viewHolder.likeIcon.setText(com.dorririx.ads.R.string.icon_liked);
            viewHolder.likeIcon.setTextColor(context.getResources().getColorStateList(com.dorririx.ads.R.color.heart_color));
        } else {
            viewHolder.likeIcon.setText(com.dorririx.ads.R.string.icon_like);
            if(highlighted)
                viewHolder.likeIcon.setTextColor(context.getResources().getColorStateList(com.dorririx.ads.R.color.white));
            else viewHolder.likeIcon.setTextColor(context.getResources().getColorStateList(com.dorririx.ads.R.color.dorririx_grey));
        }

        // Only ContentEntity items carry a view count. Other items stay at 0 and therefore show
        // likes.
        int viewCount = 0;
        if(activity instanceof ContentEntity) {
            viewCount = ((ContentEntity)activity).viewCount;
        }
        if ((activity.isViewCountHidden() || !AppConfig.getInstance().viewCountEnabled) || viewCount <= 1) {// likes are shown unless a view count above one applies
            // For example, 3 likes gives "3 Likes". 0 likes with 0 comments shows the no-like
            // string. 0 likes with 2 comments hides the label so the comment count stands alone.
            int likeCount = activity.getLikeCount();
            if(likeCount <= 0) {
                int commentCount = activity.getCommentCount();
                if(commentCount <= 0) {
                    viewHolder.likeCount.setVisibility(VISIBLE);
                    viewHolder.likeCount.setText(com.dorririx.ads.R.string.no_like_text);
                } else {
                    viewHolder.likeCount.setVisibility(GONE);
                }
            } else {
                viewHolder.likeCount.setVisibility(VISIBLE);
                // Copied into a final local so the click listener can use it.
                final int likes = likeCount;
                viewHolder.likeCount.setText(String.format(Locale.getDefault(), "%d %s", likeCount, activity.getLikeCount() == 1 ? "Like" : "Likes"));
                viewHolder.likeCount.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        if(!viewHolder.likeCount.getText().toString().equals(getResources().getString(com.dorririx.ads.R.string.no_like_text))) {
                            // The title follows the count: 1 gives "1 like" and 5 gives "5 likes".
                            String title = likes + ((likes > 1) ? " likes" : " like");
                            AnalyticsTracker.openUserList("v4/likers/" + activity.getId(), title, false, null);
                        }
                    }
                });
            }
        } else {
            // With counts enabled and not hidden, a viewCount of 120 shows "120 Views". Tapping it
            // opens the likers list with the like count, id and view count passed as JSON
            // properties.
            viewHolder.likeCount.setVisibility(VISIBLE);
            final int views = viewCount;
            viewHolder.likeCount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!viewHolder.likeCount.getText().toString().equals(getResources().getString(com.dorririx.ads.R.string.no_like_text))) {
                        JSONObject props = new JSONObject();
                        try {
                            props.put("ty", "svcb");
                            props.put("lc", activity.getLikeCount());
                            props.put("id", activity.getId());
                            props.put("vc",views);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AnalyticsTracker.openUserList("v4/likers/" + activity.getId(), "Views and Likes", false, props);
                    }
                }
            });
            viewHolder.likeCount.setText(String.format(Locale.getDefault(), "%d %s", viewCount, viewCount == 1 ? "View" : "Views"));
        }
        List<CommentPreview> list = activity.getPreviewComments();
        // Hidden first so that an item without preview comments does not keep a row from an
        // earlier call.
        viewHolder.lastCommentLayout.setVisibility(GONE);

        if (showComments && list != null && list.size() != 0) {

            viewHolder.lastCommentLayout.setVisibility(VISIBLE);
            // Only the first preview comment is shown.
            CommentPreview actobj = list.get(0);
            if (actobj != null) {
                // A comment with a user model shows the user view and resets lastImageUrl. A later
                // image-only comment is then loaded again even if its URL matches an earlier one.
                if (actobj.getUserModel() != null) {
                    viewHolder.lastCommentImage.setVisibility(GONE);
                    viewHolder.userView.setVisibility(VISIBLE);
                    viewHolder.userView.setUser(actobj.getUserModel());
                    lastImageUrl = "";
                } else if (!lastImageUrl.equals(actobj.getImageUrl())){
                    viewHolder.userView.setVisibility(GONE);
                    viewHolder.lastCommentImage.setVisibility(VISIBLE);
                    ImageUtilKt.loadImage(viewHolder.lastCommentImage, actobj.getImageUrl());
                    lastImageUrl = actobj.getImageUrl();
                }
                viewHolder.lastCommentUser.setVisibility(VISIBLE);
                viewHolder.lastCommentUser.setText(actobj.getUserName());
                String text = actobj.getText();
                if (actobj.isVerified()) {
                    viewHolder.verifiedIcon.setVisibility(VISIBLE);
                } else {
                    viewHolder.verifiedIcon.setVisibility(GONE);
                }
                viewHolder.lastCommentText.setText(text);
                // Runs after setText because it adds link spans to the text the view currently
                // holds.
                setHashtagAndMentions(viewHolder.lastCommentText);
            }
        }

        // For example, 0 comments clears and hides the count, 1 shows "1 Comment" and 7 shows "7
        // Comments".
        if (activity.getCommentCount() < 1) {
            viewHolder.commentCount.setText("");
            viewHolder.commentCount.setVisibility(GONE);
        } else {
            // The container is made visible only here; the zero-comment branch leaves its
            // visibility as it was.
            viewHolder.container.setVisibility(VISIBLE);
            viewHolder.commentCount.setText(String.format(Locale.getDefault(), "%d", activity.getCommentCount()));
            if (activity.getCommentCount() != 1) {
                viewHolder.commentCount.setVisibility(VISIBLE);
                viewHolder.commentCount.append(" Comments");
            } else {
                viewHolder.commentCount.setVisibility(VISIBLE);
                viewHolder.commentCount.append(" Comment");
            }
        }

    }

    /**
     * URL of the image last loaded into lastCommentImage. It starts empty, so the first non-empty
     * image URL always loads.
     */
    private String lastImageUrl = "";

    /**
     * Repaints from the current activity and does nothing until one is set.
     */
    public void refresh() {
       if(activity == null) return;
       updateView();
    }

    /**
     * Replaces activity with the copy that fromId returns for its id. The three checks run one
     * after another on the updated value, so the result of one lookup is also tested against the
     * types that follow.
     */
    public void resolveEntity() {
        if (activity == null) return;
        if(activity instanceof ContentEntity) {
            activity = ContentEntity.fromId(activity.getId());
        }
        if(activity instanceof Post) {
            activity = Post.fromId(activity.getId());
        }
        if(activity instanceof ProductItem) {
            activity = ProductItem.fromId(activity.getId());
        }
    }

    /**
     * Id of the displayed item, or null when none is set; logActivityEvent uses it for the
     * per-user count.
     */
    public String getEid() {
        if (activity != null) {
            return activity.getId();
        }
        return null;
    }

    void setHashtagAndMentions(TextView view) {
        try {
            Linkify.addLinks(view, Patterns.WEB_URL, "http://");
            // Matches # or @ followed by letters, digits, underscores or hyphens. In "nice
            // #Sunset!" the match is "#Sunset", and its start and end include the sign.
            String exp = "([#@][a-zA-Z0-9_-]+)";
            Pattern p = Pattern.compile(exp);
            Matcher matcher = p.matcher(view.getText());
            while (matcher.find()) {
                String tagKey = matcher.group(1);
                int startPos = matcher.start();
                int endPos = matcher.end();
                // Tags that are not known stay plain text.
                if (DatabaseHolder.getInstance().getHashtag(tagKey.toLowerCase()) == null) {
                    continue;
                }
                // A final copy so the callback can hand it to LinkHandler when the link is tapped.
                final String str =  DimenUtils.getTagLink(tagKey);
                CustomLinkify.addLink(view, str, startPos, endPos, new BasicCallBack() {
                    @Override
                    public void onResult(CallBackSuccessCode code, Object result) {
                    LinkHandler.handleLink(str, null);
                    }
                });
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Tapping anywhere on the last-comment row opens comments for the current activity.
     */
    void setLastCommentClick(LinearLayout view) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(activity);
            }
        });
    }

    /**
     * Lets link spans in the comment text be tapped, while a tap elsewhere in the text opens the
     * comments.
     */
    void setLastCommentTextClick(final TextView textView) {
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a link holds a selection from ACTION_DOWN until ACTION_UP, so only taps
                // outside links open the comments.
                if(textView.getSelectionStart() == -1 && textView.getSelectionEnd() == -1)
                    openActivity(activity);

            }
        });

        // Handles links by hand: it converts the touch point to a character offset and looks for a
        // ClickableSpan there.
        textView.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View widget, MotionEvent event) {
                TextView widget1 = textView;
                CharSequence text = ((TextView) widget1).getText();
                if (text instanceof Spannable) {
                    Spannable buffer = (Spannable) text;

                    int action = event.getAction();

                    if (action == MotionEvent.ACTION_UP ||
                            action == MotionEvent.ACTION_DOWN) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();

                        // Touch coordinates are relative to the view's edge, so padding is removed
                        // and scroll added to reach text layout coordinates.
                        x -= widget1.getTotalPaddingLeft();
                        y -= widget1.getTotalPaddingTop();

                        x += widget1.getScrollX();
                        y += widget1.getScrollY();

                        // Finds the line at y, then the character offset nearest x on that line.
                        Layout layout = widget1.getLayout();
                        int line = layout.getLineForVertical(y);
                        int off = layout.getOffsetForHorizontal(line, x);

                        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

                        // A touch on a link consumes the event: down selects the span, and up
                        // fires it and clears the selection. Returning true keeps the view's own
                        // touch handling, and so the click listener, from seeing that gesture.
                        if (links.length != 0) {
                            if (action == MotionEvent.ACTION_UP) {
                                links[0].onClick(widget1);
                                Selection.removeSelection(buffer);
                            } else if (action == MotionEvent.ACTION_DOWN) {
                                Selection.setSelection(buffer,
                                        buffer.getSpanStart(links[0]),
                                        buffer.getSpanEnd(links[0]));
                            }
                            return true;
                        }
                    }

                }
                // Touches outside links fall through to the view's own handling, which delivers
                // the click.
                return false;
            }
        });
        // With no movement method, the TextView does not handle link taps itself, which leaves
        // them to the touch listener above.
        textView.setMovementMethod(null);
    }

    /**
     * Hides the verb text for null or empty input. It uses the viewHolder field, not the tag.
     */
    public void setVerb(String verb) {
        if(TextUtils.isEmpty(verb))
            viewHolder.verbText.setVisibility(GONE);
        else {
            viewHolder.verbText.setText(verb);
            viewHolder.verbText.setVisibility(VISIBLE);
        }
    }
}
