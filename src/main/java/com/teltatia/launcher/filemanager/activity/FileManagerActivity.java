/*
 * Shows five category buttons that open file screens for installer packages, images, music, video
 * or all files, each started with the same root path taken from the launching intent. onCreate
 * reads the intent extras, then binds the views and makes this activity the click and focus
 * listener of every button. Focus changes slide one indicator image toward the focused button;
 * left, currentX, width and shifted are shared by onFocusChange and updateIndicator to carry the
 * indicator's last position between calls. Back must be pressed twice within three seconds to
 * leave, unless the intent's "back" extra was true.
 */
package com.teltatia.launcher.filemanager.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.adapter2.ReportUtil;
import com.teltatia.launcher.util.ToastUtils;
import com.wuleiyun.yzm.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class FileManagerActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	private Button apkManageButton, imageManageButton, musicManageButton,
			videoManageButton, allManageButton;
	private ImageView mainImage;
	private Animation slideAnimation;
	private Context context;
	/**
	 * Set from the "back" extra and by the first back press; volatile because a Timer thread
	 * clears it again.
	 */
	private volatile boolean backPressed = false;
	private Intent intent = null;
	private String rootPath = null;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}
	};
	/**
	 * Left edge of the button whose focus case ran last.
	 */
	private int left = 0;
	/**
	 * Offset the indicator was last sent to, used as the start of the next animation.
	 */
	private int currentX = 0;
	/**
	 * Starts as the screen width; on the first focus of the apk button it becomes five indicator
	 * widths minus (screen width minus px20). Example: indicator 400, screen 1920, px20 at 20 px
	 * gives 2000 - 1900 = 100.
	 */
	private int width = 0;

	/**
	 * setFillAfter keeps the image at toX after the 300 ms slide, so each later slide must start
	 * from the stored currentX.
	 */
	private void animateIndicator(int fromX, int toX) {
		slideAnimation = new TranslateAnimation(fromX, toX, 0, 0);
		slideAnimation.setFillAfter(true);
		slideAnimation.setDuration(300);
		mainImage.startAnimation(slideAnimation);
	}

	/**
	 * Set by the all_manage case and cleared only when the apk button's focus case runs.
	 */
	private boolean shifted = false;
	/**
	 * Negative until the indicator has been measured, so width is recomputed only once.
	 */
	private int itemWidth = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		width = getWindowManager().getDefaultDisplay().getWidth();
		backPressed = getIntent().getBooleanExtra("back", false);
		// Root path forwarded as "key" to every sub-screen; when the extra is absent the primary
		// external storage path is used.
		rootPath = getIntent().getStringExtra("key");
		Log.d("jdk", "key===" + rootPath);
		if (rootPath == null) {
			rootPath = "/storage/emulated/0";
		}
		context = FileManagerActivity.this;
		findViews();
		setListeners();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_filemanager;
	}

	private void findViews() {
		apkManageButton = findViewById(R.id.apk_manage);
		imageManageButton = findViewById(R.id.image_manage);
		musicManageButton = findViewById(R.id.music_manage);
		videoManageButton = findViewById(R.id.video_Manage);
		allManageButton = findViewById(R.id.all_manage);
		mainImage = findViewById(R.id.mainIMG);
	}

	private void setListeners() {
		apkManageButton.setOnClickListener(this);
		imageManageButton.setOnClickListener(this);
		musicManageButton.setOnClickListener(this);
		videoManageButton.setOnClickListener(this);
		allManageButton.setOnClickListener(this);
		apkManageButton.setOnFocusChangeListener(this);
		imageManageButton.setOnFocusChangeListener(this);
		musicManageButton.setOnFocusChangeListener(this);
		videoManageButton.setOnFocusChangeListener(this);
		allManageButton.setOnFocusChangeListener(this);
		// On API 28 and up the first button is asked for focus 100 ms after posting; on older
		// versions no explicit request is made.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			apkManageButton.postDelayed(new Runnable() {

				@Override
				public void run() {
					apkManageButton.requestFocus();

				}
			}, 100);
		}
	}

	@SuppressLint("NonConstantResourceId")
	@Override
	public void onClick(View v) {
		// The three media buttons share ModularActivity and differ only by "type" 0, 1 or 2; each
		// launch also reports an event named after its button.
		switch (v.getId()) {
		case R.id.apk_manage:
			intent = new Intent(FileManagerActivity.this,
					InstallPackageManageActivity.class);
			intent.putExtra("key", rootPath);
			startActivity(intent);
			ReportUtil.onEvent(context, "apk_manage");
			break;
		case R.id.image_manage:
			intent = new Intent(FileManagerActivity.this,
					ModularActivity.class);
			intent.putExtra("type", 0);
			intent.putExtra("key", rootPath);
			startActivity(intent);
			ReportUtil.onEvent(context, "image_manage");
			break;
		case R.id.music_manage:
			intent = new Intent(FileManagerActivity.this,
					ModularActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("key", rootPath);
			startActivity(intent);
			ReportUtil.onEvent(context, "music_manage");
			break;
		case R.id.video_Manage:
			intent = new Intent(FileManagerActivity.this,
					ModularActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("key", rootPath);
			startActivity(intent);
			ReportUtil.onEvent(context, "video_Manage");
			break;
		case R.id.all_manage:
			intent = new Intent(FileManagerActivity.this,
					AllManageActivity.class);
			intent.putExtra("key", rootPath);
			startActivity(intent);
			ReportUtil.onEvent(context, "all_manage");
			break;
		}
	}

	@SuppressLint("NonConstantResourceId")
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// hasFocus is not read, so a case also runs when its button loses focus.
		switch (v.getId()) {
		case R.id.apk_manage:
			left = v.getLeft();
			if (itemWidth < 0) {
				itemWidth = mainImage.getWidth();
				width = itemWidth * 5
						- (width - (int) getResources()
								.getDimension(R.dimen.px20));
			}
			animateIndicator(currentX, left);
			currentX = left;
			shifted = false;
			break;
		case R.id.image_manage:
			left = v.getLeft();
			updateIndicator();
			break;
		case R.id.music_manage:
			left = v.getLeft();
			updateIndicator();
			break;
		case R.id.video_Manage:
			left = v.getLeft();
			updateIndicator();
			break;
		case R.id.all_manage:
			left = v.getLeft();
			// shifted is true after the last button took focus. While true, currentX is shifted
			// back by width before use.
			if (shifted) {
				currentX = currentX - width;
			}
			// The target is moved left by width plus px20 while currentX keeps the plain left.
			// Example: left 1600, width 100, px20 20 gives a target of 1480 and currentX 1600.
			animateIndicator(currentX, left - width
					- (int) getResources().getDimension(R.dimen.px20));
			currentX = left;
			shifted = true;
			break;
		}
	}

	/**
	 * With shifted set and the target left of currentX, the target drops by width plus px20; with
	 * shifted set otherwise, by width; unshifted, the target is the button's left. Example after
	 * all_manage at 1600, width 100, px20 20: focusing left 1200 animates 1500 to 1080, and
	 * currentX becomes 1200.
	 */
	private void updateIndicator() {
		int lStart = left;
		if (lStart < currentX && shifted) {
			lStart = lStart
					- (width + (int) getResources()
							.getDimension(R.dimen.px20));
			currentX = currentX - width;
		} else if (shifted) {
			lStart = lStart - width;
			currentX = currentX - width;
		}
		animateIndicator(currentX, lStart);
		// Stored unshifted; shifted is left as it was.
		currentX = left;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press shows a toast, arms a 3000 ms Timer that clears the flag and cancels
		// itself, and is consumed; a second press inside that window cancels the toast and goes on
		// to the superclass handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!backPressed) {
				backPressed = true;
				ToastUtils.showToast(this, R.string.exit_app);
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						backPressed = false;
						timer.cancel();
					}
				}, 3000);
				return true;
			} else {
				ToastUtils.cancel();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

}
