/*
 * Renders the vibe canvas for up to four host surfaces with a follow toggle, routing each canvas
 * callback back to the fragment's view model and analytics logger. invoke() keeps a remembered
 * followed flag and opens two nested engagement-tracking scopes. It hands vibeCanvas a click
 * handler that logs against one of those scopes and then flips the flag. Surfaces, stream count
 * and AV data come through plain Ref holders read during composition, so writing them does not by
 * itself cause recomposition.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import com.dorririx.lib_vibe_common_api.data.NameInfo
import com.dorririx.lib_vibe_ui.avContainer.AVData
import com.dorririx.lib_vibe_ui.customViews.MuteToolTip
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import com.dorririx.lib_vibe_ui.vibeCanvas
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

internal class FollowButtonContent(
    private val fragment: VibeFragment,
    private val hostOneSurface: Ref.ObjectRef<@Composable (() -> Unit)?>,
    private val hostTwoSurface: Ref.ObjectRef<@Composable (() -> Unit)?>,
    private val hostThreeSurface: Ref.ObjectRef<@Composable (() -> Unit)?>,
    private val hostFourSurface: Ref.ObjectRef<@Composable (() -> Unit)?>,
    private val avData: Ref.ObjectRef<AVData?>,
    private val numOfStreams: Ref.IntRef,
    private val isStickyCreationVisible: Boolean,
    private val coroutineScope: CoroutineScope,
    private val showMuteVolumeUpUI: State<MutableState<Boolean>>,
    private val hostMetaList: SnapshotStateList<NameInfo>,
    private val setProfileVisible: (Boolean) -> Unit,
)
{
    @Composable
    operator fun invoke() {
        // The block runs only when this state is first remembered, so onUserInteraction fires once
        // per entry into composition, and the button starts as not followed.
        val isFollowed = remember {
            VibeFragment.getViewModelOf(fragment).onUserInteraction()
            mutableStateOf(false)
        }
        TrackEngagementEvent(
            stage = "follow",
            event = "click",
            reason = "follow",
            comp = "vibes",
        ) {
            // Inside the inner lambda, this refers to the unfollow scope, so the outer follow
            // scope is saved under its own name for the click handler to use.
            val followScope = this
            TrackEngagementEvent(
                stage = "unfollow",
                event = "click",
                reason = "unfollow",
                comp = "vibes",
            ) {
                val unfollowScope = this
                // Because isFollowed.value is read here during composition, each flip recomposes
                // the canvas with the new followed state.
                vibeCanvas(
                    hostOneSurface.element,
                    hostTwoSurface.element,
                    hostThreeSurface.element,
                    hostFourSurface.element,
                    Modifier,
                    numOfStreams.element,
                    {
                        // Logging and the flip run in the same coroutine, so the logged scope
                        // matches the state as it was before the flip.
                        coroutineScope.launch {
                            VibeFragment.getViewModelOf(fragment).onUserInteraction()
                            // Logs "follow" while not yet followed, otherwise "unfollow", then flips the state
                            if (isFollowed.value == false) {
                                VibeFragment.getVibeAnalyticsLoggerOf(fragment).track(followScope)
                            } else {
                                VibeFragment.getVibeAnalyticsLoggerOf(fragment).track(unfollowScope)
                            }
                            // For example, false logs follow and becomes true, and a second click
                            // logs unfollow and returns the flag to false.
                            isFollowed.value = isFollowed.value == false
                        }
                    },
                    isStickyCreationVisible,
                    isFollowed.value,
                    { modifier: Modifier ->
                        if (showMuteVolumeUpUI.value.value && VibeFragment.getViewModelOf(fragment).muteToolTipState().isEnabled()) {
                            // Shown only when the nested mute flag is true and the view model
                            // reports the tooltip as enabled. The mute flag is a snapshot read
                            // inside this slot, so changing it recomposes the slot.
                            MuteToolTip(modifier)
                        }
                    },
                    { localParticipantId: Int ->
                        VibeFragment.findHostMetaOf(fragment, hostMetaList, localParticipantId)
                    },
                    avData.element,
                    { profileId: String -> VibeFragment.getViewModelOf(fragment).onUserInteraction(); HostProfileClick(fragment, setProfileVisible)(profileId) },
                )
            }
        }
    }
}
