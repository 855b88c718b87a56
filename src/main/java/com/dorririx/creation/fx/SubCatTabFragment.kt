/*
 * Shows one effects sub-category as a selectable list, loads its items through FXViewModel and
 * reports choices to the parent fragment through FxActionListener. onCreate reads the stage,
 * camera mode mask, sub-category JSON and an optional preselection from the arguments.
 * onViewCreated then builds the list and observes both the load and the selection shared with
 * sibling tabs. A tap, or an ADD_FX or APPLY_FX event received while resumed, goes through
 * selectResource, then any resource preparation, and ends in handleResourceClick. Selection is
 * shared across tabs through SubCatSharedViewModel, keyed by parent category id, and shown through
 * the adapter's "selected_index" entry.
 */
package com.dorririx.creation.fx

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.extentions.afterLayout
import com.dorririx.common.network.NetworkResult as Result
import com.dorririx.common.network.map
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.common.utils.SpacingItemDecoration
import com.dorririx.common.utils.ToastUtils
import com.dorririx.core.util.AvUtils
import com.dorririx.creation.R
import com.dorririx.creation.frameprocessors.FrameProcessorsLicense
import com.dorririx.creation.fx.model.BaseFxDescription
import com.dorririx.creation.fx.model.BgFxModel
import com.dorririx.creation.fx.model.EffectModel
import com.dorririx.creation.fx.model.FXSubCategory
import com.dorririx.creation.fx.model.FilterModel
import com.dorririx.creation.fx.model.FilterModelMeta
import com.dorririx.creation.fx.model.FxModel
import com.dorririx.creation.fx.model.TransitionModel
import com.dorririx.creation.layoutmanager.ScrollAwareLinearLayoutManager
import com.dorririx.creation.util.cameraFragmentHelpers.CameraModeMask
import com.dorririx.creation.util.cameraFragmentHelpers.SceneResourcesRepository
import com.dorririx.creation.viewHolders.CreationFxItemVH
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.common.extentions.disableItemChangeAnimations
import com.squareup.moshi.Moshi
import callbacks.EventCallbacks
import events.EventCenter
import events.EventIds
import app.listener.EventListenerBase
import vh.CategoryItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements EventCenter.EventListener so it gets ADD_FX, REMOVE_FX and APPLY_FX, registered only
 * between onResume and onPause.
 */
class SubCatTabFragment : BaseFragment(), EventCenter.EventListener {

    /**
     * Created once per fragment instance, so its items outlive a recreated view; displayResult
     * adds the background entry only while it is empty.
     */
    private val adapter = FxAdapter()
    /**
     * Its pending job is cancelled before each new selection and in onStop, so only the latest
     * preparation can complete.
     */
    private val resourcesRepository = SceneResourcesRepository()

    private lateinit var subCat: FXSubCategory
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var fxViewModel: FXViewModel
    private lateinit var subCatSharedViewModel: SubCatSharedViewModel
    /**
     * "pre" gives a five-column grid, while "post" and "post_tunes" give a horizontal list; any
     * other value leaves no layout manager set.
     */
    private var fxStage = "pre"
    private var cameraModeMask: Int =  CameraModeMask.defaultMask()
    /**
     * Pending preselection from the arguments; scrollToSelected consumes it and sets it back to
     * null.
     */
    private var selectedFx: SelectedFxData? = null
    private var listener: FxActionListener? = null
    /**
     * Tells syncSelection whether this tab holds the shared selection and must clear it when
     * another sub-category takes over.
     */
    private var hasSelection = false
    /**
     * Set by ADD_FX and reset on resume, on a tap and on REMOVE_FX; it decides between
     * onFxDataChanged and onFxSelected.
     */
    private var pendingAdd = false

    override fun onCreate(savedInstanceState: Bundle?) {
        fragmentName = "SubCatTabFragment"
        super.onCreate(savedInstanceState)
        arguments?.let {
            fxStage = it.getString("fxStage") ?: "pre"
            cameraModeMask = it.getInt("cameraModeMask")
            // The arguments are required: without them subCat stays uninitialized and the first
            // later access throws; null or invalid JSON throws here through !!.
            subCat = Moshi.Builder().build().adapter(FXSubCategory::class.java)
                .fromJson(it.getString("sub_cat"))!!
            val preSelectData = it.getString("pre_select")
            if(preSelectData != null){
                selectedFx = SelectedFxData.fromJson(preSelectData)
            }
        }
        // Without a parent that implements FxActionListener, every listener call later is skipped
        // through ?.
        if (parentFragment is FxActionListener) listener = parentFragment as FxActionListener
        fxViewModel = ViewModelProvider(this).get(FXViewModel::class.java)
        // Scoped to the grandparent, so every tab under it shares one instance; with no
        // grandparent the field stays uninitialized and onViewCreated throws.
        parentFragment?.parentFragment?.let {
            subCatSharedViewModel = ViewModelProvider(it).get(
                SubCatSharedViewModel::class.java
            )
        }
    }

    override fun onCreateView(

        inflater: LayoutInflater, container: ViewGroup?,

        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sub_cat_tab, container, false)
    }

    fun displayResult(data: Result<List<CategoryItem>>) {

        // The add-background entry goes to index 0 only on the first result, so background lists
        // are shifted by one position.
        if(subCat.fxType == "background" && adapter.items.size == 0){
            adapter.insertItem(0, BgFxModel.addBgModelTypedObject)
        }
        // Only the reordered result is used here; the shift flag matters to scrollToSelected.
        splitBackgroundResults(filterByMask(data)).first.let {
            adapter.updateResult(it)
        }
    }

    // Keeps only the items whose allowed modes match the current camera mode mask
    private fun filterByMask(data: Result<List<CategoryItem>>) : Result<List<CategoryItem>>{
        return when (data) {
            is Result.Success -> {
                // An item is kept when its allowedModes shares at least one bit with the mask. For
                // example, 0b0110 with mask 0b0010 is kept, and 0b0100 is dropped. Every item's
                // data must be a FxModel or the cast throws.
                Result.Success(data.data.filter { ((it.data as FxModel).meta.allowedModes and cameraModeMask) > 0 })
            }
            is Result.Error -> {
                // An error may still carry partial data, which is filtered the same way; null data
                // stays null.
                Result.Error(data.data?.filter { ((it.data as FxModel).meta.allowedModes and cameraModeMask) > 0 })
            }
            else->{data}
        }
    }

    override fun onPause() {
        super.onPause()
        // Unregistering on pause means events posted while this tab is not resumed are never seen.
        EventCenter.getInstance().removeObserver(this, EventIds.REMOVE_FX)
        EventCenter.getInstance().removeObserver(this, EventIds.ADD_FX)
        EventCenter.getInstance().removeObserver(this, EventIds.APPLY_FX)
    }

    override fun onResume() {
        super.onResume()
        // Clears an add left held before the pause, so the next tap is reported through
        // onFxSelected.
        pendingAdd = false
        EventCenter.getInstance().addObserver(this, EventIds.REMOVE_FX)
        EventCenter.getInstance().addObserver(this, EventIds.ADD_FX)
        EventCenter.getInstance().addObserver(this, EventIds.APPLY_FX)
    }

    override fun onStop() {
        super.onStop()
        // Clears the loading state and cancels any preparation, so a stopped tab never finishes a
        // half-made selection.
        adapter.setLoading(false)
        releaseResources()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView = view.findViewById<RecyclerView>(R.id.fx_recycler_view)!!
        when (fxStage) {
            "pre" -> {
                mRecyclerView.layoutManager = GridLayoutManager(context, 5)
                mRecyclerView.disableItemChangeAnimations()
            }
            "post", "post_tunes" -> {
                mRecyclerView.layoutManager = ScrollAwareLinearLayoutManager(
                    requireContext(), RecyclerView.HORIZONTAL, false
                )
                // Horizontal lists get a 16dp gap through the decoration; the grid uses none.
                val lrGap = DimensionUtils.dpToPx(16f)
                val itemDecoration = SpacingItemDecoration(0, 0, lrGap, 0)
                mRecyclerView.addItemDecoration(itemDecoration)
            }
        }
        // Taps come back through the adapter under the "clk" key into eventListener.
        adapter.addListener("clk", eventListener)

        adapter.defaultSelection = -1
        mRecyclerView.adapter = adapter

        // Bound to viewLifecycleOwner, so results stop arriving once the view is destroyed.
        fxViewModel.loadSubCategoryFx(fxStage, subCat.id, subCat.fxType).observe(
            viewLifecycleOwner
        ) { response ->
            onFxResult(response)
        }

        // The shared map is keyed by parent category id; a missing key yields null, which
        // syncSelection ignores.
        subCatSharedViewModel.selectedFxLiveData.observe(viewLifecycleOwner) {
            val parentCategoryId = subCat.parentCategoryId
            if (parentCategoryId != null) {
                syncSelection(it[parentCategoryId])
            }
        }


    }

    private fun onFxResult(
        response: Result<List<CategoryItem>>
    ) {
        displayResult(response)
        // Scrolling happens only for a successful load while a preselection is pending.
        if(selectedFx!=null && response is Result.Success){
            // Waits for layout so childCount in scrollToSelected reflects the rows actually laid
            // out.
            mRecyclerView.afterLayout {
                GlobalScope.launch(Dispatchers.Main) {
                    splitBackgroundResults(response)
                        .let { (result, need) ->
                            result.map { list ->
                                list?.map {
                                    it.data as FxModel
                                }
                            }.let {
                                // This cast holds because only a Success response gets this far.
                                scrollToSelected((it as Result.Success).data, need)
                            }
                        }
                }

            }
        }
    }

    // For background sub categories, moves the items with an unavailable server id to the front
    private fun splitBackgroundResults(response: Result<List<CategoryItem>>) : Pair<Result<List<CategoryItem>>, Boolean> {

        // Non-background lists get no shift because no add entry is inserted for them.
        if(subCat.fxType != "background"){
            return Pair(response, false)
        }

        val responseBgList = (when(response){
            is Result.Success -> response.data
            is Result.Error -> response.data
            else -> null
        })

        // Example: [A, B, C] where only B has an unavailable server id becomes [B, A, C], flagged
        // true.
        if(!responseBgList.isNullOrEmpty() && responseBgList.any { (it.data as BgFxModel).isServerIdNA() }){
            val na = responseBgList.filter { (it.data as BgFxModel).isServerIdNA() }
            val others = responseBgList.filter { !(it.data as BgFxModel).isServerIdNA() }
            val newResponse = na + others
            return when(response){
                is Result.Success ->{
                    Pair(Result.Success(newResponse), true)
                }
                is Result.Error -> {
                    Pair(Result.Error(newResponse), true)
                }
                else -> Pair(response, true)
            }
        }

        // Background lists report a shift even with nothing to reorder, because the add entry
        // still sits at index 0.
        return Pair(response, true)

    }

    private fun syncSelection(selectedFxData: SelectedFxData?) {
        if(selectedFxData == null) return
        if (selectedFxData.subCatId == subCat.id) {
            val currentSelection = adapter.get("selected_index")
            // Skips the commit when the same id is already stored, so the adapter is not refreshed
            // for nothing.
            if (currentSelection != null && selectedFxData.fxId == currentSelection as String) return
            saveSelectedIndex(selectedFxData.fxId)
        } else if(hasSelection) {
            clearSelectedIndex()
        }
    }

    private fun scrollToSelected(
        fxResult: List<FxModel>?,
        needShift: Boolean
    ) {
        // Yields -1 when the id is not found and null when the list itself is null.
        val index = fxResult?.indexOfFirst { it.id == selectedFx?.fxId }
        if (index != null && index != -1) {
            // Example: an id found at index 2 of a background list maps to adapter position 3,
            // past the add entry.
            val targetIndex = if(needShift) index + 1 else index
            // A target beyond the laid-out children is scrolled to first; the listener selects it
            // once scrolling goes idle and then removes itself.
            if (mRecyclerView.childCount <= targetIndex) {
                mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            adapter.selectPosition(targetIndex)
                            mRecyclerView.removeOnScrollListener(this)
                        }
                        super.onScrollStateChanged(recyclerView, newState)
                    }
                })
                mRecyclerView.smoothScrollToPosition(targetIndex)
            } else {
                adapter.selectPosition(targetIndex)
            }
        } else {
            // The add-background entry is not in the loaded list, so its id is matched here and
            // selects position 0.
            if(selectedFx?.fxId == "BG_FX_ADD_BG"){
                adapter.selectPosition(0)
            }else if(!selectedFx?.fxId.isNullOrEmpty()){
                // A non-empty preselected id that is missing from the list gets a toast; a null or
                // empty id gets nothing.
                ToastUtils.showShortToastRes(R.string.fx_not_supported)
            }
        }
        // Posted whether or not a match was found, after any selection or toast.
        EventCenter.getInstance().postEvent(EventIds.FX_SELECTION_SCROLLED, 2)

        // Cleared so that later loads of the same LiveData do not scroll again.
        selectedFx = null
    }

    private val eventListener: EventCallbacks = object : EventListenerBase() {
        override fun notifyFirst(vararg args: Any?) {

            // The callback must carry at least three args, with a String tag first and the clicked
            // CategoryItem second.
            if (args.size < 3 || args[0] !is String || args[1] !is CategoryItem) {
                return
            }
            // A direct tap ends any held add, so the result goes out as a selection.
            pendingAdd = false
            val item = args[1] as CategoryItem
            val resourceModel = item.data
            if (resourceModel !is FxModel) return

            selectResource(resourceModel)
        }
    }

    private fun selectResource(resourceModel: FxModel) {
        // Cancelling first means an earlier, slower preparation cannot report after this one.
        resourcesRepository.cancelJob()
        resourceModel.meta.requiredModelResources?.let {
            // Items that need the SENSEME_LIC resource stop here while the license is unavailable,
            // with a different message while it downloads.
            if (it.contains("SENSEME_LIC") && !FrameProcessorsLicense.isAvailable()) {
                if(FrameProcessorsLicense.isDownloading()){
                    ToastUtils.showShortMessage("Downloading Resources, Please try in some time." )
                }else{
                    ToastUtils.showShortMessageRes(R.string.download_failed)
                }
                return
            }
        }

        // Items with resources are prepared asynchronously and continue in ResourceCallback; the
        // others are handled at once.
        if (resourcesRepository.hasResources(resourceModel)) {
            resourcesRepository.prepareResources(resourceModel, ResourceCallback(resourceModel, this))
        } else {
            handleResourceClick(resourceModel)
        }
    }

    private fun handleResourceClick(resourceModel: FxModel) {

        val map: ArrayMap<String, Any?> = ArrayMap()
        map["name"] = resourceModel.id
        var event : String
        // The analytics event name follows the model's subtype, with the clicked id under "name".
        event = when(resourceModel){
            is FilterModel -> "FilterClicked"
            is EffectModel -> "EffectClicked"
            is TransitionModel -> "TransitionClicked"
            is BgFxModel -> "BackgroundClicked"
            else -> "Non recognizable scene type clicked"
        }
        AvUtils.logEvent(event, map)

        adapter.setLoading(false)
        // Must run before the listener call so filters reach it with their downloaded LUT paths
        // filled in.
        applyLutUrls(resourceModel)

        // After ADD_FX (a row held) the resource is handed on as the held data, otherwise as selected.
        if (pendingAdd) {
            listener?.onFxDataChanged(resourceModel)
        } else {
            listener?.onFxSelected(resourceModel)
        }

        // The selection is shared with sibling tabs only for the excluded ids (those isAllowedFxId refuses).
        if(!CreationFxItemVH.isAllowedFxId(resourceModel.id)){
            hasSelection = true
            val data = SelectedFxData(
                subCat.parentCategoryId,
                subCat.id,
                resourceModel.id
            )
            subCatSharedViewModel.saveSelectedFx(data)
        }
    }

    /**
     * Copies the downloaded paths for the "lutImageUrl" and "lutSTUrl" keys into the filter meta;
     * other model types are left unchanged.
     */
    private fun applyLutUrls(resourceModel: FxModel) {
        if (resourceModel is FilterModel) {
            val meta: FilterModelMeta = resourceModel.meta
            val downloadedResources = meta.downloadedResources
            if (downloadedResources != null && downloadedResources.containsKey("lutImageUrl"))
                meta.downloadedLutImagePath = downloadedResources["lutImageUrl"]
            if (downloadedResources != null && downloadedResources.containsKey("lutSTUrl"))
                meta.downloadedSTLutPath = downloadedResources["lutSTUrl"]
        }
    }

    private fun releaseResources() {
        resourcesRepository.cancelJob()
    }

    private fun saveSelectedIndex(fxId: String?) {
        // The value is stored and then committed, so the adapter sees it only after commit.
        adapter.put("selected_index", fxId)
        adapter.commit()
        hasSelection = true
    }

    private fun clearSelectedIndex() {
        adapter.remove("selected_index")
        adapter.commit()
        hasSelection = false
    }

    override fun didReceivedEvent(id: Int, vararg args: Any?): Boolean {
        if (id == EventIds.ADD_FX) {
            if (args.isNotEmpty()) {
                // Each event's first argument must be a FxModel or the cast throws.
                val fxDescription = args[0] as BaseFxDescription
                // The held flag and the scroll lock are set before selecting, so
                // handleResourceClick reports through onFxDataChanged.
                pendingAdd = true
                setScrollEnabled(false)
                selectResource(fxDescription as FxModel)
            }
        } else if(id == EventIds.REMOVE_FX) {
            if (args.isNotEmpty()) {
                pendingAdd = false
                // REMOVE_FX undoes the ADD_FX lock and passes the description to the parent
                // without selecting anything.
                setScrollEnabled(true)
                val fxDescription = args[0] as BaseFxDescription
                listener?.onFxAction(fxDescription)
            }
        }
        else if(id == EventIds.APPLY_FX) {
            if (args.isNotEmpty()) {
                val fxDescription = args[0] as BaseFxDescription
                // APPLY_FX leaves pendingAdd as it is, so it follows whatever the last ADD_FX or
                // REMOVE_FX set.
                selectResource(fxDescription as FxModel)
            }
        }
        // Returns false for every event id.
        return false
    }

    private fun setScrollEnabled(scrollEnabled: Boolean) {
        // Only "post" toggles scrolling; "post_tunes" uses the same manager but is left alone, and
        // the "pre" grid is never cast.
        if (fxStage == "post") (mRecyclerView.layoutManager as ScrollAwareLinearLayoutManager).scrollEnabled = scrollEnabled
    }

    /**
     * Holds the model and the fragment strongly until the repository drops the callback.
     */
    private class ResourceCallback(
        private val model: FxModel,
        private val fragment: SubCatTabFragment
    ) : SceneResourcesRepository.PrepareResourcesListener {
        override fun onResourcesReady(pathMap: Map<String, String>?, isFromCache: Boolean) {
            // A null map keeps whatever downloadedResources the model already had.
            if (pathMap != null)
                model.meta.downloadedResources = pathMap
            fragment.handleResourceClick(model)
        }

        override fun onComplete() {
            // Sets the adapter's loading state to true; handleResourceClick and onFailure set it
            // back to false.
            fragment.adapter.setLoading(true)
        }

        override fun onFailure(error: Throwable) {
            ToastUtils.showShortMessageRes(R.string.download_failed )
            fragment.adapter.setLoading(false)
            fragment.releaseResources()
            // Marked as holding a selection, so a later shared update from another sub-category
            // will clear this tab.
            fragment.hasSelection = true
            fragment.subCatSharedViewModel.let { model ->
                // Restores the last saved selection of this category, or clears it
                fragment.subCat.parentCategoryId?.let{
                    // Saving the current value again re-emits it, so the tabs resync to the last
                    // good choice; the return ends onFailure.
                    model.selectedFxLiveData.value?.get(it)?.let { data ->
                        model.saveSelectedFx(data)
                        return
                    }
                }
                // With empty ids, no tab's sub-category id matches, so each tab that holds a
                // selection clears it.
                val data = SelectedFxData(
                    fragment.subCat.parentCategoryId,
                    "" ,
                    ""
                )
                model.saveSelectedFx(data)
            }
        }
    }

    companion object {
        /**
         * Packs the arguments that onCreate reads; a null preSelectJson means no preselection.
         */
        fun newInstance(
            fxStage: String,
            subCatJsonString: String,
            preSelectJson: String?,
            cameraModeMask: Int
        ): SubCatTabFragment {
            val subCatTabFragment = SubCatTabFragment()
            val args = Bundle()
            args.putString("fxStage", fxStage)
            args.putString("sub_cat", subCatJsonString)
            args.putString("pre_select", preSelectJson)
            args.putInt("cameraModeMask", cameraModeMask)
            subCatTabFragment.arguments = args
            return subCatTabFragment
        }
    }
}
