package deeplink

import com.dorririx.libBaseUi.BasePageFragment

/**
 * A screen a deep link resolves to (DeepLinkParser.resolveDeepLink, getCurrentUserState); callers
 * add it to the content container as a fragment. The host tells it when it gains or loses focus.
 */
abstract class Destination : BasePageFragment() {
    override fun onFocusChanged(focus: Boolean) {
    }
}
