/*
 * Keeps the running Application in a static field and registers the device with the push service
 * at startup. A successful registration stores the returned device token through SpUtil. A failed
 * write and a failed registration are both only logged.
 */
package com.talromex.dqytclient;

import android.app.Application;

import com.talromex.dqytclient.util.L;
import com.talromex.dqytclient.util.SpUtil;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class MyApplication extends Application {

    /**
     * Set in onCreate, so shareInstance returns null if it is called before the application's
     * onCreate has run.
     */
    private static MyApplication instance;

    public static MyApplication shareInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 注册推送服务，保存deviceToken
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                try {
                    SpUtil.write(MyApplication.this, "deviceToken", deviceToken, "deviceToken");
                } catch (Exception e) {
                    L.e(L.parseException2String(e));
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                L.e("register failed: " + s + " " + s1);
            }
        });
    }
}
