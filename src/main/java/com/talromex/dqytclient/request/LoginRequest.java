/*
 * Sends a login request through BaseAsyncTask. doInBackground packs account, password and terminal
 * type into a JSON body and delegates with the login URL, "GET" and LoginResponse's class name.
 * onPostExecute makes the response non-null and labels it "login" before passing it to the base
 * class.
 */
package com.talromex.dqytclient.request;

import android.content.Context;

import com.talromex.dqytclient.base.BaseAsyncTask;
import com.talromex.dqytclient.base.HttpResponseHandler;
import com.talromex.dqytclient.constant.UrlParamConstant;
import com.talromex.dqytclient.model.response.BaseResponse;
import com.talromex.dqytclient.model.response.LoginResponse;
import com.talromex.dqytclient.util.L;

import org.json.JSONObject;

/**
 * @Description 登录请求
 */

public class LoginRequest extends BaseAsyncTask {

    public LoginRequest(HttpResponseHandler handler, Context activity) {
        super(handler, activity);
    }

    @Override
    protected BaseResponse doInBackground(String... params) {
        String param = "";
        try {
            JSONObject json = new JSONObject();
            json.put("userAcc", params[0]);
            json.put("password", params[1]);
            // params[2] must be a decimal integer string such as "2"; anything else, or fewer than
            // three params, throws inside the try, is logged, and leaves param as the empty
            // string.
            json.put("terminalType", Integer.valueOf(params[2]));
            param = json.toString();
        } catch (Exception e) {
            L.w(L.parseException2String(e));
        }
        return super.doInBackground(UrlParamConstant.LOGIN_URL,
                "GET",
                param,
                LoginResponse.class.getName());
    }

    @Override
    protected void onPostExecute(BaseResponse bean) {
        if (bean == null) {
            bean = new LoginResponse();
        }
        bean.setCommand("login");
        super.onPostExecute(bean);
    }
}
