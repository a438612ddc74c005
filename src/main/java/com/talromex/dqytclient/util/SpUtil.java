/*
 * Static helpers over Android SharedPreferences, each opened in MODE_PRIVATE and saved with
 * commit, which writes synchronously. write and read pass string values through Base64Util with
 * the "gbk" charset, so a value stored with write must be read back with read, not readString.
 * writeString and readString store text unchanged in the SP_NAME file. The user name and password
 * methods are fixed-key shortcuts over writeString and readString.
 */
package com.talromex.dqytclient.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference操作类
 *
 */
public class SpUtil {

    /**
     * Preference file used by writeString, readString and the user name and password helpers; the
     * other methods take the file name from the caller.
     */
    public static final String SP_NAME = "DAYT_App";
    public static final String APP_INFO = "app_info";
    public static final String DATA_INFO = "data_info";

    /**
     * 强制覆盖；Base64编码
     *
     * @param context
     * @param spName
     * @param data
     * @param tagname
     * @return
     */
    public static boolean write(Context context, String spName, String data, String tagname) throws Exception {
        // Returns false without writing when context or data is null. Otherwise it returns true
        // whatever commit reports.
        boolean flg = false;
        if (context == null || data == null) {
            return flg;
        }
        SharedPreferences cfg_sp = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = cfg_sp.edit();
        // Encoded with the "gbk" charset; read passes the same charset when decoding.
        ed.putString(tagname, Base64Util.encodeString(data, "gbk"));
        ed.commit();
        flg = true;
        return flg;
    }

    /**
     * 写入布尔值
     *
     * @param context
     * @param spName
     * @param data
     * @param tagname
     * @return
     */
    public static boolean writeBoolean(Context context, String spName, boolean data, String tagname) {
        boolean flg = false;
        if (context == null) {
            return flg;
        }
        SharedPreferences cfg_sp = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = cfg_sp.edit();
        ed.putBoolean(tagname, data);
        ed.commit();
        flg = true;
        return flg;
    }

    /**
     * 查找数据
     *
     * @param context
     * @param spName
     * @param tagname
     * @return
     * @throws Exception
     */
    public static String read(Context context, String spName, String tagname)
            throws Exception {
        SharedPreferences cfg_sp = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        // A missing key yields "", which is still passed to the decoder.
        String data = cfg_sp.getString(tagname, "");
        return Base64Util.decodeToString(data, "gbk");
    }

    /**
     * Read boolean.
     *
     * @param context
     * @param spName
     * @param tagname
     * @return
     */
    public static boolean readBoolean(Context context, String spName, String tagname) {
        SharedPreferences cfg_sp = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        // A missing key reads as false, so a stored false and a key never written look the same.
        boolean data = cfg_sp.getBoolean(tagname, false);
        return data;
    }

    /**
     * 清除所有缓存数据
     *
     * @param context
     * @param spName
     * @return
     */
    public static boolean clearAll(Context context, String spName) {
        boolean flg = false;
        if (context == null) {
            return flg;
        }

        SharedPreferences cfg_sp = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = cfg_sp.edit();

        // Removes every key in the spName file, including keys written by writeBoolean or
        // writeString.
        ed.clear();
        ed.commit();

        flg = true;
        return flg;
    }

    /**
     * 写String到SharedPreferences
     * @param context
     * @param tagName
     * @param value
     */
    public static void writeString (Context context, String tagName, String value) {
        SharedPreferences.Editor sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        // Stored without encoding, so the value reads back unchanged through readString but not
        // through read.
        sharedPreferences.putString(tagName, value).commit();
    }

    /**
     * 从SharedPreferences读取String
     * @param context
     * @param tagName
     * @return
     */
    public static String readString (Context context, String tagName) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Gives "" when the key is missing.
        return sharedPreferences.getString(tagName, "");
    }

    /**
     * 设置用户名
     * @param context
     * @param userName
     */
    public static void setUserName(Context context, String userName) {
        // Uses the key "userName" in the SP_NAME file, the same key getUserName reads.
        writeString(context, "userName", userName);
    }

    /**
     * 获取用户名
     * @param context
     * @return
     */
    public static String getUserName(Context context) {
        return readString(context, "userName");
    }

    /**
     * 设置密码
     * @param context
     * @param password
     */
    public static void setPassword(Context context, String password) {
        // Stored as given under the key "password", the same key getPassword reads from the
        // SP_NAME file.
        writeString(context, "password", password);
    }

    /**
     * 获取密码
     * @param context
     * @return
     */
    public static String getPassword(Context context) {
        return readString(context, "password");
    }
}
