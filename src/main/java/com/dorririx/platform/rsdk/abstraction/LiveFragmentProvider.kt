package com.dorririx.platform.rsdk.abstraction

import com.dorririx.homeImpl.shop.HlsPlayer
import com.dorririx.libBaseUi.BaseFragment
import com.dorririx.platform.rsdk.util.LivePagerState
import com.dorririx.platform.rsdk.util.LiveRequest

/** Builds the screen a live request opens. */
interface LiveFragmentProvider {
    fun createFragment(request: LiveRequest, hlsPlayerController: HlsPlayer?, livePagerState: LivePagerState? = null): BaseFragment
}
