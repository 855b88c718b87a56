/*
 * Shows one locally queued story upload as a card with title, image and a status line, following
 * it in StoryQueue by its randomId. bindStory loads the queued JSON and bindStoryData fills the
 * card; refreshState then rereads the status. A pending status shows progress, a failed one shows
 * the fail layout, and finished or missing asks the shared FeedFragment to render the feed again.
 * The three buttons go to click listeners that receive this view, while discardLocalCopy,
 * discardUpload and retryUpload act on the same queued entry.
 */
package com.dorririx.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.b.g_2;
import com.dorririx.android.R;
import com.dorririx.cache.StoryEntry;
import com.dorririx.content.Session2;
import com.dorririx.screens.FeedFragment;
import com.dorririx.utils.AppHelper;
import com.dorririx.utils.FragmentNavigator;
import com.dorririx.utils.PublishStoryTask;
import com.dorririx.utils.StoryQueue;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewStoryUnitView extends LinearLayout {
    ////////////////////////////////////////////////////////////////////////////////////////////
    // Data Members
    ////////////////////////////////////////////////////////////////////////////////////////////
    String randomId;
    String failedText = "Failed to Upload";
    String publishingText = "Publishing ...";
    Boolean discarded = false;

    ////////////////////////////////////////////////////////////////////////////////////////////
    // constructors & initializers
    ////////////////////////////////////////////////////////////////////////////////////////////
    public NewStoryUnitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.new_story_unit_view, this, true);

        findViewById(R.id.new_story_retry).setOnClickListener(new StoryCreateClickListener(this));
        findViewById(R.id.new_story_discard).setOnClickListener(new StoryPublishClickListener(this));
        findViewById(R.id.new_story_edit).setOnClickListener(new StoryDismissClickListener(this));
    }

    /**
     * For an entry whose status is neither pending nor finished, opens its stored JSON through
     * FragmentNavigator.showJsonFragment; a null or empty randomId or an unknown entry does
     * nothing.
     */
    final void discardLocalCopy() {
        if ((randomId != null)&&(!randomId.isEmpty())) {
            StoryEntry entry = StoryQueue.getStoredItem(randomId);
            if (entry != null) {
                String status = entry.getStatus();
                if ((!StoryQueue.pendingState.equals(status))&&(!StoryQueue.finishedState.equals(status))) {
                    FragmentNavigator.showJsonFragment(entry.getJsonObject(), null);
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // getters & setters
    ////////////////////////////////////////////////////////////////////////////////////////////
    public void bindStory(String id) {
        // Binding the same id again only rereads the status; a new id reloads the JSON and redraws
        // the card.
        if ((this.randomId != null)&&(this.randomId.equals(id))) {
            this.refreshState();
        }
        else {
            this.randomId = id;
            JSONObject json = StoryQueue.getStoryJson(id);
            bindStoryData(id, json);
        }
    }

    public void bindStoryData(String id, JSONObject json) {
        this.randomId = id;

        // Progress shows first, so the card reads as publishing until refreshState picks the real
        // state; with null JSON it stays that way and the view is not registered.
        this.showProgress();
        if (json != null) {
            String title = json.optString("t", null);
            String image = extractImageUrl(json);

            TextView titleText = (TextView) findViewById(R.id.new_story_title);
            ImageView imageView = (ImageView) findViewById(R.id.new_story_primary_image);

            if (title != null) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
            }
            else {
                titleText.setVisibility(View.GONE);
            }

            g_2.a().a(image, imageView);
            // A weak reference, so the shared uploader list does not keep the card alive; every
            // bind with JSON adds a new entry.
            WeakReference<NewStoryUnitView> entry = new WeakReference<NewStoryUnitView>(this);
            AppHelper.storyUploader.add(entry);

            this.refreshState();
        }
    }

    /**
     * Fills title and image only, without touching the status area; null JSON for the id leaves
     * the card and randomId unchanged.
     */
    public void bindPreview(String id) {
        JSONObject json = StoryQueue.getStoryJson(id);
        if (json != null) {
            this.randomId = id;

            String title = json.optString("t", null);
            String image = extractImageUrl(json);

            TextView titleText = (TextView) findViewById(R.id.new_story_title);
            ImageView imageView = (ImageView) findViewById(R.id.new_story_primary_image);

            if (title != null) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
            }
            else {
                titleText.setVisibility(View.GONE);
            }

            g_2.a().a(image, imageView);
        }
    }

    private String extractImageUrl(JSONObject json) {
        String image = null;
        if (json != null) {
            JSONArray array = json.optJSONArray("i");
            String prefix = json.optString("imgPre", null);
            if (array != null) {
                //! we want the simple raw version of the long pic
                JSONObject obj = null;
                try {
                    obj = array.getJSONObject(0);
                } catch (JSONException e) {
                }
                if (obj != null) {
                    String base = obj.optString("base", null);
                    if ((base != null)&&(prefix != null)) {
                        image = prefix + base + ".jpeg";
                    }
                    return image;
                }
            }
            //! fall back to the local copy of the image
            String path = json.optString("localUri", null);
            if (path != null) {
                image = "file://" + path;
            }
        }
        return image;
    }

    public String getRandomId() {
        return this.randomId;
    }

    public void refreshState() {
        this.bindPreview(this.randomId);

        // The preview is rebound first, then the status picks the panel; a status outside the
        // three known states changes nothing more, and a missing status only asks the feed to
        // render again.
        String status = StoryQueue.getStoredValue(this.randomId);
        if (status != null) {
            if (StoryQueue.finishedState.equals(status)) {
                this.notifyFeed();
                if(Session2.secondaryFragmentRef != null) {
                    FeedFragment _fragment = (FeedFragment) Session2.secondaryFragmentRef.get();
                    _fragment.hideKeyboard();
                }
            }
            else if (StoryQueue.failedState.equals(status)) {
                this.showFailed();
            }
            else if (StoryQueue.pendingState.equals(status)) {
                this.showProgress();
            }
        }
        else {
            this.notifyFeed();
        }
    }

    /**
     * showFailed and showProgress swap the same two panels and the status text, so after either
     * exactly one of the progress frame and fail layout is visible.
     */
    public void showFailed() {
        findViewById(R.id.new_story_progress_frame).setVisibility(View.GONE);
        findViewById(R.id.new_story_on_fail_layout).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.new_story_status)).setText(this.failedText);
    }

    public void showProgress() {
        findViewById(R.id.new_story_progress_frame).setVisibility(View.VISIBLE);
        findViewById(R.id.new_story_on_fail_layout).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.new_story_status)).setText(this.publishingText);
    }

    /**
     * Publishes the stored JSON through PublishStoryTask when the entry exists and is neither
     * pending nor finished; a null or empty randomId does nothing.
     */
    public void discardUpload() {
        //! retrieve the object
        if ((this.randomId != null)&&(!this.randomId.isEmpty())) {
            StoryEntry entry = StoryQueue.getStoredItem(this.randomId);
            if (entry != null) {
                String status = entry.getStatus();
                if ((!StoryQueue.pendingState.equals(status))&&(!StoryQueue.finishedState.equals(status))) {
                    PublishStoryTask.publish(entry.getJsonObject(), null);
                }
            }
        }
    }

    /**
     * Removes the entry from StoryQueue and asks the feed to render again; a null or empty
     * randomId does nothing.
     */
    public void retryUpload() {
        //! retrieve the object
        if ((this.randomId != null)&&(!this.randomId.isEmpty())) {
            StoryQueue.discard(this.randomId);
            this.notifyFeed();
        }
    }

    /**
     * Acts only when Session2 holds a secondary fragment reference, whose target is cast to
     * FeedFragment.
     */
    public void notifyFeed() {
        if(Session2.secondaryFragmentRef != null) {
            FeedFragment _fragment = (FeedFragment) Session2.secondaryFragmentRef.get();
            _fragment.renderFeed();
        }
    }
}
