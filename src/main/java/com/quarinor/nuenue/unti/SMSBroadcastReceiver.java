/*
 * Joins the bodies of all PDUs in an SMS_RECEIVED broadcast into one string and passes it to the
 * listener set with setOnReceivedMessageListener. Other actions, and broadcasts with no extras or
 * no pdus, are ignored.
 */
package com.quarinor.nuenue.unti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

/**
 * 收到短信时把短信内容交给 MessageListener（用来自动填验证码）。
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private MessageListener mMessageListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!SMS_RECEIVED_ACTION.equals(intent.getAction())
				|| intent.getExtras() == null) {
			return;
		}
		Object[] pdus = (Object[]) intent.getExtras().get("pdus");
		if (pdus == null) {
			return;
		}
		StringBuilder body = new StringBuilder();
		// A long message arrives as several PDUs, and appending them in order rebuilds the full
		// text. Null messages or bodies are skipped.
		for (int i = 0; i < pdus.length; i++) {
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[i]);
			if (sms != null && sms.getMessageBody() != null) {
				body.append(sms.getMessageBody());
			}
		}
		// With no listener the text is dropped. An empty string is still delivered when no PDU has
		// a body.
		if (mMessageListener != null) {
			mMessageListener.onReceived(body.toString());
		}
	}

	public void setOnReceivedMessageListener(MessageListener messageListener) {
		mMessageListener = messageListener;
	}

	public interface MessageListener {
		void onReceived(String message);
	}
}
