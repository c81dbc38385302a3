/*
 * AES-encrypts text or bytes using the security provider's default mode and padding for plain
 * "AES". encrypt uses the instance key and returns uppercase hex through toHex. encryptAndEncode
 * derives the key from a password string and returns the ByteEncoder output as a String.
 * content.getBytes() and pass.getBytes() use the platform default charset.
 */
package com.sylevo.cp365.util;

import com.windo.common.codec.ByteEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    private byte[] key;

    public AesEncryptor() {
        this.key = "YOUR_AES_KEY_16B".getBytes();
    }

    public String encrypt(String content) throws Exception {
        SecretKeySpec sKeySpec = new SecretKeySpec(this.key, "AES");
        Cipher cipher = Cipher.getInstance("AES");//创建密码器
        cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);
        byte[] result = cipher.doFinal(content.getBytes());
        return toHex(result);
    }


    public static String encryptAndEncode(byte[] content, String pass) throws Exception {
        // The password bytes must be 16, 24 or 32 long, or cipher.init throws InvalidKeyException.
        SecretKeySpec sKeySpec = new SecretKeySpec(pass.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");

        cipher.init(Cipher.ENCRYPT_MODE, sKeySpec);
        byte[] result = cipher.doFinal(content);

        return new String(ByteEncoder.encode(result));
    }


    /**
     * Two hex digits per byte. For example, bytes -1 and 10 become 255 → "FF" and "a" → "0A",
     * giving "FF0A".
     */
    public static String toHex(byte[] buf) {
        StringBuilder result = new StringBuilder();
        for (byte aBuf : buf) {
            String hex = Integer.toHexString(aBuf & 0xff);
            if (hex.length() == 1) {
                //1得到--01
                hex = '0' + hex;
            }
            result.append(hex.toUpperCase());
        }
        return result.toString();
    }
}
