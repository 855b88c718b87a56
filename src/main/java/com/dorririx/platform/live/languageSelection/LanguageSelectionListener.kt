package com.dorririx.platform.live.languageSelection

import com.dorririx.common.appinit.LanguageModel

/**
 * What the language sheet tells its opener: it was shown, a single language was taken (the
 * default one, on skip), or the selected languages were saved.
 */
interface LanguageSelectionListener {
    fun onShown() {}

    fun onLanguageSelected(language: LanguageModel)

    fun onLanguagesSaved(languages: List<LanguageModel>) {}
}
