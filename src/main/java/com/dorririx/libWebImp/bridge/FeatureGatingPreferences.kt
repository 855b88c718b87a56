/*
 * Opens the "config_pref" private SharedPreferences through the owner's application each time it
 * is invoked.
 */
package com.dorririx.libWebImp.bridge

import android.content.Context
import android.content.SharedPreferences

private class FeatureGatingPreferences(private val owner: FeatureGatingJsBridgeImpl) : () -> SharedPreferences {
    override fun invoke(): SharedPreferences = owner.application.getSharedPreferences("config_pref", Context.MODE_PRIVATE)
}
