package com.elsatra.caller.name.announcer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Handles incoming messages. It looks up the sender's contact name and starts Broadcastservice,
 * which announces it as the "sms_ukb" settings say.
 */
public class IncomingSms extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		String message = "";
		for (SmsMessage part : messages) {
			message += part.getMessageBody();
		}
		String name = IncomingCall.lookup(context,
				messages[0].getOriginatingAddress());

		// Flag 2 marks an unknown sender and flag 1 a known one.
		Intent i = new Intent(context, Broadcastservice.class);
		i.putExtra("name", name == null ? "unknown" : name);
		i.putExtra("flag", name == null ? 2 : 1);
		i.putExtra("announcer", "sms");
		i.putExtra("message", message);
		context.startService(i);
	}
}
