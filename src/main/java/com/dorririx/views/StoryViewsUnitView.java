/*
 * Draws the footer card for one story: a header image, then either a view count or a coin count,
 * then either a row of share targets or a liked-by section with a share link. Callers pass a
 * convertView to bindOrCreate, which reuses it when it is of this type and otherwise builds a new
 * one, then calls bind. bind looks the story up by the JSON id and skips drawing when that id is
 * already shown. The attached flag is set by bind and cleared on detach, and a delayed tip task
 * reads it to check the view is still in a window.
 */
package com.dorririx.views;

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

import com.dorririx.android.R;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.ui.AppConfig;
import com.dorririx.core.util.ActionSource;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.Callback;
import com.dorririx.core.util.CallbackListener;
import com.dorririx.core.util.Constants2;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.sharedPref.SharedPrefHelper;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.dialogs.ShareDialog;
import com.dorririx.model.BaseEntity;
import com.dorririx.model.ContentEntity;
import com.dorririx.model.LoginUser;
import com.dorririx.model.SharableEntity;
import com.dorririx.util.AnalyticsTracker;
import com.dorririx.util.LinkHandler;
import com.dorririx.util.ShareUtil;

import org.json.JSONObject;

public class StoryViewsUnitView extends RelativeLayout {

    public StoryViewsUnitView(Context context) {
        super(context);
        init(context);
    }

    /**
     * A null convertView, or one of another type, is replaced by a new instance built on the
     * application context. Either way, the returned view has had bind called with json and
     * parentVew.
     */
    public static View bindOrCreate(JSONObject json, View convertView, ViewGroup parentVew) {

        if(convertView == null){
            convertView = new StoryViewsUnitView(AppContext.getAppContext());
        }

        // A view just created in the null case also passes this check, so it is bound here.
        if(convertView instanceof StoryViewsUnitView){
            ((StoryViewsUnitView) convertView).bind(json,parentVew);
        }else{
            StoryViewsUnitView storyViewsUnitView = new StoryViewsUnitView(AppContext.getAppContext());
            convertView = storyViewsUnitView;
            storyViewsUnitView.bind(json,parentVew);
        }


        return convertView;
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true puts the layout's children directly under this view, so
        // the findViewById calls in bind search this view's own subtree.
        layoutInflater.inflate(R.layout.story_views_unit_view, this, true);

        ((RelativeLayout) this).setBackgroundColor(Color.WHITE);
    }



    /**
     * Sends an analytics event keyed by the story's trackingId, and does nothing when that id is
     * null or empty.
     */
    private void trackStory(ContentEntity content, CallbackListener callback) {
        String etype = content.trackingId;

        if(!TextUtils.isEmpty(etype)) {
            AnalyticsTracker.track(etype);
        }

    }

    /**
     * After 500 ms, and only while a context is available, inflates the onboarding tip layout and
     * sets its message view to text.
     */
    private void showTip(final String text, final View anchor, final int side) {

        DimenUtils.runDelayed(new Runnable() {
            @Override
            public void run()
            {
                Context context = getContext();
                if(context != null){
                    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v = layoutInflater.inflate(R.layout.onboarding_tip_double_tap, null, false);
                    ((TextView) v.findViewById(com.facebook.R.id.message)).setText(text);

                }

            }
        }, 500);

    }

    /**
     * Id of the story last drawn; bind compares against it so a rebind with the same story does
     * not redraw.
     */
    String storyId;
    /**
     * A null json does nothing. The same id as last time returns early after marking the view
     * attached. An id with no loaded ContentEntity returns without drawing, which leaves the
     * previous content on screen.
     */
    public void bind(JSONObject json, ViewGroup parentView){
        if(json == null){
            return;
        }

        // Set before the early returns, so a rebind of the same story still counts as attached for
        // the delayed tip check.
        attached = true;
        // A missing "id" yields an empty string, which is then looked up like any other id.
        final String id = json.optString("id");
        if(storyId != null && storyId.equals(id)){
            return;
        }
        final ContentEntity content = ContentEntity.getById(id);

        // storyId is only updated once the entity is found, so a later bind with the same id can
        // still draw after it loads.
        if(content == null) {
            return;
        }
        storyId  = id;


        final TextView like_title = (TextView) findViewById(R.id.svuv_like_title);
        final TextView top_text = (TextView) findViewById(R.id.svu_top_text);
        final TextView view_count = (TextView) findViewById(R.id.svuv_view_count);
        final TextView bottom_text = (TextView) findViewById(R.id.svu_bottom_text);
        final TextView share_text = (TextView) findViewById(R.id.svu_share_text);
        final View line_2 = findViewById(R.id.svu_line_2);

        final IconUnitView shareIcon = (IconUnitView) findViewById(R.id.svu_share_icon);

        final IconUnitView userHideButton = (IconUnitView) findViewById(R.id.user_view_backpress);
        ImageView iv;
        iv = (ImageView) findViewById(R.id.story_view_header_img);
        String url;
        // The header URL is the image URL with the suffix appended; with a null image URL no load
        // is started.
        if (content.getImageUrl() != null) {
            url = content.getImageUrl() + content.getImageSuffix();
            ImageUtilKt.loadImage(iv, url, null, null, 0, 0, com.dorririx.ads.R.color.light_grey);
        }
        userHideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackDefault();
            }
        });

        // The click looks the story up again by storyId at click time, so it shares whichever
        // story this view drew last.
        share_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseEntity content = ContentEntity.getById(storyId);
                ActionSource source = new ActionSource();
                source.setId(content.getId());
                source.setSlug(content.getSlug());
                ShareDialog shareDialog = new ShareDialog(getContext());
                shareDialog.show(new ShareUtil.ShareOptions[]{ShareUtil.ShareOptions.DORRIRIX}, new SharableEntity(content), "", source, "likes_and_views");
                shareDialog.open();
            }
        });

        // A coinCount of -1 selects the view-count layout. Any other value, including 0, shows the
        // coin count with its link instead.
        long earnedCoins = content.coinCount;

        ImageView iconStoryCoins = (ImageView)findViewById(R.id.img_storycoins);
        TextView textEarnCoins = (TextView)findViewById(R.id.text_earncoins);

        if(earnedCoins == -1){
            String viewCount;
            // The owner wording applies only when the story has an owner whose id equals the
            // signed-in user's id.
            if(content.getOwner() != null && LoginUser.getCurrent().getId().equals(content.getOwner().getId())){
                top_text.setText(com.dorririx.ads.R.string.you_inspired);
                viewCount = DimenUtils.formatCount(content.viewCount);
                // Counts of 0 or 1 use the person string and 2 or more use people; for example, 1
                // gives person and 2 gives people.
                if (content.viewCount > 1) {
                    bottom_text.setText(com.dorririx.ads.R.string.people);
                } else {
                    bottom_text.setText(com.dorririx.ads.R.string.person);
                }
                top_text.setVisibility(VISIBLE);
                line_2.setVisibility(View.GONE);
            }else{
                viewCount = DimenUtils.formatCount(content.viewCount);
                bottom_text.setText(com.dorririx.ads.R.string.Views);
                top_text.setVisibility(GONE);
                line_2.setVisibility(View.GONE);
            }
            view_count.setText(viewCount);
            iconStoryCoins.setVisibility(GONE);
            textEarnCoins.setVisibility(GONE);
        }
        else{
            iconStoryCoins.setVisibility(VISIBLE);
            textEarnCoins.setVisibility(VISIBLE);
            top_text.setVisibility(GONE);
            view_count.setText(DimenUtils.formatCount(earnedCoins));
            bottom_text.setText(getResources().getString(com.dorririx.ads.R.string.coins_on_video_text));
            textEarnCoins.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            textEarnCoins.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a link built from the base URL with its path replaced by the
                    // configured URL path.
                    LinkHandler.handle(Uri.parse(Constants2.baseUrl).buildUpon().path(AppConfig.getInstance().urlConfig.getUrl()).build());
                }
            });
        }
        final CustomShareRecycleView sv = (CustomShareRecycleView) findViewById(R.id.view_count_share_view);

        // The share row appears only when nobody has liked the story: likedBy is null or empty and
        // the like count is 0 or less. Otherwise the liked-by section is drawn.
        if(TextUtils.isEmpty(content.likedBy) && content.getLikeCount() <= 0){
            if(parentView != null) {
                parentView.setBackgroundColor(Color.WHITE);
            }
            like_title.setText(com.dorririx.ads.R.string.share_this_post);
            ActionSource source = new ActionSource();
            source.setId("st");
            source.setSlug(content.getSlug());
            sv.share(new ShareUtil.ShareOptions[]{ShareUtil.ShareOptions.DORRIRIX, ShareUtil.ShareOptions.COPY_LINK,
                    ShareUtil.ShareOptions.DOWNLOAD, ShareUtil.ShareOptions.TWITTER}, new SharableEntity(content), "",source,StoryViewsUnitView.class.getName());

            // In this case the share row takes the place of the share text, the second divider and
            // the icon.
            sv.setVisibility(VISIBLE);
            share_text.setVisibility(GONE);
            line_2.setVisibility(GONE);
            shareIcon.setText(getResources().getString(com.dorririx.ads.R.string.icon_share));
            shareIcon.setVisibility(GONE);
            // Returning here means the share text, liked icon and tip scheduling below run only
            // for liked stories.
            return;
        }else{
            sv.setVisibility(GONE);
            like_title.setText(com.dorririx.ads.R.string.liked_by);
            // The cast assumes the title's parent is a FrameLayout. The margin is 16 dp in pixels,
            // and setting the same params again makes the changed margin and gravity take effect
            // in layout.
            if(like_title.getLayoutParams() != null) {
                ((FrameLayout.LayoutParams) like_title.getLayoutParams()).leftMargin = DimenUtils.dpToPx(16.0F);
                ((FrameLayout.LayoutParams) like_title.getLayoutParams()).gravity = Gravity.LEFT;
                like_title.setLayoutParams(like_title.getLayoutParams());
            }

        }

        share_text.setVisibility(VISIBLE);
        shareIcon.setVisibility(VISIBLE);
        shareIcon.setText(getResources().getString(com.dorririx.ads.R.string.icon_liked));

        // Scheduled only when the tip preference allows it and the user follows the story's owner.
        // After 3000 ms it acts only if the view is still attached, then records the tip as shown.
        if(SharedPrefHelper.instance.shouldShowTip() && LoginUser.isFollowing(content.getOwner())){
            DimenUtils.runDelayed(new Runnable() {
                @Override
                public void run()
                {
                    if(getContext() != null && attached){
                        Callback callback = new Callback() {
                            @Override
                            public void onResult(Object... params) {
                                showTip(AppContext.getAppContext().getString(com.dorririx.ads.R.string.click_here_to_share), share_text, 105);
                            }
                        };

                        trackStory(content, callback);
                        SharedPrefHelper.instance.markTipShown();
                    }

                }
            }, 3000);
        }


    }

    public StoryViewsUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Cleared in onDetachedFromWindow, so the delayed tip task does nothing once the view has left
     * the window.
     */
    private boolean attached;

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }
}
