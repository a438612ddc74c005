/*
 * Stand-in for the Umeng push service (com.umeng.message), which no registry serves and which
 * is not rebuilt: a plain stand-in that lets the app run.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
