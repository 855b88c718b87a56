/*
 * Distinguishes a plain ribbon from a timer ribbon, the two kinds listed.
 */
package com.shop.common.api.data

enum class RibbonType {
    SIMPLE,
    TIMER
}
