/*
 * Row models for a feature list, each with a Long id. They cover a title, a local boolean flag, a
 * remote boolean flag, and a remote value with its flavor.
 */
package com.dorririx.lib_gating_api

sealed class FeatureRecord(private val id: Long) {

    class TitleRecord(id: Long, val title: String): FeatureRecord(id)

    class BooleanRecord(
        id: Long,
        val jiraKey: String,
        val uniqueKey: String,
        val description: String,
        var isEnabled: Boolean
    ): FeatureRecord(id)

    /**
     * Keeps the local and remote enabled states apart, so both can be shown and changed
     * separately.
     */
    class RemoteBooleanRecord(
        id: Long,
        val jiraKey: String,
        val uniqueKey: String,
        val description: String,
        val remoteKey: String,
        var enabledLocally: Boolean,
        var enabledOnRemote: Boolean,
        private var remoteActive: Boolean
    ): FeatureRecord(id)


    /**
     * The remote value is kept as nullable text, and the flavor tells how to read it.
     */
    class RemoteValueRecord(
        id: Long,
        val jiraKey: String,
        val uniqueKey: String,
        val description: String,
        private val remoteKey: String,
        var remoteValue: String?,
        private var flavor: Flavor
    ): FeatureRecord(id)
}
