/*
 * Shows the moderation status screen for one uploaded story: a header with thumbnail, title,
 * upload date and status badge, followed by a list of status items. The story details come from
 * the arguments stored by newInstance, while the view model's flow supplies per-state texts and
 * the guidelines link. onViewCreated looks up the views first and then starts observeData. Only a
 * success result reaches bindData, which picks the entry matching the story's moderation state,
 * fills the list and wires the click handlers. Retry from the loading widget restarts the whole
 * fetch.
 */
package com.dorririx.storylifecycle.fragment

import com.dorririx.common.utils.AppContextHolder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.dorririx.ads.R
import com.dorririx.core.fragments.BaseFragment
import com.dorririx.core.imageLoading.loadImage
import com.dorririx.core.kotlinExtensions.hide
import com.dorririx.core.kotlinExtensions.show
import com.dorririx.core.kotlinExtensions.underline
import com.dorririx.core.network.NetworkResponse
import com.dorririx.core.util.AndroidUtilities
import com.dorririx.core.util.DividerUtils
import com.dorririx.core.util.NetworkUtils
import com.dorririx.fragments.HelpCenterFragment
import com.dorririx.fragments.WebFragment
import com.dorririx.model.HelpCenterDetailsModel
import com.dorririx.platform.base.extentions.safeGet
import common.util.setVisible
import com.dorririx.platform.feed.presentation.callback.RetryListener
import com.dorririx.platform.feed.presentation.recycleview.FeedItemDecoration
import com.dorririx.platform.feed.presentation.recycleview.widgetview.FeedLoadingWidgetView
import com.dorririx.platform.utility.deeplink.DeepLinkUtils
import com.dorririx.storylifecycle.data.ModerationStatusStyle
import com.dorririx.storylifecycle.data.StoryStatusArguments
import com.dorririx.storylifecycle.data.StoryStatusInfo
import com.dorririx.storylifecycle.data.StoryStatusResponse
import com.dorririx.storylifecycle.data.StoryStatusUiState
import com.dorririx.util.LinkHandler
import com.dorririx.util.StoryModerationState
import features.story.lifecycle.StoryLifecycleAnalytics
import features.story.lifecycle.adapter.StoryStatusAdapter
import features.story.lifecycle.viewmodel.StoryStatusViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class StoryCycleInfoFragment : BaseFragment() {
    /**
     * Built by calling the factory's no-argument create directly, so the instance belongs to this
     * fragment object rather than to a ViewModelStore; it is made lazily on the first fetchStatus
     * call.
     */
    private val viewModel: StoryStatusViewModel by lazy {
        ViewModelProvider.NewInstanceFactory().create(StoryStatusViewModel::class.java)
    }
    /**
     * Every view field stays null until initViews runs; all later uses go through ?. so a missing
     * view is silently skipped.
     */
    private var loadingView: FeedLoadingWidgetView? = null
    private var backButton: View? = null
    private var title: TextView? = null
    private var storyImage: ImageView? = null
    private var storyTitle: TextView? = null
    private var uploadTime: TextView? = null
    private var contentView: RecyclerView? = null
    private var needHelp: TextView? = null
    private var communityGuidelinesCta: TextView? = null
    private var viewVideoCta: TextView? = null
    private var moderationStatus: TextView? = null
    private var topLayout: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarDarkColor(0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.dorririx.android.R.layout.story_cycle_info_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeData()
    }

    private fun initViews() {
        // Ids come from several modules' R classes; findViewById returns null when the inflated
        // layout lacks an id, which leaves the field null.
        topLayout = view?.findViewById(R.id.top_layout)
        loadingView = view?.findViewById(com.dorririx.android.R.id.loading_view)
        backButton = view?.findViewById(com.dorririx.chat.R.id.back_button)
        backButton?.setOnClickListener { goBack() }
        title = view?.findViewById(com.facebook.R.id.title)
        storyImage = view?.findViewById(com.dorririx.android.R.id.story_image)
        storyTitle = view?.findViewById(com.dorririx.android.R.id.story_title)
        uploadTime = view?.findViewById(com.dorririx.android.R.id.upload_time)
        contentView = view?.findViewById(com.moengage.R.id.content)
        communityGuidelinesCta = view?.findViewById(com.dorririx.android.R.id.community_guidelines_cta)
        needHelp = view?.findViewById(com.dorririx.android.R.id.need_help)
        viewVideoCta = view?.findViewById(com.dorririx.android.R.id.view_video_cta)
        moderationStatus = view?.findViewById(com.dorririx.android.R.id.story_moderation_status)
        communityGuidelinesCta?.underline()
        // Retry reruns observeData, which launches a fresh coroutine and calls fetchStatus again,
        // replaying the loading-to-result sequence.
        loadingView?.setCallback(object : RetryListener {
            override fun onRetry() {
                observeData()
            }
        })
        viewVideoCta?.apply {
            // Width is 35% of the screen, so a 1080 px wide screen gives 378 px; the background is
            // white with a 12 dp corner radius.
            setWidth((AndroidUtilities.screenWidth() * 0.35).toInt())
            background = AndroidUtilities.roundedBackground(AndroidUtilities.colorOf(R.color.white), AndroidUtilities.dpToPx(12f), 0, 0)
        }
    }

    private fun observeData() {
        // lifecycleScope is tied to the fragment rather than its view, so collection is cancelled
        // only when the fragment itself is destroyed.
        lifecycleScope.launch {
            viewModel.fetchStatus().collectLatest {
                // when is used as a statement here, so any other response type is ignored and
                // leaves the current views as they are.
                when (it) {
                    is NetworkResponse.ResourceLoading -> {
                        loadingView?.showAnimation()
                        loadingView?.showLoading()
                        // The header is hidden while loading so that only the loading widget is
                        // visible.
                        topLayout?.hide()
                    }
                    is NetworkResponse.ResourceSuccess<*> -> {
                        loadingView?.hideLoading()
                        topLayout?.show()
                        // The cast is nullable, so a success with null data still calls bindData
                        // with null; the header is then filled from the arguments alone, the title
                        // is cleared and the list gets no items.
                        val response = it.data as StoryStatusResponse?
                        bindData(response?.content)
                    }
                    is NetworkResponse.ResourceEmpty -> {
                        // An empty result hands the area back to the list state and keeps the
                        // header hidden.
                        loadingView?.showList()
                        topLayout?.hide()
                    }
                }
            }
        }
    }

    private fun bindData(uiState: StoryStatusUiState?) {
        // Everything depends on the stored arguments; if getArgument returns null, nothing is
        // bound, not even the list or the click handlers.
        getArgument<StoryStatusArguments>()?.let { args ->
            val moderationStatusModel = args.storyModerationStateModel?.moderationState
            // Looks up the texts for the story's current state; a null state or a state missing
            // from the map yields null statusInfo.
            val statusInfo = uiState?.statusByState?.get(moderationStatusModel)
            title?.text = statusInfo?.title
            storyTitle?.setVisible(!args.storyTitle.isNullOrEmpty())
            storyTitle?.text = args.storyTitle
            val moderationStyle = ModerationStatusStyle.from(args.storyModerationStateModel)
            moderationStatus?.text = moderationStyle.text
            moderationStatus?.background = moderationStyle.background
            uploadTime?.let {
                // Fills the upload date string into the uploaded_on_s template.
                it.text = String.format(AndroidUtilities.getString(R.string.uploaded_on_s), args.uploadDate)
            }
            // The help link appears only for a known state that is neither UNDER_REVIEW nor
            // PUBLISHED; for example, UNDER_REVIEW or a null state hides it.
            needHelp?.setVisible(
                    moderationStatusModel != null &&
                            moderationStatusModel != StoryModerationState.UNDER_REVIEW &&
                            moderationStatusModel != StoryModerationState.PUBLISHED
            )
            storyImage?.let {
                it.loadImage(
                        args.thumbnailUrl,
                        transformation = RoundedCorners(AndroidUtilities.dpToPx(6f))
                )
            }
            bindContent(statusInfo)
            setupClickListeners(args, statusInfo, uiState?.guidelinesUrl)
        }

    }

    private fun bindContent(statusInfo: StoryStatusInfo?) {
        // A transparent divider of size 24 is used purely as vertical spacing between the status
        // items.
        val itemDecoration = FeedItemDecoration(
                context,
                RecyclerView.VERTICAL
        ).apply {
            setDivider(
                    DividerUtils.createDivider(
                            requireActivity(),
                            24f,
                            R.color.transparent
                    )
            )

        }

        // Each call adds a decoration, so the spacing set here applies on top of any added by
        // earlier binds.
        contentView?.addItemDecoration(itemDecoration)
        contentView?.layoutManager = LinearLayoutManager(
                activity,
                RecyclerView.VERTICAL,
                false
        )
        // The adapter receives the items of the chosen state, or null when no matching state entry
        // was found.
        contentView?.adapter = StoryStatusAdapter(
                activity,
                statusInfo?.items
        )
    }

    private fun setupClickListeners(args: StoryStatusArguments, statusInfo: StoryStatusInfo?, guidelinesUrl: String?) {
        needHelp?.setOnClickListener {
            // Opens the help center with the story details plus the text of the first status item;
            // that text is null when statusInfo is null.
            AppContextHolder.addFragment(
                    requireActivity(),
                    HelpCenterFragment.newInstance(
                            HelpCenterDetailsModel(
                                    args.storyTitle,
                                    statusInfo?.items?.safeGet(0)?.text,
                                    args.uploadDate,
                                    args.handle,
                                    args.storyUrl
                            )
                    ),
                    true,
                    0
            )
            // The event is logged after the fragment is added.
            StoryLifecycleAnalytics.logEvent("click", "help")
        }
        communityGuidelinesCta?.setOnClickListener {
            // Nothing opens unless both the activity and the guidelines URL are present, but the
            // analytics event below is logged either way.
            activity?.let { activity ->
                guidelinesUrl?.let {
                    AppContextHolder.addFragment(
                            activity,
                            WebFragment.newInstance(NetworkUtils.formatUrl(it), null, false, false),
                            true,
                            -1
                    )
                }
            }
            StoryLifecycleAnalytics.logEvent("click", "community_guidelines")
        }
        // The listener keeps its own copy of the arguments, so the click needs nothing else from
        // the fragment.
        viewVideoCta?.let { cta ->
            cta.setOnClickListener(ViewVideoClickListener(args))
        }
    }

    companion object {
        /**
         * The arguments are stored with setArgument and read back in bindData through getArgument;
         * a fragment created any other way binds nothing.
         */
        fun newInstance(arguments: StoryStatusArguments) = StoryCycleInfoFragment().apply {
            setArgument(arguments)
        }
    }

    /**
     * This nested class is not inner, so it holds no reference to the fragment; a click opens a
     * deep link built from storyId and then logs the event.
     */
    private class ViewVideoClickListener(private val arguments: StoryStatusArguments) : View.OnClickListener {
        override fun onClick(view: View) {
            LinkHandler.open(DeepLinkUtils.build(arguments.storyId, null))
            StoryLifecycleAnalytics.logEvent("click", "view_video")
        }
    }
}
