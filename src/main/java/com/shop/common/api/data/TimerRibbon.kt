/*
 * Serializable timer ribbon whose ribbonType simply returns its serialized type field.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
data class TimerRibbon(
    val position: RibbonPosition,
    val type : RibbonType,
    override val metaData: TimerMetaData
): Ribbon() {
    override val ribbonType: RibbonType get() = type
}
