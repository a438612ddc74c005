/*
 * Fetches the work-order list as an AsyncTask with a loading dialog. onPreExecute shows the dialog
 * on the UI thread. doInBackground posts the list protocol with the current session id in the
 * query string and parses the reply with Gson. onPostExecute dismisses the dialog and hands the
 * handler a non-null, labelled response. Execute arguments are ignored.
 */
package com.talromex.dqytclient.request;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.talromex.dqytclient.base.HttpResponseHandler;
import com.talromex.dqytclient.constant.UrlParamConstant;
import com.talromex.dqytclient.model.response.BaseResponse;
import com.talromex.dqytclient.util.AccountUtil;
import com.talromex.dqytclient.util.HttpUtil;
import com.talromex.dqytclient.util.L;
import com.talromex.dqytclient.view.ProgressDialogFactory;

public class GetOrderListRequest extends AsyncTask<String, String, BaseResponse> {
    boolean isHideProgress = true;
    HttpResponseHandler handler;
    Context activity;
    Dialog dialog;

    public GetOrderListRequest(HttpResponseHandler handler, Context activity) {
        this.handler = handler;
        this.activity = activity;
        dialog = ProgressDialogFactory.getLoadingDialog(activity);
    }

    @Override
    protected void onPreExecute() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    protected BaseResponse doInBackground(String... params) {
        // Stays empty if building the protocol throws, so the post still goes out with an empty
        // body.
        String param = "";
        try {
            param = UrlParamConstant.getOrderListProtocol();
        } catch (Exception e) {
            L.w(L.parseException2String(e));
        }
        HttpUtil httpUtil = new HttpUtil();
        String result = httpUtil.post(UrlParamConstant.ip +":9080/ytjobapp/order/getOrderList?sessionId=" + AccountUtil.getInstance().getAccount().getSessionId(), param);
        Log.i("dxr", "aaa:" + result);
        BaseResponse bean = null;
        Gson gson = new Gson();
        try {
            // Gson returns null for a null or empty result and throws on malformed JSON, which is
            // logged; either way bean stays null here.
            bean = gson.fromJson(result, BaseResponse.class);
        } catch (Exception e) {
            L.w(L.parseException2String(e));
        }
        return bean;
    }

    @Override
    protected void onPostExecute(BaseResponse bean) {
        if (bean == null) {
            bean = new BaseResponse();
        }
        // Every response, including the empty one built above, carries the command name before it
        // reaches the handler.
        bean.setCommand("getOrderList");
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            handler.handleResponse(bean);
        } catch (Exception e) {
            L.w(L.parseException2String(e));
        }
    }
}
