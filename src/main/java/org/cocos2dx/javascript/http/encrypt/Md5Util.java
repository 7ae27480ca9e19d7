/*
 * Hashes a string to lowercase hex with MD5, using a new MessageDigest on each call, so concurrent
 * callers share only the read-only HEX table.
 */
package org.cocos2dx.javascript.http.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Returns the MD5 of the string's UTF-8 bytes as 32 lowercase hex digits, e.g. "" gives
     * "d41d8cd98f00b204e9800998ecf8427e".
     */
    public static String md5(String text) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime is required to provide MD5.
            throw new IllegalStateException(e);
        }
        byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
        char[] out = new char[hash.length * 2];
        for (int i = 0; i < hash.length; i++) {
            // A byte is signed, so the shift sign-extends, and masking with 0x0f keeps just the
            // high nibble: byte 0xd4 gives 'd' here and '4' on the next line.
            out[i * 2] = HEX[(hash[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[hash[i] & 0x0f];
        }
        return new String(out);
    }
}
