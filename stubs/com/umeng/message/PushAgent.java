/*
 * Stand-in for the Umeng push service (com.umeng.message), which no registry serves and which
 * is not rebuilt: a plain stand-in that lets the app run.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.tag.TagManager;

import java.util.UUID;

/**
 * Registration hands back a device token made once and kept on the device; the tags are kept
 * on the device too.
 */
public class PushAgent {

    private final SharedPreferences store;

    private PushAgent(Context context) {
        store = context.getApplicationContext().getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void register(IUmengRegisterCallback callback) {
        String token = store.getString("deviceToken", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("deviceToken", token).apply();
        }
        callback.onSuccess(token);
    }

    public void onAppStart() {
    }

    public TagManager getTagManager() {
        return new TagManager(store);
    }
}
