/*
 * Sends a logout request through BaseAsyncTask. The JSON body comes from the no-session "logout"
 * protocol, while the current session id travels in the query string of a POST to the logout URL.
 * onPostExecute makes the response non-null and labels it "logout" before passing it to the base
 * class.
 */
package com.talromex.dqytclient.request;

import android.content.Context;

import com.talromex.dqytclient.base.BaseAsyncTask;
import com.talromex.dqytclient.base.HttpResponseHandler;
import com.talromex.dqytclient.constant.UrlParamConstant;
import com.talromex.dqytclient.model.response.BaseResponse;
import com.talromex.dqytclient.model.response.LoginResponse;
import com.talromex.dqytclient.util.AccountUtil;
import com.talromex.dqytclient.util.L;

import org.json.JSONObject;

/**
 *
 * @Description 注销请求
 */

public class LogoutRequest extends BaseAsyncTask {

    public LogoutRequest(HttpResponseHandler handler, Context activity) {
        super(handler, activity);
    }

    @Override
    protected BaseResponse doInBackground(String... params) {
        String param = "";
        try {
            JSONObject json = UrlParamConstant.getCommanProtocolNoSession("logout");
            param = json.toString();
        } catch (Exception e) {
            L.w(L.parseException2String(e));
        }
        // The session id is read from the shared account when the task runs, on the background
        // thread; execute arguments are not used.
        return super.doInBackground(UrlParamConstant.LOGOUT_URL+"?sessionId="+AccountUtil.getInstance().getAccount().getSessionId(),
                "POST",
                param,
                LoginResponse.class.getName());
    }

    @Override
    protected void onPostExecute(BaseResponse bean) {
        if (bean == null) {
            bean = new BaseResponse();
        }
        bean.setCommand("logout");
        super.onPostExecute(bean);
    }
}
