/*
 * Walks the user through a two-stage connectivity check, then hands off to
 * NetworkDiagnoseDiyActivity. onCreate binds the views and calls startDiagnosis. After a 5-second
 * wait on a worker thread, startDiagnosis asks NetworkChecker whether a network is up. If it is,
 * the next stage is highlighted and pingServer waits 3 more seconds before running an external
 * ping. Every outcome goes through finishWithResult, and the exiting flag set by the back key is
 * shared with it so a pressed back key suppresses the hand-off.
 */
package com.teltatia.launcher.settings.network;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.settings.network.util.NetworkChecker;
import com.teltatia.launcher.settings.network.util.ViewHighlighter;
import com.teltatia.launcher.settings.network.view.LVCircularZoom;
import com.wuleiyun.yzm.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs a staged check (local network, then a ping to a public host) and hands off to
 * NetworkDiagnoseDiyActivity with result 1, 2 or 3 in the "tag" extra.
 */
public class NetworkDiagnoseActivity extends BaseActivity {

	private TextView statusText;
	private ImageView networkIcon;
	private LinearLayout networkLayout;
	private LVCircularZoom networkZoom;
	private ImageView routerIcon;
	private LinearLayout routerLayout;
	private LVCircularZoom serverZoom;
	private ImageView serverIcon;
	private LinearLayout serverLayout;

	private boolean exiting = false;

	private void startDiagnosis() {

		statusText.setText(R.string.diagnose_network);

		networkLayout.setBackground(getResources().getDrawable(R.drawable.network_diagnose__bg_highlighted));
		networkIcon.setBackground(getResources().getDrawable(R.drawable.network_diagnose_icon_helios_normal));

		ViewHighlighter
				.highlight(new View[] { networkLayout, networkIcon }, 1500, NetworkDiagnoseActivity.this);

		networkZoom.setViewColor(getResources().getColor(R.color.white));
		serverZoom.setViewColor(getResources().getColor(R.color.white));

		networkZoom.startAnim(); // 启动动画

		// Must be assigned before the delayed Runnable below runs, since that Runnable
		// dereferences it on the UI thread.
		networkChecker = new NetworkChecker(this);

		// check the network on a worker thread after a delay
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Fixed pause before the check; an interrupt only prints the trace and the
					// check then runs at once.
					Thread.sleep(5000);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Views may only be changed on the UI thread, so the check and all view updates
				// are posted there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (networkChecker.isNetworkAvailable()) {

							// 修改检测显示的图标
							networkZoom.stopAnim();

							routerLayout.setBackground(getResources()
									.getDrawable(R.drawable.network_diagnose__bg_highlighted));
							routerIcon.setBackground(getResources()
									.getDrawable(R.drawable.network_diagnose_icon_network_normal));

							ViewHighlighter
									.highlight(new View[] {
											routerLayout, routerIcon }, 1500, NetworkDiagnoseActivity.this);

							serverZoom.startAnim(); // 启动动画
							statusText.setText(R.string.diagnose_server);
							// Starts the second stage; the ping runs on its own thread, so this
							// UI-thread callback returns at once.
							pingServer();

						} else {

							networkZoom.stopAnim();
							statusText.setText(R.string.diagnose_network_error);

							// Result 1 means no local network; the ping stage is skipped entirely.
							finishWithResult(1);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Must run before startDiagnosis, which (with pingServer) dereferences these fields.
	 */
	private void bindViews() {

		statusText = findViewById(R.id.network_status_tv);
		networkIcon = findViewById(R.id.network_tv_iv);
		networkLayout = findViewById(R.id.network_ll_1);
		networkZoom = findViewById(R.id.lvzoom1);
		routerIcon = findViewById(R.id.network_router_iv);
		routerLayout = findViewById(R.id.network_ll_2);
		serverZoom = findViewById(R.id.lvzoom2);
		serverIcon = findViewById(R.id.network_server_iv);
		serverLayout = findViewById(R.id.network_ll_3);
	}

	private NetworkChecker networkChecker;

	private void pingServer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				final String host = System.getProperty("launcher.ping.host", "www.speedtest.net");
				int count = 6;
				Process process = null;
				BufferedReader successReader = null;

				try {

					process = Runtime.getRuntime().exec(System.getProperty("launcher.ping", "/system/bin/ping") + " -c " + count + " " + host);

					successReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					// Blocks this worker thread until ping exits; status 0 is taken as success and
					// any other value leads to result 2.
					int exitStatus = process.waitFor();
					if (exitStatus == 0) {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								serverZoom.stopAnim();
								finish();

								// 修改检测显示的图标
								serverLayout.setBackground(getResources()
										.getDrawable(R.drawable.network_diagnose__bg_highlighted));
								serverIcon.setBackground(getResources()
										.getDrawable(R.drawable.network_diagnose_icon_internet_normal));

								statusText.setText(R.string.diagnose_finish);

								finishWithResult(3);
							}
						});

					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								statusText.setText(R.string.diagnose_network_error);
								serverZoom.stopAnim();

								finishWithResult(2);
							}
						});

					}

				} catch (IOException | InterruptedException e) {
					// A ping that can't be run or waited for counts as a failed ping stage.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							statusText.setText(R.string.diagnose_network_error);
							serverZoom.stopAnim();
							finishWithResult(2);
						}
					});
				} finally {
					// Destroying the process also closes the streams the reader wraps.
					if (process != null) {
						process.destroy();
					}
				}

			}
		}).start();
	}

	/**
	 * @param flag 标志
	 */
	private void finishWithResult(int flag) {

		// If the back key already set exiting, the late result is dropped and no result screen
		// opens.
		if (!exiting) {
			finish();
			Intent intent = new Intent(NetworkDiagnoseActivity.this, NetworkDiagnoseDiyActivity.class);
			// The result screen reads this int with a default of 0.
			intent.putExtra("tag", flag);

			startActivity(intent);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_network_diagnose;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindViews();
		startDiagnosis();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Marks the activity as exiting before finishing, because the worker threads are not
		// stopped and may still report a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exiting = true;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
