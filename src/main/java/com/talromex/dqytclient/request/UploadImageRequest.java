/*
 * Uploads one image through BaseAsyncTask by POSTing a JSON body of session id and Base64 image
 * data to the upload URL, naming UploadImageResponse as the response class.
 */
package com.talromex.dqytclient.request;

import android.content.Context;

import com.talromex.dqytclient.base.BaseAsyncTask;
import com.talromex.dqytclient.base.HttpResponseHandler;
import com.talromex.dqytclient.constant.UrlParamConstant;
import com.talromex.dqytclient.model.response.BaseResponse;
import com.talromex.dqytclient.model.response.UploadImageResponse;
import com.talromex.dqytclient.util.L;

import org.json.JSONObject;

/**
 *
 * @Description 上传图片
 */

public class UploadImageRequest extends BaseAsyncTask {

    public UploadImageRequest(HttpResponseHandler handler, Context activity) {
        super(handler, activity);
    }

    @Override
    protected BaseResponse doInBackground(String... params) {
        String param = "";
        try {
            JSONObject json = new JSONObject();
            // The caller supplies the session id as params[0] and the Base64 image string as
            // params[1].
            json.put("sessionId", params[0]);
            json.put("imageBase64",params[1]);
            param = json.toString();
        } catch (Exception e) {
            L.w(L.parseException2String(e));
        }
        return super.doInBackground(UrlParamConstant.UPLOAD_FILE,
                "POST",
                param,
                UploadImageResponse.class.getName());
    }

    @Override
    protected void onPostExecute(BaseResponse bean) {
        // Only null is replaced here, with an empty UploadImageResponse; unlike the other
        // requests, no command label is set before the base class handles it.
        bean = bean == null ? new UploadImageResponse() : bean;
        super.onPostExecute(bean);
    }
}
