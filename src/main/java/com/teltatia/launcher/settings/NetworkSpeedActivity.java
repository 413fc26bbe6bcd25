/*
 * Speed-test screen. A toggle starts or cancels a SpeedTester, which reports back through handler
 * messages. The handler updates the current and average speed labels, a progress bar and an arc
 * gauge, and the gauge's value changes rotate the needle image. Only setStatus writes speeding, so
 * the toggle's action follows the last status shown. A test starts in onCreate; onPause stops it,
 * and onDestroy releases the tester and drops pending messages.
 */
package com.teltatia.launcher.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.utils.NetworkUtils;
import com.teltatia.launcher.utils.SpeedTester;
import com.teltatia.launcher.view.ColorArcProgressBar;
import com.teltatia.launcher.view.TbTextView;
import com.wuleiyun.yzm.R;

public class NetworkSpeedActivity extends BaseActivity {
    private TextView statusView;
    private TbTextView toggleView;
    private TextView currentSpeedView;
    private TextView averageSpeedView;
    private ImageView needleView;
    private ColorArcProgressBar progressBar;
    private ProgressBar speedProgressBar;
    private SpeedTester speedTester;
    /**
     * Counts average-speed messages in the current run; resetSpeed sets it back to 0.
     */
    private int progress = 0;
    private boolean speeding;

    private void resetSpeed() {
        progress = 0;
        updateProgress();

        setNeedleValue(0);
        showCurrentSpeed("0.0KB/s");
        showAverageSpeed("0.0KB/s");
    }

    private void initViews() {
        progressBar = findViewById(R.id.progress_Bar);
        needleView = findViewById(R.id.iv_needle);
        statusView = findViewById(R.id.network_status);
        speedProgressBar = findViewById(R.id.pb_speed_progress);
        currentSpeedView = findViewById(R.id.network_speed_current_speed);
        averageSpeedView = findViewById(R.id.network_speed_average_speed);
        toggleView = findViewById(R.id.tv_to_speeds);//开始测速

        // Each value the gauge reports becomes the needle's rotation in degrees, so the needle
        // trails the gauge rather than setNeedleValue.
        progressBar.setOnProgressBarProgressChangedListener(new ColorArcProgressBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(float currentValues)
            {
                rotateNeedle(currentValues);
            }
        });
        toggleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling shows the success status before stopping the tester. Starting
                    // sets the speeding status here and again in startSpeedTest, which replaces it
                    // with the failure status when there is no network.
                    if (speeding)
                    {
                        setStatus(R.string.com_can_speed_speeded_success);
                        speedTester.stop();
                    } else {
                        setStatus(R.string.com_can_speed_speeding);
                        startSpeedTest();
                    }
                }
        });
    }
    private void showAverageSpeed(String averageSpeed) {
        // Label text comes from resources; only the speed value is wrapped in the coloured font
        // tag.
        averageSpeedView.setText(Html.fromHtml(getString(R.string.com_can_speed_average_network_speed) + "<font color=#fdf352>" + averageSpeed + "</font>"));
    }

    private void setNeedleValue(int value) {
        progressBar.setCurrentValues(value);
    }
    private void showCurrentSpeed(String currentSpeed) {
        currentSpeedView.setText(Html.fromHtml(getString(R.string.com_can_speed_current_network_speed) + "<font color=#fdf352>" + currentSpeed + "</font>"));
    }
    private void setStatus(int stringId) {
        statusView.setText(getString(stringId));
        // Only the speeding string sets speeding to true; any other id, success or failure, turns
        // the toggle back into a start button.
        if (stringId == R.string.com_can_speed_speeding) {
            speeding = true;
            toggleView.setText(getString(R.string.com_can_speed_cancel_speed_test));
        } else {
            speeding = false;
            toggleView.setText(getString(R.string.com_can_speed_start_speed_reset));
        }
    }

    private void updateProgress() {
        speedProgressBar.setProgress(progress);
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Codes 0 (timeout or failure), 1 (current speed), 5 (running average), 3 (final
            // average) and 6 (done) are handled and any other is ignored; each handled code calls
            // toString on msg.obj.
            switch (msg.what) {
                case 0: // 超时
                    progress = 0;
                    String timeout = msg.obj.toString();

                    // Empty failure text falls back to the generic timeout string.
                    if (TextUtils.isEmpty(timeout)) {
                        timeout = getString(R.string.com_can_speed_speeded_timeout);
                    }

                    setNeedleValue(0);
                    updateProgress();
                    showCurrentSpeed(timeout);
                    setStatus(R.string.com_can_speed_speeded_fail);

                    break;

                case 1: // 当前速度
                    showCurrentSpeed(msg.obj.toString());
                    // arg1 carries the gauge value; obj carries the text to display.
                    setNeedleValue(msg.arg1);
                    break;

                case 5: // 平均速度
                    progress++;

                    // Example: with a max of 10, the eleventh average message raises progress to
                    // 11 and stops the tester instead of updating the view.
                    if (progress > speedProgressBar.getMax()) {
                        speedTester.stop();
                    } else {
                        updateProgress();

                        showAverageSpeed(msg.obj.toString());
                    }

                    break;

                case 3: // 测速结束时的平均速度
                    progress++;
                    // Clamped so a final message arriving after a full bar cannot push past the
                    // maximum.
                    if (progress >= speedProgressBar.getMax())
                        progress = speedProgressBar.getMax();
                    showAverageSpeed(msg.obj.toString());
                    setNeedleValue(msg.arg1);
                    updateProgress();

                    setStatus(R.string.com_can_speed_speeded_success);
                    break;
                // Completion fills the bar whatever number of average messages arrived before it.
                case 6: // 测速完成
                    //显示平均带宽
                    progress = speedProgressBar.getMax();
                    showAverageSpeed(msg.obj.toString());
                    setNeedleValue(msg.arg1);
                    setStatus(R.string.com_can_speed_speeded_success);
                    updateProgress();
                    break;
            }
        }
    };

    private void startSpeedTest() {
        // Views are reset before the network check, so a failed start shows zeros rather than
        // stale results.
        resetSpeed();

        if (NetworkUtils.isNetworkAvailable(this)) {
            // The tester is created and given the handler once, then reused by later starts.
            if (speedTester == null) {
                speedTester = SpeedTester.getInstance(this);
                speedTester.setHandler(handler);
            }

            setStatus(R.string.com_can_speed_speeding);
            speedTester.start();
        } else {
            setStatus(R.string.com_can_speed_speeded_fail);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        startSpeedTest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (speedTester != null) {
            speedTester.release();
        }
        if (handler != null) {
            // Codes 0 through 6 cover every code the handler acts on, so no queued update reaches
            // views after this.
            for (int i = 0; i <= 6; i++) {
                if (handler.hasMessages(i)) {
                    handler.removeMessages(i);
                }
            }
            handler = null;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (speedTester != null) {
            // Nothing restarts the test in onResume; after returning, the user starts it again
            // with the toggle.
            speedTester.stop();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void rotateNeedle(float degrees) {
        // Pivot at 85% of the width and half the height, for example x = 170 for a 200 px wide
        // needle, so the needle swings about a point near its right end.
        needleView.setPivotX(needleView.getWidth() * 0.85f);
        needleView.setPivotY(needleView.getHeight() * 0.5f);
        needleView.setRotation(degrees);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_network_speed;
    }
}
