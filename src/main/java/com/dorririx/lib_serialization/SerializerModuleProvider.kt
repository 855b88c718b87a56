/*
 * Contributes one SerializersModule that AppSerializer combines with the others for its Json.
 */
package com.dorririx.lib_serialization

import kotlinx.serialization.modules.SerializersModule

interface SerializerModuleProvider{
    fun getModule() : SerializersModule
}
