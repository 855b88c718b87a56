/*
 * Contract for components that need an Android Context to initialize.
 */
package com.dorririx.lib_gating_api

import android.content.Context

interface ContextInitializer {
    fun initialize(context: Context)
}
