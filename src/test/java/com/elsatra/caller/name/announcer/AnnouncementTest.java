/*
 * Robolectric tests that send phone-state and SMS broadcasts into the app and check what
 * Broadcastservice speaks and when it stops. Each test starts with the phone ringing and a
 * contacts provider that knows one number. announce sends a broadcast and runs the looper. It then
 * builds the service from the intent it was started with and fires the speech engine's init by
 * hand. Tests read or change the shared "ukb" and "sms_ukb" preferences to steer repeats, senders,
 * content and ringer mode.
 */
package com.elsatra.caller.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HexFormat;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

	/** The contacts: +15550100 is Alice. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Builds the cursor from whatever columns the caller asked for. It adds a one-value row
		 * only when the looked-up number, the last path segment, is +15550100. Any other number
		 * gets an empty cursor, and the tests expect that caller to be spoken as unknown.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.getLastPathSegment().equals("+15550100")) cursor.addRow(new Object[] { "Alice" });
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * These are the same preference files the app code reads, so edits made here reach the code
	 * under test.
	 */
	private final SharedPreferences ukb = app.getSharedPreferences("ukb", Context.MODE_PRIVATE);
	private final SharedPreferences sms = app.getSharedPreferences("sms_ukb", Context.MODE_PRIVATE);
	private final TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
	/**
	 * Set by announce so tests can check the start intent's extras and whether the service stopped
	 * itself.
	 */
	private Intent started;
	private Broadcastservice service;

	@Before
	public void ringingWithContacts() {
		// Registers the provider under the contacts authority so that name lookups resolve through
		// it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
	}

	private static Intent call(String state, String number) {
		return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
	}

	/** An SMS-DELIVER PDU from the given BCD-swapped number, saying "Hi". */
	private static Intent message(String swappedNumber) {
		byte[] pdu = HexFormat.of().parseHex("00040891" + swappedNumber + "000062217110203000" + "02C834");
		return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[] { pdu }).putExtra("format", "3gpp");
	}

	/** Delivers the broadcast, runs the service it starts and returns what it speaks. */
	private String announce(Intent broadcast) {
		app.sendBroadcast(broadcast);
		shadowOf(Looper.getMainLooper()).idle();
		started = shadowOf(app).getNextStartedService();
		// This is the engine instance from before the service runs. If no new one appears, the
		// service stopped before speaking and announce returns null.
		TextToSpeech before = ShadowTextToSpeech.getLastTextToSpeechInstance();
		service = Robolectric.buildService(Broadcastservice.class, started).create().startCommand(0, 1).get();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		if (tts == before) {
			return null;
		}
		// Robolectric never runs the engine's init, so calling onInit with SUCCESS is what makes
		// the service speak.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return shadowOf(tts).getLastSpokenText();
	}

	private String stopped() {
		return shadowOf(app).getNextStoppedService().getComponent().getClassName();
	}

	@Test
	public void ringingCallIsSpokenAgainWhileRepeatIsOne() {
		assertEquals("Call from Alice", announce(call(TelephonyManager.EXTRA_STATE_RINGING, "+15550100")));
		assertEquals(1, started.getIntExtra("flag", 0));
		assertEquals(1, ukb.getInt("repeat", 0));
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// Two main-looper tasks carry the first utterance to its onDone. With repeat at 1 that
		// call speaks again, which gives two spoken texts.
		shadowOf(Looper.getMainLooper()).runOneTask();
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(2, tts.getSpokenTextList().size());

		// With repeat back at 0, the next onDone stops the service instead of speaking.
		ukb.edit().putInt("repeat", 0).commit();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void unknownCallerIsSpokenAsUnknown() {
		assertEquals("Call from unknown", announce(call(TelephonyManager.EXTRA_STATE_RINGING, "+15550199")));
		assertEquals(2, started.getIntExtra("flag", 0));
	}

	@Test
	public void answeredCallKeepsVolumesAndStopsTheAnnouncement() {
		// Repeat and both volumes are set beforehand so the test can see answering reset repeat to
		// 0 while leaving ring at 5 and music at 7.
		ukb.edit().putInt("chk_volume", 1).putInt("repeat", 1).commit();
		AudioManager audio = app.getSystemService(AudioManager.class);
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		app.sendBroadcast(call(TelephonyManager.EXTRA_STATE_OFFHOOK, null));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ukb.getInt("repeat", 1));
		assertEquals("offhook", ukb.getString("state", null));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(Broadcastservice.class.getName(), stopped());

		ukb.edit().putInt("repeat", 1).commit();
		app.sendBroadcast(call(TelephonyManager.EXTRA_STATE_IDLE, null));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ukb.getInt("repeat", 1));
		assertEquals("idle", ukb.getString("state", null));
		assertEquals(Broadcastservice.class.getName(), stopped());
	}

	@Test
	public void answeringStopsTheSpeech() {
		announce(call(TelephonyManager.EXTRA_STATE_RINGING, "+15550100"));
		// Changing the shadow's call state notifies the listener the service registered, and that
		// listener must stop the engine.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());
	}

	@Test
	public void messageIsSpokenForTheChosenSenders() {
		// sms 1 picks known senders only, and content 4 appends the message body to the spoken
		// text.
		sms.edit().putInt("sms", 1).putInt("content", 4).commit();
		assertEquals("Message From Alice Hi", announce(message("51551000")));
		// This sender matches no contact, so it gets flag 2. That differs from sms 1, so the
		// service stops itself before creating an engine and announce returns null.
		assertNull(announce(message("51551099")));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void silentRingerMutesMessagesUnlessModeIsOne() {
		// sms 3 accepts both senders, so only the ringer check decides. Mode 1 lifts that check,
		// and the default "Message From" prefix is spoken without the body.
		sms.edit().putInt("sms", 3).commit();
		app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertNull(announce(message("51551000")));
		sms.edit().putInt("mode", 1).commit();
		assertEquals("Message From Alice", announce(message("51551000")));
	}
}
