// Stand-in for the UMeng social sign-in/share SDK (com.umeng.socialize), written from this app's calls.
// No platform can be reached here: sign-in always reports that no account was authorised.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {

	private static final long serialVersionUID = 1L;
}
