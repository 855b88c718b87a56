/*
 * Shows a like icon and a like count or label for one Comment and lets the user toggle it.
 * bindLike draws the comment's state and installs a LikeClickListener. A tap calls toggleLike,
 * which draws the opposite state and a count changed by one before the request is answered.
 * onLikeResult redraws from the comment when the request did not succeed. An optional
 * BasicCallBack set by setOnLikeChange hears changes, with data "pre" from a toggle and null from
 * results and refreshes. Each instance adds a weak reference to itself to Utilities.weakRefs when
 * built.
 */
package com.dorririx.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorririx.android.R;
import com.dorririx.core.logging.ErrorLogger;
import com.dorririx.core.models.ProfileModel;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.BasicCallBack;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.FontUtils;
import com.dorririx.model.Comment;
import com.dorririx.util.Utilities;

import java.lang.ref.WeakReference;

public class LikeUnitView extends LinearLayout {

    Context context;
    TextView likeIcon, likeText;
    Comment item;
    /**
     * Optional listener set by setOnLikeChange; every use is null-checked.
     */
    BasicCallBack callBack;
    /**
     * Screen name from bindLike. The click listener compares it with "nav_story" and passes it
     * with the like request.
     */
    String source;
    /**
     * Unliked color from styled attribute index 1, restored whenever the icon is drawn unliked.
     */
    int defaultColor;
    private final boolean shadowEnabled;

    public LikeUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.like_unit_view, this, true);
        likeIcon = (TextView) findViewById(R.id.like_icon);
        likeText = (TextView) findViewById(R.id.like_text);
        this.setOrientation(VERTICAL);
        likeIcon.setTypeface(FontUtils.getTypeface(2));

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LikeUnitView, 0, 0);
        try {
            defaultColor = a.getColor(1, ContextCompat.getColor(context, com.dorririx.ads.R.color.like_comment_share_icon_color));
            likeIcon.setTextColor(defaultColor);
            likeText.setTextColor(defaultColor);

            // Attribute index 3 holds the icon size in pixels, or 0 when absent. It is converted
            // to dp because setTextSize below is given COMPLEX_UNIT_DIP.
            float iconSize = a.getDimension(3, 0);
            a.getInteger(4, 0);

            shadowEnabled = a.getBoolean(0, false);
            // When the attribute at index 0 is true, a shadow of radius 2 is applied once here.
            if(shadowEnabled) {
                setShadowEnabled(2);
            }
            likeIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DimenUtils.pxToDp(iconSize));
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup throws.
            a.recycle();
        }

        // A weak reference lets the shared registry reach this view without keeping it alive.
        WeakReference<View> ref = new WeakReference<View>(this);
        Utilities.weakRefs.add(ref);

    }

    private void showLikeCount(int noofLikes) {
        likeText.setVisibility(View.VISIBLE);
        likeText.setText(DimenUtils.formatCount(noofLikes, true));
    }

    /**
     * More than 10 likes, or at least 1 on the user's own comment, shows the formatted count. 0
     * shows the "like" label, and any other count is hidden. For example, 5 likes on another
     * user's comment hide the text, while 5 on one's own comment show it.
     */
    private void setLikeText(int noofLikes) {
        if (noofLikes > 10 || (item != null && ProfileModel.isSelf(item.getUserId()) && noofLikes > 0)) {
            showLikeCount(noofLikes);
            return;
        }
        if (noofLikes == 0) {
            likeText.setText(DimenUtils.getString(com.dorririx.ads.R.string.like));
            likeText.setVisibility(View.VISIBLE);
        } else {
            likeText.setVisibility(View.GONE);
        }
        return;
    }

    public void like(Comment view, String screen) {
        bindLike(view, null, null, screen);
    }

    /**
     * A null comment is ignored and the earlier state stays on screen. subtype and category travel
     * to the click listener as extras for the request.
     */
    public void bindLike(Comment view,String subtype, String category,final String source) {
        if (view == null) {
            return ;
        }
        this.source = source;
        this.context = AppContext.getContext();

        item = view;
        if (view.isLiked()) {
            likeIcon.setText(com.dorririx.ads.R.string.icon_liked_dorririx);
            likeIcon.setTextColor(ContextCompat.getColorStateList(context, com.dorririx.ads.R.color.bright_pink));
        } else {
            likeIcon.setText(com.dorririx.ads.R.string.icon_like_dorririx);
            likeIcon.setTextColor(defaultColor);
        }
        setLikeText(view.getLikeCount());

        // A new listener on each bind replaces the old one, so a tap acts on the latest comment.
        OnClickListener onClickListener = new LikeClickListener(this,view,subtype,category);

        this.setOnClickListener(onClickListener);
    }

    /**
     * Returns true only on SUCCESS, which leaves the state drawn by toggleLike on screen.
     * Otherwise the icon and count are redrawn from what the comment now reports. The callback
     * hears FAIL if the comment reads unliked and SUCCESS if liked.
     */
    public boolean onLikeResult(BasicCallBack.CallBackSuccessCode successCode, final Comment comment) {
        if(item == null){return false;}
        // Runs for every result, including success, and only after the null check on item.
        Utilities.weakRefs.update(item.getEid());

        if(successCode== BasicCallBack.CallBackSuccessCode.SUCCESS){
            return true;
        }
        if (!comment.isLiked()) {
            likeIcon.setText(com.dorririx.ads.R.string.icon_like_dorririx);
            likeIcon.setTextColor(defaultColor);
            if(callBack != null){
                callBack.onResult(BasicCallBack.CallBackSuccessCode.FAIL, null);
            }
        } else {
            likeIcon.setText(com.dorririx.ads.R.string.icon_liked_dorririx);
            likeIcon.setTextColor(ContextCompat.getColorStateList(context, com.dorririx.ads.R.color.bright_pink));
            if(callBack != null){
                callBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
            }

        }
        setLikeText(comment.getLikeCount());
       return false;
    }

    /**
     * Draws the flipped state and a count predicted from the stored value; for example, 10 likes
     * when not liked become 11, which is shown because it is above 10.
     */
    public boolean toggleLike(Comment view) {
        ErrorLogger.log("Like Clicked");
        int numLikes = view.getLikeCount();
        boolean shouldLike = false;
        if (view.isLiked()) {
            shouldLike = false;
            likeIcon.setText(com.dorririx.ads.R.string.icon_like_dorririx);
            likeIcon.setTextColor(defaultColor);
            if(callBack != null){
                callBack.onResult(BasicCallBack.CallBackSuccessCode.FAIL, "pre");
            }
            numLikes--;
        } else {
            shouldLike = true;
            likeIcon.setText(com.dorririx.ads.R.string.icon_liked_dorririx);
            likeIcon.setTextColor(ContextCompat.getColorStateList(context, com.dorririx.ads.R.color.bright_pink));
            if(callBack != null){
                callBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, "pre");
            }
            numLikes++;
        }
        setLikeText(numLikes);
        return shouldLike;
    }

    /**
     * Rebinds the stored comment and source, which passes null as subtype and category to the new
     * listener.
     */
    public void refreshLike(){
        if(item == null){return;}
        like(item, source);
        if(callBack != null) {
            callBack.onResult(BasicCallBack.CallBackSuccessCode.SUCCESS, null);
        }
    }

    public String getEid(){
        if(item != null){
            return item.getEid();
        }
        return null;
    }

    /**
     * Width is in dp. A repeat limit of -1 scrolls without end, and setSelected(true) is needed
     * for a TextView marquee to run.
     */
    public void setForeverMarquee(int width) {
        if (likeText != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) likeText.getLayoutParams();
            layoutParams.width = DimenUtils.dpToPx(width);
            likeText.setLayoutParams(layoutParams);
            likeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            likeText.setMarqueeRepeatLimit(-1);
            likeText.setSingleLine();
            likeText.setSelected(true);
        }
    }

    public void setTextViewTopMargin(int margin) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) likeText.getLayoutParams();
        layoutParams.topMargin = DimenUtils.dpToPx(margin);
        likeText.setLayoutParams(layoutParams);
    }

    public void setIconSize(int iconSize) {
        likeIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, iconSize);
    }

    /**
     * A liked icon keeps its pink color and only the text changes. Before any bind, item is null
     * and the exception is logged with neither color changed.
     */
    public void setIconColor(int color) {
        try {
            if (!item.isLiked()) {
                likeIcon.setTextColor(color);
            }
            likeText.setTextColor(color);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public void setTextSize(int textSize){
        likeText.setTextSize(textSize);
    }

    public void setTextVisible(int visibility) {
        likeText.setVisibility(visibility);
    }

    public void setTextStyle(int textStyle) {
        likeText.setTypeface(likeText.getTypeface(), textStyle);
    }

    public void setOnLikeChange(BasicCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Uses the same value for radius and both offsets, in black, on the icon and the text.
     */
    public void setShadowEnabled(int shadowRadius) {
        likeIcon.setShadowLayer(shadowRadius,shadowRadius,shadowRadius, ContextCompat.getColor(getContext(),com.dorririx.ads.R.color.black));
        likeText.setShadowLayer(shadowRadius,shadowRadius,shadowRadius, ContextCompat.getColor(getContext(),com.dorririx.ads.R.color.black));
    }
}
