// Stand-in for the UMeng social sign-in/share SDK (com.umeng.socialize), written from this app's calls.
// No platform can be reached here: sign-in always reports that no account was authorised.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	DOUBAN, SINA, QQ, WEIXIN
}
