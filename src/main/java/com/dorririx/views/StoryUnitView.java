/*
 * A list card that inflates the story_unit_view layout into itself, fills its child views from a
 * Story in bind, and runs a double-tap like with a spring animation. The first bind creates a
 * holder of child-view references and stores it as the view's tag. Later binds, onDoubleTap,
 * onDraw, hideUserDetails and updateDeleteMask all read that holder. The eid field keeps the last
 * bound story, so binding the same story again is skipped, and it is the key for double-tap likes
 * and delete checks. The static cachedImageWidth is shared by every instance and scales each
 * primary image's height from the story's image dimensions.
 */
package com.dorririx.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.image.loader.core.ImageLoader;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.dorririx.actions.LikeActions;
import com.dorririx.android.R;
import com.dorririx.content.Session2;
import com.dorririx.content.Story;
import com.dorririx.utils.AppHelper;
import com.dorririx.utils.FragmentNavigator;
import com.dorririx.utils.ResultCallback;
import com.dorririx.utils.ResultCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class StoryUnitView extends LinearLayout{
    GestureDetector gestureDetector;
    /**
     * Id of the last story bound; null until the first bind. bind compares against it to skip
     * rebinding, onDoubleTap rebuilds the Story from it, and updateDeleteMask looks it up in the
     * session.
     */
    String eid ;

    public String getEid() {
        return eid;
    }

    // Hack to store renderable width - used to calculate renderable height
    // later on
    private static int cachedImageWidth = 0;

    // Spring variables for double tap like animation
    private Spring likeSpring;


    /**
     * Assigned only in a non-skipped bind, so it stays null until the first one.
     */
    ImageLoader imageLoader;

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, so the
     * findViewById calls in bind can resolve them.
     */
    public StoryUnitView(Context context, AttributeSet attr) {
        super(context, attr);

        // Inflating view from xml
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.story_unit_view, this, true);

        gestureDetector = new GestureDetector( context, new StoryGestureListener(this) );
        WeakReference<StoryUnitView> wr = new WeakReference<StoryUnitView>(this);
        // The registry holds a weak reference, so being listed does not keep a discarded card
        // alive; each constructed card adds one more entry.
        AppHelper.storyUploader.add(wr);
    }

    /**
     * Callback from the latest non-skipped bind; updateDeleteMask reports a deletion to it.
     */
    ResultCallback listener;


    /**
     * Returns at once for a null story. The holder is built only on the first bind, when the tag
     * is still null, and reused after that.
     */
    public void bind(Story entity, ResultCallback cb) {

        if (entity == null) {
            return;
        }

        StoryUnitViewHolder holder;

        // Reduce asset spawning by reusing already created objects
        boolean reused = false;
        // A story with the same eid skips the entire block below, including the new callback and a
        // new spring. For example, binding "a" and then an edited "a" leaves the old texts on
        // screen.
        if ((eid!=null) && (eid.equals(entity.getEid()))){
            reused = true;
        }

        if (!reused) {
            imageLoader = ImageLoader.getInstance();

            if (getTag() == null) {

                holder = new StoryUnitViewHolder();

                // Pointers to Views in xml layout
                View rootView = this.findViewById(R.id.story_unit_view_layout);

                holder.imageFrame = (FrameLayout) findViewById(R.id.image_frame_layout);
                holder.root = findViewById(R.id.story_unit_view_layout);
                holder.socialBar = (SocialActivityBar) findViewById(R.id.social_activity_layout);
                holder.nameView = (UniversalTextView) rootView.findViewById(R.id.story_name);
                holder.userNameView = (UniversalTextView) rootView.findViewById(R.id.story_user_name);
                holder.userImage = (ImageView) rootView.findViewById(R.id.story_user_image);
                holder.primaryImage = (ImageView) rootView.findViewById(R.id.story_primary_image);
                holder.textModeLayout = (LinearLayout) rootView.findViewById(R.id.story_text_mode_layout);
                holder.textLinearLayout = (LinearLayout) rootView.findViewById(R.id.story_text_linear_layout);
                holder.textView = (UniversalTextView) rootView.findViewById(R.id.story_text);
                holder.textFullView = (UniversalTextView) rootView.findViewById(R.id.story_text_full);
                holder.userDetails = (LinearLayout) rootView.findViewById(R.id.user_details);
                holder.createTimeView = (UniversalTextView) rootView.findViewById(R.id.create_time_story);

                // Exactly four slots, indexes 0 to 3. The related-product loop further down never
                // goes past index 3.
                holder.relatedProductImages = new ArrayList();
                holder.relatedProductImages.add( 0, (ImageView) findViewById(R.id.related_product1) );
                holder.relatedProductImages.add( 1, (ImageView) findViewById(R.id.related_product2) );
                holder.relatedProductImages.add( 2, (ImageView) findViewById(R.id.related_product3) );
                holder.relatedProductImages.add( 3, (ImageView) findViewById(R.id.related_product4) );
                holder.productCountView     = (UniversalTextView) findViewById(R.id.story_product_count); //5+

                holder.likeBigIcon = (UniversalTextView) findViewById(R.id.product_unit_icon_like_big);

                holder.messageLayout = (LinearLayout) findViewById(R.id.message_story_layout);
                holder.messageView = (UniversalTextView) findViewById(R.id.message_story);

                holder.substoryCountView = findViewById(R.id.substory_count_view);
                holder.substoryCountText = (UniversalTextView) findViewById(R.id.substory_count_text);

                holder.optionsView = (EntityOptionsUnitView) findViewById(R.id.story_unit_options);

                holder.relatedProductsLayout = (LinearLayout) findViewById(R.id.related_products);

                holder.reviewStatusView = findViewById(R.id.review_status_view);
                holder.reviewStatus     = (TextView) findViewById(R.id.review_status);
                holder.reviewStatusText = (TextView) findViewById(R.id.review_status_text);

                holder.deleteMask = (FrameLayout) findViewById(R.id.delete_mask_story_unit);

                this.setTag(holder);

                // The field is static, so only the first card to get here with the cache still 0
                // sets it; later cards skip this step.
                if (cachedImageWidth == 0) {
                    cachedImageWidth = holder.primaryImage.getLayoutParams().width;
                }
            } else {
                holder = (StoryUnitViewHolder) getTag();
            }

            eid = entity.getEid();
            // Hidden by default and shown again just below only when the logged-in user owns the
            // story, because a recycled card may still show the previous owner's options.
            holder.optionsView.setVisibility(GONE);

            listener = cb;
            if (entity.isDeleted()) {
                holder.deleteMask.setVisibility(VISIBLE);
            } else {
                holder.deleteMask.setVisibility(GONE);
            }

            // Checking if the logged in user's story, in which case show options unit
            if (Session2.getCurrent() != null) {
                String loggedInUserId = Session2.getCurrent().getId();

                // Any null (user id, owner or owner id) leaves the options hidden.
                if ((loggedInUserId != null) && (entity.getOwner() != null) && (entity.getOwner().getId() != null) && (loggedInUserId.equals(entity.getOwner().getId()))) {
                    holder.optionsView.bindEntity(entity);
                    holder.optionsView.setVisibility(VISIBLE);
                }
            }


            if (entity.getUserDetails() == null) {
                holder.userDetails.setVisibility(View.GONE);
            } else {
                holder.userDetails.setVisibility(View.VISIBLE);
            }

            holder.socialBar.bind(entity);

            // Only an exact empty string hides the message; any other value, null included, takes
            // the visible branch.
            if ("".equals(entity.getMessage())) {
                holder.messageLayout.setVisibility(View.GONE);
                holder.messageView.setText("");
            } else {
                holder.messageLayout.setVisibility(View.VISIBLE);
                holder.messageView.setText(entity.getMessage());
            }

            // A null title leaves whatever title this card showed for its previous story.
            if (entity.getTitle()!=null){
                holder.nameView.setText(entity.getTitle());
            }

            holder.likeBigIcon.setVisibility(View.GONE);

            // If story is anonymous ie. private
            if (entity.isAnonymous()) {
                // Must run after the options and user-details visibility are set above, since it
                // hides both and so overrides them for anonymous stories.
                hideUserDetails();
            }

            // See isHighlighted: green unless the story is anonymous and has no products.
            if (isHighlighted(entity)) {
                holder.nameView.setTextColor(getResources().getColor(R.color.green_web));
            }
            else {
                holder.nameView.setTextColor(getResources().getColor(R.color.black));
            }

            holder.userNameView.setText(entity.getUserName());
            holder.createTimeView.setText(entity.getCreateTime());

            // Clear the previous image before loading the new one
            imageLoader.displayImage(null, holder.userImage);

            // Listen to story title calls
            holder.nameView.setOnClickListener(new StoryInfoClickListener(this, entity));

            // Listen to user image taps
            holder.userImage.setOnClickListener(new StoryInfoTapListener(this, entity));

            // Listen to user detail taps
            holder.userDetails.setOnClickListener(new StoryInfoOpenListener(this, entity));

            imageLoader.displayImage(entity.getUserImageUrl(), holder.userImage);


            // For a cached width of 1080 and dims (1600, 1200), the height is 1080 * 1200 / 1600 =
            // 810. Multiplying before the integer division keeps the rounding loss to under one
            // pixel.
            Pair<Integer,Integer> dims = entity.getImageDimensions();

            // Compute height based on natural image width and dimensions
            if ((cachedImageWidth != 0) && (dims != null))
            {
                int renderedHeight = cachedImageWidth * dims.second / dims.first;
                // Changes the current params object in place rather than replacing it.
                holder.primaryImage.getLayoutParams().height = renderedHeight;
            }
            else
            {
                // Without dimensions the image sizes itself to its content. The cache is refreshed
                // from the current params' width, when it is a real pixel width, before they are replaced.
                if (holder.primaryImage.getLayoutParams().width > 0) {
                    cachedImageWidth = holder.primaryImage.getLayoutParams().width;
                }
                // After this the params width is MATCH_PARENT, which is negative, so later binds
                // of this card no longer refresh the cache from it.
                holder.primaryImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Clears any image from the previous story first. The frame is then hidden when the
            // URL is null or empty.
            imageLoader.displayImage(null, holder.primaryImage);
            holder.imageFrame.setVisibility(View.VISIBLE);
            if ((entity!=null) && (entity.getImageUrl()!=null) && !"".equals(entity.getImageUrl())){
                imageLoader.displayImage(entity.getImageUrl(), holder.primaryImage);
            }else{
                holder.imageFrame.setVisibility(View.GONE);
            }

            if (entity.getReviewStatus()!=null){
                holder.reviewStatusView.setVisibility(VISIBLE);
                holder.reviewStatus.setText(entity.getReviewStatus());
                holder.reviewStatusText.setText(entity.getReviewStatusText());

            }else{
                holder.reviewStatusView.setVisibility(GONE);
            }


            // Replace the story title listener
            holder.nameView.setOnClickListener(new StoryCommentClickListener(this, entity));

            // Listen to preview taps
            holder.primaryImage.setOnClickListener(new StoryToggleClickListener(this, entity));

            // Listen to taps on the whole unit
            setOnClickListener(new StoryLikeClickListener(this, entity));

            holder.primaryImage.setOnTouchListener( new StoryTouchListener(this) );

            if (entity.getSubstoryCount()>0){
                holder.substoryCountView.setVisibility(VISIBLE);
                holder.substoryCountText.setText(""+entity.getSubstoryCount());
            }else {
                holder.substoryCountView.setVisibility(GONE);
            }


            // Both text views start hidden. When there is text, only the full view is shown, and
            // the short one gets the text but stays hidden.
            holder.textView.setVisibility(GONE);
            holder.textFullView.setVisibility(View.GONE);
            if ((entity.getText()!=null)&&(entity.getText().length()!=0)){
                holder.textView.setText(""+entity.getText());
                holder.textFullView.setText("" + entity.getText());
                holder.textView.setVisibility(GONE);
                holder.textFullView.setVisibility(VISIBLE);

            }


            List<String> relatedList = entity.getRelatedProductImages();

            // The four thumbnails stand for four products, and the rest is shown as a count: 7
            // products give "+3", while 4 or fewer give an empty label.
            int diff = entity.getProductCount() - 4;

            if ( diff > 0) {
                holder.productCountView.setText("+" + diff);
            } else {
                holder.productCountView.setText("");
            }


            // The row shows only with at least four URLs. With six URLs, slots 0 to 3 are filled,
            // i reaches 4 and the loop breaks, so the last two are ignored.
            if ( (relatedList!=null) && (relatedList.size()>3) ){
                holder.relatedProductsLayout.setVisibility(View.VISIBLE);

                // Listen to related product taps
                holder.relatedProductsLayout.setOnClickListener(new StoryShareClickListener(this, entity));

                int i = 0;
                for (String src : relatedList) {
                    // Clearing each slot before loading stops the previous story's thumbnail from
                    // showing while the new one loads.
                    imageLoader.displayImage(null, holder.relatedProductImages.get(i));
                    imageLoader.displayImage(src, holder.relatedProductImages.get(i));
                    i++;

                    if (i>3){
                        break;
                    }
                }

            }else{
                holder.relatedProductsLayout.setVisibility(View.GONE);
            }




            AppHelper.spToPx(60);
            /*
             * Load double tap animation spring with config
             */
            likeSpring = SpringSystem.create().createSpring();
            likeSpring.setSpringConfig(new SpringConfig(70.0, 8.0));

            likeSpring.addListener(new StorySpringListener(this));
        }
    }

    /**
     * False only for a null story or an anonymous one with zero products. For example, an
     * anonymous story with 2 products is still highlighted.
     */
    final boolean isHighlighted(Story entity)
    {
        boolean high = false;

        if (entity != null)
        {
            if (entity.getProductCount() != 0) {
                high = true;
            } else if (!entity.isAnonymous()) {
                high = true;
            }
        }
        return high;
    }

    /**
     * Does nothing before the first bind, since there is no holder yet.
     */
    public void hideUserDetails() {
        if (getTag() != null) {
            StoryUnitViewHolder holder = (StoryUnitViewHolder) getTag();
            holder.userDetails.setVisibility(View.GONE);
            holder.optionsView.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a prior bind: it reads the holder from the tag and rebuilds the Story from eid. The
     * like state that showLikeIcon returns is sent to likePost, and the result goes to a callback
     * carrying this card, the story and the holder.
     */
    public void onDoubleTap(float x, float y) {
        Story story = Story.parseStory(eid);

        StoryUnitViewHolder holder = (StoryUnitViewHolder) getTag();

        Boolean currLikeState = showLikeIcon(story, x, y, holder);

        StoryResultCallback cb = new StoryResultCallback(this, story, currLikeState, holder);

        LikeActions.likePost(
                story.getEid(),
                cb,
                currLikeState,
                "doubletap",
                "story"
        );
    }


    /**
     * The social bar works out the new like state. If it is liked, the big icon's top-left margin
     * is placed at the tap point, so its params must be FrameLayout params. The spring is then
     * restarted from 0 toward 1. If it is not liked, the icon is hidden.
     */
    public boolean showLikeIcon(Story entity, float x, float y, StoryUnitViewHolder holder) {
        boolean currLikeState = holder.socialBar.updateLikeState(entity);


        if (!currLikeState) {
            holder.likeBigIcon.setVisibility(View.GONE);
        } else {
            holder.likeBigIcon.setTypeface(AppHelper.iconFont);
            holder.likeBigIcon.setText(R.string.icon_liked);
            holder.likeBigIcon.setTextColor(FragmentNavigator.getContext().getResources().getColorStateList(R.color.red));

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.likeBigIcon.getLayoutParams();
            params.setMargins((int) x , (int) y, 0, 0);
            holder.likeBigIcon.setLayoutParams(params);

            holder.likeBigIcon.setVisibility(VISIBLE);

            likeSpring.setCurrentValue(0);
            likeSpring.setEndValue(1.0);
        }
        return currLikeState;
    }


    /**
     * The social bar interprets the result code. The big icon is hidden again if the story ends up
     * not liked.
     */
    public boolean applyActivityState(ResultCode code, Object obj, Story entity, Boolean currLikeState, StoryUnitViewHolder holder) {
        boolean currState = holder.socialBar.onLikeResult(code);
        if (!entity.isLiked()) {
            holder.likeBigIcon.setVisibility(View.GONE);
        }
        return currState;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The holder is null until the first bind, so no refresh happens before then.
        StoryUnitViewHolder holder = (StoryUnitViewHolder) getTag();
        if( holder != null)
        {
            holder.socialBar.refreshIfChanged();
        }

    }

    /**
     * A null story does nothing; otherwise its view data goes as a one-element array to the images
     * screen.
     */
    public void reportView(Story entity) {
        JSONArray array = new JSONArray();
        if (entity != null) {
            array.put(entity.getViewData());
            FragmentNavigator.showImagesFragment(array);
        }
    }

    /**
     * Needs both a holder and a session. Each call that finds eid among the session's deleted
     * stories calls the listener with SUCCESS and the eid before showing the mask, so repeated
     * calls report the deletion again.
     */
    public void updateDeleteMask(){
        if (getTag()!=null){
            StoryUnitViewHolder holder = (StoryUnitViewHolder) getTag();
            if (Session2.getCurrent()!=null){
                if (Session2.getCurrent().hasDeletedStory(eid)){
                    if (listener!=null){
                        listener.onResult(ResultCode.SUCCESS, eid);
                    }
                    holder.deleteMask.setVisibility(View.VISIBLE);
                }else{
                    holder.deleteMask.setVisibility(View.GONE);
                }
            }
        }
    }
}
