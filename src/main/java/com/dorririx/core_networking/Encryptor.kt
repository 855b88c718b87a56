/*
 * Contract for encrypting text with a base64 key, returning null on failure.
 */
package com.dorririx.core_networking

interface Encryptor {
    fun encrypt(plainText : String, base64key: String) : String?
}
