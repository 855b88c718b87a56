package com.dorririx.platform.live.languageSelection

import com.dorririx.common.appinit.LanguageModel

/**
 * What the app hands the live screens for language selection: the listener that takes the chosen
 * languages.
 */
interface LanguageSelection {
    fun getLanguageListener(): (List<@JvmSuppressWildcards LanguageModel>) -> Unit
}
