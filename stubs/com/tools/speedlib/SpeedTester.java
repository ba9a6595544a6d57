// Stand-in for the SpeedManager speed-test library: downloads from and posts to the URL for the duration,
// and reports bytes per second on the main thread.
package com.tools.speedlib;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

public class SpeedTester {
    private static final int REPORT_INTERVAL = 500;
    private final SpeedListener listener;
    private final int timeoutMs;
    private final String url;
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicLong downBytes = new AtomicLong();
    private final AtomicLong upBytes = new AtomicLong();
    private volatile boolean running;
    private long startTime;

    SpeedTester(Builder builder) {
        listener = builder.listener;
        timeoutMs = builder.timeout * 1000;
        url = builder.url;
        duration = builder.duration;
    }

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long elapsed = Math.max(1, SystemClock.elapsedRealtime() - startTime);
            long down = downBytes.get() * 1000 / elapsed;
            long up = upBytes.get() * 1000 / elapsed;
            if (elapsed >= duration) {
                running = false;
                listener.onFinish(down, up);
            } else {
                listener.onProgress(down, up);
                handler.postDelayed(this, REPORT_INTERVAL);
            }
        }
    };

    public void start() {
        running = true;
        startTime = SystemClock.elapsedRealtime();
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }).start();
        handler.postDelayed(report, REPORT_INTERVAL);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(report);
    }

    private void download() {
        byte[] buffer = new byte[8192];
        try {
            while (running) {
                HttpURLConnection connection = open();
                try (InputStream in = connection.getInputStream()) {
                    int read;
                    while (running && (read = in.read(buffer)) != -1) {
                        downBytes.addAndGet(read);
                    }
                } finally {
                    connection.disconnect();
                }
            }
        } catch (Exception ignored) {
            // A failed connection leaves the download count where it is.
        }
    }

    private void upload() {
        byte[] buffer = new byte[8192];
        try {
            HttpURLConnection connection = open();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setChunkedStreamingMode(buffer.length);
            try (OutputStream out = connection.getOutputStream()) {
                while (running) {
                    out.write(buffer);
                    out.flush();
                    upBytes.addAndGet(buffer.length);
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception ignored) {
            // A failed connection leaves the upload count where it is.
        }
    }

    private HttpURLConnection open() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        return connection;
    }

    public static class Builder {
        private SpeedListener listener;
        private int timeout;
        private String url;
        private int duration;

        public Builder setListener(SpeedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public SpeedTester build() {
            return new SpeedTester(this);
        }
    }
}
