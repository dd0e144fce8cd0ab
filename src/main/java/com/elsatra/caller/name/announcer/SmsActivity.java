/*
 * Settings screen for message announcements, kept in the "sms_ukb" preferences. onCreate loads a
 * banner and two interstitial ads, showing the first as soon as it loads and keeping the second
 * for the Back key. main() then fills the checkboxes and speech text from stored values and wires
 * each checkbox to write its value at once with commit. The three sender boxes share one key,
 * "sms" (1 known, 2 unknown, 3 both, 0 none), while "content" (4 or 0) and "mode" (1 or 0) are
 * separate. The speech text is saved only when Back is pressed.
 */
package com.elsatra.caller.name.announcer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SmsActivity extends SherlockActivity {

	private InterstitialAd interstitialAd;
	CheckBox chkbox_unknown, chkbox_known, chkbox_mode, chkbox_content,
			chkbox_both;
	EditText edittxt_speech;
	private InterstitialAd interstitialAd1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms);

		// The up arrow this shows arrives as android.R.id.home in onMenuItemSelected and just
		// finishes the activity.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		/**
		 * 
		 * Admob
		 */
		final AdView adView = (AdView) findViewById(R.id.adView);

		// Each request marks the emulator and the given id as test devices; the two interstitials
		// get separate requests.
		final AdRequest adRequest_banner = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();

		adView.loadAd(adRequest_banner);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
		final AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();
		
		interstitialAd.loadAd(adRequest);

		interstitialAd1 = new InterstitialAd(this);
		interstitialAd1.setAdUnitId("YOUR_AD_UNIT_ID");
		final AdRequest adRequest1 = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();

		interstitialAd1.loadAd(adRequest1);

		// The listener is set only on the first interstitial, so that ad is shown as soon as it
		// loads; the second waits for onBackPressed.
		interstitialAd.setAdListener(new AdListener() {

			public void onAdLoaded() {
				displayInterstitial();
			}

		});

		/**
		 * Admob finish
		 */

		main();

	}

	/**
	 * Admob
	 */
	public void displayInterstitial() {
		// An ad that has not loaded yet is skipped rather than queued.
		if (interstitialAd.isLoaded()) {

			interstitialAd.show();

		}
	}

	/**
	 * Admob finish
	 */

	private void main() {

		final SharedPreferences sms = getSharedPreferences("sms_ukb",
				Context.MODE_PRIVATE);

		// Missing keys read as 0, which leaves every box unchecked; the speech text falls back to
		// "Message From".
		final int senders = sms.getInt("sms", 0);
		final int content = sms.getInt("content", 0);
		final int mode = sms.getInt("mode", 0);
		String speech = sms.getString("speech", "Message From");

		chkbox_unknown = (CheckBox) findViewById(R.id.chkbox_unknown);
		chkbox_known = (CheckBox) findViewById(R.id.chkbox_known);
		chkbox_both = (CheckBox) findViewById(R.id.chkbox_both);
		chkbox_mode = (CheckBox) findViewById(R.id.chkbox_mode);
		chkbox_content = (CheckBox) findViewById(R.id.chkbox_content);
		edittxt_speech = (EditText) findViewById(R.id.edittxt_speech);

		edittxt_speech.setText(speech);

		// A stored 1, 2 or 3 checks exactly one sender box; any other value leaves all three
		// clear.
		if (senders == 2) {

			chkbox_unknown.setChecked(true);
			Log.i("sms_unknown_B", "" + sms.getInt("sms", 0));

		}
		if (senders == 1) {

			chkbox_known.setChecked(true);
			Log.i("sms_known_B", "" + sms.getInt("sms", 0));

		}
		if (senders == 3) {

			chkbox_both.setChecked(true);
			Log.i("sms_both_B", "" + sms.getInt("sms", 0));

		}
		if (content == 4) {

			chkbox_content.setChecked(true);
			Log.i("sms_content_B", "" + sms.getInt("sms", 0));

		}
		if (mode == 1) {

			chkbox_mode.setChecked(true);
			Log.i("sms_mode_B", "" + sms.getInt("mode", 0));

		}

		// Checking writes 2 and unchecking writes 0, and both paths clear the other two boxes, so
		// at most one sender box stays checked. For example, a stored 3 with the third box checked
		// becomes 2 with only this box checked. setChecked on the other boxes does not fire their
		// click listeners, so only this value is written.
		chkbox_unknown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (chkbox_unknown.isChecked()) {

					SharedPreferences.Editor editor = sms.edit();
					editor.putInt("sms", 2);
					editor.commit();
					Log.i("sms_unknown_C", "" + sms.getInt("sms", 0));

					chkbox_known.setChecked(false);
					chkbox_both.setChecked(false);

				}

				else {

					SharedPreferences.Editor editor = sms.edit();
					editor.putInt("sms", 0);
					editor.commit();
					Log.i("sms_unknown_C", "" + sms.getInt("sms", 0));

					chkbox_known.setChecked(false);
					chkbox_both.setChecked(false);
				}

			}
		});

		// Same pattern as the box above, with value 1 for this box.
		chkbox_known.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (chkbox_known.isChecked()) {

					SharedPreferences.Editor editor = sms.edit();
					editor.putInt("sms", 1);
					editor.commit();
					Log.i("sms_known_C", "" + sms.getInt("sms", 0));

					chkbox_unknown.setChecked(false);
					chkbox_both.setChecked(false);
				}

				else {

					SharedPreferences.Editor editor = sms.edit();
					editor.putInt("sms", 0);
					editor.commit();
					Log.i("sms_known_C", "" + sms.getInt("sms", 0));

					chkbox_unknown.setChecked(false);
					chkbox_both.setChecked(false);
				}

			}
		});

		// Same pattern again, with value 3 for this box.
		chkbox_both.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (chkbox_both.isChecked()) {

					SharedPreferences.Editor editor = sms.edit();
					editor.putInt("sms", 3);
					editor.commit();
					Log.i("sms_both_C", "" + sms.getInt("sms", 0));

					chkbox_known.setChecked(false);
					chkbox_unknown.setChecked(false);
				}

				else {

					SharedPreferences.Editor editor = sms.edit();
					editor.putInt("sms", 0);
					editor.commit();
					Log.i("sms_both_C", "" + sms.getInt("sms", 0));

					chkbox_known.setChecked(false);
					chkbox_unknown.setChecked(false);
				}

			}
		});

		// Independent of the sender boxes: 4 when checked, 0 otherwise.
		chkbox_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (chkbox_content.isChecked()) {

					SharedPreferences.Editor editor = sms.edit();
					editor.putInt("content", 4);
					editor.commit();
					Log.i("sms_content_C", "" + sms.getInt("content", 0));

				}

				else {
					SharedPreferences.Editor editor = sms.edit();
					editor.putInt("content", 0);
					editor.commit();
					Log.i("sms_content_C", "" + sms.getInt("content", 0));

				}

			}
		});

		// Independent flag: 1 when checked, 0 otherwise.
		chkbox_mode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (chkbox_mode.isChecked()) {

					SharedPreferences.Editor editor = sms.edit();
					editor.putInt("mode", 1);
					editor.commit();
					Log.i("sms_mode_C", "" + sms.getInt("mode", 0));

				}

				else {
					SharedPreferences.Editor editor = sms.edit();
					editor.putInt("mode", 0);
					editor.commit();
					Log.i("sms_mode_C", "" + sms.getInt("mode", 0));

				}

			}
		});

	}

	@Override
	public void onBackPressed() {

		final SharedPreferences sms = getSharedPreferences("sms_ukb",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sms.edit();
		// The speech text is stored only here; leaving through the up arrow calls finish()
		// directly and drops unsaved edits.
		editor.putString("speech",
				edittxt_speech.getText().toString());
		editor.commit();

		// The second interstitial is shown before super.onBackPressed() finishes the screen, and
		// only if it has already loaded.
		if (interstitialAd1.isLoaded()) {

			interstitialAd1.show();

		}

		super.onBackPressed();
	}

	/**
	 * 
	 * Actionbar Item
	 */

	public boolean onCreateOptionsMenu(Menu menu) {
		this.getSupportMenuInflater().inflate(R.menu.sms, menu);
		return super.onCreateOptionsMenu(menu);

	}

	/**
	 * Share and up are handled here and return true; any other id goes to onOptionsItemSelected.
	 */
	public boolean onMenuItemSelected(int featureId,
			MenuItem item) {

		switch (item.getItemId()) {

		case R.id.share:

			share();

			break;
		case android.R.id.home:

			finish();

			break;

		default:
			return super.onOptionsItemSelected(item);

		}
		return true;
	}

	/**
	 * Actionbar Item finish
	 */

	/**
	 * Sharing Function
	 */

	private void share() {

		final String appPackageName = getPackageName();
		final String appName = this.getResources().getString(R.string.app_name);
		// The message joins the app name with a store listing address built from the package name.
		final String shareBody = "New Free " + appName
				+ " on GOOGLE PLAY Download Now \n " + appName
				+ " \n https://play.google.com/store/apps/details?id="
				+ appPackageName;

		// A plain-text send intent carrying the app name as subject and the message as body.
		final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(sharingIntent);

	}

	/**
	 * Sharing Function finish
	 */

}
