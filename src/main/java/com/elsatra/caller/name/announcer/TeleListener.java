/*
 * Stops text-to-speech on the idle and off-hook call states by shutting down and stopping the
 * engine given to its constructor; other states only reach the superclass.
 */
package com.elsatra.caller.name.announcer;

import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class TeleListener extends PhoneStateListener {

	private TextToSpeech tts;

	public TeleListener(TextToSpeech tts) {
		this.tts = tts;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);

		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE: {
			tts.shutdown();
			Log.i("off", "off");
			tts.stop();
			break;

		}
		case TelephonyManager.CALL_STATE_OFFHOOK: {
			tts.shutdown();
			Log.i("off", "off");
			tts.stop();
			break;

		}

		}

	}

}
