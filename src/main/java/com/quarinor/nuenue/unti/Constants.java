/*
 * Holds server status codes, the request-api-ver header value that HttpUtil sends with every
 * request, and fixed interface strings.
 */
package com.quarinor.nuenue.unti;

/**
 * 服务器返回码和界面用到的固定文字。
 */
public final class Constants {

	/** 账户在其他设备登录 */
	public static final int STATUS_CODE_TOKEN_NOT_FOUND = 500;
	public static final int STATUS_CODE_SERVER_IS_BROKEN = 506;
	public static final String STATUS_MESSAGE_SERVER_IS_BROKEN = "服务器开小差了，请稍后再试";
	/** 请求头 request-api-ver 的值 */
	public static final String request_api = "1";
	/** 金币数前缀 */
	public static final String bigN = "N";
	/** 金币数后缀 */
	public static final String smallN = "N";
	/** 问题状态 0：审核中 */
	public static final String QUESTION_STATUS_MESSAGE_AUDITING = "审核中";
}
