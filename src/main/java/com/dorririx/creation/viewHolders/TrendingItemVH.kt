/*
 * Binds one trending hashtag card and, when the card is applied, prepares its effect resources and
 * audio before handing them to a card-action listener. fill stores the model, draws the texts and
 * background, and derives downloadState from the trend overlay. The observable delegates on
 * isSelected and downloadState redraw the background and the status icon whenever either is
 * assigned. A tap on the info area opens the hashtag page or, after an optional confirmation
 * dialog, calls applyHashtag. startDownloadAndApply turns callback APIs into suspend calls inside
 * a coroutine, and it shares downloadJob and sceneResourcesRepository with cancelDownload, which
 * stops any running work.
 */
package com.dorririx.creation.viewHolders

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.dorririx.common.baseui.BaseDialog
import com.dorririx.common.extentions.setIndeterminateTint
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.DrawableUtils
import com.dorririx.common.utils.FileUtils
import com.dorririx.core.permission.PermissionHelper
import com.dorririx.core.permission.PermissionRequestFactory
import com.dorririx.core.util.AudioDurationReader
import com.dorririx.creation.R
import com.dorririx.creation.features.trending.TrendAudioOverlayData
import com.dorririx.creation.features.trending.TrendingModel
import com.dorririx.creation.fx.SelectedFxData
import com.dorririx.creation.fx.model.FXDataModel
import com.dorririx.creation.fx.model.FxModel
import com.dorririx.creation.fx.remote.FXResponseParser
import com.dorririx.creation.models.AudioEntry
import com.dorririx.creation.util.AudioPathResolver
import com.dorririx.creation.util.TrendOverlayUtils
import com.dorririx.creation.util.cameraFragmentHelpers.SceneResourcesRepository
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import adapters.BaseAdapter
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.properties.Delegates
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import callbacks.EventCallbacks
import reporting.CrashReportingManager
import app.listener.EventListenerBase

class TrendingItemVH(itemView: View, adapter: BaseAdapter<*>) : CreationLiveSession<TrendingModel?>(itemView, adapter), View.OnClickListener {
    private var model: TrendingModel? = null
    /**
     * Any assignment, even of the same value, redraws the border once a model is bound. It does
     * not call refreshStatusIcon, so the check icon for a ready trend changes only when
     * downloadState is next assigned.
     */
    private var isSelected: Boolean by Delegates.observable(false, { _, old, new ->
        model?.let {
            applyHashtagBackground(it)
        }
    })
    /**
     * Holds one of the companion constants, and any assignment calls refreshStatusIcon. Because
     * the values are ordered, a test such as downloadState < DOWNLOAD_STATE_READY means the trend
     * is not yet ready.
     */
    private var downloadState: Int by Delegates.observable(DOWNLOAD_STATE_PENDENCY) { _, _, _ ->
        refreshStatusIcon()
    }
    /**
     * The non-null assertions make construction throw if the layout lacks any of these ids.
     */
    private val hashtagText: TextView = itemView.findViewById<TextView>(R.id.hashtag_text)!!
    private val numViews: TextView = itemView.findViewById<TextView>(R.id.num_views)!!
    private val infoLayout: ViewGroup = itemView.findViewById<ViewGroup>(R.id.info_layout)!!
    private val statusIcon: ImageView = itemView.findViewById<ImageView>(R.id.item_status)!!
    private val exploreHashtagIcon: ImageView = itemView.findViewById<ImageView>(R.id.explore_hashtag_icon)!!
    private val progressBar: ProgressBar = itemView.findViewById<ProgressBar>(R.id.progress_bar_item_load)!!
    private val labelView: TextView = itemView.findViewById<TextView>(R.id.label_view)!!
    /**
     * Read again from the adapter extras on every fill.
     */
    private var cardActionListener: OnTrendingCardActionListener? = null
    /**
     * Parent job of the running download coroutine, or null when nothing runs.
     */
    private var downloadJob: Job? = null
    private val sceneResourcesRepository = SceneResourcesRepository()
    /**
     * Lazy, so the reporting component is first resolved when an exception is logged.
     */
    private val crashReportingManager: CrashReportingManager by lazy {
        ReportingComponentHolder.component
                .crashReportingManager()
    }

    init {
        exploreHashtagIcon.setColorFilter(resourceProvider.getColor(com.dorririx.common.R.color.midnight_purple))
    }

    /**
     * A null data leaves every earlier binding in place, including model. The cast of the
     * "card_action" extra throws if the extra is missing or has another type.
     */
    override fun fill(data: TrendingModel?, adapter: BaseAdapter<*>) {
        data?.let {
            model = it
            hashtagText.text = it.hashTagInfo.displayName
            numViews.text = it.hashTagInfo.numViews
            // The label is hidden first and shown only for a non-null label, so a recycled view
            // never keeps an old one.
            labelView.visibility = View.GONE
            it.hashTagInfo.label?.let {
                labelView.text = it
                labelView.visibility = View.VISIBLE
            }
            infoLayout.setOnClickListener(this)
            exploreHashtagIcon.setOnClickListener(this)
            cardActionListener = adapter.getExtra("card_action") as OnTrendingCardActionListener
            progressBar.setIndeterminateTint(com.dorririx.common.R.color.white)
            // Assigning the state here also redraws the status icon.
            updateDownloadState()
            applyHashtagBackground(it)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.info_layout -> {
                // The card whose id equals EXPLORE_HAHTAGS only opens its page and is never
                // applied as a hashtag.
                if (model?.hashTagInfo?.id == EXPLORE_HAHTAGS) {
                    openHashtag()
                } else {
                    confirmHashtagChange()
                }
            }
            R.id.explore_hashtag_icon -> {
                openHashtag()
            }
        }
    }

    /**
     * The repository's job is cancelled before the coroutine job. Clearing downloadJob makes a
     * repeated call skip the job part.
     */
    private fun cancelDownload() {
        sceneResourcesRepository.cancelJob()
        downloadJob?.let {
            it.cancel()
            downloadJob = null
        }
    }

    /**
     * With no overlay there is nothing to fetch, so the card counts as ready. An overlay that
     * TrendOverlayUtils reports as ready also gives DOWNLOAD_STATE_READY (2), and any other
     * overlay gives DOWNLOAD_STATE_PENDENCY (0).
     */
    private fun updateDownloadState() {
        val gfxOverlay = model?.trendGfxOverlay
        when {
            gfxOverlay == null -> {
                downloadState = DOWNLOAD_STATE_READY
            }
            TrendOverlayUtils.isReady(gfxOverlay) -> {
                downloadState = DOWNLOAD_STATE_READY
            }
            else -> downloadState = DOWNLOAD_STATE_PENDENCY
        }
    }

    /**
     * The duration read from the file is truncated by toInt. audioId fills both of the first two
     * constructor arguments, and the entry is tagged with the source "server".
     */
    private fun createAudioEntry(filePath: String, audioOverlay: TrendAudioOverlayData): AudioEntry {
        val duration = AudioDurationReader.readDuration(filePath)
        return AudioEntry(audioOverlay.audioId, audioOverlay.audioId, duration.toInt(), filePath,
                audioOverlay.audioUrl).apply {
            this.source = "server"
        }
    }

    private fun openHashtag() {
        // Does nothing until fill has stored a model.
        model?.let {
            val hashTagUrl = it.hashTagInfo?.hashTagPageUrl ?: ""
            cardActionListener?.onHashtagOpen(hashTagUrl)
        }

    }

    /**
     * Suspends through two callback stages. The permission callback starts the download, then
     * actionListener resumes with an AudioEntry built from the path in data[0], or fails in
     * notifyFirst.
     */
    private suspend fun downloadAudio(audioOverlay: TrendAudioOverlayData): AudioEntry = suspendCancellableCoroutine { continuation ->
        val actionListener = object : EventListenerBase() {
            override fun notifySecond(vararg data: Any?) {
                val path = data.get(0) as String
                val audioEntry = createAudioEntry(path, audioOverlay)
                continuation.resume(audioEntry)
            }

            override fun notifyFirst(vararg data: Any?) {
                super.notifyFirst(*data)
                continuation.resumeWithException(Throwable("Music Download Fail"))
            }
        }
        // The callback also holds the continuation, so an exception thrown while starting the
        // download ends the suspension too.
        val downloadCallback = AudioDownloadCallback(audioOverlay, actionListener, continuation)
        // The audio download starts only after this permission request succeeds, in
        // AudioDownloadCallback.notifySecond.
        val request = PermissionRequestFactory.createRequest(mContext, 33, downloadCallback)
        PermissionHelper.requestPermission(mContext, request, null);
    }

    /**
     * The non-null assertion on the resolved local path throws when the resolver returns null.
     * That exception is caught below and passed to the continuation.
     */
    private class AudioDownloadCallback(private val audioOverlay: TrendAudioOverlayData, private val listener: EventCallbacks, private val continuation: CancellableContinuation<AudioEntry>) : EventListenerBase() {
        override fun notifySecond(vararg data: Any?) {
            try {
                FileUtils.downloadFile(AudioPathResolver.getLocalPath(audioOverlay.audioUrl, false)!!, audioOverlay.audioUrl, listener)
            } catch (e: Exception) {
                e.printStackTrace()
                continuation.resumeWithException(e)
            }
        }
    }

    /**
     * Converts the server model with FXResponseParser, then suspends until the repository reports
     * the resources ready or failed.
     */
    private suspend fun loadSceneResources(fxModel: FXDataModel): FxModel = suspendCancellableCoroutine { continuation ->
        val sceneModel = FXResponseParser.toModel(fxModel)
        val listener = FxResourceCallback(sceneModel, continuation)
        sceneResourcesRepository.prepareResources(sceneModel, listener)
    }

    private class FxResourceCallback(private val fxModel: FxModel, private val continuation: CancellableContinuation<FxModel>) : SceneResourcesRepository.PrepareResourcesListener {
        /**
         * Left empty: the result is delivered only by onResourcesReady or onFailure.
         */
        override fun onComplete() {

        }

        override fun onResourcesReady(resourcesMap: Map<String, String>?, isFromCache: Boolean) {
            // A null map keeps whatever downloadedResources the parsed model already had.
            resourcesMap?.let {
                fxModel.meta.downloadedResources = it
            }
            continuation.resume(fxModel)
        }

        override fun onFailure(e: Throwable) {
            continuation.resumeWithException(e)
        }

    }

    /**
     * Both views are reset to their default visibility first, so each branch changes only what
     * differs. Pendency shows the download icon on violet, loading shows the spinner and hides the
     * icon, and ready shows a check on vermillion when selected or a black check on white
     * otherwise.
     */
    private fun refreshStatusIcon() {
        statusIcon.visibility = View.VISIBLE
        progressBar.visibility = View.INVISIBLE
        val bgColor: Int
        when (downloadState) {
            DOWNLOAD_STATE_PENDENCY -> {
                statusIcon.setImageResource(R.drawable.ic_res_download)
                bgColor = com.dorririx.common.R.color.violet_text_color
            }
            DOWNLOAD_STATE_LOADING -> {
                progressBar.visibility = View.VISIBLE
                statusIcon.visibility = View.INVISIBLE
                bgColor = R.color.vermillion
            }
            DOWNLOAD_STATE_READY -> {
                if (isSelected) {
                    statusIcon.setImageResource(R.drawable.ic_check)
                    bgColor = R.color.vermillion
                } else {
                    statusIcon.setImageResource(R.drawable.ic_check_black_40)
                    bgColor = com.dorririx.common.R.color.white
                }
            }
            else -> bgColor = R.color.vermillion
        }
        val cornerSize = DimensionUtils.dp(2f)
        statusIcon.background = GradientDrawable().apply {
            cornerRadius = cornerSize.toFloat()
            setColor(resourceProvider.getColor(bgColor))
        }
    }

    private fun applyHashtagBackground(model: TrendingModel) {
        // The red border is 1.5 dp wide and appears only while the card is selected.
        val borderWidth = if (isSelected) DimensionUtils.dp(1.5f).toInt() else 0
        val background = DrawableUtils.createRoundedDrawable(model.hashTagInfo.color, DimensionUtils.dp(8f).toInt(), borderWidth, resourceProvider.getColor(com.dorririx.common.R.color.red_text_color))
        infoLayout.background = background
    }

    /**
     * Applies the hashtag directly when the timeline is empty or no listener is bound. Otherwise
     * it asks first, and only the dialog listener's notifyFirst leads to applyHashtag.
     */
    private fun confirmHashtagChange() {
        val key = currentKey()
        val index = indexOfKey(key)
        // Nothing to do when this item already holds the current selection
        if (index == adapterPosition) {
            return
        }
        val shouldApplyDirectly = cardActionListener?.isTimelineEmpty() ?: true
        val actionListener = object : EventCallbacks {
            override fun notifySecond(vararg data: Any?) {
            }

            override fun notifyFirst(vararg data: Any?) {
                applyHashtag()
            }
        }

        if (shouldApplyDirectly) {
            applyHashtag()
        } else {
            val builder = BaseDialog.DialogBuilder()
                    .setContext(mContext)
                    .setCancelable(true)
                    .setTitle(resourceProvider.getString(R.string.change_hashtag_title))
                    .setMessage(resourceProvider.getString(R.string.change_hashtag_desc))
                    .setPositiveButton(resourceProvider.getString(R.string.yes))
                    .setNegativeButton(resourceProvider.getString(R.string.no))
                    .setListener(actionListener)
            builder.build().show()
        }
    }

    override fun onSelect() {
        isSelected = true
    }

    override fun onApply() {
        startDownloadAndApply()
    }

    override fun onDeselect() {
        isSelected = false
        cancelDownload()
        progressBar.visibility = View.INVISIBLE
        statusIcon.visibility = View.VISIBLE
        // An interrupted load falls back: LOADING (1) is below READY (2), so it becomes PENDENCY
        // (0), while READY stays READY. This assignment also redraws the icon for the new
        // isSelected.
        downloadState = if (downloadState < DOWNLOAD_STATE_READY) DOWNLOAD_STATE_PENDENCY else DOWNLOAD_STATE_READY
    }

    /**
     * The overlay parts are read before the coroutine starts. Any previous download is cancelled,
     * and the new SupervisorJob becomes the parent so that cancelDownload can stop this run.
     */
    private fun startDownloadAndApply() {
        val fxDataModel = model?.trendGfxOverlay?.fxOverlay?.fxModel
        val audioOverlay = model?.trendGfxOverlay?.audioOverlay
        val fxOverlay = model?.trendGfxOverlay?.fxOverlay
        cancelDownload()
        downloadJob = SupervisorJob()
        GlobalScope.launch(Dispatchers.Default + downloadJob!!) {
            launch(Dispatchers.Main) {
                // A trend that is already ready keeps its check icon instead of showing the
                // spinner.
                if (downloadState < DOWNLOAD_STATE_READY) {
                    downloadState = DOWNLOAD_STATE_LOADING
                }
            }
            val fxModelFromServer: FxModel?
            val audioEntry: AudioEntry?
            try {
                // The steps run one after another, effect resources first and then audio, and a
                // missing part is skipped and passed on as null.
                fxModelFromServer = fxDataModel?.let {
                    loadSceneResources(fxDataModel)
                }
                audioEntry = audioOverlay?.let {
                    downloadAudio(it)
                }
                val fxData = fxOverlay?.let {
                    SelectedFxData(it.catId, it.subCatId, it.fxId)
                }
                // The state change and the listener call are posted to the main dispatcher because
                // the views are touched there.
                launch(Dispatchers.Main) {
                    downloadState = DOWNLOAD_STATE_READY
                    cardActionListener?.onTrendingApplied(model?.hashTagInfo, fxModelFromServer, audioEntry, fxData)
                }
            } catch (e: Throwable) {
                // Cancellation is rethrown so that a cancelled download is neither reset nor
                // logged as a failure.
                if (e is CancellationException) throw e
                GlobalScope.launch(Dispatchers.Main) {
                    // The state falls back only if it is still loading, so a trend that was ready
                    // stays ready.
                    if (downloadState == DOWNLOAD_STATE_LOADING) {
                        downloadState = DOWNLOAD_STATE_PENDENCY
                    }
                }
                cancel()
                cancelDownload()
                crashReportingManager.logException(e)
            }
        }
    }

    /**
     * The state values must stay ordered PENDENCY < LOADING < READY, because onDeselect and
     * startDownloadAndApply compare them with <.
     */
    companion object {
        // Download states of the trend's resources
        const val DOWNLOAD_STATE_READY = 2
        const val DOWNLOAD_STATE_LOADING = 1
        const val DOWNLOAD_STATE_PENDENCY = 0
        /**
         * Compared with hashTagInfo.id in onClick.
         */
        const val EXPLORE_HAHTAGS = "explore_hashtags"

    }
}
