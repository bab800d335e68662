// Stand-in for the DLManager download library, which is not served here: downloads one URL into a
// folder on a background thread and reports to a DLTaskListener on the main thread.
package cn.aigestudio.downloader.bizs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.aigestudio.downloader.interfaces.DLTaskListener;

public class DLManager {

    private static DLManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized DLManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLManager();
        }
        return sInstance;
    }

    /**
     * Saves url into dirPath under the last segment of its path. Progress 0..100 (from
     * Content-Length), then onFinish with the file; on failure the partial file is deleted and
     * onFinish gets the (now missing) file.
     */
    public void dlStart(final String url, final String dirPath, final DLTaskListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(dirPath, url.substring(url.lastIndexOf('/') + 1));
                try {
                    download(url, file, listener);
                } catch (IOException e) {
                    e.printStackTrace();
                    file.delete();
                }
                final File done = file;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(done);
                    }
                });
            }
        }).start();
    }

    private void download(String url, File file, DLTaskListener listener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            long total = conn.getContentLengthLong();
            file.getParentFile().mkdirs();
            int last = 0;
            postProgress(listener, 0);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long count = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    count += n;
                    if (total > 0) {
                        int percent = (int) (count * 100 / total);
                        if (percent != last) {
                            last = percent;
                            postProgress(listener, percent);
                        }
                    }
                }
            }
            if (last != 100) {
                postProgress(listener, 100);
            }
        } finally {
            conn.disconnect();
        }
    }

    private void postProgress(final DLTaskListener listener, final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(progress);
            }
        });
    }
}
