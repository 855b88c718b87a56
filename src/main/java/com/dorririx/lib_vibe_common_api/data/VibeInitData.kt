/*
 * Abstract serializable base type that declares no members itself.
 */
package com.dorririx.lib_vibe_common_api.data

import kotlinx.serialization.Serializable

@Serializable
abstract class VibeInitData {
}
