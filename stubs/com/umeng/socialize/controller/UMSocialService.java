// Stand-in for the UMeng social sign-in/share SDK (com.umeng.socialize), written from this app's calls.
// No platform can be reached here: sign-in always reports that no account was authorised.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

public interface UMSocialService {

	/** Asks the platform to authorise an account; the listener is called on the main thread. */
	void doOauthVerify(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMAuthListener listener);
}
