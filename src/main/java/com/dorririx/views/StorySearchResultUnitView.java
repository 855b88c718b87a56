/*
 * Card that shows one story search result: its image, title, like count and owner name. Tapping
 * the image opens the story. bindStory fills these from a ContentEntity and remembers the bound id
 * and the last image URL that loaded. Rebinding the same story is then skipped, and an unchanged
 * image is not reloaded.
 */
package com.dorririx.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.dorririx.android.R;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.models.ProfileModel;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.Callback;
import com.dorririx.core.util.text.TextFormatter;
import com.dorririx.model.ContentEntity;
import com.dorririx.util.AnalyticsTracker;
import com.dorririx.util.LinkHandler;

public class StorySearchResultUnitView extends CardView {
    /**
     * Id of the bound story; bindStory returns early when the same id is bound again.
     */
    String currentStoryId;
    /**
     * Set only in the load success callback, so after a failed load the next bind with that URL
     * tries again.
     */
    String currentImageUrl;

    public StorySearchResultUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout();

    }

    public void bindStory(final ContentEntity story) {
        if (currentStoryId != null && story != null && currentStoryId.equals(story.getId())) {
            return;
        }
        currentStoryId = story.getId();
        final ImageView storyImage = (ImageView) findViewById(R.id.story_image_search_result);


        TextView title = (TextView) findViewById(R.id.story_title_search_result);
        title.setText(TextFormatter.format(story.getTitle()));
        TextView likeCount = (TextView) findViewById(R.id.like_count_story_search_result);
        // For example, 12 likes shows "12 Likes".
        likeCount.setText(story.getLikeCount() +" Likes");

        TextView userName = (TextView) findViewById(R.id.story_User_name_search_result);
        ProfileModel ouser = story.getOwner();
        // With no owner, the name is cleared.
        if (ouser != null) {
            userName.setText("By " + TextFormatter.format((ouser.getDisplayName())));

        } else {
            userName.setText("");
        }
        final String url = story.getImageUrl();
        // A null URL leaves the image view as it was.
        if (url != null && !url.equals(currentImageUrl)) {
            ImageUtilKt.loadImageWithCallback(storyImage, url, new Callback() {
                @Override
                public void onSuccess(Object... result) {
                    super.onSuccess(result);
                    currentImageUrl = url;

                }
            });
        }

        // Tapping the image follows the story's link when it is non-empty, and otherwise opens the
        // story by id.
        final String link = story.getLink();
        storyImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(link)) {
                    LinkHandler.handleLink(link, null);
                } else {
                    AnalyticsTracker.openStory(story.getId());
                }
            }
        });
    }

    public void inflateLayout(){
        // Inflates with AppContext's current context rather than the context passed to the
        // constructor.
        Context context = AppContext.getCurrentContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.story_search_result_unit_view, this, true);
    }

}
