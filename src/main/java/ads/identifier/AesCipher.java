package ads.identifier;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static final byte[] ivBytes;

    static {
        ivBytes = new byte[]{100, 23, 0x54, 0x72, 0x48, 0, 4, 97, 73, 97, 2, 52, 0x54, 0x66, 18, 0x20};
    }

    private static Cipher getCipher(byte[] key, int encryptMode) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        Key key1 = new SecretKeySpec(key, "AES");
        AlgorithmParameterSpec parameterSpec = new IvParameterSpec(AesCipher.ivBytes);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(encryptMode, key1, parameterSpec);
        return cipher;
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return AesCipher.getCipher(key, Cipher.DECRYPT_MODE).doFinal(data);
    }

    public static byte[] encrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return AesCipher.getCipher(key, Cipher.ENCRYPT_MODE).doFinal(data);
    }
}
