/*
 * Opens the "storage_js_preferences" private SharedPreferences through the owner's application on
 * each invocation.
 */
package com.dorririx.libWebImp.bridge

import android.content.Context
import android.content.SharedPreferences

private class StoragePreferences(private val owner: StorageJsBridgeImpl) : () -> SharedPreferences {
    override fun invoke(): SharedPreferences = owner.application.getSharedPreferences("storage_js_preferences", Context.MODE_PRIVATE)
}
