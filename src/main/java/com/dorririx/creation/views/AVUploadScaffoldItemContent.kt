/*
 * Draws one lazy-list item that previews the whole story as a single piece. The item receives a
 * media source built from finalStoryData, or null when there is none. Its height is the screen
 * height less 90 dp, and it gets the shared sheet state, coroutine scope and listeners. The class
 * is itself the item body, with the lazy scope, composer and an int flag word as its three
 * arguments.
 */
package com.dorririx.creation.views

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.Modifier
import com.dorririx.creation.fragments.AVUploadPreviewFragment
import com.dorririx.creation.fragments.AVUploadPreviewListeners
import kotlinx.coroutines.CoroutineScope
import units.Dimensions

internal class AVUploadScaffoldItemContent(
        private val finalStoryData: AVUploadPreviewFragment.FinalStoryData?,
        private val screenHeight: Int,
        internal val sheetState: ModalBottomSheetState,
        private val scope: CoroutineScope,
        private val avUploadPreviewListeners: AVUploadPreviewListeners
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
        // The body is skipped only when p3's 0x51 bits are exactly 16 and p2.j() is true; p2.N()
        // then runs in its place. For example, p3 = 0x10 can skip but p3 = 0x11 cannot.
        if (p3 and 0x51 != 16 || !p2.j()) {
            if (ComposerKt.I()) {
                ComposerKt.traceEventStart(1096661824, p3, -1, "com.dorririx.creation.views.AVUploadScaffoldContent.<anonymous>.<anonymous>.<anonymous> (AVUploadPreviewComposable.kt:134)")
            }
            // The two 1 arguments fill the slots where AVUploadScaffoldMediaItems passes a
            // one-based position and the list size. With screenHeight 800, the item is 710 dp
            // tall.
            AVUploadPreviewItem(
                    finalStoryData?.createMediaSourceFromStory(),
                    null,
                    SizeKt.i(
                            Modifier,
                            Dimensions.dp(screenHeight - 90)
                    ),
                    sheetState,
                    scope,
                    1,
                    1,
                    avUploadPreviewListeners, p2,
                    ModalBottomSheetState.f shl 9 or 0x1b8038
            )
            if (ComposerKt.I()) {
                ComposerKt.T()
            }
        } else
            p2.N()
    }
}
