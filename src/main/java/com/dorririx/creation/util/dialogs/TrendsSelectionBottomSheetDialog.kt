/*
 * Shows a full-screen Compose list where the user picks several text items, then reports the
 * chosen indices to another fragment. The caller builds it through newInstance, which packs the
 * items and the preselected indices into the arguments, and onCreate reads them back. The receiver
 * is found in onAttach and released in onDetach, so results are reported only while the dialog is
 * attached.
 */
package com.dorririx.creation.util.dialogs

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.dorririx.core.R
import com.dorririx.creation.presentation.compose.LocalThemeInfo
import com.dorririx.creation.presentation.compose.PreviewOverride
import com.dorririx.creation.presentation.compose.pages.BottomSheetCompositionLocal
import com.dorririx.creation.presentation.compose.pages.MultiTextSelectionListPage
import com.dorririx.creation.presentation.compose.pages.LocalBottomSheetCL
import java.io.Serializable

class TrendsSelectionBottomSheetDialog : DialogFragment() {

    /**
     * Indices are positions in the item list passed to newInstance.
     */
    interface OnItemsSelectedListener {
        fun onItemsSelected(indices: List<Int>)
    }

    private var listener: OnItemsSelectedListener? = null
    private lateinit var itemList: List<String>
    private lateinit var selectedItemIndices: List<Int>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If no fragment in this fragment manager has that tag, or it does not implement the
        // interface, the safe cast leaves listener null and selections are not reported.
        val liveStreamFrag = parentFragmentManager.findFragmentByTag("ScheduleLiveDialog")
        listener = liveStreamFrag as? OnItemsSelectedListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogTheme)
        // These keys must match those written in newInstance; without arguments, casting null to a
        // non-null List throws here.
        this.itemList = arguments?.get("listData") as List<String>
        this.selectedItemIndices = arguments?.get("selectedListData") as List<Int>
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val composeView = ComposeView(requireContext())

        composeView.setContent {
            CompositionLocalProvider(
                LocalBottomSheetCL provides BottomSheetCompositionLocal(
                    headerText = "Trends",
                    selectionFinalizationText = "Done",
                    onDismissListener = { dismiss() }
                ),
                LocalThemeInfo provides PreviewOverride(isDark = isSystemInDarkTheme())
            ) {
                MultiTextSelectionListPage(
                    textContainerList = itemList,
                    initiallySelectedList = selectedItemIndices,
                    itemSelectionListener = {
                        dismiss()
                        listener?.onItemsSelected(it)
                    })
            }
        }
        return composeView
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onStart() {
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both sides, so the window fills the
        // screen, and a zero color makes its background transparent.
        dialog?.window?.setLayout(-1, -1)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        super.onStart()
    }

    companion object {
        fun newInstance(itemList: List<String>, selectedItemIndices: List<Int>): DialogFragment {
            val dialog = TrendsSelectionBottomSheetDialog()
            val bundle = Bundle()
            // The lists are stored as Serializable, so the List implementations passed in must be
            // serializable or this cast fails at runtime.
            bundle.putSerializable("listData", itemList as Serializable)
            bundle.putSerializable("selectedListData", selectedItemIndices as Serializable)
            dialog.arguments = bundle
            return dialog
        }
    }
}
