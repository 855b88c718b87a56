package com.dorririx.core.live.ui

import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import resource.ResourceProvider

class ProfileLiveWidgetView : LiveUserInfoView() {

    /**
     * Fetched lazily, on first access only.
     */
    private val resourceProvider: ResourceProvider by lazy { ResourceProviderComponentHolder.component.getResourceProvider() }

}
