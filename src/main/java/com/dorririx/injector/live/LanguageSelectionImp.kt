/*
 * Returns, on every call, the same stored language-list function, which starts as a no-op.
 */
package com.dorririx.injector.live

import com.dorririx.common.appinit.LanguageModel
import com.dorririx.platform.live.languageSelection.LanguageSelection

class LanguageSelectionImp : LanguageSelection{

    private var setLanguages: (List<LanguageModel>) -> Unit = {}

    override fun getLanguageListener(): (List<@JvmSuppressWildcards LanguageModel>) -> Unit = setLanguages

}
