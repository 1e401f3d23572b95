// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), written from this app's calls.
// Uploads go to the app's own server (Content.PICURLBASE); the OSS host is never contacted.
package com.alibaba.sdk.android.oss.model;

/** Options of a resumable upload; the app sets none. */
public class ResumableTaskOption {

	public ResumableTaskOption() {
	}
}
