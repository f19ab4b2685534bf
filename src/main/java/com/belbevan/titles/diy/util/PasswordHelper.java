/*
 * Turns a password into the lower-case MD5 hex string that is sent in place of the typed text.
 */
package com.belbevan.titles.diy.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Passwords are sent to the server as MD5, never as typed.
 */
public class PasswordHelper {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits. A null text is treated as empty.
     */
    public static String encrypt(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b is sign-extended when shifted, so the mask keeps only the high nibble: the
                // byte 0xA3 (-93) gives (b >> 4) & 0xF = 10, written 'a', then b & 0xF = 3, so the
                // pair is "a3".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 not available", e);
        }
    }
}
