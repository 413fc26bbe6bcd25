/*
 * Frees memory by force-stopping background packages while a rocket frame animation plays, then
 * toasts how much available memory grew and closes. onCreate starts CleanMemoryTask, and its
 * phases share two fields. onPreExecute starts the animation on the main thread. doInBackground
 * records availMemBefore, stops packages, and sleeps roughly one pass of the animation.
 * onPostExecute compares memory, shows the result and finishes the activity.
 */
package com.teltatia.launcher.settings;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.teltatia.launcher.base.BaseActivity;
import com.teltatia.launcher.util.ToastUtils;
import com.wuleiyun.yzm.R;

import java.lang.reflect.Method;
import java.util.List;

public class ClearMemoryActivity extends BaseActivity {
    private long availMemBefore;
    @BindView(R.id.rocket_img)
    ImageView mRocket;

    private ActivityManager activityManager;

    /**
     * Caches the system service on first use; only getAvailMemory relies on this cache, since the
     * static forceStopBackgroundApps looks the service up itself.
     */
    private ActivityManager getActivityManager(Context context) {
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        return activityManager;
    }

    /**
     * Result is in bytes, taken from ActivityManager.MemoryInfo.availMem.
     */
    private long getAvailMemory() {// 获取android当前可用内存大小

        ActivityManager am = getActivityManager(this);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    private AnimationDrawable rocketAnimation;


    @Override
    public int getLayoutId() {
        return R.layout.rocket;
    }

    /**
     * Non-static inner class so each phase can reach the activity's fields, getAvailMemory and
     * finish.
     */
    class CleanMemoryTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // The view's animation starts on the main thread; doInBackground only waits for it.
            rocketAnimation = (AnimationDrawable) mRocket.getDrawable();
            // The rocket ImageView's drawable must be an AnimationDrawable, or the cast above
            // throws before the task runs.
            rocketAnimation.start();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Sampled before any package is stopped, so the later difference reflects what
            // stopping freed.
            availMemBefore = getAvailMemory();
            forceStopBackgroundApps(ClearMemoryActivity.this);
            System.gc();
            // 每帧等待40毫秒，让动画播放完
            for (int i = 0, num = rocketAnimation.getNumberOfFrames(); i < num; i++) {
                try {
                    // With 25 frames, for example, this waits 25 × 40 = 1000 ms; an interrupt only
                    // cuts short the current sleep and the loop continues.
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the wait, so stopping the animation and showing toasts
            // here is allowed.
            rocketAnimation.stop();
            // 优化后内存
            long availMemAfter = getAvailMemory();
            // 计算出优化了多少内存
            long releaseMemory = availMemAfter - availMemBefore;
            // 计算出内存优化百分比
            int percent = (int) (releaseMemory / (float) availMemBefore * 100);
            // 内存优化，单位MB
            long MemoryM = releaseMemory >> 20;
            // 没有释放出内存时 显示内存已经清理完毕
            if (percent <= 0) {
                // Example: 200 MB free before and 260 MB after gives releaseMemory = 60 MB,
                // percent = (int)(60 / 200 × 100) = 30, and MemoryM = 60, since shifting by 20
                // divides bytes by 1,048,576. Less free memory than before gives a negative
                // percent and lands here.
                ToastUtils.showToast(ClearMemoryActivity.this, R.string.clean_ok);
            } else {
                Toast.makeText(ClearMemoryActivity.this,
                        "释放内存 " + MemoryM + " MB\n 性能提升 " + percent + "% ", Toast.LENGTH_SHORT)
                        .show();
            }
            // Reached in both branches; the screen exists for a single cleaning run.
            ClearMemoryActivity.this.finish();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

    /**
     * 强制停止后台进程，保留广告服务和本应用
     *
     * @param context       上下文
     */
    public static void forceStopBackgroundApps(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> info = activityManager.getRunningAppProcesses();
        // A null process list leaves nothing to stop.
        if (info == null) {
            return;
        }
        for (int i = 0; i < info.size(); i++) {
            // 一个进程可能对应多个包名

            ActivityManager.RunningAppProcessInfo appProcessInfo = info.get(i);
            String[] pkgNameList = appProcessInfo.pkgList;

            // 只处理重要性低于服务进程的进程
            if (appProcessInfo.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                // 遍历该进程的包名，停止这些包
                for (int j = 0; j < pkgNameList.length; j++) {
                    // 保证不杀死重要的进程
                    if (pkgNameList[j].equals("com.hisense.service.ad") || pkgNameList[j].equals("com.teltatia.launcher")) {
                        // Only this one package is skipped; other packages sharing the process are
                        // still stopped, and the two listed packages, one of them this launcher,
                        // stay running.
                        continue;
                    }
                    try {
                        // The method is looked up by reflection for every package. If the lookup
                        // or the call throws, the trace is printed and the loop moves on to the
                        // next package.
                        Method method = Class.forName("android.app.ActivityManager").getMethod("forceStopPackage", String.class);
                        method.invoke(activityManager, pkgNameList[j]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使用AsyncTask 完成内存释放以及进度动画效果
        new CleanMemoryTask().execute();
    }
}
