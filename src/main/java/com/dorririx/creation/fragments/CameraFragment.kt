/*
 * Runs the creation camera screen. It shows the camera through a RenderFragment, records clips or
 * photos into the RAVTimeline owned by the hosting activity, and hands the finished timeline on
 * through its TimelineHelper. Recording starts at startRecording, which calls
 * RenderFragment.startCapture with renderCallback. That callback's onPrepared, onStart, onProgress
 * and onComplete build a MediaItem, attach the music window and the tracked effects, and add it
 * through addTimelineItem, with PostCaptureCallback running afterwards. Photos take a similar
 * path: captureImage, then the photo listener's onShutter and onCameraCapture, then
 * saveBitmapAsync. For story types 1, 2, 3 and 5 a child mode fragment (actionListener) is
 * attached, and many decisions are delegated to it when it is present. frameCount holds the story
 * time still free, in ms. mStoryObject, mTimeline and eventLogger are set in onCreate and
 * mRenderFragment in onViewCreated, and most methods assume all four are already set.
 */
package com.dorririx.creation.fragments

import analytics.AnalyticsHelper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import camerahost.CameraHost
import camerautils.CameraUtils
import com.dorririx.common.baseui.BaseDialog
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.events.DorririxEventMap
import com.dorririx.common.extentions.ViewProperty
import com.dorririx.common.extentions.bindView
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.setProgressTint
import com.dorririx.common.extentions.visible
import com.dorririx.common.feature_registry.di.FeatureRegistriesComponentHolder
import com.dorririx.common.user.UserSessionManager
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.DrawableUtils
import com.dorririx.common.utils.FileUtils
import com.dorririx.common.utils.FileUtils3
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.activities.WeblinkRedirectionActivity
import com.dorririx.core.live.loggers.BillboardLogger
import com.dorririx.core.live.loggers.SelfieLogger
import com.dorririx.core.logging.ErrorLogger
import com.dorririx.core.permission.PermissionHelper
import com.dorririx.core.permission.PermissionRequestFactory
import com.dorririx.core.util.Analytics
import com.dorririx.core.util.AudioDurationReader
import com.dorririx.core.util.MediaUtils
import com.dorririx.core.util.AvUtils
import com.dorririx.creation.R
import com.dorririx.creation.R as CreationR
import com.dorririx.creation.RAVFoundation.RAVTimeline
import com.dorririx.creation.RAVFoundation.TimeRange
import com.dorririx.creation.RAVFoundation.datatracker.DataTracker
import com.dorririx.creation.RAVFoundation.datatracker.DataTrackerEvents
import com.dorririx.creation.RAVFoundation.datatracker.meta.models.media.MediaDeeplinkMeta
import com.dorririx.creation.adapters.CameraModeAdapter
import com.dorririx.creation.adapters.ItemAdapter
import com.dorririx.creation.audio.CreationAudioManager
import com.dorririx.creation.audio.CreationAudioManager.Companion.MUSIC_PLAYER
import com.dorririx.creation.audio.CreationAudioManager.Companion.RECORDING_PLAYER
import com.dorririx.creation.audio.MusicMetaUtils
import com.dorririx.creation.camera.CameraPreview
import com.dorririx.creation.features.liveStream.BillboardCreationArgs
import com.dorririx.creation.features.liveStream.LiveStreamConfig
import com.dorririx.creation.features.liveStream.SelfieCreationArgs
import com.dorririx.creation.features.liveStream.StreamCameraFragment
import com.dorririx.creation.features.liveStream.StreamInitModel
import com.dorririx.creation.features.liveStream.StreamState
import com.dorririx.creation.features.liveStream.VibeCameraFragment
import com.dorririx.creation.features.trending.HashtagInfo
import com.dorririx.creation.features.trending.TrendingPanelFragment
import com.dorririx.creation.features.utils.LiveStreamUtils
import com.dorririx.creation.frameprocessors.FrameProcessor
import com.dorririx.creation.fx.CreationFxTabFragment
import com.dorririx.creation.fx.FxActionListener
import com.dorririx.creation.fx.FxRemovalUtil
import com.dorririx.creation.fx.FxSelectionListener
import com.dorririx.creation.fx.SelectedFxData
import com.dorririx.creation.fx.local.EffectFxDefaults
import com.dorririx.creation.fx.local.FilterFxDefaults
import com.dorririx.creation.fx.model.BaseFxDescription
import com.dorririx.creation.fx.model.BgFxModel
import com.dorririx.creation.fx.model.EffectModel
import com.dorririx.creation.fx.model.FilterModel
import com.dorririx.creation.fx.model.FxModel
import com.dorririx.creation.graphics.RenderManager
import com.dorririx.creation.graphics.SceneDescription
import com.dorririx.creation.graphics.SceneDescriptionUtils
import com.dorririx.creation.graphics.gles.Utils
import com.dorririx.creation.graphics.scenes.AudioSceneDataType
import com.dorririx.creation.graphics.scenes.FilterTransition
import com.dorririx.creation.graphics.scenes.LayerEventHandler
import com.dorririx.creation.graphics.scenes.SceneDataType
import com.dorririx.creation.graphics.scenes.SceneEvent
import com.dorririx.creation.graphics.scenes.SceneEventHandler
import com.dorririx.creation.layoutmanager.ScrollAwareLinearLayoutManager
import com.dorririx.creation.models.AudioEntry
import com.dorririx.creation.models.BeautyData
import com.dorririx.creation.models.MediaEntry
import com.dorririx.creation.models.MediaItem
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.util.AudioPathResolver
import com.dorririx.creation.util.CameraActionListener
import com.dorririx.creation.util.CameraSplashHelper
import com.dorririx.creation.util.CameraZoomListener
import com.dorririx.creation.util.CreationDeepLinkHelper
import com.dorririx.creation.util.TimelineHelper
import com.dorririx.creation.util.FeatureTracker
import com.dorririx.creation.util.StickerTipHelper
import com.dorririx.creation.util.TipPrefs
import com.dorririx.creation.util.PlayerUtils
import com.dorririx.creation.util.ViewClickBinder
import com.dorririx.creation.util.WaveformHelper
import com.dorririx.creation.util.cameraFragmentHelpers.AudioSceneVisualizerHelper
import com.dorririx.creation.util.cameraFragmentHelpers.CameraControls
import com.dorririx.creation.util.cameraFragmentHelpers.CameraFragmentActionsListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraFragmentTouchListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraMode
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeCallback
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeChangeListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeItem
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeListener
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeMask
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeTouchListener
import com.dorririx.creation.util.cameraFragmentHelpers.EffectsFilterVisibilityAnimationHelper
import com.dorririx.creation.util.cameraFragmentHelpers.FilterSelectionHelper
import com.dorririx.creation.util.cameraFragmentHelpers.FxCategoryMask
import com.dorririx.creation.util.cameraFragmentHelpers.RecordIconAnimationHelper
import com.dorririx.creation.util.cameraFragmentHelpers.RecordIconCallback
import com.dorririx.creation.util.cameraFragmentHelpers.RecordIconListener
import com.dorririx.creation.util.cameraFragmentHelpers.RecordIconTouchListener
import com.dorririx.creation.util.cameraFragmentHelpers.RecordingSpeedsView
import com.dorririx.creation.util.cameraFragmentHelpers.SceneItem
import com.dorririx.creation.util.cameraFragmentHelpers.SceneResourcesRepository
import com.dorririx.creation.util.cameraFragmentHelpers.beautyLevels.BeautyLevelsView
import com.dorririx.creation.viewHolders.OnTrendingCardActionListener
import com.dorririx.creation.views.BeautyPanelListener
import com.dorririx.creation.views.BeautyPanelView
import com.dorririx.creation.views.CameraActionsLayoutView
import com.dorririx.creation.views.CreationToolbarController
import com.dorririx.creation.views.ImageTextLayoutView
import com.dorririx.creation.views.SimpleMediaTrimmerView
import com.dorririx.creation.views.StartRecordingCallback
import com.dorririx.creation.views.StoryProgressView
import com.dorririx.creation.views.TimerSelectorView
import com.dorririx.creation.views.VerticalSeekBar
import com.dorririx.homeImpl.creationConfig.CreationConfig
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.dorririx.analytics_api.data.events.ActionEvent
import events.EventCenter
import events.EventIds
import tracking.EventTracker
import ih.AnalyticsEvents
import java.io.File
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import li.EffectItem
import li.FilterItem
import li.StickerItem
import li.TextItem
import li.TransitionItem
import callbacks.EventCallbacks
import logging.AppLog
import media.MediaConfigResolver
import oj.CameraStateCallback
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.android.scope.AndroidScopeComponent
import org.koin.core.scope.Scope
import deeplink.DeepLinkData
import vh.RenderConfig
import reporting.CrashReportingManager
import resource.ResourceProvider
import scene.BackgroundLayerMapper
import scene.FilterLayerMapper
import app.listener.EventListenerBase
import tips.FogTip
import toolbar.ToolbarItemsProvider
import trackingdata.EffectData
import drafts.DraftRepository
import xj.CameraSessionHolder

/**
 * Implements many listener interfaces, so the record icon, the mode bar, the fx tab, child mode
 * fragments, EventCenter and the camera host can all call back into this one object. All of these
 * callbacks read and write the same fields declared below, including the lateinit story, timeline,
 * render fragment and event logger.
 */
class CameraFragment :
    BaseCameraFragment(),
    RecordIconListener,
    CameraModeListener,
    View.OnClickListener,
    CameraZoomListener,
    CreationToolbarController,
    FxActionListener,
    CameraFragmentCallbacks,
    AndroidScopeComponent,
    EventCenter.EventListener,
    CameraFragmentActionsListener,
    CameraModeChangeListener,
    CameraActionListener,
    BillboardFragmentListener,
    CameraHost.Callback,
    EventCenter.Listener,
    RecordIconCallback,
    CameraModeCallback,
    BeautyPanelListener,
    FxSelectionListener,
    TimelineProvider {

    /**
     * Receives the resolved config of a finished take from MediaConfigResolver.resolve, which
     * onComplete starts. The codec profile and level are written into the session config only
     * once, while codecProfile is still 0. After that the take's own config snapshot is applied
     * onto the resolved one.
     */
    class CodecConfigCallback(private val renderConfig: RenderConfig):
        EventCallbacks {
        override fun notifySecond(vararg data: Any) {
        }

        override fun notifyFirst(vararg data: Any) {
            // Anything other than a RenderConfig in data[0] is logged as nullConfig, and nothing
            // else happens.
            val snapshot = data[0] as? RenderConfig
            if(snapshot == null) {
                Analytics.logEvent("prepareConfig", "nullConfig", "CamFrag", null, 4)
                return
            }

            // 0 marks a session with no codec profile recorded yet. Once a take has stored its
            // profile and level, later takes leave both unchanged, and saveSessionConfig persists
            // the first values.
            if(CreationConfig.sessionConfig.codecProfile == 0) {
                val profile = snapshot.profile
                val level = snapshot.level
                CreationConfig.sessionConfig.codecProfile = profile
                CreationConfig.sessionConfig.codecLevel = level
                val params = Analytics.constructMap(Pair.create("profile", profile), Pair.create("level", level))
                Analytics.logEvent("codec_profile", "set", "CamFrag", params, -1)
                CreationConfig.saveSessionConfig()
            }

            // Runs for every resolved take, including those that did not set the profile, so the
            // resolved object always receives the take's render config.
            snapshot.applyFrom(renderConfig.snapshot())
        }

    }

    /**
     * Opens the media picker for the album and file upload modes, passing the timeline's current
     * items as preselected. On return it makes the timeline match the pick: unpicked items are
     * removed and new picks are appended. selectedCount holds the timeline size after the last
     * pick, and -1 means no pick has happened yet.
     */
    inner class GalleryLaunchListener : View.OnClickListener {
        private var selectedCount: Int = -1

        fun setSelectedIndex(count: Int) {
            selectedCount = count
        }

        override fun onClick(v: View) {
            // A busy render fragment, for example one in the middle of a take, makes the tap do
            // nothing.
            if(mRenderFragment.isBusy) {
                return
            }

            val timeline = mTimeline
            getStoryInfo().galleryOpened = true
            // indices maps picker positions to timeline positions, because timeline items without
            // a media entry are skipped. For example, a timeline of [A, item without entry, B]
            // gives selectedList [A, B] and indices [0, 2].
            val indices = ArrayList<Int>()
            val selectedList = ArrayList<MediaEntry>()
            for(i in 0 until timeline.getMediaItemCount()) {
                val item = timeline.getMediaItemAt(i)
                item ?: continue
                val entry = item.mediaEntry
                entry ?: continue
                // The thumbnail path is copied onto the entry, because the removal loop below
                // matches picks to timeline items by entry.thumbnailPath.
                entry.thumbnailPath = item.thumbnailPath
                selectedList.add(entry)
                indices.add(i)
            }

            // The picker's done listener. data[0] is either a list of entries or a single
            // MediaEntry. data[1], when present, is a list of picker positions whose items leave
            // the timeline.
            val callback = object: EventListenerBase() {
                override fun notifyFirst(vararg data: Any?) {
                    val storyObject = mStoryObject
                    if(storyObject.storyType == 5) {
                        billboardLogger?.logAlbumSelect()
                    }

                    // Runs before the empty check, so closing with no data still hides the gallery
                    // container and re-enables the record button.
                    applySelected(true)
                    if(data.isEmpty()) {
                        return
                    }

                    val selected: ArrayList<MediaEntry>
                    // A list is taken as the new picks and a single entry is wrapped in a list.
                    // Any other payload is reported to the crash reporter, and the timeline is
                    // left as it is.
                    when(val opt = data[0]) {
                        is ArrayList<*> -> {
                            selected = (opt as? ArrayList<MediaEntry>) ?: ArrayList()
                        }
                        is MediaEntry -> {
                            selected = ArrayList()
                            selected.add(data[0] as MediaEntry)
                        }
                        else -> {
                            crashReporter.log("invalid data from gallery fragment$opt")
                            return
                        }
                    }

                    // Without a second argument, no existing items are removed and the picks are
                    // only appended.
                    val selectionList = if(data.size > 1) {
                        val indexObj = data[1]
                        if (indexObj is ArrayList<*>) indexObj as ArrayList<Int> else ArrayList<Int>()
                    } else {
                        ArrayList<Int>()
                    }

                    // Remove deselected items starting from the highest position so earlier positions stay valid
                    selectionList.sort()
                    for(i in selectionList.size - 1 downTo 0) {
                        val index = selectionList[i]
                        // Picker positions go through indices to reach timeline positions. With
                        // selectionList [0, 1] and indices [0, 2], position 2 is removed first and
                        // then position 0.
                        val position = indices[index]
                        val item = timeline.getMediaItemAt(position)
                        if(item != null) {
                            val entry = item.mediaEntry
                            if(entry != null) {
                                // A removed clip gives its preview duration back to the free story
                                // time. For example, 20 000 ms free plus a 5 000 ms clip gives 25
                                // 000 ms.
                                frameCount = frameCount + entry.previewDuration
                                mTimeline.removeMediaItem(position)
                                val thumbnailPath = item.thumbnailPath
                                // shouldKeep becomes true when one of the new picks has the same
                                // thumbnail as the removed entry.
                                var shouldKeep = false
                                for (mediaEntry in selected) {
                                    if (entry.thumbnailPath == mediaEntry.thumbnailPath) {
                                        shouldKeep = true
                                        break
                                    }
                                }

                                // When no pick shares that thumbnail, selectMediaItem also removes
                                // the first remaining timeline item with the same thumbnail path.
                                if (thumbnailPath != null && !shouldKeep) {
                                    selectMediaItem(thumbnailPath)
                                }
                            }
                        }
                    }

                    for(entry in selected) {
                        // A null copy skips this pick, and the picker's own entry is never put on
                        // the timeline.
                        val mediaEntry = MediaEntry.copy(entry) ?: continue
                        val item = MediaItem(mediaEntry)
                        // Type 0 entries are measured as images. Every other type goes through
                        // MediaConfigResolver, which then sets its cached audio path.
                        if(mediaEntry.type == 0) {
                            val hw = IntArray(2)
                            // getImageSize fills hw with the two sides and returns a negative
                            // value when it cannot read the file. In that case the image is used
                            // as it is.
                            if(MediaUtils.getImageSize(mediaEntry.path, hw) >= 0) {
                                // Images larger than 1920 px on either side are saved again before use
                                if(hw[0] > 1920 || hw[1] > 1920) {
                                    // When the save succeeds, the item points at the saved file
                                    // and the timeline recomputes its time mapping. A failure is
                                    // only logged, and the item keeps the original path.
                                    mediaEntry.saveBitmapAsync(item, object: EventCallbacks {
                                        override fun notifySecond(vararg data: Any?) {
                                            crashReporter.logPrioritized(4, "SaveImageRunnable", "failed to save image")
                                        }

                                        override fun notifyFirst(vararg data: Any?) {
                                            val entry = data[0] as? MediaEntry
                                            val path = entry?.path
                                            if(path != null) {
                                                item.setPath(path)
                                                mTimeline.updateTimeMapping(item)
                                            }
                                        }

                                    })
                                }
                            }
                        } else {
                            MediaConfigResolver.resolve(mediaEntry.path, object: EventListenerBase() {
                                override fun notifyFirst(vararg data: Any?) {
                                    val audioSource = item.source as MediaItem.AudioSource
                                    audioSource.cachedPath = PlayerUtils.getCachedPath(mediaEntry.path, true)
                                }
                            })
                        }

                        // With layoutMode 1 (a single capture) the free time goes back to the full
                        // duration and the timeline is cleared before each add, so only the last
                        // pick stays. Three picks leave one item.
                        if(layoutMode == 1) {
                            frameCount = recordingDuration
                            mTimeline.resetTimeline()
                        } else {
                            // In multi-item layouts each pick charges its preview duration. For
                            // example, 30 000 ms free and a 4 000 ms pick leave 26 000 ms.
                            val previewDuration = item.mediaEntry?.previewDuration ?: 0
                            frameCount = frameCount - previewDuration
                        }

                        mTimeline.addMediaItem(item)
                    }

                    // When items exist but proceedToPost refuses, the picks count as captured and
                    // the empty-timeline check runs. An empty timeline skips both steps.
                    if(timeline.getMediaItemCount() > 0 && !proceedToPost(false)) {
                        prepareCapture()
                        discardEmptyTimeline()
                    }

                    // The count stored here decides whether the next gallery opening allows
                    // further selection.
                    setSelectedIndex(timeline.getMediaItemCount())
                }
            }

            // Called when the picker is dismissed without a pick. The base notifyFirst runs first,
            // then the gallery is hidden and recording is re-enabled.
            val close = object: EventListenerBase() {
                override fun notifyFirst(vararg data: Any?) {
                    super.notifyFirst(*data)
                    applySelected(false)
                }
            }

            val selectedCount = this.selectedCount
            // Selection is allowed before the first pick, or once the timeline has grown past the
            // stored count. With selectedCount 3 and three items on the timeline, it is not
            // allowed.
            val selectable = selectedCount == -1 || selectedCount < timeline.getMediaItemCount()
            // layoutMode acts as the capture cap. When the timeline already holds more items than
            // the cap, the cap is lifted. For example, layoutMode 1 with two items gives
            // Integer.MAX_VALUE.
            val maxCount = if(layoutMode < timeline.getMediaItemCount()) Integer.MAX_VALUE else layoutMode
            // A positive galleryLimit from the creation config replaces that cap.
            val max = if(CreationConfig.galleryLimit > 0) CreationConfig.galleryLimit else maxCount

            // Progress and captured state are cleared, and isRecordingRequested is set, before the
            // gallery opens.
            resetPlayback(true)
            hasCapturedMedia = false
            isRecordingRequested = true

            // The file upload builder is the default. Only album mode replaces it with the picker
            // builder that carries the selectable, speed, story id and done-button settings.
            var galleryFrag: BaseMediaPickerFragment.GalleryFragmentBuilder = FileUploadFragment.Factory()
            if(cameraMode == CameraMode.MODE_ALBUM) {
                galleryFrag = BaseMediaPickerFragment.GalleryFragmentBuilder()
                    .setSelectable(selectable).setShowCamera(false)
                    .setSpeedIndex(recordingSpeedsView?.currentSpeed?.value ?: 0).setStoryId(storyId)
                    .shouldShowDoneButton(mStoryObject.storyType != 5)
            }

            // The close listener goes first and the done listener second, and the rest of the
            // builder settings apply to whichever builder was chosen above.
            val builder = galleryFrag.setCallbacks(close, callback)
                .setMaxCount(max)
                .setDurationMs(recordingDuration)
                .setCaptureStartTime(captureTimestamp)
                .setFrameCount(frameCount).setSelectedItems(selectedList)

            // The picker is offset by the distance from the gallery container's top to the preview
            // image's bottom. When there is no preview image view, the bottom is taken as 0.
            val bottom = previewImageView?.bottom ?: 0
            val top = galleryContainer.top
            builder.setBottomOffset(bottom - top)
            AppContextHolder.startFragment(requireActivity(), galleryFrag.create(), true, 2)
            galleryContainer.visibility = View.VISIBLE
            // Recording stays off while the picker is open. applySelected turns it back on when
            // the picker closes either way.
            setRecordEnabled(false)

            Analytics.logEvent("app_transition", "camToGal", "CamFrag", null, -1)
        }
    }

    /**
     * Used by setupCreationTimeline as the callback for permission request 33, wrapping the
     * listener that stores the downloaded audio path on the timeline.
     */
    class ConfigCallback(private val callback: EventCallbacks): EventCallbacks {
        override fun notifyFirst(vararg data: Any?) {
        }

        // The storage permission is granted (PermissionHelper reports it on notifySecond).
        override fun notifySecond(vararg data: Any?) {
            try {
                // When AudioPathResolver returns no local path, the !! below throws and the catch
                // prints the exception.
                val url = CreationConfig.config.silentAudUrl
                // Exceptions are only printed, and this class's notifyFirst does nothing, so no
                // failure reaches the passed listener from here.
                FileUtils.downloadFile(AudioPathResolver.getLocalPath(url, false)!!, url, callback)
            } catch(e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs when a picked media item's save finishes. It saves the story as a draft, then either
     * goes on to post once the capture cap is reached, or adds the item to the progress bar and
     * charges captureTimestamp against the free time.
     */
    class
    MediaPickCallback(
        private val fragment: CameraFragment,
        private val mediaEntry: MediaEntry
    ) : EventCallbacks {
        override fun notifySecond(vararg data: Any?) { }
        override fun notifyFirst(vararg data: Any?) {
            DraftRepository.saveStory(fragment.mStoryObject) { obj, itemId, draftId ->
                if (fragment.isRemoving || fragment.isDetached || !fragment.isAdded) {
                    return@saveStory
                }
                fragment.recordButtonView.visibility = View.GONE
                fragment.setScrollPending(true)
                fragment.discardEmptyTimeline()
                // layoutMode is the capture cap. For example, with layoutMode 1 the first item
                // goes straight on to post.
                if(fragment.layoutMode == fragment.mTimeline.getMediaItemCount()) {
                    fragment.proceedToPost(false)
                } else {
                    fragment.storyProgressView.addImageItem(mediaEntry.itemId)
                    fragment.frameCount = fragment.frameCount - fragment.captureTimestamp.toInt()
                }
            }
        }
    }

    /**
     * Handed to addTimelineItem by onComplete, so it runs after each recorded clip lands on the
     * timeline.
     */
    class PostCaptureCallback(private val fragment: CameraFragment) : EventCallbacks {
        override fun notifySecond(vararg data: Any?) {}

        override fun notifyFirst(vararg data: Any?) {
            // When the timeline reaches the capture cap, the story goes on to post. Otherwise the
            // empty-timeline check refreshes the action icons.
            if(fragment.layoutMode == fragment.mTimeline.getMediaItemCount()) {
                fragment.proceedToPost(false)
            } else {
                fragment.discardEmptyTimeline()
            }

            // The story is saved as a draft after every clip, with no completion callback.
            DraftRepository.saveStory(fragment.mStoryObject, null)
            // effectListener exists only once registerEffectListener has seen an effect that stops
            // recording on completion, and the preview is redrawn in that case.
            if(fragment.effectListener != null) {
                fragment.requestRender()
            }

            if(fragment.getFrameProcessor() != null) {
                fragment.mRenderFragment.refresh()
            }

            // For storyType 2 the child mode fragment decides: when it reports that no more
            // capture is possible, the story goes on to post.
            if(fragment.mStoryObject.storyType == 2) {
                val cameraFragment = fragment.actionListener
                cameraFragment ?: return
                if(!cameraFragment.canCapture()) {
                    fragment.proceedToPost(false)
                }
            }
        }

    }

    /**
     * A Gson type token for reading a JSON array into a list of SceneItem.
     */
    class SceneListType: TypeToken<ArrayList<SceneItem>>()

    /**
     * Adapts a Kotlin lambda to a LiveData Observer. Equality and hash come from the wrapped
     * function, so two wrappers around the same lambda compare equal.
     */
    private class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
        override fun onChanged(value: T) {
            function.invoke(value)
        }

        override fun getFunctionDelegate(): Function<*> = function
        override fun equals(other: Any?): Boolean {
            // The FunctionAdapter check is what makes other.getFunctionDelegate() callable in the
            // comparison below.
            if (other !is Observer<*> || other !is FunctionAdapter)
                return false
            return getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun hashCode(): Int = getFunctionDelegate().hashCode()
    }

    /**
     * Listens to the resource preparation that openDraftPanel starts for a picked draft. Each of
     * its three outcomes dismisses the progress dialog, and only onResourcesReady restores the
     * draft into the camera.
     */
    class ResourcesLoadCallback(private val dialog: BaseDialog,
                                private val fragment: CameraFragment,
                                private val storyObject: StoryObject) : SceneResourcesRepository.PrepareResourcesListener {

        /** The download is over: the progress dialog goes (a later dismiss does nothing). */
        override fun onComplete() {
            dialog.dismiss()
        }

        /**
         * The draft is not restored, and the camera keeps its current story.
         */
        override fun onFailure(e: Throwable) {
            dialog.dismiss()
            ToastUtils.showShortToastRes(R.string.download_failed)
        }

        override fun onResourcesReady(resourcesMap: Map<String, String>?, isFromCache: Boolean) {
            dialog.dismiss()
            // restoreDraftedStory replaces the story and timeline and rebuilds the screen for
            // them.
            fragment.restoreDraftedStory(storyObject)
        }
    }

    /**
     * Read from arg_remainingStoryDuration_key in onCreate. It is reduced by each kept clip, given
     * back when the gallery removes an item, recomputed by updateProgressBar, and passed to
     * startCapture.
     */
    private var frameCount: Int = 0

    /**
     * Set while the focus indicator keeps pulsing, or when onStop interrupts a take.
     * focusTimeoutRunnable, a camera switch and onResume clear it.
     */
    private var hasPendingCapture: Boolean = false

    private var cameraModeLayoutManager: ScrollAwareLinearLayoutManager? = null

    private var cameraModeItems: MutableList<CameraModeItem>? = null

    private var recyclerView: RecyclerView? = null

    private var rootView: View? = null

    private var sceneDescription: SceneDescription? = null

    private var flashIcon: ImageView? = null

    private var musicActionsView: View? = null

    private var cameraControls: CameraControls? = null

    private var audioPausedHint: TextView? = null

    private var hideEffectItemsFlag = false

    private var audioView: View? = null

    private var previewCallback: CameraPreview.PhotoCaptureListener? = null

    // The story time left, in ms: frameCount, which the arguments' remaining story duration sets
    // and updateProgressBar counts down by the timeline's items.
    private var remainingDuration by this::frameCount

    private var durationController: RecordingDurationController? = null

    private var currentTabIndex: Int = 0

    private var fxTabFragment: CreationFxTabFragment? = null

    private var timelineStartTime = 0L

    private var lastTimestamp = 0L

    private var beautyLevel = 0

    private var elapsedMs: Long = 0

    private var selectedFilterId: String? = null

    private var endTimeMs: Long = 0

    /**
     * True while the draft panel is open, or after a restore into draft mode. openDraftPanel
     * refuses to open another panel while it is set, and the panel's back listener and
     * closeOverlay clear it.
     */
    private var isPaused: Boolean = false

  private var selfieLogger: SelfieLogger? = null

    private var billboardLogger: BillboardLogger? = null

    /**
     * Cleared when a take completes. The camera permission callback only swaps the render fragment
     * back in while this is false.
     */
    private var isRecording: Boolean = false

    // Story object
    private lateinit var mStoryObject: StoryObject

    private var selectedModePosition = 0

    /**
     * Taken from the hosting activity in onCreate. It is replaced by restoreDraftedStory and
     * setTimeline, and read by the child mode fragments through getTimeline.
     */
    internal lateinit var mTimeline: RAVTimeline

    private var defaultModePosition = 0

    private var cameraMediaItem: StoryObject.CameraMediaItem? = null

    private var previewWidth = 0

    private var isCountdownActive = false

    private var previewHeight = 0

    private var cameraReady: Boolean = false

    private var screenWidth = 0

    private var screenHeight = 0

    private var playbackPosition: Int = 0

    private var cameraModeAdapter: CameraModeAdapter? = null

    private var cameraModeScrollListener: RecyclerView.OnScrollListener? = null

    private var isFxEnabledLivePreview = false

    private var autoTimer: Timer? = null

    private var autoTimerTask: TimerTask? = null

    /**
     * True while a gallery fragment is on top, which onResume checks by tag, or after a restore
     * into album or file upload mode. While it is set, selecting those modes does not open another
     * picker.
     */
    private var dirty: Boolean = false

    private var flashEnabled: Boolean = false

    private var allowCaptureVideo: Boolean = false

    /**
     * The timestamp, in ms, of the first progress frame of the current take. It is 0 until that
     * frame arrives, and onStart resets it.
     */
    private var recordStartTime: Long = 0L

    // The audio's lag behind the video over a take: the sum of the samples and their number.
    private var totalAudioLatency: Long = 0L

    private var audioLatencySamples: Long = 0L

    // Posted 2 s after a shutter; when it runs, the captures still waiting are dropped.
    private val captureTimeoutRunnable = Runnable { pendingCount = 0 }

    /**
     * Shown while the gallery picker is open and hidden again by applySelected.
     */
    private val galleryContainer: ViewGroup by bindView(R.id.gallery_container)

    private var scaleUpAnimation: ScaleAnimation? = null

    /**
     * The total story duration from arg_totalStoryDuration_key. A child mode fragment can replace
     * it through recordingLimitMs, and updateProgressBar resets frameCount to it.
     */
    private var recordingDuration: Int = 0

    private var scaleDownAnimation: ScaleAnimation? = null

    /**
     * The beauty levels view
     */
    private var beautyLevelsView: BeautyLevelsView? = null

    /**
     * These are the recording speeds available to the user
     */
    private var recordingSpeedsView: RecordingSpeedsView? = null

  private var hasCapturedMedia = false

    private var autoFocusRunnable: Runnable? = null

    private var isFrontFacing = false

    private var isChildFragmentShown: Boolean = false

    internal var deepLinkHelper: CreationDeepLinkHelper? = null

    private var beautyDataList: List<BeautyData>? = null

    internal val crashReporter = ReportingComponentHolder.component.crashReportingManager()

    private val resourceProvider: ResourceProvider by inject()

    private val beautySelectionPanel: BeautyPanelView by bindView(R.id.beauty_selector_panel)

    private var liveSource = "live_button"

    private var storyId: String? = null

    private val fxRemovalUtil = FxRemovalUtil(this, this)

    private val frontFlash: View by bindView(R.id.frontflash)

    private val focusView: View by bindView(R.id.focus_view)

    private val renderFragmentContainer: ViewGroup by bindView(R.id.renderfragment)

    private val selfieInfoContainer: ViewGroup by bindView(R.id.selfie_info)

    private val recordingContainer: ViewGroup by bindView(R.id.fx_frag_container)

    private val recordingControls: View by bindView(R.id.rlRecordVideo)

    private val addAudio: ImageTextLayoutView by bindView(R.id.add_audio)

    private val fxIcon: LinearLayout by bindView(R.id.btn_fx)

    private val cameraTopIconsLayout: CameraActionsLayoutView by bindView(R.id.camera_actions_layout)

    private val backButton: IconUnitView by bindView(R.id.btnBack)

    private val seekBar: VerticalSeekBar by bindView(R.id.brightness_seekbar)

    private val audioSelectedViewStub: ViewStub by bindView(R.id.audio_selected_view)

    private val musicActionsViewStub: ViewStub by bindView(R.id.music_actions_view)

    private val recordingSpeedsViewStub: ViewStub by bindView(R.id.recording_levels_view_stub)

    private val recordIconView: ImageView by bindView(R.id.btnRecordVideo)

    private val storyProgressView: StoryProgressView by bindView(R.id.story_progress_view)

    /**
     * Changed by mode touches, by duet params, by the timer callbacks and by state restore.
     * getCameraMode can still report MODE_TIMER for video.
     */
    internal var cameraMode: CameraMode = CameraMode.DEFAULT_CAMERA_MODE

    private val cameraModeHighlighterView: View by bindView(R.id.camera_mode_highlighter)

    private val cameraModesBg: View by bindView(R.id.camera_modes_bg)

    private val recordingTimeText: TextView by bindView(R.id.recording_time)

    private val timerSelectorPanel: TimerSelectorView by bindView(R.id.timer_setting_panel)

    private val trendingPanelFragmentView: ViewGroup by bindView(R.id.trending_panel_container)

    /**
     * The recording player's position when a take starts, used as the audio baseline for the
     * latency samples in onProgress.
     */
    private var audioStartOffset: Int = 0

    private var waveformScale = -1f

    private var lastCapturedIndex: Int = -1

    internal val audioManager: CreationAudioManager by inject()

    /**
     * The countdown length a child mode fragment reports. onRecordingConfigChanged sets it and
     * countdownRunnable passes it to onCountdownTick.
     */
    private var countdownMs: Long = 0L

    private val countdownRunnable = Runnable { onCountdownTick(countdownMs) }

    private val recordProgressRunnable = Runnable { updateProgressBar() }

    private var lastSegmentIndex: Int = 0

    private val currentLutName: TextView by bindView(R.id.current_lut_name)

    private var selectedEffect: EffectModel = EffectFxDefaults.defaultEffect

    private var selectedFilter: FilterModel = FilterFxDefaults.defaultFilter

    private val hideFocusRunnable = Runnable { focusView.visibility = View.GONE }

    private var defaultSpanCount = 12

    private var fxSelectionState = true

    /**
     * The number of items allowed on the timeline. It stays Int.MAX_VALUE here, and
     * isRecordLimitReached and canAddCapture compare against it.
     */
    private var maxCaptures = Int.MAX_VALUE

    // Clears the adapter's selection and restores the default position.
    private fun resetModeSelection() {
        val adapter = cameraModeAdapter
        if (adapter != null) {
            cameraModeAdapter?.setSelectedPositions(-1, -1)
            try {
                // RecyclerView throws when it is notified while computing a layout. The exception
                // is logged instead of crashing the mode bar.
                cameraModeAdapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                crashReporter.logException(e)
            }
        }
        selectedModePosition = defaultModePosition
    }

    /**
     * Builds the fx tab for the current mode and story type, starting from the fx id of the deep
     * link, if any. It is added to the back stack, so back removes it, and releaseFxTab calls it
     * again after a mode change so the masks match the new mode.
     */
    private fun showFxTab() {
        val lastFxId = deepLinkHelper?.getFxData()?.fxId
        val fragment = CreationFxTabFragment.newInstance(
            "pre",
            lastFxId,
            CameraModeMask.fromCameraMode(cameraMode).mask,
            FxCategoryMask.getMaskForStoryType(mStoryObject.storyType)
        )
        fxTabFragment = fragment
        childFragmentManager.beginTransaction()
            .replace(R.id.fx_frag_container, fragment, fragment.javaClass.simpleName)
            .addToBackStack(CreationFxTabFragment::class.java.simpleName)
            .commit()
    }

    // Returns true (after telling the user) when no further capture may be recorded.
    private fun isRecordLimitReached(minDuration: Long, methodName: String): Boolean {
        // Only an exact match between maxCaptures and the item count blocks recording here.
        if (maxCaptures == mTimeline.getMediaItemCount()) {
            ToastUtils.showShortToast(
                String.format(resourceProvider.getString(R.string.max_captures_exceeded_error), maxCaptures.toString())
            )
            return true
        }
        val controller = durationController
        // Recording is allowed only when both limits pass: the duration controller, if there is
        // one, must still have time, and remainingDuration must be at least minDuration. For
        // example, 2000 remaining against a minDuration of 500 passes, but 400 remaining is
        // refused.
        if (!(controller != null && !controller.hasRemainingTime()) && remainingDuration >= minDuration) {
            return false
        }
        // A refused duration is logged under the calling method's name before the story time toast
        // is shown.
        Analytics.logEvent(
            "creationEvent", methodName, "CamFrag",
            Analytics.constructMap(Pair.create("error", "limitExceeded")), 3
        )
        ToastUtils.showShortToastRes(com.dorririx.common.R.string.story_time_exceed_error_message)
        return true
    }

    // The record button takes touches only while enabled; the gallery and a running take disable it.
    private fun setRecordEnabled(enabled: Boolean) {
        recordButtonView.isEnabled = enabled
    }

    // True when the method ran less than intervalMs ago; the call is then logged and dropped.
    private fun isThrottled(intervalMs: Long, method: String): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < intervalMs) {
            // lastClickTime moves only when a call passes, so a burst of taps is measured from the
            // last accepted one. For example, with 1000 ms, a call accepted at 10 000 drops one at
            // 10 600 but accepts one at 11 100.
            AppLog.log(TAG, AppLog.param("throttled", method))
            return true
        }
        lastClickTime = now
        return false
    }

    /**
     * Does nothing unless the music player is active. Otherwise it hides the paused hint,
     * optionally rewinds, restarts playback, the poll timer and the scene visualizer, and shows
     * the pause icon.
     */
    private fun resumeAudio(resetProgress: Boolean) {
        if (audioManager.isPlayerActive(MUSIC_PLAYER)) {
            audioPausedHint?.visibility = View.INVISIBLE
            if (resetProgress) {
                audioManager.seekToStart(MUSIC_PLAYER)
            }
            audioManager.resumePlayers(MUSIC_PLAYER)
            updatePlayPauseIcon(true)
            startPollTimer()
            getAudioSceneVisualizer().start()
        }
    }

    /**
     * Written by the photo listener's onShutter and onCameraCapture and by captureTimeoutRunnable,
     * so writes are volatile.
     */
    @Volatile
    private var pendingCount = 0

    private var previewImage: ImageView? = null

    private var counterText: TextView? = null

    private var eventListener: EventCenter.EventListener? = null

    private var actionListener: BaseCameraModeFragment? = null

    private var trendingFragment: TrendingPanelFragment? = null

    // fragments
    private lateinit var mRenderFragment: RenderFragment

    private var isFirstLaunch = false

    private var viewWidth = 0

    private var viewHeight = 0

    private var isStopped = false

    private var isTimerRunning: Boolean = false

    private var isFlashOn: Boolean = false

    private var isModeSwitching = false

    private var segmentElapsedMillis = 0L

    private var isFrontCamera: Boolean = false

    /**
     * Run on the main thread by the poll timer's task. Each run rebuilds the progress bar.
     */
    private val pendingRunnable: Runnable = Runnable { updateProgressBar() }

    private var isMusicPanelOpen = false

    /**
     * These ViewProperty objects back the custom getters further down. Several share view ids with
     * the bindView fields above, so both names reach the same view.
     */
    private val cameraContainerProperty: ViewProperty<ViewGroup> = bindView(R.id.renderfragment)

    private val controlsContainerProperty: ViewProperty<ViewGroup> = bindView(R.id.selfie_info)

    private val countdownViewProperty: ViewProperty<View> = bindView(R.id.touchView)

    private val speedSeekBarProperty: ViewProperty<VerticalSeekBar> = bindView(R.id.brightness_seekbar)

    private val progressViewProperty: ViewProperty<StoryProgressView> = bindView(R.id.story_progress_view)

    private val timerSelectorProperty: ViewProperty<TimerSelectorView> = bindView(R.id.timer_setting_panel)

    /**
     * albumContainer resolves to the trending panel container, so setTrendingVisible and the
     * trending branch of hideOverlaysExcept show and hide that panel.
     */
    private val albumContainerProperty: ViewProperty<ViewGroup> = bindView(R.id.trending_panel_container)

    private var maxDurationMillis: Long = 0

    /**
     * EffectItems for the filters and effects of the current takes. onComplete and the photo path
     * copy them into tracking, and clearTimelineBuffers empties them.
     */
    private val appliedFilters: MutableList<EffectItem> = ArrayList()

    private val appliedBeautyV2: MutableList<TransitionItem> = ArrayList()

    private val appliedBackgrounds: MutableList<FilterItem> = ArrayList()

    /**
     * openAlbumMode sends its simulated mode tap through this listener, which is the fragment
     * itself.
     */
    private var clickListener: View.OnClickListener = this

    /**
     * Shows the trending panel in its container when the trending feature is enabled.
     */
    private fun showTrendingPanel() {
        if (!CreationConfig.config.allowTrend) return

        // Applying a trend from the panel clears the timeline and the music position first, then
        // applies the trend's fx, music and hashtag, and shows the side controls again.
        val listener = object : OnTrendingCardActionListener {
            override fun onTrendingApplied(hashtagInfo: HashtagInfo?, baseDescription: BaseFxDescription?,
                                           audioEntry: AudioEntry?, preSelectedFxData: SelectedFxData?) {
                if (!isActive) return

                mTimeline.resetTimeline()
                resetPlayback(true)
                updateRecordIconFromMode()
                baseDescription?.let { applyFxDescription(it) }
                audioEntry?.let { entry ->
                    setMusicEntry(entry)
                    MainThreadRunner.runOnUiThread {
                        refreshAudioWaveform(true)
                        refreshAudioWaveform(true)
                    }
                }
                if (hashtagInfo != null) {
                    try {
                        // The hashtag is written into the story meta only when meta JSON already
                        // exists. A JSON error is logged, and the meta stays as it was.
                        if (mStoryObject.metaJson != null) {
                            val storyTagJson = JSONObject(mStoryObject.metaJson)
                            storyTagJson.put("story_tag", hashtagInfo.displayName)
                            mStoryObject.metaJson = storyTagJson.toString()
                            Analytics.logEvent(
                                "trending_hashtags", "hashtag_applied",
                                "CamFrag",
                                Analytics.constructMap(Pair.create("hashtag_name", hashtagInfo.displayName)), -1
                            )
                            ToastUtils.showShortToastRes(CreationR.string.hashtag_applied)
                        }
                    } catch (e: JSONException) {
                        crashReporter.logException(e)
                    }
                }
                setSideControlsVisible(true)
            }

            override fun onHashtagOpen(hashtagUrl: String) {
                // The hashtag page opens in the weblink redirection activity, with the page url
                // passed as the deep_link extra and allow_cta set to false.
                val intent = Intent(context, WeblinkRedirectionActivity::class.java)
                intent.data = Uri.parse("weblink://dorririx")
                intent.putExtra("deep_link", hashtagUrl)
                intent.putExtra("allow_cta", false)
                Analytics.logEvent(
                    "trending_hashtags", "hashtag_page_open",
                    "CamFrag", Analytics.constructMap(Pair.create("hashtag_url", hashtagUrl)), -1
                )
                startActivity(intent)
            }

            // Lets the panel ask whether the timeline is empty before it applies a trend.
            override fun isTimelineEmpty(): Boolean {
                return mTimeline.getMediaItemCount() <= 0
            }
        }

        val fragment = TrendingPanelFragment.newInstance(listener)
        trendingFragment = fragment
        // Added under a tag and to the back stack, so back removes the panel.
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(
            CreationR.id.trending_panel_container, fragment, "TrendingPanelFragment"
        ).addToBackStack("TrendingPanelFragment")
        transaction.commit()
    }

    /**
     * Each access resolves the view through its ViewProperty.
     */
    private val cameraContainer: ViewGroup
        get() = cameraContainerProperty.getValue(this, ::cameraContainer)

    /**
     * Reads RENDER_FLAG from the render scene. It falls back to false when there is no scene or
     * the value is unset, and getCameraMode uses it to report timer mode while video is selected.
     */
    private val isRenderFlagSet: Boolean
        get() {
            val scene = mRenderFragment.getScene()
            if (scene != null) {
                val renderFlag = scene.getBooleanValue(AudioSceneDataType.RENDER_FLAG)
                if (renderFlag != null) {
                    return renderFlag
                }
            }
            return false
        }

    /**
     * Swaps in a draft: the timeline helper restores it first, then the story and timeline fields
     * change, the child mode fragment is removed and the views are rebuilt for the draft's type. A
     * draft with status 0 goes straight on to post.
     */
    internal fun restoreDraftedStory(draftedStory: StoryObject) {
        if (timelineHelper != null) {
            timelineHelper?.restoreStory(true, draftedStory)
        }
        mStoryObject = draftedStory
        mTimeline = draftedStory.mTimeLine
        removeChildFragment()
        refreshStoryViews()
        resetToDefaultMode()
        if (mStoryObject.status == 0) {
            proceedToPost(false)
        }
        getStoryInfo().draftState = 1
    }

    private val timerSelector: TimerSelectorView
        get() = timerSelectorProperty.getValue(this, ::timerSelector)

    private val countdownView: View
        get() = countdownViewProperty.getValue(this, ::countdownView)

    /**
     * Posted on the root view, so the refresh runs after the current main thread work. It is
     * skipped if the fragment is no longer active, and nothing is posted while rootView is null.
     */
    private fun scheduleRenderRefresh() {
        rootView?.post(Runnable {
            if (!isActive) return@Runnable
            mRenderFragment.refresh()
        })
    }

    private fun resetPendingCount() {
        pendingCount = 0
    }

    private fun clearModeSwitching() {
        isModeSwitching = false
    }

    private fun setupViewsIfActive(bundle: Bundle?) {
        if (!isActive) return
        setupCameraViews(bundle)
    }

    private fun requestRender() {
        mRenderFragment.refresh()
    }

    /**
     * With a child mode fragment its own media check decides. Otherwise any timeline item counts.
     */
    private fun hasRecordedContent(): Boolean {
        return if (actionListener != null) actionListener!!.hasMedia() else mTimeline.getMediaItemCount() > 0
    }

    private fun pauseAudioPlayback() {
        // Only a playing recording player is paused. Anything else leaves the counter text and
        // play icon as they are.
        if (!audioManager.isPlaying(RECORDING_PLAYER)) return
        if (counterText != null) counterText!!.visibility = View.INVISIBLE
        audioManager.pausePlayers(RECORDING_PLAYER)
        updatePlayPauseIcon(false)
    }

    /**
     * Scaling down shrinks the camera container to 0.64 over 300 ms and lifts it by 0.175 of its
     * height, for example by 280 px for a 1600 px container, and it turns the camera controls off.
     * Scaling back up restores both.
     */
    private fun scaleCameraPreview(scaleDown: Boolean) {
        if (actionListener?.view != null) {
            actionListener?.scaleCamera(scaleDown)
            actionListener?.scaleControls(scaleDown)
        }
        if (scaleDown) {
            val maxHeight = cameraContainer.height
            ViewClickBinder.animateView(cameraContainer, 300, 0f, 0.175f * -maxHeight, .64f, .64f)
            setCameraUiEnabled(false)
        } else {
            ViewClickBinder.animateView(cameraContainer, 300, 0f, 0f, 1f, 1f)
            setCameraUiEnabled(true)
        }
    }

    /**
     * Music changes can be locked by the audio manager. With no music set the music picker opens,
     * and otherwise the music actions panel is shown.
     */
    private fun onMusicButtonClick() {
        if (!audioManager.canChangeMusic()) {
            ToastUtils.showShortToastRes(CreationR.string.music_change_disallow)
            return
        }
        if (audioManager.getAudioEntry() == null) {
            openAddMusicPanel()
        } else {
            if (audioView?.visibility == View.VISIBLE && mTimeline.getMediaItemCount() < 1 || audioManager.getAudioEntry() != null) {
                inflateMusicActions()
                musicActionsView?.visibility = View.VISIBLE
                AnalyticsEvents.logEvent("MusicActionsOpen")
            } else {
                refreshAudioWaveform(false)
            }
        }
    }

    /**
     * Searches the activity's fragment manager, not this fragment's child manager, and returns
     * null once the fragment is detached.
     */
    private fun findActivityFragment(tag: String?): Fragment? {
        if (activity == null) return null
        return activity?.supportFragmentManager?.findFragmentByTag(tag)
    }

    /**
     * A child mode fragment owns the add when present and receives the listener. Otherwise the
     * item goes straight onto the timeline.
     */
    internal fun addTimelineItem(mediaItem: MediaItem, addListener: EventCallbacks?) {
        if (actionListener != null) {
            // The local path calls notifyFirst synchronously, right after the item is added.
            actionListener?.addMediaItem(mediaItem, addListener)
        } else {
            mTimeline.addMediaItem(mediaItem)
            addListener?.notifyFirst()
        }
    }

    private fun clearRenderState() {
        mRenderFragment.clearState()
    }

    private fun addBackgroundEffect(bgModel: BgFxModel, timeRange: TimeRange) {
        // The default background is not tracked as an applied effect.
        if (bgModel.id == "DEFAULT_BACKGROUND") return
        val effectItem = FilterItem(bgModel.serverId, bgModel.trackName, bgModel.id, timeRange)
        appliedBackgrounds.add(effectItem)
    }

    /**
     * A photo's filter spans 0 to maxDurationMillis. A video filter spans from the end of the last
     * tracked segment to now minus elapsedMs, and that end becomes the next start. For example,
     * with elapsedMs 1 000, now 6 000 and segmentElapsedMillis 2 000, the range is 2 000 to 5 000,
     * and 5 000 is kept.
     */
    private fun addFilterEffect(bgModel: FilterModel, isPhoto: Boolean) {
        val currentTimeMillis = System.currentTimeMillis()
        val lastElapsedTimeMillis: Long
        val currentElapsedTimeMillis: Long
        if (isPhoto) {
            lastElapsedTimeMillis = 0L
            currentElapsedTimeMillis = maxDurationMillis
        } else {
            currentElapsedTimeMillis = currentTimeMillis - elapsedMs
            lastElapsedTimeMillis = segmentElapsedMillis
            segmentElapsedMillis = currentElapsedTimeMillis
        }
        val timeRange = TimeRange(lastElapsedTimeMillis, currentElapsedTimeMillis)

        val effectItem = EffectItem(bgModel.serverId, bgModel.name, bgModel.id,
                timeRange)

        appliedFilters.add(effectItem)
    }

    private fun addBeautyV2Effect(trNativeFilters: List<BeautyData>?, timeRange: TimeRange) {
        // A null beauty list adds nothing.
        if (trNativeFilters == null) return
        appliedBeautyV2.add(TransitionItem(trNativeFilters, timeRange))
    }

    /**
     * An effect that carries music replaces the current music. Music that came from an earlier
     * effect is also dropped when the new effect has none, so effect A with a song followed by
     * effect B without one leaves no music.
     */
    private fun applySceneModel(sceneModel: EffectModel) {
        val audioEntry = sceneModel.toAudioEntry()
        if (audioEntry != null || audioManager.isFromEffect()) {
            resetAudio(true)
        }
        if (audioEntry == null) return
        audioManager.setAudioEntry(audioEntry.deepCopy())
        audioManager.setFromEffect(true)
        // The effect's audioChangeAllowed flag sets the audio manager's mode, which
        // onMusicButtonClick later checks through canChangeMusic.
        audioManager.setAudioMode(sceneModel.meta.audioChangeAllowed)
        refreshAudioWaveform(true)
        resumeAudio(true)
    }

    private val speedSeekBar: VerticalSeekBar
        get() = speedSeekBarProperty.getValue(this, ::speedSeekBar)

    private val albumContainer: ViewGroup
        get() = albumContainerProperty.getValue(this, ::albumContainer)

    private val progressView: StoryProgressView
        get() = progressViewProperty.getValue(this, ::progressView)

    private val controlsContainer: ViewGroup
        get() = controlsContainerProperty.getValue(this, ::controlsContainer)

    private fun handleBackButton() {
        AnalyticsEvents.logEvent("BackButtonClick")
        // The story info records that the screen closed through back before it closes.
        getStoryInfo().closedByBack = true
        closeFragment()
    }

    // Clicks the first album or file upload mode tab, if there is one.
    private fun openAlbumMode() {
        for (item in cameraModeItems ?: emptyList()) {
            if (item.mode == CameraMode.MODE_ALBUM || item.mode == CameraMode.MODE_FILE_UPLOAD) {
                clickListener.onClick(item.view)
                break
            }
        }
    }

    /**
     * Setting null hides the music strip. Any entry redraws the waveform.
     */
    private fun setMusicEntry(audioEntry: AudioEntry?) {
        audioManager.setAudioEntry(audioEntry)
        updateMusicIcon()
        if (audioManager.getAudioEntry() != null) {
            refreshAudioWaveform(true)
        } else {
            hideAudioView()
        }
    }

    private fun updateMusicIcon() {
        // The icon is only tinted when the camera feature flag is on: white without music, yellow
        // with it.
        if (!isCameraFeatureEnabled()) return
        if (audioManager.getAudioEntry() == null) {
            effectsImageTextLayout.setIconColor(Color.WHITE)
        } else {
            effectsImageTextLayout.setIconColor(resourceProvider.getColor(com.dorririx.common.R.color.yellow_text_color))
        }
    }

    /**
     * Any previous timer is cancelled first, so at most one runs. Effect-sourced music gets no
     * timer, and each tick hops to the main thread to rebuild the progress bar.
     */
    private fun startPollTimer() {
        cancelTimers()
        if (audioManager.isFromEffect()) return

        autoTimer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                MainThreadRunner.runOnUiThread(pendingRunnable)
            }
        }
        autoTimerTask = task

        if (autoTimer != null) {
            val enabled = audioManager.getAudioEntry()
            val playDuration = enabled?.playdurationMili ?: 0
            autoTimer!!.schedule(task, 1000, min(100, max(playDuration / 500, 115)).toLong())
        }
    }

    /**
     * Writes each non-empty list into the story's data tracker under the item's id, plus the audio
     * entry and the deep link meta when present. An item without an id records nothing.
     */
    internal fun trackAppliedEffects(item: MediaItem, filtersApplied: List<EffectItem>, effectsApplied: List<TextItem>,
                                    beautyLevelsApplied: List<StickerItem>, beautyV2Applied: List<TransitionItem>,
                                    backgroundApplied: List<FilterItem>, deeplinkMeta: MediaDeeplinkMeta?) {

        val segmentId = item.getId() ?: return
        val dataTracker = mStoryObject.dataTracker
        // Audio is tracked only when the item's source is an AudioSource with an entry.
        if (item.source is MediaItem.AudioSource) {
            val audioEntry = (item.source as MediaItem.AudioSource).audioEntry
            if (audioEntry != null) {
                DataTrackerEvents.trackAudio(dataTracker, segmentId, audioEntry)
            }
        }
        if (!filtersApplied.isEmpty()) {
            DataTrackerEvents.trackFilters(dataTracker, segmentId, filtersApplied)
        }

        if (!effectsApplied.isEmpty()) {
            DataTrackerEvents.trackEffects(dataTracker, segmentId, effectsApplied)
        }

        if (!beautyLevelsApplied.isEmpty()) {
            DataTrackerEvents.trackBeautyLevels(dataTracker, segmentId, beautyLevelsApplied)
        }
        if (!beautyV2Applied.isEmpty()) {
            DataTrackerEvents.trackBeautyV2(dataTracker, segmentId, beautyV2Applied)
        }
        if (!backgroundApplied.isEmpty()) {
            DataTrackerEvents.trackBackgrounds(dataTracker, segmentId, backgroundApplied)
        }
        if (deeplinkMeta != null) {
            DataTrackerEvents.trackDeeplinkMeta(dataTracker, segmentId, deeplinkMeta)
        }
    }

    /**
     * A second injected ResourceProvider, used here only for string lookups in dialogs and toasts.
     */
    internal val analyticsTracker: ResourceProvider by inject()

    private var minDurationMillis: Long = 0

    /**
     * -1 after init, 1 once startRecording passes its checks, 2 once the take is prepared, and 0
     * after a completed take with a config.
     */
    private var captureState: Int = 0

    // =============================
    // State
    // =============================
    private lateinit var effectModel: EffectModel

    private lateinit var filterModel: FilterModel

    private lateinit var backgroundFx: BgFxModel

    private val filterListeners: MutableList<TextItem> = ArrayList()

    private var longPressRunnable: Runnable? = null

    private var effectListener: EventCenter.EventListener? = null

    /**
     * Passed to the billboard onNext call and cleared right after it.
     */
    private var billboardPending: Boolean = false

    /**
     * The capture cap, read from arg_numCapturesAllowed_key. It is 1 in photo, selfie and
     * album-photo layouts and Int.MAX_VALUE in the other modes of story types other than 4 and 5.
     */
    private var layoutMode: Int = 0

    /**
     * Returns true only when clips exist and a timeline helper is present. In that case the music
     * stops (the entry is kept), the story is dispatched by type and the child mode fragment is
     * told to proceed. With no clips it shows the minimum length in whole seconds, for example 3
     * for 3 000 ms.
     */
    private fun proceedToPost(isDirectPost: Boolean): Boolean {
        if (hasRecordedClips()) {
            if (timelineHelper != null) {
                resetAudio(false)
                dispatchCreation(isDirectPost)
                actionListener?.onProceed()
                return true
            }
        } else {
            val message = String.format(
                analyticsTracker.getString(R.string.min_duration_timeline_error_message),
                minDurationMillis / 1000
            )
            ToastUtils.showToastOnUiThread(message, 0)
        }
        return false
    }

    /**
     * Opens the panel when it is not visible and closes it otherwise. When asked, the camera
     * preview shrinks on open and grows back on close.
     */
    private fun toggleEffectsPanel(scaleDownCameraOnOpen: Boolean) {
        if (recordingContainer.visibility != View.VISIBLE) {
            showEffectsPanel(true)
            if (scaleDownCameraOnOpen) {
                scaleCameraPreview(true)
            }
        } else {
            hideEffectsPanel(true)
            if (scaleDownCameraOnOpen) {
                scaleCameraPreview(false)
            }
        }
    }

    private fun seekAudio(intendedStartTime: Int) {
        var startTime = intendedStartTime
        val entry = audioManager.getAudioEntry() ?: return
        // Start over when the requested point is within 200 ms of the end or playback has finished
        if (startTime >= entry.duration - 200 || !audioManager.hasRemainingPlayback()) {
            startTime = 0
            lastSegmentIndex = 0
            recyclerView?.scrollToPosition(0)
        }
        // The players take microseconds, so 4 500 ms becomes 4 500 000. The same position is also
        // sent to player 3.
        audioManager.seekPlayers(MUSIC_PLAYER, startTime * 1000L)
        audioManager.resumePlayers(MUSIC_PLAYER)
        audioManager.seekPlayers(3, (startTime * 1000).toLong())
    }

    /**
     * A capture's effects span 0 to minDurationMillis. A video segment spans from endTimeMs to now
     * minus elapsedMs, and that end becomes the next start. The filter keeps its own range through
     * addFilterEffect.
     */
    private fun addEffectsForSegment(isCapture: Boolean) {
        val elapsed = System.currentTimeMillis() - elapsedMs
        val timeRange: TimeRange
        if (isCapture) {
            timeRange = TimeRange(0L, minDurationMillis)
        } else {
            timeRange = TimeRange(endTimeMs, elapsed)
            endTimeMs = elapsed
        }
        addFilterEffect(filterModel, isCapture)
        addEffect(effectModel, timeRange)
        addBeautyV2Effect(beautyDataList, timeRange)
        addBackgroundEffect(backgroundFx, timeRange)
    }

    private fun updateSceneDescription() {
        // Only storyType 5 refreshes the render scene and caches its description here.
        if (mStoryObject.storyType == 5) {
            mRenderFragment.refreshScene()
            sceneDescription = mRenderFragment.sceneDescription
        }
    }

    /**
     * Removes the newest clip and rewinds the music to where that clip's music started, so the
     * next take records the same part of the song again. The progress bar is rebuilt at the end.
     */
    private fun deleteLastClip() {
        AnalyticsEvents.logEvent("DeleteRecentClick")
        val timeline = mTimeline
        if (timeline.getMediaItemCount() > 0) {
            pauseAudioPlayback()
            requestRender()
            val lastIndex = timeline.getMediaItemCount() - 1
            val mediaItem = timeline.getMediaItemAt(lastIndex)
            if (mediaItem != null) {
                val audioEntry = (mediaItem.source as MediaItem.AudioSource).audioEntry
                var position = 0
                if (audioEntry != null) {
                    // The clip's own start is used, and the strip position is then taken from
                    // audioStartOffset.
                    seekAudio(audioEntry.playStartMili)
                    position = audioStartOffset
                } else {
                    seekAudio(0)
                }
                playbackPosition = position
                refreshWaveformItems(true)
                val mediaItemId = mediaItem.id
                if (mediaItemId != null) {
                    setCurrentMediaItem(mediaItemId)
                }
                val listener = actionListener
                // A child mode fragment handles the removal itself. Without one, the last timeline
                // item is removed directly.
                if (listener != null) {
                    listener.onClipDeleted()
                } else {
                    timeline.removeMediaItem(lastIndex)
                }
                updateProgressBar()
            }
        }
    }

    /**
     * iconTapped separates a user toggle from an automatic switch-off, and only the automatic one
     * disables the flash icon. cameraPreviewView is the overlay shown for front-camera flash, and
     * any flash change hides it. With the camera closed, only the field changes.
     */
    private fun setFlashEnabled(enable: Boolean, iconTapped: Boolean) {
        flashEnabled = enable
        if (!enable && !iconTapped) {
            actionsLayout.disableIcon("flash")
        }
        cameraPreviewView.visibility = View.GONE
        if (!mRenderFragment.isCameraOpen()) {
            return
        }
        mRenderFragment.setFlash(flashEnabled)
    }

    private fun addEffect(effectModel: EffectModel, timeRange: TimeRange) {
        // Effects are tracked under their meta type, with no fifth value.
        val effectItem = EffectItem(effectModel.meta.type, effectModel.name, effectModel.id, timeRange, null)
        appliedFilters.add(effectItem)
    }

    /**
     * Layout for storyType 5: a single-capture photo mode with two mode items, album first and
     * photo second, which is the order switchTab relies on.
     */
    private fun setupAlbumPhotoMode() {
        val mode = CameraMode.MODE_PHOTO
        cameraMode = mode
        progressView.visibility = View.GONE
        effectsImageTextLayout.visibility = View.GONE
        actionsLayout.hideRecordOptions()
        layoutMode = 1
        hideCameraToolbars()
        val modeItems = ArrayList<CameraModeItem>(2)
        cameraModeItems = modeItems
        modeItems.add(CameraModeItem(TextView(context), CameraMode.MODE_ALBUM, false))
        cameraModeItems?.add(CameraModeItem(TextView(context), mode, false))
        actionsLayout.bindIcons(ToolbarItemsProvider.getItems(), this, mStoryObject.storyType)
        updateProgressBar()
        currentTabIndex = 0
    }

    /**
     * Any previous registration is removed first, so at most one exists. A listener is registered
     * only for effects that stop recording on completion. It is created once and checks the event
     * against the current effectModel, not the one passed in.
     */
    private fun registerEffectListener(effectModel: EffectModel) {
        val eventCenter = EventCenter.getInstance()
        val eventId = EventIds.EFFECT_EVENT
        eventCenter.unregister(effectListener, eventId)
        if (effectModel.meta.stopRecordingOnCompletion) {
            if (effectListener == null) {
                effectListener = EventCenter.EventListener { _, args ->
                    // Stop listening once the event for the current effect arrives
                    if ((args[0] as String) == this.effectModel.id) {
                        if (isRecordingInProgress()) finishCapture()
                        EventCenter.getInstance().unregister(effectListener, EventIds.EFFECT_EVENT)
                    }
                    false
                }
            }
            eventCenter.register(effectListener, eventId)
        }
    }

    /**
     * Routes the finished timeline by story type. Types 4 and 5 pass their creation args and the
     * first timeline item, and other types pass the whole timeline with flags for selfie or file
     * upload mode. A missing arg, child or item returns early, and for storyType 5 that early
     * return also skips resetRecording.
     */
    private fun dispatchCreation(isDirectPost: Boolean) {
        val storyType = mStoryObject.storyType
        if (storyType != 4) {
            if (storyType != 5) {
                val mode = cameraMode
                if (mode == CameraMode.MODE_SELFIE) {
                    timelineHelper?.onNext(1, mTimeline, isDirectPost, true)
                } else if (mode == CameraMode.MODE_FILE_UPLOAD) {
                    timelineHelper?.onNext(1, mTimeline, isDirectPost, false, true)
                } else {
                    timelineHelper?.onNext(1, mTimeline, isDirectPost, false, false)
                }
            } else {
                // The billboard path needs both its args and the child's action id. Without the
                // args, only the recording is reset.
                if (arguments?.getParcelable<Parcelable>("arg_billboard") != null) {
                    val args: BillboardCreationArgs? = arguments?.getParcelable("arg_billboard")
                    val listener = actionListener ?: return
                    val actionId = listener.getActionId()
                    timelineHelper?.onNext(actionId, args ?: return, mTimeline.getMediaItemAt(0) ?: return, isDirectPost, billboardPending)
                    billboardPending = false
                }
                resetRecording()
            }
        } else {
            // The selfie path likewise needs its args, the first item and the child's action id.
            if (arguments?.getParcelable<Parcelable>("arg_selfie") != null) {
                val args: SelfieCreationArgs? = arguments?.getParcelable("arg_selfie")
                val mediaItem = mTimeline.getMediaItemAt(0)
                val listener = actionListener ?: return
                val actionId = listener.getActionId()
                timelineHelper?.onNext(actionId, args ?: return, mediaItem ?: return, isDirectPost)
            }
            resetRecording()
        }
    }

    private fun onFlashClicked() {
        // The story info notes the tap before the flash state flips.
        getStoryInfo().flashClicked = true
        AnalyticsEvents.logEvent("FlashClicked")
        setFlashEnabled(!flashEnabled, true)
    }

    private fun setControlsEnabled(enable: Boolean) {
        cameraControls?.setEnabled(enable)
    }

    /**
     * Non-selfie modes of story types other than 4 and 5 allow unlimited captures and show
     * progress, effects and record controls. Every non-selfie mode resets the scene, enables the
     * camera controls and hides the selfie info.
     */
    private fun applyCameraMode(modeItem: CameraModeItem) {
        if (modeItem.mode == CameraMode.MODE_SELFIE) {
            // Entering selfie mode drops any recording. It hides the progress and effects, keeps
            // the shutter for the selfie's one photo, and removes the selected audio entry.
            resetRecording()
            discardEmptyTimeline()
            layoutMode = 1
            setVisibleOrInvisible(progressView, false)
            progressView.clearItems()
            setVisibleOrInvisible(effectsImageTextLayout, false)
            setVisibleOrInvisible(recordingControls, true)
            hideCameraModes()
            actionsLayout.hideRecordOptions()
            resetRenderScene()
            mRenderFragment.refreshScene()
            sceneDescription = mRenderFragment.sceneDescription
            setControlsEnabled(false)
            controlsContainer.visibility = View.VISIBLE
            EventCenter.getInstance().post(EventIds.SELFIE_MODE_SELECTED, 0, 0)
            resetAudio(true)
        } else {
            if (mStoryObject.storyType != 5 && mStoryObject.storyType != 4) {
                layoutMode = Int.MAX_VALUE
                setVisibleOrInvisible(progressView, true)
                setVisibleOrInvisible(effectsImageTextLayout, isCameraFeatureEnabled())
                setVisibleOrInvisible(recordingControls, true)
            }
            resetRenderScene()
            sceneDescription = mRenderFragment.sceneDescription
            setControlsEnabled(true)
            controlsContainer.visibility = View.GONE
        }
    }

    private fun onPauseClicked() {
        getStoryInfo().pauseClicked = true
        releaseRenderer(false)
    }

    /**
     * Only storyType 0 builds the full mode bar. Other types get the per-type visibility settings
     * from applyModeVisibility.
     */
    private fun setupViews(rootView: View) {
        setupFogTip(rootView)
        if (isCameraFeatureEnabled()) {
            effectsImageTextLayout.visibility = View.VISIBLE
        }
        if (mStoryObject.storyType == 0) {
            setupModeViews(rootView)
        } else {
            applyModeVisibility()
        }
    }

    /**
     * Layout for storyType 4: a single photo mode item, a single-capture cap, and no progress bar,
     * effects entry or record options.
     */
    private fun setupPhotoOnlyMode() {
        val mode = CameraMode.MODE_PHOTO
        cameraMode = mode
        progressView.visibility = View.GONE
        layoutMode = 1
        hideCameraToolbars()
        val modeItems = ArrayList<CameraModeItem>(CameraMode.values().size)
        cameraModeItems = modeItems
        modeItems.add(CameraModeItem(TextView(context), mode, false))
        actionsLayout.bindIcons(ToolbarItemsProvider.getItems(), this, mStoryObject.storyType)
        updateProgressBar()
        effectsImageTextLayout.visibility = View.GONE
        actionsLayout.hideRecordOptions()
    }

    private fun updatePlayPauseIcon(isPlaying: Boolean) {
        // Nothing happens until the preview image view exists.
        val view = previewImage ?: return
        view.setImageResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play)
    }

    /**
     * A positive scene count, which is logged elsewhere as the recording status, blocks photos,
     * and so does a closed camera. Inside, the story-time limit is checked against
     * minDurationMillis.
     */
    private fun canCaptureImage(): Boolean {
        if (!(getSceneCount() > 0) && mRenderFragment.isCameraOpen()) {
            if (isRecordLimitReached(minDurationMillis, "captureImage")) {
                return false
            }
            if (!mRenderFragment.isCameraOpen()) {
                Analytics.logEvent(
                    "creationEvent", "captureImage", "CamFrag",
                    Analytics.constructMap(Pair.create("error", "camNotWorking")), 4
                )
                return false
            }
            return true
        }
        Analytics.logEvent(
            "creationEvent", "captureImage", "CamFrag",
            Analytics.constructMap(Pair.create("error", "recordingStatusInvalid")), 4
        )
        return false
    }

    /**
     * With music set, this stops playback and timers, and can also drop the entry and its story
     * tag. The visualizer and the music strip are cleared in every case.
     */
    private fun resetAudio(removeAudioEntry: Boolean) {
        if (audioManager.getAudioEntry() != null) {
            if (removeAudioEntry) {
                audioManager.setAudioEntry(null)
                MusicMetaUtils.removeStoryTag(mStoryObject)
            }
            updateMusicIcon()
            resetPlayback(false)
            stopPlaybackSafely()
            stopAudioAndTimers()
        }
        releaseVisualizer()
        hideAudioView()
    }

    /**
     * isCameraUnavailable compares this with 2, and releaseRenderer schedules
     * postRecordingRunnable while it is positive.
     */
    @Volatile
    private var cameraState: Int = 0

    private var audioViewContainer: View? = null

    private var musicViewContainer: View? = null

    // audio stuff
    private var audioMuted = false

    private var audioTimelineOffset = 0

    private var audioMuteToggleCount = 0

    private var recordingItemCount = 0

    private var itemScrollPosition = 0

    private var itemAdapter: ItemAdapter? = null

    private var pulseAnimation: ScaleAnimation? = null

    private var timelineDurationMs = 0L

    // The live child's entry source: the mode bar's live item, or "deeplink" for a live link.
    private var currentFilterId: String = "creation"

    /**
     * A fresh UUID each time the storyType 3 child is created, sent with every live analytics
     * event.
     */
    private lateinit var coHostStreamId: String

    private var segmentDurationMs = 0L

    private var millisPerWaveformItem = 0f

    private val filterStack: MutableList<StickerItem> = ArrayList()

    /**
     * Marks the waveform items that playback has passed. It reads the position of the music
     * player, or of the recording player when there are two or more scenes. For example, at 4 500
     * ms with 500 ms per item the current item is 9, so from lastSegmentIndex 6 items 6 to 9 are
     * updated and the index moves forward by 3.
     */
    private fun refreshWaveformItems(forceUpdate: Boolean) {
        val adapter = itemAdapter
        if (adapter != null && adapter.isEnabled) {
            if (millisPerWaveformItem == 0f) return
            val snapshot = recyclerView
            if (snapshot?.isComputingLayout == true) return
            // -1 values or an empty item range mean the strip is not set up, so it is rebuilt
            // instead.
            if (audioTimelineOffset == -1 || audioMuteToggleCount == -1 || recordingItemCount <= 0) {
                refreshAudioWaveform(false)
                return
            }
            // No marking happens while the user is scrolling the strip.
            if (recyclerView?.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
            // audioMuted is set by a manual scroll. The next refresh then restarts marking from
            // audioTimelineOffset.
            if (audioMuted) {
                audioMuted = false
                lastSegmentIndex = audioTimelineOffset
            }
            val itemPosition = lastSegmentIndex
            if (itemPosition > recordingItemCount) return
            if (getSceneCount() < 2 && !audioManager.arePlayersReady(MUSIC_PLAYER)) return
            if (getSceneCount() >= 2 && !audioManager.arePlayersReady(RECORDING_PLAYER)) return
            val position = if (getSceneCount() < 2) {
                audioManager.getCurrentPosition(MUSIC_PLAYER)
            } else {
                audioManager.getCurrentPosition(RECORDING_PLAYER)
            }
            val currentSegment = (position / millisPerWaveformItem).toInt()
            val startSegment = lastSegmentIndex
            val itemInserted = currentSegment - startSegment
            if (forceUpdate) {
                itemAdapter?.updateItems(startSegment, currentSegment)
                // Notifying the adapter while a layout is being computed throws.
                if (recyclerView?.isComputingLayout == true) return
                try {
                    itemAdapter?.notifyItemRangeChanged(lastSegmentIndex, recordingItemCount)
                } catch (e: Exception) {
                    crashReporter.logException(e)
                }
            } else if (itemInserted > 0) {
                itemAdapter?.updateItems(startSegment, startSegment + itemInserted)
                if (recyclerView?.isComputingLayout == true) return
                try {
                    itemAdapter?.notifyItemRangeChanged(lastSegmentIndex, itemInserted)
                } catch (e: Exception) {
                    crashReporter.logException(e)
                }
                lastSegmentIndex += itemInserted
            }
        }
    }

    private fun updateRecordIconState() {
        // The icon shows state 4 while a child mode fragment reports a recording and state 2
        // otherwise.
        if (isRecordingInProgress()) {
            recordIconHelper?.setState(4)
        } else {
            recordIconHelper?.setState(2)
        }
    }

    /**
     * Without a child, the timeline must hold items whose total length reaches segmentDurationMs.
     * With segmentDurationMs 0, any item qualifies.
     */
    private fun hasRecordedClips(): Boolean {
        val listener = actionListener
        return if (listener != null) {
            listener.hasMedia()
        } else {
            val timeline = mTimeline
            timeline.getMediaItemCount() > 0 && timeline.getTotalDuration() >= segmentDurationMs
        }
    }

    private fun hideAudioView() {
        // Only a music strip that has been shown logs the close event. The music actions panel
        // closes in every case.
        audioViewContainer?.let {
            it.visibility = View.GONE
            AnalyticsEvents.logEvent("AudioViewClose")
        }
        hideMusicActions()
    }

    private fun onPreviewImageClicked() {
        AnalyticsEvents.logEvent("PreviewImageClick")
        // The story info marks the preview only when the story actually moves on to post.
        if (proceedToPost(false)) {
            getStoryInfo().previewed = true
        }
    }

    private fun updateRecordIconFromMode() {
        // The record icon takes the state tied to the mode that getCameraMode reports.
        recordIconHelper?.setState(getCameraMode().iconState)
    }

    private fun updateBrightnessControl() {
        // The brightness icon is hidden when the render fragment reports no brightness support.
        if (!mRenderFragment.isBrightnessSupported()) {
            actionsLayout.hideIcon("brightness")
        }
    }

    /**
     * Before the music picker opens, the recording UI stops, the flash turns off and the music
     * rewinds and pauses. The picker is added under the "MusicFragment" tag, which
     * applyMusicSelection later removes.
     */
    private fun openAddMusicPanel() {
        activity?.let { _ ->
            stopRecordingUi()
            val fragment = AddMusicFragment.newInstance()
            fragment.setOnAudioSelectedListener { entry ->
                applyMusicSelection(entry)
            }
            setFlashEnabled(false, false)
            AppContextHolder.addFragment(requireActivity(), fragment, true, 0, "MusicFragment")
            resetPlayback(true)
            stopPlaybackSafely()
        }
    }

    /**
     * Empties every per-take effect list and zeroes both segment clocks, so the next take's
     * tracking starts at 0.
     */
    private fun clearTimelineBuffers() {
        appliedFilters.clear()
        filterListeners.clear()
        filterStack.clear()
        appliedBeautyV2.clear()
        appliedBackgrounds.clear()
        segmentElapsedMillis = 0L
        timelineDurationMs = 0L
    }

    private fun hideSeekBar() {
        speedSeekBar.visibility = View.GONE
    }

    /**
     * A deep copy of the pick becomes the music. The picker is removed and the waveform redrawn on
     * the UI thread only while the fragment is still resumed, and the story's music tag is added
     * in every case.
     */
    private fun applyMusicSelection(audio: AudioEntry?) {
        audioManager.setAudioEntry(audio?.deepCopy())
        MainThreadRunner.runOnUiThread {
            if (isActiveAndResumed) {
                FragmentUtils.removeFragment("MusicFragment", activity)
                refreshAudioWaveform(true)
            }
        }
        MusicMetaUtils.addMusicTag(mStoryObject, audio)
    }

    private fun setEffectModel(sceneName: EffectModel) {
        effectModel = sceneName
    }

    private fun setFilterModel(sceneName: FilterModel) {
        filterModel = sceneName
    }

    private fun resetRecording() {
        // A child mode fragment clears its own recording. Without one, every timeline clip is
        // removed.
        val listener = actionListener
        if (listener != null) listener.clearRecording() else removeAllTimelineClips()
    }

    /**
     * Without a camera preview nothing happens. Otherwise the brightness, flash and flip icons are
     * brought in line with the camera.
     */
    private fun refreshPreviewIfReady() {
        if (mRenderFragment.getCameraPreview() == null) return
        updateBrightnessControl()
        showFlashHint()
        flipCamera()
    }

    private fun removeAllTimelineClips() {
        // The count is read once and index 0 is removed that many times, which empties the
        // timeline.
        val count = mTimeline.getMediaItemCount()
        repeat(count) {
            mTimeline.removeMediaItem(0)
        }
    }

    /** While the live child goes live, the camera's own controls are put away. */
    fun setLiveEnabled(isLiveEnabled: Boolean) {
        setCameraUiEnabled(!isLiveEnabled)
    }

    /**
     * Also sets cameraModeItems to null, so showModeViews, hideCameraModes and onModeSelected do
     * nothing afterwards.
     */
    fun hideCameraToolbars() {
        val liveModeToolbar = rootView?.findViewById<Group>(R.id.live_mode_toolbar)
        val selfieModeToolbar = rootView?.findViewById<Group>(R.id.selfie_mode_toolbar)
        val defaultModeToolbar = rootView?.findViewById<Group>(R.id.camera_modes_toolbar)
        defaultModeToolbar?.visibility = View.INVISIBLE
        liveModeToolbar?.visibility = View.INVISIBLE
        selfieModeToolbar?.visibility = View.INVISIBLE
        cameraModeItems = null
    }

    /**
     * Story types 1, 2, 3 and 5 each get a child mode fragment, and for type 3 the feature
     * registry chooses between the vibe camera and the stream camera. Returns true only when a
     * child was created and shown.
     */
    private fun createModeFragment(): Boolean {
        when (mStoryObject.storyType) {
            1 -> actionListener = StoryModeFragment()
            2 -> actionListener = ReactFeatureFragment()
            3 -> {
                coHostStreamId = UUID.randomUUID().toString()
                val model = arguments?.getParcelable<StreamInitModel>("arg_stream_init_co_host")
                actionListener =
                    if (FeatureRegistriesComponentHolder.getComponent().liveConfigFeatureRegistry().isVibeCameraEnabled()) {
                        VibeCameraFragment.newInstance(currentFilterId, coHostStreamId, model)
                    } else {
                        StreamCameraFragment.newInstance(currentFilterId, coHostStreamId, model)
                    }
            }

            5 -> actionListener = BillBoardFragment()
        }
        return if (actionListener != null) {
            showChildFragment()
            true
        } else {
            false
        }
    }

    /**
     * Sets the visibility of each panel for the story type. Types 4 and 5 rebuild their photo
     * layouts. Selfie mode then hides effects for every type, and the child container is shown
     * again when a child is attached.
     */
    private fun applyModeVisibility() {
        when (mStoryObject.storyType) {
            1 -> {
                progressView.visibility = View.GONE
                hideCameraToolbars()
                hideEffectsPanel(false)
                effectsImageTextLayout.visibility = View.GONE
                recordingContainer.visibility = View.GONE
                setVisibleOrInvisible(recordingControls, false)
            }

            2 -> {
                hideCameraToolbars()
                hideEffectsPanel(false)
                effectsImageTextLayout.visibility = View.GONE
                recordingContainer.visibility = View.GONE
                setVisibleOrInvisible(recordingControls, false)
            }

            3 -> {
                hideEffectsPanel(false)
                effectsImageTextLayout.visibility = View.GONE
                recordingContainer.visibility = View.GONE
                setVisibleOrInvisible(recordingControls, false)
            }

            4 -> setupPhotoOnlyMode()
            5 -> setupAlbumPhotoMode()
            else -> {
                setVisibleOrInvisible(effectsImageTextLayout, isCameraFeatureEnabled())
                setVisibleOrInvisible(progressView, true)
                setVisibleOrInvisible(recordingControls, true)
            }
        }
        if (mStoryObject.storyType == 3) {
            setVisibleOrInvisible(progressView, false)
        }
        // Selfie mode hides effects for every story type, after the per-type settings.
        if (cameraMode == CameraMode.MODE_SELFIE) {
            setVisibleOrInvisible(effectsImageTextLayout, false)
            setControlsEnabled(false)
        }
        if (isChildFragmentShown) {
            rootView?.findViewById<ViewGroup>(R.id.child_frag_container)?.visibility = View.VISIBLE
        }
    }

    private fun resetToDefaultMode() {
        // With the mode bar's touch listener present, the default mode is selected again. Without
        // it, the activity's back stack is popped unless the activity is finishing.
        val listener = modeTouchListener
        if (listener != null) {
            cameraMode = CameraMode.DEFAULT_CAMERA_MODE
            listener.selectCameraMode(cameraMode)
        } else {
            recordButtonView.visibility = View.GONE
            if (activity?.isFinishing?.not() == true) {
                activity?.supportFragmentManager?.popBackStack()
            }
            isPaused = false
        }
    }

    private fun hideMusicActions() {
        musicViewContainer?.let {
            it.visibility = View.GONE
            AnalyticsEvents.logEvent("MusicActionsClose")
        }
    }

    /**
     * Opens the draft panel above the record button, with a bottom margin equal to the root view's
     * bottom minus the record button's top. A chosen draft (data[1]) has its timeline resources
     * prepared behind a progress dialog, and ResourcesLoadCallback then restores it.
     */
    private fun openDraftPanel() {
        if (isPaused || !isActiveAndResumed) return
        val fragment = DraftPanelFragment()
        val parentFragmentContainer = rootView
        parentFragmentContainer?.let {
            val bottom = it.bottom
            val bundle = Bundle()
            bundle.putInt("bottomMargin", bottom - recordButtonView.top)
            fragment.arguments = bundle
            fragment.setBackListener(object : EventListenerBase() {
                override fun notifyFirst(vararg data: Any?) {
                    isPaused = false
                }
            })
            fragment.listener = object : EventCallbacks {
                override fun notifySecond(vararg data: Any?) = Unit
                override fun notifyFirst(vararg data: Any?) {
                    val storyObject = data[1] as? StoryObject ?: return
                    val waveformHelper = WaveformHelper()
                    val resourcesLoadCallback = ResourcesLoadCallback(
                        createProgressDialog(),
                        this@CameraFragment,
                        storyObject
                    )
                    waveformHelper.prepareTimeline(storyObject.mTimeLine, resourcesLoadCallback)
                }
            }
            FragmentUtils.addFragment(requireActivity(), R.id.foreground, fragment, true, 2)
            // isPaused stays true until the panel's back listener clears it.
            isPaused = true
        }
    }

    @Volatile
    private var renderState = 0

    private var renderCallback: RenderManager.RenderCallback? = null

    private var contentRoot: View? = null

    private var effectData: EffectData? = null

    private var selectedPosition: Int = 0

    private var ravTimeline: RAVTimeline? = null

    private var previousPosition: Int = 0

    private var isSetupDone: Boolean = false

    private var recyclerCallback: RecyclerView.OnScrollListener? = null

    private var countdownTask: TimerTask? = null

    private var lastClickTime: Long = 0L

    private var captureTimestamp: Long = 0L

    private var storyIndex: Int = 0

    /**
     * Builds the render callback that drives a take: onPrepared and onStart set up the take,
     * onProgress enforces limits and samples audio latency, and onComplete turns the output file
     * into a timeline item. onError and onCancel reuse onComplete and onStop.
     */
    private fun createRenderListener() {
        renderCallback = object : RenderManager.RenderCallback {
            fun onIdle() {
            }

            override fun onStop() {
                updateRecordIconState()
                if (eventListener != null) EventCenter.getInstance().unregister(eventListener, EventIds.RECORDING_STATE)
                if (!isRemoving && !isDetached && isAdded) refreshStoryViews()
            }

            override fun onProgress(config: RenderConfig?, timestampUs: Long) {
                // Timestamps arrive in microseconds and are converted to ms.
                val currentTimeMs = timestampUs / 1000
                if (recordStartTime == 0L) recordStartTime = currentTimeMs

                // Result 1 stops the take with the story time toast, and result 2 stops it without
                // one.
                val segmentState = checkRecordingLimit(currentTimeMs, remainingDuration)
                when (segmentState) {
                    1 -> {
                        releaseRenderer(false)
                        ToastUtils.showShortToastRes(com.dorririx.common.R.string.story_time_exceed_error_message)
                    }
                    2 -> releaseRenderer(false)
                }

                // accumulate the audio latency while recording over music
                if (audioManager.getAudioEntry() != null) {
                    // Latency samples are taken only 900 ms or more into the take. For example, at
                    // 2 000 ms with recordStartTime 100, and audio at 2 600 against a start offset
                    // of 800, the video has run 1 900 ms and the audio 1 800 ms, so 100 is added.
                    if (currentTimeMs >= 900) {
                        val iCurrentAudio = audioManager.getCurrentPosition(RECORDING_PLAYER)
                        val diff = (currentTimeMs - recordStartTime - (iCurrentAudio - audioStartOffset)).coerceAtLeast(0L)
                        totalAudioLatency += diff
                        audioLatencySamples++
                    }
                }

                // captureCount is the progress bar id that startRecording assigned to this take.
                storyProgressView.updateItemDuration(captureCount, currentTimeMs)
                recordingTimeText.text = AvUtils.formatDuration(currentTimeMs)
            }

            // Music that is already playing is rewound, the recording start is noted, and playback
            // resumes from the start. The latency counters restart, and the recording player's
            // position becomes the take's audio baseline.
            override fun onStart() {
                if (debugEnabled)
                    Log.d(TAG, "onStarting")
                if (audioManager.getAudioEntry() != null) {
                    if (audioManager.isPlaying(MUSIC_PLAYER)) {
                        resetPlayback(true)
                    }
                    audioManager.updateRecordingStartTime()
                    resetPlayback(false)
                    resetStartTimes()
                    resumeAudio(false)
                }
                recordStartTime = 0L
                audioLatencySamples = 0L
                totalAudioLatency = 0L
                audioStartOffset = audioManager.getCurrentPosition(RECORDING_PLAYER)
            }

            // While music is set, the waveform strip and record icon are dimmed to 0.5 and
            // disabled, and strip scrolling is locked for the take. onComplete restores them.
            override fun onPrepared(config: RenderConfig?) {
                if (debugEnabled)
                    Log.d(TAG, "onStarted: $config")
                recordingStartTime = System.currentTimeMillis()
                refreshRecordingUi()
                if (audioManager.getAudioEntry() != null) {
                    if (isAnimatingRecording)
                        Companion.setVisibleOrInvisible(effectsImageTextLayout, true)
                    refreshAudioWaveform(false)
                    if (recyclerView != null) {
                        recyclerView?.alpha = 0.5f
                        recyclerView?.isEnabled = false
                        recordIconView?.alpha = 0.5f
                        recordIconView?.isEnabled = false
                        audioWaveLayoutManager?.scrollEnabled = false
                    }
                }
                applyEffect(selectedEffect)
                captureCount += 1
                captureState = 2
                renderState = 0
                // The side controls and effects entry hide for the take, and all open overlays
                // close.
                setSideControlsVisible(false)
                refreshRecordingUi()
                setRecordEnabled(false)
                hideEffectItems()
                actionListener?.onRecordingStarted()
                recordingTimeText.text = AvUtils.formatDuration(0L)
                recordingTimeText.visibility = View.VISIBLE
                hideOverlaysExcept(null, false)
            }

            fun onPaused() {
            }

            override fun onFrame(config: RenderConfig?, timestampUs: Long) {
            }

            override fun onRendered(config: RenderConfig?) {
            }

            override fun onCancel(config: RenderConfig?) {
                onStop()
            }

            // A failed take produced no output: handled as a completion without one.
            override fun onError(config: RenderConfig?, error: Boolean) {
                onComplete(null)
            }

            // Ends a take. The output must exist, be a video or image, and last at least 1 000 ms
            // to be kept. A kept clip is charged against the free time, given the music window and
            // tracked effects, and added to the timeline.
            override fun onComplete(config: RenderConfig?) {
                if (debugEnabled)
                    Log.d(TAG, "onCompleted: $config")
                // The counter never goes below 0.
                if (captureCount > 0) {
                    captureCount -= 1
                }
                if (eventListener != null) EventCenter.getInstance().unregister(eventListener, EventIds.RECORDING_STATE)
                // The recording state listener is removed first, so an inactive fragment stops
                // here with no further UI work.
                if (!isActive) return
                hasCapturedMedia = false
                setRecordEnabled(true)
                stopRecordAnimation()
                isRecording = false
                actionListener?.onRecordingStopped()
                if (recyclerView != null) {
                    recyclerView?.alpha = 1f
                    recyclerView?.isEnabled = true
                    recordIconView?.alpha = 1f
                    recordIconView?.isEnabled = true
                    audioWaveLayoutManager?.scrollEnabled = true
                }
                if ((cameraMode == CameraMode.MODE_TIMER)) {
                    setPreviewVisible(false)
                    resetTimerMode()
                }
                if (debugEnabled) {
                    Log.d(TAG, "onCompleted: CAPTURE COUNT: $captureCount")
                }
                // A null config comes from onError or a failed take, and shows the cannot-record
                // toast.
                if (config == null) {
                    Analytics.logEvent(
                            "creationEvent",
                            "videoCaptured",
                            "CamFrag",
                            Analytics.constructMap(Pair.create("error", "nullPath")),
                            4
                    )
                    ToastUtils.showShortToast("Cannot record!\n Please exit app and try again")
                    resetPlayback(true)
                    updateRecordIconState()
                    return
                }
                captureState = 0
                if (isStopped) return
                val path = config.outputPath
                // The codec profile is resolved asynchronously from the output file by
                // CodecConfigCallback.
                MediaConfigResolver.resolve(path, CodecConfigCallback(config))
                AppLog.d(TAG, AppLog.pair("recordingStatus", getStoryInfo()), AppLog.pair("method", "onComplete"))
                // The clip's real length is read from the file, not taken from the progress
                // timestamps.
                val realDuration = AudioDurationReader.getDuration(path)
                storyProgressView.updateItemDuration(captureCount, realDuration)
                if (path == null || path.isEmpty()) {
                    val params: MutableMap<String, String?> = HashMap()
                    params["path"] = path
                    Analytics.logEvent("onVideoRecordingComplete", "invalidPath", "CameraFragment", params, 4)
                    ToastUtils.showShortMessage(resourceProvider.getString(com.dorririx.common.R.string.not_able_to_record_video))
                    resetPlayback(true)
                    updateRecordIconState()
                    return
                }

                // By precedence this reads (not video and not media) or shorter than 1000 ms.
                // Either case discards the segment without charging remainingDuration.
                if (!FileUtils3.isValidVideoFile(path) && !FileUtils3.isValidImageFile(path) || realDuration < 1000) {
                    val params: MutableMap<String, String> = HashMap()
                    params["path"] = path
                    params["length"] = FileUtils.getFileLength(path).toString()
                    params["duration"] = realDuration.toString()
                    Analytics.logEvent("onVideoRecordingComplete", "videoTooShort", "CameraFragment", params, 4)
                    storyProgressView.removeItem(captureCount)
                    val toast = Toast.makeText(AppContextHolder.context, com.dorririx.common.R.string.video_too_short, Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, DimensionUtils.dpToPx(200f))
                    toast.show()
                    resetPlayback(false)
                    playbackPosition = audioManager.getPlayStartTime()
                    updateRecordIconState()
                    return
                }
                val params: MutableMap<String, String> = HashMap()
                params["path"] = path
                params["length"] = FileUtils.getFileLength(path).toString()
                params["duration"] = realDuration.toString()
                Analytics.logEvent("creationEvent", "videoCaptured", "CamFrag", params, -1)
                // For example, 30 000 ms free and a 4 200 ms clip leave 25 800 ms.
                remainingDuration -= realDuration.toInt()
                val recording = MediaEntry(path, System.currentTimeMillis(), 4, realDuration)
                storyProgressView.updateItemDuration(captureCount, recording.duration)
                val mediaItem = MediaItem(recording)
                mediaItem.setPath(path)
                mediaItem.setThumbnailPath(path)
                mediaItem.setVisible(false)

                // apply the audio entry to media entry
                if (audioManager.hasRemainingPlayback() && mediaItem.source is MediaItem.AudioSource) {
                    val entry: AudioEntry? = audioManager.getAudioEntry()
                    if (entry == null) crashReporter.logPrioritized(2, "audioEntry", "audio entry null after valid state.")
                    else {
                        val clipEntry = entry.deepCopy()
                        // The delay is the average of the latency samples, with the count raised
                        // to at least 1 so a take without samples gives 0. For example, 1 200 over
                        // 12 samples gives 100 ms.
                        val delay = totalAudioLatency / Math.max(audioLatencySamples, 1L)
                        val latencyParams: MutableMap<String, String?> = ArrayMap()
                        latencyParams["storyid"] = storyId
                        latencyParams["audiolatency"] = delay.toString()
                        Analytics.logEvent("audioLatency", "onCompleted", "CamFrag", latencyParams, -1)
                        clipEntry.delay = max(0L, delay).toInt()
                        clipEntry.playStartMili = audioManager.getPlayStartTime()
                        val ramt = audioManager.getRecordableDuration(realDuration)
                        clipEntry.playdurationMili = ramt
                        // When the clip's music reaches within 200 ms of the song's end, the next
                        // take starts again from the trimmed start. Otherwise it continues where
                        // this clip ended, for example at 15 000 for start 10 000 and length 5
                        // 000.
                        if (audioManager.getPlayStartTime() + ramt >= clipEntry.duration - 200) {
                            playbackPosition = audioTrimStart
                            audioManager.seekToStart(3)
                        } else {
                            playbackPosition = audioManager.getPlayStartTime() + ramt
                        }

                        val audioSource = mediaItem.source as MediaItem.AudioSource
                        // The clip's own sound is muted, and its music plays from the attached
                        // audio entry.
                        mediaItem.setVolume(0.0f)
                        audioSource.audioEntry = clipEntry
                    }
                }
                // The effect lists are copied here, so clearing the fields later does not change
                // what this clip tracks.
                val appliedFilters = ArrayList(appliedFilters)
                val currentTimedEffects = ArrayList(filterListeners)
                val currentBeautySelection = ArrayList(filterStack)
                val currentRecordingSpeed = ArrayList(appliedBeautyV2)
                val arrayList = ArrayList(appliedBackgrounds)
                val metaInfo = deepLinkHelper?.buildDeeplinkMeta(appliedFilters, currentTimedEffects, audioManager.getAudioEntry(), cameraController)

                // The copies are passed in this order: filters, filterListeners, filterStack,
                // appliedBeautyV2, then appliedBackgrounds.
                trackAppliedEffects(mediaItem, appliedFilters, currentTimedEffects, currentBeautySelection, currentRecordingSpeed, arrayList, metaInfo)
                refreshRecordingUi()

                // PostCaptureCallback then decides between posting and refreshing the
                // empty-timeline state.
                addTimelineItem(mediaItem, PostCaptureCallback(this@CameraFragment))
            }

            // Reapplies the cached scene description to the render fragment.
            fun onPreview(config: RenderConfig) {
                sceneDescription?.let { mRenderFragment.applyDescription(it) }
            }
        }
    }

    /**
     * Does nothing when the fragment is inactive or the panel is already gone. The animation
     * helper hides it when asked and present, and otherwise it is set to GONE at once.
     */
    private fun hideEffectsPanel(animate: Boolean) {
        if (!isActive)
            return
        if (recordingContainer.visibility == View.GONE)
            return
        refreshAudioWaveform(false)
        if (animate) {
            val helper = effectsFilterAnimator
            if (helper != null) {
                helper.hideFilters()
                return
            }
        }
        recordingContainer.visibility = View.GONE
    }

    /**
     * Without animation the view is set to GONE first. Either way it slides up 10 dp, over 300 ms
     * or at once.
     */
    private fun hideRecordingSpeeds(animate: Boolean) {
        recordingSpeedsView?.run {
            if (!animate)
                visibility = View.GONE
        }
        recordingSpeedsView?.let {
            ViewClickBinder.hideWithAnimation(it, if (animate) 300L else 0L, 0f, -DimensionUtils.dpToPx(10f).toFloat())
        }
    }

    private fun showEffectsPanel(animate: Boolean) {
        // The panel opens only while the fragment is active and cameraState is not 2. The music
        // strip closes first.
        if (isActive && isCameraUnavailable()) {
            if (recordingContainer.visibility == View.VISIBLE) return
            hideAudioView()
            if (animate) {
                val helper = effectsFilterAnimator
                if (helper != null) {
                    helper.showFilters()
                    return
                }
            }
            recordingContainer.translationY = 0f
            recordingContainer.alpha = 1f
            recordingContainer.visibility = View.VISIBLE
        }
    }

    /**
     * With no music set, the first track in the tracking data's music list becomes the music meta.
     * When music exists afterwards, the effects panel closes and the waveform is redrawn.
     */
    private fun updateEffectSelection() {
        if (audioManager.getAudioEntry() == null) {
            effectData?.let {
                val musicList = it.audioConfig?.musicList?.items ?: emptyList()
                if (musicList.isNotEmpty()) {
                    audioManager.setMusicMeta(musicList[0])
                }
            }
        }
        updateMusicIcon()
        if (audioManager.getAudioEntry() != null) {
            hideEffectsPanel(false)
            refreshAudioWaveform(true)
        }
    }

    /**
     * Hides every open overlay except the one for [iconId] and returns whether anything was hidden.
     */
    private fun hideOverlaysExcept(iconId: String?, cameraActionIcon: Boolean): Boolean {
        // The actions layout's own panel closes unless the tap came from the actions layout
        // itself.
        if (!cameraActionIcon) {
            actionsLayout.hide()
        }
        var shouldAnimate = false
        if ("beauty" != iconId) {
            if (beautyLevelsView?.visibility == View.VISIBLE) {
                beautyLevelsView?.visibility = View.GONE
                shouldAnimate = true
            }
        }
        if ("brightness" != iconId) {
            if (speedSeekBar.visibility == View.VISIBLE) {
                hideSeekBar()
                shouldAnimate = true
            }
        }
        if ("timer" != iconId) {
            if (timerSelector.visibility == View.VISIBLE) {
                hideTimerSelector()
                shouldAnimate = true
            }
        }
        if ("beauty" != iconId) {
            if (beautyPanelView.visibility == View.VISIBLE) {
                setBeautyPanelVisible(false)
                shouldAnimate = true
            }
        }
        if ("speed" != iconId) {
            if (recordingSpeedsView?.visibility == View.VISIBLE) {
                hideRecordingSpeeds(true)
                shouldAnimate = true
            }
        }
        if ("trending" != iconId) {
            if (albumContainer.visibility == View.VISIBLE) {
                setTrendingVisible(false)
                shouldAnimate = true
            }
        }
        // The effects panel closes whatever icon was tapped.
        if (recordingContainer.visibility == View.VISIBLE) {
            hideEffectsPanel(true)
            shouldAnimate = true
        }
        // If anything closed, the waveform is redrawn and the camera preview returns to full size.
        if (shouldAnimate)
            refreshAudioWaveform(false)
        if (shouldAnimate) {
            scaleCameraPreview(false)
        }
        return shouldAnimate
    }

    private var audioWaveLayoutManager: ScrollAwareLinearLayoutManager? = null

    private var photoCaptureListener: CameraPreview.PhotoCaptureListener? = null

    private var audioWaveRecyclerView: RecyclerView? = null

    private var previewImageView: ImageView? = null

    private var isAudioPlayerReset: Boolean = false

    private var lastScrollPosition: Int = 0

    private var scrollPosition: Int = 0

    private var firstVisiblePosition: Int = 0

    private var lastVisiblePosition: Int = 0

    private var isViewReady: Boolean = false

    private var waveItemCount: Int = 0

    private var audioStartMs: Int = 0

    private var audioWaveAdapter: ItemAdapter? = null

    private var recordTimerTask: TimerTask? = null

    private var isRecordingRequested: Boolean = false

    private var isAudioViewOpen: Boolean = false

    private var recordingStartTime: Long = 0

    private var recordScaleAnimation: ScaleAnimation? = null

    private var hasRecordedClips: Boolean = false

    private var msPerWaveItem: Float = 0.0f

    private var retryCount: Int = 0

    private var recordedClipCount: Int = 0

    private fun hideTimerSelector() {
        this.timerSelector.setVisibility(View.GONE)
    }

    /**
     * Shows the music strip for the current entry. It needs an entry, a resumed fragment, the
     * strip's RecyclerView and the scroll listener. The adapter is rebuilt when asked or missing,
     * players that are not ready are prepared again, and locked music hides the strip once more.
     */
    private fun refreshAudioWaveform(recreateWaveform: Boolean) {
        if (this.audioManager.getAudioEntry() == null || !this.isActiveAndResumed) {
            return
        }
        val audioWaveRecyclerView = this.audioWaveRecyclerView ?: return
        val scrollListener = this.getScrollListener() ?: return
        val audioEntry = this.audioManager.getAudioEntry() ?: return
        this.initAudioWaveView()
        if (recreateWaveform || this.audioWaveAdapter == null || audioWaveRecyclerView.getAdapter() == null) {
            this.resetAudioPlayback()
            // The adapter is built in a post, after layout, because item widths depend on the
            // strip's measured width.
            audioWaveRecyclerView.post { this.setupWaveformAdapter(audioWaveRecyclerView, audioEntry, scrollListener) }
        }
        if (!this.audioManager.arePlayersReady(3)) {
            this.resetAudioPlayback()
        }
        this.syncSpeedFromView()
        val audioView = this.audioView
        if (audioView != null) {
            audioView.setVisibility(View.VISIBLE)
        }
        AnalyticsEvents.logEvent("AudioViewOpen")
        this.updateMusicIcon()
        if (this.audioManager.isAudioLocked()) {
            this.hideAudioView()
        }
    }

    private fun setupSeekBar() {
        // The slider starts at 50, and onProgressChanged maps 0 to 100 onto an exposure of 0 to 1,
        // so 50 gives 0.5.
        this.speedSeekBar.setProgressTint(com.dorririx.common.R.color.pink_gradient)
        this.speedSeekBar.setThumb(AppCompatResources.getDrawable(this.requireContext(), com.dorririx.creation.R.drawable.ic_brightness))
        this.speedSeekBar.setProgress(50)
        this.speedSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mRenderFragment.setExposure(progress / 100.0f)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (debugEnabled) {
                    Log.d(TAG, "onStopTrackingTouch")
                }
                this@CameraFragment.hideSeekBar()
            }
        })
    }

    /**
     * Deselecting a mode outside album and file upload returns to the default mode through the
     * touch listener. Otherwise the top fragment is popped.
     */
    private fun updateModeSelection(isSelected: Boolean) {
        // For storyType 5, deselecting goes back and selecting does nothing more.
        if (this.mStoryObject.storyType == 5) {
            if (!isSelected) {
                this.onBackPressed()
            }
            return
        }
        val modeTouchListener = this.modeTouchListener
        if (modeTouchListener != null) {
            val curMode = this.cameraMode
            if (curMode != CameraMode.MODE_FILE_UPLOAD && curMode != CameraMode.MODE_ALBUM) {
                this.cameraMode = CameraMode.DEFAULT_CAMERA_MODE
                modeTouchListener.selectCameraMode(this.cameraMode)
                return
            }
        }
        this.popAudioFragment()
    }

    // Derives the audio start time from the first visible waveform item.
    private fun updateScrollPosition(resetStartPositionTo0: Boolean) {
        val layoutManager = this.audioWaveLayoutManager ?: return
        val waveAdapter = this.audioWaveAdapter ?: return

        if (resetStartPositionTo0) {
            this.scrollPosition = 0
        } else {
            // The position is capped at one below waveAdapter.itemCount.
            this.scrollPosition = Math.min(layoutManager.findFirstVisibleItemPosition(), waveAdapter.itemCount - 1)
        }

        // A position of -1 means nothing is visible. It is then kept unless the music starts at 0,
        // in which case it becomes 0.
        if (this.scrollPosition < 0) {
            if (this.audioManager.getPlayStartTime() != 0) {
                return
            }
            this.scrollPosition = 0
        }

        // For example, item 12 at 250 ms per item gives a start of 3 000 ms.
        this.audioStartMs = (this.scrollPosition * this.msPerWaveItem).toInt()
        this.seekAudio(this.audioStartMs)
        this.lastScrollPosition = this.scrollPosition
        this.firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        if (this.firstVisiblePosition < 0) {
            this.firstVisiblePosition = this.scrollPosition
        }
        // The visible range is derived from the first visible item plus the number of children
        // currently laid out.
        this.lastVisiblePosition = this.firstVisiblePosition + layoutManager.childCount
    }

    /**
     * Item widths come from the strip width in dp plus the side padding, and the duration is
     * capped at 60 s. When the adapter reports its items, the ms per item is set, for example 60
     * 000 ms over 120 items gives 500. The end padding and the scroll listener are then set, and
     * the start position is reset to 0.
     */
    private fun setupWaveformAdapter(audioWaveRecyclerView: RecyclerView, audioEntry: AudioEntry, scrollListener: RecyclerView.OnScrollListener) {
        val itemWidth = SimpleMediaTrimmerView.calculateItemWidth((SimpleMediaTrimmerView.SIDE_PADDING + audioWaveRecyclerView.width) * 1.0f / DimensionUtils.getDensity(), Math.min(audioEntry.duration, 60000))
        this.audioWaveAdapter = ItemAdapter(this.context, audioEntry, itemWidth) { items, itemCount ->
            MainThreadRunner.runOnUiThread {
                this@CameraFragment.msPerWaveItem = audioEntry.duration.toFloat() / items.size
                this@CameraFragment.waveItemCount = itemCount
                val paddingEnd = (audioWaveRecyclerView.width - Math.max(1000 / this@CameraFragment.msPerWaveItem, 10.0f) * itemCount).toInt()
                audioWaveRecyclerView.setPadding(0, 0, paddingEnd, 0)
                audioWaveRecyclerView.clearOnScrollListeners()
                // Locked music gets no scroll listener, so the strip cannot move the start point.
                if (!this@CameraFragment.audioManager.isAudioLocked()) {
                    audioWaveRecyclerView.addOnScrollListener(scrollListener)
                }
                this@CameraFragment.updateScrollPosition(true)
            }
        }
        audioWaveRecyclerView.setAdapter(this.audioWaveAdapter)
    }

    private fun setupPreviewCallback() {
        this.photoCaptureListener = object : CameraPreview.PhotoCaptureListener {
            override fun onCameraCapture(bitmap: Bitmap?, path: String?, rotation: Int, maxFileSizeBytes: Long) {
                // pendingCount counts shutters still waiting for a capture. onShutter adds
                // one, and each capture takes one off without going below 0.
                if (pendingCount > 0) {
                    pendingCount = pendingCount - 1
                }
                MainThreadRunner.removeCallbacks(captureTimeoutRunnable)
                if (pendingCount > 0) {
                    MainThreadRunner.postDelayed(captureTimeoutRunnable, 2000L)
                }
                // maxDurationMillis is one photo's length. When less free time than that remains,
                // the capture is refused and pending shutters are cleared.
                if (remainingDuration < maxDurationMillis) {
                    ToastUtils.showShortToastRes(com.dorririx.common.R.string.story_time_exceed_error_message)
                    pendingCount = 0
                    mRenderFragment.stopCapture()
                }
                if (pendingCount < 0) {
                    return
                }
                Log.d(TAG, "onCameraCapture")
                val event = Analytics.constructMap(Pair.create("bitmap", bitmap), Pair.create("path", path))
                try {
                    // A path means the camera wrote a file, which is scanned and logged. A bitmap
                    // needs free space of maxFileSizeBytes, and is recycled with a toast when that
                    // space is missing.
                    val photoModel = if (path != null) {
                        val model = MediaEntry(path, System.currentTimeMillis(), 1)
                        AvUtils.scanFile(path)
                        Analytics.logEvent("creationEvent", "imageCaptured", "CamFrag", event, -1)
                        model
                    } else if (bitmap != null) {
                        if (!FileUtils.hasFreeSpace(maxFileSizeBytes)) {
                            bitmap.recycle()
                            ToastUtils.showShortMessage(resourceProvider.getString(com.dorririx.common.R.string.cannot_save_photos) + resourceProvider.getString(com.dorririx.common.R.string.free_some_memory))
                            event!!.put("error", "memlow")
                            Analytics.logEvent("creationEvent", "imageCaptured", "CamFrag", event, 4)
                            return
                        }
                        val model = MediaEntry(bitmap, rotation, System.currentTimeMillis(), 1)
                        Analytics.logEvent("creationEvent", "imageCaptured", "CamFrag", event, -1)
                        model
                    } else {
                        event!!.put("error", "unknown")
                        Analytics.logEvent("creationEvent", "imageCaptured", "CamFrag", event, 4)
                        return
                    }

                    val mediaItem = MediaItem(photoModel)
                    mediaItem.setStoryId(storyId)
                    // A photo with music gets a copy of the music that starts at the play start
                    // and lasts the length that fits a photo. The strip position moves forward by
                    // that length, for example from 8 000 to 11 000 for 3 000 ms.
                    if (audioManager.isEnabled() && mediaItem.source is MediaItem.AudioSource) {
                        val currentAudio = audioManager.getAudioEntry()
                        val audioEntry = currentAudio?.deepCopy()
                        audioEntry?.playStartMili = audioManager.getPlayStartTime()

                        val captureDuration = audioManager.getRecordableDuration(maxDurationMillis)
                        audioEntry?.playdurationMili = captureDuration

                        playbackPosition = audioManager.getPlayStartTime() + captureDuration
                        if (audioManager.isPlaying(MUSIC_PLAYER)) {
                            MainThreadRunner.runOnUiThread(stopAudioRunnable)
                        }
                        (mediaItem.source as MediaItem.AudioSource).audioEntry = audioEntry
                        mediaItem.setVolume(0.0f)
                    }

                    if (bitmap != null) {
                        // Bitmaps are saved to a new media file. The item id is the hash of the
                        // file's lowercased absolute path.
                        val file = FileUtils.createMediaFile(2)
                        if (file == null) {
                            this@CameraFragment.crashReporter.logPrioritized(4, "CaptureImage", "fileDir null")
                            Analytics.logEvent("nullDir", "CaptureImage", CameraFragment::class.java.getSimpleName(), null, 3)
                            ToastUtils.showShortToastRes(com.dorririx.common.R.string.cannot_save_photos)
                            return
                        }
                        photoModel.fileName = file.name
                        photoModel.itemId = file.absolutePath.lowercase(Locale.getDefault()).hashCode()

                        this@CameraFragment.resetRecordingState()
                        this@CameraFragment.resetRecordingBar()
                        val fxCopy = ArrayList(this@CameraFragment.appliedFilters)
                        val timedEffectsCopy = ArrayList(this@CameraFragment.filterListeners)
                        val filterCopy = ArrayList(this@CameraFragment.appliedBackgrounds)
                        val beautyCopy = ArrayList(this@CameraFragment.filterStack)
                        val speedCopy = ArrayList(this@CameraFragment.appliedBeautyV2)
                        // Copies of the effect lists go to the save callback, so later takes do
                        // not change this photo's tracking.
                        photoModel.saveBitmapAsync(mediaItem, SaveImageCallback(mediaItem, this@CameraFragment, fxCopy, timedEffectsCopy, beautyCopy, speedCopy, filterCopy, photoModel))
                    }
                } catch (e: IllegalStateException) {
                    this@CameraFragment.crashReporter.logException(e)
                }
            }

            // Each shutter pauses the music, schedules a preview refresh and counts one more
            // pending capture, with a negative count raised to 0 first.
            override fun onShutter() {
                if (!this@CameraFragment.isActive) {
                    return
                }
                this@CameraFragment.resetPlayback(audioManager.isPlaying(MUSIC_PLAYER))
                audioManager.pausePlayers(3)
                this@CameraFragment.scheduleRenderRefresh()
                if (pendingCount < 0) {
                    pendingCount = 0
                }
                pendingCount = pendingCount + 1
            }
        }
    }

    /**
     * Prepares the players again. Once they are ready, a visible fragment updates its music icon
     * and rewinds. The visualizer is dropped, so the next use builds one against the current
     * scene.
     */
    private fun resetAudioPlayback() {
        if (this.audioManager.getAudioEntry() == null) {
            return
        }
        this.audioManager.prepare({ _ ->
            if (this@CameraFragment.isVisible) {
                this@CameraFragment.updateMusicIcon()
                this@CameraFragment.resetPlayback(true)
            }
        }, null)
        this.isAudioPlayerReset = true
        this.visualizerHelper = null
        this.resetPlayback(true)
    }

    private fun setupTimerCallback() {
        timerSelector.startRecordingCallback = object : StartRecordingCallback {
            override fun onStartRecording(timerTime: Int, recordingDuration: Int) {
                // The selector gives seconds and these fields hold ms, so a 3 s countdown and a 15
                // s take become 3 000 and 15 000.
                this@CameraFragment.timerCountdownMs = (timerTime * 1000).toLong()
                this@CameraFragment.timerRecordLimitMs = recordingDuration * 1000
                cameraMode = CameraMode.MODE_TIMER
            }

            override fun onStopRecording() {
                releaseRenderer(false)
            }
        }
    }

    /**
     * Only when audio overlay is enabled in the config: the silent audio path goes onto the
     * timeline. A cached path is used at once. Otherwise permission 33 is requested, and once
     * granted ConfigCallback downloads the file and the listener below stores the path.
     */
    private fun setupCreationTimeline() {
        val config = CreationConfig
        if (!config.config.enableAudioOverlay) {
            return
        }

        val audioPathCallback = object : EventCallbacks {
            override fun notifyFirst(vararg data: Any) {
            }

            override fun notifySecond(vararg data: Any) {
                // The download's result argument is the audio path (FileUtils.downloadFile reports
                // it on notifySecond); a failure leaves the timeline without a path.
                mTimeline.silentAudioFilePath = data[0] as String
            }
        }

        val songPath = AudioPathResolver.getLocalPath(config.config.silentAudUrl, true)
        if (songPath != null) {
            this.mTimeline.silentAudioFilePath = songPath
        } else {
            val permissionCallback = ConfigCallback(audioPathCallback)
            val context = this.requireContext()
            val permissionRequest = PermissionRequestFactory.createRequest(context, 33, permissionCallback)
            PermissionHelper.requestPermission(this.requireContext(), permissionRequest, null)
        }
    }

    private fun setupClickListeners() {
        this.fxIcon.setOnClickListener(this)
        // The record controls take clicks only while cameraState is not 2.
        if (isCameraUnavailable()) {
            this.recordingControls.setOnClickListener(this)
        }
        this.backButton.setOnClickListener(this)
        this.addAudio.setOnClickListener(this)
        this.countdownView.setOnTouchListener(CameraFragmentTouchListener(requireContext(), this))
        this.timerSelector.setOnClickListener(this)
    }

    private var recordIconHelper: RecordIconAnimationHelper? = null

    private var mPlayButton: ImageView? = null

    private var audioWaveView: View? = null

    private var mCurrentSeekTime: TextView? = null

    private var captureCount: Int = 0

    private var effectsFilterAnimator: EffectsFilterVisibilityAnimationHelper? = null

    private var ltPauseTime: Long = 0

    private var ltResumeTime: Long = 0

    private var lastSegmentStartTime: Long = 0

    private var lastSegmentEndTime: Long = 0

    private var liveStreamConfig: LiveStreamConfig? = null

    private var controlsHidden = false

    private var timerSeconds: Int = 0

    internal var modeTouchListener: CameraModeTouchListener? = null

    private var visualizerHelper: AudioSceneVisualizerHelper? = null

    private var isAudioLoaded = false

    private var startTimestamp: Long = 0

    private var hasResumed = false

    internal var cameraController: DeepLinkData? = null

    private val effectsImageTextLayout: ImageTextLayoutView by ViewProperty(R.id.effectsLayout)

    private val audioWaveViewStub: ViewStub by ViewProperty(R.id.audioWaveStub)

    private var enableCapture: Int = 0

    // reads the story type, camera mode and duet source info from the story's creation params
    private fun parseDuetParams() {
        val storyInfo = mStoryObject.extraParams
        if (!storyInfo.isNullOrEmpty()) {
            try {
                val info = JSONObject(storyInfo)
                mStoryObject.storyType = info.optInt("str_type", 0)
                // The mode is the CameraMode ordinal stored under camera_mode, and it falls back
                // to the default mode.
                cameraMode = CameraMode.values()[info.optInt("camera_mode", CameraMode.DEFAULT_CAMERA_MODE.ordinal)]

                if (cameraMode == CameraMode.MODE_LIVE) {
                    // A live mode from the params marks the live entry source as a deep link.
                    currentFilterId = "deeplink"
                }

                // Duet info is read only when a high-res video path is present. The source ids and
                // segments follow from duet_src_info.
                if (info.optString("dvu_high_res", "") != "") {
                    val videoPath = info.optString("dvu_high_res", null)
                    val storyId = info.optString("curr_src_story_id", null)
                    val orgUserId = info.optString("org_user_id", null)

                    val params: MutableMap<String, String> = HashMap()
                    params["orig_vid_file_path"] = videoPath!!
                    Analytics.logEvent("duet", "creation_open", fragmentName
                            ?: "", params, -1)

                    mStoryObject.duetInfo?.setHighResVideoPath(videoPath)
                    mStoryObject.duetInfo?.setCurrentSourceStoryId(storyId)
                    mStoryObject.duetInfo?.setOriginalUserId(orgUserId)

                    if (info.has("duet_src_info")) {
                        val dvuSrcInfo = info.getJSONObject("duet_src_info")
                        val rootStoryId = dvuSrcInfo.optString("root_story_id")
                        val sourceStoryId = dvuSrcInfo.optString("source_story_id")

                        mStoryObject.duetInfo?.setRootStoryId(rootStoryId)
                        mStoryObject.duetInfo?.setSourceStoryId(sourceStoryId)

                        if (dvuSrcInfo.has("segments")) {
                            val mediaItems = dvuSrcInfo.getJSONArray("segments").toString()
                            // The segments array is parsed with Gson into MediaItem objects.
                            val typeToken = object : TypeToken<ArrayList<MediaItem>>() {}.type
                            val parseMediaItem = Gson().fromJson<ArrayList<MediaItem>>(mediaItems, typeToken)
                            mStoryObject.duetInfo?.setSegments(parseMediaItem)
                        }
                    }
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Inflates the music strip once. Item animations are set to zero, so the marking updates do
     * not animate. Padding is set after layout, and the play button toggles playback.
     */
    private fun initAudioWaveView() {
        if (audioWaveView != null) return
        val view = audioWaveViewStub.inflate()
        audioWaveView = view
        mPlayButton = view.findViewById(R.id.playButton)
        mCurrentSeekTime = view.findViewById(R.id.current_seek_time)
        val recyclerView: RecyclerView? = view.findViewById(R.id.audioWaveRecyclerView)
        audioWaveRecyclerView = recyclerView
        if (recyclerView == null) return
        val itemAnimator = recyclerView.itemAnimator
        itemAnimator?.addDuration = 0L
        itemAnimator?.changeDuration = 0L
        itemAnimator?.moveDuration = 0L
        recyclerView.setChildDrawingOrderCallback(null)
        val layoutManager = ScrollAwareLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        audioWaveLayoutManager = layoutManager
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.post { padAudioWaveRecyclerView(recyclerView) }
        mPlayButton?.setOnClickListener {
            onPlayButtonClicked()
        }
    }

    private fun onPlayButtonClicked() {
        AnalyticsEvents.logEvent("PlayButtonClick")
        // A playing song is paused and rewound. Otherwise it plays from the start with
        // timerSeconds × 1000 and starts the poll timer.
        if (audioManager.isPlaying(MUSIC_PLAYER)) {
            resetPlayback(true)
        } else {
            audioManager.seekToStart(MUSIC_PLAYER)
            audioManager.play(MUSIC_PLAYER, timerSeconds * 1000)
            startPollTimer()
        }
    }

    /**
     * Pauses the music if it is active, and rewinds it when asked. The record icon listener's
     * recording flag and the waveform marking are reset every time.
     */
    private fun resetPlayback(resetProgress: Boolean) {
        if (resetProgress) {
            audioManager.seekToStart(MUSIC_PLAYER)
        }

        if (audioManager.isPlayerActive(MUSIC_PLAYER)) {
            audioManager.pausePlayers(MUSIC_PLAYER)
            getAudioSceneVisualizer().stop()
            updatePlayPauseIcon(false)
        }

        if (resetProgress) {
            audioManager.seekToStart(MUSIC_PLAYER)
            audioManager.seekToStart(MUSIC_PLAYER)
        }

        resetRecordingState()
    }

    /**
     * Shows or hides the effects entry, the actions layout and the record controls together.
     * Enabling reapplies the story type's visibility, and in selfie mode each call also clears the
     * recording.
     */
    private fun setCameraUiEnabled(enable: Boolean) {

        if (isCameraFeatureEnabled()) {
            setVisibleOrInvisible(effectsImageTextLayout, enable)
        }

        setVisibleOrInvisible(actionsLayout, enable)
        setVisibleOrInvisible(recordingControls, enable)
        if (enable) {
            applyModeVisibility()
        }

        updateSelfieControls()

        actionListener?.onCameraUiEnabled(enable)

        if (cameraMode == CameraMode.MODE_SELFIE) {
            resetRecording()
        }
    }

    private fun hideCameraControls() {
        updateSelfieControls()
        recordingTimeText.visibility = View.GONE
        modeLabel.visibility = View.GONE
    }

    private fun sendLiveAnalyticsEvent(map: Map<String, String>?, action: String, source: String) {
        // Live events carry the co-host stream id created with the live child.
        val eventData = ActionEvent("click", "live", map, action, source, null, null, coHostStreamId)
        actionListener?.logEvent(eventData)
    }

    private fun stopPlaybackSafely() {
        try {
            // Pausing a player in the wrong state throws IllegalStateException, which is printed
            // so the icon and state still reset.
            audioManager.pausePlayers(RECORDING_PLAYER)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        updatePlayPauseIcon(false)
        resetRecordingState()
    }

    private fun popAudioFragment() {
        // Pops the activity's back stack and clears dirty, with any exception printed.
        try {
            backButton.visibility = View.GONE
            activity?.let {

                val sfm = it.supportFragmentManager
                sfm.popBackStack()
            }
            dirty = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setBeautyPanelVisible(isVisible: Boolean) {
        if (isVisible) {
            beautyPanelView.visibility = View.VISIBLE
        } else {
            beautyPanelView.visibility = View.GONE
        }
    }

    /**
     * Built on first use against the current scene, and dropped by resetAudioPlayback and
     * releaseVisualizer.
     */
    private fun getAudioSceneVisualizer(): AudioSceneVisualizerHelper {
        var helper = visualizerHelper
        if (helper == null) {
            helper = AudioSceneVisualizerHelper(mRenderFragment.getScene())
            visualizerHelper = helper
        }
        return helper
    }

    /**
     * Runs once the view and activity exist. The record touch listener uses layoutMode and
     * allowCaptureVideo from onCreate. recordIconHelper must exist before bindModeTouchListeners
     * passes it on, and renderCallback must exist before the camera permission is granted, because
     * the grant starts the preview with it.
     */
    private fun setupCameraViews(savedInstanceState: Bundle?) {
        actionsLayout.bindIcons(
                ToolbarItemsProvider.getItems(), this,
                mStoryObject.storyType

        )
        recordIconListener = RecordIconTouchListener(requireContext(), layoutMode, allowCaptureVideo, this)
        recordButtonView.setOnTouchListener(recordIconListener)

        recordIconHelper = RecordIconAnimationHelper(recordButtonView)

        cameraModeItems?.let {

            // A restored file upload mode switches to live and turns file upload off for this
            // story.
            if (cameraMode == CameraMode.MODE_FILE_UPLOAD) {
                mStoryObject.allowFileUpload = false
                cameraMode = CameraMode.MODE_LIVE
            }
            bindModeTouchListeners()
        }

        setupFilterHelper()
        createRenderListener()
        setupPreviewCallback()
        rootView?.let { setupModeViews(it) }
        logInitStatus()
        showFxTab()
        showTrendingPanel()
        setupClickListeners()
        setupCreationTimeline()
        if (savedInstanceState != null) {

            // A saved scene description restores the effect and filter selection below.
            sceneDescription = savedInstanceState.getParcelable("scene_desc")

        }

        val model = sceneDescription?.effect
        if (model == null) {
            // defaulting
            setEffectModel(EffectFxDefaults.defaultEffect)
        } else {
            setEffectModel(model)
            val filter = sceneDescription?.currentFilter()
            filter?.let {
                cameraControls?.selectFilter(it.filterId)
            }
        }
        effectsFilterAnimator = EffectsFilterVisibilityAnimationHelper(recordingContainer)
        updateEffectSelection()
        updateSelfieControls()

        focusDrawable = GradientDrawable()

        modeTouchListener?.selectCameraMode(cameraMode)

        val permissionRequest = PermissionRequestFactory.createRequest(requireContext(), 2, object : EventListenerBase() {
            // The camera's permissions are granted (PermissionHelper reports it on notifySecond).
            override fun notifySecond(vararg data: Any) {
                if (!isActiveAndResumed) return

                // The render fragment is put back into its container only when no take is running.
                if (!isRecording) {
                    childFragmentManager.beginTransaction()
                            .replace(R.id.renderfragment, mRenderFragment)
                            .commitAllowingStateLoss()
                }

                mRenderFragment.startPreview(null, 1, 1, renderCallback)

                setPlaybackSpeed(0)
                AppLog.debug(TAG, AppLog.param("recordingStatus", captureState), AppLog.param("method", "onCreateView"))

                resetRecordingState()
                updateRecordIconState()
                resetRecordingBar()

                // When a deep link left pending segments to resume, the music picks up again.
                if (deepLinkHelper?.getPendingSegments() != null && deepLinkHelper?.shouldResumeRecording() == true) {
                    resumeAudio(false)
                }
            }

        })
        PermissionHelper.requestPermission(requireContext(), permissionRequest, null)

        liveStreamConfig = ViewModelProvider(this).get(LiveStreamConfig::class.java)
    }

    /**
     * Listens for results from the deep link helper. For kind 2, action -1 resumes the music,
     * while 0 and 1 return to the default mode. Kind 3 applies the deep link's music once and then
     * clears it. A failure clears the pending link.
     */
    private fun registerDeepLinkListener() {
        val listener = object : EventCallbacks {

            override fun notifySecond(vararg data: Any) {
                deepLinkHelper?.setPendingDeepLink(null)
                resetToDefaultMode()
            }

            override fun notifyFirst(vararg data: Any) {

                if (data.size >= 2) {
                    if (data[0] !is Int || data[1] !is Int) return

                    when (data[0] as Int) {
                        2 -> {
                            val action = data[1] as Int
                            when (action) {
                                -1 -> {
                                    resumeAudio(false)
                                }
                                0, 1 -> {
                                    resetToDefaultMode()
                                }
                            }
                        }
                        3 -> {
                            if (deepLinkHelper?.getAudioEntry() != null) {
                                applyMusicSelection(deepLinkHelper?.getAudioEntry())
                                EventCenter.getInstance().post(EventIds.AUDIO_ENTRY_SELECTED, 3)
                                deepLinkHelper?.setAudioEntry(null)
                            }
                        }
                    }

                }
            }
        }
        deepLinkHelper?.setResultListener(listener)
    }

    private fun setTrendingVisible(isVisible: Boolean) {
        // The trending panel and the music strip exclude each other, and the trending action is
        // highlighted while the panel shows.
        if (isVisible) {
            albumContainer.visibility = View.VISIBLE
            hideAudioView()
            actionsLayout.setActionHighlight(true, CameraActionsLayoutView.CameraActionButtons.TRENDING)
        } else {
            albumContainer.visibility = View.GONE
            setAudioViewVisible(false)
            actionsLayout.setActionHighlight(false, CameraActionsLayoutView.CameraActionButtons.TRENDING)
        }
    }

    private fun setOverlayBackground(background: Drawable?) {
        focusView.background = background
        focusView.visibility = View.GONE
    }

    /**
     * When cameraState is 2, the preview container and record controls are hidden, the controls
     * stop taking clicks, and cameraControls is dropped.
     */
    private fun updateSelfieControls() {
        if (isCameraUnavailable().not()) {
            previewContainer.visibility = View.GONE
            setVisibleOrInvisible(recordingControls, false)
            recordingControls.setOnClickListener(null)
            cameraControls = null
        }
    }

    // right padding of the full width lets the waveform scroll all the way past its end
    private fun padAudioWaveRecyclerView(recyclerView: RecyclerView) {
        recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.right - recyclerView.left,
                recyclerView.paddingBottom
        )
    }

    private fun setDeeplinkUrl(deeplinkUrl: String?) {
        // Empty urls are ignored. Otherwise the query is stored and a copy of the deep link data
        // becomes cameraController.
        if (TextUtils.isEmpty(deeplinkUrl)) return
        deepLinkHelper?.setQuery(deeplinkUrl!!)
        cameraController = deepLinkHelper?.copyDeepLinkData()
    }

    // =============================
    // View delegates
    // =============================

    private val beautyPanelView by bindView<BeautyPanelView>(R.id.beauty_panel_container)

    private val backIconView by bindView<IconUnitView>(R.id.back_icon)

    private val placeholderView by bindView<View>(R.id.placeholder)

    private val recordButtonView by bindView<ImageView>(R.id.record_button)

  private var recordIconListener: RecordIconTouchListener? = null

    private var scaleAnimation: ScaleAnimation? = null

    private var fogTipEnabled: Boolean = false

    private var crossView: View? = null

    private var scrollListener: RecyclerView.OnScrollListener? = null

    private var isReady = false

    // =============================
    // Scroll listener
    // =============================

    private fun getScrollListener(): RecyclerView.OnScrollListener? {

        // Created once and reused for the strip. A drag pauses the music. When a drag or fling
        // comes to rest, the music seeks to playbackPosition and the pending scroll flag clears.
        if (scrollListener == null) {

            scrollListener = object : RecyclerView.OnScrollListener() {

                private var lastState = RecyclerView.SCROLL_STATE_IDLE

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        resetPlayback(false)
                    }

                    if ((lastState == RecyclerView.SCROLL_STATE_SETTLING ||
                                lastState == RecyclerView.SCROLL_STATE_DRAGGING) &&
                        newState == RecyclerView.SCROLL_STATE_IDLE
                    ) {
                        seekAudio(playbackPosition)
                        setScrollPending(false)
                    }

                    lastState = newState
                }

                // Clamps playbackPosition to 0 up to the song length minus the padded tail. When
                // that bound is not positive it falls back to the full length, and when that also
                // fails the position is logged and left unclamped.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    setScrollPending(false)

                    val firstRequiredCapture =
                        (recyclerView.width - recyclerView.paddingEnd) * waveformScale /
                                lastCapturedIndex

                    var maxCoerce =
                        (audioManager.getDuration(MUSIC_PLAYER) - firstRequiredCapture).toInt()

                    if (maxCoerce <= 0) {

                        val audioName =
                            audioManager.getAudioEntry()?.title ?: "NA"

                        crashReporter.logException(
                            IllegalArgumentException(
                                "Max coerce value is less than 0 : $maxCoerce duration: ${audioManager.getDuration(
                                    MUSIC_PLAYER
                                )} padded: $firstRequiredCapture audio name: $audioName"
                            )
                        )

                        maxCoerce =
                            audioManager.getDuration(MUSIC_PLAYER)
                    }

                    if (maxCoerce <= 0) {

                        crashReporter.logException(
                            IllegalArgumentException(
                                "Max coerce value is still less than 0 : $maxCoerce"
                            )
                        )

                    } else {
                        playbackPosition = (playbackPosition.coerceIn(0, maxCoerce))
                    }

                    mCurrentSeekTime?.visibility = View.VISIBLE

                    mCurrentSeekTime?.text = AvUtils.formatDuration(playbackPosition.toLong())

                    // A manual scroll, one the code did not start, clears the marked range, pauses
                    // the music and sets audioMuted, so marking restarts from the offset.
                    if (!isAutoScrolling() &&
                        recyclerView?.isAnimating == false &&
                        recyclerView?.isComputingLayout == false
                    ) {

                        audioWaveAdapter?.updateRange(-1, -1)

                        try {
                            audioWaveAdapter?.notifyDataSetChanged()
                        } catch (e: Exception) {
                            crashReporter.logException(e)
                        }

                        resetPlayback(false)
                        audioMuted = true
                    }
                }
            }
        }

        return scrollListener
    }

    // =============================
    // Filters
    // =============================

    private fun setupFilterHelper() {

        // The filter swipe starts with the default filter. A callback must carry exactly two
        // FilterModels: data[0] becomes the current filter and its label is shown, and data[1] is
        // tracked against the segment when segments exist.
        cameraControls = CameraControls(listOf(FilterFxDefaults.defaultFilter)).also { helper ->

            helper.setDataCallback(object : EventListenerBase() {

                override fun notifyFirst(vararg data: Any) {

                    if (data.size != 2 ||
                        data[0] !is FilterModel ||
                        data[1] !is FilterModel
                    ) return

                    val filterModel = data[0] as FilterModel
                    val selectedFilter = data[1] as FilterModel

                    val currentFilter = filterModel.name

                    setFilterModel(filterModel)

                    val eventData: MutableMap<String, Any?> = ArrayMap()
                    eventData["name"] = filterModel.label
                    Analytics.logEvent("FilterSwiped", null, "CamFrag", eventData, -1)

                    if (hasSegments()) {
                        addFilterEffect(selectedFilter, false)
                    }

                    showLutName(currentFilter, false)

                    EventCenter.get().post(EventIds.FILTER_CHANGED, 0, 0)

                    FeatureTracker.get().record(20, true)
                }
            })
        }

        cameraControls?.select(FilterFxDefaults.defaultFilter)
    }

    // =============================
    // Story lifecycle
    // =============================

    private fun refreshStoryViews() {

        if (actionListener == null) {

            if (createModeFragment()) return
        }

        applyModeVisibility()

        resetRecordingState()

        updateRecordIconFromMode()

        discardEmptyTimeline()

        updateProgressBar()

        if (TipPrefs.shouldShow()) {

            if (UserSessionManager.get().userId == null) {
                showExploreDialog()
            }

            showCameraTip()
        }

        updateBrightnessControl()
    }

    /**
     * Story types 4 and 5 are treated as not editable, so discardEmptyTimeline and the
     * camera-ready refresh skip them.
     */
    private fun isStoryEditable(): Boolean =
        mStoryObject.storyType != 5 &&
                mStoryObject.storyType != 4

    // =============================
    // Music actions
    // =============================

    private fun inflateMusicActions() {

        // Inflated only once. The three buttons share one listener that compares the clicked view.
        if (musicActionsView != null) return

        musicActionsView = musicActionsViewStub.inflate()

        val root = musicActionsView!!

        val change =
            root.findViewById<View>(R.id.change_music)!!
        val delete =
            root.findViewById<View>(R.id.delete_selected_music)!!
        val close =
            root.findViewById<View>(R.id.close_music_actions)!!
        val listener = View.OnClickListener { v ->

            when (v) {

                change -> {
                    hideMusicActions()
                    openAddMusicPanel()
                }

                delete -> {
                    releaseRecording(true)
                    hideRecordingSpeeds(true)
                }

                close -> {
                    hideMusicActions()
                }
            }
        }

        change.setOnClickListener(listener)
        delete.setOnClickListener(listener)
        close.setOnClickListener(listener)
    }

    // =============================
    // Deep links
    // =============================

    private fun handleDeeplink(deeplinkUrl: String) {

        // The url is stored first, so the helper starts with the new query.
        setDeeplinkUrl(deeplinkUrl)

        deepLinkHelper?.start()
    }

    // =============================
    // Drafts
    // =============================

    private fun showSaveDraftsDialog() {

        val dialog =
            BaseDialog.DialogBuilder()
                .setContext(activity)
                .setCancelable(true)
                .setTitle(analyticsTracker.getString(R.string.save_drafts))
                .setMessage(
                    analyticsTracker.getString(com.dorririx.common.R.string.save_draft_message)
                        .replace("draft_count", 16.toString())
                )
                .setPositiveButton(analyticsTracker.getString(R.string.yes))
                .setNegativeButton(analyticsTracker.getString(R.string.no))
                .setListener(object : EventCallbacks {

                    // Both answers dispatch code 1 with the timeline's video items. Only the
                    // positive path ends the repository's session, and only the negative path
                    // clears the story's draft flag.
                    override fun notifyFirst(vararg data: Any) {
                        DraftRepository.close()
                        timelineHelper?.onPrevious(
                            1,
                            mTimeline.getMediaItems()
                        )
                    }

                    override fun notifySecond(vararg data: Any) {
                        mStoryObject.saveAsDraft = false
                        timelineHelper?.onPrevious(
                            1,
                            mTimeline.getMediaItems()
                        )
                    }
                })

        DraftRepository.save(DraftWarningCallback(dialog, this))
    }

    // =============================
    // FX tab
    // =============================

    private fun releaseFxTab() {

        fxTabFragment?.let {
            childFragmentManager.beginTransaction().remove(it).commit()
        }

        showFxTab()

        resetRenderScene()
    }

    // =============================
    // Delete recording
    // =============================

    private fun showDeleteLastRecordingDialog() {

        BaseDialog.DialogBuilder()
            .setContext(activity)
            .setCancelable(true)
            .setTitle(
                analyticsTracker.getString(R.string.delete_last_rec_title)
            )
            .setMessage(
                analyticsTracker.getString(R.string.delete_last_rec_msg)
            )
            .setPositiveButton(
                analyticsTracker.getString(com.dorririx.common.R.string.delete)
            )
            .setNegativeButton(
                analyticsTracker.getString(com.dorririx.common.R.string.cancel)
            )
            .setListener(object : EventCallbacks {

                override fun notifyFirst(vararg data: Any) {
                    deleteLastClip()
                    discardEmptyTimeline()
                }

                override fun notifySecond(vararg data: Any) {}

            })
            .build()
            .show()
    }

    // =============================
    // Camera
    // =============================

    private fun setupCamera() {

        val callback = object : CameraStateCallback {

            override fun onCameraOpened() {
                AppLog.log(TAG, "onCameraOpened")
            }

            override fun onCameraReady() {

                if (!isActive) return

                resetFilterView()

                if (isStoryEditable() &&
                    CameraSessionHolder.get() != null &&
                    !fogTipEnabled
                ) {
                    refreshPreviewIfReady()
                }
            }

            override fun onCameraDisconnected() {
                AppLog.log(TAG, "onCameraDisconnected")
            }

            override fun onCameraError(errCode: Int) {
                AppLog.log(TAG, "onCameraError")
            }

            override fun onPreviewStarted() {}

            override fun onPreviewStopped() {}
        }

        isFrontFacing = false
        cameraContainer.visibility = View.VISIBLE

        mRenderFragment =
            RenderFragment.create(
                callback,
                getStoryInfo(),
                1
            )
    }

    // =============================
    // Playback speed
    // =============================

    private fun setPlaybackSpeed(speed: Int) {

        // Only a scale other than 1 is reported to the event tracker.
        val scale = mRenderFragment.applySpeed(speed)

        if (scale != 1f) {

            EventTracker.trackEvent(
                "creation_feat_speed",
                DorririxEventMap().apply {
                    put("speed", scale.toString())
                }
            )
        }
    }

    /**
     * The tip's y offset is the back button's window y minus 178 dp.
     */
    private fun showHintPopup() {
        val location = IntArray(2)
        backButton.getLocationInWindow(location)
        tipHelper.showTip(
            context, 25, rootView ?: return,
            {}, {}, yOffset = location[1] - DimensionUtils.dpToPx(178f)
        )
    }

  /**
   * While the scene's render flag is set, video mode is reported as timer mode, so the record icon
   * and callers see the timed variant.
   */
  override fun getCameraMode(): CameraMode {
    return if (isRenderFlagSet && cameraMode == CameraMode.MODE_VIDEO) {
      CameraMode.MODE_TIMER
    } else {
      cameraMode
    }
  }

    /**
     * Rebuilds the progress bar from the timeline and recomputes the free time. For example, 30
     * 000 total with clips of 5 000 and 3 000 leaves 22 000. When the bar is hidden, frameCount is
     * not recomputed.
     */
    private fun updateProgressBar() {

        val timeline = mTimeline

        if (progressView.visibility != View.VISIBLE) return

        progressView.clearItems()
        progressView.setDurations(maxDurationMillis, recordingDuration.toLong())

        frameCount = recordingDuration

        for (i in 0 until timeline.getMediaItemCount()) {

            val entry = timeline.getMediaItemAt(i)?.mediaEntry ?: continue

            progressView.addItem(entry.itemId, entry.previewDuration.toLong())

            frameCount -= entry.previewDuration.toInt()
        }
    }

    // =============================
    // Flash hint
    // =============================

    private fun showFlashHint() {

        // The flash icon is disabled only when the camera is idle and has no flash.
        if (!mRenderFragment.isBusy &&
            !mRenderFragment.hasFlashSupport()
        ) {
            actionsLayout.disableIcon("flash")
        }
    }

    /**
     * Shows the label at 100 sp for countdown digits and at 34 sp for names. It hides after 70 ms
     * per character, clamped to 500–800 ms: "Vivid" gets 500 ms and a 15-character name gets 800
     * ms.
     */
    private fun showLutName(lutName: String, scaleToBeLarge: Boolean) {

        modeLabel.textSize = if (scaleToBeLarge) 100f else 34f

        modeLabel.text = lutName

        modeLabel.visibility = View.VISIBLE

        modeLabel.removeCallbacks(getLongPressRunnable())

        val delay = (lutName.length * 70).coerceIn(500, 800)

        modeLabel.postDelayed(getLongPressRunnable(), delay.toLong())
    }

    private var recordElapsed: Long = 0L

    private var lastRecordTime: Long = 0L

    /**
     * The creation screen's scope (CreationActivity's), so what the fragment gets from it comes
     * from the same creation session. A fragment scope of its own would not reach it: Koin links a
     * fragment's scope to its activity's by the activity's scope id, which the creation screen's
     * scope does not carry.
     */
    override val scope: Scope by lazy { (requireActivity() as AndroidScopeComponent).scope }

    private val analyticsHelper: AnalyticsHelper by inject()

    private val cameraPreviewView: View by bindView(R.id.camera_preview)

    private val previewContainer: View by bindView(R.id.preview_container)

    private val modeLabel: TextView by bindView(R.id.mode_title) // top mode label tv

    private val actionsLayout: CameraActionsLayoutView by bindView(R.id.actionsLayout)

    private val tipHelper = StickerTipHelper()

    /**
     * setupViews runs before setupCamera, and mRenderFragment only exists after setupCamera, so
     * nothing in setupViews may touch it.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        setupViews(view)
        setupCamera()
        initializeRecordingSpeedsView()
        logInitStatus()
    }

    private fun logInitStatus() {
        // -1 marks a camera that has been set up but has not started a take.
        captureState = -1
        AppLog.d(
            TAG,
            AppLog.param("recordingStatus", getSceneCount()),
            AppLog.param("method", "init")
        )
    }

    /**
     * Inflates the speed selector once, hidden. Slow speeds are offered when there is no child
     * mode fragment or slow mode is enabled. Each speed change, with null read as -1, is applied
     * to the renderer and passed to the child.
     */
    private fun initializeRecordingSpeedsView() {
        if (recordingSpeedsView != null) return

        val container = recordingSpeedsViewStub.inflate() as RecordingSpeedsView
        container.let {
            recordingSpeedsView = it
            val enableSlowMode = actionListener == null || CreationConfig.slowModeEnabled
            it.setExtraSpeedsVisible(enableSlowMode)
            it.setVisibility(View.GONE)
            it.currentSpeed?.let { speed ->
                speed.observe(this, Observer { integer: Int? ->
                    val speedIndex = integer ?: -1
                    applyPlaySpeed(speedIndex)
                    setSpeedIndex(speedIndex)
                })
            }
        }
    }

    /**
     * A negative speed from the renderer means it was rejected, so the default speed is selected
     * and 1.0 is used. The music plays at the inverse speed, for example 0.5 when the video
     * records at 2.0.
     */
    private fun applyPlaySpeed(playSpeed: Int) {
        var currentPlaySpeed = mRenderFragment.updatePlaySpeed(playSpeed)

        if (currentPlaySpeed < 0) {
            if (recordingSpeedsView != null) {
                recordingSpeedsView!!.selectDefaultSpeed()
            }
            currentPlaySpeed = 1.0f
        }

        val invertedCurrentPlaySpeed = 1 / currentPlaySpeed
        audioManager.setPlaybackSpeed(3, invertedCurrentPlaySpeed)
        actionListener?.setRecordingSpeed(invertedCurrentPlaySpeed)
    }

    override fun showModeViews() {
        // Does nothing after hideCameraToolbars has cleared the items.
        if ((cameraModeItems == null)) return
        for (item in cameraModeItems!!) {
            item.view.visibility = View.VISIBLE
            item.view.isEnabled = true
        }
        placeholderView.visibility = View.VISIBLE
    }

    private fun updateSpeedsVisibility(animate: Boolean) {
        if (recordingSpeedsView == null) {
            initializeRecordingSpeedsView()
        }
        recordingSpeedsView?.let {
            // Created on first use, then slid in 10 dp over 200 ms, or at once.
            ViewClickBinder.showWithAnimation(it, if (animate) 200L else 0L, 0f, DimensionUtils.dp(10f))
        }
    }

    override fun applyFxDescription(baseDescription: BaseFxDescription) {
        mRenderFragment.setFxApplied(true)
        // the render's part: the scene takes the effect, filter or background (onFxSelected(FxModel))
        (baseDescription as? FxModel)?.let { onFxSelected(it) }
        actionListener?.applyFxDescription(baseDescription)
    }

    /**
     * Cancels and drops both the task and the timer, so startPollTimer can start clean.
     */
    private fun cancelTimers() {
        autoTimerTask?.let {
            it.cancel()
            autoTimerTask = null
        }
        autoTimer?.let {
            it.cancel()
            it.purge()
            autoTimer = null
        }
    }

    override fun getSceneCount(): Int {
        // Stickers still pending are not counted.
        return mRenderFragment.rendererSceneCount - CustomStickerScene.getPendingSceneCount()
    }

    override fun onStart() {
        super.onStart()
        // Registers for foreground events, and onStop unregisters them.
        getStoryInfo().keepAlive = true
        EventCenter.getInstance().register(this, EventIds.FOREGROUND_EVENT)
        mRenderFragment.resumeRenderer()
    }

    override fun onStop() {
        super.onStop()
        // A running take is marked as pending, then the renderer is stopped with kill, which also
        // stops the music. The recording UI stops and the renderer pauses.
        if (isFrontFacing) mRenderFragment.pausePreview()
        if (isRecordingInProgress()) hasPendingCapture = true
        releaseRenderer(true)
        stopRecordingUi()
        EventCenter.getInstance().unregister(this, EventIds.FOREGROUND_EVENT)
        mRenderFragment.pauseRenderer()
    }



    private fun isCameraUnavailable(): Boolean = cameraState != 2

    /**
     * Created once, so removeCallbacks in showLutName cancels the same runnable it posted.
     */
    private fun getLongPressRunnable(): Runnable? {
        if (longPressRunnable == null) {
            longPressRunnable = Runnable { modeLabel.visibility = View.GONE }
        }
        return longPressRunnable
    }

    private fun flipCamera() {
        // Only a single-camera device loses the flip icon here.
        if (CameraPreview.numberOfCameras <= 1) {
            actionsLayout.hideIcon("flip")
        }
    }

    /**
     * Shows the fog tip once: the stored tip is cleared before it is parsed, and it is shown only
     * when the arguments enabled it. Invalid JSON hides the container.
     */
    private fun setupFogTip(view: View) {
        crossView = view.findViewById(R.id.fog_tip_container)
        crossView?.setVisibility(View.GONE)

        val sharedPrefHelper = DorririxPrefs
        val tipStr = sharedPrefHelper.getString("fog_tip", null)

        if (TextUtils.isEmpty(tipStr) || !fogTipEnabled) {
            return
        }

        val gson = Gson()
        try {
            sharedPrefHelper.putString("fog_tip", null)
            val tip = gson.fromJson(tipStr, FogTip::class.java)
            if (tip != null) {
                crossView?.setVisibility(View.VISIBLE)
                val headerContainer = view.findViewById<View>(R.id.header_view_container)!!
                val bodyContainer = view.findViewById<View>(R.id.body_view_container)!!
                val cross = view.findViewById<IconUnitView>(R.id.cross)!!
                val tip_title = view.findViewById<TextView>(R.id.tip_title)!!
                val body_title = view.findViewById<TextView>(R.id.body_title)!!
                val tip_point = view.findViewById<TextView>(R.id.tip_point)!!
                tip_title.setText(tip.header().title())
                body_title.setText(tip.body().title())
                tip_point.setText(tip.body().points().get(0))
                cross.setOnClickListener(this)
                val gradient = GradientDrawable()
                gradient.setCornerRadii(
                    floatArrayOf(
                        DimensionUtils.dp(12f), DimensionUtils.dp(12f), DimensionUtils.dp(12f),
                        DimensionUtils.dp(12f), DimensionUtils.dp(12f), 0f, 0f, 0f, 0f
                    )
                )
                gradient.setColors(
                    intArrayOf(
                        Color.parseColor("#230060"),
                        Color.parseColor("#7002ac")
                    )
                )
                gradient.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM)
                headerContainer.setBackground(gradient)
                val bodyGradient = GradientDrawable()
                bodyGradient.setColor(Color.parseColor("#2b0041"))
                bodyGradient.setCornerRadii(
                    floatArrayOf(
                        0f, 0f, 0f, 0f, DimensionUtils.dp(12f),
                        DimensionUtils.dp(12f), DimensionUtils.dp(12f), DimensionUtils.dp(12f),
                        DimensionUtils.dp(12f)
                    )
                )
                bodyContainer.setBackground(bodyGradient)
            }
        } catch (e: JsonSyntaxException) {
            crossView?.setVisibility(View.GONE)
        }

    }

    /**
     * The current app version is stored for the camera tip, and the tip shows only while
     * cameraState is not 2.
     */
    private fun showCameraTip() {
        val overlayStatusListener = OverlayStatusListener()
        TipPrefs.storeAppVersion("camera_tip_app_version")
        if (isCameraUnavailable()) {
            tipHelper.showTip(
                context,
                20,
                rootView ?: return,
                overlayStatusListener,
                overlayStatusListener
            )
        }
    }

    /**
     * Clears the record icon listener's recording flag and isPaused, then refreshes the waveform
     * marking without forcing it.
     */
    private fun resetRecordingState() {
        val isRecording = false
        if (recordIconListener != null) {
            recordIconListener!!.isRecording = isRecording
        }
        isPaused = isRecording
        refreshWaveformItems(isRecording)
    }

    private fun stopRecordingUi() {
        // Only runs once the record touch listener exists. It cancels the listener's timer, stops
        // the child's recording and shows the mode bar again.
        recordIconListener?.let { listener ->
            listener.cancelTimer()
            if (actionListener != null) {
                actionListener!!.stopRecording()
            }
            showModeViews()
        }
    }

    private fun removeChildFragment() {
        val childFragToRemove = actionListener
        childFragToRemove?.let {
            isChildFragmentShown = false
            // Returns before the transaction if the container is missing, leaving actionListener
            // set.
            val container = rootView?.findViewById<ViewGroup>(R.id.child_frag_container) ?: return
            container.setVisibility(View.GONE)
            childFragmentManager
                    .beginTransaction()
                    .remove(childFragToRemove)
                    .commit()
            actionListener = null
        }
    }

    private fun applyBeautyScene() {
        mRenderFragment.updateScene(EffectFxDefaults.beautyScene, 0)
    }

    /**
     * Without the speed view, speed index 1 is applied.
     */
    private fun syncSpeedFromView() {
        if (recordingSpeedsView != null) {
            val currentSpeed = recordingSpeedsView!!.currentSpeed?.value
            if (currentSpeed != null) {
                applyPlaySpeed(currentSpeed)
            }
        } else {
            applyPlaySpeed(1)
        }
    }

    /**
     * Creates the mode touch listener once, from the root view and items, and selects the current
     * mode. Each mode view's touch sets cameraMode before forwarding, and the touch is consumed
     * when there is no listener.
     */
    private fun bindModeTouchListeners() {
        if (modeTouchListener == null) {
            val root = rootView ?: return
            val items = cameraModeItems ?: return
            modeTouchListener = CameraModeTouchListener(
                requireContext(),
                root,
                items,
                recordIconHelper,
                this
            )
            modeTouchListener?.selectCameraMode(cameraMode)
        }

        cameraModeItems?.forEach { modeItem ->
            modeItem.view.setOnTouchListener { v, event ->
                cameraMode = modeItem.mode
                modeTouchListener?.onTouch(v, event) ?: true
            }
        }
    }

    private fun releaseVisualizer() {
        visualizerHelper?.let {
            it.reset()
        }
        visualizerHelper = null
    }

    /**
     * true also skips the renderer's stop notice, the icon refresh and the buffer clearing. Every
     * call resets the scene, the strip marking and the player speed to 1, and cancels the timers.
     */
    private fun releaseRecording(removeAudioEntry: Boolean) {
        if (!removeAudioEntry)
            mRenderFragment.onRecordingStopped()
        // Reset scene
        resetRenderScene()
        resetRecordingBar()
        refreshWaveformItems(removeAudioEntry)
        recordStartTime = 0L
        audioMuted = false
        audioManager.setPlaybackSpeed(3, 1f)
        if (!removeAudioEntry) {
            updateRecordIconState()
            clearTimelineBuffers()
        }
        cancelTimers()
    }


    private fun resetRenderScene() {
        // Clears the audio track and visualizer on layer 0, then updates the scene with no
        // description.
        mRenderFragment.getScene()?.let { curScene ->
            curScene.setData(0, AudioSceneDataType.AUDIO_TRACK, null)
            curScene.setData(0, AudioSceneDataType.VISUALIZER, null)
            mRenderFragment.updateScene(null, 1)
        }
    }


    /**
     * Builds the mode bar in a fixed order: photo, video, live, file upload, album, draft and
     * selfie, each included only when enabled. onModeSelected indexes this list, so album content
     * with live off puts video at 0.
     */
    private fun setupModeViews(rootView: View) {
        val draft = rootView.findViewById<TextView>(R.id.mode_draft)!!
        val album = rootView.findViewById<TextView>(R.id.mode_album)!!
        val video = rootView.findViewById<TextView>(R.id.mode_video)!!
        val live = rootView.findViewById<TextView>(R.id.mode_live)!!
        val photo = rootView.findViewById<TextView>(R.id.mode_photo)!!
        val selfie = rootView.findViewById<TextView>(R.id.mode_selfie)!!
        val file_upload = rootView.findViewById<TextView>(R.id.mode_file_upload)!!
        val numModes = CameraMode.values().size
        cameraModeItems = ArrayList<CameraModeItem>(numModes)

        val isContentAlbum = mStoryObject.isAlbum

        if (isContentAlbum == true) {
            photo.setVisibility(View.GONE)
        } else {
            photo.setVisibility(View.VISIBLE)
            cameraModeItems?.add(CameraModeItem(photo, CameraMode.MODE_PHOTO, false))
        }

        video.setVisibility(View.VISIBLE)
        cameraModeItems?.add(CameraModeItem(video, CameraMode.MODE_VIDEO, true))

        if (!LiveStreamUtils.isLiveEnabled()) {
            (this.rootView?.findViewById(R.id.live_mode_toolbar) as? Group?)?.setVisibility(View.GONE)
            live.gone()
        } else {
            val liveMode = this.rootView?.findViewById(R.id.live_mode_toolbar) as? Group
            liveMode?.setVisibility(View.VISIBLE)
            live.visible()
            cameraModeItems?.add(CameraModeItem(live, CameraMode.MODE_LIVE, false))
        }

        val creationConfig = CreationConfig
        val isFileUploadEnabled = creationConfig.params.avFlag
        val fileUploadGroup = rootView.findViewById<Group>(R.id.file_upload_mode_toolbar)!!
        if (isFileUploadEnabled && isContentAlbum != true) {
            file_upload.setVisibility(View.VISIBLE)
            fileUploadGroup.setVisibility(View.VISIBLE)
            cameraModeItems?.add(CameraModeItem(file_upload, CameraMode.MODE_FILE_UPLOAD, false))
        } else {
            fileUploadGroup.setVisibility(View.GONE)
            file_upload.setVisibility(View.GONE)

        }

        val isAlbumModeAvailable = creationConfig.albumModeEnabled
        val albumGroup = rootView.findViewById<Group>(R.id.album_mode_toolbar)!!
        if (isAlbumModeAvailable && isContentAlbum != true) {
            albumGroup.setVisibility(View.VISIBLE)
            album.setVisibility(View.VISIBLE)
            cameraModeItems?.add(CameraModeItem(album, CameraMode.MODE_ALBUM, true))
        } else {
            albumGroup.setVisibility(View.GONE)
            album.setVisibility(View.GONE)
        }

        cameraModeItems?.add(CameraModeItem(draft, CameraMode.MODE_DRAFT, false))

        val selfieGroup = rootView.findViewById<Group>(R.id.selfie_mode_toolbar)!!
        if (!CreationConfig.featureConfig.liveStreamConfig.selfieModeEn) {
            selfieGroup.setVisibility(View.GONE)
            selfie.gone()
        } else {
            selfieGroup.setVisibility(View.VISIBLE)
            selfie.visible()
            cameraModeItems?.add(CameraModeItem(selfie, CameraMode.MODE_SELFIE, false))
        }

        cameraModeItems?.forEach {
            val modeView = it.view
            modeView.setVisibility(View.VISIBLE)
            modeView.setEnabled(true)
        }
    }

    private fun showExploreDialog() {
        // Shown only while a fragment manager is attached.
        val fm = fragmentManager
        if (fm != null) {
            val dialogFragment = ExploreDialogFragment()
            dialogFragment.setMessage("Explore Camera!")
            dialogFragment.show(fm, "PostDisableDialogFragment")
        }
    }


    override fun setSpeedIndex(index: Int) {
        actionListener?.setSpeedIndex(index)
    }

    private fun resetRecordingBar() {
    }

    /**
     * Each fx kind returns to its default, then the recording state is released.
     */
    private fun resetFilters() {
        applyFxDescription(EffectFxDefaults.defaultEffect)
        applyFxDescription(FilterFxDefaults.defaultFilter)
        applyFxDescription(BgFxModel.defaultBgModel)
        releaseRecording(true)
    }

    // ---- members the fragment's own calls name, written from those calls ----

    /** The record icon shows a take in progress while the camera records. */
    private val isAnimatingRecording: Boolean
        get() = isRecording

    /** Where the music's trimmed window starts: the next take's audio starts there again. */
    private val audioTrimStart: Int
        get() = audioManager.getAudioEntry()?.playStartMili ?: 0

    /** A photo's audio window is used: the music stops where it ends. */
    private val stopAudioRunnable = Runnable { pauseAudioPlayback() }

    /** A scroll of the music strip is settling; the strip is not redrawn meanwhile. */
    private var scrollPending = false

    private fun setScrollPending(pending: Boolean) {
        scrollPending = pending
    }

    /**
     * True from MediaPickCallback until the strip's next scroll or settle.
     */
    private fun isAutoScrolling(): Boolean = scrollPending

    /** A new take starts its clocks at zero. */
    private fun resetStartTimes() {
        recordingStartTime = 0L
        recordStartTime = 0L
    }

    /** The record icon shows the take in progress (state 2). */
    private fun refreshRecordingUi() {
        recordIconHelper?.setState(2)
    }

    /** The record icon goes back to the mode's own state. */
    private fun stopRecordAnimation() {
        updateRecordIconFromMode()
    }

    private fun applyEffect(effectModel: EffectModel) {
        mRenderFragment.applyEffect(effectModel)
    }

    private fun setSideControlsVisible(visible: Boolean) {
        setVisibleOrInvisible(actionsLayout, visible)
    }

    private fun hideEffectItems() {
        setVisibleOrInvisible(effectsImageTextLayout, false)
    }

    private fun setAudioViewVisible(visible: Boolean) {
        if (visible) audioViewContainer?.visibility = View.VISIBLE else hideAudioView()
    }

    /** A redo without its own duration records the default length. */
    private fun shouldUseDefaultDuration(): Boolean = redoRecordingDuration <= 0

    /** The filter swipe shows the filter the camera has. */
    private fun resetFilterView() {
        cameraControls?.selectFilter(selectedFilter.id)
    }

    /** The gallery closed, with picks ([picked]) or without: the camera takes over again. */
    private fun applySelected(picked: Boolean) {
        galleryContainer.visibility = View.GONE
        isRecordingRequested = false
        setRecordEnabled(true)
        if (picked) updateProgressBar()
    }

    /** A media item taken off the pick goes off the timeline too (matched by its thumbnail). */
    private fun selectMediaItem(thumbnailPath: String) {
        val index = mTimeline.getMediaItems().indexOfFirst { it.thumbnailPath == thumbnailPath }
        if (index >= 0) mTimeline.removeMediaItem(index)
    }

    /** Picked media is on the timeline: it counts as captured, and the progress shows it. */
    private fun prepareCapture() {
        hasCapturedMedia = true
        updateProgressBar()
    }

    /** The camera (the device stand-in) has no stabilisation to turn on: its icon stays off. */
    private fun toggleStabilisation() {
        actionsLayout.disableIcon("stabilisation")
    }

    private fun setPreviewVisible(visible: Boolean) {
        previewImageView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Shared helpers and the factory. TAG names the log lines and the debug flag gates recording
     * logs.
     */
    companion object {
        private val TAG = CameraFragment::class.java.simpleName

        /** Recording callbacks log their steps only while the creation config turns debug logging on. */
        private val debugEnabled: Boolean
            get() = CreationConfig.config.mCreationDebugLogging

        /**
         * For example, 5 000 ms against a 5 000 ms duration gives 2, and 4 999 gives 0.
         */
        fun computeTimerValue(timestampMs: Long, terminateDuration: Int): Int =
            if (timestampMs >= terminateDuration) 2 else 0

        fun setEnabledWithAlpha(view: View, enable: Boolean) {
            view.isEnabled = enable
            // Disabled views show at 0.7 alpha.
            view.alpha = if (enable) 1.0f else 0.7f
        }

        /** Shows [view], or takes it out of the layout (GONE). */
        fun toggleVisibility(view: View?, show: Boolean) {
            view?.visibility = if (show) View.VISIBLE else View.GONE
        }

        fun setVisibleOrInvisible(view: View?, enable: Boolean) {
            view?.visibility = if (enable) View.VISIBLE else View.INVISIBLE
        }

        /**
         * Packs the creation args. Captures are unlimited, and both the remaining and the total
         * story duration start at maxCaptureDuration. imageDuration goes under
         * arg_minMediaItemDuration_key, which onCreate reads into maxDurationMillis.
         */
        fun newInstance(
            onRestart: Boolean, allowVideo: Boolean, showGalleryIcon: Boolean,
            maxCaptureDuration: Int, imageDuration: Long, storyId: String?,
            trackingDataV2JsonString: String?,
            creationEffectFilterQueryParameterString: String?, showFogTip: Boolean,
            streamInitModel: StreamInitModel?,
            billboardCreationArgs: BillboardCreationArgs?, selfieCreationArgs: SelfieCreationArgs?
        ): CameraFragment {
            val fragment = CameraFragment()
            val args = Bundle().apply {
                putBoolean("arg_allowCaptureVideo_key", allowVideo)
                putInt("arg_numCapturesAllowed_key", Int.MAX_VALUE)
                putInt("arg_remainingStoryDuration_key", maxCaptureDuration)
                putInt("arg_totalStoryDuration_key", maxCaptureDuration)
                putLong("arg_minMediaItemDuration_key", imageDuration)
                putString("arg_story_id", storyId)
                putString("arg_tracking_data_json", trackingDataV2JsonString)
                putString("arg_deeplink", creationEffectFilterQueryParameterString)
                putBoolean("show_fog_tip", showFogTip)
                putParcelable("arg_stream_init_co_host", streamInitModel)
                putParcelable("arg_billboard", billboardCreationArgs)
                putParcelable("arg_selfie", selfieCreationArgs)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var filterSelectionHelper: FilterSelectionHelper? = null

    private var timerRecordLimitMs: Int = 0

    private var timerCountdownMs: Long = 0L

    private var segmentCount: Int = 0

    private var previewStarted: Boolean = false

    private fun isPreviewRunning(): Boolean {
        return CameraPreview.previewRunning
    }

    /**
     * Leaves draft mode: the focus view hides, isPaused clears and the top fragment is popped
     * unless the activity is finishing.
     */
    private fun closeOverlay() {
        focusView.visibility = View.GONE
        isPaused = false
        if (activity?.isFinishing == false) {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    /**
     * The beauty panel and the music strip exclude each other, and the panel always learns the
     * current mode.
     */
    private fun toggleBeautyPanel() {
        if (beautyPanelView.visibility == View.VISIBLE) {
            refreshAudioWaveform(false)
            setBeautyPanelVisible(false)
        } else {
            hideAudioView()
            setBeautyPanelVisible(true)
        }
        beautyPanelView.currentCameraMode = cameraMode
    }

    private fun isChildRecordingInProgress(): Boolean {
        val child = actionListener
        return child != null && child.isRecordingInProgress()
    }

    /**
     * Like closeOverlay but for the gallery: dirty clears instead of isPaused.
     */
    private fun closePanel() {
        focusView.visibility = View.GONE
        dirty = false
        if (activity?.isFinishing == false) {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    private fun toggleSpeedSeekBar() {
        if (speedSeekBar.visibility == View.GONE) {
            speedSeekBar.visibility = View.VISIBLE
        } else {
            speedSeekBar.visibility = View.GONE
        }
    }

    private fun isPreviewStopped(): Boolean {
        return !isPreviewRunning()
    }

    private fun setCurrentMediaItem(mediaItemId: String) {
        mStoryObject.currentItemId = mediaItemId
    }

    /**
     * The open state of the speed selector is persisted in the session config and logged.
     */
    private fun toggleRecordingSpeeds() {
        val trackMap: MutableMap<String, String> = ArrayMap()

        if (recordingSpeedsView == null) {
            initializeRecordingSpeedsView()
        }

        if (isRecordingSpeedsVisible()) {
            hideRecordingSpeeds(true)
            trackMap["state"] = "off"
            CreationConfig.sessionConfig.isSpeedSelectionViewOpen = false
            CreationConfig.saveSessionConfig()
        } else {
            updateSpeedsVisibility(true)
            trackMap["state"] = "on"
            CreationConfig.sessionConfig.isSpeedSelectionViewOpen = true
            CreationConfig.saveSessionConfig()
        }

        Analytics.logEvent("creation_event", "recording_speed_switch", "CamFrag", trackMap, -1)
    }

    /**
     * The dialog cannot be cancelled by the user, and ResourcesLoadCallback dismisses it.
     */
    private fun createProgressDialog(): BaseDialog {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null)
        val bar = view.findViewById<ProgressBar>(R.id.progress_bar)!!
        val drawable: GradientDrawable = DrawableUtils.createRoundedDrawable(-1, DimensionUtils.dpToPx(10.0f), 0, 0)
        view.background = drawable
        view.findViewById<TextView>(R.id.message)!!.setText(R.string.downloading)
        bar!!.setProgressTint(com.dorririx.common.R.color.pink_gradient)
        return BaseDialog.DialogBuilder().setContext(context).setView(view).setCancelable(false).build()
    }

    private fun isCameraFeatureEnabled(): Boolean {
        return CreationConfig.isEnabled
    }

    private fun stopAudioAndTimers() {
        audioManager.pausePlayers(3)
        cancelTimers()
    }

    /**
     * The selector gets the total duration and the recorded length in whole seconds, for example
     * 30 and 12 for 30 000 and 12 500 ms.
     */
    private fun toggleTimerSelector() {
        if (timerSelector.visibility == View.VISIBLE) {
            hideTimerSelector()
        } else {
            timerSelector.visibility = View.VISIBLE
            val view = timerSelector
            val selectedSeconds = recordingDuration / 1000
            view.setUp(selectedSeconds, (mTimeline.getTotalDuration() / 1000).toInt())
        }
    }

    private fun hasSegments(): Boolean {
        // getSegmentCount returns segmentCount, which is 0 unless it is set elsewhere.
        return getSegmentCount() >= 1
    }

    private fun requestSceneRefresh() {
        val eventHandler: SceneEventHandler? = mRenderFragment.scene()
        eventHandler?.onEvent(SceneEvent.REFRESH, Unit)
    }

    private fun toggleTrending() {
        if (albumContainer.visibility == View.VISIBLE) {
            setTrendingVisible(false)
        } else {
            Analytics.logEvent("trending_hashtags", "trend_click", "CamFrag", null, -1)
            setTrendingVisible(true)
        }
    }

    /**
     * Returns 1 to stop a take. Timer mode compares against its own limit, and a child mode
     * fragment decides when present. Otherwise the free story time is the limit, so 20 000 ms into
     * a take with 20 000 remaining stops it.
     */
    private fun checkRecordingLimit(timestampMs: Long, remainingStoryDuration: Int): Int {
        val result: Int
        if (cameraMode == CameraMode.MODE_TIMER) {
            result = if (timestampMs >= timerRecordLimitMs) 1 else 0
        } else {
            if (actionListener != null) {
                result = actionListener!!.shouldStopRecording(timestampMs, remainingStoryDuration)
            } else {
                result = if (timestampMs >= remainingStoryDuration) 1 else 0
            }
        }
        return result
    }

    private fun isRecordingSpeedsVisible(): Boolean {
        val view: View? = recordingSpeedsView
        return view != null && view.visibility == View.VISIBLE
    }

    /**
     * The countdown goes back to 3 000 ms, timer mode gives way to the child's default mode or the
     * global default, and the selector resets.
     */
    private fun resetTimerMode() {
        if (recordIconHelper != null) {
            updateRecordIconFromMode()
        }
        timerCountdownMs = 3000L
        if (cameraMode == CameraMode.MODE_TIMER) {
            cameraMode = actionListener?.defaultCameraMode() ?: CameraMode.DEFAULT_CAMERA_MODE
        }
        timerSelector.resetState()
    }

    private fun showChildFragment() {
        // The child container shows and the child replaces whatever it held, under the
        // "CameraBaseFragment" tag.
        val container: View? = rootView?.findViewById<ViewGroup>(R.id.child_frag_container)
        container?.visibility = View.VISIBLE
        isChildFragmentShown = true
        actionListener?.let {
            val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
                .replace(R.id.child_frag_container, it, "CameraBaseFragment")
            transaction.commit()
        }
    }

    override fun onMuteChanged(muted: Boolean) {
        actionsLayout.setActionHighlight(muted, CameraActionsLayoutView.CameraActionButtons.MUTE)
    }

    override fun hideCameraModes() {
        // Nothing more to hide when the mode items are not set up yet
        cameraModeItems?.let { items ->
            for (item in items) {
                val view = item.view
                view.visibility = View.INVISIBLE
                view.isEnabled = false
            }
        } ?: return
        cameraModeHighlighterView.visibility = View.INVISIBLE
    }

    fun isPreviewStarted(): Boolean {
        return previewStarted
    }

    override fun isRecordingInProgress(): Boolean {
        return actionListener?.isRecordingInProgress() ?: false
    }

    /**
     * The label shows whole seconds rounded up, so 2 300 ms shows 3, and the controls lock until
     * the countdown ends. -2 also sets record icon state 3, after the label is cleared.
     */
    override fun onCountdownTick(millisUntilFinished: Long) {
        if (millisUntilFinished <= 0L) {
            modeLabel.text = ""
        } else {
            cameraReady = false
            val seconds = ceil(millisUntilFinished / 1000.0f).toInt()
            showLutName(seconds.toString(), true)
            setControlsEnabled(false)
        }
        if (millisUntilFinished == -2L) {
            recordIconHelper?.setState(3)
        }

        actionListener?.onCountdownTick(millisUntilFinished)
    }

    override fun getSegmentCount(): Int {
        return segmentCount
    }

    override fun onCountdownFinished() {
        actionListener?.onCountdownFinished()
        setControlsEnabled(true)
        resetTimerMode()
    }

    /**
     * A nonzero child limit becomes the story duration, and its countdown falls back to 5 000 ms.
     */
    override fun onRecordingConfigChanged() {
        if (actionListener != null) {
            if (actionListener?.recordingLimitMs() != 0) {
                recordingDuration = actionListener?.recordingLimitMs() ?: 0
                countdownMs = actionListener?.countdownDurationMs() ?: 5000L
            }
        }
        refreshStoryViews()
    }

    /**
     * Only filters react. A downloaded LUT is sent as a shader layer. Otherwise the filter
     * transition is updated against the default filter.
     */
    override fun onIntensityChanged(baseDescription: FxModel, intensity: Float) {
        if (baseDescription is FilterModel) {
            val model = baseDescription
            model.meta.intensity = intensity
            val eventHandler: SceneEventHandler? = mRenderFragment.scene()
            val layerHandler: LayerEventHandler? = mRenderFragment.scene()
            if (layerHandler != null && eventHandler != null && model.meta.downloadedSTLutPath != null) {
                val layer = FilterLayerMapper.toLayer(model)
                layerHandler.onLayerEvent(0, SceneEvent.SHADER_FILTER, layer)
                return
            }
            if (layerHandler != null && eventHandler != null) {
                val transition = FilterTransition
                transition.update(model, FilterFxDefaults.defaultFilter, 1.0f)
                eventHandler.onEvent(SceneEvent.FILTER, transition)
            }
        }
    }

    override fun hideIconUnit() {
        backIconView.visibility = View.GONE
    }

    /**
     * Effects are applied, scheduled for removal after their ttl and can bring the audio of the
     * scene. Filters use a shader layer for downloaded LUTs and a transition otherwise.
     * Backgrounds set or clear layer 0. In live mode each kind is reported with the battery
     * temperature.
     */
    override fun onFxSelected(baseDescription: FxModel) {
        if (baseDescription is EffectModel) {
            val model = baseDescription
            setEffectModel(model)
            if (cameraMode == CameraMode.MODE_LIVE) {
                val map: MutableMap<String, String> = ArrayMap()
                liveStreamConfig?.onEffectChanged(baseDescription.id)
                map["fx_id"] = baseDescription.id
                map["temp"] = LiveStreamUtils.getBatteryTemperature(context)
                sendLiveAnalyticsEvent(map, "effect", "creation_stream")
            }
            mRenderFragment.setFxApplied(true)
            mRenderFragment.applyEffect(model)
            val expiryTime = model.meta.ttlMs
            fxRemovalUtil.scheduleEffectRemovalAfterMs(baseDescription.id, expiryTime)
            sceneDescription = mRenderFragment.sceneDescription
            if (SceneDescriptionUtils.requiresReset(sceneDescription)) {
                applyBeautyScene()
            }
            if (sceneDescription == null) {
                sceneDescription = SceneDescription(baseDescription)
            }
            applySceneModel(baseDescription)
            if (hasSegments()) {
                setEffectModel(effectModel)
            }
        } else if (baseDescription is FilterModel) {
            val model = baseDescription
            setFilterModel(model)
            if (cameraMode == CameraMode.MODE_LIVE) {
                liveStreamConfig?.onFilterChanged(baseDescription.id)
                val map: MutableMap<String, String> = ArrayMap()
                map["fx_id"] = baseDescription.id
                map["temp"] = LiveStreamUtils.getBatteryTemperature(context)
                sendLiveAnalyticsEvent(map, "effect", "creation_stream")
            }
            if (hasSegments()) {
                addFilterEffect(filterModel, false)
            }
            filterSelectionHelper?.select(baseDescription.id)
            val eventHandler: SceneEventHandler? = mRenderFragment.scene()
            val layerHandler: LayerEventHandler? = mRenderFragment.scene()
            // For LUT filters the transition is reset to the default first, so the LUT layer is
            // the only filter shown.
            if (layerHandler != null && eventHandler != null && model.meta.downloadedSTLutPath != null) {
                val transition = FilterTransition
                val defaultFilter = FilterFxDefaults.defaultFilter
                transition.update(defaultFilter, defaultFilter, 1.0f)
                eventHandler.onEvent(SceneEvent.FILTER, transition)
                val layer = FilterLayerMapper.toLayer(model)
                layerHandler.onLayerEvent(0, SceneEvent.SHADER_FILTER, layer)
                return
            }
            if (layerHandler != null && eventHandler != null) {
                val transition = FilterTransition
                transition.update(model, FilterFxDefaults.defaultFilter, 1.0f)
                eventHandler.onEvent(SceneEvent.FILTER, transition)
                layerHandler.onLayerEvent(0, SceneEvent.SHADER_FILTER, null)
                return
            }
        } else if (baseDescription is BgFxModel) {
            // The add-background item applies no background.
            if (baseDescription.id == "BG_FX_ADD_BG") {
                return
            }
            val model = baseDescription
            backgroundFx = model
            if (cameraMode == CameraMode.MODE_LIVE) {
                liveStreamConfig?.onBackgroundChanged(baseDescription.id)
                val map: MutableMap<String, String> = ArrayMap()
                map["fx_id"] = baseDescription.id
                map["temp"] = LiveStreamUtils.getBatteryTemperature(context)
                sendLiveAnalyticsEvent(map, "effect", "creation_stream")
            }
            val layerHandler: LayerEventHandler = mRenderFragment.scene() ?: return
            if (baseDescription.id == "DEFAULT_BACKGROUND") {
                layerHandler.onLayerEvent(0, SceneEvent.BACKGROUND, null)
                return
            }
            val layer = BackgroundLayerMapper.toLayer(model)
            if (layer != null) {
                layerHandler.onLayerEvent(0, SceneEvent.BACKGROUND, layer)
                val expiryTime = model.meta.ttlMs
                fxRemovalUtil.scheduleBackgroundRemovalAfterMs(baseDescription.id, expiryTime)
            }
        }
        // A pending deep link fx is consumed after any selection. When the link carried a payload,
        // the preview icons refresh after 1 s.
        if (deepLinkHelper?.getFxData() != null) {
            val fxId = deepLinkHelper?.getFxData()?.fxId
            if (!TextUtils.isEmpty(fxId)) {
                if (cameraController?.payload() != null) {
                    MainThreadRunner.postDelayed({ refreshPreviewIfReady() }, 1000L)
                }
            }
            deepLinkHelper?.setFxData(null)
        }
    }

  private var mCameraReady = false

  private var shrinkAnimation: ScaleAnimation? = null

  private var focusDrawable: GradientDrawable? = null

  private lateinit var eventLogger: StoryObject.CameraMediaItem

  // Posted 2.5 s after the focus indicator is shown
  private val focusTimeoutRunnable = Runnable { hasPendingCapture = false }

  // Posted 3 s after recording is done while the camera state is positive
  private val postRecordingRunnable = Runnable { updateRecordIconState() }

  /**
   * Throttled to once per second. A take may start only with no active scenes and a renderer that
   * can record, and anything else is logged as invalid.
   */
  override fun recordVideo(): Boolean {
    if (isThrottled(1000L, "recordVideo")) {
      return false
    }
    if (getSceneCount() == 0 && !mRenderFragment.cannotRecord()) {
      return true
    }
    Analytics.logEvent(
        "creationEvent",
        "recordVideo",
        "CamFrag",
        Analytics.constructMap(Pair.create("error", "recordingStatusInvalid")),
        4)
    AppLog.log(
        TAG,
        AppLog.param("recordingStatus", getSceneCount()),
        AppLog.param("method", "startRecording"),
        AppLog.param("cannotRecord", mRenderFragment.cannotRecord()))
    Log.e(TAG, "Cannot record. Try again!")
    return false
  }

  /**
   * Front-camera flash shows the overlay, and the photo is taken 100 ms later, or at once without
   * flash. Selfie and billboard stories also log the capture with the beauty settings as JSON.
   */
  override fun captureImage() {
    if (canCaptureImage()) {
      if (mRenderFragment.isFrontCamera() && flashEnabled) cameraPreviewView.visibility = View.VISIBLE

      cameraPreviewView.postDelayed({ applyRenderPreview() }, if (flashEnabled) 100L else 0L)
      if (mStoryObject.storyType == 4 || mStoryObject.storyType == 5) {
        val type = Types.newParameterizedType(List::class.java, BeautyData::class.java)
        val adapter: JsonAdapter<List<BeautyData>> = Moshi.Builder().build().adapter(type)
        val beautyDataJson: String? = adapter.toJson(beautyDataList)
        if (mStoryObject.storyType == 4) {
          selfieLogger?.logSelfieCapture(
              flashEnabled,
              mRenderFragment.isFrontCamera(),
              mRenderFragment.getZoomLevel(),
              beautyDataJson!!,
              effectModel.id)
        } else if (mStoryObject.storyType == 5) {
          billboardLogger?.logCameraCapture(
              flashEnabled,
              mRenderFragment.isFrontCamera(),
              mRenderFragment.getZoomLevel(),
              beautyDataJson!!,
              effectModel.id)
        }
      }
    }
  }

  override fun didReceivedEvent(id: Int, vararg args: Any): Boolean {
    // Saving a draft refreshes the empty state and saves the story. A deep link closes the music
    // picker and starts the link. Both return false.
    when (id) {
      EventIds.SAVE_DRAFT -> {
        discardEmptyTimeline()
        DraftRepository.saveStory(mStoryObject, null)
      }
      EventIds.OPEN_DEEPLINK -> {
        if (args.isNotEmpty()) {
          val url = args[0]
          if (url is String) {
            FragmentUtils.removeFragment("MusicFragment", activity)
            handleDeeplink(url)
          }
        }
      }
    }
    return false
  }

  /**
   * Album and file upload open the picker on the next frame unless one is already open. Draft
   * opens the draft panel. Entering live turns the story into type 3 with a fresh fx tab, and
   * leaving live turns type 3 back into 0. Live uses the grid display and the other modes
   * full-screen camera.
   */
  override fun selectCameraMode(cameraMode: CameraModeItem) {
    this.cameraMode = cameraMode.mode
    when (cameraMode.mode) {
      CameraMode.MODE_ALBUM, CameraMode.MODE_FILE_UPLOAD -> {
        if (isPaused) {
          closeOverlay()
        }
        if (!dirty) {
          rootView?.post { GalleryLaunchListener().onClick(requireView()) }
        }
      }
      CameraMode.MODE_DRAFT -> {
        if (dirty) {
          closePanel()
        }
        openDraftPanel()
      }
      else -> {
        if (dirty) {
          closePanel()
        }
        if (isPaused) {
          closeOverlay()
        }
      }
    }

    if (cameraMode.mode == CameraMode.MODE_LIVE) {
      CameraSplashHelper.getInstance().setState(20, true)
      mStoryObject.storyType = 3
      refreshStoryViews()
      releaseFxTab()
      sendLiveAnalyticsEvent(null, "enters_live", "creation")
      releaseRecording(true)
    } else if (mStoryObject.storyType == 3) {
      mStoryObject.storyType = 0
      removeChildFragment()
      refreshStoryViews()
      setCameraUiEnabled(true)
      releaseFxTab()
      releaseRecording(true)
    }
    actionsLayout
        .updateIcons(cameraMode, mStoryObject.storyType, ToolbarItemsProvider.getItems())
    applyCameraMode(cameraMode)
    updateSceneDescription()
    when {
      cameraMode.mode != CameraMode.MODE_LIVE && mStoryObject.storyType != 3 -> {
        mRenderFragment.setDisplayType(Utils.DisplayType.FULL_SCREEN_CAMERA)
        mRenderFragment.setupPreview(null, 1, 1, renderCallback)
        hideOverlaysExcept(null, false)
      }
      else -> {
        mRenderFragment.setDisplayType(Utils.DisplayType.LIVE_GRID)
        mRenderFragment.setupPreview(null, 1, 17, null)
        hideOverlaysExcept(null, false)
      }
    }
  }

  fun handleKeyEvent(keyCode: Int): Boolean {
    return false
  }

  override fun onLongPress(x: Int, y: Int) {}

  /**
   * The tap point is normalized to the touch view: x 540 on a 1080-wide view gives 0.5.
   */
  override fun onSingleTap(x: Int, y: Int) {
    showFocusIndicator(x = x, y = y)
    val touchX = x.toFloat() / countdownView.width
    val touchY = y.toFloat() / countdownView.height
    mRenderFragment.getScene()?.updateData(1, SceneDataType.TOUCH_POINT, PointF(touchX, touchY))
  }

  /**
   * An open music actions panel takes the tap and closes. Otherwise a focus ring is placed 24 dp
   * up and left of the tap and pulses while hasPendingCapture holds. After 2.5 s the timeout
   * clears it, and the ring turns green and stays.
   */
  fun showFocusIndicator(x: Int, y: Int) {
    val view = musicActionsView
    if (view != null && view.visibility == View.VISIBLE) {
      hideMusicActions()
      return
    }
    if (!mRenderFragment.isFocusSupported()) {
      return
    }
    setOverlayBackground(null)
    pulseAnimation?.cancel()
    shrinkAnimation?.cancel()
    val lay = previewContainer.layoutParams as ConstraintLayout.LayoutParams
    lay.setMargins(x - DimensionUtils.dpToPx(24.0f), y - DimensionUtils.dpToPx(24.0f), 0, 0)
    focusDrawable?.setStroke(DimensionUtils.dpToPx(1.0f), Color.WHITE)
    focusDrawable?.cornerRadius = DimensionUtils.dpToPx(24.0f).toFloat()
    previewContainer.background = focusDrawable
    hasPendingCapture = true
    previewContainer.visibility = View.VISIBLE
    shrinkAnimation = ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f).apply { duration = 500 }
    pulseAnimation = ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f).apply { duration = 500 }
    MainThreadRunner.removeCallbacks(focusTimeoutRunnable)
    MainThreadRunner.postDelayed(focusTimeoutRunnable, 2500L)
    pulseAnimation?.setAnimationListener(
        object : Animation.AnimationListener {
          override fun onAnimationEnd(animation: Animation) {
            if (hasPendingCapture) {
              previewContainer.startAnimation(shrinkAnimation)
            } else {
              focusDrawable?.setStroke(
                  DimensionUtils.dpToPx(1.0f),
                  resourceProvider.getColor(com.dorririx.common.R.color.outer_green_color))
              setOverlayBackground(focusDrawable)
            }
          }

          override fun onAnimationRepeat(animation: Animation) {}

          override fun onAnimationStart(animation: Animation) {}
        })
    shrinkAnimation?.setAnimationListener(
        object : Animation.AnimationListener {
          override fun onAnimationEnd(animation: Animation) {
            if (hasPendingCapture) previewContainer.startAnimation(pulseAnimation)
            else setOverlayBackground(focusDrawable)
          }

          override fun onAnimationRepeat(animation: Animation) {}

          override fun onAnimationStart(animation: Animation) {}
        })
    previewContainer.startAnimation(shrinkAnimation)
    mRenderFragment.focusAt(
        x / countdownView.width.toFloat(), y / countdownView.height.toFloat())
  }

  // The record icon's requests (CameraFragmentActionsListener) are the camera's own actions.
  override fun getCaptureCount(): Int = captureCount

  override fun getCurrentMediaItem(): StoryObject.CameraMediaItem? = eventLogger

  override fun onCountdownStart() {
    isCountdownActive = true
  }

  override fun onCountdownCancel() {
    isCountdownActive = false
    onCountdownFinished()
  }

  override fun onCountdownReset() {
    isCountdownActive = false
    resetTimerMode()
  }

  /**
   * Countdowns are refused on the same limits as recording.
   */
  override fun canStartCountdown(): Boolean = !isRecordLimitReached(minDurationMillis, "startCountdown")

  override fun getCountdownDuration(): Long = timerCountdownMs

  /** The picture itself: the render fragment's camera takes it for the photo listener. */
  private fun applyRenderPreview() {
    mRenderFragment.capturePhoto(photoCaptureListener)
  }

  override fun takePhoto() {
    captureImage()
  }

  override fun requestCapture() {
    startRecording()
  }

  /**
   * The captureCount compared here is the progress id of the latest take.
   */
  override fun canAddCapture(): Boolean = captureCount < maxCaptures

  override fun finishCapture() {
    releaseRenderer(false)
  }

  /**
   * Stops a running take, or starts one.
   */
  override fun toggleRecording() {
    if (isRecordingInProgress()) releaseRenderer(false) else startRecording()
  }

  override fun setZoom(zoom: Float) {
    onZoomChanged(zoom)
  }

  // The billboard's tabs are the album and photo modes, in that order.
  override fun switchTab(tab: Int) {
    onModeSelected(tab)
  }

  override fun getStoryInfo(): StoryObject.CameraMediaItem {
    return eventLogger
  }

  override fun getRecordIconListener(): RecordIconTouchListener? {
    return recordIconListener
  }

  override fun getStoryObject(): StoryObject {
    return mStoryObject
  }

  fun getEffectListener(): EventCenter.EventListener? {
    return effectListener
  }

  override fun onRecordButtonClicked() {
    // Only acts while recording: two scenes stop the take, and zero scenes let the child trigger
    // its record.
    if (isRecordingInProgress()) {
      if (getSceneCount() == 2) {
        mCameraReady = true
        releaseRenderer(false)
      } else if (getSceneCount() == 0) {
        actionListener?.triggerRecord()
      }
    }
  }

  override fun onZoomChanged(zoom: Float) {
    // Zoom outside 0 to 1 is ignored. A zoom the renderer accepts is noted in the story info.
    if (zoom < 0 || zoom > 1) return

    if (mRenderFragment.setZoom(zoom)) getStoryInfo().zoomUsed = true
  }

  override fun onExposureChanged(progress: Float) {
    // The slider takes the raw 0–100 value and the renderer the same value over 100.
    speedSeekBar.progress = progress.toInt()
    mRenderFragment.setExposure(progress / 100f)
  }

  override fun onSwitchCameraClicked() {
    // Switching is blocked while scenes are active. It clears the focus state, resets exposure to
    // 50, turns the flash off and closes overlays.
    if ((getSceneCount() > 0)) return
    if (!mRenderFragment.canSwitchCamera()) {
      Log.w(TAG, "Change camera called in invalid state")
      return
    }
    AnalyticsEvents.logEvent("SwapCamera")
    hasPendingCapture = false
    MainThreadRunner.removeCallbacks(focusTimeoutRunnable)
    mRenderFragment.switchCamera()
    speedSeekBar.progress = 50
    setFlashEnabled(false, false)
    hideOverlaysExcept(null, false)
  }

  override fun onToolActivated(activate: Boolean) {
    setCameraUiEnabled(!activate)
  }

  fun setTimeline(mediaItems: RAVTimeline) {
    mTimeline = mediaItems
  }

  override fun getRenderFragment(): RenderFragment {
    return mRenderFragment
  }

  override fun getCameraControls(): CameraControls? = cameraControls

  override fun onDataChanged(data: Any?) {}

    /**
     * Returns false when something was closed or handled, and true only when the screen may close.
     * The order is: the effects panel, overlays, music actions, the top child, the mode child,
     * then the timeline, which either offers to save a draft or goes back.
     */
    override fun onBackPressed(): Boolean {
        if ((recordingContainer.visibility == View.VISIBLE) &&
            CameraUtils.isBackEnabled(analyticsHelper)
        ) {
            hideEffectsPanel(true)
            return false
        }
        if (mStoryObject.storyType == 4) {
            selfieLogger?.endCameraSession()
        }
        if (hideOverlaysExcept(null, false)) {
            return false
        }
        if ((musicActionsView != null) && (musicActionsView!!.visibility == View.VISIBLE)) {
            hideMusicActions()
            return false
        }
        val topChildFragment = getTopChildFragment()
        if (topChildFragment != null) {
            if (!(topChildFragment.onBackPressed())) {
                return false
            }
        }
        if (actionListener != null) {
            val onBackPressed = actionListener!!.onBackPressed()
            if (!onBackPressed) return false
        }
        if (timelineHelper != null) {
            if ((mTimeline.getMediaItemCount() > 0) && (cameraMode != CameraMode.MODE_LIVE)) {
                showSaveDraftsDialog()
            } else {
                timelineHelper?.onPrevious(
                    1,
                    mTimeline.getMediaItems()
                )
            }
            return false
        }
        val params = ArrayMap<String, String?>()
        params["storyid"] = storyId
        Analytics.logEvent(
            "creationExit",
            "onBackPressed",
            "CamFrag",
            params,
            View.NO_ID
        )
        return true
    }

  fun setHasCapturedMedia(hasCapturedMedia: Boolean) {
    this.hasCapturedMedia = hasCapturedMedia
  }

  /**
   * The timer mode resets even when nothing is recording. Otherwise the take stops and the music
   * pauses, kill also stops the recording player, and the record icon refreshes 3 s later while
   * cameraState is positive.
   */
  fun releaseRenderer(kill: Boolean) {
    resetTimerMode()
    if (getSceneCount() <= 0) {
      AppLog.log(
          TAG,
          AppLog.param("recordingStatus", getSceneCount()),
          AppLog.param("method", "doneRecording"))
      return
    }
    mRenderFragment.stopRecording(kill)
    resetPlayback(false)

    if (kill) stopPlaybackSafely()
    MainThreadRunner.removeCallbacks(postRecordingRunnable)
    if (cameraState > 0) {
      MainThreadRunner.postDelayed(postRecordingRunnable, 3000L)
    }
  }

  override fun getTimeline(): RAVTimeline {
    return mTimeline
  }

    private var sceneReady = false

    private var startTime: Long = 0

    private var redoRecordingDuration: Long = 0

    /**
     * Each take gets a new progress bar item, whose id becomes captureCount. Flag 17 records with
     * audio and 1 without, and frameCount passes the free time to the renderer.
     */
    override fun startRecording() {
        if (!recordVideo()) {
            return
        }
        hasPendingCapture = false
        captureState = 1
        AppLog.debug(
            TAG, AppLog.param(
                "recordingStatus",
                getSceneCount()
            ), AppLog.param("method", "startRecording")
        )
        captureCount = progressView.getTempId()
        progressView.addTimedItem(captureCount)
        if (mRenderFragment.hasAudioEnabled() && flashEnabled) {
            cameraPreviewView.setVisibility(View.VISIBLE)
        }
        mRenderFragment.setStoryId(storyId)
        // Audio mode is on when an audio entry is set or the recording speed is normal
        var enableAudioMode = if (audioManager.getAudioEntry() == null) {
            mRenderFragment.getRecordingSpeed() == 1.0f
        } else {
            true
        }
        val recordFlags = if (enableAudioMode) 17 else 1
        mRenderFragment.startCapture(
            null, recordFlags, 3, renderCallback,
            0L, frameCount
        )
    }

    /**
     * Only acts for active, editable stories. It closes overlays and refreshes the action icons.
     * With no content and an empty timeline, the timeline is cleared, and the directory of its
     * story id is deleted.
     */
    fun discardEmptyTimeline() {
            if (!isActive) return;
            if (!isStoryEditable()) return
            hideOverlaysExcept(null, false)
            actionsLayout.applyCameraMode(hasRecordedContent(), cameraMode)
            if ((!hasRecordedContent())) {
                if (mTimeline.getMediaItemCount() == 0) {
                    mTimeline.resetTimeline()
                    val storyId = mTimeline.clearTimeline()
                    if (!TextUtils.isEmpty(storyId)) {
                        val root = FileUtils.getDirectory(7)
                        val file = File(root, storyId)
                        file.deleteRecursively()
                    }
                }
            }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Camera views are set up after layout, and only if the fragment is still active.
        rootView?.post { setupViewsIfActive(savedInstanceState) }
    }

    override fun onClick(view: View) {
        val id = view.id
        // Any click first closes open overlays, then the clicked view's id picks the action.
        hideOverlaysExcept(null, false)
        if (id == R.id.btn_fx) {
            toggleEffectsPanel(false)
        } else if (id == R.id.btnBack) {
            handleBackButton()
        } else if (id == R.id.add_audio) {
            onMusicButtonClick()
       } else if (id == R.id.cross) {
            if (crossView != null) crossView!!.visibility = View.GONE
        }
    }

    /**
     * fragmentName must be set before super.onCreate. The activity must implement TimelineHelper,
     * since its story and timeline are taken here. The args then fill the durations, caps and deep
     * link, and duet params last, because they can change the story type and mode.
     */
    override fun onCreate(bundle: Bundle?) {
        fragmentName = "CameraFragment"
        super.onCreate(bundle)
        val interactionListener = requireActivity() as TimelineHelper
        mStoryObject = interactionListener.getStoryObject()
        mTimeline = interactionListener.timeline
        eventLogger = mStoryObject.eventLogger

        selfieLogger = SelfieLogger()
        billboardLogger = BillboardLogger()

        deepLinkHelper = CreationDeepLinkHelper(requireActivity())
        if (arguments != null) {
            fogTipEnabled = arguments!!.getBoolean("show_fog_tip")
            layoutMode = arguments!!.getInt("arg_numCapturesAllowed_key")
            allowCaptureVideo = arguments!!.getBoolean("arg_allowCaptureVideo_key")
            frameCount = arguments!!.getInt("arg_remainingStoryDuration_key")
            recordingDuration = arguments!!.getInt("arg_totalStoryDuration_key")
            storyId = arguments!!.getString("arg_story_id", null)
            maxDurationMillis = arguments!!.getLong("arg_minMediaItemDuration_key")
            val trackingData = arguments!!.getString("arg_tracking_data_json")
            val deepLink = arguments!!.getString("arg_deeplink", null)
            if (!TextUtils.isEmpty(trackingData)) {
                effectData = DataTracker.getInstance().fromJson(
                    trackingData, EffectData::class.java
                )
            }
            if (!TextUtils.isEmpty(deepLink)) {
                setDeeplinkUrl(deepLink!!)
            }
            parseDuetParams()
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?
    ): View? {
        // The same root view is reused across view recreation.
        if (rootView != null) return rootView;
        rootView = layoutInflater.inflate(R.layout.fragment_camera, viewGroup, false)
        return rootView
    }

    /**
     * Music is cleared and child references are dropped before the render state is cleared and the
     * exit is logged.
     */
    override fun onDestroy() {
        super.onDestroy()
        audioManager.setAudioEntry(null)
        recyclerView?.clearOnScrollListeners()
        actionListener = null
        fxTabFragment = null
        trendingFragment = null
        clearRenderState()
        val params = ArrayMap<String, String?>()
        params["storyid"] = storyId
        Analytics.logEvent("creationExit", "onDestroy", "CamFrag", params, View.NO_ID)
        EventCenter.getInstance().unregister(this, EventIds.CREATION_EVENT)
    }

    /**
     * Drops the view-backed fields and the timers before super, so a new view starts them fresh.
     */
    override fun onDestroyView() {
        rootView = null
        recordingSpeedsView = null
        beautyLevelsView = null
        audioView = null
        musicActionsView = null
        modeTouchListener = null
        cancelTimers()
        recordingContainer.visibility = View.GONE
        deepLinkHelper?.setFxData(null)
        super.onDestroyView()
    }

    override fun onPause() {
        // The flash turns off and the music pauses, rewinding if it was playing. The scene
        // description is saved for onSaveInstanceState.
        setFlashEnabled(false, false)
        resetPlayback(audioManager.isPlaying(MUSIC_PLAYER))
        sceneDescription = mRenderFragment.sceneDescription
        super.onPause()
    }

    /**
     * Captured media is true when scenes remain. dirty follows whether a gallery fragment is still
     * on the activity.
     */
    override fun onResume() {
        super.onResume()
        hasPendingCapture = false
        hasCapturedMedia = getSceneCount() >= 1
        setCameraUiEnabled(true)
        syncSpeedFromView()
        dirty = findActivityFragment("GalleryFragment") is BaseMediaPickerFragment
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The mode is saved as its ordinal, and onViewStateRestored reads it back.
        outState.putParcelable("scene_desc", sceneDescription)
        outState.putInt("camera_mode", cameraMode.ordinal)
    }

    override fun onViewStateRestored(bundle: Bundle?) {
        super.onViewStateRestored(bundle)
        // A restored draft mode sets isPaused, and album or file upload modes set dirty, so the
        // panels are not opened twice.
        if (bundle == null) return
        val mode = bundle.getInt("camera_mode", CameraMode.DEFAULT_CAMERA_MODE.ordinal)
        isPaused = mode == CameraMode.MODE_DRAFT.ordinal
        dirty = mode == CameraMode.MODE_FILE_UPLOAD.ordinal ||
                (mode == CameraMode.MODE_ALBUM.ordinal)
        cameraMode = CameraMode.values()[mode]
    }

    override fun dispatchTouch(motionEvent: MotionEvent) {
        // Touches close overlays and go to the filter swipe together with the preview state.
        hideOverlaysExcept(null, false)
        cameraControls?.handleTouch(
            motionEvent.actionMasked, motionEvent.x, motionEvent.y,
            mRenderFragment.getPreviewState()
        )
    }

    override fun onModeSelected(position: Int) {
        // Indexes cameraModeItems in setupModeViews order, and nothing happens while the list is
        // null.
        val cameraModeItem = cameraModeItems?.get(position)
        cameraModeItem?.let { selectCameraMode(it) }
    }

    override fun onFxSelected(fxActionData: BaseFxDescription) {
        applyFxDescription(fxActionData)
    }

    fun getFrameProcessor(): FrameProcessor? {
        return null
    }

    override fun onIconClick(iconId: String, cameraActionIcon: Boolean) {
        // Other overlays close first. Unknown icons go to the child mode fragment.
        hideOverlaysExcept(iconId, cameraActionIcon)
        when (iconId) {
            "beauty" -> toggleBeautyPanel()
            "stabilisation" -> toggleStabilisation()
            "delete" -> showDeleteLastRecordingDialog()
            "flip" -> flipCamera()
            "next" -> onPreviewImageClicked()
            "flash" -> onFlashClicked()
            "speed" -> toggleRecordingSpeeds()
            "timer" -> toggleTimerSelector()
            "brightness" -> {
                AnalyticsEvents.logEvent("BrightnessClicked")
                toggleSpeedSeekBar()
            }
            "trending" -> toggleTrending()
            else -> actionListener?.onIconClicked(iconId)
        }

    }

    override fun onIconTapped(iconId: String) {
        // Only the fx icon acts here, and it shrinks the camera while the panel is open.
        if (iconId == "fx") {
            toggleEffectsPanel(true)
        }
    }

    override fun getMaxDuration(): Long {
        // 3 000 ms unless a redo duration above 0 is set.
        return if (shouldUseDefaultDuration()) 3000L else redoRecordingDuration
    }

    override fun onStreamStateChanged(state: StreamState) {
        // A started stream hides the mode toolbars and shows the stream controls, and a stopped
        // stream hides them.
        if (state == StreamState.Started) {
            hideCameraToolbars()
            actionsLayout.showStreamControls()
        } else if (state == StreamState.Stopped) {
            actionsLayout.hideStreamControls()
        }
    }

    override fun onScaleDown(scaleDown: Boolean) {
        scaleCameraPreview(scaleDown)
    }

    override fun onOverlayVisibilityChanged(visible: Boolean) {
        setBeautyPanelVisible(visible)
    }

    override fun onDataReceived(data: Any?) {
    }

    /** The live child sets up its live mode: the recording labels go and the fx are back to their defaults. */
    fun prepareForLive() {
        hideCameraControls()
        resetFilters()
    }
}
