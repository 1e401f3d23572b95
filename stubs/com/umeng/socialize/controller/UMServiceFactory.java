// Stand-in for the UMeng social sign-in/share SDK (com.umeng.socialize), written from this app's calls.
// No platform can be reached here: sign-in always reports that no account was authorised.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new Service();
	}

	/**
	 * onStart, then onComplete with a Bundle that holds no "uid": the app then shows its own
	 * "授权未成功，请尝试其他方式登录。" (its onError/onCancel show nothing).
	 */
	private static class Service implements UMSocialService {
		public void doOauthVerify(Context context, final SHARE_MEDIA platform,
				final SocializeListeners.UMAuthListener listener) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onStart(platform);
					listener.onComplete(new Bundle(), platform);
				}
			});
		}
	}
}
