/*
 * Draws the lazy-list item at index p2 of mediaPreviewItemList as one upload preview. It picks
 * between two layouts. If the entry is special, it is wrapped into a media source and passed in
 * the first slot. Otherwise the raw entry goes in the second slot and the first is null. In both
 * layouts the height is the screen height less 90 dp when mediaListSize is 1, and a fixed 472 dp
 * otherwise. The sheet state, scope and listeners are passed through unchanged to every item.
 */
package com.dorririx.creation.views

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import com.dorririx.creation.fragments.AVUploadPreviewFragment
import com.dorririx.creation.fragments.AVUploadPreviewListeners
import kotlinx.coroutines.CoroutineScope
import units.Dimensions

internal class AVUploadScaffoldMediaItems(
        private val mediaPreviewItemList: SnapshotStateList<AVUploadPreviewFragment.MediaPreviewItem>,
        private val mediaListSize: Int,
        private val screenHeight: Int,
        private val sheetState: ModalBottomSheetState,
        private val scope: CoroutineScope,
        private val avUploadPreviewListeners: AVUploadPreviewListeners
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(p1: LazyItemScope,
                        p2: Int,
                        p3: Composer,
                        p4: Int
    ) {
        // When p4 has no 0x70 bits set, the index's changed state is folded in: 32 if
        // p3.changed(p2) reports a new index, else 16. So p4 = 0x80 with an unchanged index gives
        // i = 0x90.
        var i = p4
        if (p4 and 0x70 == 0) i = i or if (p3.changed(p2)) 32 else 16
        // Composition is skipped only when i's 0x2d1 bits equal 144 (0x90) and p3.j() is true. For
        // example, i = 0x90 can skip, while i = 0xA0 always draws.
        if (i and 0x2d1 != 144 || !p3.j()) {
            if (ComposerKt.I()) {
                ComposerKt.traceEventStart(-468433326, i, -1, "com.dorririx.creation.views.AVUploadScaffoldContent.<anonymous>.<anonymous>.<anonymous> (AVUploadPreviewComposable.kt:147)")
            }
            // Indexing throws for a p2 outside the list. Reading from the SnapshotStateList here
            // ties this item to later changes in that list.
            val mediaEntry = mediaPreviewItemList[p2].mediaEntry
            // Each p3.C call with its own key is matched by a p3.U after its branch, and the outer
            // pair closes last. Every path therefore stays balanced.
            if (mediaEntry.isSpecial()) {
                p3.C(1728595841)
                // mediaListSize comes from the constructor, not from the list, so the tall
                // single-item layout follows that value.
                if (mediaListSize == 1) {
                    p3.C(1728595895)
                    // p2 + 1 gives a one-based position: index 0 is shown as item 1.
                    AVUploadPreviewItem(
                            createMediaSourceFromEntries(listOf(mediaEntry)),
                            null,
                            SizeKt.i(
                                    Modifier,
                                    Dimensions.dp(screenHeight - 90)
                            ),
                            sheetState,
                            scope,
                            p2 + 1,
                            mediaListSize,
                            avUploadPreviewListeners, p3,
                            ModalBottomSheetState.f shl 9 or 0x8038)
                    p3.U()
                } else {
                    p3.C(1728596409)
                    AVUploadPreviewItem(
                            createMediaSourceFromEntries(listOf(mediaEntry)),
                            null,
                            SizeKt.i(
                                    Modifier,
                                    Dimensions.dp(472)
                            ),
                            sheetState,
                            scope,
                            p2 + 1,
                            mediaListSize,
                            avUploadPreviewListeners, p3,
                            ModalBottomSheetState.f shl 9 or 0x81b8)
                    p3.U()
                }
                p3.U()
            } else {
                p3.C(1728596925)
                if (mediaListSize == 1) {
                    p3.C(1728596979)
                    // A plain entry is passed as is in the second slot, with no media source built
                    // for it.
                    AVUploadPreviewItem(
                            null,
                            mediaEntry,
                            SizeKt.i(
                                    Modifier,
                                    Dimensions.dp(screenHeight - 90)
                            ),
                            sheetState,
                            scope,
                            p2 + 1,
                            mediaListSize,
                            avUploadPreviewListeners, p3,
                            ModalBottomSheetState.f shl 9 or 0x8046)
                    p3.U()
                } else {
                    p3.C(1728597469)
                    AVUploadPreviewItem(
                            null,
                            mediaEntry,
                            SizeKt.i(
                                    Modifier,
                                    Dimensions.dp(472)
                            ),
                            sheetState, scope, p2 + 1,
                            mediaListSize,
                            avUploadPreviewListeners, p3,
                            ModalBottomSheetState.f shl 9 or 0x81c6)
                    p3.U()
                }
                p3.U()
            }
            if (ComposerKt.I()) {
                ComposerKt.T()
            }
        } else
            p3.N()
    }
}
