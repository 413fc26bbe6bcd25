/*
 * Offers two targets: a storage path received in the "key" extra and "/storage/emulated/0". The
 * chosen one opens FileManagerActivity with that path in "key" and "back" set to true. A cursor
 * image slides between the two targets as focus moves. The back key needs two presses within three
 * seconds before it leaves the screen. The static instance field points at this screen from
 * onCreate until its own onDestroy.
 */
package com.teltatia.launcher.filemanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.util.ToastUtils;
import com.wuleiyun.yzm.R;

import java.util.Timer;
import java.util.TimerTask;

public class ChooseActivity extends BaseActivity implements
		android.view.View.OnClickListener, OnFocusChangeListener {
	private ImageView cursor;
	private ImageView localView;
	private ImageView udiskView;

	/**
	 * Set by the first back press and cleared from a Timer thread, hence volatile, so that the UI
	 * thread sees the reset.
	 */
	private volatile boolean exitPending = false;
	private Intent intent = null;
	private String udiskPath;
	public static ChooseActivity instance = null;
	private Animation animation;
	private int cursorWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose);
		instance = this;
		udiskPath = getIntent().getStringExtra("key");
		Log.d("jdk", "keys=====" + udiskPath);
		initViews();

		bindClickListeners();
		bindFocusListeners();

	}

	private void initViews() {
		cursor = findViewById(R.id.cursor);
		udiskView = findViewById(R.id.img_udisk);

		localView = findViewById(R.id.img_local);
		udiskView.setFocusable(true);
		// The udisk target takes focus at start, so key navigation begins on it.
		udiskView.requestFocus();
		udiskView.setFocusableInTouchMode(true);

	}

	private void bindClickListeners() {
		udiskView.setOnClickListener(this);
		localView.setOnClickListener(this);

	}

	private void bindFocusListeners() {
		udiskView.setOnFocusChangeListener(this);
		localView.setOnFocusChangeListener(this);

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// The cursor width is read on each focus change because it is 0 until layout has run.
		// Focus on udisk slides the cursor from one width back to 0; focus on local slides it from
		// 0 to one width.
		cursorWidth = cursor.getWidth();
		switch (v.getId()) {
		case R.id.img_udisk:
			if (hasFocus) {

				animateCursor(cursorWidth, 0);
			}
			break;

		case R.id.img_local:
			if (hasFocus) {

				animateCursor(0, cursorWidth);
			}
			break;

		}

	}

	private void animateCursor(int fromXDelta, int toXDelta) {
		animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
		// setFillAfter keeps the drawn cursor at the end offset after the 300 ms run, though the
		// view's layout position stays where it was.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_udisk:

			intent = new Intent(ChooseActivity.this, FileManagerActivity.class);
			intent.putExtra("key", udiskPath);
			intent.putExtra("back", true);
			startActivity(intent);

			break;

		case R.id.img_local:

			intent = new Intent(ChooseActivity.this, FileManagerActivity.class);
			intent.putExtra("key", "/storage/emulated/0");
			intent.putExtra("back", true);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The first back press only shows a toast and is consumed. A second press within 3000
			// ms calls ToastUtils.cancel and then falls through to the default back handling. The
			// Timer clears the flag on its own thread and then ends that thread.
			if (!exitPending) {
				exitPending = true;
				ToastUtils.showToast(this, R.string.exit_app);

				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						exitPending = false;
						timer.cancel();
					}
				}, 3000);

				return true;
			}else{
				ToastUtils.cancel();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static reference, so a finished screen can be collected.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_choose;
	}
}
