/*
 * Serializable "theme" variant of Editables, compared and hashed by the values of its optional
 * title and EditText entries rather than by identity.
 */
package com.selrofen.dorririx.bff_models.ai_creation

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("theme")
class ThemeEditables(
    private val title: String?,
    private val entries: List<EditText>?
) : Editables() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThemeEditables) return false

        if (title != other.title) return false
        if (entries != other.entries) return false

        return true
    }

    override fun hashCode(): Int {
        // A null title hashes as 0; with a title hash of 5 and null entries, the result is 31 * 5
        // + 0 = 155.
        var result = title?.hashCode() ?: 0
        result = 31 * result + (entries?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ThemeEditables(title=$title, entries=$entries)"
    }
}
