// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), written from this app's calls.
// Uploads go to the app's own server (Content.PICURLBASE); the OSS host is never contacted.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.AccessControlList;

public class OSSBucket {

	private final String bucketName;
	private AccessControlList acl;
	private String hostId;

	public OSSBucket(String bucketName) {
		this.bucketName = bucketName;
	}

	public void setBucketACL(AccessControlList acl) {
		this.acl = acl;
	}

	public void setBucketHostId(String hostId) {
		this.hostId = hostId;
	}
}
