package deeplink

import com.dorririx.libBaseUi.BaseFragment

/**
 * The screen DeepLinkParser.getAppState hands out for the app's own state.
 */
abstract class AppState : BaseFragment()
