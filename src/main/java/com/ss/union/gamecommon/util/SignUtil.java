package com.ss.union.gamecommon.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Signs a request: the lower-case hex MD5 digest of the salted source string.
 */
public class SignUtil {
    public static String sign(String src) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(src).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
