/*
 * Draws the viewing canvas inside the "unfollow" engagement event. It receives the unfollow event
 * scope and calls VibeCanvas with the four host surfaces, the stream count and the AV data read
 * from shared Ref holders. It also passes callbacks built from the other classes in this package.
 * The isFollowed state and followScope come from the outer layers, so a single click handler holds
 * both scopes and the shared follow state. A skip check lets Compose bypass the whole canvas call
 * when the caller reports nothing changed.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import com.dorririx.lib_vibe_common_api.data.HostMeta
import com.dorririx.lib_vibe_ui.VibeCanvas
import com.dorririx.lib_vibe_ui.avContainer.AVData
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * The Ref holders are read on each invocation, so the canvas gets whatever surfaces, count and AV
 * data they hold when this lambda runs, not what they held when it was built.
 */
internal class EngagementContent(
    private val hostOneSurface: Ref.ObjectRef<Function2<Composer, Int, Unit>>,
    private val hostTwoSurface: Ref.ObjectRef<Function2<Composer, Int, Unit>>,
    private val hostThreeSurface: Ref.ObjectRef<Function2<Composer, Int, Unit>>,
    private val hostFourSurface: Ref.ObjectRef<Function2<Composer, Int, Unit>>,
    private val avData: Ref.ObjectRef<AVData?>,
    private val numOfStreams: Ref.IntRef,
    private val isFollowed: MutableState<Boolean>,
    private val isStickyCreationVisible: Boolean,
    private val dirty: Int,
    private val coroutineScope: CoroutineScope,
    private val fragment: VibeFragment,
    private val followScope: EngagementEventScope,
    private val showMuteVolumeUpUiDelegate: State<MutableState<Boolean>>,
    private val hostMetaList: SnapshotStateList<HostMeta>,
    private val setProfileVisible: (Boolean) -> Unit
) : Function3<EngagementEventScope, Composer, Int, Unit> {
    override fun invoke(p1: EngagementEventScope, p2: Composer, p3: Int) {
        // The receiver is the scope of the enclosing "unfollow" engagement event
        val unfollowScope = p1
        val composer = p2
        // When the caller leaves the scope's bits (mask 14) at zero, the composer is asked whether
        // the scope changed and 4 or 2 is recorded; for example p3 = 0 with an unchanged scope
        // gives flags = 2.
        val flags = if ((p3 and 14) == 0) p3 or (if (composer.changed(unfollowScope)) 4 else 2) else p3
        // Skipping needs flags and 91 to equal 18, so flags = 2 from the example above still runs
        // the body; only a caller that also sets the 16 bit lets an unchanged, skipping composer
        // jump past VibeCanvas.
        if ((flags and 91) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                // This trace key is the same number UnfollowEngagement passes to composableLambda
                // when it wraps this class.
                traceEventStart(
                    -1442938594, p3, -1, "com.dorririx.lib_vibe_ui.presentation.VibeFragment.VibeViewingZone.<anonymous>.<anonymous>.<anonymous>.<anonymous> (VibeFragment.kt:920)"
                )
            }
            // The canvas gets both the current isFollowed value and a ToggleFollowClick holding
            // the same MutableState, so a toggle writes state that the next recomposition reads
            // back here. The second-to-last flag word ORs a fixed value with bits 1–3 of dirty
            // moved up to bits 22–24: dirty = 4 gives 4 shl 21 = 0x800000, which survives the
            // 0x1c00000 mask, while dirty = 16 shifts to 0x2000000 and is dropped.
            VibeCanvas(
                hostOneSurface.element,
                hostTwoSurface.element,
                hostThreeSurface.element,
                hostFourSurface.element,
                Modifier,
                numOfStreams.element,
                ToggleFollowClick(
                    coroutineScope,
                    fragment,
                    isFollowed,
                    followScope,
                    unfollowScope
                ),
                isStickyCreationVisible,
                isFollowed.value,
                composableLambda(
                    composer,
                    1473733899,
                    true,
                    MuteToolTipContent(
                        fragment,
                        showMuteVolumeUpUiDelegate
                    )
                ),
                HostMetaLookup(
                    fragment,
                    hostMetaList
                ),
                avData.element,
                HostProfileClick(fragment, setProfileVisible),
                composer,
                0x30006000
                        or ((dirty shl 21) and 0x1c00000),
                0x40,
                0
            )
            // The end call sits behind the same check as the start call, so the two stay paired.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
