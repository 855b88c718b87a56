/*
 * Turns an Int into a HostMeta for VibeCanvas by delegating to VibeFragment.findHostMetaEntry over
 * the shared, observable host metadata list.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dorririx.lib_vibe_common_api.data.HostMeta

internal class HostMetaLookup(
    private val fragment: VibeFragment,
    private val hostMetaList: SnapshotStateList<HostMeta>
) : (Int) -> HostMeta {
    override fun invoke(p1: Int): HostMeta = VibeFragment.findHostMetaEntry(fragment, hostMetaList, p1)
}
