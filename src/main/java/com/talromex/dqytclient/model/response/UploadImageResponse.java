package com.talromex.dqytclient.model.response;

/**
 *
 * @Description 上传图片response
 */

public class UploadImageResponse extends BaseResponse {
}
