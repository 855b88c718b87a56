/*
 * Shows a card with a live stream's stats and lets the user share it as text or as an image.
 * newInstance stores the channel and stream ids in the arguments, and onCreate reads them back
 * into streamModel. onViewCreated binds the click handlers and calls initComponent, which styles
 * the views, sets the share targets' visibility from the installed packages, and starts a
 * coroutine that fetches the stat model from the view model and binds it to the card. Clicks
 * switch between the stats list and the share options panel, and choosing a target either copies a
 * link or saves the card as a JPEG and hands it to the share helper.
 */
package com.dorririx.creation.features.liveStream

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.dorririx.common.R as CommonR
import com.dorririx.common.baseui.IconButton
import com.dorririx.common.constants.ShareOptions
import com.dorririx.common.extentions.bindView
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.user.UserSessionManager
import com.dorririx.common.utils.ClipboardUtils
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.FileUtils
import com.dorririx.common.utils.FileUtils3
import com.dorririx.common.utils.IntentPackageUtils
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.common.utils.ToastUtils
import com.dorririx.creation.R
import com.dorririx.creation.features.liveStream.view.IconTextStatView
import com.dorririx.creation.util.ViewCapture
import com.dorririx.creation.util.ViewClickBinder
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import common.util.setVisible
import resource.ResourceProvider
import reporting.CrashReportingManager
import kotlinx.coroutines.launch
import ui.DialogUtils
import java.io.File

class StreamStatShareFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Stores both ids as one parcelable under "streamModel", the same key onCreate reads back.
         */
        fun newInstance(channelId: String, streamId: String): StreamStatShareFragment {
            val bundle = Bundle().apply {
                putParcelable("streamModel", StreamIdModel(channelId, streamId))
            }
            return StreamStatShareFragment().apply {
                arguments = bundle
            }
        }
    }

    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.component.getResourceProvider()
    }

    private val processingBar: ProgressBar by bindView(R.id.processing_bar)
    private val shareCard: ConstraintLayout by bindView(R.id.share_card)
    private val userImage: ImageView by bindView(R.id.user_image)
    private val cardTitle: TextView by bindView(R.id.card_title)
    private val userName: TextView by bindView(R.id.user_name)
    private val stat1: IconTextStatView by bindView(R.id.stat_1)
    private val stat2: IconTextStatView by bindView(R.id.stat_2)
    private val personalStatListView: RecyclerView by bindView(R.id.rcv)
    private val shareLayout: LinearLayout by bindView(R.id.share_layout)
    private val shareOptionsLayout: FlexboxLayout by bindView(R.id.share_options_view)
    private val whatsAppLayout: View by bindView(R.id.whatsApp_layout)
    private val instaLayout: View by bindView(R.id.insta_layout)
    private val whatsAppView: IconButton by bindView(R.id.whatsApp_view)
    private val instaView: IconButton by bindView(R.id.insta_view)
    private val blankView: View by bindView(R.id.blank_view)

    private val viewModel: StreamStatViewModel by viewModels()

    private val statsAdapter = StatsAdapter()

    /**
     * The non-null assertion throws if dependenciesProvider is unset at first access, which only
     * the image-sharing branch of shareStats triggers.
     */
    private val shareHelper: DialogUtils.UiState by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().uiConfig
    }

    private val crashReportingManager: CrashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }

    /**
     * Stays null when the fragment has no arguments; initComponent then skips the fetch and the
     * progress bar stays visible.
     */
    private var streamModel: StreamIdModel? = null

    /**
     * Each target's visibility follows whether its app package is installed, so a tap can only
     * reach shareStats for an installed app.
     */
    private fun setupShareTargets() {
        whatsAppLayout.setVisible(IntentPackageUtils.isPackageInstalled(activity, "com.whatsapp"))
        instaLayout.setVisible(IntentPackageUtils.isPackageInstalled(activity, "com.instagram.android"))
    }

    /**
     * The two headline stat views are filled only when exactly two display stats arrive; with
     * three, for example, both keep their layout defaults.
     */
    private fun bindStatModel(statModel: StreamStatModel) {
        val user = UserSessionManager.getInstance().getUser()
        userImage.loadImage(user?.image)
        userName.text = user?.name
        cardTitle.text = statModel.shareStatModel.title
        with(statModel.shareStatModel.displayStatModels) {
            if (size == 2) {
                stat1.setUp(get(0))
                stat2.setUp(get(1))
            }
        }
        statsAdapter.submitList(statModel.personalStatModels)
        // Lists of three or fewer rows are treated as fitting without scrolling, so overscroll is
        // turned off; four rows turn it back on.
        personalStatListView.overScrollMode =
            if (statModel.personalStatModels.size <= 3) RecyclerView.OVER_SCROLL_NEVER else RecyclerView.OVER_SCROLL_ALWAYS
    }

    /**
     * Builds the round Instagram button background as a top-left to bottom-right gradient over ten
     * colour resources.
     */
    private fun createInstagramGradient(): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            orientation = GradientDrawable.Orientation.TL_BR
            colors = intArrayOf(
                resourceProvider.getColor(CommonR.color.instagram_1),
                resourceProvider.getColor(CommonR.color.instagram_2),
                resourceProvider.getColor(CommonR.color.instagram_3),
                resourceProvider.getColor(CommonR.color.instagram_4),
                resourceProvider.getColor(CommonR.color.instagram_5),
                resourceProvider.getColor(CommonR.color.instagram_6),
                resourceProvider.getColor(CommonR.color.instagram_7),
                resourceProvider.getColor(CommonR.color.instagram_8),
                resourceProvider.getColor(CommonR.color.instagram_9),
                resourceProvider.getColor(CommonR.color.instagram_10)
            )
        }
    }

    private fun initComponent() {
        personalStatListView.layoutManager =
            LinearLayoutManager(personalStatListView.context, LinearLayoutManager.VERTICAL, false)
        personalStatListView.adapter = statsAdapter
        whatsAppView.background = ColorDrawable(resourceProvider.getColor(CommonR.color.whats_icon_color))
        instaView.background = createInstagramGradient()
        shareCard.background = GradientDrawable().apply {
            setColor(resourceProvider.getColor(CommonR.color.berry))
            // Converts the 20dp corner radius to pixels for the current screen density.
            cornerRadius = DimensionUtils.dpToPx(20).toFloat()
        }
        setupShareTargets()
        // The coroutine is tied to the view lifecycle, so leaving the screen cancels it; the view
        // check also skips binding if the view is gone when the fetch returns.
        viewLifecycleOwner.lifecycleScope.launch {
            processingBar.show()
            val statModel = streamModel?.let { viewModel.getStatModel(it) }
            if (view != null && statModel != null) {
                bindStatModel(statModel)
                shareCard.show()
                processingBar.hide()
            }
        }
    }

    /**
     * true hides the stats list and share button and shows the options plus blankView; a tap on
     * blankView routes back here with false.
     */
    private fun toggleShareOptions(enable: Boolean) {
        personalStatListView.setVisible(!enable)
        shareLayout.setVisible(!enable)
        shareOptionsLayout.setVisible(enable)
        blankView.setVisible(enable)
    }

    /**
     * Any IllegalArgumentException thrown while building the share is logged and the share is
     * dropped.
     */
    private fun shareStats(shareOption: String) {
        try {
            val user = UserSessionManager.getInstance().getUser()
            val shareLink = LiveDeeplinkUtil.buildChannelDeeplink(null)
            val text =
                resourceProvider.getString(CommonR.string.share_insights_text) + "\n"
            if (shareOption == "copy") {
                val finalShareMessage =
                    text + FileUtils3.appendQueryParam(shareLink, "s_ext=true")
                val status = ClipboardUtils.copyToClipboard(requireContext(), finalShareMessage)
                if (status) {
                    ToastUtils.showShortToastRes(CommonR.string.copied_to_clipboard)
                }
            } else {
                // The card is captured as it is currently drawn, so it must already be bound and
                // visible.
                val shareBitmap = ViewCapture.capture(shareCard)
                val imgDirPath = FileUtils.getDirectory(0)
                // A null user makes the template print "null", giving "null-stats.jpeg"; handle
                // "ana" gives "ana-stats.jpeg".
                val fileName = "${user?.handle}-stats.jpeg"
                val imgPath = "$imgDirPath/$fileName"
                try {
                    val imgFile = File(imgPath)
                    // createNewFile returns false when the file already exists, so the check also
                    // accepts existence to let a repeat share go ahead.
                    val isImgFileCreated = imgFile.createNewFile()
                    FileUtils3.saveBitmap(shareBitmap, imgPath)
                    if (isImgFileCreated || imgFile.exists()) {
                        // Only the WhatsApp branch uses this message; Instagram receives the bare
                        // link instead.
                        var shareMessage = shareHelper.getShareText(
                            user,
                            CommonR.string.hash_tags_list_short,
                            ShareOptions.WHATSAPP,
                            "",
                            null
                        )
                        shareMessage = "$shareMessage $shareLink"
                        when (shareOption) {
                            "whatsapp" -> {
                                shareHelper.shareToWhatsApp(
                                    imgPath,
                                    shareMessage,
                                    activity
                                )
                            }
                            "insta" -> {
                                shareHelper.shareToInstagram(
                                    imgPath, activity, null, null, shareLink
                                )
                            }
                            else -> {
                                // Do nothing
                            }
                        }
                    }
                } catch (e: SecurityException) {
                    // SecurityException from file creation, saving or the share call is logged
                    // without telling the user.
                    crashReportingManager.logException(e)
                }
            }
        } catch (e: IllegalArgumentException) {
            crashReportingManager.logException(e)
        }
    }

    /**
     * While the options panel is open, back closes it instead of going to the base handler.
     */
    override fun onBackPressed(): Boolean {
        if (shareOptionsLayout.isVisible) {
            toggleShareOptions(false)
            return false
        }
        return super.onBackPressed()
    }

    /**
     * Maps each clickable id to an action; the option strings must match those tested in
     * shareStats.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.share_layout -> toggleShareOptions(true)
            R.id.whatsApp_layout -> shareStats("whatsapp")
            R.id.insta_layout -> shareStats("insta")
            R.id.copy_layout -> shareStats("copy")
            R.id.blank_view -> toggleShareOptions(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Leaves streamModel null when there are no arguments or the key is missing.
        arguments?.let { bundle ->
            streamModel = bundle.getParcelable("streamModel")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching, because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.stat_share_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only these ids reach onClick; an id added to onClick must also be listed here.
        ViewClickBinder.bindClicks(
            view, listOf(
                R.id.share_layout,
                R.id.whatsApp_layout,
                R.id.insta_layout,
                R.id.copy_layout,
                R.id.blank_view
            ), this
        )
        // Runs after the view exists, since initComponent touches the bound views and
        // viewLifecycleOwner.
        initComponent()
    }
}
