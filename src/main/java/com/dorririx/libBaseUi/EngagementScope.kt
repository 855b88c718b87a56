package com.dorririx.libBaseUi

import android.os.Bundle
import android.view.View

/**
 * A screen drawn as a sheet over a backdrop of its own (the share sheet): its view's
 * [getBottomSheetId] is the sheet, and a tap on the rest of the view is the screen's own to
 * handle (it closes on it).
 */
abstract class EngagementScope : BaseFragment() {

    abstract fun getBottomSheetId(): Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taps on the sheet stay on it: only the backdrop's reach the views behind it.
        view.findViewById<View>(getBottomSheetId())?.isClickable = true
    }
}
