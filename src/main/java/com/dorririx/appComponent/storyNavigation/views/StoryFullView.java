/*
 * Shows one story entry full screen, either the story itself (storyIndex 0) or part n-1 of its
 * parts list (storyIndex n), as a video in the player or as an image. bind stores the callbacks
 * and index, reuses a ViewHolder kept in the view tag, and hands off to bindStory, which builds
 * the media URL from a prefix plus an image extension and then starts the player or loadImage.
 * loadImage may swap in a locally cached file for the viewer's own story, shows a spinner, and on
 * failure steps subIndex through the image variants via bindSubItem. When an image succeeds with
 * isRegularImage set, or the same item is already loaded, the whenCreated callback gets position,
 * index, duration, story and URL. stopVideo and togglePlayPause use viewHolder, which only bind
 * with a non-null item sets.
 */
package com.dorririx.appComponent.storyNavigation.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import actions.ActionCallback;
import analytics.Analytics;
import cache.StoryCache;
import callbacks.Callback;
import reporting.CrashReportingManager;
import features.FeatureProvider;
import media.CachedMedia;
import resource.ResourceProvider;

import com.dorririx.appComponent.activities.di.AppComponent;
import com.dorririx.appComponent.activities.di.AppComponentHolder;
import com.dorririx.appComponent.model.StoryItem;
import com.dorririx.appComponent.model.StoryPart;
import com.dorririx.appComponent.model.UserSession;
import com.dorririx.appComponent.storyNavigation.utils.ScrollInteractionListener;
import com.dorririx.appComponent.video.CustomImageView;
import com.dorririx.common.R;
import com.dorririx.common.baseui.DialogHelper;
import com.dorririx.common.baseui.IconUnitView;
import com.dorririx.common.imageLoading.ImageUtilKt;
import com.dorririx.common.utils.DimensionUtils;
import com.dorririx.common.utils.ShapeUtils;
import com.dorririx.common.utils.StringUtils;
import com.dorririx.core.util.DataTracker;
import com.dorririx.libVideoPlayerApi.VideoPlayerView;
import com.dorririx.lib_common.di.ResourceProviderComponentHolder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StoryFullView extends StoryBaseView implements View.OnClickListener {
	private ViewHolder viewHolder;
	private StoryItem story;
	private Callback callback, pageCallback;
	private Callback nextCallback;
	/**
	 * storyIndex 0 means the story itself and n ≥ 1 means parts[n-1]; subIndex picks one of the
	 * image extensions, and subCount is how many there are (0 when only the single extension is
	 * used).
	 */
	private int storyIndex, subIndex = 0, subCount = 0;
	private String mediaUrl;
	private int loadState;
	/**
	 * Defaults to 5 until bindStory copies the story's or part's duration; it is passed out in
	 * reportState.
	 */
	private double duration = 5;
	private JSONObject extraJson;
	private String itemId;

	private ResourceProvider stringProvider;
	private FeatureProvider featureProvider;
	private CrashReportingManager crashReporter;
	private DataTracker dataTracker;
	private boolean isVideo;
	/**
	 * Cleared by bind and set on a successful load; with the image view's loaded id, it lets
	 * loadImage skip a reload.
	 */
	private boolean imageLoaded;

	public StoryFullView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StoryFullView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		stringProvider = ResourceProviderComponentHolder.INSTANCE.getComponent().getResourceProvider();
		featureProvider = ((AppComponent) AppComponentHolder.INSTANCE.getDependencies().invoke()).featureProvider();
		crashReporter = ((AppComponent) AppComponentHolder.INSTANCE.getDependencies().invoke()).crashReporter();
		inflateLayout(context);
	}

	public void setDataTracker(DataTracker dataTracker) {
		this.dataTracker = dataTracker;
	}

	public void setScrollInteractionListener(ScrollInteractionListener listener) {
		scrollInteractionListener = listener;
	}

	/**
	 * Clicking the full-mode button toggles playback and shows the glyph for the new state: the
	 * pause icon while playing, the play icon while paused.
	 */
	private void bindPlayToggle(Callback onClick, Callback onLongClick) {
		viewHolder.fullModePlayPauseView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean isPlaying = togglePlayPause();
				viewHolder.fullModePlayPauseView.setText(isPlaying ? stringProvider.getString(R.string.icon_pause) : stringProvider.getString(R.string.icon_play));
			}
		});
	}



	/**
	 * Goes back only when the view sits directly in an Activity context; otherwise nothing
	 * happens.
	 */
	private void goBack() {
		Context context = getContext();
		if(context instanceof Activity) {
			((Activity) context).onBackPressed();
		}
	}


	/**
	 * Resets mediaUrl and subCount, then fills them from the story or the chosen part. Example:
	 * extensions ["a","b"] with subIndex 0 give subCount 2 and mediaUrl prefix+"a". If storyIndex
	 * is past the parts list, mediaUrl stays null and isVideo false, so loadImage returns without
	 * loading.
	 */
	private void bindStory(StoryItem story, boolean isRegularImage) {
		boolean isVideo = false;
		String videoUrl = null;
		mediaUrl = null;
		subCount = 0;
		if (storyIndex == 0) {
			mediaUrl = story.getMediaUrlPrefix(story.getMediaPath(), story.mediaSource, story.getMediaMeta());
			final String[] images = story.getImageExtensions();
			if (images != null && subIndex < images.length) {
				subCount = images.length;
				mediaUrl += images[subIndex];
			} else {
				mediaUrl += story.getImageExtension();
			}
			itemId = story.getId();
			isVideo = story.isVideo();
			if(isVideo) {
				videoUrl = story.getVideoUrl();
			}
			duration = story.getDuration();
		} else {
			List<StoryPart> parts = story.getParts();
			if (parts != null && storyIndex - 1 < parts.size() && storyIndex-1>=0) {
				StoryPart part = parts.get(storyIndex-1);
				itemId = part.getId();
				mediaUrl = story.getMediaUrlPrefix(part.getMediaPath(), part.getMediaSource(), part.getMediaMeta());
				if(part.getImageExtensions() != null && subIndex < part.getImageExtensions().length) {
					subCount = part.getImageExtensions().length;
					mediaUrl += part.getImageExtensions()[subIndex];
				} else {
					mediaUrl += story.getImageExtension();
				}
				isVideo = part.isVideo();
				if(isVideo) {
					videoUrl = part.getVideoUrl();
				}
				duration = part.getDuration();
			}
		}

		// The local variable shadows this field; loadImage reads the field to choose the image or
		// video extension for its cache lookup.
		this.isVideo = isVideo;
		viewHolder.videoView.setVisibility(isVideo?VISIBLE:GONE);
		viewHolder.imageView.setVisibility(isVideo?GONE:VISIBLE);
		// A video entry, the story itself or a part, goes to the player. Other entries take the
		// image path.
		if(isVideo) {
			// An empty video URL opens the error dialog, whose button leaves the screen through
			// goBack.
			if(TextUtils.isEmpty(videoUrl)) {
				showPlayError();
			} else {
				// The story's "540" thumbnail is handed to the player along with the video.
				String imageUrl = story.getThumbnailUrl("540", false);
				viewHolder.videoView.load(videoUrl, itemId, imageUrl, false, true, story.getVideoExtras());
			}
		} else {
			loadImage(viewHolder.imageView, mediaUrl, isRegularImage);
		}
	}


	/**
	 * Per-item state is reset before the null check, so a null item still replaces callbacks and
	 * index but touches no views. whenCreated receives the load reports; whenDestroyed and
	 * whenPageChanged are only stored. The ViewHolder is built on the first bind and kept in the
	 * view's tag, so later binds reuse it.
	 */
	public void bind(StoryItem item, JSONObject extra, Callback onClick, Callback whenCreated, Callback whenDestroyed, int index, Callback whenPageChanged, Callback onLongClick) {
		callback = whenCreated;
		pageCallback = whenPageChanged;
		nextCallback = whenDestroyed;
		storyIndex = index;
		subIndex = 0;
		story = item;
		extraJson = extra;
		imageLoaded = false;
		if (item == null)
			return;
		final ViewHolder vh;
		if (getTag() == null) {
			vh = new ViewHolder(this);
			setTag(vh);
		} else {
			vh = (ViewHolder) getTag();
		}
		viewHolder = vh;
		vh.heartView.setVisibility(GONE);
		vh.playPauseIcon.setVisibility(GONE);
		loadState = 102;
		bindPlayToggle(onClick, onLongClick);
		bindStory(item, false);
	}

	public void stopVideo() {
		viewHolder.videoView.stop();
	}

	/**
	 * Called from the load-failure path: rebuilds mediaUrl for the current subIndex without
	 * changing subCount or isVideo. Only storyIndex 0 forces the image view visible here.
	 */
	private void bindSubItem(boolean isRegularImage) {
		if(storyIndex == 0) {
			mediaUrl = story.getMediaUrlPrefix(story.getMediaPath(), story.mediaSource, story.getMediaMeta());
			viewHolder.videoView.setVisibility(GONE);
			viewHolder.imageView.setVisibility(VISIBLE);
			if (story.getImageExtensions() != null && subIndex < story.getImageExtensions().length) {
				mediaUrl += story.getImageExtensions()[subIndex];
			} else {
				mediaUrl += story.getImageExtension();
			}
		} else {
			List<StoryPart> parts = story.getParts();
			if(parts!=null && storyIndex - 1 < parts.size() && storyIndex-1>=0) {
				StoryPart part = parts.get(storyIndex-1);
				mediaUrl = story.getMediaUrlPrefix(part.getMediaPath(), part.getMediaSource(), part.getMediaMeta());
				if(part.getImageExtensions() != null && subIndex < part.getImageExtensions().length) {
					mediaUrl += part.getImageExtensions()[subIndex];
				} else {
					mediaUrl += story.getImageExtension();
				}
			}
		}
		loadImage(viewHolder.imageView, mediaUrl, isRegularImage);
	}

	private void inflateLayout(Context context) {
		LayoutInflater layoutInflater =
				(LayoutInflater) context.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(com.dorririx.appComponent.R.layout.story_full_view, this, true);
	}

	@Override
	public void onClick(View view) {

	}

	private void loadImage(CustomImageView iv, String mediaUrl, boolean isRegularImage) {
		String loadedId = iv.getLoadedId();
		// If this image view already holds this item and it finished loading, only report again so
		// the caller still gets its callback.
		if(!TextUtils.isEmpty(loadedId) && loadedId.equals(itemId) && imageLoaded) {
			reportState();
			return;
		}
		if (TextUtils.isEmpty(mediaUrl)) {
			return;
		}
		// Recorded before loading; since the skip above also needs imageLoaded, an unfinished load
		// is retried on the next call.
		iv.setLoadedId(itemId);

		Uri parse = Uri.parse(mediaUrl);
		boolean isLocalFound = false;
		String coverPath = null;
		if(parse != null) {
			// for the user's own story, prefer a locally cached file
			if (UserSession.isSelf(story.getUser())) {
				// The cache key is the URL after addSuffix with ".org", with its last extension
				// replaced by the story's image or video extension.
				mediaUrl = StringUtils.addSuffix(mediaUrl, ".org");
				String pathNoExtension = mediaUrl.substring(0, mediaUrl.lastIndexOf("."));
				String filePath = pathNoExtension + (!isVideo ? story.getImageExtension() : story.getVideoExtension());
				CachedMedia latestStoryCacheObject = StoryCache.getInstance().get(filePath);
				if (latestStoryCacheObject != null) {
					coverPath = latestStoryCacheObject.coverPath;
					// A cached entry without a cover falls back to its file path.
					if (coverPath == null) {
						coverPath = latestStoryCacheObject.filePath;
					}
					isLocalFound = true;
				}
			}
			// A cached path whose file no longer exists falls back to the remote URL and the
			// media-meta size.
			if(coverPath != null && !new File(coverPath).exists()) {
				isLocalFound = false;
			}
		}
		int[] size;
		if (isLocalFound && !TextUtils.isEmpty(coverPath)) {
			parse = Uri.fromFile(new File(coverPath));
			size = new int[2];
			// The size is read from the local file itself; the remote branch takes it from the
			// story's or part's media meta.
			com.dorririx.core.util.ImageFileUtils.readImageSize(coverPath, size);
		} else {
			JSONObject smd = null;
			if (storyIndex == 0) {
				smd = story.getMediaMeta();
			} else {
				List<StoryPart> parts = story.getParts();
				if(parts != null) {
					smd = parts.get(storyIndex-1).getMediaMeta();
				}
			}
			size = story.getMediaSize(smd);
		}

		boolean isUrlAvailable = false;
		// For the story itself, a non-empty preview URL overrides both the media URL and any local
		// file, and the spinner is not shown.
		if (storyIndex == 0 && !TextUtils.isEmpty(story.getPreviewUrl())) {
			parse = Uri.parse(story.getPreviewUrl());
			isUrlAvailable = true;
		}

		if(!isUrlAvailable) {
			viewHolder.progressBar.setVisibility(VISIBLE);
		}

		final boolean finalIsRegularImage = isRegularImage;
		int[] sensible = com.dorririx.common.imageLoading.ImageSizeCalculator.INSTANCE.getSensibleSize(size);
		ImageUtilKt.loadImage(iv, parse,
				new Callback() {
					@Override
					public void onFailure(Object... args) {
						// move on to the next image variant, if there is one
						subIndex++;
						if (subIndex < subCount) {
							bindSubItem(finalIsRegularImage);
						} else {
							viewHolder.progressBar.setVisibility(GONE);
						}
					}

					@Override
					public void onSuccess(Object... args) {
						imageLoaded = true;
						viewHolder.progressBar.setVisibility(GONE);
						if (finalIsRegularImage) {
							reportState();
						}
					}
				}, null, sensible[1], sensible[0]
		);
	}

	/**
	 * Sends the base view's getPosition(), storyIndex, duration, story and current mediaUrl to
	 * whenCreated, if one was given.
	 */
	private void reportState() {
		loadState = 102;
		if (callback != null) {
			callback.onSuccess(getPosition(), storyIndex, duration, story, mediaUrl);
		}
	}

	/**
	 * Returns the new state: true when playback was just started. Each call logs a "button_click"
	 * analytics event with action playPauseFullMode.
	 */
	public boolean togglePlayPause() {
		Map<String, String> params = new HashMap<>();
		boolean wasPlaying = viewHolder.videoView.isPlaying();
		if(wasPlaying) {
			viewHolder.videoView.pause(false);
		} else {
			viewHolder.videoView.play();
		}
		params.put("action", "playPauseFullMode");
		Analytics.logEvent("button_click", params);
		return !wasPlaying;
	}

	/**
	 * A blocking dialog with only a close button; closing it leaves the screen.
	 */
	private void showPlayError() {
		DialogHelper.showDialog(
				getContext(),
				"",
				stringProvider.getString(R.string.video_play_error),
				stringProvider.getString(R.string.close),
				"",
				false,
				false,
				new ActionCallback() {
					@Override
					public void onAction(Object... args) {
						goBack();
					}
				});

	}

	/**
	 * Looks up the child views once; also gives the heart a white rounded background, the
	 * full-mode button a translucent black oval and the spinner a white tint.
	 */
	private static class ViewHolder {
		CustomImageView imageView;
		IconUnitView playPauseIcon;
		View heartView;
		VideoPlayerView videoView;
		ProgressBar progressBar;
		IconUnitView fullModePlayPauseView;

		ViewHolder(View view) {
			imageView = (CustomImageView) view.findViewById(com.dorririx.appComponent.R.id.sfvImageView);
			playPauseIcon = (IconUnitView) view.findViewById(com.dorririx.appComponent.R.id.sfvIconPlayPause);
			videoView = (VideoPlayerView) view.findViewById(com.dorririx.appComponent.R.id.sfvVideoView);
			heartView = view.findViewById(com.dorririx.appComponent.R.id.sfvHeart);
			progressBar = (ProgressBar) view.findViewById(com.dorririx.appComponent.R.id.progress_bar);
			heartView
					.setBackground(
							ShapeUtils.createShape(androidx.core.content.ContextCompat.getColor(com.dorririx.common.utils.AppContextHolder.appContext, R.color.white),
							DimensionUtils.dpToPx(100), 0, 0));
			playPauseIcon.setVisibility(GONE);
			fullModePlayPauseView = (IconUnitView) view.findViewById(com.dorririx.appComponent.R.id.iuPlayPauseFullMode);
			GradientDrawable circleD =
					ShapeUtils.createShape(androidx.core.content.ContextCompat.getColor(com.dorririx.common.utils.AppContextHolder.appContext, R.color.black_o_60), 0,
							0,
							0);
			circleD.setShape(GradientDrawable.OVAL);
			fullModePlayPauseView.setBackground(circleD);
			Drawable progress = progressBar.getIndeterminateDrawable();
			progress.setColorFilter(androidx.core.content.ContextCompat.getColor(com.dorririx.common.utils.AppContextHolder.appContext, R.color.white),
					android.graphics.PorterDuff.Mode.SRC_IN);
		}
	}
}
