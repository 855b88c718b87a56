/*
 * Callable run when a guest submits a name. It logs the sticky creation engagement, passes the
 * waiting sticky to the action handler and resets the creation state.
 */
package com.dorririx.lib_vibe_ui.presentation

import androidx.compose.runtime.MutableState

import com.dorririx.lib_vibe_ui.kmp.analytics.EngagementEventScope
import com.dorririx.lib_vibe_ui.kmp.analytics.StickyCreationEventDataHolder

import stickynote.StickyNote

internal class GuestNameSubmitAction(
	private val fragment: VibeFragment,
	private val scope: EngagementEventScope,
	private val stickyNoUserNameModel: MutableState<StickyNote?>,
	private val stickyCreationEventDataHolder: MutableState<StickyCreationEventDataHolder?>,
	private val recentlyCreatedStickyId: MutableState<String?>,
	private val gifUrl: MutableState<String?>,
	private val isStickyCreationVisible: MutableState<Boolean>
) : (String) -> Unit {
	/**
	 * The log, the id and the update steps all read stickyNoUserNameModel. It is cleared last
	 * because clearing it earlier would hand null to each of them.
	 */
	override fun invoke(userName: String) {
		VibeFragment.vibeAnalyticsLoggerOf(fragment)
			.logStickyCreatedEngagement(
				scope = scope,
				stickyCardEventModel = stickyNoUserNameModel.value,
				userName = userName,
				stickyCreationSessionId = stickyCreationEventDataHolder.value?.eventsModel?.stickyCreationSessionId,
			)
		// The id is null if no sticky was waiting.
		recentlyCreatedStickyId.value = stickyNoUserNameModel.value?.id
		// The submitted name goes only to the log call. If stickyActionHandler is null, the update
		// is skipped.
		VibeFragment.viewModelOf(fragment).stickyActionHandler?.updateStickyNote(stickyNoUserNameModel.value)
		gifUrl.value = null
		isStickyCreationVisible.value = false
		stickyNoUserNameModel.value = null
	}
}
