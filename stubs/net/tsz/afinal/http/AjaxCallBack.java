// Stand-in for the afinal HTTP client (net.tsz.afinal), written from this app's calls.
package net.tsz.afinal.http;

/**
 * Result of a FinalHttp request; every method runs on the main thread.
 * Callers override onSuccess/onFailure and call super.*, so all are concrete.
 */
public abstract class AjaxCallBack<T> {

	/** Before the request is sent. */
	public void onStart() {
	}

	/** Download progress: count = total bytes (-1 if unknown), current = bytes so far. */
	public void onLoading(long count, long current) {
	}

	/** 2xx reply: the body as byte[] (a File for FinalHttp.download). */
	public void onSuccess(T t) {
	}

	/**
	 * Other reply: t = the body (byte[]), errorNo = HTTP status, strMsg = status text.
	 * I/O failure: t = null, errorNo = 0, strMsg = the exception text.
	 */
	public void onFailure(Object t, int errorNo, String strMsg) {
	}
}
