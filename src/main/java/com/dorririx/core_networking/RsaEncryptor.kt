/*
 * RSA-encrypts text with a public key given as base64 X.509 bytes and returns the ciphertext as
 * base64, or null when the key can't be built.
 */
package com.dorririx.core_networking

import android.util.Base64
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import logging.AppLogger

class RsaEncryptor : Encryptor{

    private fun parsePublicKey(base64EncodedPublicKeyContent: String): PublicKey? {
        try {
            val encoded: ByteArray =
                Base64.decode(base64EncodedPublicKeyContent, Base64.DEFAULT)
            val spec = X509EncodedKeySpec(encoded)
            return KeyFactory.getInstance("RSA").generatePublic(spec)
        } catch (e: NoSuchAlgorithmException) {
            AppLogger.log("Exception " + e)
        } catch (e: InvalidKeySpecException) {
            AppLogger.log("Exception " + e)
        }
        return null
    }


    override fun encrypt(plainText: String, base64key: String): String? {
        // Key parse failures are logged in parsePublicKey and end here as null.
        val parsedKey = parsePublicKey(base64key) ?: return null
        val c = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply {
            init(Cipher.ENCRYPT_MODE, parsedKey)
        }
        // PKCS#1 padding caps input at the key's byte length minus 11, so a 2048-bit key takes at
        // most 245 UTF-8 bytes.
        val cipherText = c.doFinal(plainText.toByteArray())
        // Base64.DEFAULT wraps lines every 76 characters and adds a trailing newline.
        return Base64.encodeToString(cipherText, Base64.DEFAULT)
    }
}
