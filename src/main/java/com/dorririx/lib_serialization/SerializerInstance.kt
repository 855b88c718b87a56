/*
 * Exposes an AppSerializer as a SerializerProvider; the companion keeps one instance built through
 * SerializerModule, so dependencies passed to any later create call are ignored.
 */
package com.dorririx.lib_serialization

class SerializerInstance(override val appSerializer: AppSerializer) : SerializerProvider {

    companion object Factory {
        private var instance : SerializerInstance?=null

        // Builds the shared instance once and reuses it afterwards
        fun create(featureDependencies: SerializerDependencies): SerializerInstance {
            if (instance==null){
                val module = SerializerModule(featureDependencies)
                instance = SerializerInstance(module.appSerializer)
            }
            return instance!!
        }
    }
}
