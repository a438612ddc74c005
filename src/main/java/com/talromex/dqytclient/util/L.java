/*
 * Thin wrappers over android.util.Log. The one-argument methods log under the shared tag and the
 * two-argument ones under the caller's tag. parseException2String renders an exception's full
 * stack trace into one string.
 */
package com.talromex.dqytclient.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志工具
 */
public class L {
    private static final String TAG = "dqyt";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static String parseException2String(Exception e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
