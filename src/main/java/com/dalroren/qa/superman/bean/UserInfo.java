/*
 * A DataSupport model holding one token string, which the inherited save() writes to the database.
 */
package com.dalroren.qa.superman.bean;

import org.litepal.crud.DataSupport;

/**
 * 登录用户信息
 */
public class UserInfo extends DataSupport {

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
