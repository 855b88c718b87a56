/*
 * Composable callable that draws the guest name prompt from shared state and wires up its dismiss
 * and submit handlers. The sticky waiting for a name drives both parts. When it is non-null, the
 * impression is tracked with the header inside it and the dialog is shown. The dialog is still
 * composed when the sticky is null, but with showInputDialog false. Submitting runs
 * GuestNameSubmitAction, which sets that same sticky state to null, so the sheet hides on the next
 * recomposition.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventDataHolder
import com.dorririx.lib_vibe_ui.kmp.analytics.TrackImpressionEvent

import stickynote.StickyNote

// Guest user-name sheet shown while a created sticky still waits for a name.
internal class GuestNameSheetContent(
	private val stickyNoUserNameModel: MutableState<StickyNote?>,
	private val keyboardHeight: State<MutableState<Int>>,
	private val viewersCount: Long?,
	private val username: MutableState<String>,
	private val fragment: VibeFragment,
	private val stickyCreationEventDataHolder: MutableState<StickyCreationEventDataHolder?>,
	private val recentlyCreatedStickyId: MutableState<String?>,
	private val gifUrl: MutableState<String?>,
	private val isStickyCreationVisible: MutableState<Boolean>
) {
	@Composable
	operator fun invoke(scope: EngagementEventScope) {
			// A null model takes both the impression tracking and the header out of composition.
			if (stickyNoUserNameModel.value != null) {
			TrackImpressionEvent(
					impressionId = "user_name_sheet",
					eventName = "user_name_sheet",
					stickyCardEventModel = null,
					screenName = "sticky_creation",
				) {
			// The header gets the MutableState holders themselves rather than their values, so it
			// reads and writes the same shared state.
			GuestNameSheetHeader(
						fragment = fragment,
						posterEventData = stickyNoUserNameModel,
						stickyCreationDataHolder = stickyCreationEventDataHolder
					)
		}
			}
			// Reading keyboardHeight through both layers means a change to either layer recomposes
			// this call. remember keeps one dismiss handler across recompositions, while the
			// submit action is rebuilt on each one.
			GuestNameDialogComponent(
				updateKeyboardHeight = keyboardHeight.value.value,
				showInputDialog = stickyNoUserNameModel.value != null,
				dismissReasonDetail = remember { GuestNameSheetDismissHandler(stickyNoUserNameModel) },
				handleDone = GuestNameSubmitAction(
					fragment = fragment,
					scope = scope,
					stickyNoUserNameModel = stickyNoUserNameModel,
					stickyCreationEventDataHolder = stickyCreationEventDataHolder,
					recentlyCreatedStickyId = recentlyCreatedStickyId,
					gifUrl = gifUrl,
					isStickyCreationVisible = isStickyCreationVisible
				),
				viewersCount = viewersCount,
				username = username.value,
				appConfig = VibeFragment.appConfigOf(fragment)
			)
	}
}
