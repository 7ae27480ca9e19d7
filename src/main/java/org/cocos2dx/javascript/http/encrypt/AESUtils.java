/*
 * Static helpers around one scheme. generateAESKeys makes a random AES key and wraps it with the
 * embedded RSA public key. encrypt and decrypt turn bytes into Base64 ciphertext and back under
 * that key. Every call creates its own Cipher, so no cipher state is shared between threads.
 * Failures are narrowed to what each caller can handle: NoSuchAlgorithmException for key setup,
 * GeneralSecurityException for encrypt and IOException for decrypt.
 */
package org.cocos2dx.javascript.http.encrypt;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for request bodies and replies, and RSA for handing the AES key to the server. Only standard
 * JCE transformations are used, so the same code runs on Android and on a desktop JVM.
 */
public class AESUtils {
    private static final String AES = "AES";
    private static final String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * The server's 2048-bit RSA public key, X.509 encoded, Base64. The server holds the matching
     * private key and uses it to read the Client-Key header.
     */
    private static final String RSA_PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5enB2hBBkiC+V/KgQ+qvAN1Vt8bf6iI2" +
            "nPWSk7N9d7aYInMB1x8jRJxy2vRNadFwe/hv53vOj7o+0eGxUE5rQl9ydXQclfVguEHBlKq0Ylhy" +
            "5hgN26b5mXNA25ioOtAWYPVuA933jbHwZzDz4BZ//+EzD47tq+viDPzob2TjlyoTGovj1zGsZS8w" +
            "O6H6qJfLd4EkBKoopUNol3uT4JSOJufQdeVFn+k49vfF+UdyxMTwOq4Qcg7ahbP+qecTG75N9bmh" +
            "JB/uWfa6oLIQ5TcDqHIEdHfmqD6v4WY5zFewd7l+uyVzvginq8iqmTn6K70Qpk9TKB4hcCRjvxVc" +
            "hpfcPwIDAQAB";

    /**
     * Makes a new random AES key of the given size (128, 192 or 256 bits) and encrypts it for the
     * server.
     *
     * @throws NoSuchAlgorithmException when the runtime lacks AES or the RSA transformation
     */
    public static AESSecretKey generateAESKeys(int bits) throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance(AES);
        // A size AES does not support, such as 100, makes init throw an unchecked
        // InvalidParameterException rather than the declared exception.
        generator.init(bits);
        // The raw key is 16, 24 or 32 bytes for 128, 192 or 256 bits.
        byte[] raw = generator.generateKey().getEncoded();

        AESSecretKey key = new AESSecretKey();
        key.secretKeySpec = new SecretKeySpec(raw, AES);
        // Both forms come from the same raw bytes, so the key sent in the header always matches
        // the key used locally.
        key.encryptedKey = encryptKey(raw);
        return key;
    }

    /**
     * Encrypts the raw AES key with the shipped RSA public key and returns it as Base64.
     */
    private static String encryptKey(byte[] raw) throws NoSuchAlgorithmException {
        try {
            byte[] encoded = Base64.decode(RSA_PUBLIC_KEY, Base64.NO_WRAP);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS1 padding allows at most the modulus size minus 11 bytes, 245 for a 2048-bit
            // key, well above a 32-byte AES key; the output is always 256 bytes, which is 344
            // Base64 characters.
            return Base64.encodeToString(cipher.doFinal(raw), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // Rethrown as it is, so the broader GeneralSecurityException branch below does not
            // catch it.
            throw e;
        } catch (NoSuchPaddingException e) {
            // A missing padding scheme means the transformation is unavailable, as for a missing
            // algorithm.
            NoSuchAlgorithmException ex = new NoSuchAlgorithmException(RSA_TRANSFORMATION);
            ex.initCause(e);
            throw ex;
        } catch (GeneralSecurityException e) {
            // Only a broken RSA_PUBLIC_KEY constant gets here.
            throw new IllegalStateException("bad RSA public key", e);
        }
    }

    /**
     * Encrypts data with AES/ECB/PKCS5Padding and returns the ciphertext as Base64 with no line
     * breaks.
     */
    public static String encrypt(byte[] data, SecretKeySpec key) throws GeneralSecurityException {
        // The ciphertext is the input rounded up to the next 16-byte block, with a whole extra
        // block when the input is already aligned: 20 bytes give 32, and 16 bytes also give 32,
        // which is 44 Base64 characters.
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
    }

    /**
     * Reverses encrypt. It runs inside an OkHttp interceptor, where only an IOException reaches the
     * caller's onFailure, so text that is not Base64 or not ciphertext under this key is reported
     * as an IOException.
     */
    public static byte[] decrypt(String base64, SecretKeySpec key) throws IOException {
        try {
            byte[] data = Base64.decode(base64, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("cannot decrypt the reply", e);
        }
    }
}
