package com.dorririx.platform.live.page.data.datasource

import com.dorririx.common.appinit.LanguageModel
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.navigation.data.datasource.NavigationRepository
import com.dorririx.platform.navigation.data.datasource.WidgetDataSource
import com.dorririx.platform.navigation.data.util.NavigationPagingUtils
import com.dorririx.platform.navigation.presentation.util.NavigationPagingDataOperator
import kotlinx.coroutines.CoroutineScope

/**
 * The live page's pages (NavigationRepository over the page's widget source), and the content
 * languages the viewer chose on the page's language sheet.
 */
class LiveNavigationDataRepository(
    scope: CoroutineScope,
    request: Request?,
    widgetDataSource: WidgetDataSource,
    navigationPagingDataExt: NavigationPagingDataOperator,
    navigationPagingUtils: NavigationPagingUtils
) : NavigationRepository(
    scope,
    request,
    widgetDataSource,
    navigationPagingDataExt,
    navigationPagingUtils
) {
    var selectedLanguages: List<LanguageModel> = emptyList()
        private set

    fun saveLanguages(languages: List<LanguageModel>) {
        selectedLanguages = languages
    }
}
