package com.elsatra.caller.name.announcer;

import java.util.HashMap;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Speaks the announcement that IncomingCall or IncomingSms hands it. A call is spoken again while
 * the "ukb" value repeat is 1; a message is spoken once, as the "sms_ukb" settings say.
 */
public class Broadcastservice extends Service {

	private TextToSpeech tts;
	private TeleListener listener;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String name = intent.getStringExtra("name");
		final int flag = intent.getIntExtra("flag", 0);
		final boolean call = "call".equals(intent.getStringExtra("announcer"));
		String text = "Call from " + name;

		if (!call) {
			final SharedPreferences sms = getSharedPreferences("sms_ukb",
					Context.MODE_PRIVATE);
			final int senders = sms.getInt("sms", 0);
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			// sms 3 takes both senders, else it must equal the flag. Unless mode is 1, a
			// message is spoken only while the ringer is in normal mode.
			if ((senders != 3 && senders != flag)
					|| (sms.getInt("mode", 0) != 1 && audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)) {
				stopSelf();
				return START_NOT_STICKY;
			}
			text = sms.getString("speech", "Message From") + " " + name;
			if (sms.getInt("content", 0) == 4) {
				text += " " + intent.getStringExtra("message");
			}
		}

		final String announcement = text;
		tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					speak(announcement);
				}
			}
		});
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {

			@Override
			public void onStart(String utteranceId) {
			}

			@Override
			public void onDone(String utteranceId) {
				if (call && getSharedPreferences("ukb", Context.MODE_PRIVATE).getInt("repeat", 0) == 1) {
					speak(announcement);
				} else {
					stopSelf();
				}
			}

			@Override
			public void onError(String utteranceId) {
				stopSelf();
			}
		});

		// The listener ends the speech when the call is answered or ends.
		if (call) {
			listener = new TeleListener(tts);
			telephony().listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		return START_NOT_STICKY;
	}

	private void speak(String text) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "announcement");
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public void onDestroy() {
		if (listener != null) {
			telephony().listen(listener, PhoneStateListener.LISTEN_NONE);
		}
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}
}
