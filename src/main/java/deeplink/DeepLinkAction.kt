package deeplink

import com.dorririx.libBaseUi.BaseFragment

/**
 * The screen DeepLinkParser.parseDeepLinkAction builds for a deep link's action.
 */
abstract class DeepLinkAction : BaseFragment()
