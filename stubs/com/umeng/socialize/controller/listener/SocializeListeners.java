// Stand-in for the UMeng social sign-in/share SDK (com.umeng.socialize), written from this app's calls.
// No platform can be reached here: sign-in always reports that no account was authorised.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.exception.SocializeException;

public class SocializeListeners {

	/** Sign-in result; onComplete's Bundle carries the account id as "uid" when one was authorised. */
	public interface UMAuthListener {
		void onStart(SHARE_MEDIA platform);

		void onError(SocializeException e, SHARE_MEDIA platform);

		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);
	}
}
