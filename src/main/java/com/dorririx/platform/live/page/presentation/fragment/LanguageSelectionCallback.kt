/*
 * Handles the outcomes of the language selection sheet for LivePageFragment. A chosen list, or a
 * single default language, is saved through the view model and forwarded to the
 * languageSelectionApi callback. Both of these paths store the time in the feature registry, and
 * each outcome is logged.
 */
package com.dorririx.platform.live.page.presentation.fragment

import com.dorririx.common.appinit.LanguageModel
import com.dorririx.lib_gating_api.FeatureValue
import com.dorririx.platform.live.languageSelection.LanguageSelectionListener

class LanguageSelectionCallback(private val fragment: LivePageFragment):
    LanguageSelectionListener {
    override fun onLanguagesSelected(selectedLanguages: List<LanguageModel>) {
        applySelection(selectedLanguages)
        saveLastSeenDate()
        // Only an explicit choice sets langPrefSelected to true, while taking the default leaves
        // that flag unchanged.
        fragment.featureRegistry.putValue("langPrefSelected", FeatureValue.ofBoolean(true))
        fragment.viewModel.liveLogger?.logLanguageSave(selectedLanguages)
    }

    override fun onDefaultLanguageSelected(defaultLanguage: LanguageModel) {
        applySelection(listOf(defaultLanguage))
        saveLastSeenDate()
        fragment.viewModel.liveLogger?.logLanguageSkip()
    }

    fun applySelection(selectedLanguages: List<LanguageModel>) {
        fragment.viewModel.saveLanguages(selectedLanguages)
        fragment.languageSelectionApi.onLanguagesSelected.invoke(selectedLanguages)
    }

    override fun onDismissed() {
        fragment.viewModel.liveLogger?.logLanguageSheetShown()
    }

    /**
     * Stores the current wall-clock time in milliseconds under lastLangSelectBSSeenDate,
     * overwriting any earlier value.
     */
    fun saveLastSeenDate() {
        fragment.featureRegistry.putValue(
            "lastLangSelectBSSeenDate",
            FeatureValue.ofLong(System.currentTimeMillis())
        )
    }
}
