package com.talromex.dqytclient.model.response;

/**
 * @Description 更新推送ID response
 */
public class UpdatePushIdResponse extends BaseResponse {
}
