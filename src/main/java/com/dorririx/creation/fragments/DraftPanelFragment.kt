/*
 * Shows saved drafts in a three-column grid, lets the user open one through the listener or delete
 * one after a confirmation dialog, and shows a placeholder text when there are none. onCreateView
 * inflates the layout and builds the adapter. onActivityCreated then starts loadDrafts; Android
 * calls it after the view exists, so the fetch callback can fill the adapter and attach it to the
 * RecyclerView. The fragment keeps two parallel lists, drafts and draftItems, whose entries match
 * by index: opening a draft reads drafts at the clicked position, and deleting one removes that
 * position from both.
 */
package com.dorririx.creation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorririx.common.baseui.BaseDialog
import com.dorririx.common.utils.DimensionUtils
import com.dorririx.creation.R
import com.dorririx.creation.adapters.DraftPanelAdapter
import com.dorririx.creation.models.StoryObject
import com.dorririx.creation.util.SpacingItemDecoration
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider
import callbacks.EventCallbacks
import drafts.DraftPanelItem
import drafts.DraftRepository

class DraftPanelFragment : BaseFragment() {

    private lateinit var rootView: View
    private var adapter: DraftPanelAdapter? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Raw drafts from the repository; index i matches draftItems[i], which loadDrafts builds from
     * it.
     */
    private var drafts: ArrayList<StoryObject> = ArrayList()
    private var draftItems: ArrayList<DraftPanelItem> = ArrayList()

    /**
     * Receives notifyFirst(position, draft) when a draft in the grid is opened.
     */
    var listener: EventCallbacks? = null
    val resourceProvider: ResourceProvider by lazy {
        ResourceProviderComponentHolder.getComponent().resourceProvider()
    }

    /**
     * Gets notifyFirst with no arguments when back is pressed or the toolbar navigation icon is
     * tapped.
     */
    private var backListener: EventCallbacks? = null

    fun setBackListener(backListener: EventCallbacks?) {
        this.backListener = backListener
    }

    /**
     * Reads rootView, so it must run only after onCreateView; the placeholder is visible only
     * while the item list is empty.
     */
    private fun updateNoDraftText() {
        val noDraftText: TextView = rootView.findViewById<TextView>(R.id.no_draft_text)!!
        if (draftItems.size == 0) {
            noDraftText.visibility = View.VISIBLE
        } else {
            noDraftText.visibility = View.GONE
        }
    }


    private fun loadDrafts() {
        // A successful fetch arrives as notifyFirst with the draft list as the first argument;
        // notifySecond closes the fragment instead.
        DraftRepository.fetchDrafts(context, object : EventCallbacks {
            override fun notifySecond(vararg data: Any?) {
                closeFragment()
            }

            override fun notifyFirst(vararg data: Any?) {
                // If the first argument is not a list, both lists stay as they were, but the
                // placeholder is still refreshed below.
                if (data.isNotEmpty() && data[0] is ArrayList<*>) {
                    // Only the ArrayList type is checked here, not the type of its elements.
                    drafts = data[0] as ArrayList<StoryObject>
                    // Cleared first so that a repeated load replaces the items instead of
                    // appending to them.
                    draftItems.clear()
                    for (i in drafts.indices) {
                        drafts[i].run {
                            // Each item copies its id, preview URL and type from its draft and
                            // gets a fixed description string.
                            draftItems.add(
                                    DraftPanelItem(
                                            "description",
                                            id,
                                            previewUrl,
                                            type
                                    )
                            )
                        }

                    }
                    showDraftItems(draftItems)
                }
                updateNoDraftText()
            }
        })
    }

    private fun showDraftItems(draftModelList: ArrayList<DraftPanelItem>){
        // The adapter is attached only after its list is set, so the grid stays unattached until
        // the first successful load.
        adapter?.setDraftList(draftModelList)
        recyclerView?.adapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadDrafts()
    }

    override fun onBackPressed(): Boolean {
        // Notifies without arguments and returns false in every case.
        backListener?.notifyFirst()
        return false
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.draft_panel_fragment, container, false)

        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // The bottom margin comes from the "bottomMargin" argument; with no arguments it is 0, and
        // Bundle.getInt also gives 0 when the key is missing.
        params.setMargins(0, 0, 0, arguments?.getInt("bottomMargin") ?: 0)
        rootView.layoutParams = params
        val toolbar: Toolbar = rootView.findViewById<Toolbar>(R.id.toolbar_actionbar)!!
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        recyclerView = rootView.findViewById(R.id.recycler_view)
        val gridLayoutManager = GridLayoutManager(context, 3)

        recyclerView?.layoutManager = gridLayoutManager
        recyclerView?.setHasFixedSize(true)
        // The 8 dp spacing is converted to pixels before the decoration is built.
        recyclerView?.addItemDecoration(SpacingItemDecoration(DimensionUtils.dpToPx(8f)))

        // Action 0 opens the draft, action 1 asks before deleting it.
        adapter = DraftPanelAdapter { position, draftPanelItemModel, action ->
            when(action) {
                // drafts can be read at the same position because it stays index-aligned with
                // draftItems.
                0 -> listener?.notifyFirst(position, drafts[position])
                // Not cancelable, so the dialog closes only through its buttons.
                1 -> BaseDialog.DialogBuilder()
                        .setContext(activity)
                        .setCancelable(false)
                        .setMessage(resourceProvider.getString(R.string.draft_delete_message))
                        .setPositiveButton(resourceProvider.getString(com.dorririx.common.R.string.delete))
                        .setNegativeButton(resourceProvider.getString(com.dorririx.common.R.string.cancel))
                        .setListener(object: EventCallbacks {
                            override fun notifySecond(vararg data: Any?) {
                            }

                            override fun notifyFirst(vararg data: Any?) {
                                // Deletes by the item's id; the lists change only once onDeleted
                                // is called, not when the user confirms.
                                DraftRepository.deleteDraft(draftPanelItemModel.id, object: DraftRepository.DraftDeleteListener {
                                    override fun onDeleted(storyId: Int, row: Int) {
                                        // Both lists drop the same position so they stay aligned,
                                        // and the adapter is told about this single removal rather
                                        // than rebinding the whole list.
                                        draftItems.removeAt(position)
                                        adapter?.notifyItemRemoved(position)
                                        drafts.removeAt(position)
                                        updateNoDraftText()
                                    }
                                })
                            }
                        }).build().show()
            }
        }
        return rootView
    }
}
