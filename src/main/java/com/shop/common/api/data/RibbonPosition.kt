/*
 * Names the four corners at which a ribbon can be positioned.
 */
package com.shop.common.api.data

enum class RibbonPosition {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
