/*
 * Shows the call setting as a checkbox backed by chk_volume in the "ukb" preferences, and opens
 * SmsActivity from a button. onCreate reads the stored value into the checkbox, and each click
 * writes the new state back at once.
 */
package com.elsatra.caller.name.announcer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Home screen: the call setting chk_volume in the "ukb" preferences, which IncomingCall reads, and
 * the way to the message settings.
 */
public class HomeActivity extends SherlockActivity {

	CheckBox chkbox_volume;
	Button btn_sms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		final SharedPreferences cell = getSharedPreferences("ukb",
				Context.MODE_PRIVATE);

		chkbox_volume = (CheckBox) findViewById(R.id.chkbox_volume);
		btn_sms = (Button) findViewById(R.id.btn_sms);

		// A missing key reads as 0, so the box starts unchecked on first run.
		chkbox_volume.setChecked(cell.getInt("chk_volume", 0) == 1);

		// chk_volume is 1 when checked and 0 otherwise.
		chkbox_volume.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = cell.edit();
				editor.putInt("chk_volume", chkbox_volume.isChecked() ? 1 : 0);
				// commit writes synchronously, so a screen created right after this, as in
				// ScreensTest, reads the new value.
				editor.commit();
			}
		});

		btn_sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, SmsActivity.class));
			}
		});
	}
}
