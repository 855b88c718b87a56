package bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The live page's sheets (pitara result, host details): a bottom sheet dialog opened fully; its
 * view's [bottomSheetViewId] is the sheet itself, and a tap on the rest of the view is the
 * sheet's own to handle (the sheets close on it).
 */
abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    abstract val bottomSheetViewId: Int

    /** The sheet's view fills the screen (its sheet part at the bottom, the rest a backdrop). */
    open fun isFullScreenSheet(): Boolean = false

    /** The sheet's view is a sheet shown at the bottom over a backdrop of its own. */
    open fun isBottomSheet(): Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taps on the sheet stay on it: only the backdrop's reach the view's own listener.
        view.findViewById<View>(bottomSheetViewId)?.isClickable = true
    }

    override fun onStart() {
        super.onStart()
        if (isFullScreenSheet() || isBottomSheet()) {
            dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let {
                it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                it.requestLayout()
            }
        }
    }

    fun dismissBottomSheet() {
        if (isAdded) dismissAllowingStateLoss()
    }
}
