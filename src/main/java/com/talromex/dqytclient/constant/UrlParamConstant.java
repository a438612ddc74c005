/*
 * Holds request keys, command names, status codes and server endpoints, and builds the signed
 * common JSON header for requests. Each endpoint is the mutable ip plus a fixed port and path, so
 * after ip changes reSetUrl must run to rebuild them, and its lines must match the field
 * initializers. getCommanProtocol stamps sender, command, timestamp and serial id, then signs them
 * with encryptStr, which 3DES-encrypts the text with the HmacSHA1_Key bytes and Base64-encodes the
 * result. The session variant also adds the sessionId of the account AccountUtil holds.
 */
package com.talromex.dqytclient.constant;

import android.util.Base64;

import com.talromex.dqytclient.util.AccountUtil;
import com.talromex.dqytclient.util.TimeTool;
import com.talromex.dqytclient.util.TripleDESHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlParamConstant {

    //加密相关
    public static final String HmacSHA1_Key = "ENCODE_KEY_PLACEHOLDER00";
    public static final String REQUEST_KEY = "REQUEST_KEY_PLACEHOLDER";
    public static final String DB_KEY = "DB_KEY_PLACEHOLDER";

    //请求参数
    public static final String SENDER = "PAMP_APP";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    public static final String CMD_LOGIN = "login";
    public static final String CMD_LOGOUT = "logout";
    public static final String CMD_ORDER_NUM = "getOrderNum";
    public static final String CMD_UPDATE_PUSHID = "updateNoticePushId";

    //请求参数key
    private static final String REQ_SENDER = "sender";
    private static final String REQ_COMMAND = "command";
    private static final String REQ_TIME_STAMP = "timestamp";
    private static final String REQ_SERIAL_ID = "serialId";
    private static final String REQ_VERIFY_DATA = "verifyData";
    public static final String REQ_SESSION_ID = "sessionId";
    public static final String REQ_USER_ACC = "userAcc";
    public static final String REQ_PASSWORD = "password";
    public static final String REQ_NOTICE_PUSHID = "noticePushId";
    public static final String REQ_NEEDNOTICE = "needNotice";
    public static final String REQ_ORDER_TYPE = "orderType";
    public static final String REQ_TERMINAL_TYPE = "terminalType";
    public static final String REQ_IMAGE = "imageBase64";

    //返回参数
    public static final String STATUS_CODE_SUCCESS = "000";
    public static final String STATUS_CODE_SESSION_FAILURE = "006";
    public static final int STATUS_CODE_AUTH_FAIL = 1;
    /**
     * BaseAsyncTask compares replyCode with this value and extends the session only on a match.
     */
    public static final int STATUS_CODE_REPLY_SUCCESS = 0;

    /**
     * The endpoint initializers below read ip once when the class loads, so assigning a new ip
     * changes no URL until reSetUrl is called.
     */
    public static String ip = "http://203.0.113.10";

    //地址
    public static String LOGIN_URL = ip + ":9080/ytjobapp/app/login";//登录
    public static String LOGOUT_URL = ip + ":9080/ytjobapp/app/logoutapp";//注销

    public static String KNOWLEDGE_URL = ip + ":9080/ytwx/info/query";//服务流程
    /**
     * The list URLs end in sessionId= so the caller appends the raw session id, as
     * CompletedListFragment does with COMPLETE_LIST_URL.
     */
    public static String TODO_LIST_URL = ip + ":9080/ytjobapp/order/getOrderList?clientType=1&sessionId=";//待办任务列表,todolist（手机端：1, 客户端：2）
    public static String COMPLETE_LIST_URL = ip + ":9080/ytjobapp/order/getOrderList?clientType=2&orderType=2&sessionId=";//已完成列表,待审批列表
    public static String WAIT_CLAIMED_URL = ip + ":9080/ytjobapp/order/getOrderList?clientType=2&orderType=3&sessionId=";//待认领列表
    public static String UPLOAD_FILE = ip + ":9080/ytjobapp/order/upload";//上传图片文件
    public static String GET_ORDER_NUM_URL = ip + ":9080/ytjobapp/order/getOrderNum?sessionId=";//获取三列表数量
    public static String UPDATE_NOTICE_PUSH_ID = ip + ":9080/ytjobapp/app/updateNoticePushId";// 消息推送设置

    //重新设置地址
    public static void reSetUrl() {
        // Reassigns all nine endpoint fields from the current ip; an endpoint field added above
        // needs a matching line here or it keeps the old host.
        LOGIN_URL = ip + ":9080/ytjobapp/app/login";//登录
        KNOWLEDGE_URL = ip + ":9080/ytwx/info/query";//流程图
        TODO_LIST_URL = ip + ":9080/ytjobapp/order/getOrderList?clientType=1&sessionId=" ;//待办任务列表,todolist（手机端：1, 客户端：2）
        COMPLETE_LIST_URL = ip + ":9080/ytjobapp/order/getOrderList?clientType=2&orderType=2&sessionId=" ;//已完成列表
        WAIT_CLAIMED_URL = ip + ":9080/ytjobapp/order/getOrderList?clientType=2&orderType=3&sessionId=";//待认领列表
        UPLOAD_FILE = ip + ":9080/ytjobapp/order/upload";//上传图片文件
        GET_ORDER_NUM_URL = ip + ":9080/ytjobapp/order/getOrderNum?sessionId=";//获取三列表数量
        UPDATE_NOTICE_PUSH_ID = ip + ":9080/ytjobapp/app/updateNoticePushId";// 消息推送设置
        LOGOUT_URL = ip + ":9080/ytjobapp/app/logoutapp";//注销
    }

    /**
     * 获取通用协议json(无sessionId)
     * @param command 命令
     * @return 协议json
     */
    public static JSONObject getCommanProtocolNoSession(String command) throws JSONException {
        JSONObject json = new JSONObject();
        return getCommanProtocol(json, command);
    }

    /**
     * 获取通用协议json(有sessionId)
     * @param command 命令
     * @return 协议json
     */
    public static JSONObject getCommanProtocolWithSessionId(String command) throws JSONException {
        JSONObject json = new JSONObject();
        // Uses the literal key "sessionId", the same text as REQ_SESSION_ID, and reads the account
        // AccountUtil currently holds, so call this only after login has stored a session.
        json.put("sessionId", AccountUtil.getInstance().getAccount().getSessionId());
        return getCommanProtocol(json, command);
    }

    /**
     * 公共参数
     * @param json 待填充的json
     * @param command 命令
     * @return 填充后的json
     */
    private static JSONObject getCommanProtocol(JSONObject json, String command) throws JSONException{
        // serialId is derived from the same timestamp, and the signed text is built from the very
        // values put into the JSON below, so verifyData covers sender, command, timestamp and
        // serial id; REQUEST_KEY enters the signature but is never sent.
        String date = TimeTool.getNowDate();
        String serialId = TimeTool.getSerialNo(date);
        // The parts are joined with no separators, e.g. for command "login" the text is SENDER,
        // then REQUEST_KEY, then "login", then the date and the serial id run together.
        String encrypt = SENDER + REQUEST_KEY + command + date + serialId;
        String verifyData = encryptStr(encrypt);
        json.put(REQ_SENDER, SENDER);
        json.put(REQ_COMMAND, command);
        json.put(REQ_TIME_STAMP, date);
        json.put(REQ_SERIAL_ID, serialId);
        json.put(REQ_VERIFY_DATA, verifyData);
        return json;
    }

    /**
     * 加密
     * @param src 明文
     * @return 3DES加密后的Base64字符串
     */
    public static String encryptStr(String src) {
        // getBytes uses the platform default charset for key and text; NO_WRAP keeps the Base64
        // output on one line so it fits in a single JSON string value.
        byte[] base64HmacSha1 = Base64.encode(TripleDESHelper.encryptMode(HmacSHA1_Key.getBytes(), src.getBytes()), Base64.NO_WRAP);
        String result = new String(base64HmacSha1);
        return result;
    }

    public static String getOrderListProtocol(){
        JSONObject jsonObject=new JSONObject();
        try {
            // If building the header throws, the empty object created above is returned as "{}";
            // if a later put throws, the partly filled header is returned.
            jsonObject=getCommanProtocolWithSessionId("getOrderList");
            // Asks for page 1 with 10 entries of order type 2, all sent as strings.
            jsonObject.put("pageNum","1");
            jsonObject.put("pageSize","10");
            jsonObject.put("orderType","2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
