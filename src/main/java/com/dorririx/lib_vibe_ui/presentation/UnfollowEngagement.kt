/*
 * Sits between FollowEngagement and EngagementContent as the middle layer. It takes the scope
 * supplied by the enclosing "follow" engagement event and opens an "unfollow" click engagement
 * event. It passes that outer scope down as followScope. The inner content receives the unfollow
 * scope as its argument, so EngagementContent ends up holding both scopes for ToggleFollowClick.
 * All other constructor values, including the shared isFollowed state, pass through untouched.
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
import com.dorririx.lib_vibe_common_api.data.HostMeta
import com.dorririx.lib_vibe_ui.avContainer.AVData
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventComposable
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

internal class UnfollowEngagement(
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
    private val showMuteVolumeUpUiDelegate: State<MutableState<Boolean>>,
    private val hostMetaList: SnapshotStateList<HostMeta>,
    private val setProfileVisible: (Boolean) -> Unit
) : Function3<EngagementEventScope, Composer, Int, Unit> {
    override fun invoke(p1: EngagementEventScope, p2: Composer, p3: Int) {
        val scope = p1
        val composer = p2
        // This is the same check as in EngagementContent: with p3 = 0 the composer compares the
        // scope and stores 4 or 2. The skip below then applies only when the caller also set the
        // 16 bit and the composer is skipping.
        val flags = if ((p3 and 14) == 0) p3 or (if (composer.changed(scope)) 4 else 2) else p3
        if ((flags and 91) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                // The trace records p3, the caller's original flags, not the adjusted flags value;
                // its key matches the composableLambda key in FollowEngagement.
                traceEventStart(
                    -1812155446, p3, -1, "com.dorririx.lib_vibe_ui.presentation.VibeFragment.VibeViewingZone.<anonymous>.<anonymous>.<anonymous> (VibeFragment.kt:913)"
                )
            }
            // EngagementContent receives this layer's own scope parameter as followScope; the
            // unfollow event's scope reaches it only as its invoke argument. The composableLambda
            // key here is the key EngagementContent traces under.
            EngagementEventComposable(
                "unfollow",
                "click",
                "unfollow",
                null,
                "vibes",
                null,
                null,
                null,
                composableLambda(
                    composer,
                    -1442938594,
                    true,
                    EngagementContent(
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
                        scope,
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
