// Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss), written from this app's calls.
// Uploads go to the app's own server (Content.PICURLBASE); the OSS host is never contacted.
package com.alibaba.sdk.android.oss.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.quarinor.nuenue.unti.Content;

/** One object of a bucket; uploaded with HTTP PUT of the file bytes to Content.PICURLBASE + key. */
public class OSSFile {

	private final String objectKey;
	private final ClientConfiguration conf;
	private String filePath;
	private String contentType;

	public OSSFile(String objectKey, ClientConfiguration conf) {
		this.objectKey = objectKey;
		this.conf = conf;
	}

	public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
		if (path == null || !new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
		this.filePath = path;
		this.contentType = contentType;
	}

	/** Uploads on a background thread; the callback runs on that thread. */
	public void ResumableUploadInBackground(final SaveCallback callback) {
		new Thread("OSSFile upload") {
			public void run() {
				try {
					int status = upload(callback);
					if (status >= 200 && status < 300) {
						callback.onSuccess(objectKey);
					} else {
						callback.onFailure(objectKey, new OSSException("upload of " + objectKey
								+ " failed: HTTP " + status));
					}
				} catch (IOException e) {
					callback.onFailure(objectKey, new OSSException(e));
				}
			}
		}.start();
	}

	private int upload(SaveCallback callback) throws IOException {
		File file = new File(filePath);
		int total = (int) file.length();
		String url = Content.PICURLBASE + URLEncoder.encode(objectKey, "UTF-8").replace("+", "%20");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("PUT");
			conn.setConnectTimeout(conf.getConnectTimeout());
			conn.setReadTimeout(conf.getSocketTimeout());
			conn.setDoOutput(true);
			if (contentType != null) {
				conn.setRequestProperty("Content-Type", contentType);
			}
			conn.setFixedLengthStreamingMode(total);
			InputStream in = new FileInputStream(file);
			OutputStream out = conn.getOutputStream();
			try {
				byte[] buf = new byte[8192];
				int sent = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					sent += n;
					callback.onProgress(objectKey, sent, total);
				}
			} finally {
				in.close();
				out.close();
			}
			return conn.getResponseCode();
		} finally {
			conn.disconnect();
		}
	}
}
