/*
 * Converts text to and from Base64 in a given charset. NO_WRAP keeps line breaks out of the
 * encoded form, and an unknown charset or bad Base64 input throws.
 */
package com.talromex.dqytclient.util;

import android.util.Base64;

public class Base64Util {

    public static String encodeString(String data, String charset) throws Exception {
        return Base64.encodeToString(data.getBytes(charset), Base64.NO_WRAP);
    }

    public static String decodeToString(String data, String charset) throws Exception {
        return new String(Base64.decode(data, Base64.NO_WRAP), charset);
    }
}
