/*
 * Models the JSON viewer's states: loading, a parse result holding either the parsed element or
 * the thrown error, and a ready list of tree rows.
 */
package com.dorririx.lib_analytics_viewer_impl.ui.jsonViewer

import kotlinx.serialization.json.JsonElement

internal sealed interface JsonViewState {
    data object Loading : JsonViewState

    sealed interface ResultState : JsonViewState {
        data class Parsed(
            val jsonElement: JsonElement
        ) : ResultState

        data class Error(val throwable: Throwable) : ResultState
    }

    data class Ready(val list: List<JsonTreeElement>) : JsonViewState
}
