/*
 * Adapts a nullable header map into a Ktor headers block that appends every entry, adding nothing
 * when the map is null.
 */
package com.dorririx.lib_vibe_creation_imp.creatorWidgets.viewModel

import io.ktor.http.HeadersBuilder

class ScheduleCardV3HeadersBlock(
    private val headerValues: Map<String, String>?,
) : Function1<HeadersBuilder, Unit> {
    override fun invoke(headers: HeadersBuilder) {
        headerValues?.forEach {
            headers.append(it.key, it.value)
        }
    }
}
