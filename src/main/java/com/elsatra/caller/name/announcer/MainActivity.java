/*
 * Launch screen that shows a three-page image intro on the first run only, then hands off to
 * HomeActivity. The "page" value in the "pager" preferences decides which path runs: 0 or absent
 * sets it to 1 and builds the intro, and anything else goes straight to Home(). The intro pager
 * gets one ImageFragment per images entry from ImagefragAdapter, with a circle indicator. The next
 * image steps forward one page, and the finish button leaves for HomeActivity from any page.
 */
package com.elsatra.caller.name.announcer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class MainActivity extends FragmentActivity {

	ViewPager mPager;
	PageIndicator mIndicator;
	TextView btn_finish;
	int images[];
	ImageView img;

	ImagefragAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features have to be requested before setContentView adds the content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);

		final SharedPreferences main = getSharedPreferences("pager", MODE_PRIVATE);
		final int page = main.getInt("page", 0);

		if (page == 0) {

			final SharedPreferences.Editor editor = main.edit();
			editor.putInt("page", 1);
			// The flag is committed before the intro is built, so leaving partway through still
			// counts as seen.
			editor.commit();

			main();

		}

		else {

			Home();
		}

	}

	private void main() {

		btn_finish = (TextView) findViewById(R.id.btn_finish);
		mPager = (ViewPager) findViewById(R.id.pager);
		img = (ImageView) findViewById(R.id.img_next);

		// Array order is page order, and its length of 3 makes position 2 the last page.
		images = new int[] { R.drawable.ear, R.drawable.driverside, R.drawable.icon };

		btn_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Home();

			}
		});

		mAdapter = new ImagefragAdapter(getSupportFragmentManager());
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator = indicator;
		indicator.setViewPager(mPager);

		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Asks for the page after the current one with a smooth scroll, for example from
				// page 0 to page 1.
				mPager.setCurrentItem(getItem(+1), true);
			}
		});

		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				
				// On the last page the next image hides and the button reads "Done"; any other
				// page shows the image and "Skip".
				if (position == 2) {

					img.setVisibility(View.INVISIBLE);
					btn_finish.setText("Done");
				} else {
					img.setVisibility(View.VISIBLE);
					btn_finish.setText("Skip");

				}
			}

		});

	}

	public void onPageSelected(int position) {

		if (position == 2) {

			btn_finish.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Adds the offset to the current pager position; this is unrelated to the adapter's getItem.
	 */
	private int getItem(int i) {
		return mPager.getCurrentItem() + i;
	}

	private void Home() {
		Intent i = new Intent(MainActivity.this, HomeActivity.class);
		startActivity(i);
		// Finishing removes this screen from the back stack, so Back from HomeActivity does not
		// return here.
		finish();
	}

	/**
	 * One intro page for each of the images.
	 */
	class ImagefragAdapter extends FragmentPagerAdapter {

		public ImagefragAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each call makes a new fragment that carries the image resource id in its arguments
			// under "image", which ImageFragment reads back.
			Fragment page = new ImageFragment();
			Bundle args = new Bundle();
			args.putInt("image", images[position]);
			page.setArguments(args);
			return page;
		}

		@Override
		public int getCount() {
			return images.length;
		}
	}

	/**
	 * An intro page: shows its image.
	 */
	public static class ImageFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			ImageView image = new ImageView(getActivity());
			image.setImageResource(getArguments().getInt("image"));
			return image;
		}
	}
}
