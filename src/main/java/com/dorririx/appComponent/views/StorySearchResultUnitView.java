/*
 * Shows a card for one story search result. bind fills in the title, like count, author and image
 * from a StoryItem. It makes the image open the story's link, or the story page by id when the
 * link is empty. currentId and currentImageUrl hold what was last shown, so binding the same story
 * again returns early and an unchanged image is not reloaded.
 */
package com.dorririx.appComponent.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dorririx.appComponent.R;
import com.dorririx.appComponent.model.StoryItem;
import com.dorririx.appComponent.util.DeeplinkUtils;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.common.user.FollowRequest;
import com.dorririx.common.utils.AppContextHolder;
import com.dorririx.common.utils.StringUtils;
import com.dorririx.core.util.IntentUtils;
import gj.ActionCallback;

public class StorySearchResultUnitView extends CardView {

    public StorySearchResultUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    /**
     * Id of the story last bound. A bind with the same id returns without touching the views.
     */
    String currentId;
    /**
     * Set only when an image load completes, so if a load never completes, the next bind with that
     * URL tries again.
     */
    String currentImageUrl;

    public void bind(final StoryItem item) {
        if (currentId != null && item != null && currentId.equals(item.getId())) return;
        currentId = item.getId();

        final ImageView imageView = findViewById(R.id.story_image_search_result);
        TextView titleTextView = findViewById(R.id.story_title_search_result);

        titleTextView.setText(StringUtils.formatDisplayText(item.getTitle()));

        TextView captionText = findViewById(R.id.like_count_story_search_result);
        // Plain string joining, so 12 gives "12 Likes", and a count of 1 gives "1 Likes".
        captionText.setText(item.getLikeCount() + " Likes");
        // The same variable is reused for the author view. With a null user, that view is
        // cleared.
        captionText = findViewById(R.id.story_User_name_search_result);
        final FollowRequest user = item.getUser();
        if (user != null) {
            captionText.setText("By " + StringUtils.formatDisplayText(user.getName()));
        } else {
            captionText.setText("");
        }
        final String imageUrl = item.getImageUrl();
        // Skip reloading when the same image is already shown
        if (imageUrl == null) {
            // A null URL clears the image and the cached URL, so a later story with an image will
            // load it.
            imageView.setImageDrawable(null);
            currentImageUrl = null;
        } else if (!imageUrl.equals(currentImageUrl)) {
            ImageUtilKt.loadImageWithCallback(imageView, imageUrl, new ActionCallback() {
                @Override
                public void onComplete(Object... data) {
                    super.onComplete(data);
                    currentImageUrl = imageUrl;
                }
            });
        }
        final String link = item.getLink();
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(link)) {
                    IntentUtils.openLink(getContext(), link, null);
                } else {
                    // With a null or empty link, the story is opened by its id instead.
                    DeeplinkUtils.openStory(getContext(), item.getId());
                }
            }
        });

    }

    /**
     * Adds the search-result layout to this card, with attachToRoot true.
     */
    public void inflateLayout() {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) AppContextHolder.appContext.getSystemService(infService);
        li.inflate(R.layout.story_search_result_unit_view, this, true);
    }

}
