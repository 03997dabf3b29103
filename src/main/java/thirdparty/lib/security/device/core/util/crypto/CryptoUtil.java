/*
 * Encrypts and decrypts strings with AES, and Base64 carries the ciphertext as text. getKey
 * rebuilds the same key on every call, so a value from encrypt can be read back by decrypt in any
 * later run.
 */
package thirdparty.lib.security.device.core.util.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the values the device security storage keeps, Base64 encoded.
 */
public class CryptoUtil {

    private static final String KEY_SEED = "device-security-storage";

    /**
     * The storage key, derived from a fixed seed so values stay readable across runs.
     */
    public static SecretKeySpec getKey() throws GeneralSecurityException {
        // The seed is hashed with SHA-256, which gives 32 bytes, and the same seed always gives
        // the same digest.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(StandardCharsets.UTF_8));
        // Only the first 16 of the 32 digest bytes are used, which makes an AES-128 key.
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    public static String encrypt(SecretKeySpec key, String value) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS5 padding always rounds up to the next 16-byte block. For example, a 5-byte value
        // becomes 16 bytes of ciphertext, which is 24 Base64 characters without line breaks.
        return Base64.encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(SecretKeySpec key, String value) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Input that is not valid Base64 fails in decode. A wrong key or a wrong ciphertext length
        // fails in doFinal with a GeneralSecurityException.
        return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
