/*
 * Reacts to phone-state broadcasts according to their state extra. On ringing it looks up the
 * caller's number in contacts, stores "repeat" as 1 in the "ukb" preferences and starts
 * Broadcastservice with the contact name and flag 1, or with "unknown" and flag 2. On idle or
 * off-hook it stores "repeat" as 0 and stops that service. Idle turns a stored "offhook" state
 * back to "idle", while off-hook records "offhook" and resets the music and ring volumes. Any
 * exception is logged, not rethrown.
 */
package com.elsatra.caller.name.announcer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.TelephonyManager;
import android.util.Log;

public class IncomingCall extends BroadcastReceiver {

	String name,number;
	Context context = null;
	Intent i;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// With no state extra this is null, and the first equalsIgnoreCase call throws
				// into the outer catch, so nothing else runs.
				String state = bundle.getString(TelephonyManager.EXTRA_STATE);
				final SharedPreferences cell = context.getSharedPreferences("ukb",
						Context.MODE_PRIVATE);
				if (state
						.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
					String phonenumber = bundle
							.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
					/**
					 * Getting Incoming Number fron the Callback Bundle
					 */
					Log.i("IncomingCallReceiver", "Incomng Number: "
							+ phonenumber);

					name = lookup(context, phonenumber);

					// When no contact matches, the service gets "unknown" with flag 2; a match
					// sends the name with flag 1. Both branches commit repeat as 1 before starting
					// the service.
					if (name == null) {

						i = new Intent(context, Broadcastservice.class);
						i.putExtra("name", "unknown");
						i.putExtra("flag", 2);
						i.putExtra("announcer", "call");
						Log.i("flag", "Speak");

						SharedPreferences.Editor editor = cell.edit();
						editor.putInt("repeat", 1);
						editor.commit();
						context.startService(i);

					} else {
						i = new Intent(context, Broadcastservice.class);
						i.putExtra("name", name);
						i.putExtra("flag", 1);
						i.putExtra("announcer", "call");

						SharedPreferences.Editor editor = cell.edit();
						editor.putInt("repeat", 1);
						editor.commit();
						context.startService(i);

					}
				}
					
					// This is a separate if rather than an else-if, but the three states exclude
					// each other, so at most one branch runs per broadcast.
					if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
						
						
						SharedPreferences.Editor editor = cell.edit();
						editor.putInt("repeat", 0);
						editor.commit();
						
						final String st = cell.getString("state", "idle");
						// Only a stored "offhook" is rewritten; a missing key reads as "idle" and
						// stays absent.
						if(st.equalsIgnoreCase("offhook")){
							editor.putString("state", "idle");
							editor.commit();
							
						}
						
						
						
						
						context.stopService(new Intent(context, Broadcastservice.class));

					} else if (state
							.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
						AudioManager audio = (AudioManager) context
								.getSystemService(Context.AUDIO_SERVICE);
						
						
						
						SharedPreferences.Editor editor = cell.edit();
						editor.putInt("repeat", 0);
						editor.putString("state", "offhook");
						editor.commit();
						final int chk_volume = cell.getInt("chk_volume", 0);

						Integer vol_med = Integer.parseInt(cell.getString("vol", "0"));

						// The current levels are read before any muting so they can be put back;
						// for example, music 7 and ring 5 become 0 and 0, then 7 and 5 again after
						// two seconds.
						int vol = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
						final int vol_ring = audio.getStreamVolume(AudioManager.STREAM_RING);

						try {
							if (chk_volume == 1) {

								audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
								audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

							} 
							// Sleeps 2000 ms on the thread running onReceive whether or not the
							// volumes were muted; when they were not muted, the restore just
							// rewrites the same levels.
							Thread.sleep(2000);
								
								audio.setStreamVolume(AudioManager.STREAM_MUSIC, vol,0);
								audio.setStreamVolume(AudioManager.STREAM_RING,vol_ring, 0);

							
						} catch (InterruptedException e) {
							
							e.printStackTrace();
						}

						context.stopService(new Intent(context, Broadcastservice.class));

					}

			}
		} catch (Exception e) {
			Log.e("Phone Receive Error", " " + e);
		}

	}

	/**
	 * Looks the number up in the contacts and returns the contact's name, or null when none matches.
	 */
	static String lookup(Context context, String phonenumber) {
		String name = null;
		Uri uri = Uri.withAppendedPath(
				PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phonenumber));
		Cursor cursor = context.getContentResolver().query(
				uri,
				new String[] { PhoneLookup.DISPLAY_NAME, },
				null,
				null,
				null);
		// Only the first matching row is read, so a number shared by several contacts yields the
		// first name returned; when no row matches, name stays null.
		if (cursor.moveToFirst()) {
			name = cursor
					.getString(cursor
							.getColumnIndex(PhoneLookup.DISPLAY_NAME));
			Log.i("name", name);
		}
		return name;
	}
}
