/*
 * Mutable flag record; muteShown starts false and can be changed in place.
 */
package com.dorririx.lib_vibe_common_api.data

data class MuteToolTipInfo(
    var muteShown: Boolean = false
)
