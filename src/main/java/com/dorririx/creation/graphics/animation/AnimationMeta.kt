/*
 * Describes a parsed animation: start state, state graph, links, clips and optional control
 * variables.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnimationMeta(
        @Json(name = "startState")
        val startStateId: String?,
        @Json(name = "startStates")
        val initialStateIds: MutableList<String> = mutableListOf(),
        @Json(name = "graph")
        val graph: List<GraphMeta>,
        @Json(name = "links")
        val links: List<Link>,
        @Json(name = "clips")
        val clips: List<ClipMeta>,
        @Json(name = "controlVariables")
        val controlVariables: List<ControlVariables>?
) {
    /**
     * Clearing first drops any list passed in, so the list ends up holding only startStateId; a
     * null startStateId leaves it empty and construction throws.
     */
    init {
        initialStateIds.clear()
        startStateId?.let { stateId ->
            initialStateIds.add(stateId)
        }
        if(initialStateIds.size <= 0){
            throw Exception("No start state in Animation json")
        }
    }
}
