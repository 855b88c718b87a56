/*
 * Serializable sealed root, so kotlinx encodes its subclasses polymorphically with a type
 * discriminator.
 */
package com.shop.common.api.data

import kotlinx.serialization.Serializable

@Serializable
sealed class MetaData
