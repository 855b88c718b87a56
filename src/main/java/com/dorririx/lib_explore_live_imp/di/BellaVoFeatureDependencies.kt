package com.dorririx.lib_explore_live_imp.di

import android.content.Context
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.lib_serialization.AppSerializer

/**
 * What the explore live module takes from the app.
 */
interface BellaVoFeatureDependencies {
    val context: Context
    val appSerializer: AppSerializer
    val networkClientNew: NetworkClientNew
}
