package deeplink

import com.dorririx.libBaseUi.BaseFragment2

/**
 * A screen a deep link resolves to (DeepLinkParser.resolveDeepLink, getCurrentUserState); callers
 * add it to the content container as a fragment. The host tells it when it gains or loses focus.
 */
abstract class Destination : BaseFragment2() {
    override fun onFocusChanged(focus: Boolean) {
    }
}
