package com.shop.config.api.viewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.pow
import repository.CloutConfigCache
import scope.ScopedViewModel
import scope.toCoroutineScope

class AlsariaConfigViewModel(
    internal val alsariaConfigCache: CloutConfigCache
) : ScopedViewModel() {

    /**
     * Null, empty, one-part and four-part names give 0. A non-numeric part makes toInt throw
     * NumberFormatException.
     */
    private fun parseVersionCode(appVersionName: String?): Int {
        if (appVersionName.isNullOrEmpty()) return 0
        val versionComponents = appVersionName.split(".")
        // Minor and patch each take as many decimal places as the largest of them has digits, so a
        // part of 10 or more can't run into the next place: "2.10.0" gives 21000, not 300 as "3.0.0".
        val largestPart = versionComponents.drop(1).maxOfOrNull { it.toIntOrNull() ?: 0 } ?: 0
        val place = 10.0.pow(largestPart.toString().length).toInt()
        return when {
            // Example: "2.3.1" gives 200 + 30 + 1 = 231.
            versionComponents.size == 3 ->
                versionComponents[0].toInt() * place * place + versionComponents[1].toInt() * place + versionComponents[2].toInt()

            // Example: "2.3" gives 230, the same as "2.3.0".
            versionComponents.size == 2 ->
                versionComponents[0].toInt() * place * place + versionComponents[1].toInt() * place

            else -> 0
        }
    }

    fun fetchAlsariaConfig(appVersionName: String?, platform: String) {
        val appVersion = parseVersionCode(appVersionName)
        // Runs on the IO dispatcher and is tied to the view model's scope.
        scope.toCoroutineScope().launch(Dispatchers.IO) {
            alsariaConfigCache.fetchAlsariaConfig(appVersion, platform).collect(AlsariaConfigCollector(this@AlsariaConfigViewModel))
        }
    }

    /**
     * Runs synchronously on the caller's thread, unlike fetchAlsariaConfig.
     */
    fun loadAlsariaConfig(appVersion: Int?, appVersionName: String?, platform: String) {
        alsariaConfigCache.loadAlsariaConfig(appVersion, appVersionName, platform)
    }
}
