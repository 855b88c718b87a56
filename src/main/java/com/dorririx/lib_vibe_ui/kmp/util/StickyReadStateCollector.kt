/*
 * Marks each sticky popular exactly when its id is in the emitted set; an empty set clears every
 * flag, and a null set changes nothing.
 */
package com.dorririx.lib_vibe_ui.kmp.util

import app.sticker2.StickyModel
import kotlinx.coroutines.flow.FlowCollector

internal class StickyReadStateCollector(
    private val stickyStateList: MutableList<StickyModel>,
) : FlowCollector<Set<String?>?> {

    override suspend fun emit(value: Set<String?>?) {
        value ?: return

        for (index in stickyStateList.indices) {
            val sticky = stickyStateList[index]
            val isStickyPopular = value.contains(sticky.id)
            stickyStateList[index] = sticky.copy(
                isPopular = isStickyPopular
            )
        }
    }
}
