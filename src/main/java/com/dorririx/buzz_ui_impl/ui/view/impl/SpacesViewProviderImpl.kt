/*
 * A BuzzViewProvider that overrides nothing and relies entirely on interface defaults.
 */
package com.dorririx.buzz_ui_impl.ui.view.impl

import com.dorririx.buzz_ui_api.provider.BuzzViewProvider

class SpacesViewProviderImpl : BuzzViewProvider {
}
