/*
 * Sets up the follow UI at its outermost layer. It creates or restores the remembered isFollowed
 * state, then opens a "follow" click engagement event whose content is UnfollowEngagement.
 * UnfollowEngagement in turn opens the "unfollow" event around EngagementContent. Every
 * constructor value is handed unchanged down that chain. The only exception is isFollowed, which
 * is created here and shared by the canvas and ToggleFollowClick. The follow state is seeded from
 * the host's follow status only on the first composition at this point. Later recompositions reuse
 * the same MutableState, so user toggles persist.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dorririx.lib_vibe_common_api.data.HostMeta
import com.dorririx.lib_vibe_ui.avContainer.AVData
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventComposable
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import vibemodel.FollowStatus
import vibemodel.HostDetails

internal class FollowEngagement(
    private val fragment: VibeFragment,
    private val hostOneSurface: Ref.ObjectRef<Function2<Composer, Int, Unit>>,
    private val hostTwoSurface: Ref.ObjectRef<Function2<Composer, Int, Unit>>,
    private val hostThreeSurface: Ref.ObjectRef<Function2<Composer, Int, Unit>>,
    private val hostFourSurface: Ref.ObjectRef<Function2<Composer, Int, Unit>>,
    private val avData: Ref.ObjectRef<AVData?>,
    private val numOfStreams: Ref.IntRef,
    private val isStickyCreationVisible: Boolean,
    private val dirty: Int,
    private val coroutineScope: CoroutineScope,
    private val showMuteVolumeUpUiDelegate: State<MutableState<Boolean>>,
    private val hostMetaList: SnapshotStateList<HostMeta>,
    private val setProfileVisible: (Boolean) -> Unit
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        val composer = p1
        val changed = p2
        // This lambda has no parameters of its own, so only changed and 11 is checked: changed = 2
        // lets a skipping composer skip the whole subtree, while changed = 3 gives 3, not 2, and
        // always runs it.
        if ((changed and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    299111582, changed, -1, "com.dorririx.lib_vibe_ui.presentation.VibeFragment.VibeViewingZone.<anonymous>.<anonymous> (VibeFragment.kt:900)"
                )
            }
            // The fixed-key replaceable group scopes the remembered slot. rememberedValue returns
            // the state stored by an earlier composition here, or Composer.Empty the first time.
            composer.startReplaceableGroup(-492369756)
            var rememberedValue = composer.rememberedValue()
            if (rememberedValue === Composer.Empty) {
                // Initial follow state comes from the host's current follow status
                val hostDetails: HostDetails?
                val followStatus: FollowStatus?
                val entry = VibeFragment.getVibeViewModelEntry(fragment)
                // A null anywhere along vibeDetails, hostDetails and followStatus leaves
                // followStatus null, which the condition below maps to false, so a host with
                // missing details starts as not followed.
                hostDetails = entry.vibeDetails()?.hostDetails()
                followStatus = hostDetails?.followStatus()
                rememberedValue =
                    mutableStateOf(
                        if (followStatus != null && followStatus.isFollowing()) true else false
                    )
                // Storing the state sends later recompositions down the non-Empty path; without it
                // a fresh state would be built each time and any toggle would be lost.
                composer.updateRememberedValue(rememberedValue)
            }
            // The group must be closed before any other composition happens, to keep the
            // composer's group structure balanced.
            composer.endReplaceableGroup()
            @Suppress("UNCHECKED_CAST")
            val isFollowed = rememberedValue as MutableState<Boolean>
            // The composableLambda key given here is the key UnfollowEngagement uses for its trace
            // event.
            EngagementEventComposable(
                "follow",
                "click",
                "follow",
                null,
                "vibes",
                null,
                null,
                null,
                composableLambda(
                    composer,
                    -1812155446,
                    true,
                    UnfollowEngagement(
                        hostOneSurface,
                        hostTwoSurface,
                        hostThreeSurface,
                        hostFourSurface,
                        avData,
                        numOfStreams,
                        isFollowed,
                        isStickyCreationVisible,
                        dirty,
                        coroutineScope,
                        fragment,
                        showMuteVolumeUpUiDelegate,
                        hostMetaList,
                        setProfileVisible
                    )
                ),
                composer,
                100688310,
                232
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
