/*
 * A sealed ribbon base decoded through RibbonSerializer; each subclass must supply metaData and
 * ribbonType.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable(with = RibbonSerializer::class)
sealed class Ribbon {
    abstract val metaData: MetaData
    abstract val ribbonType: RibbonType
}
