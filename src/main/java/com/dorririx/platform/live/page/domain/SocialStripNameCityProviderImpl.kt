/*
 * Supplies a random user name or city for the social strip from a JSON raw resource.
 * loadNameCityDataIfNotPresent parses the resource on the IO dispatcher and keeps the model in
 * nameCityData. Until that load succeeds, both random methods return an empty string.
 */
package com.dorririx.platform.live.page.domain

import android.content.Context
import com.dorririx.common.gson.GsonParser
import com.dorririx.platform.R
import com.dorririx.platform.live.page.data.dataclass.SocialStripNameCityModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SocialStripNameCityProviderImpl: NameCityProvider {
    private var nameCityData: SocialStripNameCityModel? = null

    override  fun randomUserName(): String {
        // A null model or a null userNames list gives an empty string instead of a name.
        return nameCityData?.userNames?.random() ?: ""
    }

    override  suspend fun loadNameCityDataIfNotPresent(context: Context, coroutineScope: CoroutineScope): Boolean =
        withContext(Dispatchers.IO) {
            // Data already loaded is reused, so the resource is read and parsed at most once after
            // a successful load.
            if (nameCityData != null) return@withContext true
            try {
                context.resources.openRawResource(R.raw.social_strip_name_city).bufferedReader()
                    .use { it.readText() }.also {
                        nameCityData = GsonParser.fromJson(it,
                            SocialStripNameCityModel::class.java)
                    }
                true
            } catch (e: Exception) {
                false
            }
        }

    override  fun randomUserCity(): String {
        return nameCityData?.userCities?.random() ?: ""
    }
}
