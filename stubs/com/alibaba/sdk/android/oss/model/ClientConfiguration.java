// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), written from this app's calls.
// Uploads go to the app's own server (Content.PICURLBASE); the OSS host is never contacted.
package com.alibaba.sdk.android.oss.model;

/** Connection settings; uploads use the two timeouts (ms). */
public class ClientConfiguration {

	private int connectTimeout = 15 * 1000;
	private int socketTimeout = 15 * 1000;

	public ClientConfiguration() {
	}

	public void setConnectTimeout(int ms) {
		connectTimeout = ms;
	}

	public void setSocketTimeout(int ms) {
		socketTimeout = ms;
	}

	/** Uploads are one connection each; the limit is ignored. */
	public void setMaxConnections(int n) {
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}
}
