/*
 * Shows the outcome of NetworkDiagnoseActivity, chosen by the int "tag" extra read in onCreate and
 * applied by setState after bindViews looks up the views. Flag 1 shows the first content block
 * with its error icon and flag 2 the second. Any other value, including 3 or a missing extra, only
 * hides both error icons. The restart button closes this screen and opens a fresh
 * NetworkDiagnoseActivity, so the whole check runs again from the start.
 */
package com.teltatia.launcher.settings.network;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.settings.network.view.LVCircularZoom;
import com.wuleiyun.yzm.R;

public class NetworkDiagnoseDiyActivity extends BaseActivity implements
		View.OnClickListener {

	private LVCircularZoom zoom1;
	private LVCircularZoom zoom2;
	private LinearLayout contentLayout1;
	private LinearLayout contentLayout2;
	private Button finishButton;
	private Button restartButton;
	private ImageView errorIv1;
	private ImageView errorIv2;
	/**
	 * Flags 1 and 2 also tint the matching zoom view with ARGB (200, 251, 72, 91); in the else
	 * branch the content layouts keep whatever visibility the layout file gives them.
	 */
	private void setState(int flag) {

		if (flag == 1) {
			contentLayout1.setVisibility(View.VISIBLE);
			contentLayout2.setVisibility(View.GONE);

			errorIv1.setVisibility(View.VISIBLE);
			errorIv2.setVisibility(View.GONE);
			zoom1.setViewColor(Color.argb(200, 251, 72, 91));

		} else if (flag == 2) {
			contentLayout1.setVisibility(View.GONE);
			contentLayout2.setVisibility(View.VISIBLE);

			errorIv1.setVisibility(View.GONE);
			errorIv2.setVisibility(View.VISIBLE);
			zoom2.setViewColor(Color.argb(200, 251, 72, 91));

		} else {
			errorIv1.setVisibility(View.GONE);
			errorIv2.setVisibility(View.GONE);

		}

	}

	private void bindViews() {
		zoom1 = findViewById(R.id.lvzoom1);
		zoom2 = findViewById(R.id.lvzoom2);
		contentLayout1 = findViewById(R.id.diagnose_network_content_1);
		contentLayout2 = findViewById(R.id.diagnose_network_content_2);

		finishButton = findViewById(R.id.diagnose_finish_btn);
		finishButton.setOnClickListener(this);

		restartButton = findViewById(R.id.restart_diagnose_btn);
		restartButton.setOnClickListener(this);

		errorIv1 = findViewById(R.id.tv_error_iv);
		errorIv2 = findViewById(R.id.network_error_iv);

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {

		case R.id.diagnose_finish_btn:

			finish();

			break;

		case R.id.restart_diagnose_btn:
			// 重新检测
			finish();
			Intent intent = new Intent(NetworkDiagnoseDiyActivity.this,
					NetworkDiagnoseActivity.class);
			startActivity(intent);
			break;
		default:

			break;
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_network_diagnose_diy;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the extra is absent, which setState handles in the same branch as 3.
		int flag = getIntent().getIntExtra("tag", 0);
		bindViews();

		setState(flag);
	}
}
