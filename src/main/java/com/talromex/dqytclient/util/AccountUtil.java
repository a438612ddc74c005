/*
 * Keeps one Account per process in memory and mirrors it to a private app file using Java object
 * serialization. getAccount loads the file lazily and then serves the cached object. setAccount
 * replaces the cache and rewrites the file, save rewrites the current cached object, and
 * clearTokenCache drops both. The context is taken from MyApplication.shareInstance() when the
 * single instance is built, so that call must already return a usable context by then.
 */
package com.talromex.dqytclient.util;

import android.content.Context;

import com.talromex.dqytclient.MyApplication;
import com.talromex.dqytclient.model.Account;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AccountUtil {
    private Context context = MyApplication.shareInstance();

    /**
     * Holder class: the instance is created only when getInstance first touches AccountHold, and
     * class initialization runs that once.
     */
    private static class AccountHold {
        private static AccountUtil util = new AccountUtil();
    }

    public static AccountUtil getInstance() {
        return AccountHold.util;
    }

    private static final String ACCOUNT_FILE_NAME = "user" + ".bin";

    private Account account;

    /**
     * Returns the cached account if set, otherwise reads the file. If the file is missing,
     * unreadable or holds a non-Account object, the exception goes to L and is not rethrown, null
     * is returned, and the next call reads the file again.
     */
    public Account getAccount() {
        if (account != null) {
            return account;
        }

        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput(ACCOUNT_FILE_NAME);
            ois = new ObjectInputStream(fis);
            Object tmp = ois.readObject();
            if (tmp != null && tmp instanceof Account) {
                this.account = (Account) tmp;
            }
        } catch (Exception e) {
            L.e(L.parseException2String(e));
        } finally {
            try {
                fis.close();
                ois.close();
            } catch (Exception e) {
                L.e(L.parseException2String(e));
            }
        }

        return account;
    }

    /**
     * The cache is updated before writing, so it holds the new value even if the write fails. A
     * null account is written as a serialized null, which getAccount then reads back as no
     * account.
     */
    public void setAccount(Account account) {
        this.account = account;

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any earlier content of the file rather than appending.
            fos = context.openFileOutput(ACCOUNT_FILE_NAME, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(account);
            oos.flush();

        } catch (Exception e) {
            L.e(L.parseException2String(e));
        } finally {
            try {
                fos.close();
                oos.close();
            } catch (Exception e) {
                L.e(L.parseException2String(e));
            }
        }
    }

    /**
     * save current account info
     */
    public void save() {
        setAccount(this.account);
    }

    /**
     * delete cache info
     */
    public void clearTokenCache() {
        try {
            // clear cache
            this.account = null;
            // delete cache file
            context.deleteFile(ACCOUNT_FILE_NAME);
        } catch (Exception e) {
            L.e(L.parseException2String(e));
        }
    }
}
