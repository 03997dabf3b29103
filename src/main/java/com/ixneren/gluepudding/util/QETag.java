package com.ixneren.gluepudding.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The content tag of a file or text in the cloud storage's etag form: the data is cut into
 * blocks of 4 MB and SHA-1 hashed; one block gives 0x16 followed by its hash, several give 0x96
 * followed by the hash of their hashes; the 21 bytes are written in URL-safe Base64.
 */
public class QETag {

    private static final int BLOCK_SIZE = 4 * 1024 * 1024;

    public String calcETag(String filePath) throws IOException, NoSuchAlgorithmException {
        InputStream in = new FileInputStream(filePath);
        try {
            return calc(in);
        } finally {
            in.close();
        }
    }

    public String calcETagWithString(String content) throws NoSuchAlgorithmException {
        try {
            return calc(new ByteArrayInputStream(content.getBytes(Charset.forName("UTF-8"))));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private String calc(InputStream in) throws IOException, NoSuchAlgorithmException {
        MessageDigest blockDigest = MessageDigest.getInstance("SHA-1");
        MessageDigest allDigest = MessageDigest.getInstance("SHA-1");
        byte[] buffer = new byte[64 * 1024];
        byte[] firstBlockHash = null;
        int blocks = 0;
        int inBlock = 0;
        int count;
        while ((count = in.read(buffer)) != -1) {
            int offset = 0;
            while (offset < count) {
                int n = Math.min(count - offset, BLOCK_SIZE - inBlock);
                blockDigest.update(buffer, offset, n);
                offset += n;
                inBlock += n;
                if (inBlock == BLOCK_SIZE) {
                    byte[] hash = blockDigest.digest();
                    if (blocks == 0) {
                        firstBlockHash = hash;
                    }
                    allDigest.update(hash);
                    blocks++;
                    inBlock = 0;
                }
            }
        }
        if (inBlock > 0 || blocks == 0) {
            byte[] hash = blockDigest.digest();
            if (blocks == 0) {
                firstBlockHash = hash;
            }
            allDigest.update(hash);
            blocks++;
        }
        byte[] result = new byte[21];
        if (blocks == 1) {
            result[0] = 0x16;
            System.arraycopy(firstBlockHash, 0, result, 1, 20);
        } else {
            result[0] = (byte) 0x96;
            System.arraycopy(allDigest.digest(), 0, result, 1, 20);
        }
        return Base64.encodeToString(result, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
