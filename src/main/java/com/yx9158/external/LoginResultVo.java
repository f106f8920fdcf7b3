/*
 * Fields have no setters and are only filled by parsing; a key missing from the reply leaves its
 * field null.
 */
package com.yx9158.external;

/**
 * 服务器返回的登录/注册结果（Gson 解析）
 */
public class LoginResultVo {

	private String userState;
	private String errorMsg;
	private String userName;

	public String getUserState() {
		return userState;
	}

	public String geterrorMsg() {
		return errorMsg;
	}

	public String getUserName() {
		return userName;
	}
}
