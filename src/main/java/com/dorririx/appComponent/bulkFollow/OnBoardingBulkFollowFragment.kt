/*
 * Shows an onboarding screen that asks the user to follow a group of creators in one action. Once
 * its view exists, it finds its child views and then observes a view model shared with the hosting
 * activity. Each model it receives fills the texts, up to eight creator cards and three header
 * images, and collects the creators' user ids. The done button sends those ids and a URL to the
 * view model. The choose text opens another fragment with the last model received, and a loading
 * widget tracks the view model's call state.
 */
package com.dorririx.appComponent.bulkFollow

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import base.BaseFragment
import com.dorririx.appComponent.R
import com.dorririx.appComponent.feed.data.models.BulkFollowDataModel
import com.dorririx.appComponent.feed.data.models.CreatorsModel
import com.dorririx.appComponent.feed.presentation.views.BulkFollowUserCard
import com.dorririx.common.appinit.CallResponseState
import com.dorririx.common.imageLoading.loadImage
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.platform.navigation.presentation.recycleview.widget.NavigationLoadingWidgetView

class OnBoardingBulkFollowFragment : BaseFragment() {

    companion object {
        /**
         * Limits how many cards are bound; creators past this index still add their ids.
         */
        private const val MAX_CARDS = 8
    }

    private lateinit var loader: NavigationLoadingWidgetView
    /**
     * Holds the latest model from the view model so the choose click can pass it on; it stays null
     * until the first emission.
     */
    private var bulkFollowModel: BulkFollowDataModel? = null
    private lateinit var titleView : TextView
    private lateinit var subTitleView : TextView
    private lateinit var othersView : TextView
    private lateinit var chooseTextView : TextView
    private lateinit var actionButton : TextView
    private lateinit var imageViewOne : ImageView
    private lateinit var imageViewTwo : ImageView
    private lateinit var imageViewThree : ImageView
    private lateinit var userCardOne: BulkFollowUserCard
    private lateinit var userCardTwo: BulkFollowUserCard
    private lateinit var userCardThree: BulkFollowUserCard
    private lateinit var userCardFour: BulkFollowUserCard
    private lateinit var userCardFive: BulkFollowUserCard
    private lateinit var userCardSix: BulkFollowUserCard
    private lateinit var userCardSeven: BulkFollowUserCard
    private lateinit var userCardEight: BulkFollowUserCard
    /**
     * Cleared and refilled on every bind, then read when the done button is tapped, so a tap
     * always sends the ids from the latest bind.
     */
    private val userIds :ArrayList<String> = arrayListOf()
    /**
     * Scoped to the activity, so this state outlives the fragment's view.
     */
    private val viewModel by activityViewModels<PostBoardingSharedViewModel>()

    /**
     * Collects the non-null userId of every creator, including those past MAX_CARDS, but binds
     * only the first eight positions. For example, ten creators with ids give ten ids and eight
     * bound cards. A null entry at index 2 adds no id but still calls card three's bindUser with
     * nulls. Cards for positions past the list's end keep whatever they showed before.
     */
    private fun bindCreatorCards(creators: List<CreatorsModel?>?) {
        userIds.clear()
        creators?.forEachIndexed { index, creator ->
            creator?.userId?.let { userIds.add(it) }
            if (index < MAX_CARDS) {
                // The first three creators are also shown in the header images
                when(index+1) {
                    1 -> {
                        userCardOne.bindUser(creator?.squareImageUrl, creator?.name)
                        imageViewOne.loadImage(creator?.squareImageUrl)
                    }
                    2 -> {
                        userCardTwo.bindUser(creator?.squareImageUrl, creator?.name)
                        imageViewTwo.loadImage(creator?.squareImageUrl)
                    }
                    3 -> {
                        userCardThree.bindUser(creator?.squareImageUrl, creator?.name)
                        imageViewThree.loadImage(creator?.squareImageUrl)
                    }
                    4 -> {
                        userCardFour.bindUser(creator?.squareImageUrl, creator?.name)
                    }
                    5 -> {
                        userCardFive.bindUser(creator?.squareImageUrl, creator?.name)
                    }
                    6 -> {
                        userCardSix.bindUser(creator?.squareImageUrl, creator?.name)
                    }
                    7 -> {
                        userCardSeven.bindUser(creator?.squareImageUrl, creator?.name)
                    }
                    8 -> {
                        userCardEight.bindUser(creator?.squareImageUrl, creator?.name)
                    }
                }
            }
        }
    }

    /**
     * A null model triggers setSeenScreenType(102), and binding still continues. The texts are set
     * to null, the ids are cleared and no card is rebound.
     */
    private fun bindModel(bulkFollowDataModel: BulkFollowDataModel?) {
        if (bulkFollowDataModel == null) {
            viewModel.setSeenScreenType(102)
        }
        bindCreatorCards(bulkFollowDataModel?.creatorsMeta?.creators)
        titleView.text = bulkFollowDataModel?.title
        subTitleView.text = bulkFollowDataModel?.subTitle
        // Builds a new rounded 4dp background on each bind instead of reusing one.
        val drawable = GradientDrawable()
        drawable.setColor(Color.parseColor("#b55a4b"))
        drawable.cornerRadius = DimensionUtils.dpToPx(4.0f)
        othersView.background = drawable
        othersView.text = bulkFollowDataModel?.descriptionText
        chooseTextView.text = bulkFollowDataModel?.detailButton?.text
        val actionBackground = GradientDrawable()
        actionBackground.setColor(Color.parseColor("#ffffff"))
        actionBackground.cornerRadius = DimensionUtils.dpToPx(12.0f)
        actionButton.background = actionBackground
        actionButton.text = bulkFollowDataModel?.doneButton?.text
        // Each bind replaces the listener, so the click uses this model's done URL and falls back
        // to the fixed relative path when that URL is null.
        actionButton.setOnClickListener {
            val url = bulkFollowDataModel?.doneButton?.url ?: "v1/follow/bulkfollow"
            viewModel.markBulkFollowDone(userIds, url, 102)
        }
    }


    private fun observeViewModel() {
        // Runs on every view creation, before the observers below are registered.
        viewModel.initialize()
        // Any state other than RUNNING hides the loader.
        viewModel.callResponseState.observe(viewLifecycleOwner) { state ->
            if (state == CallResponseState.RUNNING) loader.showLoadingContent()
            else loader.hideWidget()
        }
        viewModel.getBulkFollowDataModel().observe(viewLifecycleOwner) { model ->
            bulkFollowModel = model
            bindModel(model)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.bulk_follow_fragment_layout, container, false)
    }

    /**
     * Every lateinit view must be assigned before observeViewModel, because observer callbacks
     * call bindModel and touch these views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loader = view.findViewById(R.id.loader)
        titleView  = view.findViewById(R.id.title)
        subTitleView = view.findViewById(R.id.sub_title)
        imageViewOne = view.findViewById(R.id.image_one)
        imageViewTwo = view.findViewById(R.id.image_two)
        imageViewThree = view.findViewById(R.id.image_three)
        othersView = view.findViewById(R.id.others_view)
        chooseTextView = view.findViewById(R.id.choose_action_view)
        actionButton = view.findViewById(R.id.done_button)
        userCardOne = view.findViewById(R.id.user_card_view_one)
        userCardTwo = view.findViewById(R.id.user_card_view_two)
        userCardThree = view.findViewById(R.id.user_card_view_three)
        userCardFour = view.findViewById(R.id.user_card_view_four)
        userCardFive = view.findViewById(R.id.user_card_view_five)
        userCardSix = view.findViewById(R.id.user_card_view_six)
        userCardSeven = view.findViewById(R.id.user_card_view_seven)
        userCardEight = view.findViewById(R.id.user_card_view_eight)
        // Reads bulkFollowModel at click time, so it passes null if no model has arrived yet.
        chooseTextView.setOnClickListener {
            FragmentUtils.openFragment(requireActivity(),
                ChooseFromBulkFragment.newInstance(bulkFollowModel),
                false, -1)
        }
        observeViewModel()
    }
}
