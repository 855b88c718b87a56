/*
 * Multi-cast layout options. AVMediaListItem parcels a chosen constant by name, so renaming a
 * constant breaks reading.
 */
package com.dorririx.creation.domain.models

enum class AVMultiCastLayoutOptionsEnum {
    CO_HOST_MINI_RIGHT,
    CO_HOST_MINI_LEFT,
    CO_HOST_ONLY_MEDIA
}
