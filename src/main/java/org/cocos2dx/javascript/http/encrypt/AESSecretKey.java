/*
 * A plain holder with public mutable fields and no logic of its own; AESUtils.generateAESKeys
 * fills both fields from the same raw key before handing it out.
 */
package org.cocos2dx.javascript.http.encrypt;

import javax.crypto.spec.SecretKeySpec;

/**
 * One AES key in the two forms the app needs: the key itself, used for request bodies and replies,
 * and the same key encrypted for the server, sent as the Client-Key header.
 */
public class AESSecretKey {
    public SecretKeySpec secretKeySpec;
    /**
     * The raw key bytes under the shipped RSA public key (RSA/ECB/PKCS1Padding), Base64 with no
     * line breaks.
     */
    public String encryptedKey;
}
