/*
 * Registers features into the shared map held by featureHolder and returns property delegates that
 * read that map on each access. Local features are keyed by their JIRA key joined to the
 * description's hash code. Remote features are keyed by their remote key and wrap a local feature
 * that carries the default value. Both kinds share this registry's Settings store through
 * LocalFeatureImpl.
 */
package com.dorririx.lib_gating_api

import com.dorririx.lib_gating_impl.FeatureMapHolder
import com.russhwolf.settings.Settings
import kotlin.reflect.KProperty

open class BaseRegistry internal constructor(
    private val environment: FeatureEnvironment,
    private val prefsStore: Settings,
    private val featureHolder: FeatureMapHolder
){

    protected fun registerLocalFeature(
        isEnabled: Boolean,
        jiraKey: String,
        description: String,
        defaultValue: Any?
    ): FeatureDelegate<Feature> {
        // Unique key: JIRA key followed by the description's hash
        val uniqueKey = jiraKey + description.hashCode()

        // For example, key "ABC-1" with a description hash of 42 gives the unique key "ABC-142".
        val feature = LocalFeatureImpl(
            isEnabled = isEnabled,
            key = jiraKey,
            description = description,
            uniqueKey = uniqueKey,
            defaultValue = defaultValue,
            this
        )
        // A second registration under the same key replaces the earlier entry.
        featureHolder.features[uniqueKey] = feature
        return FeatureDelegate(uniqueKey, featureHolder.features)
    }

    protected fun registerRemoteFeature(
        isEnabled: Boolean,
        jiraKey: String,
        description: String,
        remoteKey: String,
        ignoreRemote: Boolean,
        configFlavor: Flavor,
        defaultValue: Any?
    ): FeatureLookup {
        val feature = RemoteFeatureImpl(
            remoteKey,
            ignoreRemote && environment.isDebugBuild,
            configFlavor,
            LocalFeatureImpl(isEnabled, jiraKey, description, remoteKey, defaultValue, this)
        )
        featureHolder.features[remoteKey] = feature

        // The lookup falls back to the feature built here if the map entry is gone or is not
        // remote.
        return FeatureLookup(remoteKey, featureHolder.features, feature)
    }

    internal class LocalFeatureImpl(
        override val isEnabled: Boolean,
        override val key: String,
        override val description: String,
        override val uniqueKey: String,
        private val defaultValue: Any?,
        registry: BaseRegistry
    ) : Feature {
        override val value: Any?
            get() = defaultValue

        /**
         * Every feature from one registry reads and writes the same Settings store.
         */
        override val prefs: Settings = registry.prefsStore
    }

    class FeatureDelegate<T : Feature>(
        private val key: String,
        private val map: Map<String, T>
    ) {
        /**
         * The map is read on every property access, so later replacements in the map are seen.
         */
        operator fun getValue(registry: BaseRegistry, property: KProperty<*>): T {
            @Suppress("UNCHECKED_CAST")
            return map[key] as T
        }
    }

    class FeatureLookup(
        private val key: String,
        private val map: Map<String, Feature>,
        private val feature: RemoteFeature
    ) {
        operator fun getValue(registry: BaseRegistry, property: KProperty<*>): RemoteFeature {
            return map[key] as? RemoteFeature ?: feature
        }
    }
}
