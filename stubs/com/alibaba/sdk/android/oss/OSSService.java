// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), written from this app's calls.
// Uploads go to the app's own server (Content.PICURLBASE); the OSS host is never contacted.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

public interface OSSService {

	void setApplicationContext(Context context);

	void setGlobalDefaultHostId(String hostId);

	void setGlobalDefaultACL(AccessControlList acl);

	void setAuthenticationType(AuthenticationType type);

	void setGlobalDefaultTokenGenerator(TokenGenerator generator);

	void setCustomStandardTimeWithEpochSec(long epochSec);

	void setClientConfiguration(ClientConfiguration conf);

	OSSBucket getOssBucket(String bucketName);

	OSSFile getOssFile(OSSBucket bucket, String objectKey);
}
