/*
 * Downloads a URL into the app's cache directory and reports the steps to a listener. download
 * first builds the request; a malformed URL fails at once, on the caller's thread and before
 * onStart. Otherwise the call is queued on a shared OkHttp client. The body is then streamed into
 * a file named after the URL's last path segment, progress is reported each time the whole percent
 * changes, and onSuccess follows. Every error goes through fail, which logs the cause and passes
 * the listener only the localized text. Every callback after onStart runs on OkHttp's background
 * thread.
 */
package com.teltatia.launcher.download;

import android.content.Context;

import com.teltatia.launcher.util.LogUtil;
import com.wuleiyun.yzm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file into the app's cache on OkHttp's thread, reporting start, progress in percent,
 * success with the file, or failure with the download_fail message (the cause goes to the log).
 */
public class FileDownLoader {
    /**
     * One client for every loader, so its connection pool and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final File dir;
    private final String failed;

    public interface AsyncLoaderListener {
        void onStart();

        void onFailed(String msg);

        void onDownLoading(int progress, String path, String name);

        void onSuccess(File file);
    }

    private FileDownLoader(Context context) {
        File cache = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable; the internal
        // cache is used then.
        dir = cache != null ? cache : context.getCacheDir();
        failed = context.getString(R.string.download_fail);
    }

    private void fail(AsyncLoaderListener listener, String cause) {
        LogUtil.e("download: " + cause);
        listener.onFailed(failed);
    }

    public static FileDownLoader getDownLoader(Context context) {
        return new FileDownLoader(context);
    }

    public void download(String url, final AsyncLoaderListener listener) {
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            fail(listener, e.getMessage());
            return;
        }
        // Reached only with a valid request, so a listener may see onFailed without any onStart.
        listener.onStart();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(listener, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        fail(listener, "HTTP " + response.code());
                        return;
                    }
                    // For example, ".../apps/x.apk" gives "x.apk". FileOutputStream overwrites an
                    // existing file of that name.
                    String name = request.url().pathSegments().get(request.url().pathSize() - 1);
                    File file = new File(dir, name);
                    // OkHttp gives -1 when the length is unknown.
                    long total = body.contentLength();
                    long done = 0;
                    // Starting at -1 makes the first chunk always report, even at 0 percent.
                    int reported = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Worked example: total 200000 and done 50000 give 25. The product is
                            // computed in long, so large files don't overflow. With an unknown
                            // length the progress stays 0 until onSuccess.
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != reported) {
                                reported = progress;
                                listener.onDownLoading(progress, file.getPath(), name);
                            }
                        }
                    }
                    // Called after try-with-resources has closed both streams, so the file is
                    // complete on disk.
                    listener.onSuccess(file);
                } catch (IOException e) {
                    // An error during the copy leaves the partly written file in place.
                    fail(listener, e.getMessage());
                }
            }
        });
    }
}
