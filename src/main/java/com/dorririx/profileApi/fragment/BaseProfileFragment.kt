package com.dorririx.profileApi.fragment

import deeplink.AppState

/**
 * A profile screen (DeepLinkParser.getAppState hands one out). Callers compare eid with the user
 * they are about to open, so the same profile is not opened twice.
 */
abstract class BaseProfileFragment : AppState() {
    abstract val eid: String?
}
