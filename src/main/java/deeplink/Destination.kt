package deeplink

import com.dorririx.libBaseUi.BaseFragment

/**
 * A screen a deep link resolves to (DeepLinkParser.resolveDeepLink, getCurrentUserState); callers
 * add it to the content container as a fragment. The host tells it when it gains or loses focus.
 */
abstract class Destination : BaseFragment() {
    open fun onFocusChanged(focus: Boolean) {
    }
}
