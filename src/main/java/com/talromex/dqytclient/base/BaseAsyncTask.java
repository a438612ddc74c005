/*
 * Runs one HTTP request off the UI thread, parses the reply into a response class named by the
 * caller, and hands it to an HttpResponseHandler on the UI thread. A loading dialog from
 * ProgressDialogFactory is shown in onPreExecute and dismissed in onPostExecute, unless the second
 * constructor gets hideProgressBar true. A reply whose replyCode equals STATUS_CODE_REPLY_SUCCESS
 * pushes the shared account's session expiry forward by Account.SESSION_EXPIRE_DURATION.
 */
package com.talromex.dqytclient.base;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.talromex.dqytclient.constant.UrlParamConstant;
import com.talromex.dqytclient.model.Account;
import com.talromex.dqytclient.model.response.BaseResponse;
import com.talromex.dqytclient.util.AccountUtil;
import com.talromex.dqytclient.util.HttpUtil;
import com.talromex.dqytclient.util.L;
import com.talromex.dqytclient.view.ProgressDialogFactory;

/**
 * 父类 异步加载
 */
public abstract class BaseAsyncTask extends AsyncTask<String, String, BaseResponse> {

    boolean isHideProgress = false;
	
	HttpResponseHandler handler;
	
	Context activity;
	
	Dialog dialog;

	public BaseAsyncTask(HttpResponseHandler handler, Context activity)
	{
		super();
		this.handler = handler;
		this.activity = activity;
		dialog = ProgressDialogFactory.getLoadingDialog(activity);
	}


	/**
	 * With hideProgressBar true, dialog stays null, so both onPreExecute and onPostExecute skip
	 * it.
	 */
	public BaseAsyncTask(HttpResponseHandler handler, Context activity, boolean hideProgressBar)
	{
		super();
		this.handler = handler;
		this.activity = activity;
		this.isHideProgress = hideProgressBar;
        if(!hideProgressBar){
            dialog = ProgressDialogFactory.getLoadingDialog(activity);
        }
	}

	@Override
	protected void onPreExecute()
	{
        if(dialog!=null&&!dialog.isShowing()){
            dialog.show();
        }
	}

	/**
	 * params: [0] 地址, [1] 请求方式, [2] 请求内容, [3] 返回类名
	 */
	@Override
	protected BaseResponse doInBackground(String... params)
	{
		BaseResponse bean = null;
		String result = null;
        // Any method string other than exactly "GET", including null, is sent as POST.
        if("GET".equals(params[1])) {
            result = new HttpUtil().get(params[0], params[2]);
        } else {
            result = new HttpUtil().post(params[0], params[2]);
        }

		Log.i("dxr", "url:" + params[0] + "\nresponse:" + result);
		Gson gson = new Gson();

		try
		{
			// params[3] must be the fully qualified name of a BaseResponse subtype; an unknown
			// name, a wrong type or unparsable JSON is caught below and leaves bean null, and that
			// null is still passed to the handler.
			bean = (BaseResponse) gson.fromJson(result, Class.forName(params[3]));
            if(bean!=null&&bean.getReplyCode()==UrlParamConstant.STATUS_CODE_REPLY_SUCCESS){
                // 请求成功后会话延长30分钟
                AccountUtil.getInstance().getAccount().setSessionExpire(System.currentTimeMillis()+Account.SESSION_EXPIRE_DURATION);
            }
		}
		catch (Exception e)
		{
			L.w(L.parseException2String(e));
		}
		return bean;
	}

	@Override
	protected void onPostExecute(BaseResponse bean)
	{
		try
		{
           // The dialog is dismissed before the handler runs, so an exception thrown by the
           // handler cannot leave it showing; such exceptions are caught and logged.
           if(dialog!=null){
               dialog.dismiss();
           }
            filterResponse(bean);
		}
		catch (Exception e)
		{
			L.w(L.parseException2String(e));
		}
	}

	private void filterResponse(BaseResponse bean)
	{
       handler.handleResponse(bean);

	}

}
