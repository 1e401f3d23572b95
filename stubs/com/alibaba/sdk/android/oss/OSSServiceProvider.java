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

public class OSSServiceProvider {

	private static OSSService service;

	/** The one service of the process. */
	public static synchronized OSSService getService() {
		if (service == null) {
			service = new Service();
		}
		return service;
	}

	/**
	 * Only the client configuration (timeouts) is used by uploads; host id, ACL, signing and
	 * time are accepted and ignored: nothing is signed or sent to OSS.
	 */
	private static class Service implements OSSService {
		private ClientConfiguration conf = new ClientConfiguration();

		public void setApplicationContext(Context context) {
		}

		public void setGlobalDefaultHostId(String hostId) {
		}

		public void setGlobalDefaultACL(AccessControlList acl) {
		}

		public void setAuthenticationType(AuthenticationType type) {
		}

		public void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
		}

		public void setCustomStandardTimeWithEpochSec(long epochSec) {
		}

		public void setClientConfiguration(ClientConfiguration conf) {
			this.conf = conf;
		}

		public OSSBucket getOssBucket(String bucketName) {
			return new OSSBucket();
		}

		public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
			return new OSSFile(objectKey, conf);
		}
	}
}
