package com.dorririx.platform.live.page.presentation.viewlistener

import navigationdata.LiveNavigationDataListener

/** The live page's view listener paired with its data listener, as a story's widgets are handed them. */
class NavigationDataListenerImpl(
    val viewListener: LivePageViewListenerImp,
    val dataListener: LiveNavigationDataListener
)
