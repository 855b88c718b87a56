/*
 * Previews one music track or music video in a bottom sheet and lets the user pick it as the audio
 * to use. onCreate reads the track and options from the arguments, and onViewCreated binds the
 * views and starts playback through togglePlayback. That builds an ExoPlayer from a local path, a
 * cached file or the remote URL, and starts a coroutine that polls the position into the progress
 * bar and time text. "Use music" finds a file in one of three ways: the local path, a cached copy,
 * or a download that waits for a permission; for a video, the audio is first extracted into its
 * own file. prepareAndFinish then reads the duration, posts MUSIC_SELECTED, logs a usage event and
 * dismisses, while onDestroyView stops polling, releases the player and cancels any download.
 */
package com.dorririx.creation.bottomsheets

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorririx.common.baseui.IconUnitView
import com.dorririx.common.baseui.RoundedCornerImageView
import com.dorririx.common.creation.AVPlayModel
import com.dorririx.common.creation.FavConfigModel
import com.dorririx.common.extentions.gone
import com.dorririx.common.extentions.setIndeterminateTint
import com.dorririx.common.extentions.visible
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.FileUtils
import com.dorririx.common.utils.MainThreadRunner
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.permission.PermissionHelper
import com.dorririx.core.permission.PermissionRequestFactory
import com.dorririx.core.util.AudioDurationReader
import com.dorririx.core.util.FavoriteState
import com.dorririx.core.util.AppLogger
import com.dorririx.core.util.AvUtils
import com.dorririx.core.views.FavoriteUnitView
import com.dorririx.creation.R
import com.dorririx.creation.av.AVUtils
import com.dorririx.creation.models.AudioEntry
import com.dorririx.creation.util.PlayerUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider
import app.listener.EventListenerBase
import events.EventCenter
import events.EventIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Call
import java.util.concurrent.CancellationException

/**
 * As the click listener for its own views, every tap arrives in onClick and is routed by view id.
 */
class PlayMusicBottomSheet: BottomSheetDialogFragment(), View.OnClickListener{

    /**
     * Resolved from the component holder on first use; it supplies the button colours and the
     * error string.
     */
    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component().resourceProvider() }

    /**
     * Set only in onCreate from "av_play_model"; onViewCreated reads it unconditionally, so the
     * arguments must carry it.
     */
    private lateinit var avPlayModel: AVPlayModel
    private lateinit var topText: TextView
    private lateinit var subText: TextView
    private lateinit var bottomText: TextView
    private lateinit var thumbnailImage: RoundedCornerImageView
    private lateinit var favButton: FavoriteUnitView
    private lateinit var crossButton: IconUnitView
    private lateinit var useMusic: LinearLayout

    /**
     * White pill shown by showLoader while a download runs.
     */
    private lateinit var loaderItem: LinearLayout

    /**
     * Receives progress on a 0 to 1000 scale from pollPlayer, and taps on it seek the player.
     */
    private lateinit var musicProgressBar: ProgressBar


    /**
     * Shown only for video media (see configureVideoView); for audio the thumbnail stays in view.
     */
    private lateinit var playerView: PlayerView
    /**
     * Visible while paused; onResume reads its visibility to decide whether playback should
     * restart.
     */
    private lateinit var playIcon: IconUnitView
    private lateinit var playerProgressBar: ProgressBar

    /**
     * Visible while playing, the opposite of playIcon.
     */
    private lateinit var pauseIcon: IconUnitView


    /**
     * togglePlayback builds a player only when this is non-null.
     */
    private var videoUrl: String? = null

    /**
     * Null until the first togglePlayback and again after releasePlayer; togglePlayback uses null
     * to decide whether to build a new one.
     */
    private var player: ExoPlayer? = null
    private var favConfig: FavConfigModel? = null
    /**
     * Only changes the source tag to "local" in prepareAndFinish.
     */
    private var isLocal: Boolean = false
    private var source: String? = null
    /**
     * When null, prepareAndFinish logs no usage event.
     */
    private var eventName: String? = null
    private var folderId: String? = null


    private var itemId: String? = null

    /**
     * Captured on the first STATE_READY; pollPlayer leaves the bar and text untouched until it is
     * set.
     */
    private var mediaDuration: Long? = null



    /**
     * Created anew on each "Use music" tap; the download listener and the extraction callback
     * write its path.
     */
    private lateinit var audioEntry: AudioEntry

    /**
     * Kept so cancelDownload can cancel a running download; both download callbacks clear it.
     */
    private var downloadCall: Call? = null

    /**
     * When set, it is used directly for playback and for "Use music", with no cache lookup,
     * download or extraction.
     */
    private var localPath:String? = null

    /**
     * True between showLoader and hideLoader; onUseMusicClicked ignores taps while it is set.
     */
    private var isLoading = false

    private var progressJob: Job? = null


    /**
     * Not tied to the view lifecycle, so the polling job has to be cancelled explicitly in
     * onDestroyView.
     */
    private val  mainScope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is created.
        setStyle(STYLE_NORMAL, com.dorririx.core.R.style.AppBottomSheetDialogThemeGreyLight)

        // With null arguments every field keeps its default and avPlayModel stays uninitialised.
        arguments?.let { args ->

           avPlayModel = args.getParcelable<Parcelable>("av_play_model") as AVPlayModel
            videoUrl = avPlayModel.url
            itemId = args.getString("id")
            localPath = args.getString("local_path")
            // The safe cast yields null for a missing config, which keeps the favourite button
            // hidden.
            favConfig = args.getParcelable<Parcelable>("fav_config") as? FavConfigModel
            isLocal = args.getBoolean("is_local")
            source = args.getString("source")
            eventName = args.getString("event_name")
            folderId = args.getString("folder_id")

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Not attached here; the dialog attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_play_music_bottomsheet, container, false)
    }

    override fun onDestroyView() {
        // Cancelling the poll first stops progress updates before the player goes away; releasing
        // the player also nulls it, which ends pollPlayer's loop.
        cancelProgressUpdates()
        releasePlayer()
        cancelDownload()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        // Only playWhenReady changes here, not the icons, so onResume can tell a user pause from a
        // lifecycle pause.
        player?.playWhenReady = false
    }

    override fun onResume() {
        super.onResume()

        // Only when the play icon is hidden, the state resumePlayback leaves, is playWhenReady set
        // again, so a sheet the user paused stays paused.
        if (playIcon.visibility == View.GONE)
            player?.playWhenReady = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Each !! fails at once if the layout lacks the id.
        topText = view.findViewById<TextView>(R.id.text)!!
        subText = view.findViewById<TextView>(R.id.sub_text)!!
        subText.apply {
            // The marquee scrolls only while the view is selected; -1 as the repeat limit makes it
            // scroll without end.
            setEllipsize(TextUtils.TruncateAt.MARQUEE)
            setMarqueeRepeatLimit(-1)
            setSelected(true)
        }

        bottomText = view.findViewById<TextView>(R.id.bottom_text)!!
        thumbnailImage = view.findViewById<RoundedCornerImageView>(R.id.thumbnail)!!
        favButton = view.findViewById<FavoriteUnitView>(com.dorririx.core.R.id.favorite_icon)!!


        playerView = view.findViewById<PlayerView>(R.id.video_view)!!
        playerView.setOnClickListener(this)
        playIcon = view.findViewById<IconUnitView>(R.id.play_icon)!!
        playerProgressBar = view.findViewById<ProgressBar>(R.id.player_loader)!!
        playerProgressBar.setIndeterminateTint(com.dorririx.common.R.color.coral_pink)
        musicProgressBar = view.findViewById<ProgressBar>(R.id.horizontal_progress)!!


        musicProgressBar.apply {
            // Starts empty; pollPlayer fills it once the duration is known.
            setProgress(0)
        }


        // Tapping the bar seeks to the touched fraction of the media duration
        musicProgressBar.setOnTouchListener { v, e ->
            if (e?.action == MotionEvent.ACTION_UP && v != null)
            {

                // Fraction of the bar's width at the touch point: with left 100, right 500 and x
                // 200 this is 200 / 400 = 0.5.
                val percentValue: Float = e.x / (v.right - v.left)
                // With no player the tap does nothing, yet it is still consumed by the true return
                // below.
                player?.apply {
                    // Scales the duration by that fraction and truncates it to a whole Long before seeking.
                    var seekPosition = duration * percentValue
                    seekTo(seekPosition.toLong())
                }
            }
            return@setOnTouchListener true
        }

        pauseIcon = view.findViewById<IconUnitView>(R.id.pause_icon)!!
        pauseIcon.setOnClickListener(this)
        // Hidden at first; resumePlayback shows it when playback starts.
        pauseIcon.gone()

        loaderItem = view.findViewById<LinearLayout>(R.id.loader_item)!!
        // A corner radius of Float.MAX_VALUE is clamped by GradientDrawable to half the size,
        // giving fully rounded ends.
        loaderItem.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = Float.MAX_VALUE
        }

        // Tints the indeterminate spinner inside the loader to the same coral pink as the player
        // spinner.
        view.findViewById<ProgressBar>(R.id.loader_progress)!!.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(
                view.context,
                com.dorririx.common.R.color.coral_pink
            ), PorterDuff.Mode.SRC_IN
        );


        crossButton = view.findViewById<IconUnitView>(R.id.cross)!!
        crossButton.setOnClickListener(this)

        useMusic = view.findViewById<LinearLayout>(R.id.use_music)!!
        useMusic.setOnClickListener(this)
        val color1 = resourceProvider.getColor(com.dorririx.common.R.color.coral)
        val color2 = resourceProvider.getColor(com.dorririx.common.R.color.bright_pink)
        // Left-to-right gradient from coral to bright pink with 4 dp corners, behind the "Use
        // music" button.
        val useMusicBg =
            GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(color1, color2))
        useMusicBg.cornerRadius = DimensionUtils.dp(4F)
        useMusic.background = useMusicBg

        topText.text = avPlayModel.title

        // A null or empty subtitle hides the line instead of showing a blank marquee.
        if (avPlayModel.subText.isNullOrEmpty().not())
            subText.text = avPlayModel.subText
        else subText.gone()

        // A gradient chosen by thumbnailGradientIndex sits behind the image, so it shows when
        // there is no thumbnail URL or before the image loads.
        val backgroundDrawable = PlayerUtils.createBackgroundDrawable(avPlayModel.thumbnailGradientIndex)
        backgroundDrawable.cornerRadius = DimensionUtils.dp(2F)

        thumbnailImage.background = backgroundDrawable
        if (avPlayModel.thumbnailUrl.isNullOrEmpty().not())
            thumbnailImage.loadImage(
                avPlayModel.thumbnailUrl
            )
        thumbnailImage.setOnClickListener(this)

        // Hidden unless a config is present and enabled.
        favButton.gone()
        favConfig?.let { config ->
            if (config.isEnabled) {
                favButton.visibility = View.VISIBLE
                favButton.setOnClickListener(this)
                // With no text in the config the view keeps its default label.
                if (config.text != null) {
                    favButton.favText = config.text
                    favButton.setTextStyle(
                        Typeface.DEFAULT,
                        Typeface.BOLD
                    )
                }

                // The state comes from itemId, with config.isFilled as the fallback value.
                favButton.refreshState(itemId, config.isFilled)


                favButton.setOnClickListener(this)

                // Observed through viewLifecycleOwner so it stops with the view; only a change for
                // this item's id, non-null and non-empty, refreshes the button.
                FavoriteState.favoriteChanges().observe(viewLifecycleOwner) { id ->
                    if (!id.isNullOrEmpty() && id == itemId) {
                        favButton.refreshState(itemId, config.isFilled)
                    }

                }
            }
        }
        // Visible before playback starts; togglePlayback below hides it on a fresh start.
        playIcon.visibility = View.VISIBLE
        playIcon.setOnClickListener(this)

        // Playback starts by itself only on first creation, not when the view is rebuilt from
        // saved state.
        if (savedInstanceState == null)
            togglePlayback()
    }


    override fun onClick(v: View?) {
        // Routed by view id; a null view matches no branch.
        when (v?.id) {
            R.id.cross -> {
                // Allows dismissing even after state has been saved, without throwing.
                dismissAllowingStateLoss()
            }
            com.dorririx.core.R.id.favorite_icon -> {
                favConfig?.let { config ->
                    favButton.setFavorite(
                        itemId,
                        config.isFilled,
                        config.favType,
                        "music_play_sheet",
                        true
                    )
                }
            }
            R.id.use_music -> {
                onUseMusicClicked()
            }

            // The play icon always resumes, while the thumbnail and video view toggle between
            // pause and resume.
            R.id.play_icon -> {

              resumePlayback()
            }
            R.id.thumbnail -> {
                togglePlayback()
            }
            R.id.video_view -> {
               togglePlayback()
            }
            R.id.pause_icon -> {
                pausePlayback()
            }

        }
    }

    private fun onUseMusicClicked() {
        // A download is already running, so a second tap would start another one.
        if (isLoading)
            return


        // Requires an id; newInstance always supplies one.
        val id = itemId!!
        audioEntry = AudioEntry(id, avPlayModel.title, 0, "", avPlayModel.url)
        // Lookup order: localPath, then a cached file from getCachedPath, then a download. A local
        // path is used as is, even for video.
        localPath?.let { path ->
            audioEntry?.let {
                it.path = path
                prepareAndFinish()
            }
        } ?: run {
            // Null means no cached copy exists for this URL and media kind.
            var externalPath = PlayerUtils.getCachedPath(avPlayModel.url, avPlayModel.isAudio)
            externalPath?.let { path ->
                if (avPlayModel.isAudio) {
                    audioEntry?.let {
                        it.path = path
                        prepareAndFinish()
                    }
                } else {
                    AppLogger.logDebug("PLAY_MUSIC","File already present - Video")
                    // A cached video still needs its audio extracted before it can be used.
                    prepareMediaFile(itemId!!, path)
                }
            } ?: kotlin.run {
                AppLogger.logDebug("PLAY_MUSIC","Downloading music video")
                audioEntry?.let { downloadAndExtract(it) }
            }
        }

    }

    // FileUtils.downloadFile tells a failure through notifyFirst and the saved path through
    // notifySecond.
    private val downloadListener = object : EventListenerBase() {

        // On failure the loader is cleared and the call forgotten, without an error toast.
        override fun notifyFirst(vararg data: Any?) {
            hideLoader()
            setDownloadCall(null)
        }
        override fun notifySecond(vararg data: Any?) {
            // The saved file path arrives as the first data item and must be a String.
            val path = data[0] as String
            if (avPlayModel.isAudio) {
                audioEntry.path = path
              prepareAndFinish()
            } else {
                prepareMediaFile(itemId!!, path)
            }
            setDownloadCall(null)
        }
    }

    /**
     * Public so the download path can store the call returned by FileUtils.downloadFile, and the
     * callbacks can clear it.
     */
    fun setDownloadCall(call: Call?) {
        downloadCall = call
    }


    /**
     * The download starts only when the permission is granted (PermissionHelper's notifySecond); a
     * thrown exception shows the error toast and clears the loader.
     */
    private fun downloadAndExtract(audioEntry: AudioEntry) {
        val listener =  object : EventListenerBase() {

            override fun notifySecond(vararg data: Any?) {
                try {
                    showLoader()
                    // The cache file for serverPath is the download target, so a later tap finds
                    // it through getCachedPath; serverPath must not be null.
                    setDownloadCall(FileUtils.downloadFile(PlayerUtils.getCacheFile(audioEntry.serverPath, avPlayModel.isAudio).path, audioEntry.serverPath!!, downloadListener))
                } catch (e: Exception) {
                    showError()
                    e.printStackTrace()
                }
            }
        }
        val rationale =
            PermissionRequestFactory.createRequest(requireContext(), 33, listener)
        // Nothing downloads until the listener above gets notifySecond.
        PermissionHelper.requestPermission(requireContext(), rationale, null)
    }

    private fun prepareAndFinish() {
        // Called on every success path, so the loader clears before the duration is read.
        hideLoader()
        audioEntry?.let {
            // The duration read from the file at path, converted to Int, also becomes the play
            // duration, so the whole track is selected.
            it.durationMs = AudioDurationReader.getDuration(it.path).toInt()
            it.playdurationMili = it.durationMs

            // Precedence: isLocal gives "local", else source, else "server"; with isLocal false
            // and source null the tag is "server".
            val src = if (isLocal) "local" else source ?: "server"
            it.source = src
            // prepareAndFinish can be reached from download or extraction callbacks, so posting,
            // logging and dismissing all run on the main thread.
            MainThreadRunner.runOnUiThread {
                EventCenter.getInstance().post(EventIds.MUSIC_SELECTED, it)
                eventName?.let { name ->
                    val isFavorite = favConfig?.let { config ->
                        FavoriteState.isFavorite(itemId, config.isFilled)
                    } ?: false
                    sendMusicUsedEvent(name, itemId, isFavorite, folderId)
                }
                dismissAllowingStateLoss()
            }
        }
    }

    private fun sendMusicUsedEvent(src: String, id: String?, isFavorite: Boolean, folderId:String?) {
        // For id "a1", not a favourite, no folder and name "editor" this logs {id=a1, isFav=false,
        // src=editor}.
        val params = ArrayMap<String, String>();
        id?.let { params.put("id", it)}
        if(isFavorite) params.put("isFav", "true") else params.put("isFav", "false")
        if (folderId != null)
            params.put("folder_id", folderId)
        params.put("src", src)
        AvUtils.logEvent("music_used", params)
    }

    /**
     * Extracted audio is kept under a name built from "DorririxAudio" and storyId, and an existing
     * file is reused without extracting again.
     */
    private fun prepareMediaFile(storyId: String, mediaPath: String) {
        val sparkMusicFile =
            FileUtils.getOutputFile("DorririxAudio" + storyId, 14,1)
        if (sparkMusicFile == null) {
            AppLogger.logDebug("PLAY_MUSIC", "Can't prepare audio file")
            showError();
        } else if (sparkMusicFile.exists()) {
            AppLogger.logDebug("PLAY_MUSIC","File already present - Audio")
            this.audioEntry.path = sparkMusicFile.absolutePath
            prepareAndFinish()
        } else {
            AppLogger.logDebug("PLAY_MUSIC","Extracting music")
            // onComplete only reports errors; the success path continues through onSuccess.
            AVUtils.convertAudioFormat(
                mediaPath,
                sparkMusicFile.absolutePath,
                object : AVUtils.Callback {

                    override fun onComplete(errorOccured: Boolean) {
                        if (errorOccured)
                            showError()
                    }

                    // Extraction progress is not shown.
                    override fun onProgress(i: Int) {}

                    override fun onSuccess(outputFilePath: String?) {
                        AppLogger.logDebug("PLAY_MUSIC","Music extracted")
                        // A successful extraction must report a non-null output path.
                        audioEntry.path = outputFilePath!!
                        prepareAndFinish()
                    }
                })
        }
    }

    private  fun showError() {
        // Also clears the loader, so "Use music" can be tapped again.
        ToastUtils.showShortToast(resourceProvider.getString(R.string.something_went_wrong))
        hideLoader()
    }

    private fun updateProgressText(currentDuration: Long, totalDuration: Long) {
        // Shows "current/total", with each part formatted by AvUtils and trimmed.
        bottomText.text =
            "${AvUtils.formatDuration(currentDuration).trim()}" + "/" + "${
                AvUtils.formatDuration(
                    totalDuration
                ).trim()
            }"
    }

    private fun showLoader() {
        // The flag is set at once, but the UI change is posted and skipped when the fragment is
        // not resumed and added.
        isLoading = true
        MainThreadRunner.runOnUiThread {
            if (isResumed && isAdded) {
               loaderItem.visibility = View.VISIBLE
                useMusic.alpha = 0.7f
            }
        }
    }

    private fun hideLoader() {
        isLoading = false
        MainThreadRunner.runOnUiThread {
            if (isResumed && isAdded) {
               // Clicks on the root view are re-enabled along with hiding the loader.
               view?.setClickable(true)
                loaderItem.visibility = View.GONE
                useMusic.alpha = 1f
            }
        }
    }

    /**
     * The player stays prepared, so resuming continues from the same position.
     */
    private fun pausePlayback() {
        player?.playWhenReady = false
        playIcon.visible()
        pauseIcon.gone()


    }

    private fun resumePlayback() {
        // With no player only the icons change.
        player?.playWhenReady = true
        playIcon.gone()
        pauseIcon.visible()

    }

    private fun togglePlayback(){
        // With an existing player this flips between pause and resume using isPlaying; otherwise a
        // player is built from videoUrl, and a null videoUrl does nothing.
        player?.let { p ->
            if (p.isPlaying) {
                pausePlayback()
            } else {
                resumePlayback()
            }
        } ?: run {
            videoUrl?.let { url ->
                setupPlayer(url)
                configureVideoView()
                resumePlayback()

            }
        }

    }

    // Polls the playback position every 150 ms for as long as a player exists
    private suspend fun pollPlayer() {
        // Waits first, then schedules one UI update on mainScope and recurses; the loop ends when
        // the player is null or the job is cancelled during the delay.
        delay(150)
        player?.let { p ->
            mainScope.launch {
                mediaDuration?.let {
                    val media_duration = it
                    // Progress is on a 0 to 1000 scale: with the position at 30000 and a duration of 120000
                    // this gives 1000 * 30000 / 120000 = 250.
                    val progress = (1000 * p.currentPosition.toFloat()/media_duration)
                    // Time text and bar are updated from the same position reading.
                    updateProgressText(p.currentPosition, media_duration)
                    musicProgressBar.setProgress(progress.toInt(), true)
                }
            }
            pollPlayer()
        }
    }


    private fun setupPlayer(url: String?) {
        // Releasing first keeps at most one player alive and attached to the view.
        releasePlayer()
        // Without a context (fragment detached) no player is built and player stays null.
        context?.let { context ->
            player = PlayerUtils.createPlayer(context)
            playerView.setPlayer(player)
            // localPath comes first, then a cached file (flagged local), and otherwise the URL is
            // streamed with the flag false.
            localPath?.let {
                startPlayback(it, true);
            } ?: let {
                val playSource = PlayerUtils.getCachedPath(url, avPlayModel.isAudio)
                playSource?.let {
                    startPlayback(playSource, true)
                }?: startPlayback(url, false)
            }

        }
    }

    private fun configureVideoView() {
        // For video only: the view is shown without controls, clipped to a 2 dp rounded outline,
        // and the thumbnail turns INVISIBLE so its space is kept.
        if (!avPlayModel.isAudio) {
            playerView.visible()
            playerView.setUseController(false)
            playerView.setOutlineProvider(PlayerUtils.createOutlineProvider(DimensionUtils.dpToPx(2F)))
            playerView.setClipToOutline(true);
            thumbnailImage.visibility = View.INVISIBLE
        }
    }

    private fun startPlayback(url: String?, isLocalUrl : Boolean) {
        // Built before the null check, using "music_play" as the tag and the local flag from
        // setupPlayer.
        val mediaSource = PlayerUtils.buildMediaSource(requireContext(), "music_play", url, isLocalUrl)
        player?.let { p ->
            p.setMediaSource(mediaSource)
            p.prepare()
            // Loops the track so the preview never ends by itself.
            p.setRepeatMode(Player.REPEAT_MODE_ONE)
            p.addListener(object : Player.Listener {

                override fun onPositionDiscontinuity(reason: Int) {
                    // A discontinuity with reason 0 moves the sheet into the paused state, with
                    // the play icon showing.
                    if (reason == 0)
                        pausePlayback()

                }

                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_IDLE -> {
                            // The spinner is visible only while buffering.
                            playerProgressBar.gone()
                        }
                        Player.STATE_BUFFERING -> {
                            playerProgressBar.visible()
                        }
                        Player.STATE_READY -> {
                            playerProgressBar.gone()
                            // Only the first READY state records the duration; later ones keep it.
                            if (mediaDuration == null)
                                mediaDuration = p.duration
                        }
                    }

                }
            })
        }
        // Polling starts after every startPlayback, and progressJob holds the latest job.
        startProgressUpdates()

    }
    private fun startProgressUpdates() {
        progressJob = mainScope.launch {
            pollPlayer()
        }
    }

    private fun cancelDownload() {
        isLoading = false
        downloadCall?.cancel()
    }

    private fun cancelProgressUpdates() {
        try {
            progressJob?.let { job ->
                job.cancel()
            }
            // Logged whether or not a job existed.
            AppLogger.logDebug("PLAY_MUSIC","Cancelled progress update")

        } catch (e: Exception) {
            when (e) {
                is CancellationException -> AppLogger.logDebug("PLAY_MUSIC",e.toString())
            }
        }
    }

    private fun releasePlayer() {
        // Detaching the view before release and then nulling player lets togglePlayback build a
        // fresh player later.
        playerView.setPlayer(null)
        player?.release()
        player = null
    }

    companion object {
        /**
         * The sheet for a track: what plays, its id and favourite button. The follow, like and
         * caption values go into the arguments as the caller gives them.
         */
        fun newInstance(
            avPlayModel: AVPlayModel,
            id: String,
            favConfig: FavConfigModel?,
            followStatus: String?,
            isLiked: Boolean,
            totalLikes: String?,
            followee: String?,
            caption: String?
        ): PlayMusicBottomSheet = PlayMusicBottomSheet().apply {
            // Among these keys onCreate reads av_play_model, id and fav_config; local_path,
            // is_local, source, event_name and folder_id are not set here, so they keep their
            // defaults.
            arguments = Bundle().apply {
                putParcelable("av_play_model", avPlayModel)
                putString("id", id)
                putParcelable("fav_config", favConfig)
                putString("follow_status", followStatus)
                putBoolean("is_liked", isLiked)
                putString("total_likes", totalLikes)
                putString("followee", followee)
                putString("caption", caption)
            }
        }
    }
}
