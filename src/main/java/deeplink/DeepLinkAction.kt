package deeplink

import com.dorririx.libBaseUi.BaseFragment2

/**
 * The screen DeepLinkParser.parseDeepLinkAction builds for a deep link's action: a tab page
 * (the guest profile).
 */
abstract class DeepLinkAction : BaseFragment2()
