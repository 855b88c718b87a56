/*
 * Sealed root of stream kinds; subclasses such as NonVibe serialize polymorphically.
 */
package com.selrofen.dorririx.bff_models.consumption.vibes

import kotlinx.serialization.Serializable

@Serializable
sealed class StreamType
