package com.dorririx.common.extentions

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.UUID

/**
 * Capitalizes the first letter of a string.
 */
fun String.capitalizeFirst(
    default: Locale = Locale.getDefault()
) = if (isNotEmpty()) {
    val firstChar = first()
    // Only a lowercase first character is title-cased, and the titlecase result may be more than
    // one character.
    StringBuilder()
        .append(if (firstChar.isLowerCase()) firstChar.titlecase(default) else firstChar.toString())
        .append(substring(1))
        .toString()
} else this

/**
 * Hashes a string using SHA-1 and returns the hex representation.
 */
fun String.sha1Hex(): String {
    try {
        val digest = MessageDigest.getInstance("SHA-1").digest(toByteArray(Charsets.UTF_8))
        val hashText = StringBuilder()
        for (b in digest) {
            // Each byte becomes two lowercase hex digits, so a successful result is always 40
            // characters.
            hashText.append(String.format("%02x", b))
        }
        return hashText.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        // This fallback is random, so it is not a stable hash of the input.
        return UUID.randomUUID().toString()
    }
}

/**
 * Checks if a string represents a "true" value.
 */
val String?.isTrue: Boolean
    get() = this.equals("true")

/**
 * Truncates a string to a certain length and adds an ellipsis.
 */
fun String.truncateWithEllipsis(length: Int): String {
    // A truncated result is three characters longer than length. For example, "abcdef" with 3
    // gives "abc...".
    return if (this.length > length) this.take(length) + "..." else this.take(length)
}
