/*
 * Encrypts and decrypts byte arrays with AES in CBC mode and PKCS5 padding, drawing a fresh random
 * IV for each encryption. The key must be 16, 24 or 32 bytes or cipher setup fails with
 * InvalidKeyException.
 */
package ads.identifier;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// A message is its random IV followed by the ciphertext.
public class AesCipher {
    private static final int IV_LENGTH = 16;

    private static Cipher getCipher(byte[] key, byte[] iv, int encryptMode) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        Key key1 = new SecretKeySpec(key, "AES");
        // Reads only the first 16 bytes of iv, so decrypt can pass the whole message and have its
        // prefix used as the IV.
        AlgorithmParameterSpec parameterSpec = new IvParameterSpec(iv, 0, IV_LENGTH);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(encryptMode, key1, parameterSpec);
        return cipher;
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A 48-byte message decrypts as a 16-byte IV plus 32 bytes of ciphertext.
        return AesCipher.getCipher(key, data, Cipher.DECRYPT_MODE).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    public static byte[] encrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = AesCipher.getCipher(key, iv, Cipher.ENCRYPT_MODE).doFinal(data);
        // copyOf copies the IV and pads to full length; arraycopy fills the tail. A 20-byte input
        // gives 32 bytes of ciphertext and a 48-byte message.
        byte[] message = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, message, IV_LENGTH, encrypted.length);
        return message;
    }
}
