/*
 * Binds live status text to a view that implements two interfaces, which this class exposes by
 * delegating to the two objects it is given. The controller's polling flow is collected, and each
 * result either hides the view or shows text built by LiveStateTextHelper. Failure, loading and an
 * actual live state all hide the view, while every other known state shows a message. An offline
 * state also pushes a paywall state onto the controller's invite flow. Collection runs inside the
 * caller's coroutine and lasts as long as the flow does.
 */
package com.dorririx.platform.live.page.presentation.liveviews.databinding

import com.dorririx.common.network.NetworkResult
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.page.data.dataclass.LastSeenState
import com.dorririx.platform.live.page.data.dataclass.LiveEndedState
import com.dorririx.platform.live.page.data.dataclass.LiveState
import com.dorririx.platform.live.page.data.dataclass.LobbyState
import com.dorririx.platform.live.page.data.dataclass.OfflineState
import com.dorririx.platform.live.page.data.dataclass.PreLiveState
import com.dorririx.platform.live.page.data.dataclass.ScheduleCancelled
import com.dorririx.platform.live.page.data.dataclass.StartingSoonState
import com.dorririx.platform.live.page.domain.parser.LiveStateTextHelper
import com.dorririx.homeImpl.notification.NotificationHandler
import liveview.LiveOfflineView
import liveview.LivePageNavigationView
import paywall.PaywallState

class LiveOfflineDataBinding(
    private val liveStoryView: LivePageNavigationView,
    private val liveOfflineView: LiveOfflineView
) : LivePageNavigationView by liveStoryView,
    LiveOfflineView by liveOfflineView {

    /**
     * Resolved on first access only; the !! throws if the component holder has not been set up
     * yet.
     */
    private val notificationHandler: NotificationHandler by lazy {
        PlatformComponentHolder.componentFlow!!.invoke().notificationHandler
    }

    /**
     * Suspends while the poll flow is being collected; returns at once if the controller or its
     * pollFlow is null.
     */
    suspend fun collectLiveState() {
        observeLiveState()
    }

    private suspend fun observeLiveState() {
        liveStoryController?.pollFlow?.collect {
            when (it) {
                is NetworkResult.Failure -> {
                    // On a failed poll, the view is hidden rather than showing any message.
                    hide()
                }
                is NetworkResult.Success -> {
                    // Used as a statement, so a data type not listed here leaves the view as it
                    // is.
                    when (val data = it.data) {
                        is LastSeenState -> {
                            // The let here is not a safe call, so the block runs even when
                            // userName is null and the builder receives null.
                            liveWidgetViewConfig?.userDetails?.userName.let { userName ->
                                showText(
                                    pair = LiveStateTextHelper.buildNoScheduledState(userName, data),
                                    textSize = 22f,
                                    topMargin = 12f
                                )
                            }
                        }
                        is LobbyState -> {
                            // The lobby and pre-live states use smaller text (14) with a 15
                            // margin; the lobby text is also centered.
                            showText(
                                pair = LiveStateTextHelper.buildLobbyState(data),
                                isCentered = true,
                                textSize = 14f,
                                topMargin = 15f
                            )
                        }
                        is StartingSoonState -> {
                            showText(
                                pair = LiveStateTextHelper.buildStartingSoonState(),
                                isCentered = true,
                                textSize = 18f
                            )
                        }
                        is LiveState -> {
                            // Once the stream is live, the offline overlay is hidden.
                            hide()
                        }
                        is LiveEndedState -> {
                            showText(
                                pair = LiveStateTextHelper.buildLiveEndedState(),
                                textSize = 18f
                            )
                        }
                        is OfflineState -> {
                            // As with the last-seen state, a null userName is still passed on to
                            // the builder.
                            liveWidgetViewConfig?.userDetails?.userName.let { userName ->
                                showText(
                                    pair = LiveStateTextHelper.buildOfflineState(userName),
                                    textSize = 22f,
                                    topMargin = 12f
                                )
                            }
                            // tryEmit does not suspend and its result is not checked, so an
                            // emission the flow cannot take right away is dropped.
                            liveStoryController?.inviteFlow?.tryEmit(PaywallState.OfflineState)
                        }
                        is ScheduleCancelled -> {
                            // A cancelled schedule uses the same 22 size and 12 margin as the
                            // offline and last-seen messages.
                            showText(
                                pair = LiveStateTextHelper.buildCancelledState(data),
                                textSize = 22f,
                                topMargin = 12f
                            )
                        }
                        is PreLiveState -> {
                            showText(
                                pair = LiveStateTextHelper.buildPreLiveState(data),
                                textSize = 14f,
                                topMargin = 15f
                            )
                        }
                    }
                }
                is NetworkResult.Loading -> {
                    // While a poll is loading, the view hides, so any earlier message disappears
                    // until the next success.
                    hide()
                }
            }
        }
    }

}
