/*
 * A Ribbon variant with a position, a type and SimpleMetaData.
 */
package com.shop.common.api.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * ribbonType uses the serialized key "type".
 */
@Serializable
data class SimpleRibbon(
    val position: RibbonPosition,
    @SerialName("type")
    override val ribbonType: RibbonType,
    override val metaData: SimpleMetaData,
) : Ribbon()
