/*
 * Shows the moderation status of one story: its title, thumbnail, upload time and status badge,
 * plus a per-state header and content list taken from a status flow. Arguments passed at creation
 * describe the story, while the flow's Success payload supplies text keyed by moderation state and
 * a guidelines URL. onViewCreated binds the views and then starts collecting, and each Outcome
 * switches the loading widget and the top layout. Only Success fills the views and wires the
 * guidelines and video taps, which use both the arguments and the loaded data.
 */
package com.dorririx.homeImpl.fragment.story

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.dorririx.common.extentions.hide
import com.dorririx.common.extentions.show
import com.dorririx.common.extentions.underline
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.network.Outcome
import com.dorririx.common.utils.DisplayUtils
import com.dorririx.common.utils.DrawableUtils
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.extentions.setVisibleIf
import com.dorririx.core.imageLoading.loadImageWithDefaults
import com.dorririx.core.models.StoryStatusArguments
import com.dorririx.core.util.DeeplinkNavigator
import com.dorririx.core.util.DrawableUtil
import com.dorririx.homeImpl.R
import com.dorririx.homeImpl.util.StoryUrlBuilder
import com.dorririx.homeImpl.viewmodel.story.StoryStates
import com.dorririx.homeImpl.viewmodel.story.StoryStatesValue
import com.dorririx.homeImpl.viewmodel.story.StoryStatusViewModel
import com.dorririx.homeImpl.widget.NavigationLoadingWidgetView
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider
import app.listener.LifecycleListener
import app.story.StoryStateAdapter
import app.story2.StoryStatusUiModel
import fullscreen.FullScreenRedirectFragment
import kotlinx.coroutines.flow.collectLatest

class StoryCycleInfoFragment : BaseFragment() {

    companion object {
        /**
         * The arguments may be null; then renderStoryStates returns early, so a successful load
         * shows the top layout without filling any view or wiring any tap.
         */
        fun newInstance(storyStatusArguments: StoryStatusArguments?) =
            StoryCycleInfoFragment().apply { putArgument(storyStatusArguments) }
    }

    /**
     * Resolved on first use from the component holder; supplies the button color and the
     * upload-time format string.
     */
    val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

    /**
     * Nullable view fields, set in bindViews; every later write goes through a safe call, so a
     * view missing from the layout is skipped.
     */
    private var topLayout: View? = null
    private var loadingView: NavigationLoadingWidgetView? = null
    private var backButton: View? = null
    private var titleView: TextView? = null
    private var storyImage: ImageView? = null
    private var storyTitleView: TextView? = null
    private var uploadTimeView: TextView? = null
    private var contentRecycler: RecyclerView? = null
    private var communityGuidelinesCta: TextView? = null
    private var viewVideoCta: TextView? = null
    private var storyModerationStatusText: TextView? = null

    /**
     * NewInstanceFactory calls the constructor directly, without a ViewModelStore, so this
     * instance lives only as long as this fragment object.
     */
    private val storyCycleInfoViewModel by lazy {
        ViewModelProvider.NewInstanceFactory().create(StoryStatusViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityUiFlag = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.story_cycle_info_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are bound first because the collector writes to these fields from its first
        // emission; unbound fields would make those writes no-ops.
        bindViews()
        observeData()
    }

    private fun bindViews() {
        // view is the one just inflated from story_cycle_info_fragment by onCreateView.
        topLayout = view?.findViewById(R.id.top_layout)
        loadingView = view?.findViewById(R.id.loading_view)
        backButton = view?.findViewById(R.id.back_button)
        backButton?.setOnClickListener { closeFragment() }
        titleView = view?.findViewById(R.id.title)
        storyImage = view?.findViewById(R.id.story_image)
        storyTitleView = view?.findViewById(R.id.story_title)
        uploadTimeView = view?.findViewById(R.id.upload_time)
        contentRecycler = view?.findViewById(R.id.content)
        communityGuidelinesCta = view?.findViewById(R.id.community_guidelines_cta)
        viewVideoCta = view?.findViewById(R.id.view_video_cta)
        storyModerationStatusText = view?.findViewById(R.id.story_moderation_status)

        communityGuidelinesCta?.underline()

        // Retry from the loading widget reloads the data
        loadingView?.setWidgetListener(object : LifecycleListener {
            override fun onComplete() {
                // Starts another collection of getStoryStatusFlow, whose emissions then update the
                // widget and layout as in the first load.
                observeData()
            }
        })

        viewVideoCta?.apply {
            // Fixed at 35% of the screen width, e.g. 378 px on a 1080 px wide screen.
            width = (DisplayUtils.getScreenWidth() * 0.35).toInt()
            background = DrawableUtils.createRoundedDrawable(
                resourceProvider.getColor(com.dorririx.common.R.color.white),
                DisplayUtils.dpToPxCeil(12f),
                0,
                0
            )
        }
    }

    private fun observeData() {
        // Tied to the fragment's lifecycle, not the view's: the block is suspended below STARTED
        // and cancelled when the fragment is destroyed.
        lifecycleScope.launchWhenStarted {
            // collectLatest cancels handling of an older emission when a newer one arrives.
            storyCycleInfoViewModel.getStoryStatusFlow().collectLatest {
                when (it) {
                    is Outcome.OutcomeLoading -> {
                        loadingView?.showContent()
                        loadingView?.showLoading()
                        // The top layout stays hidden until Success, so loading and error show
                        // only the widget.
                        topLayout?.hide()
                    }
                    is Outcome.Success -> {
                        loadingView?.hideLoading()
                        topLayout?.show()
                        // Success wraps a response whose data field holds the StoryStates; a null
                        // at either level is passed on as null.
                        renderStoryStates(it.data?.data)
                    }
                    is Outcome.Error -> {
                        loadingView?.showError()
                        topLayout?.hide()
                    }
                    else -> {}
                }
            }
        }
    }

    private fun setupRecyclerView(storyStateValue: StoryStatesValue?) {
        // A transparent divider built with 24f serves only as vertical spacing between list items.
        contentRecycler?.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            ).apply {
                setDrawable(
                    DrawableUtil.createDivider(
                        requireActivity(),
                        24f,
                        com.dorririx.common.R.color.transparent
                    )
                )
            })
        contentRecycler?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // A null state value or null content is handed to the adapter as is.
        contentRecycler?.adapter = StoryStateAdapter(activity, storyStateValue?.content)
    }

    private fun renderStoryStates(storyStates: StoryStates?) {
        // Without arguments nothing is rendered and no click listener is set.
        val storyStatusArguments = getArgument<StoryStatusArguments>() ?: return
        val moderationState = storyStatusArguments.storyModerationStateModel?.moderationState
        // Example: with moderation state X, the map's entry for X supplies the header title and
        // list content; if the state is null or has no entry, the value is null, the title is
        // cleared and the list gets null content.
        val storyStatesValue: StoryStatesValue? = storyStates?.moderationStates?.get(moderationState)
        titleView?.text = storyStatesValue?.title

        val storyTitle = storyStatusArguments.storyTitle
        storyTitle.let { title ->
            storyTitleView?.setVisibleIf(!title.isNullOrEmpty())
            storyTitleView?.text = title
        }

        // Badge text and background come from the arguments' moderation model, not from the loaded
        // data, so they appear even when the map has no entry for the state.
        val statusUi = StoryStatusUiModel.fromModerationState(storyStatusArguments.storyModerationStateModel)
        storyModerationStatusText?.text = statusUi.text
        storyModerationStatusText?.background = statusUi.background

        // The upload date from the arguments fills the placeholder of the uploaded_on_s string.
        uploadTimeView?.text = String.format(resourceProvider.getString(com.dorririx.common.R.string.uploaded_on_s), storyStatusArguments.uploadDate)
        // The thumbnail is loaded with corners rounded by 6dp converted to pixels.
        storyImage?.let { imageView ->
            imageView.loadImageWithDefaults(
                storyStatusArguments.thumbnailUrl,
                transformation = RoundedCorners(DisplayUtils.dpToPxCeil(6f))
            )
        }
        setupRecyclerView(storyStatesValue)
        // The click listeners other than the back button's are attached only here, after a
        // successful load, so those taps do nothing while loading or on error.
        setClickListeners(storyStatusArguments,storyStatesValue, storyStates?.guideLinesUrl)
    }

    private fun setClickListeners(storyStatusArguments: StoryStatusArguments,storyStateValue: StoryStatesValue?, guideLinesUrl: String?) {
        // A tap does nothing when the fragment has no activity or the loaded data has no
        // guidelines URL; otherwise the formatted URL opens in a full-screen redirect fragment
        // added over the content.
        communityGuidelinesCta?.setOnClickListener {
            activity?.let { activity ->
                guideLinesUrl?.let {
                    FragmentUtils.addFragmentToContent(
                        activity,
                        FullScreenRedirectFragment.newInstanceFull(
                            NetworkUtils.formatUrl(it),
                            null,
                            false,
                            false
                        ), true, -1
                    )
                }
            }
        }
        viewVideoCta?.setOnClickListener {
            // Uses the story id from the arguments captured when the listeners were last set on a
            // successful load.
            DeeplinkNavigator.openUrl(requireContext(), StoryUrlBuilder.buildStoryUrl(storyStatusArguments.storyId, null))
        }
    }
}
