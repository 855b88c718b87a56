/*
 * Reports the header as visible only when the header data unwraps to non-null and the gating
 * feature is disabled.
 */
package com.dorririx.buzz_ui.fragment

import androidx.compose.runtime.State
import widgets.WidgetData
import gating.AppGatingFeatReg

internal class HeaderVisibleCheck(
    private val appGatingFeatReg: AppGatingFeatReg,
    private val headerData: State<WidgetData?>
) : Function0<Boolean> {
    override fun invoke(): Boolean {
        return BuzzFragment.unwrapHeaderData(headerData) != null && !appGatingFeatReg.getFeature().isEnabled
    }
}
