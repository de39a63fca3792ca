package com.games.gp.sdks.account;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the values a mail's web page receives (list, Scroe): Base64 of the UTF-8 text.
 */
public class EncryptUtil {
    public static String encrypt(String text) {
        // NO_WRAP keeps the result on one line: "ab" gives "YWI=".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
