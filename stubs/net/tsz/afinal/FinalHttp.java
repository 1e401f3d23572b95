// Stand-in for the afinal HTTP client (net.tsz.afinal), written from this app's calls.
package net.tsz.afinal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Requests run on a background pool; callbacks are posted to the main Looper.
 * post/put send the params as a form-urlencoded UTF-8 body, get as the query string.
 */
public class FinalHttp {

	private static final int TIMEOUT = 15 * 1000;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(5,
			new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "FinalHttp");
					t.setDaemon(true);
					return t;
				}
			});

	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public FinalHttp() {
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send("POST", url, params, callBack);
	}

	public void put(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		send("PUT", url, params, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		String query = params == null ? "" : params.getParamString();
		if (query.length() > 0) {
			url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
		}
		send("GET", url, null, callBack);
	}

	/** GET url and write the reply body to the file target; onSuccess gets that File. */
	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		final Map<String, String> h = new LinkedHashMap<String, String>(headers);
		postStart(callBack);
		EXECUTOR.execute(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open("GET", url, h);
					int status = conn.getResponseCode();
					if (status < 200 || status >= 300) {
						postFailure(callBack, readAll(conn.getErrorStream()), status,
								conn.getResponseMessage());
						return;
					}
					long count = conn.getContentLength();
					File file = new File(target);
					File dir = file.getAbsoluteFile().getParentFile();
					if (dir != null && !dir.exists()) {
						dir.mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					long current = 0;
					long lastPost = 0;
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							long now = SystemClock.uptimeMillis();
							if (now - lastPost >= 500) {
								lastPost = now;
								postLoading(callBack, count, current);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					postLoading(callBack, count, current);
					postSuccess(callBack, file);
				} catch (IOException e) {
					postFailure(callBack, null, 0, e.toString());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private void send(final String method, final String url, final AjaxParams params,
			final AjaxCallBack<? extends Object> callBack) {
		final Map<String, String> h = new LinkedHashMap<String, String>(headers);
		postStart(callBack);
		EXECUTOR.execute(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(method, url, h);
					if (params != null) {
						byte[] body = params.getParamString().getBytes("UTF-8");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						conn.setFixedLengthStreamingMode(body.length);
						OutputStream out = conn.getOutputStream();
						out.write(body);
						out.close();
					}
					int status = conn.getResponseCode();
					if (status >= 200 && status < 300) {
						postSuccess(callBack, readAll(conn.getInputStream()));
					} else {
						postFailure(callBack, readAll(conn.getErrorStream()), status,
								conn.getResponseMessage());
					}
				} catch (IOException e) {
					postFailure(callBack, null, 0, e.toString());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/** Opens the connection with the added headers; the app's Content-Type is not used (the body is a form). */
	private static HttpURLConnection open(String method, String url, Map<String, String> h)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		for (Map.Entry<String, String> e : h.entrySet()) {
			if (!"Content-Type".equalsIgnoreCase(e.getKey())) {
				conn.setRequestProperty(e.getKey(), e.getValue());
			}
		}
		return conn;
	}

	/** The whole stream (an empty array for no stream). */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (in == null) {
			return bos.toByteArray();
		}
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return bos.toByteArray();
	}

	private static Handler mainHandler() {
		return new Handler(Looper.getMainLooper());
	}

	private static void postStart(final AjaxCallBack<?> cb) {
		mainHandler().post(new Runnable() {
			public void run() {
				cb.onStart();
			}
		});
	}

	private static void postLoading(final AjaxCallBack<?> cb, final long count, final long current) {
		mainHandler().post(new Runnable() {
			public void run() {
				cb.onLoading(count, current);
			}
		});
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void postSuccess(final AjaxCallBack cb, final Object result) {
		mainHandler().post(new Runnable() {
			public void run() {
				cb.onSuccess(result);
			}
		});
	}

	private static void postFailure(final AjaxCallBack<?> cb, final byte[] body, final int status,
			final String msg) {
		mainHandler().post(new Runnable() {
			public void run() {
				cb.onFailure(body, status, msg);
			}
		});
	}
}
