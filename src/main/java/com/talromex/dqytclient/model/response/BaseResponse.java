/*
 * Plain holder for a server reply: a string response code, an integer reply code, the command name
 * and a string map of attributes. The two subclasses shown add no fields.
 */
package com.talromex.dqytclient.model.response;

import java.util.Map;

/**
 * @Description 服务端返回的通用结构
 */
public class BaseResponse {
    private String respCode;
    /**
     * -1 until a reply sets it: no reply came
     */
    private int replyCode = -1;
    private String command;
    private Map<String, String> attrs;

    public String getRespCode() {
        return respCode;
    }

    public int getReplyCode() {
        return replyCode;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public Map<String, String> getAttrs() {
        return attrs;
    }
}
