/*
 * Callback that BaseAsyncTask invokes on the UI thread with each parsed response, which may be
 * null.
 */
package com.talromex.dqytclient.base;

import com.talromex.dqytclient.model.response.BaseResponse;

/**
 * 父类 异步返回
 */
public interface HttpResponseHandler {

    public void handleResponse(BaseResponse bean);
	
}
