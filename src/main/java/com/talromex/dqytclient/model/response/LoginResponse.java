package com.talromex.dqytclient.model.response;

/**
 * @Description 登录response
 */
public class LoginResponse extends BaseResponse {
}
