package com.ixneren.gluepudding.util.encript;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 with PKCS5 padding. The key is the text's UTF-8 bytes, cut or padded with zeros to 16
 * bytes; encryptWithVI uses CBC with that key as its initialisation vector, decryptStr ECB.
 */
public class AES {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static byte[] keyBytes(String key) {
        byte[] bytes = new byte[16];
        byte[] raw = key.getBytes(UTF_8);
        System.arraycopy(raw, 0, bytes, 0, Math.min(raw.length, bytes.length));
        return bytes;
    }

    public static byte[] encryptWithVI(String content, String key) throws GeneralSecurityException {
        byte[] bytes = keyBytes(key);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(bytes, "AES"), new IvParameterSpec(bytes));
        return cipher.doFinal(content.getBytes(UTF_8));
    }

    public static String decryptStr(byte[] data, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"));
        return new String(cipher.doFinal(data), UTF_8);
    }

    /**
     * The bytes a hex text stands for, two digits a byte; null for null or an odd length.
     */
    public static byte[] parseHexStr2Byte(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return result;
    }
}
