/*
 * Fetches work-order counts for one order type as an AsyncTask with a loading dialog. The dialog
 * is created in the constructor, shown in onPreExecute if not already visible, and dismissed in
 * onPostExecute. In between, doInBackground posts a session-bearing "getOrderNum" protocol plus
 * orderType and parses the reply with Gson into a BaseResponse. The handler always receives a
 * non-null response labelled "getOrderNum".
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

import org.json.JSONObject;

/**
 *
 * @Description 获取工单数量信息请求
 */

public class OrderNumRequest extends AsyncTask<String, String, BaseResponse> {
    boolean isHideProgress = true;
    HttpResponseHandler handler;
    Context activity;
    Dialog dialog;
    public OrderNumRequest(HttpResponseHandler handler, Context activity) {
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
        String param = "";
        try {
            JSONObject json = UrlParamConstant.getCommanProtocolWithSessionId("getOrderNum");
            // Expects the order type as params[0]; with no arguments the index error is caught and
            // logged, and the request goes out with an empty body.
            json.put("orderType",params[0]);
            param = json.toString();
        } catch (Exception e) {
            L.w(L.parseException2String(e));
        }
        // The session id is concatenated directly after GET_ORDER_NUM_URL; no separator or
        // parameter name is added here.
        String url = UrlParamConstant.GET_ORDER_NUM_URL+AccountUtil.getInstance().getAccount().getSessionId();
        HttpUtil httpUtil = new HttpUtil();
        String result = httpUtil.post(url,param);
        Log.i("dxr","nresponse:"+result);
        BaseResponse bean = null;
        Gson gson = new Gson();
        try {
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
        bean.setCommand("getOrderNum");
        // Exceptions from dismissing the dialog or from the handler are logged rather than
        // propagated on the UI thread.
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
