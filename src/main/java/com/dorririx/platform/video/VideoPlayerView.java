/*
 * Inflates a layout holding a thumbnail, an ExoPlayer PlayerView, a progress bar, a play/pause
 * icon, a play button and a reload icon, and switches their visibility as the shared VideoPlayer
 * reports progress, position, errors and state changes through the VideoPlayerCallback methods.
 * setVideo must run first: it stores the url, id, offline flag and data model that playVideo,
 * reloadVideo, resumePlayback, pausePlayer and releasePlayer later pass to VideoPlayer. When
 * isOffline is false no player is started and the view only shows the thumbnail and the play/pause
 * icon. Thumbnails are decoded from a local or cached file on BackgroundExecutor and applied on
 * the UI thread only if videoId has not changed in the meantime.
 */
package com.dorririx.platform.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.exoplayer2.ui.PlayerView;
import com.dorririx.core.cache.MediaCache;
import com.dorririx.core.imageLoading.ImageUtilKt;
import com.dorririx.core.util.AppConstants;
import com.dorririx.core.util.BackgroundExecutor;
import com.dorririx.common.utils.MainThreadRunner;
import com.dorririx.core.util.text.TextFormatter;
import com.dorririx.core.views.IconButton;
import com.dorririx.core.views.IconUnitView;
import com.dorririx.platform.R;
import com.dorririx.platform.feed.data.models.detmodels.storydata.VideoDataModel;

import java.io.File;

public class VideoPlayerView extends RelativeLayout implements View.OnClickListener, VideoPlayerCallback {
    /**
     * Package-private; its thumbId records which video's frame the thumbnail currently shows.
     */
    ImageExtView thumbnailView;
    private ProgressBar progressBar;
    private PlayerView playerView;
    private ImageView playPauseIcon;
    private IconButton playButton;
    private IconUnitView reloadView;

    private VideoProgressListener progressListener;
    private VideoCompletionListener completionCallback;
    private StorySeenListener storySeenListener;

    private VideoDataModel videoDataModel;
    private String videoUrl;
    private String videoId;
    private String localPath;
    private boolean isOffline;

    /**
     * canShowProgressBar is checked only when a delayed show fires, and progressShowing holds the
     * latest request, so a hide arriving within the delay stops a pending show.
     */
    private boolean canShowProgressBar = true;
    private boolean canShowReloadIcon = true;
    private boolean progressShowing;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, which the
     * findViewById lookups that follow depend on.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.video_player_layout, this, true);

        progressBar = findViewById(R.id.progressBar);
        playPauseIcon = findViewById(R.id.iconPlayPause);
        playButton = findViewById(R.id.iconPlay);
        reloadView = findViewById(R.id.ivReload);
        thumbnailView = findViewById(R.id.ivThumbnail);
        playerView = findViewById(R.id.player_view);

        // The player view takes no clicks or focus itself; playback is driven only through the
        // icons and the public methods.
        playerView.setClickable(false);
        playerView.setFocusableInTouchMode(false);
        playerView.setFocusable(false);

        playPauseIcon.setImageResource(R.mipmap.ic_play_white);
        if (progressBar.getIndeterminateDrawable() != null)
            progressBar.getIndeterminateDrawable().setColorFilter(
                    Color.WHITE, PorterDuff.Mode.SRC_IN);
        // Only the play button is wired here; the reload icon and the play/pause icon get their
        // listeners in setVideo.
        playButton.setOnClickListener(this);
    }

    /**
     * fromCache picks the path VideoCacheManager's cache holds for videoUrl, otherwise localPath.
     * Nothing is decoded when there is no path, when the shown thumbnail already belongs to
     * videoId, or when the file is missing or empty.
     */
    private void loadThumbnail(boolean fromCache) {
        String filePath = fromCache ? VideoCacheManager.getInstance().getCache().getCachedPath(videoUrl) : localPath;
        if (filePath == null) return;
        if (thumbnailView.thumbId != null && thumbnailView.thumbId.equals(videoId)) {
            return;
        }
        File file = new File(filePath);
        if (file.exists() && file.length() > 0) {
            // Captured so a late result can be dropped: setVideo("a") starts a decode,
            // setVideo("b") follows, and when the decode ends requestedId "a" no longer equals
            // videoId "b", so the bitmap is not shown.
            String requestedId = videoId;
            BackgroundExecutor.get().execute(() -> {
                Bitmap bitmap = null;
                // A decode exception is swallowed; bitmap stays null and nothing is posted to the
                // UI thread.
                try {
                    bitmap = ImageUtilKt.getVideoThumbnail(filePath);
                } catch (Exception ex) {
                }
                if (bitmap != null) {
                    Bitmap thumbnail = bitmap;
                    MainThreadRunner.runOnUiThread(() -> {
                        if (TextUtils.equals(requestedId, videoId)) {
                            thumbnailView.thumbId = requestedId;
                            thumbnailView.setImageBitmap(thumbnail);
                        }
                    });
                }
            });
        }
    }

    /**
     * Hides the icon while VideoPlayer's item for videoId is playing; otherwise shows it only when
     * not offline, so an offline, non-playing video leaves its visibility unchanged.
     */
    private void updatePlayPauseIcon() {
        PlayerItem playerItem = VideoPlayer.getInstance().getPlayerItem(videoId);
        if (playerItem != null && playerItem.isPlaying()) {
            playPauseIcon.setImageResource(R.mipmap.ic_play_white);
            playPauseIcon.setVisibility(GONE);
        } else if (!isOffline) {
            playPauseIcon.setImageResource(R.mipmap.ic_play_white);
            playPauseIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Any pending delayed hide is removed first so it cannot hide a thumbnail just made visible.
     * Showing the player hides the thumbnail 150 ms later, so the thumbnail stays on top for that
     * time.
     */
    private void setImageVideoVisibility(boolean imageVisibility) {
        playerView.removeCallbacks(hideThumbnailRunnable);
        if (imageVisibility) {
            thumbnailView.setVisibility(VISIBLE);
            playerView.setVisibility(GONE);
        } else {
            playerView.setVisibility(VISIBLE);
            playerView.postDelayed(hideThumbnailRunnable, 150);
        }
    }

    /**
     * Posted on playerView so that removeCallbacks on the same view can cancel it.
     */
    Runnable hideThumbnailRunnable = new Runnable() {
        @Override
        public void run() {
            thumbnailView.setVisibility(GONE);
        }
    };

    /**
     * Showing is delayed by 1000 ms and happens only if no hide came in between, the play button
     * is still gone and canShowProgressBar is true; hiding is immediate. Each show request posts a
     * new runnable that is never removed.
     */
    private void setProgressBarVisibility(int visibility) {
        if (visibility == VISIBLE) {
            progressShowing = true;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressShowing && playButton.getVisibility() == View.GONE && canShowProgressBar) {
                        progressBar.setVisibility(visibility);
                    }
                }
            }, 1000);
        } else {
            progressShowing = false;
            progressBar.setVisibility(visibility);
        }
    }


    /* Player Callbacks */
    @Override
    public void onPlaybackEvent(int state) {

    }

    /**
     * Forwards position and duration unchanged; nothing is sent when no listener is set.
     */
    @Override
    public void onPlaybackPosition(long position, long duration) {
        if (storySeenListener != null) {
            storySeenListener.onPositionUpdate(position, duration);
        }
    }

    /**
     * Reloads the thumbnail from localPath and hides the spinner. Only backend errors also swap
     * the player back to the thumbnail, and the reload icon appears unless
     * setCanShowReloadIcon(false) was called.
     */
    @Override
    public void onPlayerError(boolean isBackendError, String str) {
        loadThumbnail(false);
        setProgressBarVisibility(GONE);
        if (isBackendError) {
            setImageVideoVisibility(true);
        }
        if (canShowReloadIcon)
            reloadView.setVisibility(VISIBLE);
    }

    @Override
    public void onPlayerStateChanged(int name) {
        // State 3 has no break and falls into state 4, so both hide the spinner, icon and reload
        // view; only 3 also swaps from thumbnail to player. Values not listed are ignored.
        switch (name) {
            case 1:
                setImageVideoVisibility(true);
                setProgressBarVisibility(GONE);
                reloadView.setVisibility(GONE);
                break;
            case 3:
                setImageVideoVisibility(false);
            case 4:
                setProgressBarVisibility(GONE);
                playPauseIcon.setVisibility(GONE);
                reloadView.setVisibility(GONE);
                // Runs after the hide above, so the icon comes back when the item is not playing
                // and the video is not offline.
                updatePlayPauseIcon();
                break;
            case 2:
                setProgressBarVisibility(VISIBLE);
                playPauseIcon.setVisibility(GONE);
                reloadView.setVisibility(GONE);
                break;
            // Only hides the play button; the other views stay as they are.
            case 7:
                playButton.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the overlays, stores the video fields, then either binds a player from VideoPlayer
     * (isOffline true) or shows the thumbnail and the play/pause icon. An empty url stops here
     * with every overlay hidden.
     */
    public void setVideo(String videoUrl, String videoId, String filePath, boolean isOffline, boolean isCachingBypass, boolean isLandscape, VideoDataModel videoDataModel) {
        // On API 19 and below the url is cut after ".org", normalized and given
        // PlayerItem.URL_SUFFIX before anything else uses it.
        if (Build.VERSION.SDK_INT <= 19) {
            videoUrl = TextFormatter.normalize(TextFormatter.trimAfter(videoUrl, ".org")).concat(PlayerItem.URL_SUFFIX);
        }

        reloadView.setVisibility(GONE);
        this.videoUrl = videoUrl;
        this.videoId = videoId;
        this.videoDataModel = videoDataModel;
        // Also true whenever the url contains AppConstants.domainSuffix, even if the caller passed
        // false.
        this.isOffline = isOffline || (videoUrl != null && videoUrl.contains(AppConstants.domainSuffix));

        reloadView.setOnClickListener(this);
        // localPath is filePath when given, else videoUrl when MediaCache has no entry for it;
        // when the url is cached it keeps the value from the previous setVideo call.
        if (!TextUtils.isEmpty(filePath))
            localPath = filePath;
        else if (MediaCache.getInstance().get(videoUrl) == null) {
            localPath = videoUrl;
        }
        setProgressBarVisibility(GONE);
        playPauseIcon.setVisibility(GONE);
        reloadView.setVisibility(GONE);
        playButton.setVisibility(GONE);

        if (TextUtils.isEmpty(videoUrl)) {
            VideoPlayer.getInstance().setPlaying(false);
            return;
        }

        if (this.isOffline) {
            setImageVideoVisibility(true);
            playPauseIcon.setOnClickListener(null);

            // Clears a bitmap that belongs to another video so the old frame is not shown while
            // the new one loads.
            if (thumbnailView.thumbId == null || !thumbnailView.thumbId.equals(videoId)) {
                thumbnailView.setImageBitmap(null);
            }

            // With isCachingBypass the thumbnail comes from localPath instead of the cache path.
            if (isCachingBypass) {
                loadThumbnail(false);
            } else {
                loadThumbnail(true);
            }

            // The player item is created and bound now, before any play call; playVideo later
            // hands the same playerView to VideoPlayer.
            PlayerItem playerItem = VideoPlayer.getInstance().createPlayerItem(videoUrl, videoId, videoDataModel);
            playerView.setPlayer(playerItem.getPlayer());

            // In landscape the player shows at once; otherwise it stays hidden until state 3
            // arrives in onPlayerStateChanged.
            if (isLandscape) {
                playerView.setVisibility(VISIBLE);
            }
        } else {
            loadThumbnail(false);
            playPauseIcon.setVisibility(VISIBLE);
            playPauseIcon.setOnClickListener(this);
            VideoPlayer.getInstance().setPlaying(false);
        }
    }

    /**
     * True only when a player is bound and its B() returns true.
     */
    public boolean isPlaying() {
        return (playerView.getPlayer() != null
                && playerView.getPlayer().B());
    }

    public void pausePlayback() {
        pausePlayer(false);
    }

    /**
     * The listener is called only when both v and position are non-negative, and nothing happens
     * at all without a listener.
     */
    @Override
    public void onProgress(float v, long position, long total, String str) {
        if (progressListener != null) {
            if (v >= 0 && position >= 0)
                progressListener.onProgressChanged(v, str, position);
            if (playerView.getVisibility() == GONE || playerView.getVisibility() == VISIBLE) {
                if (playerView.getPlayer() != null) {
                    playerView.getPlayer().B();
                }
            }
        }
    }

    /**
     * Tells VideoPlayer to pause the item for videoId, passing autoPause through, then calls
     * p(false) on the bound player when there is one.
     */
    public void pausePlayer(boolean autoPause) {
        VideoPlayer.getInstance().pause(videoId, autoPause);
        com.google.android.exoplayer2.Player player = playerView.getPlayer();
        if (player != null)
            player.p(false);
    }

    /**
     * Plays through VideoPlayer only when offline; otherwise shows the thumbnail with the
     * play/pause icon and marks nothing as playing.
     */
    public void playVideo() {
        playButton.setVisibility(GONE);
        if (TextUtils.isEmpty(videoUrl)) {
            VideoPlayer.getInstance().setPlaying(false);
            return;
        }

        if (isOffline) {
            loadThumbnail(true);
            VideoPlayer.getInstance().play(videoUrl, videoId, null, playerView, this, completionCallback, videoDataModel);
        } else {
            setImageVideoVisibility(true);
            playPauseIcon.setVisibility(VISIBLE);
            VideoPlayer.getInstance().setPlaying(false);
        }
    }

    /**
     * The null checks let this run even if setVideo was never called; the player is released and
     * unbound before VideoPlayer drops its item.
     */
    public void releasePlayer() {
        playButton.setVisibility(GONE);
        if (playerView.getPlayer() != null)
            playerView.getPlayer().release();
        playerView.setPlayer(null);
        if (videoId != null)
            VideoPlayer.getInstance().release(videoId);
    }

    // clicks
    @Override
    public void onClick(View v) {
        // The play/pause icon only handles the empty-url case here; with a url its click does
        // nothing in this method.
        int id = v.getId();
        if (id == R.id.ivReload) {
            reloadVideo();
        } else if (id == R.id.iconPlayPause) {
            if (TextUtils.isEmpty(videoUrl)) {
                VideoPlayer.getInstance().setPlaying(false);
                return;
            }
        } else if (id == R.id.iconPlay) {
            togglePlayButton();
        }
    }

    /**
     * Same guards as playVideo, but uses VideoPlayer.reload, hides the reload icon and requests
     * the spinner, which appears after its 1000 ms delay.
     */
    public void reloadVideo() {
        playButton.setVisibility(GONE);
        if (TextUtils.isEmpty(videoUrl)) {
            VideoPlayer.getInstance().setPlaying(false);
            return;
        }

        if (isOffline) {
            VideoPlayer.getInstance().reload(videoUrl, videoId, null, playerView, this, completionCallback, videoDataModel);
            reloadView.setVisibility(GONE);
            setProgressBarVisibility(VISIBLE);
        } else {
            playPauseIcon.setVisibility(VISIBLE);
            VideoPlayer.getInstance().setPlaying(false);
        }
    }

    /**
     * Makes the same reload call as reloadVideo but leaves the reload icon and the spinner
     * untouched.
     */
    public void resumePlayback() {
        playButton.setVisibility(GONE);
        if (TextUtils.isEmpty(videoUrl)) {
            VideoPlayer.getInstance().setPlaying(false);
            return;
        }
        if (isOffline) {
            VideoPlayer.getInstance().reload(videoUrl, videoId, null, playerView, this, completionCallback, videoDataModel);
        } else {
            playPauseIcon.setVisibility(VISIBLE);
            VideoPlayer.getInstance().setPlaying(false);
        }
    }

    /**
     * With an existing player item it resumes or pauses; without one only a play request acts, so
     * a pause for an unknown video does nothing.
     */
    public void togglePlayback(boolean isPlay) {
        if (VideoPlayer.getInstance().getPlayerItem(videoId) != null) {
            if (isPlay) {
                resumePlayback();
            } else {
                pausePlayback();
            }
        } else {
            if (isPlay) {
                playVideo();
            }
        }
    }

    public void setCanShowProgressBar(boolean showProgressBar) {
        this.canShowProgressBar = showProgressBar;
    }

    public void setCanShowReloadIcon(boolean canShowReloadIcon) {
        this.canShowReloadIcon = canShowReloadIcon;
    }

    public void setOnCompletionCallback(VideoCompletionListener completionCallback) {
        this.completionCallback = completionCallback;
    }

    public void setProgressListener(VideoProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setStorySeenListener(StorySeenListener listener) {
        this.storySeenListener = listener;
    }

    /**
     * Pauses only when the play button and the spinner are both gone, and resumes only when the
     * button is visible; while the spinner shows, a tap changes nothing.
     */
    public void togglePlayButton() {
        if (playButton.getVisibility() == View.GONE && progressBar.getVisibility() == View.GONE) {
            playButton.setVisibility(View.VISIBLE);
            pausePlayback();
        } else if (playButton.getVisibility() == View.VISIBLE) {
            playButton.setVisibility(View.GONE);
            resumePlayback();
        }
    }

    public void setPosition(int position) {

    }
}
