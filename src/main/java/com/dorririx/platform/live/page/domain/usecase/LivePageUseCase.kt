/*
 * Keeps the live widget config for a live page and answers questions about it, such as whether the
 * logged-in user differs from the story's user and which channel deeplink to open. setStoryState
 * must run first, because until then each method sees a null state.
 */
package com.dorririx.platform.live.page.domain.usecase

import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.user.UserSession
import com.dorririx.common.utils.LiveDeeplinkUtil
import com.dorririx.platform.navigation.data.datasource.NavigationLifeCycleChannel
import com.dorririx.platform.navigation.data.datasource.NavigationRepository
import liveconfig.LiveWidgetViewConfig
import ts.NavigationUseCase
import stream.StreamConfig

class LivePageUseCase(
    navigationRepository: NavigationRepository,
    navigationLifeCycleChannel: NavigationLifeCycleChannel
) : NavigationUseCase(navigationRepository, navigationLifeCycleChannel) {

    /**
     * Resolved on first access, so the dependencies provider must be set by then.
     */
    val loginUserConfig: UserSession by lazy {
        CommonComponentHolder.dependenciesProvider!!.invoke().userSession
    }
    private var storyState: LiveWidgetViewConfig? = null
        private set

    /**
     * With no story state the right side is null, so this is true unless the session id is also
     * null.
     */
    fun isNotCurrentUser(): Boolean =
        loginUserConfig.id != storyState?.cbUserDet?.id

    fun getStoryState() = storyState

    fun setStoryState(state: StreamConfig?) {
        // Other StreamConfig types and null are ignored, and the previous state is kept.
        if (state is LiveWidgetViewConfig) storyState = state
    }

    /**
     * Does nothing until a state is set, and otherwise changes the held config in place.
     */
    fun updateStreamId(streamId: String) {
        storyState?.liveStoryDet?.streamId = streamId
    }

    fun buildChannelDeeplink(): String =
        LiveDeeplinkUtil.buildChannelDeeplink(
            channelId = storyState?.liveStoryDet?.channelId
        )
}
