/*
 * A single static step that puts one byte in front of the JSON and encrypts the result through
 * AESUtils under the app-wide key that GameApp holds.
 */
package org.cocos2dx.javascript.http.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import org.cocos2dx.javascript.GameApp;

/**
 * Builds the encrypted request body that the server expects.
 */
public class RequestEncryptor {
    /**
     * Returns Base64 of AES(sign byte followed by the JSON's UTF-8 bytes) under
     * GameApp.aesSecretKey, which must already be made. The server drops the sign byte after
     * decrypting.
     */
    public static String encrypt(byte sign, String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // One byte longer than the JSON, so an empty string still gives a one-byte plaintext,
        // which pads to one 16-byte block and 24 Base64 characters.
        byte[] plain = new byte[body.length + 1];
        plain[0] = sign;
        System.arraycopy(body, 0, plain, 1, body.length);
        try {
            return AESUtils.encrypt(plain, GameApp.aesSecretKey.secretKeySpec);
        } catch (GeneralSecurityException e) {
            // AES with a key made by AESUtils does not fail on a standard runtime.
            throw new IllegalStateException(e);
        }
    }
}
