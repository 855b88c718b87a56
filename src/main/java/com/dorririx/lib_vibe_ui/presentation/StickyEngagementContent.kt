/*
 * Renders engagement-tracked vibe content from shared Compose states held by the caller. When a
 * no-user-name sticky model is present, it wraps a user-name sheet in an engagement event and
 * shows the bottom area; it always renders the vibe components after that. The same MutableState
 * objects are handed to the sheet callbacks, to a remembered model setter and to a fresh action
 * object, so writes from any of them drive the next recomposition.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventDataHolder
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackEngagementEvent
import sticky.StickyNoUserNameModel

/**
 * Engagement-tracked content: tracks the user-name sheet while a sticky waits for a user name,
 * then shows the vibe UI components.
 */
internal class StickyEngagementContent(
    private val stickyNoUserNameModel: MutableState<StickyNoUserNameModel?>,
    private val keyboardHeight: State<MutableState<Int>>,
    private val viewersCount: Long?,
    private val username: MutableState<String>,
    private val fragment: VibeFragment,
    private val stickyCreationEventDataHolder: MutableState<StickyCreationEventDataHolder?>,
    private val recentlyCreatedStickyId: MutableState<String?>,
    private val gifUrl: MutableState<String?>,
    private val isStickyCreationVisible: MutableState<Boolean>,
) : @Composable EngagementEventScope.() -> Unit {
    /**
     * The engagement scope received here is passed on to StickyEngagementActions so actions run
     * inside this event.
     */
    @Composable
    override fun invoke(scope: EngagementEventScope) {
        // Reading the state here subscribes to it; the sheet's second callback sets it to null,
        // which drops the sheet and turns bottomVisibility off.
        if (stickyNoUserNameModel.value != null) {
            // The sheet's first callback shares with ON_USERNAME_SELECTED, and the third stores
            // the returned event data for the later sticky creation event.
            TrackEngagementEvent(
                configId = "user_name_sheet",
                photoId = "user_name_sheet",
                eventType = "sticky_creation",
                engagementContent = {
                    UserNameSheet(
                        { fragment.vibe_share_propagate { VibeFragment.ShareType.ON_USERNAME_SELECTED } },
                        { stickyNoUserNameModel.value = null },
                        returnEventDataForSticky = { data ->
                            stickyCreationEventDataHolder.value = data
                        }
                    )
                },
            )
        }

        // remember is keyed on the state holder itself, not its value, so the setter survives
        // recompositions; keyboardHeight.value.value reads both the outer and inner state,
        // subscribing to each.
        QuanoRelComponents(
            navBarHeight = keyboardHeight.value.value,
            bottomVisibility = stickyNoUserNameModel.value != null,
            bottomEvents = remember(stickyNoUserNameModel) { StickyModelSetter(stickyNoUserNameModel) },
            interaction = StickyEngagementActions(
                fragment, scope,
                stickyNoUserNameModel, stickyCreationEventDataHolder,
                recentlyCreatedStickyId, gifUrl, isStickyCreationVisible
            ),
            viewersCount = viewersCount,
            currentUserName = username.value,
            socialData = fragment.getSocialRepositoryEntry(),
        )
    }
}
