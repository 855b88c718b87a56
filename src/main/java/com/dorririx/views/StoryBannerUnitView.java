/*
 * Inflates the story_banner layout into itself and shows one Story: its text, banner image, an
 * optional review-status row and a social activity bar. Touches on the banner image go to a
 * GestureDetector: a confirmed single tap opens the story's share image in an images fragment, and
 * a double tap draws a large like icon at the touch point, animates it with a rebound spring, and
 * sends a like through LikeActions, whose callback reaches onLikeSaved. bindStory must run before
 * any touch, because the image gets its touch listener there and the tap handlers read the bound
 * story.
 */
package com.dorririx.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.b.g_2;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.dorririx.actions.LikeActions;
import com.dorririx.android.R;
import com.dorririx.content.Story;
import com.dorririx.utils.AppHelper;
import com.dorririx.utils.FragmentNavigator;
import com.dorririx.utils.ResultCode;

import org.json.JSONArray;

public class StoryBannerUnitView extends LinearLayout {

    public StoryBannerUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.story_banner, this, true);
        Context ct = FragmentNavigator.getContext();
        gestureDetector = new GestureDetector(ct, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent evt) {
                // Returning true on down keeps the detector receiving the rest of the gesture;
                // returning false would mean no tap or double tap is ever reported.
                return true;
            }
            @Override
            public boolean onSingleTapConfirmed(MotionEvent evt) {
                // Confirmation waits out the double-tap timeout, so a double tap never also opens
                // the images; both branches return true either way.
                if (evt.getAction() == MotionEvent.ACTION_DOWN) {
                    shareStory();
                    return true;
                }
                return true;
            }
            @Override
            public boolean onDoubleTap(MotionEvent evt) {
                // The coordinates are relative to the image view and later become the like icon's
                // margins.
                if (evt.getAction() == MotionEvent.ACTION_DOWN) {
                    StoryBannerUnitView.this.onDoubleTap(evt.getX(), evt.getY());
                    return true;
                }
                return false;
            }
        });
        // 60sp converted to pixels is handed to the listener that the spring drives.
        float pixelConvertedIconMeasure = AppHelper.spToPx(60);
        spring = SpringSystem.create().createSpring();
        // Rebound's SpringConfig takes tension 70 and friction 8 here.
        spring.setSpringConfig(new SpringConfig(70.0, 8.0));
        spring.addListener(new BigLikeSpringListener(this, pixelConvertedIconMeasure));
    }

    private final Spring spring;
    Story story;



    public void bindStory(Story item) {
        // Null items are ignored and a story with the same id as the bound one is skipped, so
        // rebinding an updated copy of the same story refreshes nothing.
        if (item != null && (story == null || !item.getId().equals(story.getId()))) {
            story = item;
            UniversalTextView tv = (UniversalTextView) findViewById(R.id.story_text);
            ImageView iv = (ImageView) findViewById(R.id.banner_image);
            View statusView = findViewById(R.id.review_status_view);
            TextView status = (TextView) findViewById(R.id.review_status);
            TextView statusText = (TextView) findViewById(R.id.review_status_text);
            // The status row appears only when a related source id exists, showing that id and the
            // related type.
            if (item.getRelatedSourceId() != null)
            {
                statusView.setVisibility(View.VISIBLE);
                status.setText(item.getRelatedSourceId());
                statusText.setText(item.getRelatedType());
            }
            else
            {
                statusView.setVisibility(View.GONE);
            }


            // Null or empty text hides the text view, but setText still runs so stale text is
            // replaced.
            if (item.getText() != null && item.getText().length() != 0)
                tv.setVisibility(View.VISIBLE);
            else
                tv.setVisibility(View.GONE);
            tv.setText(item.getText());
            g_2.a().a(item.getPrimaryImage(), iv);


            // Replaced on every new bind; it returns the detector's result, so the onDown true
            // claims the whole gesture.
            iv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });

            SocialActivityBar socialBar = ((SocialActivityBar) findViewById(R.id.social_activity_layout_story_banner));
            socialBar.bind(item);
        }
    }

    final GestureDetector gestureDetector;

    public void shareStory()
    {
        JSONArray jcc = new JSONArray();
        // The share image URL is wrapped as a one-element array, the form showImagesFragment
        // takes.
        jcc.put(story.getShareImageUrl());
        FragmentNavigator.showImagesFragment(jcc);
    }

    public void onDoubleTap(float x, float y)
    {
        Story story = this.story;
        UniversalTextView icon = (UniversalTextView) findViewById(R.id.product_unit_icon_like_big);
        // False when the story is already liked; likePost still gets the flag, with "doubletap"
        // and "story" as extra arguments.
        Boolean makeLikeCall = showLikeIcon(story, x, y, icon);
        BannerResultCallback resultsDisplay = new BannerResultCallback(this, story, makeLikeCall, icon);

        LikeActions.likePost(story.getId(), resultsDisplay, makeLikeCall, "doubletap", "story");
    }

    public boolean showLikeIcon(Story story, final float x, final float y, final UniversalTextView icon)
    {
        // Checks the bound story, not the parameter; onDoubleTap passes the same object.
        if (this.story.isLiked())
        {
            icon.setVisibility(GONE);
            return false;
        }

        icon.setTypeface(AppHelper.iconFont);
        icon.setText(R.string.icon_liked);
        icon.setTextColor(FragmentNavigator.getContext().getResources().getColorStateList(R.color.red));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) icon.getLayoutParams();
        // Margins put the icon's top-left at the tap, truncated, so x 120.7 becomes 120; the
        // icon's parent must use FrameLayout params or this cast throws.
        layoutParams.setMargins((int) x, (int) y, 0, 0);
        icon.setLayoutParams(layoutParams);
        icon.setVisibility(VISIBLE);

        // Resetting to 0 before targeting 1 restarts the animation from the start on every double
        // tap.
        spring.setCurrentValue(0);
        spring.setEndValue(1);

        return true;
    }

    public void onLikeSaved(ResultCode resultCode, Object result, Story item, Boolean likeStatus, final UniversalTextView icon) {

        // The icon stays visible only if the item is now liked; the uploader is notified of the
        // story id either way.
        if (!item.isLiked())
        {
            icon.setVisibility(GONE);
        }
        AppHelper.storyUploader.notifyChanged(item.getId());

    }
}
