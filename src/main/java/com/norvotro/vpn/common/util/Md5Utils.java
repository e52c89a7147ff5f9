/*
 * Hashes the UTF-8 bytes of a string with MD5 and renders the 16-byte digest as 32 hex characters,
 * in lower or upper case.
 */
package com.norvotro.vpn.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具：UTF-8 字符串的 MD5，32 位十六进制
 */
public class Md5Utils {

    public static String md5Lower(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops a negative byte from sign-extending, and %02x pads it to
                // two digits, so 0x0a gives "0a", not "a".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides MD5.
            throw new IllegalStateException(e);
        }
    }

    public static String md5Upper(String str) {
        return md5Lower(str).toUpperCase();
    }
}
