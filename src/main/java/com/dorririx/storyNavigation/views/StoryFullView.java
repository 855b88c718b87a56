/*
 * Shows one story or sub-story in full screen, either as a video in the player view or as one or
 * more images loaded one after another into the image view. bindContent stores the entity, the
 * callbacks and the sub-story position, creates the view holder that every other method reads, and
 * binds the first media, so it must be called first. bindStory picks the media and builds
 * currentUrl, then loadImage starts the load. Each completed load advances mediaIndex and
 * loadNextMedia fetches the next URL until mediaCount is reached. A failed load sets loadFailed
 * and reports through storyCallback, while onBecomeActive restarts the sequence or resumes the
 * video.
 */
package com.dorririx.storyNavigation.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.dorririx.ads.R;
import com.dorririx.core.cache.MediaCache;
import com.dorririx.core.dialogs.AlertDialogs;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.imageLoading.sizing.ImageSizeHelper;
import com.dorririx.core.logging.ErrorLogger;
import com.dorririx.core.models.CachedMedia;
import com.dorririx.core.util.ActionCallback;
import com.dorririx.core.util.ActionSource;
import com.dorririx.core.util.AppContext;
import com.dorririx.core.util.Callback;
import com.dorririx.core.util.DimenUtils;
import com.dorririx.core.util.text.TextFormatter;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.model.ContentEntity;
import com.dorririx.model.LoginUser;
import com.dorririx.model.SubStory;
import com.dorririx.platform.video.CustomImageView;
import com.dorririx.platform.video.VideoPlayer;
import com.dorririx.platform.video.VideoPlayerView;
import com.dorririx.storyNavigation.utils.PagerListener;

import shared.core.analytics.EventTracker;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StoryFullView extends StoryCardView implements View.OnClickListener {
    private ViewHolder viewHolder;
    private boolean isVideo;
    private ContentEntity story;
    private String storyId;
    /**
     * Index into the current story's media URL array. bindContent and onBecomeActive reset it to
     * 0, and it goes up by one after each completed image load.
     */
    private int mediaIndex = 0;
    /**
     * Length of the media URL array. It stays 0 when the array is null or mediaIndex is past its
     * end, so the completion handler stops after a single image.
     */
    private int mediaCount = 0;
    /**
     * Display duration handed to storyCallback. It is 5 until bindStory reads the story's or
     * sub-story's own value.
     */
    private double duration = 5;
    /**
     * 0 selects the base story and n > 0 selects getSubStories().get(n - 1). For example, 2
     * selects list index 1.
     */
    private int subStoryPosition;
    private String currentUrl;
    private JSONObject extraData;
    /**
     * Set by the image-load failure path and cleared only in bindContent. loadImage reads it to
     * skip reloading a story that already failed.
     */
    private boolean loadFailed;
    /**
     * storyCallback receives load results through notifyLoaded. errorCallback is called with the
     * position and null when the missing-story dialog is dismissed.
     */
    private ActionCallback storyCallback, errorCallback;

    public StoryFullView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoryFullView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(context);
    }

    /**
     * A negative visibility leaves visibility unchanged, which is why setPlaying passes -1 to
     * change only the icon. When shouldPlay is true the pause icon is shown, since the video is
     * then playing.
     */
    private void updatePlayPauseButton(boolean shouldPlay, int visibility) {
        if (visibility >= 0) {
            viewHolder.playPauseFullView.setVisibility(visibility);
        }

        viewHolder.playPauseFullView.setText(shouldPlay ? getResources().getString(R.string.icon_pause)
                                                        : getResources().getString(R.string.icon_play));
    }

    /**
     * Shown when a video story has no video URL. The dialog's close action leaves the screen
     * through closeActivity.
     */
    private void showVideoError() {
        AlertDialogs.showDialog(getContext(), "", getLocalizedString(R.string.video_play_error),
                getLocalizedString(R.string.close), "", false, false, new Callback() {
                    @Override
                    public void onCallback(Object... params) {
                        closeActivity();
                    }
                });
    }

    /**
     * The click first toggles the player, then calls callback on play or pauseCallback on pause
     * with this view's position, and last sets the icon to match the new state.
     */
    private void setPlayPauseClickListener(final ActionCallback callback, final ActionCallback pauseCallback) {
        viewHolder.playPauseFullView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean shouldPlay = StoryFullView.this.togglePlayPause();
                if (shouldPlay) {
                    if (callback != null) {
                        callback.onAction(getPosition());
                    }
                } else if (pauseCallback != null) {
                    pauseCallback.onAction(getPosition());
                }
                viewHolder.playPauseFullView.setText(shouldPlay ? getResources().getString(R.string.icon_pause)
                        : getResources().getString(R.string.icon_play));
            }
        });
    }

    /**
     * Acts only when the view's context is an Activity, and it goes back through onBackPressed.
     * Any other context does nothing.
     */
    private void closeActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity)context).onBackPressed();
        }
    }

    /**
     * Sets storyId, isVideo, duration, mediaCount and currentUrl for the base story or the
     * selected sub-story, then shows either the video view or the image view. currentUrl is
     * buildUrl(base, suffix, metadata) plus either mediaUrls[mediaIndex] or the default media when
     * the array is null or the index is past its end. For example, three URLs with mediaIndex 0
     * give mediaCount 3 and append the first URL.
     */
    private void bindStory(ContentEntity entity, boolean notifyLoad) {
        String currentVideoUrl = null;
        currentUrl = null;
        // Resetting these means a story without a usable media array loads only one image, and a
        // sub-story that is out of range leaves currentUrl null.
        mediaCount = 0;
        boolean shouldVideoPlay;
        if (subStoryPosition == 0){
            //Set media urls for base story.
            currentUrl = entity.buildUrl(entity.getBaseUrl(), entity.urlSuffix, entity.getMetadata());
            String[] mediaUrls = entity.getMediaUrls();
            if (mediaUrls != null && mediaIndex < mediaUrls.length) {
                mediaCount = mediaUrls.length;
                currentUrl += mediaUrls[mediaIndex];
            } else{
                currentUrl += entity.getDefaultMedia();
            }
            storyId = entity.getId();
            shouldVideoPlay = entity.isVideo();
            if (shouldVideoPlay) {
                currentVideoUrl = entity.getVideoUrl();
            }
            duration = entity.getDuration();
        } else {
            //Set media urls for sub story
            List<SubStory> subStories = entity.getSubStories();
            // A missing list or an out-of-range position is treated as non-video. currentUrl stays
            // null, so loadImage starts no load, and storyId and duration keep their previous
            // values. For example, position 3 with 2 sub-stories gives 2 <= 2.
            if (subStories == null || subStories.size() <= subStoryPosition - 1 || subStoryPosition - 1 < 0) {
                shouldVideoPlay = false;
            } else {
                SubStory subStory = subStories.get(subStoryPosition - 1);
                storyId = subStory.getStoryId();
                currentUrl = entity.buildUrl(subStory.getBaseUrl(), subStory.getUrlSuffix(), subStory.getMetadata());
                if (subStory.getMediaUrls() != null && mediaIndex < subStory.getMediaUrls().length) {
                    mediaCount = subStory.getMediaUrls().length;
                    currentUrl += subStory.getMediaUrls()[mediaIndex];
                } else{
                    currentUrl += entity.getDefaultMedia();
                }
                shouldVideoPlay = subStory.isVideo();
                if (shouldVideoPlay) {
                    currentVideoUrl = subStory.getVideoUrl();
                }
                duration = subStory.getDuration();
            }
        }
        // Stored because setPlaying, onBecomeActive and the cache lookup in loadImage all branch
        // on it.
        isVideo = shouldVideoPlay;
        viewHolder.videoView.setVisibility(shouldVideoPlay ? View.VISIBLE : View.GONE);
        viewHolder.imageView.setVisibility(shouldVideoPlay ? View.GONE : View.VISIBLE);
        // Videos go to the video player. Every other case loads currentUrl as an
        // image.
        if (shouldVideoPlay) {
            // With no video URL the error dialog is shown in place of the player.
            if (TextUtils.isEmpty(currentVideoUrl)) {
                showVideoError();
            } else {
                // The resized URL always comes from the entity itself, even when a sub-story is
                // bound.
                String resizedUrl = entity.getResizedUrl("540", false);
                viewHolder.videoView.setPosition(getPosition());
                viewHolder.videoView.setVideo(currentVideoUrl, storyId, resizedUrl, false, false, true, entity.getVideoDataModel());
            }
        } else {
            loadImage(viewHolder.imageView, currentUrl, notifyLoad);
        }
    }

    /**
     * Rebuilds currentUrl for the new mediaIndex the same way bindStory does, but leaves
     * mediaCount, storyId and duration unchanged. It is called from the load-completion handler.
     * Only the base-story branch forces the image view visible. When the sub-story is out of
     * range, currentUrl keeps its previous value and that value is loaded again.
     */
    private void loadNextMedia(boolean notifyLoad) {
        if (subStoryPosition == 0){
            //Set media urls for base story.
            currentUrl = story.buildUrl(story.getBaseUrl(), story.urlSuffix, story.getMetadata());
            viewHolder.videoView.setVisibility(View.GONE);
            viewHolder.imageView.setVisibility(View.VISIBLE);
            if (story.getMediaUrls() != null && mediaIndex < story.getMediaUrls().length) {
                currentUrl += story.getMediaUrls()[mediaIndex];
            } else {
                currentUrl += story.getDefaultMedia();
            }
        } else {
            List<SubStory> subStories = story.getSubStories();
            if (subStories != null && subStories.size() > subStoryPosition - 1 && subStoryPosition - 1 >= 0) {
                SubStory subStory = subStories.get(subStoryPosition - 1);
                currentUrl = story.buildUrl(subStory.getBaseUrl(), subStory.getUrlSuffix(), subStory.getMetadata());
                if (subStory.getMediaUrls() != null && mediaIndex < subStory.getMediaUrls().length) {
                    currentUrl += subStory.getMediaUrls()[mediaIndex];
                } else {
                    currentUrl += story.getDefaultMedia();
                }
            }
        }
        loadImage(viewHolder.imageView, currentUrl, notifyLoad);
    }

    private String getLocalizedString(int resId) {
        // Strings come from the application context, not from this view's context.
        return AppContext.getAppContext().getString(resId);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the layout's views its children, so ViewHolder can later
        // find them from this view.
        inflater.inflate(com.dorririx.android.R.layout.story_full_view, this, true);
    }

    /**
     * Resolves the URI and target size for urlString and loads it into imageView. The completion
     * callback chains through the remaining media, and the failure callback records loadFailed
     * and, if notifyLoaded is true, reports to storyCallback.
     */
    private void loadImage(final CustomImageView imageView, String urlString, final boolean notifyLoaded) {
        String loadedId = imageView.getLoadedId();
        // When the same story is already tagged on the view and an earlier load failed, no new
        // load starts. notifyLoaded is called at once, whatever the notifyLoaded flag says.
        if (!TextUtils.isEmpty(loadedId) && loadedId.equals(storyId) && loadFailed) {
            notifyLoaded();
            return;
        }

        if (TextUtils.isEmpty(urlString)){
            return;
        }
        // Tagging the view with storyId is what lets the check above recognise a repeat.
        imageView.setLoadedId(storyId);
        Uri imageUri = null;
        boolean isCached = false;
        JSONObject metaData = null;
        if (urlString != null) {
            imageUri = Uri.parse(urlString);
        }
        // For the logged-in user's own story, prefer a locally cached copy of the media.
        if (imageUri != null && LoginUser.isLoggedInUser(story.getUser())) {
            // The cache key is the URL with its suffix replaced by ".org", cut at its last dot,
            // and then given either the default media or the video fallback, depending on isVideo.
            urlString = TextFormatter.replaceSuffix(urlString, ".org");
            String mediaName = urlString.substring(0, urlString.lastIndexOf("."));
            if (!isVideo) {
                mediaName += story.getDefaultMedia();
            } else {
                mediaName += story.getVideoFallback();
            }

            CachedMedia cachedMedia = MediaCache.getInstance().find(mediaName);
            if (cachedMedia != null) {
                // The local path is preferred, and the remote URL is used only when the path is
                // null.
                String title = cachedMedia.localPath;
                if (title == null) {
                    title = cachedMedia.remoteUrl;
                }
                isCached = true;
                urlString = title;
            }

            // Anything that is not an existing file is treated as not cached. imageUri still holds
            // the original URL, so the load then falls back to it.
            if (urlString != null && !new File(urlString).exists()) {
                isCached = false;
            }
        }

        int[] imageSize;

        // A cached file is loaded through a file URI, and its size is read from the file itself.
        // Otherwise the size comes from the base or sub-story metadata.
        if (isCached && !TextUtils.isEmpty(urlString)) {
            imageUri = Uri.fromFile(new File(urlString));
            imageSize = new int[2];
            DimenUtils.readImageSize(urlString, imageSize);
        } else {
            if (subStoryPosition == 0) {
                metaData = story.getMetadata();
            } else {
                List<SubStory> subStories = story.getSubStories();
                if (subStories != null) {
                    SubStory subStory = subStories.get(subStoryPosition - 1);
                    metaData = subStory.getMetadata();
                }
            }
            imageSize = story.getMediaSize(metaData);
        }
        boolean choosePreview = false;
        // For the base story a cover image replaces whatever URI was chosen above, including a
        // cached file, and the progress bar is not shown.
        if (subStoryPosition == 0 && !TextUtils.isEmpty(story.getCoverImageUrl())) {
            choosePreview = true;
            imageUri = Uri.parse(story.getCoverImageUrl());
        }

        if (!choosePreview) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }
        imageSize = ImageSizeHelper.adjustSize(imageSize);
        // onCompleted advances mediaIndex and loads the next URL while mediaIndex < mediaCount.
        // With mediaCount 3, indexes 0, 1 and 2 load, and after the third completion mediaIndex is
        // 3, so the bar hides. With mediaCount 0 it hides after the first image. onAction is the
        // failure path.
        ImageUtilKt.loadImageWithCallback(imageView, imageUri, new ActionCallback() {
            @Override
            public void onCompleted(Object... params) {
                mediaIndex++;
                if (mediaIndex < mediaCount) {
                    loadNextMedia(notifyLoaded);
                } else {
                    viewHolder.progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAction(Object... params) {
                loadFailed = true;
                viewHolder.progressBar.setVisibility(View.GONE);
                if (!notifyLoaded) {
                    return;
                }
                notifyLoaded();
            }
        }, null, imageSize[1], imageSize[0]);
    }

    /**
     * The arguments are, in order: position, sub-story position, duration, entity and URL. Nothing
     * is sent when no storyCallback is set.
     */
    private void notifyLoaded() {
        if (storyCallback != null) {
            storyCallback.onAction(getPosition(), subStoryPosition, duration, story, currentUrl);
        }
    }

    private void resumeVideo() {
        viewHolder.videoView.playVideo();
    }

    /**
     * Returns the new state, the inverse of isPlaying, where true means the video now plays.
     * togglePlayback receives the same state after the player is paused or started, and each call
     * logs a button_click event.
     */
    public boolean togglePlayPause(){
        Map<String,String> param = new HashMap<>();
        boolean result = !viewHolder.videoView.isPlaying();
        if(!result){
            viewHolder.videoView.pausePlayback();
        } else {
            viewHolder.videoView.playVideo();
        }
        viewHolder.videoView.togglePlayback(result);
        param.put("action", "playPauseFullMode");
        EventTracker.logEvent("button_click", param);
        return result;
    }

    @Override
    public void notifyScrollListener() {
        // Reports only when both a story and a listener are present.
        if (story != null && scrollListener != null) {
            scrollListener.onStoryScrolled(getPosition(), story, extraData);
        }
    }

    public void setDataTracker(ActionSource dt) {

    }

    @Override
    public void setPlaying(boolean shouldPlay) {
        if ((this.story != null)) {
            if (isVideo) {
                viewHolder.videoView.togglePlayback(shouldPlay);
                updatePlayPauseButton(shouldPlay, -1);
            }
        } else{
            VideoPlayer.getInstance().setPlaybackEnabled(false);
        }
    }

    @Override
    public void onBecomeActive() {
        viewHolder.playPauseIcon.setVisibility(View.GONE);
        updatePlayPauseButton(false, View.GONE);
        mediaIndex = 0;
        if ((this.story != null)) {
            if (scrollListener != null) {
                scrollListener.onStoryScrolled(getPosition(), story, extraData);
            } else {
                ErrorLogger.logError(new NullPointerException("mScrollListener is null"));
            }
            if (isVideo) {
                resumeVideo();
            } else {
                bindStory(story, true);
                VideoPlayer.getInstance().setPlaybackEnabled(true);
            }
        } else{
            AlertDialogs.showMessageDialog(AppContext.getAppContext(), "", getContext().getString(R.string.story_doesnot_exist), getLocalizedString(R.string.ok),
                    "", false, new Callback() {
                        @Override
                        public void onCallback(Object... params) {
                            if (errorCallback != null) {
                                errorCallback.onAction(getPosition(), null);
                            }
                        }
                    });
            VideoPlayer.getInstance().setPlaybackEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * The parameter named story is the load-result callback, not the entity. Because loadFailed is
     * cleared before bindStory runs, the repeat shortcut in loadImage does not fire for this bind,
     * and notifyLoad false keeps load failures from reaching storyCallback.
     */
    public void bindContent(ContentEntity entity, JSONObject data, ActionCallback story, ActionCallback error,
                     int substoryPosition, ActionCallback onPlayClick, final ActionCallback onPauseClick) {
        // The callbacks, position, data and view holder are set even when the entity is null.
        // The remaining view setup below runs only for a non-null entity.
        this.storyCallback = story;
        this.errorCallback = error;
        this.subStoryPosition = substoryPosition;
        this.mediaIndex = 0;
        this.story = entity;
        this.extraData = data;
        loadFailed = false;
        // The holder is created once and kept in the view tag, so a recycled view reuses the views
        // it already found.
        if (getTag() == null) {
            viewHolder = new ViewHolder(this);
            setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) getTag();
        }
        if (this.story == null) {
            return;
        }
        viewHolder.heartView.setVisibility(View.GONE);
        viewHolder.playPauseIcon.setVisibility(View.GONE);
        // The listener is set again on every bind so that its captured callbacks are the latest
        // ones.
        setPlayPauseClickListener(onPlayClick, onPauseClick);
        bindStory(entity, false);
    }

    public void setScrollInteractionListener(PagerListener scrollInteractionListener) {
        this.scrollListener = scrollInteractionListener;
    }

    public void setSubStoryPosition(int position) {
        // Does not rebind. The new position takes effect the next time bindStory, loadNextMedia or
        // loadImage runs.
        subStoryPosition = position;
    }

    public void releasePlayer() {
        // Needs the holder created by bindContent.
        viewHolder.videoView.releasePlayer();
    }

    /**
     * Finds the child views once and styles them: a white background for the heart, an oval
     * translucent background for the play/pause button, and a white tint for the spinner.
     */
    private static class ViewHolder {
        private CustomImageView imageView;
        private VideoPlayerView videoView;
        private IconUnitView playPauseFullView;
        private IconUnitView playPauseIcon;
        private View heartView;
        private ProgressBar progressBar;

        ViewHolder(View v) {
            this.imageView = (CustomImageView) v.findViewById(com.dorririx.android.R.id.sfvImageView);
            this.playPauseIcon = (IconUnitView) v.findViewById(com.dorririx.android.R.id.sfvIconPlayPause);
            this.videoView = (VideoPlayerView) v.findViewById(com.dorririx.android.R.id.sfvVideoView);
            this.heartView = v.findViewById(com.dorririx.android.R.id.sfvHeart);
            this.progressBar = (ProgressBar) v.findViewById(com.facebook.R.id.progress_bar);
            this.heartView.setBackground(DimenUtils.createGradientDrawable(ContextCompat.getColor(AppContext.getAppContext(), R.color.white),
                                                                           DimenUtils.dpToPx(100.0F), 0, 0));
            // Hidden from the start, and bindContent and onBecomeActive hide it again.
            this.playPauseIcon.setVisibility(GONE);
            this.playPauseFullView = (IconUnitView)v.findViewById(com.dorririx.android.R.id.iuPlayPauseFullMode);
            GradientDrawable background = DimenUtils.createGradientDrawable(DimenUtils.getColor(R.color.black_o_60), 0, 0, 0);
            background.setShape(GradientDrawable.OVAL);
            this.playPauseFullView.setBackground(background);

            // SRC_IN keeps the spinner's shape and paints it white.
            this.progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(AppContext.getAppContext(), R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }
}
