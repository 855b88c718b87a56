/*
 * Shows where one story stands in moderation: its thumbnail, title, upload date, status badge and
 * a list of explanatory texts, plus buttons to open the story, the guidelines page and a help
 * screen. Once the view exists, the views are looked up first and then a flow from the view model
 * is collected. Its Loading, Success and Error results switch between the loading widget and the
 * top layout. Only a Success result binds content, pairing the fetched text map with the
 * moderation state carried in the fragment's argument. The argument must be set through
 * newInstance, otherwise content binding returns early.
 */
package com.dorririx.appComponent.storylifecycle.fragment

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
import bi.AnalyticsTracker
import bt.PolicyFragmentFactory
import ci.StoryStatusAdapter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.dorririx.appComponent.R
import com.dorririx.appComponent.fragments.HelpCenterFragment
import com.dorririx.appComponent.model.HelpCenterDetailsModel
import com.dorririx.appComponent.storylifecycle.data.StatusBadge
import com.dorririx.appComponent.storylifecycle.data.StatusTextInfo
import com.dorririx.appComponent.storylifecycle.data.StoryStatusArguments
import com.dorririx.appComponent.storylifecycle.data.StoryStatusContent
import com.dorririx.appComponent.util.StoryModerationState
import com.dorririx.appComponent.util.StoryUtils
import com.dorririx.common.extentions.enable
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.imageLoading.loadImage
import com.dorririx.common.network.NetworkResult
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.ShapeUtils
import com.dorririx.core.util.DrawableUtil
import com.dorririx.core.util.IntentUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.base.extentions.showIf
import com.dorririx.platform.navigation.presentation.recycleview.widget.NavigationLoadingWidgetView
import di.StoryCycleInfoViewModel
import fr.DividerDecoration
import gj.ActionListener
import kotlinx.coroutines.flow.collectLatest
import resource.ResourceProvider
import sm.BaseFragment

class StoryCycleInfoFragment : BaseFragment() {

    private var topLayout: View? = null
    private var loadingView: NavigationLoadingWidgetView? = null
    private var backButton: View? = null

    private var storyImage: ImageView? = null
    private var moderationStatus: TextView? = null
    private var title: TextView? = null
    private var storyTitle: TextView? = null
    private var uploadTime: TextView? = null
    private var contentList: RecyclerView? = null
    private var communityGuidelinesCta: TextView? = null
    private var needHelp: TextView? = null
    private var viewVideoCta: TextView? = null
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().provideResourceProvider()
    }
    /**
     * NewInstanceFactory.create builds a fresh instance directly and does not store it in a
     * ViewModelStore, so this view model belongs to this one fragment object.
     */
    private val storyCycleInfoViewModel: StoryCycleInfoViewModel by lazy {
        ViewModelProvider.NewInstanceFactory().create(StoryCycleInfoViewModel::class.java)
    }

    /**
     * Reads every view from the inflated layout, so it must run after onCreateView has returned.
     * Before that, view is null and every field stays null.
     */
    private fun bindViews() {
        topLayout = view?.findViewById(R.id.top_layout)
        loadingView = view?.findViewById(R.id.loading_view)
        backButton = view?.findViewById(R.id.back_button)
        title = view?.findViewById(R.id.title)
        storyImage = view?.findViewById(R.id.story_image)
        storyTitle = view?.findViewById(R.id.story_title)
        uploadTime = view?.findViewById(R.id.upload_time)
        contentList = view?.findViewById(R.id.content)
        communityGuidelinesCta = view?.findViewById(R.id.community_guidelines_cta)
        needHelp = view?.findViewById(R.id.need_help)
        viewVideoCta = view?.findViewById(R.id.view_video_cta)
        moderationStatus = view?.findViewById(R.id.story_moderation_status)
        backButton?.setOnClickListener { v -> onBackClick(v) }
        communityGuidelinesCta?.enable()
        // Retry starts a fresh collection of the status flow through observeData.
        loadingView?.setListener(object : ActionListener {
            override fun onRetry() {
                observeData()
            }
        })
        viewVideoCta?.let {
            // The width is 35% of the screen width, truncated to an int. For example, on a 1080 px
            // screen the button is 378 px wide.
            it.width = (DimensionUtils.getScreenWidth() * 0.35).toInt()
            it.background = ShapeUtils.makeRoundRectShape(
                resourceProvider.getColor(com.dorririx.common.R.color.white),
                DimensionUtils.dpToPx(12f),
                0,
                0
            )
        }
    }

    private fun observeData() {
        // Each call launches another coroutine in the fragment's lifecycle scope. That coroutine
        // runs only while the lifecycle is at least STARTED.
        lifecycleScope.launchWhenStarted {
            // collectLatest cancels the handling of an older result when a newer one arrives, so
            // the screen follows the latest emission.
            storyCycleInfoViewModel.getStoryStatusFlow().collectLatest { networkStatus ->
                when (networkStatus) {
                    is NetworkResult.Loading -> {
                        loadingView?.showLoading()
                        loadingView?.showLoadingContent()
                        topLayout?.hide()
                    }
                    is NetworkResult.Success -> {
                        loadingView?.hideWidget()
                        topLayout?.show()
                        // Data may be null even on success. In that case the argument-based fields
                        // are still filled, but the title and the list stay empty.
                        bindStatusContent(networkStatus.data?.getContentData())
                    }
                    is NetworkResult.Error -> {
                        loadingView?.showError()
                        // The top layout is hidden so that only the loading widget's error state
                        // is visible.
                        topLayout?.hide()
                    }
                }
            }
        }
    }

    private fun setupContentList(c: StatusTextInfo?) {
        // The 24-unit gap between list rows comes from a transparent spacing drawable set on the
        // divider.
        val decorator = DividerDecoration(context, RecyclerView.VERTICAL)
        decorator.setDrawable(
            DrawableUtil.createSpacingDrawable(
                requireActivity(),
                24f,
                com.dorririx.common.R.color.transparent
            )
        )
        contentList?.addItemDecoration(decorator)
        contentList?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // The adapter receives the state's statusTextInfoList, which is null when no text info
        // matched the state.
        contentList?.adapter = StoryStatusAdapter(activity, c?.statusTextInfoList)
    }

    private fun bindStatusContent(a: StoryStatusContent?) {
        // The cast is to a nullable type. A null argument returns without binding anything, while
        // an argument of another type throws ClassCastException.
        val arguments = argument as StoryStatusArguments? ?: return
        val state: StoryModerationState? =
            arguments.moderationState?.moderationState
        // Text info is picked from the fetched map using the moderation state. A missing state,
        // map or key all give null, which also blanks the title.
        val c: StatusTextInfo? = if (state != null) a?.moderationStateTextInfo?.get(state) else null
        title?.text = c?.title

        val storyTitleValue: String? = arguments.storyTitle
        storyTitle?.showIf(!storyTitleValue.isNullOrEmpty())
        storyTitle?.text = storyTitleValue
        // The badge text and background come only from the argument's state and do not depend on
        // the fetched data.
        val badge: StatusBadge = StatusBadge.getBadge(arguments.moderationState)
        moderationStatus?.text = badge.badgeContent
        moderationStatus?.background = badge.badgeDrawable

        // The resource string supplies the format, and uploadDate fills its placeholder as given.
        uploadTime?.text = String.format(
            resourceProvider.getString(com.dorririx.common.R.string.uploaded_on_s),
            arguments.uploadDate
        )
        // Help is offered only for a known state that is neither UNDER_REVIEW nor PUBLISHED. With
        // a null state it stays hidden.
        needHelp?.showIf(
            state != null && state != StoryModerationState.UNDER_REVIEW && state != StoryModerationState.PUBLISHED
        )
        storyImage?.let {
            it.loadImage(
                arguments.thumbnailUrl,
                transformation = RoundedCorners(DimensionUtils.dpToPx(6f))
            )
        }
        setupContentList(c)
        // Listeners other than the back button's are attached only once a Success result has been
        // bound. Until then these views have no click handling.
        bindActions(arguments, c, a?.helpSuburl)
    }

    /**
     * The URL is built from the story id with a null second argument. The click is tracked after
     * the URL is opened.
     */
    private fun onViewVideoClick(storyStatusArguments: StoryStatusArguments, view: View) {
        IntentUtils.openUrl(requireContext(), StoryUtils.getStoryUrl(storyStatusArguments.storyId, null))
        AnalyticsTracker.track("click", "view_video")
    }

    private fun onBackClick(view: View) {
        goBack()
    }

    private fun bindActions(
        storyStatusArguments: StoryStatusArguments,
        statusTextInfo: StatusTextInfo?,
        helpSuburl: String?
    ) {
        // Each listener captures the arguments and text info of the current Success result. A
        // later Success replaces them with new ones.
        needHelp?.setOnClickListener { v -> onHelpClick(storyStatusArguments, statusTextInfo, v) }
        communityGuidelinesCta?.setOnClickListener { v -> onGuidelinesClick(helpSuburl, v) }
        viewVideoCta?.setOnClickListener { v -> onViewVideoClick(storyStatusArguments, v) }
    }

    private fun onHelpClick(
        storyStatusArguments: StoryStatusArguments,
        statusTextInfo: StatusTextInfo?,
        view: View
    ) {
        // The help details use the first text entry's content as the description, or null when the
        // list is empty or absent.
        val details = HelpCenterDetailsModel(
            storyStatusArguments.storyTitle,
            statusTextInfo?.statusTextInfoList?.firstOrNull()?.content,
            storyStatusArguments.uploadDate,
            storyStatusArguments.handle,
            storyStatusArguments.storyUrl

        )
        AppContextHolder.addFragment(requireActivity(), HelpCenterFragment.newInstance(details), true, 0)
        AnalyticsTracker.track("click", "help")
    }

    private fun onGuidelinesClick(helpSuburl: String?, view: View) {
        val activity = activity
        // The guidelines screen opens only when the fragment has an activity and a help sub-URL
        // exists. The analytics event below is sent in every case.
        if (activity != null && helpSuburl != null) {
            // The sub-URL is turned into an absolute URL before it is handed to the policy screen.
            val builder = NetworkUtils.getAbsoluteUrl(helpSuburl)
            AppContextHolder.addFragment(
                activity,
                PolicyFragmentFactory.newInstance(builder, null, false, false),
                true,
                -1
            )
        }
        AnalyticsTracker.track("click", "community_guidelines")
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        applyStyle(0)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.story_cycle_info_fragment, container, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The views must be looked up before observing starts, because each result writes into the
        // fields that bindViews fills.
        bindViews()
        observeData()
    }

    companion object {
        /**
         * Creates the fragment with the given story status arguments.
         */
        fun newInstance(storyStatusArgs: StoryStatusArguments): StoryCycleInfoFragment {
            val fragment = StoryCycleInfoFragment()
            // The arguments are stored on the base fragment's argument, which bindStatusContent
            // later reads back and casts.
            fragment.argument = storyStatusArgs
            return fragment
        }
    }
}
