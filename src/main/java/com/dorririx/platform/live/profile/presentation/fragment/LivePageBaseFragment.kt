package com.dorririx.platform.live.profile.presentation.fragment

/**
 * A page opened over the live page (in its child container); while one shows a profile, the live
 * page shows its navigation bar.
 */
interface LivePageBaseFragment {
    fun isShowingProfile(): Boolean
}
