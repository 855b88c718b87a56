/*
 * A LinearLayoutManager that keeps the given orientation and reverse-layout setting but reports no
 * support for predictive item animations.
 */
package com.dorririx.platform.live.attendees.presentation

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class NPALinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    /**
     * Disable predictive animations.
     */
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
