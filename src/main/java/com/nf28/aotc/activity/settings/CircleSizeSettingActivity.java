/*
 * Lets the user preview a circle size, chosen with a SeekBar as a percentage of the screen width.
 * Dragging updates currentProgress, the percentage label and the pixel width of the preview
 * images. Only the validate menu action converts the percentage to pixels, stores it under
 * "maximumRadius" and reloads the service. The stored "isLeft" flag decides which of the two
 * preview images is visible.
 */
package com.nf28.aotc.activity.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nf28.aotc.R;
import com.nf28.aotc.activity.AOTCBindableActivity;
import com.nf28.aotc.user_interface.view.Screen;
import com.nf28.aotc.utility_class.Constants;

public class CircleSizeSettingActivity extends AOTCBindableActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Lowest accepted percentage; onProgressChanged pushes any smaller SeekBar value back up to
	 * this one.
	 */
	public final static int MIN_VAL = 40;


	private ActionBar actionBar;
	private LinearLayout layoutSeekbar;
	private ImageView imageCircle;
	private ImageView imageCircleLeft;
	/**
	 * Percentage of the screen width; if the user validates without moving the SeekBar, 100 is
	 * used and the full screen width is saved.
	 */
	private int currentProgress = 100;

	private SeekBar seekbar;
	private TextView txtProgress;
	private int screenWidth;
	private SharedPreferences prefs;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_size_settings2_activity);

		initContent();
		setupContent();
	}

	private void initContent() {
		seekbar = (SeekBar) findViewById(R.id.seekBar);
		layoutSeekbar = (LinearLayout) findViewById(R.id.center_layout_display_option);
		txtProgress = (TextView) findViewById(R.id.txt_progress);
		imageCircle = (ImageView) findViewById(R.id.img_circle);
		imageCircleLeft = (ImageView) findViewById(R.id.img_circle_left);
		
		prefs = getSharedPreferences(Constants.PREF_PACKAGE, Context.MODE_PRIVATE);

	}

	private void setupContent() {

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		seekbar.setOnSeekBarChangeListener(this);

		txtProgress.setText(currentProgress
				+ getString(R.string.disp_sett_width_of_screen));
		imageCircle.setColorFilter(getResources().getColor(
				R.color.colorAccent));
		imageCircleLeft.setColorFilter(getResources().getColor(R.color.colorAccent));
		
		// A missing "isLeft" key reads as false, which shows imageCircle and hides
		// imageCircleLeft; GONE also removes the hidden image from the layout.
		if(!prefs.getBoolean("isLeft", false))
		{
			imageCircle.setVisibility(View.VISIBLE);
			imageCircleLeft.setVisibility(View.GONE);
		}
		else
		{
			imageCircle.setVisibility(View.GONE);
			imageCircleLeft.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

	}



	@Override
	protected void serviceIsStarted() {
	}


	@Override
	public void onClick(View v) {
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The field is set before the Runnable is posted, so the Runnable reads the latest value.
		// runOnUiThread runs it at once on the UI thread and queues it otherwise.
		currentProgress = progress;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				setCircleSize(currentProgress);
				txtProgress.setText(currentProgress
						+ getString(R.string.disp_sett_width_of_screen));
				txtProgress.invalidate();
			}
		});
		// setProgress calls this method again with 40, which then redraws with the clamped value,
		// so a drag to 25 draws 25 and then 40.
		if (progress < MIN_VAL) {
			seekBar.setProgress(MIN_VAL);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_circle_settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		case R.id.action_validate:
			
			// Stores pixels, not a percentage: on a 1080-pixel-wide screen at 75 it saves 1080 *
			// 75 / 100 = 810. Multiplying before dividing keeps integer precision. commit finishes
			// the write before reloadService runs.
			prefs.edit()
					.putInt("maximumRadius",
							Screen.getScreenSize(getWindowManager()).x
									* currentProgress / 100).commit();
			aotcContextManager.reloadService();
			finish();

			result = true;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	private void setCircleSize(int widthPercent) {
		// Each preview takes the same pixel width that validation would save, computed from
		// currentProgress; requestLayout makes the new width take effect.
		imageCircle.getLayoutParams().width = Screen
				.getScreenSize(getWindowManager()).x * currentProgress / 100;
		imageCircle.requestLayout();
		imageCircleLeft.getLayoutParams().width = Screen
				.getScreenSize(getWindowManager()).x * currentProgress / 100;
		imageCircleLeft.requestLayout();
	}


}
