// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), written from this app's calls.
// Uploads go to the app's own server (Content.PICURLBASE); the OSS host is never contacted.
package com.alibaba.sdk.android.oss.model;

/** Signs a request (the app builds the string to sign and calls OSSToolKit). */
public abstract class TokenGenerator {

	public abstract String generateToken(String httpMethod, String md5, String type, String date,
			String ossHeaders, String resource);
}
