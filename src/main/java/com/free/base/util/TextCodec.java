package com.free.base.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the texts the app ships encoded (Base64 of UTF-8).
 */
public class TextCodec {

    public static String decode(String text) {
        // DEFAULT accepts line breaks in the input. Input that isn't valid Base64 throws
        // IllegalArgumentException.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
