/*
 * Shows a list of creators taken from a parcelable BulkFollowDataModel, tracks which creator ids
 * to follow, and hands that id list to the activity-scoped shared view model when the done button
 * is tapped. On view creation it finds views, installs the adapter, sets the header and done
 * button, fills selectedUserIds with every creator id, then binds the rows. Row taps arrive
 * through the LiveStoryListener and add or remove one id, while the header toggle flips
 * isUnFollowed on all models and rebuilds the whole id list. The id list and the models'
 * isUnFollowed flags are shared state that these paths keep in step.
 */
package com.dorririx.appComponent.bulkFollow

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.appComponent.R as AppComponentR
import com.dorririx.appComponent.feed.data.models.BulkFollowDataModel
import com.dorririx.appComponent.feed.data.models.ButtonModel
import com.dorririx.appComponent.feed.data.models.CreatorsMetaModel
import com.dorririx.appComponent.feed.data.models.CreatorsModel
import com.dorririx.appComponent.feed.presentation.callback.LiveStoryListener
import com.dorririx.common.R
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.navigation.presentation.recycleview.widget.NavigationLoadingWidgetView
import creators.CreatorItem
import resource.ResourceProvider
import base.BaseFragment

class ChooseFromBulkFragment : BaseFragment() {
    private val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.resourceProviderComponent.resourceProvider()
    }

    private lateinit var loader: NavigationLoadingWidgetView
    private lateinit var titleView: TextView
    private lateinit var unFollowCtaView: TextView
    private lateinit var creatorRcv: RecyclerView
    private lateinit var ctaView: TextView
    private var bulkFollowModel: BulkFollowDataModel? = null

    /**
     * Ids that will be sent to follow; seeded with all creators by collectUserIds, then edited by
     * row toggles and the header toggle.
     */
    private val selectedUserIds: ArrayList<String> = arrayListOf()
    private val creatorSelectionListener: LiveStoryListener = object :
        LiveStoryListener {
        override fun onCreatorSelectionChanged(inputModel: Any?) {
            // Input that is not a CreatorsModel is ignored; the flag is read as the row's new
            // state, so a creator not marked unfollowed is added and one marked unfollowed is
            // removed.
            val clickedItemModel = (inputModel as? CreatorsModel) ?: return
            if(!clickedItemModel.isUnFollowed){
                clickedItemModel.userId?.let { selectedUserIds.add(it) }
            } else {
                clickedItemModel.userId?.let { selectedUserIds.remove(it) }
            }
        }
    }
    /**
     * True while the header offers unfollow all and every creator counts as selected; layoutCta
     * resets it to true on each view creation.
     */
    private var allSelected = true

    private val sharedViewModel by activityViewModels<PostBoardingSharedViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Null when arguments or the key are absent; every later use goes through safe calls, so
        // the list then binds empty and no ids are collected.
        bulkFollowModel = arguments?.getParcelable(ARG_KEY_LIST)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(AppComponentR.layout.choose_from_bulk_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        layoutViews(view)

        // Must run before bindCreators, which casts rcv.adapter to BulkFollowAdapter.
        setupRcv(creatorRcv)

        layoutCta(ctaView, bulkFollowModel?.doneButton)

        collectUserIds(bulkFollowModel?.creatorsMeta)

        bindCreators(creatorRcv, bulkFollowModel?.creatorsMeta?.creators)

        unFollowCtaView.setOnClickListener { onUnFollowAllClicked(it) }

    }

    private fun onUnFollowAllClicked(view: View) {
        // Two-state toggle. Example: three creators with one deselected by its row leaves two ids;
        // a tap clears them to zero, a second tap refills all three.
        if(allSelected) {
            allSelected = false
            unFollowCtaView.text = resourceProvider.getString(R.string.follow_all)
            selectedUserIds.clear()
        }else{
            allSelected = true
            unFollowCtaView.text = resourceProvider.getString(R.string.unfollow_all)
            selectedUserIds.clear()
            collectUserIds(bulkFollowModel?.creatorsMeta)
        }
        // The models' isUnFollowed flag is the inverse of allSelected, so rows redraw to match the
        // id list just rebuilt.
        val isSelected = !allSelected
        setCreatorsSelected(isSelected, bulkFollowModel?.creatorsMeta?.creators)
        bindCreators(creatorRcv, bulkFollowModel?.creatorsMeta?.creators)
    }
    private fun setCreatorsSelected(selected : Boolean , creatorsList : ArrayList<CreatorsModel?>?){
        creatorsList?.forEach { creatorsModel ->
            creatorsModel?.isUnFollowed = selected
        }
    }
    private fun layoutViews(view: View) {
        loader = view.findViewById(AppComponentR.id.loader)
        titleView = view.findViewById(AppComponentR.id.title_view)
        unFollowCtaView = view.findViewById(AppComponentR.id.unFollow_cta_view)
        creatorRcv = view.findViewById(AppComponentR.id.creators_rcv)
        ctaView = view.findViewById(AppComponentR.id.cta_view)
    }

    private fun layoutCta(ctaView: TextView, doneButtonModel: ButtonModel?) {
        titleView.text = resourceProvider.getString(R.string.choose_creators)
        unFollowCtaView.text = resourceProvider.getString(R.string.unfollow_all)
        allSelected = true

        // Button text is null when the model has no done button.
        ctaView.text = doneButtonModel?.text
        ctaView.setOnClickListener {

            loader.showLoadingContent()
            val desiredUrl =
                doneButtonModel?.url ?: "v1/follow/bulkfollow"
            // Passes the fragment's own list and a fixed request code so the shared view model can
            // tell this post apart.
            sharedViewModel.markBulkFollowDone(
                selectedUserIds,
                desiredUrl,
                BULK_FOLLOW_POST_REQUEST_CODE
            )
        }

        val ctaBgDrawable = GradientDrawable().apply {
            // A 12 dp corner radius, converted to pixels.
            cornerRadius = DimensionUtils.dpToPx(12.0f)
            setColor(Color.parseColor("#ffffff"))
        }

        ctaView.background = ctaBgDrawable
    }

    private fun collectUserIds(creatorsMeta: CreatorsMetaModel?) {
        for (c in creatorsMeta?.creators ?: emptyList()) {
            c?.userId?.let { selectedUserIds.add(it) }
        }
    }

    private fun bindCreators(rcv: RecyclerView, creators: List<CreatorsModel?>?) {
        // The cast fails if setupRcv has not installed a BulkFollowAdapter.
        val bulkFollowAdapter = rcv.adapter as BulkFollowAdapter
        // Builds one CreatorItem per model on each call; a null list gives no items.
        bulkFollowAdapter.setItems(creators.toItems())
        // Defer the refresh while the RecyclerView is busy
        if (rcv.A0() || rcv.z0()) {
            rcv.post { bulkFollowAdapter.refresh() }
        } else {
            bulkFollowAdapter.refresh()
        }
    }

    private fun List<CreatorsModel?>?.toItems(): List<CreatorItem> {
        return this?.map { CreatorItem(it) } ?: emptyList()
    }

    private fun setupRcv(creatorRcv: RecyclerView) {
        creatorRcv.apply {
            setHasFixedSize(true)
            // The adapter reports row toggles through creatorSelectionListener, which edits
            // selectedUserIds.
            adapter = BulkFollowAdapter(requireContext(), creatorSelectionListener)
            layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        }
    }

    companion object {
        /**
         * Key shared by newInstance when writing the model and onCreate when reading it back.
         */
        private const val ARG_KEY_LIST = "b_f_m"
        private const val BULK_FOLLOW_POST_REQUEST_CODE = 102

        fun newInstance(model: BulkFollowDataModel?) = ChooseFromBulkFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_KEY_LIST, model)
            }
        }
    }
}
