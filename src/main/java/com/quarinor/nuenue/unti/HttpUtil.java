/*
 * Wraps afinal FinalHttp so that every GET, POST and download sends the x-client-identifier and
 * request-api-ver headers. Each reports through LoadCallBack with the request url attached, so one
 * callback can tell several requests apart. A new FinalHttp is built per request, so headers never
 * pile up across calls.
 */
package com.quarinor.nuenue.unti;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 网络请求：结果在主线程通过 LoadCallBack 回调，回调里带上请求的 url。
 */
public final class HttpUtil {

	public static void sendGet(String url, AjaxParams params, LoadCallBack callBack) {
		http().get(url, params, callBack(url, callBack));
	}

	public static void sendPost(String url, AjaxParams params, LoadCallBack callBack) {
		http().post(url, params, callBack(url, callBack));
	}

	/** 下载 url 到文件 fileName，成功时回调的 obj 是该 File */
	public static void downLoadFile(final String url, String fileName,
			final LoadCallBack callBack) {
		http().download(url, fileName, new AjaxCallBack<File>() {
			@Override
			public void onStart() {
				callBack.onStar(url);
			}

			@Override
			public void onLoading(long count, long current) {
				callBack.onLoading(url, count, current);
			}

			@Override
			public void onSuccess(File t) {
				callBack.onSuccess(url, t);
			}

			@Override
			public void onFailure(Object t, int errorNo, String strMsg) {
				// The error number and the failure object are dropped; only the message reaches
				// onError.
				callBack.onError(url, strMsg);
			}
		});
	}

	private static FinalHttp http() {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.addHeader("x-client-identifier", "Android");
		finalHttp.addHeader("request-api-ver", Constants.request_api);
		return finalHttp;
	}

	/**
	 * Only start, success and failure are forwarded, so onLoading is never called for GET or POST.
	 * Only downloads report progress.
	 */
	private static AjaxCallBack<Object> callBack(final String url,
			final LoadCallBack callBack) {
		return new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				callBack.onStar(url);
			}

			@Override
			public void onSuccess(Object t) {
				callBack.onSuccess(url, t);
			}

			@Override
			public void onFailure(Object t, int errorNo, String strMsg) {
				callBack.onError(url, strMsg);
			}
		};
	}

	public interface LoadCallBack {
		void onStar(String url);

		void onLoading(String url, long count, long current);

		void onSuccess(String url, Object obj);

		void onError(String url, String msg);
	}
}
