/*
 * Serializable Editables variant carrying only a type string; equality and hashing depend on that
 * string alone.
 */
package com.selrofen.dorririx.bff_models.ai_creation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name here is the fully qualified class name, not a short tag.
 */
@Serializable
@SerialName("com.selrofen.dorririx.bff_models.ai_creation.UnknownEditables")
class UnknownEditables(
    private val type: String
) : Editables() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnknownEditables) return false

        return type == other.type
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun toString(): String {
        return "UnknownEditables(type=$type)"
    }
}
