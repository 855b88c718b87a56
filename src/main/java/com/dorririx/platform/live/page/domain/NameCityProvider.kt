package com.dorririx.platform.live.page.domain

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * The names and cities the live page's social-proof strip picks from at random (the platform
 * component hands out the provider); they are loaded once from the app's bundled list.
 */
interface NameCityProvider {
    fun randomUserName(): String

    /** True once the list is loaded (or was already). */
    suspend fun loadNameCityDataIfNotPresent(context: Context, coroutineScope: CoroutineScope): Boolean

    fun randomUserCity(): String
}
