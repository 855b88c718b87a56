/*
 * Two stream states; each constant's name is its serialized string.
 */
package com.selrofen.dorririx.bff_models.consumption.vibes

import kotlinx.serialization.Serializable

@Serializable
enum class StreamStatus{
    live,
    done
}
