/*
 * Computes lowercase hexadecimal MD5 digests of UTF-8 text and brings stored password values into
 * that form.
 */
package com.a.q.aq.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 32 位小写 md5
     */
    public static String md5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // b & 0xff maps the signed byte to 0–255, and %02x pads it to two digits, so the
                // 16-byte digest always gives 32 characters; for example, byte -1 becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 本地保存的密码只存 md5；旧版本存的明文（不到 32 位）在这里取其 md5
     */
    public static String savedMd5(String saved) {
        // Any 32-character value is taken as already hashed and returned unchanged; every other
        // length is hashed.
        return saved.length() == 32 ? saved : md5(saved);
    }
}
