// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), written from this app's calls.
// Uploads go to the app's own server (Content.PICURLBASE); the OSS host is never contacted.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.AccessControlList;

/** A bucket; its settings are accepted and ignored (uploads go to the app's server). */
public class OSSBucket {

	public void setBucketACL(AccessControlList acl) {
	}

	public void setBucketHostId(String hostId) {
	}
}
