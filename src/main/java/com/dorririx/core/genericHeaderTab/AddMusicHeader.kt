/*
 * Header the parser builds when ty is "add-music"; holds only an optional temp string.
 */
package com.dorririx.core.genericHeaderTab

data class AddMusicHeader(
        val temp: String?,
        override val ty: String?
) : HeaderTabHeader
