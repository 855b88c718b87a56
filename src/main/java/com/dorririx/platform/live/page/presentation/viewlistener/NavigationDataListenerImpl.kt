package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.platform.navigation.presentation.viewlistener.NavigationViewListenerImp
import navigationdata.LiveNavigationDataListener

/** The live page's view listener paired with its data listener, as a story's widgets are handed them. */
class NavigationDataListenerImpl(
    val viewListener: NavigationViewListenerImp,
    val dataListener: LiveNavigationDataListener
)
