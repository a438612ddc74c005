/*
 * Updates the new-work-order notice setting and push id on the server as an AsyncTask that shows
 * no dialog. doInBackground sends needNotice and noticePushId both in a session-bearing JSON body
 * and in the query string of a POST, then parses the reply with Gson. onPostExecute passes a
 * non-null response labelled "updateNoticePushId" to the handler and logs any exception it throws.
 */
package com.talromex.dqytclient.request;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.talromex.dqytclient.base.HttpResponseHandler;
import com.talromex.dqytclient.constant.UrlParamConstant;
import com.talromex.dqytclient.model.response.BaseResponse;
import com.talromex.dqytclient.model.response.UpdatePushIdResponse;
import com.talromex.dqytclient.util.AccountUtil;
import com.talromex.dqytclient.util.HttpUtil;
import com.talromex.dqytclient.util.L;

import org.json.JSONObject;

/**
 * @Description 更新提醒新工单推送信息请求
 */

public class UpdateNoticePushRequest extends AsyncTask<String, String, BaseResponse> {
	boolean isHideProgress = false;
	HttpResponseHandler handler;
	Context activity;

	public UpdateNoticePushRequest(HttpResponseHandler handler, Context activity) {
		this.handler = handler;
		this.activity = activity;
	}

	/**
	 * Same as the two-argument constructor but also sets isHideProgress, which otherwise defaults
	 * to false.
	 */
	public UpdateNoticePushRequest(HttpResponseHandler handler, Context activity, boolean isHideProgress) {
		this.handler = handler;
		this.activity = activity;
		this.isHideProgress = isHideProgress;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		String param = "";
		try {
			JSONObject json = UrlParamConstant.getCommanProtocolWithSessionId("updateNoticePushId");
			json.put("needNotice", params[0]);
			json.put("noticePushId", params[1]);
			param = json.toString();
		} catch (Exception e) {
			L.w(L.parseException2String(e));
		}
		// Requires params[0] and params[1]; both values are appended to the query string exactly
		// as given, alongside the session id.
		String url = UrlParamConstant.UPDATE_NOTICE_PUSH_ID + "?sessionId=" + AccountUtil.getInstance().getAccount().getSessionId() + "&needNotice=" + params[0] + "&noticePushId=" + params[1];
		HttpUtil httpUtil = new HttpUtil();
		String result = httpUtil.post(url, param);
		Log.i("dxr", "nresponse:" + result);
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
			// A missing or unparseable reply becomes an empty UpdatePushIdResponse rather than a
			// plain BaseResponse.
			bean = new UpdatePushIdResponse();
		}
		bean.setCommand("updateNoticePushId");
		try {
			handler.handleResponse(bean);
		} catch (Exception e) {
			L.w(L.parseException2String(e));
		}
	}
}
