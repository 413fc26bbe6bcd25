package com.teltatia.launcher.utils;

import android.content.Context;
import android.os.Handler;

import com.teltatia.launcher.network.Retrofit2Source;
import com.teltatia.launcher.view.ColorArcProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Measures the download speed from the launcher's server: downloads its speed-test file over and
 * over for TICKS ticks of TICK_MS and reports to the handler. Each tick: what 1, the speed of that
 * tick (arg1 the needle's angle); what 5, the running average. At the end: what 6 with the average;
 * on stop(): what 3 with the average so far; on a failed download: what 0 with the error (empty for
 * a time-out). obj is always the text to show.
 */
public class SpeedTester {
    static final int TICK_MS = 500;
    static final int TICKS = 10;
    private static final String URL = Retrofit2Source.BASE_URL + "/speedtest/download";
    private static SpeedTester instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();
    private Handler handler;
    private Run run;

    public static synchronized SpeedTester getInstance(Context context) {
        if (instance == null) {
            instance = new SpeedTester();
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Starts a new test, ending the one that runs. */
    public synchronized void start() {
        if (run != null) {
            run.end();
        }
        run = new Run();
        new Thread(run::download, "speed-download").start();
        new Thread(run::sample, "speed-sample").start();
    }

    /** Ends the test that runs and reports its average (what 3). */
    public synchronized void stop() {
        if (run != null && run.end()) {
            run.report(3, run.average());
        }
        run = null;
    }

    /** Ends the test without a report and forgets the handler. */
    public synchronized void release() {
        if (run != null) {
            run.end();
            run = null;
        }
        handler = null;
        instance = null;
    }

    private class Run {
        private final AtomicLong bytes = new AtomicLong();
        private volatile boolean active = true;
        private volatile Call call;
        private int ticks;

        /** Ends this run once: true for the call that ended it. */
        synchronized boolean end() {
            if (!active) return false;
            active = false;
            if (call != null) call.cancel();
            return true;
        }

        void download() {
            byte[] buffer = new byte[64 * 1024];
            while (active) {
                call = client.newCall(new Request.Builder().url(URL).build());
                if (!active) return;
                try (Response response = call.execute()) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    InputStream in = response.body().byteStream();
                    for (int n; active && (n = in.read(buffer)) != -1; ) {
                        bytes.addAndGet(n);
                    }
                } catch (IOException e) {
                    if (end()) {
                        report(0, e instanceof SocketTimeoutException || e.getMessage() == null ? "" : e.getMessage());
                    }
                }
            }
        }

        void sample() {
            long last = 0;
            while (true) {
                try {
                    Thread.sleep(TICK_MS);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (this) {
                    if (!active) return;
                    ticks++;
                    long now = bytes.get();
                    report(1, (now - last) * 1000 / TICK_MS);
                    last = now;
                    report(5, average());
                }
                if (ticks == TICKS) {
                    synchronized (SpeedTester.this) {
                        if (end()) report(6, average());
                        if (run == this) run = null;
                    }
                    return;
                }
            }
        }

        /** Bytes per second over the ticks so far. */
        synchronized long average() {
            return ticks == 0 ? 0 : bytes.get() * 1000 / ((long) ticks * TICK_MS);
        }

        void report(int what, long bytesPerSecond) {
            Handler target = handler;
            if (target != null) {
                target.obtainMessage(what, needle(bytesPerSecond), 0, format(bytesPerSecond)).sendToTarget();
            }
        }

        void report(int what, String text) {
            Handler target = handler;
            if (target != null) {
                target.obtainMessage(what, text).sendToTarget();
            }
        }
    }

    /** 0.0KB/s up to 1 MB/s, then MB/s. */
    static String format(long bytesPerSecond) {
        double kb = bytesPerSecond / 1024.0;
        return kb < 1024 ? String.format(Locale.US, "%.1fKB/s", kb) : String.format(Locale.US, "%.1fMB/s", kb / 1024);
    }

    /** The needle's angle: 0 at no speed to 180 at 100 MB/s, on a log scale. */
    static int needle(long bytesPerSecond) {
        double scale = Math.log10(1 + bytesPerSecond / 1024.0) / Math.log10(1 + 100 * 1024.0);
        return (int) Math.min(ColorArcProgressBar.MAX_VALUE, ColorArcProgressBar.MAX_VALUE * scale);
    }
}
