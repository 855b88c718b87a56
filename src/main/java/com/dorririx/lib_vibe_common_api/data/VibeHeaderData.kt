/*
 * Immutable holder for an optional title and subtitle, both defaulting to null.
 */
package com.dorririx.lib_vibe_common_api.data

data class VibeHeaderData(
    val title: String? = null,
    val subtitle: String? = null,

    )
