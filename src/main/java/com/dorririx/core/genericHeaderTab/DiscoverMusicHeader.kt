/*
 * Header the parser builds when ty is "discover-music"; holds only an optional temp string.
 */
package com.dorririx.core.genericHeaderTab

data class DiscoverMusicHeader(
        val temp: String?,
        override val ty: String?
) : HeaderTabHeader
