/*
 * Robolectric tests for the screens: the intro pager in MainActivity, the call checkbox and
 * message button in HomeActivity, and the message settings, share menu and ads in SmsActivity.
 * Most tests click views and then check the activity started next or the values stored in the
 * "ukb" and "sms_ukb" preferences. A fresh activity is then built to prove the settings are shown
 * again.
 */
package com.elsatra.caller.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final SharedPreferences sms = RuntimeEnvironment.getApplication()
			.getSharedPreferences("sms_ukb", Context.MODE_PRIVATE);

	/**
	 * Takes the next activity the given screen started and returns its class name.
	 */
	private static String started(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstLaunchShowsThreeIntroPagesThenHome() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		TextView finish = (TextView) main.findViewById(R.id.btn_finish);
		View next = main.findViewById(R.id.img_next);
		ImageView first = (ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);

		// The intro has three pages. The middle page labels the finish button Skip, and the last
		// page labels it Done and hides the next arrow.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(R.drawable.ear, shadowOf(first.getDrawable()).getCreatedFromResId());
		next.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Skip", finish.getText().toString());
		next.performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, next.getVisibility());
		assertEquals("Done", finish.getText().toString());

		finish.performClick();
		assertEquals(HomeActivity.class.getName(), started(main));
		assertTrue(main.isFinishing());
	}

	@Test
	public void laterLaunchGoesStraightHome() {
		// Launching once first makes the second launch a later one, which must open HomeActivity
		// and finish at once.
		Robolectric.setupActivity(MainActivity.class);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(HomeActivity.class.getName(), started(main));
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeStoresCallSettingAndOpensMessageSettings() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		SharedPreferences ukb = home.getSharedPreferences("ukb", Context.MODE_PRIVATE);
		home.chkbox_volume.performClick();
		// Using -1 as the default tells an unset key apart from a stored 0.
		assertEquals(1, ukb.getInt("chk_volume", -1));
		// A fresh HomeActivity starts checked, which shows that onCreate reads chk_volume back.
		assertTrue(Robolectric.setupActivity(HomeActivity.class).chkbox_volume.isChecked());
		home.chkbox_volume.performClick();
		assertEquals(0, ukb.getInt("chk_volume", -1));

		home.btn_sms.performClick();
		assertEquals(SmsActivity.class.getName(), started(home));
	}

	@Test
	public void messageSettingsAreSavedAndShownAgain() {
		SmsActivity screen = Robolectric.setupActivity(SmsActivity.class);
		// The sender boxes act as one choice. Known writes 1; unknown writes 2 and unchecks known;
		// both writes 3 and unchecks unknown; clicking both again clears the value to 0.
		screen.chkbox_known.performClick();
		assertEquals(1, sms.getInt("sms", -1));
		screen.chkbox_unknown.performClick();
		assertEquals(2, sms.getInt("sms", -1));
		assertFalse(screen.chkbox_known.isChecked());
		screen.chkbox_both.performClick();
		assertEquals(3, sms.getInt("sms", -1));
		assertFalse(screen.chkbox_unknown.isChecked());
		screen.chkbox_both.performClick();
		assertEquals(0, sms.getInt("sms", -1));
		// Known is picked again so the reopened screen has a sender set. Content then writes 4 and
		// mode writes 1.
		screen.chkbox_known.performClick();
		screen.chkbox_content.performClick();
		screen.chkbox_mode.performClick();
		assertEquals(4, sms.getInt("content", -1));
		assertEquals(1, sms.getInt("mode", -1));
		screen.edittxt_speech.setText("Text from");
		// The test reads the prefix text only after back is pressed, which is where it expects the
		// text to be saved.
		screen.onBackPressed();
		assertEquals("Text from", sms.getString("speech", null));

		SmsActivity again = Robolectric.setupActivity(SmsActivity.class);
		assertTrue(again.chkbox_known.isChecked());
		assertFalse(again.chkbox_both.isChecked());
		assertTrue(again.chkbox_content.isChecked());
		assertTrue(again.chkbox_mode.isChecked());
		assertEquals("Text from", again.edittxt_speech.getText().toString());
	}

	@Test
	public void shareSendsStoreLinkAndUpFinishes() {
		SmsActivity screen = Robolectric.setupActivity(SmsActivity.class);
		// Share must send a plain-text message whose text ends with the app's store id.
		shadowOf(screen).clickMenuItem(R.id.share);
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals("Caller Name Announcer", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
				"details?id=com.elsatra.caller.name.announcer"));

		// android.R.id.home is the Up item, which must finish the screen.
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void firstAdShowsOnceLoadedAndSecondOnBack() {
		SmsActivity screen = Robolectric.setupActivity(SmsActivity.class);
		// InterstitialAd reports loaded through a main-looper post, and show writes one log under
		// its tag. Idling first lets the loaded ad show, so the log count equals the number of
		// shows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		screen.onBackPressed();
		assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
	}
}
