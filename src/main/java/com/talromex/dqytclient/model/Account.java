/*
 * Serializable holder for one user's account and session data: department, session id and its
 * expiry value, account, user name, device token, password, and three new-work-order notice
 * settings. Each field is reached only through a getter and setter pair that does no checks or
 * conversion, so nulls and empty strings are stored and returned unchanged.
 * SESSION_EXPIRE_DURATION is a fixed span kept next to the data.
 */
package com.talromex.dqytclient.model;

import java.io.Serializable;

/**
 * 
 * @Description 账户对象
 */

public class Account implements Serializable {
    /**
     * 30 * 60 * 1000 = 1,800,000 milliseconds, which is 30 minutes; the product is computed in int
     * and fits well below its limit before widening to long.
     */
    public static final long SESSION_EXPIRE_DURATION = 30 * 60 * 1000;

    private String departmentName;
    /**
     * sessionId
     */
    private String sessionId;
    /**
     * 账号
     */
    private String userAcc;

    /**
     * 用户名
     */
    private String userName;
    /**
     * sessionId过期时间
     */
    private long sessionExpire;

    private String deviceToken;
    private String password; 

    /**
     * The three notice fields these accessors use are declared further down the class; Java lets
     * methods refer to fields declared later.
     */
    public String getNeedNotice() {
		return needNotice;
	}

	public void setNeedNotice(String needNotice) {
		this.needNotice = needNotice;
	}

	public String getNoticePushId() {
		return noticePushId;
	}

	public void setNoticePushId(String noticePushId) {
		this.noticePushId = noticePushId;
	}

	public String getNoticePushTags() {
		return noticePushTags;
	}

	public void setNoticePushTags(String noticePushTags) {
		this.noticePushTags = noticePushTags;
	}

	// 需要提醒新工单信息事宜
    private String needNotice;
    // 提醒新工单推送ID
    private String noticePushId;
    // 提醒新工单推送标签
    private String noticePushTags;

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserAcc() {
        return userAcc;
    }

    public void setUserAcc(String userAcc) {
        this.userAcc = userAcc;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getSessionExpire() {
        return sessionExpire;
    }

    public void setSessionExpire(long sessionExpire) {
        this.sessionExpire = sessionExpire;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }
}
