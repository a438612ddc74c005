/*
 * Stand-in for the Umeng push service (com.umeng.message), which no registry serves and which
 * is not rebuilt: a plain stand-in that lets the app run.
 */
package com.umeng.message.tag;

import android.content.SharedPreferences;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TagManager {

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public interface TagListCallBack {
        void onMessage(boolean isSuccess, java.util.List<String> result);
    }

    private final SharedPreferences store;

    public TagManager(SharedPreferences store) {
        this.store = store;
    }

    private Set<String> tags() {
        return new HashSet<>(store.getStringSet("tags", new HashSet<String>()));
    }

    public void add(TCallBack callBack, String... tags) {
        Set<String> all = tags();
        all.addAll(Arrays.asList(tags));
        store.edit().putStringSet("tags", all).apply();
        callBack.onMessage(true, new ITagManager.Result());
    }

    public void delete(TCallBack callBack, String... tags) {
        Set<String> all = tags();
        all.removeAll(Arrays.asList(tags));
        store.edit().putStringSet("tags", all).apply();
        callBack.onMessage(true, new ITagManager.Result());
    }

    public void list(TagListCallBack callBack) {
        callBack.onMessage(true, new ArrayList<>(tags()));
    }
}
