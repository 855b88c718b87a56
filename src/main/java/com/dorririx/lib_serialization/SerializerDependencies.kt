/*
 * Supplies the module providers whose SerializersModules AppSerializer combines; null is allowed.
 */
package com.dorririx.lib_serialization

import di.Dependencies

interface SerializerDependencies : Dependencies {
    fun getModuleProviders() : List<SerializerModuleProvider>?
}
