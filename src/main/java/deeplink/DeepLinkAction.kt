package deeplink

import com.dorririx.libBaseUi.BasePageFragment

/**
 * The screen DeepLinkParser.parseDeepLinkAction builds for a deep link's action: a tab page
 * (the guest profile).
 */
abstract class DeepLinkAction : BasePageFragment()
