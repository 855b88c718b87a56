/*
 * Declares five fixed template constants, ordered from SINGLE first to AV last.
 */
package com.dorririx.lib_vibe_common_api.data

enum class Template {
    SINGLE,
    TWIN,
    TRIPLET,
    MULTI,
    AV
}
