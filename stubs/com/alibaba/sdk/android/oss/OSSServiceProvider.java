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
	 * Keeps the settings. Only the client configuration (timeouts) is used by uploads;
	 * host id, ACL, signing and time are kept but nothing is signed or sent to OSS.
	 */
	private static class Service implements OSSService {
		private Context context;
		private String hostId;
		private AccessControlList acl;
		private AuthenticationType authenticationType;
		private TokenGenerator tokenGenerator;
		private long standardTimeSec;
		private ClientConfiguration conf = new ClientConfiguration();

		public void setApplicationContext(Context context) {
			this.context = context;
		}

		public void setGlobalDefaultHostId(String hostId) {
			this.hostId = hostId;
		}

		public void setGlobalDefaultACL(AccessControlList acl) {
			this.acl = acl;
		}

		public void setAuthenticationType(AuthenticationType type) {
			this.authenticationType = type;
		}

		public void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
			this.tokenGenerator = generator;
		}

		public void setCustomStandardTimeWithEpochSec(long epochSec) {
			this.standardTimeSec = epochSec;
		}

		public void setClientConfiguration(ClientConfiguration conf) {
			this.conf = conf;
		}

		public OSSBucket getOssBucket(String bucketName) {
			return new OSSBucket(bucketName);
		}

		public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
			return new OSSFile(bucket, objectKey, conf);
		}
	}
}
